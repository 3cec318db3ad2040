/*
 * Shows the doubt room screen as a Compose UI inside an activity: the rooms loaded by
 * DoubtRoomViewModel, a loader or an empty state, and, after a joined room closes, a rating prompt
 * that leads to a yes or a no rating dialog. A room is joined from the join-room LiveData or from
 * deep-link extras, either as a web page or through the IVS launcher. Both routes start through
 * one result launcher, whose callback marks the room joined and reloads the list. While live room
 * ids are held, a coroutine job that is cancelled and restarted re-requests schedule status every
 * ten seconds. Each status result patches participant counts and faculty availability into the
 * list and schedules the next request. The view model's state objects are shared by the
 * composables, the observers and the result callback.
 */
package com.cynerix.modules.doubtRoom.ui

import com.cynerix.analytics.Analytics
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Checkbox
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material.RadioButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.cynerix.modules.doubtRoom.ui.models.CheckOption
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.deeplink.DeepLinkBuilder
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.doubtRoom.ui.models.DoubtRoomData
import com.cynerix.modules.doubtRoom.ui.models.DoubtRoomIvsRequiredData
import com.cynerix.modules.doubtRoom.ui.models.JoinUrlData
import com.cynerix.modules.doubtRoom.ui.viewmodels.DoubtRoomViewModel
import com.cynerix.modules.home.ShareBottomSheetDialogFragment
import com.cynerix.modules.webview.WebViewActivity
import com.cynerix.utils.EventDispatcher
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.cynerix.utils.appFontFamily
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.cynerix.utils.MessageHelper

/**
 * Listens on the event dispatcher for feature update topics between onCreate and onDestroy. The
 * view model comes from the injected factory.
 */
class DoubtRoomActivity : BaseActivity(), EventDispatcher.EventListener {
    companion object

    /**
     * Set by the app component in onCreate. The lazy viewModel delegate reads it on first access,
     * so nothing may touch viewModel before injection.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    internal var lastRequestTime: Long = 0
    /**
     * Created lazily on first access through viewModelFactory, and like any view model from
     * viewModels() it outlives configuration changes of this activity.
     */
    val viewModel: DoubtRoomViewModel by viewModels { viewModelFactory }
    /**
     * The pending delayed schedule status request. getScheduleStatus replaces it and first cancels
     * the old one if it is still active.
     */
    lateinit var job: Job
    internal val refreshIntervalMillis: Long = 5000
    /**
     * Registered with the event dispatcher in onCreate and unregistered with the same array in
     * onDestroy. onEvent acts only on this topic.
     */
    private val featureUpdateTopics = arrayOf("app_feature_update_task")

    /**
     * Indexed by rating position 1 to 5. Index 0 holds 0 so that a position maps straight to its
     * icon, and RatingBar never reads it because its loop starts at 1.
     */
    private val inactiveRatingIcons: List<Int> = listOf(
        0,
        R.drawable.ic_awful_inactive,
        R.drawable.ic_bad_inactive,
        R.drawable.ic_okay_inactive,
        R.drawable.ic_good_inactive,
        R.drawable.ic_great_inactive
    )
    /**
     * Indexed by the current rating 1 to 5 in the same way. RatingBar reads it only for positions
     * at or below currentRating, so index 0 is never read.
     */
    private val activeRatingIcons: List<Int> = listOf(
        0,
        R.drawable.ic_awful,
        R.drawable.ic_bad,
        R.drawable.ic_okay,
        R.drawable.ic_good,
        R.drawable.ic_great
    )
    /**
     * Id of the room being joined. It is set from the deep-link extra, which gives -1 when absent,
     * or from the first element of each join-room result.
     */
    internal var chatRoomId: Int? = null


    /**
     * Decides how DialogButton draws a title. SUBMIT_BUTTON also covers every title that matches
     * none of the other four.
     */
    enum class ButtonType {
        SKIP_BUTTON,
        YES_BUTTON,
        NO_BUTTON,
        GO_BACK_BUTTON,
        SUBMIT_BUTTON
    }

    /**
     * Compares the title case-insensitively with the localized rating strings in the order skip,
     * yes, no, go back. It must run inside composition because stringResource does. If rating_yes
     * resolves to "Yes", a title "YES" gives YES_BUTTON, while a title matching none of the four
     * falls through to SUBMIT_BUTTON.
     */
    @Composable
    fun buttonType(title: String): ButtonType =
        if (stringResource(R.string.rating_skip).equals(title, ignoreCase = true)) {
            ButtonType.SKIP_BUTTON
        } else if (stringResource(R.string.rating_yes).equals(title, ignoreCase = true)) {
            ButtonType.YES_BUTTON
        } else if (stringResource(R.string.rating_no).equals(title, ignoreCase = true)) {
            ButtonType.NO_BUTTON
        } else if (stringResource(R.string.rating_GoBack).equals(title, ignoreCase = true)) {
            ButtonType.GO_BACK_BUTTON
        } else {
            ButtonType.SUBMIT_BUTTON
        }

    /**
     * Opens the share sheet and hands a deep link to DeepLinkBuilder.share. Without a network it
     * shows an error toast and builds nothing.
     */
    internal fun shareDoubtRoom(position: Int, courseId: String) {
        if (!Utils.isNetworkAvailable()) {
            ToastHelper.show(getActivity(), R.string.no_internate_connection, ToastType.ERROR)
            return
        }

        // The bottom sheet is shown, with an empty tag, before the link is built.
        val shareBottomSheetDialogFragment = ShareBottomSheetDialogFragment()
        shareBottomSheetDialogFragment.show(getActivity().supportFragmentManager, "")
        val shareMsg: String = getString(R.string.liveDoubtRoom_share_msg, courseId)
        // After liveDoubtRoom the path carries packageId, position, courseId,
        // mainParentPackageName, products and courses, each after a slash. With packageId 12,
        // position 3 and courseId C1 it reads liveDoubtRoom/12/3/C1/ followed by the three
        // view-model strings.
        var deepLinkUrl = StringBuilder()
        deepLinkUrl.append("http://share.example/install?link=")
        deepLinkUrl.append("liveDoubtRoom")

        if (!TextUtils.isEmpty(position.toString())) {
            deepLinkUrl.append("/").append(viewModel.packageId)
                .append("/").append(position)
                .append("/").append(courseId)
                .append("/").append(viewModel.mainParentPackageName)
                .append("/").append(viewModel.products)
                .append("/").append(viewModel.courses)

            // Passes the built link and the formatted share message, with the position sent again
            // as a string. The remaining arguments are the same on every doubt room share.
            DeepLinkBuilder.share(
                getActivity(),
                deepLinkUrl.toString(),
                shareMsg,
                null,
                null,
                "FMV",
                position.toString(),
                "detail_page",
                null,
                "",
                ""
            )
        }
    }

    /**
     * Starts a live room through IvsSdkLauncher only when a user id exists, and otherwise shows a
     * generic error toast.
     */
    internal fun addaLiveIvsSdkInvoke(data: DoubtRoomIvsRequiredData) {
        if (MainApp.getInstance().getUserId() == null) {
            ToastHelper.show(this, R.string.some_error_occurred, ToastType.ERROR)
            return
        }

        // The launcher's intent is started through activityLauncher, so returning from the room
        // runs that callback and reloads the list. packageId goes in as a string, so the deep-link
        // default of -1 becomes "-1".
        IvsSdkLauncher().launch(data, this@DoubtRoomActivity, viewModel.packageId.toString()) { intent ->
            activityLauncher.launch(intent)
        }
    }

    internal fun updateSelectedOption(isChecked: Boolean, option: CheckOption, onCheckedBtnToDisplay: () -> Unit) {
        // The list held by selectedOptions is changed in place and the state value is never
        // reassigned, so observers are not notified. onCheckedBtnToDisplay is the only change
        // signal. A null value or a value that is not an ArrayList makes this cast throw.
        val selectedOptionsTemp = viewModel.selectedOptions.value as java.util.ArrayList<String>
        // Checking adds a title only once, so repeated taps keep a single entry. Unchecking
        // removes the first match and changes nothing when the title is absent.
        if (isChecked) {
            if (!selectedOptionsTemp.contains(option.title)) {
                selectedOptionsTemp.add(option.title)
            }
        } else {
            selectedOptionsTemp.remove(option.title)
        }
        // Runs after the list has changed, so the caller reads the updated selection.
        onCheckedBtnToDisplay()
    }

    /** A tap on a live room's join row. */
    fun onDoubtRoomItemClick(item: DoubtRoomData) = OnItemClickAction(this, item).invoke()

    /**
     * Opens the room's join URL in WebViewActivity, titled with the given name. The result comes
     * back through activityLauncher, where isDoubtRoomJoined is read.
     */
    private fun openWebPage(joinUrl: String, facultyName: String) {
        // The intent is built on the application context but started from this activity's
        // launcher, so the launch still returns a result here.
        Intent(MainApp.getInstance(), WebViewActivity::class.java).apply {
            putExtra("intent_webpage_title", facultyName)
            putExtra("intent_webpage_url", joinUrl)
            putExtra("SCREEN_RATATION", true)
            putExtra("SHOW_LOADER", false)
            putExtra("isFromDoubtRoom", true)
            activityLauncher.launch(this)
        }
    }


    /**
     * Registered as a property initializer so that it exists before the activity starts, as the
     * Activity Result API requires. Both openWebPage and the IVS launch use it.
     */
    private val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> if (result.resultCode == Activity.RESULT_OK) {
        // Only RESULT_OK reads extras. An IVS return marks the room joined outright, and setting
        // the joined flag to true makes onCreate's content show the rating prompt.
        val isFromIvs = result.data?.getBooleanExtra("IS_FROM_IVS", false)
        if (isFromIvs == true) {
            viewModel.isChatRoomJoined.value = true
        } else {
            // A non-IVS return takes isDoubtRoomJoined, which defaults to false. A missing data
            // intent leaves the flag as it was.
            result.data?.getBooleanExtra("isDoubtRoomJoined", false)
                ?.let { isChatRoomJoined ->
                    viewModel.isChatRoomJoined.value = isChatRoomJoined

                }
        }
    }
        // Reset the screen state and reload the rooms
        viewModel.isRatingDialogVisible.value = false
        // The reset runs for every result code, including a cancelled one, so returning from a
        // room always reloads. Setting loadingState true while isDataLoaded is false is the exact
        // condition onCreate's content uses to show ViewLoader.
        viewModel.loadingState.value = true
        viewModel.isDataLoaded.value = false
        viewModel.isYesRatingSelected.value = false
        viewModel.isNoRatingSelected.value = false
        // The list and the live ids are emptied before getDoubtRoomListing, so a poll that fires
        // before the ids are refilled skips its request.
        viewModel.doubtRoomList.value = emptyList()
        viewModel.liveDoubtRoomIds.clear()
        viewModel.getDoubtRoomListing()
    }

    /**
     * Applies deep-link extras and starts polling if live ids are already known. It then attaches
     * observers for join results, schedule status and rating submission. The observers are bound
     * to this activity's lifecycle.
     */
    private fun observeData() {
        // Only a live doubt deep link overwrites the view model's package and course fields.
        // Missing strings become empty, and a missing package id becomes -1.
        if (intent.getBooleanExtra("INTENT_LIVE_DOUBT_DEEPLINK", false)) {
            viewModel.packageId = intent.getIntExtra("INTENT_PACKAGE_ID", -1)
            viewModel.mainParentPackageName = intent.getStringExtra("INTENT_MAIN_PARENT_PACKAGE_NAME") ?: ""
            viewModel.products = intent.getStringExtra("INTENT_PRODUCTS") ?: ""
            viewModel.courses = intent.getStringExtra("INTENT_COURSES") ?: ""

            chatRoomId = intent.getIntExtra("chatRoomId", -1)
            val chatRoomTitle = intent.getStringExtra("chatRoomTitle")

            val joinUrlData =
                intent.getParcelableExtra<JoinUrlData>("CHAT_ROOM_JOIN_URL_DATA")

            // Deep-link join data opens the room at once. Impartus opens the join URL as a web
            // page, AddaLive builds IVS data with empty strings and 0L for missing fields, and any
            // other type does nothing.
            joinUrlData?.let {
                when (it.liveDoubtType) {
                    "Impartus" -> {
                        it.JoinUrl?.let { url -> openWebPage(url, chatRoomTitle ?: "") }
                    }
                    "AddaLive" -> {
                        DoubtRoomIvsRequiredData(
                            chatGroupName = it.chatGroupName ?: "",
                            externalScheduleId = it.externalScheduleId ?: "",
                            startDateTimeMillis = it.startDateTimeMillis ?: 0L,
                            endDateTimeMillis = it.endDateTimeMillis ?: 0L,
                            facultyName = it.facultyName ?: "",
                            packageName = viewModel.courses,
                            realTimeEnabled = it.realTimeEnabled
                        )
                            .let { ivsData ->
                                addaLiveIvsSdkInvoke(ivsData)
                            }
                    }
                }
            }

        }
        // Ids already held by the view model when this runs start the delayed poll right away.
        if (viewModel.liveDoubtRoomIds.isNotEmpty()) {
            getScheduleStatus()
        }
        // Each result is a triple of room id, title and Result. On success chatRoomId is updated
        // and the room opens by its liveDoubtType; a success with an unrecognized type only
        // updates chatRoomId.
        viewModel.getJoinRoomLiveData()
            .observe(this) { joinUrlDetailsPair ->
                joinUrlDetailsPair.third.getOrNull()?.let { joinUrlDetails ->
                    chatRoomId = joinUrlDetailsPair.first
                    when (joinUrlDetails.liveDoubtType) {
                        "Impartus" -> {
                            joinUrlDetails.JoinUrl?.let { url ->
                                openWebPage(url, joinUrlDetailsPair.second)
                            }
                        }
                        "AddaLive" -> {
                            // Missing IVS fields become empty strings or 0L, and packageName is
                            // the view model's courses string.
                            DoubtRoomIvsRequiredData(
                                chatGroupName = joinUrlDetails.chatGroupName ?: "",
                                externalScheduleId = joinUrlDetails.externalScheduleId ?: "",
                                startDateTimeMillis = joinUrlDetails.startDateTimeMillis ?: 0L,
                                endDateTimeMillis = joinUrlDetails.endDateTimeMillis ?: 0L,
                                facultyName = joinUrlDetails.facultyName ?: "",
                                packageName = viewModel.courses,
                                realTimeEnabled = joinUrlDetails.realTimeEnabled
                            ).let { ivsData ->
                                addaLiveIvsSdkInvoke(ivsData)
                            }
                        }
                    }
                }

                // When the exception has no message, toString() on the null shows the text "null".
                joinUrlDetailsPair.third.exceptionOrNull()?.let { exception ->
                    MessageHelper.show(MainApp.getInstance().applicationContext, exception.message.toString())
                }
            }

        // Each status success patches the rooms and schedules the next poll, so polling continues
        // while live ids remain. A failure shows its message, and no further poll is scheduled
        // until onResume or a later success.
        viewModel.getScheduleStatusLiveData()
            .observe(this) { scheduleStatus ->
                scheduleStatus.getOrNull()?.let { scheduleStatusData ->
                    val doubtRoomList = viewModel.doubtRoomList.value ?: emptyList()

                    // Only rooms live at the server's currentDate are updated. The position
                    // written back is looked up in doubtRoomList itself, so rooms outside their
                    // time window keep their places.
                    doubtRoomList.filter { doubtRoomData ->
                        Utils.isLive(
                            doubtRoomData.startDateTimeMillis, doubtRoomData.endDateTimeMillis, scheduleStatusData.currentDate
                        )
                    }.forEachIndexed { index, doubtRoomData ->
                        scheduleStatusData.chatRooms?.forEach { chatRoom ->
                            if (chatRoom.id == doubtRoomData.id) {
                                // copy keeps every other field and replaces only liveParticipants
                                // and facultyAvailable. indexOf finds the first equal item in the
                                // full list: if the second live room sits at full-list index 4, it
                                // is written back at 4, not at its filtered index 1.
                                viewModel.replaceDoubtRoom(doubtRoomList.indexOf(doubtRoomData), doubtRoomData.copy(
                                        liveParticipants = chatRoom.liveParticipants,
                                        facultyAvailable = chatRoom.facultyAvailable
                                    ))
                            }
                        }

                    }

                    // Because rescheduling happens from the observer rather than in a repeating
                    // loop, each request waits for the previous response plus ten seconds.
                    if (viewModel.liveDoubtRoomIds.isNotEmpty()) {
                        getScheduleStatus()
                    }
                }

                scheduleStatus.exceptionOrNull()?.let { exception ->
                    MessageHelper.show(MainApp.getInstance().applicationContext, exception.message.toString())
                }
            }


        // When result.first is true, neither message shows. When it is false, a success shows
        // rating_Submit_message and a failure shows the exception text.
        viewModel.getRatingSubmitLiveDataFlow().observe(this) { result ->
            result.second.getOrNull()?.let {
                if (!result.first) MessageHelper.show(
                    MainApp.getInstance().applicationContext, getString(R.string.rating_Submit_message)
                )
            }
            result.second.exceptionOrNull()?.let { exception ->
                if (!result.first) MessageHelper.show(MainApp.getInstance().applicationContext, exception.message.toString())
            }
        }

    }

    /**
     * Section heading drawn above a group of rooms.
     */
    @Composable
    fun TitleRoomType(roomType: String) {
        Text(
            text = roomType, modifier = Modifier.padding(
                start = 15.dp, top = 12.dp,
                bottom = 12.dp), style = TextStyle(
                fontFamily = appFontFamily, color = colorResource(id = R.color.room_type_text_color), fontSize = 14.sp,
                fontWeight = FontWeight.W500, lineHeight = 14.sp
            )
        )
    }

    /**
     * Draws a rating dialog button according to buttonType. Skip is underlined text, No and Go
     * back are outlined buttons, Yes is a filled button, and any other title is the gated Submit
     * button.
     */
    @Composable
    fun DialogButton(
        isYesDialog: Boolean = false,
        title: String,
        action: () -> Unit
    ) {
        when (buttonType(title)) {
            ButtonType.SKIP_BUTTON -> Text(
                text = title,
                modifier = Modifier
                    .padding(start = 10.dp)
                    .clickable(onClick = action),
                style = TextStyle(
                    fontFamily = appFontFamily,
                    color = colorResource(id = R.color.rating_skipBtn_color),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W600,
                    textDecoration = TextDecoration.Underline
                )
            )

            ButtonType.GO_BACK_BUTTON, ButtonType.NO_BUTTON -> SubmitButton(
                isYesDialog,
                title,
                false,
                true,
                false,
                action
            )

            ButtonType.YES_BUTTON -> SubmitButton(
                isYesDialog,
                title,
                true,
                false,
                false,
                action
            )

            else -> SubmitButton(isYesDialog, title, false, false, true, action)
        }
    }

    /**
     * A single-choice list whose selection lives only in this composable's remembered state. The
     * callback gets true only when the first option is picked, so with options A and B, tapping B
     * reports false.
     */
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun RadioButtonWidget(
        radioOptions: Array<String>, onRadioBtnClick: (Boolean) -> Unit
    ) {
        // Destructured into the current value and its setter. The selection is lost if this
        // composable leaves the composition.
        val (selectedOption, onOptionSelected) = remember { mutableStateOf("") }
        Column {
            radioOptions.forEach { text ->
                Row(modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Turning off minimum touch-target enforcement keeps the radio button at its
                    // own size, so the rows stay compact.
                    CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
                        RadioButton(selected = selectedOption == text, onClick = {
                            onOptionSelected(text)
                            onRadioBtnClick(text == radioOptions[0])
                        })
                    }
                    // Tapping the label does exactly what tapping the radio button does.
                    Text(
                        text = text,
                        modifier = Modifier
                            .padding(start = 10.dp)
                            .clickable {
                                onOptionSelected(text)
                                onRadioBtnClick(text == radioOptions[0])
                            },
                        style = TextStyle(
                            fontFamily = appFontFamily,
                            color = colorResource(id = R.color.rating_subTxt_color),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.W400
                        )
                    )
                }
            }
        }
    }

    /**
     * Draws one checkbox row per option; a null list draws nothing. Each row's checked state
     * starts from option.isChecked and is then kept by remember at that row's position in the
     * loop. Every change goes through updateSelectedOption.
     */
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun MultipleChoiceCheckBox(optionsList: List<CheckOption>?, onChecked: () -> Unit) {
        optionsList?.forEach { option ->
            val isChecked = remember { mutableStateOf(option.isChecked) }
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
                    Checkbox(checked = isChecked.value, onCheckedChange = {
                        isChecked.value = it
                        updateSelectedOption(it, option, onChecked)
                    })
                }
                Text(
                    text = option.title,
                    modifier = Modifier
                        .padding(start = 10.dp)
                        .clickable {
                            // Toggles first and then passes the new value, so the stored list and
                            // the box agree.
                            isChecked.value = !isChecked.value
                            updateSelectedOption(isChecked.value, option, onChecked)
                        },
                    style = TextStyle(
                        fontFamily = appFontFamily,
                        fontSize = 14.sp,
                        color = colorResource(id = R.color.rating_subTxt_color),
                        fontWeight = FontWeight.W400
                    )
                )
            }
        }
    }

    /**
     * Chooses the yes or the no question set. For each question it draws the question text and one
     * checkbox per option, plus a trailing Others; with Options A and B the rows are A, B and
     * Others. Null data draws nothing, and a null question text draws only the options.
     */
    @Composable
    fun MultipleChoiceQuestions(
        isYesDialog: Boolean, doubtRoomQuestionsData: com.cynerix.app.model.DoubtRoomData?, onChecked: () -> Unit
    ) {
        doubtRoomQuestionsData?.let {
            if (isYesDialog) {
                it.DoubtRooomYesData.forEach { doubtRoomYesData ->
                    val optionsList = ArrayList<CheckOption>()
                    for (option in doubtRoomYesData.Options + "Others") {
                        optionsList.add(CheckOption(title = option))
                    }
                    doubtRoomYesData.Ques?.let { ques ->
                        Text(
                            text = ques,
                            style = TextStyle(
                                fontFamily = appFontFamily,
                                color = colorResource(id = R.color.rating_black_color),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.W700
                            )
                        )
                    }
                    Spacer(modifier = Modifier.height(15.dp))
                    MultipleChoiceCheckBox(optionsList, onChecked)
                }
            } else {
                it.DoubtRooomNoData.forEach { doubtRoomNoData ->
                    val optionsList = ArrayList<CheckOption>()
                    for (option in doubtRoomNoData.Options + "Others") {
                        optionsList.add(CheckOption(title = option))
                    }
                    doubtRoomNoData.Ques?.let { ques ->
                        Text(
                            text = ques,
                            style = TextStyle(
                                fontFamily = appFontFamily,
                                color = colorResource(id = R.color.rating_black_color),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.W700
                            )
                        )
                    }
                    Spacer(modifier = Modifier.height(15.dp))
                    MultipleChoiceCheckBox(optionsList, onChecked)
                }
            }
        }
    }

    /**
     * App bar whose navigation slot holds the back button, which finishes the activity, followed
     * by the doubt icon.
     */
    @Composable
    fun ViewHeader(headerTitle: String) {
        TopAppBar(title = { Text(text = headerTitle) }, backgroundColor = colorResource(R.color.card_color), navigationIcon = {
            IconButton(onClick = { finish() }) {
                Icon(Icons.Filled.ArrowBack, null)
            }
            Image(
                painterResource(id = R.drawable.ic_doubt_dark), contentDescription = null,
                contentScale = ContentScale.Crop
            )
        })
    }

    /**
     * availabilityToggle gates only Submit. In the no dialog it follows isSubmitEnabled. In the
     * yes dialog it also needs a rating above 0 and a chosen radio option.
     */
    @Composable
    fun SubmitButton(
        isYesDialog: Boolean,
        title: String,
        isYesButton: Boolean,
        isNoButton: Boolean,
        isSubmitBtn: Boolean,
        action: () -> Unit
    ) {
        Box(
            modifier = Modifier.wrapContentSize()
        ) {
            val availabilityToggle = if (isSubmitBtn) {
                if (!isYesDialog) {
                    // The Boolean and Number casts throw if those states hold null or another
                    // type.
                    viewModel.isSubmitEnabled.value as Boolean
                } else {
                    (viewModel.isSubmitEnabled.value as Boolean && (viewModel.rating.value as Number).toInt() > 0 && viewModel.selectedRadioOption.value != null)
                }
            } else {
                true
            }
            // Yes and Submit get the filled submit colour, while No, Go back and any other title
            // get the plain background. A disabled Submit uses the checkbox colour instead.
            val backgroundColor = if (!isYesButton && !isSubmitBtn) {
                colorResource(id = R.color.rating_whiteBlack)
            } else {
                colorResource(id = R.color.rating_submitBtn_color)
            }
            // Only No and Go back get a visible 1 dp border; every other button gets a zero-width
            // transparent one.
            val borderColor = if (isNoButton) {
                colorResource(id = R.color.rating_checkbox_color)
            } else {
                colorResource(id = R.color.transparent)
            }

            Button(onClick = { action() }, modifier = Modifier
                .wrapContentSize()
                .height(40.dp), enabled = availabilityToggle,
                elevation = ButtonDefaults.elevation(defaultElevation = 0.dp),
                shape = RoundedCornerShape(8.dp),
                border = BorderStroke(if (isNoButton) 1.dp else 0.dp, borderColor),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = backgroundColor,
                    disabledBackgroundColor = colorResource(id = R.color.rating_checkbox_color)
                )) {
                Text(
                    text = title,
                    style = TextStyle(
                        fontFamily = appFontFamily,
                        color = if (isSubmitBtn || isYesButton) colorResource(id = R.color.rating_whiteBlack) else colorResource(id = R.color.rating_black_color),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W500
                    )
                )
            }
        }
    }

    /**
     * Draws maxRating tappable faces, and a tap reports its 1-based position. Positions up to
     * currentRating all show the active icon for currentRating, and the rest show their own
     * inactive icon. With currentRating 3, positions 1 to 3 show ic_okay and 4 and 5 show the
     * inactive good and great icons. A maxRating or currentRating above 5 indexes past the icon
     * lists and throws.
     */
    @Composable
    fun RatingBar(
        maxRating: Int = 5,
        currentRating: Int,
        onRatingChanged: (Int) -> Unit,
        starsColor: Color = Color.Unspecified
    ) {

        Row {
            for (i in 1..maxRating) {
                val painter =
                    if (i <= currentRating) {
                        activeRatingIcons[currentRating]
                    } else {
                        inactiveRatingIcons[i]
                    }

                Image(painterResource(id = painter), contentDescription = null, modifier = Modifier
                    .clickable { onRatingChanged(i) }
                    .padding(4.dp))
            }
        }
    }

    /**
     * Hosts NoRatingDialogContent in a rounded surface, and dismissing it calls
     * setShowDialog(false). The focus, bring-into-view and coroutine helpers are remembered here,
     * so they survive recompositions of the content.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    fun NoRatingDialog(
        setShowDialog: (Boolean) -> Unit,
        skipAction: () -> Unit,
        goBackAction: () -> Unit,
        submitAction: () -> Unit
    ) {
        Dialog(
            onDismissRequest = { setShowDialog(false) },
            content = {
                WindowCompat.setDecorFitsSystemWindows(window, true)
                val showDialog = remember { mutableStateOf(false) }
                val focusRequester = remember { FocusRequester() }
                val focusManager = LocalFocusManager.current
                val bringIntoViewRequester = remember { BringIntoViewRequester() }
                val coroutineScope = rememberCoroutineScope()
                Surface(
                    shape = RoundedCornerShape(12.dp),
                    color = colorResource(id = R.color.rating_whiteBlack)
                ) {
                    // composeContent draws the dialog body with the handlers passed in. Its
                    // showDialog state starts false each time this dialog enters composition.
                    NoRatingDialogContent(this@DoubtRoomActivity, showDialog, bringIntoViewRequester, focusManager,
                        focusRequester, coroutineScope, setShowDialog, skipAction, submitAction, goBackAction).composeContent()
                }
            })
    }

    /**
     * Same structure as NoRatingDialog, but the remembered state is passed to
     * YesRatingDialogContent with setShowDialog first.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    fun YesRatingDialog(
        setShowDialog: (Boolean) -> Unit,
        skipAction: () -> Unit,
        goBackAction: () -> Unit,
        submitAction: () -> Unit
    ) {
        Dialog(onDismissRequest = {
            setShowDialog(false)
        }) {
            WindowCompat.setDecorFitsSystemWindows(window, true)
            val showDialog = remember { mutableStateOf(false) }
            val focusRequester = remember { FocusRequester() }
            val focusManager = LocalFocusManager.current
            val bringIntoViewRequester = remember { BringIntoViewRequester() }
            val coroutineScope = rememberCoroutineScope()
            Surface(
                shape = RoundedCornerShape(12.dp),
                color = colorResource(id = R.color.rating_whiteBlack)
            ) {
                YesRatingDialogContent(setShowDialog, showDialog, bringIntoViewRequester, focusManager, focusRequester,
                    coroutineScope, skipAction, submitAction, goBackAction)
            }
        }
    }

    /** The question after a joined room: yes opens the yes rating dialog, no the no one; dismissing it ends it. */
    @Composable
    fun RatingPromptDialog(showYesDialog: MutableState<Boolean>, showNoDialog: MutableState<Boolean>) {
        // Dismissing clears isChatRoomJoined, which hides this prompt and opens no rating dialog.
        Dialog(onDismissRequest = { viewModel.isChatRoomJoined.value = false }) {
            Surface(shape = RoundedCornerShape(12.dp), color = colorResource(id = R.color.rating_whiteBlack)) {
                Column(modifier = Modifier.padding(20.dp)) {
                    Text(text = stringResource(R.string.rating_doubt_asked_ques), style = TextStyle(fontFamily = appFontFamily,
                        color = colorResource(id = R.color.rating_black_color), fontSize = 16.sp, fontWeight = FontWeight.W700))
                    Spacer(modifier = Modifier.height(20.dp))
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                        // No runs SetFlagTrueAction before raising showNoDialog. Either raised
                        // flag hides this prompt through onCreate's condition.
                        DialogButton(title = stringResource(R.string.rating_no), action = {
                            SetFlagTrueAction(this@DoubtRoomActivity).invoke()
                            showNoDialog.value = true
                        })
                        Spacer(modifier = Modifier.width(10.dp))
                        // Yes records isYesRatingSelected in the view model, and the result
                        // callback clears it on the next return.
                        DialogButton(title = stringResource(R.string.rating_yes), action = {
                            viewModel.isYesRatingSelected.value = true
                            showYesDialog.value = true
                        })
                    }
                }
            }
        }
    }

    /**
     * Live room time row: a timer icon and the text "startTime <doubt_time_to> endTime".
     * weight(1f) lets the text column take the row's remaining width.
     */
    @Composable
    fun LiveClassDateTimeLayout(attendance: Int, startTime: String, endTime: String) {
        Column {
            Row(
                verticalAlignment = Alignment.CenterVertically, modifier = Modifier
                    .padding(
                        start = 10.dp,
                        top = 10.dp,
                        bottom = 4.dp
                    )
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Row {
                        Image(
                            painterResource(R.drawable.ic_timer_new), contentDescription = null, modifier = Modifier.size(
                                16.dp
                            ), contentScale = ContentScale.Crop
                        )
                        Text(
                            text = startTime + " " + stringResource(R.string.doubt_time_to) + " " + endTime, modifier = Modifier.padding(
                                start = 8.dp
                            ), style = TextStyle(
                                fontFamily = appFontFamily,
                                color = colorResource(id = R.color.grey_medium_light),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.W500
                            )
                        )
                    }
                }

            }
        }
    }

    /**
     * Upcoming room row: a date icon and the date, then a timer icon and the start-to-end text,
     * all on one line.
     */
    @Composable
    fun upcomingDateTimeLayout(date: String, startTime: String, endTime: String) {
        Row(modifier = Modifier.padding(start = 10.dp, top = 10.dp, bottom = 11.dp)) {
            Image(painterResource(R.drawable.ic_date_new), contentDescription = null, modifier = Modifier.size(
                16.dp
            ), contentScale = ContentScale.Crop)
            Text(
                text = date, modifier = Modifier.padding(
                    start = 8.dp
                ), style = TextStyle(
                    fontFamily = appFontFamily,
                    fontWeight = FontWeight.W500,
                    fontSize = 12.sp,
                    lineHeight = 14.sp,
                    color = colorResource(id = R.color.grey_medium_light)
                )
            )
            Column(modifier = Modifier.padding(start = 16.dp)) {
                Image(painterResource(R.drawable.ic_timer_new), contentDescription = null, modifier = Modifier.size(
                    16.dp
                ), contentScale = ContentScale.Crop)
            }
            Text(
                text = startTime + " " + stringResource(R.string.doubt_time_to) + " " + endTime, modifier = Modifier.padding(
                    start = 8.dp
                ), style = TextStyle(
                    fontFamily = appFontFamily,
                    fontWeight = FontWeight.W500,
                    fontSize = 12.sp,
                    lineHeight = 14.sp,
                    color = colorResource(id = R.color.grey_medium_light)
                )
            )
        }
    }

    /**
     * Centered progress indicator with the loading label, shown while loading before the first
     * branch marks data as loaded.
     */
    @Composable
    fun ViewLoader() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(38.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center
            ) {
                CircularProgressIndicator(
                    color = colorResource(id = R.color.colorPrimary)
                )
                Text(
                    text = getString(R.string.loading),
                    modifier = Modifier.padding(10.dp),
                    style = TextStyle(
                        fontFamily = appFontFamily,
                        fontWeight = FontWeight.W400,
                        fontSize = 10.sp,
                        color = colorResource(id = R.color.fixed_mock_prize_txt)
                    )
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before anything touches viewModel, since the lazy delegate reads
        // viewModelFactory and the lateinit throws if it is unset.
        MainApp.getInstance().getAppComponent().inject(this)
        MainApp.getInstance().getEventDispatcher().register(this, *featureUpdateTopics)
        // readIntentExtras runs before observeData, so the deep-link values that observeData
        // writes override any it set for the same fields.
        viewModel.readIntentExtras(intent)
        observeData()
        // Content lays out inside the system bars, and the insets listener below adds the
        // navigation bar height as bottom padding.
        WindowCompat.setDecorFitsSystemWindows(window, true)

        setContent {
            // Back from a joined room, the prompt asks whether the doubt got asked; its yes or no opens the rating
            // dialog. Skip posts a skipped rating and Submit the rating; either ends the prompt. Go back returns to it.
            val showNoDialog = remember { mutableStateOf(false) }
            val showYesDialog = remember { mutableStateOf(false) }
            // The prompt shows only while a joined room is pending and neither rating dialog is
            // up.
            if (viewModel.isChatRoomJoined.value && !showYesDialog.value && !showNoDialog.value) {
                RatingPromptDialog(showYesDialog, showNoDialog)
            }
            val endRating = { viewModel.isChatRoomJoined.value = false }
            if (showYesDialog.value) {
                YesRatingDialog(setShowDialog = ShowYesDialogSetter(showYesDialog), skipAction = { SubmitRequestAction(this).invoke(); endRating() },
                    goBackAction = {}, submitAction = { SubmitYesRequestAction(this, showYesDialog).invoke(); endRating() })
            }
            if (showNoDialog.value) {
                NoRatingDialog(setShowDialog = NoDialogUpdater(showNoDialog), skipAction = { SubmitRequestAction(this).invoke(); endRating() },
                    goBackAction = {}, submitAction = { SubmitRequestAndResetAction(this, showNoDialog).invoke(); endRating() })
            }
            Column(
                modifier = Modifier
                    .background(
                        color = colorResource(
                            id = R.color.doubt_room_bg_color
                        )
                    )
                    .fillMaxHeight()
            ) {
                val doubtRoomData = viewModel.doubtRoomList.value ?: emptyList()
                // The casts throw if loadingState or ratingSubmittedCount hold null.
                val isLoading = viewModel.loadingState.value as Boolean
                val ratingSubmittedNo = (viewModel.ratingSubmittedCount.value as Number).toInt()
                ViewHeader(stringResource(R.string.doubt_room))
                // The loader shows only while loading is on and isDataLoaded is still false. Both
                // branches below set isDataLoaded true, and the result callback sets it back to
                // false on each return.
                if (isLoading && !viewModel.isDataLoaded.value) {
                    ViewLoader()
                } else {
                    Column(modifier = Modifier.fillMaxHeight()) {
                        // An empty list shows the empty state. LaunchedEffect keyed on Unit runs
                        // once each time this branch enters composition: it shows the offline
                        // message when there is no network and logs the analytics event with both
                        // flags false.
                        if (doubtRoomData.isEmpty()) {
                            viewModel.isDataLoaded.value = true
                            LaunchedEffect(Unit) {
                                if (!Utils.isNetworkAvailable()) {
                                    MessageHelper.show(
                                        MainApp.getInstance().applicationContext,
                                        getString(R.string.no_internet_connection)
                                    )
                                }
                                Analytics.logDoubtRoomEvent(
                                    viewModel.packageId,
                                    viewModel.courses, false,
                                    false
                                )
                            }
                            noDoubtsRoomAvailable()
                        } else {
                            viewModel.isDataLoaded.value = true
                            // DoubtRoomListBuilder receives the rooms, this activity for
                            // callbacks, the loading flag and the current page number.
                            LazyColumn(content = DoubtRoomListBuilder(doubtRoomData, this@DoubtRoomActivity, isLoading, viewModel.pageNumberLiveData.value))
                        }
                    }
                }
            }


        }
        // Pads the content view's bottom by the navigation bar inset and returns the insets
        // unchanged, so children still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<android.view.View>(android.R.id.content)!!) { v, insets ->
            val navBarsInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            v.setPadding(
                v.paddingLeft, v.paddingTop, v.paddingRight, navBarsInsets.bottom
            )
            insets
        }
    }

    override fun onDestroy() {
        MainApp.getInstance().getEventDispatcher().unregister(this, *featureUpdateTopics)
        super.onDestroy()
    }

    /**
     * Returning to the screen fetches status at once when live ids exist, on top of the ten-second
     * poll. The ids are joined with ", ", so ids 4 and 9 become "4, 9".
     */
    override fun onResume() {
        super.onResume()
        viewModel.viewModelScope.launch {
            if (viewModel.liveDoubtRoomIds.isNotEmpty()) {
                val packageNames = TextUtils.join(", ", viewModel.liveDoubtRoomIds)
                viewModel.getScheduleStatus(packageNames)
            }
        }
    }


    /** A feature update (new rooms or times) reloads the rooms. */
    private fun handleFeatureUpdate() {
        viewModel.getDoubtRoomListing()
    }

    /**
     * runOnUiThread moves the reload onto the main thread, running it at once when already there.
     */
    override fun onEvent(s: String, obj: Any?) {
        if (s == "app_feature_update_task") {
            runOnUiThread { handleFeatureUpdate() }
        }
    }

    /**
     * Live section heading over an empty card.
     */
    @Composable
    fun LiveOrUpcomingNotAvailable() {
        Column {
            TitleRoomType(stringResource(R.string.live_doubt_room))
            Card(modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 10.dp,
                    end = 10.dp, bottom = 12.dp
                ),
                backgroundColor = colorResource(id = R.color.card_color),
                elevation = 10.dp
            ) {

            }
        }
    }

    /**
     * Full-screen empty state: an image with the live_class_not_available text, centered both
     * ways.
     */
    @Composable
    fun noDoubtsRoomAvailable() {
        Column(
            modifier = Modifier
                .fillMaxSize(), verticalArrangement = Arrangement.Center
            , horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painterResource(id = R.drawable.ic_no_experts_available),
                contentDescription = null, modifier = Modifier.size(250.dp),
                contentScale = ContentScale.Crop
            )
            Text(
                text = stringResource(R.string.live_class_not_available),
                style = TextStyle(
                    fontFamily = appFontFamily,
                    color = colorResource(id = R.color.yt_arrow),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W500
                )
            )
        }
    }

    /**
     * Keeps at most one pending poll: an active job is cancelled before a new one waits 10 000 ms
     * and then requests status for the live ids. Because the job lives in viewModelScope, it ends
     * when the view model is cleared, not when the activity is destroyed.
     */
    fun getScheduleStatus() {
        if (::job.isInitialized && job.isActive) {
            job.cancel()
        }

        job = viewModel.viewModelScope.launch {
            delay(10 * 1000)

            // The ids are checked again once the delay ends, since the result callback may have
            // emptied them in the meantime.
            if (viewModel.liveDoubtRoomIds.isNotEmpty()) {
                val packageNames = TextUtils.join(", ", viewModel.liveDoubtRoomIds)
                viewModel.getScheduleStatus(packageNames)
            }
        }
    }
}
