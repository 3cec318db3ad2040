/*
 * Shows the onboarding list of exams in a Compose screen hosted in a fragment, and records the
 * exam the user taps. When no exams are held yet, onBindView checks on an io thread whether stored
 * exam data is usable. If it is, the stored list is shown; if not, a download starts, and its
 * result returns through onEvent as one of two dispatcher events. Both paths end in applyExamList,
 * which restores the earlier selection from preferences and pushes the list into ExamViewModel.
 * ExamChooserScreen reads that model's state to draw either the list, an error view or a progress
 * view. A tap calls selectExam, which writes preferences and tells the host activity, and the host
 * must implement both listener interfaces.
 */
package com.cynerix.modules.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.ViewModel

import coil.compose.rememberAsyncImagePainter

import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.app.AppConfig
import com.cynerix.app.FirebaseRemoteConfig
import com.cynerix.app.MainApp
import com.cynerix.app.NetworkTime
import com.cynerix.app.R
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.basecomponent.BaseFragment2
import com.cynerix.modules.exam.model.Exam
import com.cynerix.utils.EventDispatcher
import com.cynerix.utils.Utils
import com.cynerix.utils.AppFonts
import session.AppSession
import com.cynerix.analytics.AnalyticsTracker

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleOnSubscribe
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Also the EventDispatcher listener for download events and the click handler for the legacy retry
 * view; onBindView throws ClassCastException unless the host activity implements both nested
 * listener interfaces.
 */
class ExamChooser : BaseFragment2(), View.OnClickListener, EventDispatcher.EventListener {


    companion object Factory {

        /**
         * onCreate reads both values back with requireArguments, which throws when a fragment has
         * no arguments, so instances must come from here; a null sourceScreen changes how
         * selectExam clears stored exam ids.
         */
        fun newInstance(sourceScreen: String?, isDeeplink: Boolean): ExamChooser {
            val examChooser = ExamChooser()
            val args = Bundle().apply {
                putString("source_screen", sourceScreen)
                putBoolean("deeplink_type", isDeeplink)
            }
            examChooser.arguments = args
            return examChooser
        }
    }

    /**
     * Created in onCreate and disposed in onDestroy; every Rx subscription is added here so that
     * its callbacks stop once the fragment is destroyed.
     */
    private var disposables: CompositeDisposable? = null
    private lateinit var viewModel: ExamViewModel
    private lateinit var jetpack: Jetpack

    /**
     * Implemented by the host activity; it is called from selectExam and from the deeplink branch
     * of onEvent.
     */
    interface OnBoardingExamSelectionListener {
        fun onExamSelected(exam: Exam)
    }

    /**
     * Implemented by the host activity and called when the search card in SearchBar is tapped.
     */
    interface OnBoardingExamSearchListener {
        fun onSearchRequested()
    }

    // Loads the stored English exams when exam data is available, otherwise yields an empty list
    object ExamListMapper : Function<Boolean, SingleSource<out List<Exam>>> {
        /**
         * An empty list here is the signal that makes the onBindView subscriber call
         * refreshExamData; this path always loads English, while onEvent uses the selected
         * language.
         */
        override fun apply(t: Boolean): SingleSource<out List<Exam>> {
            return if (t) AppSession.getInstance().loadExams("ENGLISH") else Single.fromCallable { ArrayList<Exam>() }
        }
    }

    /**
     * Holds the Compose state that ExamChooserScreen reads during composition, so each setter
     * triggers recomposition; a new instance is built in every onCreate rather than taken from a
     * ViewModelProvider.
     */
    class ExamViewModel(private val disposables: CompositeDisposable) : ViewModel() {
        /**
         * neverEqualPolicy makes every setExams recompose, even with the same list instance;
         * selectExam changes isSelected inside that same list and passes it again, so an equality
         * check would hide the change.
         */
        private var exams = mutableStateOf<List<Exam?>>(emptyList(), neverEqualPolicy())
        private var loading = mutableStateOf(false)
        private var error = mutableStateOf(false)
        private val cachedExams = ArrayList<Exam>()

        private var selectedIndex = -1

        fun hasError() = error.value

        fun isLoading() = loading.value

        fun getExams() = exams.value

        fun setHasError(value: Boolean) {
            error.value = value
        }

        fun setLoading(value: Boolean) {
            loading.value = value
        }

        fun setExams(value: List<Exam?>) {
            exams.value = value
        }
    }


    /**
     * Assigned at the end of onBindView; selectExam dereferences it with !!, so a tap before
     * onBindView has run would throw.
     */
    private var listener: OnBoardingExamSelectionListener? = null
    private var dataLoaded: Boolean = false
    private var searchListener: OnBoardingExamSearchListener? = null

    /**
     * Registered in onCreateView and unregistered in onDestroyView; onEvent compares against these
     * exact strings, so the spellings must match what the dispatcher sends.
     */
    private val eventNames = arrayOf(
        "exam_data_download_competed",
        "exam_data_download_failed"
    )

    /**
     * The fragment's working list; applyExamList hands this same instance to the view model, and
     * selection flags are changed in place on its elements.
     */
    private var exams: List<Exam?> = ArrayList()

    private var sourceScreen: String? = null
    /**
     * Cleared after the first completed download, so the deeplink auto-selection in onEvent runs
     * at most once per fragment.
     */
    private var deeplinkType:Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_onboarding_choose_exam
    }

    /**
     * The arguments come from newInstance; the view model captures the CompositeDisposable created
     * here, so the two share one container.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sourceScreen = requireArguments().getString("source_screen")
        deeplinkType = requireArguments().getBoolean("deeplink_type")
        disposables = CompositeDisposable()
        viewModel = ExamViewModel(disposables!!)
        jetpack = Jetpack()
        requireActivity().window.setBackgroundDrawableResource(R.color.onboarding_bg)
    }

    /**
     * Index into exams of the flagged exam, or -1 when none is known; selectExam uses it to clear
     * the previous flag before setting the new one.
     */
    private var selectedIndex: Int = -1

    /**
     * Registration happens here and is undone in onDestroyView, so download events reach this
     * fragment only while it has a view.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Listen for exam data download events
        MainApp.getInstance().getEventDispatcher().register(this, *eventNames)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val composeView = view.findViewById<ComposeView>(R.id.compose_view)
        // The content reads the view model's state, so later setLoading, setHasError and setExams
        // calls redraw this view.
        composeView.setContent {
            ExamChooserScreen()

        }
    }

    /**
     * Drawn by ExamChooserScreen only when there are no exams, no error and loading is set.
     */
    @Composable
    private fun showFetchingExamProgressBar() {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            AndroidView(factory = { View.inflate(it, R.layout.fetching_exam_layout, null) })
        }
    }

    /**
     * With no list yet, this shows both the legacy progress container and the Compose progress
     * state, then starts the load. With a list already held, for example after the view was
     * recreated, it restores the selection and reapplies it. Finally it binds the host activity as
     * both listeners.
     */
    override fun onBindView(rootView: View, bundle: Bundle?) {
        if (exams.isEmpty()) {
            findView(R.id.progressBarContainer).visibility = View.VISIBLE
            viewModel.setLoading(true)
        }

        if (exams.isEmpty()) {
            disposables?.let {
                // Emits whether exam data has been downloaded and has not expired; the io
                // scheduler below means these checks run off the main thread.
                val boolObserver = SingleOnSubscribe<Boolean> { emitter ->
                    emitter.onSuccess(
                        AppSession.getInstance().isExamDataDownloaded() &&
                                !AppSession.getInstance().isExamDataExpired()
                    )
                }
                // Checks on the io thread whether the downloaded exam data exists and has not
                // expired. If so, the stored English list is loaded. Otherwise the mapper yields
                // an empty list, which starts a fresh download. That result comes back later
                // through onEvent, not through this subscription.
                it.add(Single.create(boolObserver)
                    .flatMap(ExamListMapper)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ exams ->

                        if (exams.isNotEmpty()) {
                            // A non-empty stored list is shown at once; an empty one means stale
                            // or missing data, so refreshExamData starts a download whose result
                            // comes back through onEvent.
                            applyExamList(exams)
                        } else refreshExamData()
                    }) { throwable ->
                        viewModel.setLoading(false)
                        // With loading cleared and error set, ExamChooserScreen shows the
                        // internet-issue view, whose retry starts a new download.
                        viewModel.setHasError(true)
                        AnalyticsTracker.logError(
                            "OnBoardingExamChooserFragment",
                            throwable.message,
                            "Failed in onBindView"
                        )
                        AnalyticsLogger.getInstance().logException(throwable)
                    })
            }
        } else {
            // This branch reuses the list kept from earlier; it only reads the wrapper exam id and
            // has no fallback, unlike applyExamList.
            var oldExamId = MainApp.getInstance().getString("pref_selected_wrapper_exam_id", "")
            if (!Utils.isEmpty(oldExamId)) {
                run {
                    // First pass: flags the first exam whose id equals the stored id and records
                    // its index; return@run leaves the run block and stops the loop. A null entry
                    // makes exam!! throw.
                    exams.forEachIndexed { index, exam ->
                        if (exam!!.id == oldExamId) {
                            exams[index]!!.isSelected = true
                            selectedIndex = index
                            return@run
                        }
                    }
                }


                run {
                    // Second pass: if another exam is still flagged, it wins. Example: the stored
                    // id matches index 2 but index 0 was flagged before, so selectedIndex becomes
                    // 2, then index 2 is cleared and selectedIndex moves to 0.
                    exams.forEachIndexed { index, exam ->
                        if (exam!!.isSelected && selectedIndex != index) {
                            if (selectedIndex != -1)
                                exams[selectedIndex]!!.isSelected = false
                            selectedIndex = index
                            return@run
                        }

                    }
                }
            } else {
                // With no stored id, the first exam already flagged becomes the selection; if none
                // is flagged, selectedIndex keeps its earlier value.
                run {
                    exams.forEachIndexed { index, exam ->
                        if (exam!!.isSelected) {
                            selectedIndex = index
                            return@run
                        }
                    }
                }
            }


            // applyExamList runs its own matching again, this time with the fallback to the plain
            // selected exam id.
            applyExamList(exams)
        }

        // The ClassCastException is raised after the load has been started above; its result
        // callbacks are delivered on the main thread.
        if (getBaseActivity() !is OnBoardingExamSelectionListener) {
            throw ClassCastException(getBaseActivity().toString() + " must implement OnLanguageSelectionListener.")
        }
        listener = getBaseActivity() as OnBoardingExamSelectionListener
        if (getBaseActivity() !is OnBoardingExamSearchListener) {
            throw ClassCastException(getBaseActivity().toString() + " must implement OnBoardingExamSearchListener.")
        }

        searchListener = getBaseActivity() as OnBoardingExamSearchListener
    }


    /**
     * Disposing here cancels any pending load so that its callbacks do not touch views or state
     * after destruction.
     */
    override fun onDestroy() {
        disposables?.dispose()
        super.onDestroy()
    }

    /**
     * Mirrors the registration in onCreateView; events that arrive while the view is gone are not
     * received.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        //remove a subscriber to event changes
        MainApp.getInstance().getEventDispatcher().unregister(this, *eventNames)

    }


    // Handles the exam data download events
    override fun onEvent(type: String, `object`: Any) {
        // Uses the selected language id when it is non-null and non-empty, otherwise falls back to
        // "ENGLISH".
        val language = if (AppSession.getInstance().getSelectedLanguageId() != null &&
            AppSession.getInstance().getSelectedLanguageId().isNotEmpty()
        ) {
            AppSession.getInstance().getSelectedLanguageId()
        } else {
            "ENGLISH"
        }
        // The download finished, so the exam list for the chosen language is loaded from the
        // session on an io thread.
        if ("exam_data_download_competed" == type) {

            disposables!!.add(
                AppSession.getInstance().loadExams(language)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ exams ->
                        findView(R.id.progressBarContainer).visibility = View.GONE
                        viewModel.setLoading(false)
                        dataLoaded = true
                        // If the load emits nothing, the session's exam list for the raw selected
                        // language id is tried. The !! throws when that is null, and if it is
                        // empty, nothing is applied, so the screen shows only the header and
                        // search bar.
                        if (exams.isEmpty()) {
                            val examList = AppSession.getInstance()
                                .getExams(AppSession.getInstance().getSelectedLanguageId())!!
                            if (examList.isNotEmpty())
                                applyExamList(examList)
                        } else {
                            // For a deeplink with a stored wrapper exam id, the matching exam is
                            // selected directly: its type, name and id are stored and the listener
                            // is told, without showing the list. If no exam matches, the list is
                            // shown as usual.
                            if (deeplinkType && MainApp.getInstance().getString("pref_selected_wrapper_exam_id", "").isNotEmpty()){
                                val filteredList = exams.filter {
                                    it?.id == MainApp.getInstance().getString("pref_selected_wrapper_exam_id", "")
                                }
                                val selectedExam = filteredList.firstOrNull()
                                selectedExam?.let {
                                    MainApp.getInstance().putInt("pref_selected_wrapper_exam_type", it.type)
                                    MainApp.getInstance().putString("pref_selected_wrapper_exam_name", selectedExam.displayName)
                                    MainApp.getInstance().putString("pref_selected_exam_id", it.id)
                                    Utils.onSelectedExamChanged()
                                    listener?.onExamSelected(it)
                                }
                                deeplinkType = false
                                if (selectedExam == null) applyExamList(exams)
                            } else {
                                applyExamList(exams)
                            }
                        }
                    }) { throwable ->
                    AnalyticsTracker.logError(
                        "OnBoardingExamChooserFragment",
                        throwable.message,
                        "Failed in onEvent"
                    )
                    AnalyticsLogger.getInstance().logException(throwable)
                    viewModel.setLoading(false)
                    viewModel.setHasError(true)
                })
        } else if ("exam_data_download_failed" == type && exams.isEmpty()) {
            getBaseActivity().runOnUiThread {
                viewModel.setLoading(false)
                viewModel.setHasError(true)
            }
        }
    }


    /**
     * Marks the cached exam data invalid and starts a new download; the outcome arrives later as
     * one of the two registered events, handled in onEvent.
     */
    private fun refreshExamData() {
        AppConfig.getInstance().invalidateExamData()
        AppSession.getInstance().downloadExamData()
    }

    /**
     * Ignores a null exam or an index past the end. Example: with selectedIndex 1, tapping index 3
     * clears exams[1], flags exams[3] and sets selectedIndex to 3. The listener is then told, and
     * the same list is pushed to the view model, which redraws because of neverEqualPolicy.
     */
    private fun selectExam(exam: Exam?, index: Int) {
        if (exam == null || exams.size <= index) return
        if (selectedIndex != -1) exams[selectedIndex]?.isSelected =
            false
        exams[index]?.isSelected = true
        selectedIndex = index

        // Both stored ids are cleared when no source screen was given or when the exam is of type
        // 2; any other type from a named source screen keeps the earlier values.
        if (sourceScreen == null || exam.type == 2) {
            MainApp.getInstance().putString("pref_selected_state_exam_id", "")
            MainApp.getInstance().putString("pref_selected_wrapper_exam_id", "")
        }
        // Only type 2 exams write the wrapper preferences, including the display name under a
        // second key.
        if (exam.type == 2) {
            MainApp.getInstance().putInt("pref_selected_wrapper_exam_type", exam.type)
            MainApp.getInstance().putString("pref_selected_wrapper_exam_id", exam.id)
            MainApp.getInstance().putString("pref_selected_wrapper_exam_name", exam.displayName)
            MainApp.getInstance().putString("pref_selected_state_exam_diplay_name", exam.displayName)
        }


        listener!!.onExamSelected(exam)
        this.viewModel.setExams(exams)
    }

    /**
     * Handles the retry button of the legacy layout; the Compose error view sets its own click
     * listener in showInternetIssue.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.retry -> retryLoad()
        }
    }

    /**
     * Draws the header row, then the search bar when remote config allows it, then one body. The
     * order of precedence is a non-empty list first, then the error view, then progress while
     * loading; when none applies, only the header and search remain.
     */
    @Composable
    fun ExamChooserScreen() {
        Column(
            Modifier
                .background(colorResource(R.color.screen_bg))
        ) {

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Tapping the header calls sourceListener, which acts only when header taps are
                // enabled in AppConfig.
                jetpack.examHeader(
                    Modifier.padding(
                        start = dimensionResource(R.dimen.dp16),
                        top = dimensionResource(R.dimen.dp56),
                        end = 0.dp,
                        bottom = 0.dp
                    ),
                    R.string.select_your_category,
                    R.string.you_can_switch_between_exam_later
                ) { sourceListener() }

                Image(
                    painter = painterResource(id = R.drawable.ic_exam_onboarding_icon),
                    contentDescription = null, modifier = Modifier.padding(
                        0.dp, 0.dp, 16.dp, 0.dp
                    )
                )
            }

            // Both spacers sit inside this check, so the gap between header and list shrinks when
            // search is off.
            if (FirebaseRemoteConfig.isExamSearchEnabled()) {
                Spacer(modifier = Modifier.height(24.dp))

                SearchBar()

                Spacer(modifier = Modifier.height(8.dp))
            }

            if (viewModel.getExams().isNotEmpty())
                ExamRecycler(viewModel.getExams())
            else {
                if (viewModel.hasError())
                    showInternetIssue()
                else if (viewModel.isLoading())
                    showFetchingExamProgressBar()
            }

        }


    }

    /**
     * Forwards a header tap to Utils with the base activity, and only when AppConfig enables it.
     */
    private fun sourceListener(){
        if (AppConfig.isHeaderTapEnabled()) {
            Utils.handleHeaderTap(getBaseActivity())
        }
    }

    /**
     * The factory inflates the legacy error layout and update configures it. Retry clears the
     * error and sets loading, so the screen switches to progress until onEvent or applyExamList
     * settles the state.
     */
    @Composable
    private fun showInternetIssue() {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            AndroidView(
                factory = {
                    View.inflate(it, R.layout.fragment_onboarding_choose_exam_internet_is_not_connected, null)
                },
                update = { view ->
                    view.findViewById<View>(R.id.retry).setOnClickListener {
                        viewModel.setHasError(false)
                        viewModel.setLoading(true)
                        refreshExamData()
                    }

                    if (Utils.isNetworkTimeCheckEnabled()) {
                        // When enabled, the network time is fetched; if the device clock
                        // disagrees, a wrong-time dialog is shown on the activity.
                        NetworkTime.fetchNetworkTime { _, date, _ ->
                            if (NetworkTime.isDeviceTimeWrong(date)) {
                                (requireActivity() as BaseActivity).let { NetworkTime.showWrongTimeDialog(it) }
                            }
                        }
                    }

                    var (titleResId, descResId) =
                        if (Utils.isInternetConnected(context)) R.string.something_went_wrong to R.string.error_loading_content else
                            (R.string.internet_is_not_connected_sad_smiley to R.string.please_check_internet_and_click_retry)

                    view.findViewById<TextView>(R.id.onboarding_title).setText(titleResId)
                    view.findViewById<TextView>(R.id.onboarding_des).setText(descResId)
                }
            )
        }
    }

    /**
     * Only the legacy onClick path uses this; it toggles the old layout's views and starts a
     * download without touching the view model state.
     */
    private fun retryLoad() {
        findView(R.id.layout_internet_not_connected).visibility = View.GONE
        findView(R.id.progressBarContainer).visibility = View.VISIBLE
        refreshExamData()
    }

    /**
     * Builds one item per index; null entries produce no item. Each item gets a new MutableState
     * created without remember, so the tap state starts false on every recomposition and the
     * isSelected flag decides which card is drawn.
     */
    @Composable
    fun ExamRecycler(list: List<Exam?>) {
        LazyColumn(
            modifier = Modifier
                .padding(
                    start = dimensionResource(R.dimen.dp16),
                    end = dimensionResource(R.dimen.dp16),
                    bottom = dimensionResource(R.dimen.dp16)
                )
                .fillMaxSize()
        ) {
            if (list.isNotEmpty()) {
                items(list.size) { index: Int ->
                    val stateExam = mutableStateOf(false)
                    val exam = list[index]
                    if (exam != null) {
                        if (exam.isSelected) {
                            ClickedExamTabUi(exam, stateExam, index)
                        } else {
                            examTabUi(exam, stateExam, index)
                        }
                    }
                }
            }
        }
    }

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun examTabUi(exam: Exam, state: MutableState<Boolean>,currentPos: Int) {
        // A tap sets state to true, so this composable switches to the bordered card at once;
        // selectExam then pushes the list and the recomposed item picks its card from isSelected.
        if(!state.value) {
            Card(
                onClick = {
                    state.value = true
                    selectExam(exam,currentPos)
                },
                modifier = Modifier
                    .padding(
                        top = dimensionResource(R.dimen.dp16)
                    )
                    .fillMaxWidth()
                    .height(64.dp),
                shape = RoundedCornerShape(8),
                backgroundColor = colorResource(id = R.color.tab_bg),
                elevation = 2.dp
            ) {
                Box {
                    Row(
                        modifier = Modifier.align(Alignment.CenterStart),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {

                        // When s3Url is null, a bundled drawable is used; otherwise Coil loads the
                        // image from that address.
                        val painter = if (exam.s3Url != null) {
                            rememberAsyncImagePainter(
                                model = exam.s3Url
                            )
                        } else {
                            painterResource(id = R.drawable.ic_new_adda_logo_3)
                        }
                        Image(
                            painter = painter,
                            contentDescription = null,
                            modifier = Modifier
                                .padding(horizontal = dimensionResource(R.dimen.dp8))
                                .size(24.dp, 24.dp)
                        )

                        Column(
                            modifier = Modifier.padding(
                                top = dimensionResource(R.dimen.dp8),
                                end = dimensionResource(R.dimen.dp20),
                                bottom = dimensionResource(R.dimen.dp8)
                            ),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Both displayName and description are read with !!, so an exam with
                            // either missing throws during composition.
                            Text(
                                text = exam.displayName!!,
                                fontFamily = AppFonts.fontFamily(),
                                maxLines = 1,
                                style = TextStyle(
                                    color = colorResource(id = R.color.wrapper_exam_header),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight(500)
                                )
                            )

                            Spacer(modifier = Modifier.height(4.dp))

                            Text(
                                text = exam.description!!,
                                fontFamily = AppFonts.fontFamily(),
                                maxLines = 1,
                                style = TextStyle(
                                    color = colorResource(id = R.color.wrapper_exam_sub_header),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight(400)
                                )
                            )
                        }
                    }
                }
            }
        }
        else{
            ClickedExamTabUi(exam, state, currentPos)
        }
    }

    /**
     * Drawn for the flagged exam, with a border and a corner marker; tapping it again calls
     * selectExam for the same exam, which rewrites preferences and notifies the listener again.
     */
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun ClickedExamTabUi(exam: Exam, state: MutableState<Boolean>, currentPos: Int) {
        // One value sets both the border width and the card elevation, giving 2dp for each.
        val borderWidth = 2
        Card(
            onClick = {
                state.value = true
                selectExam(exam,currentPos)
            },
            modifier = Modifier
                .padding(
                    top = 16.dp
                )
                .fillMaxWidth()
                .height(64.dp)
                .border(
                    borderWidth.dp,
                    colorResource(R.color.exam_tab_border),
                    RoundedCornerShape(8)
                ),
            shape = RoundedCornerShape(8),
            backgroundColor = colorResource(id = R.color.tab_bg),
            elevation = borderWidth.dp
        ) {
            Box {
                Row(
                    modifier = Modifier.align(Alignment.CenterStart),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    val painter = if (exam.s3Url != null) {
                        rememberAsyncImagePainter(
                            model = exam.s3Url
                        )
                    } else {
                        painterResource(id = R.drawable.ic_new_adda_logo_3)
                    }
                    Image(
                        painter = painter,
                        contentDescription = null,
                        modifier = Modifier
                            .padding(horizontal = dimensionResource(R.dimen.dp8))
                            .size(24.dp, 24.dp)
                    )

                    Column(
                        modifier = Modifier.padding(
                            top = dimensionResource(R.dimen.dp8),
                            end = dimensionResource(R.dimen.dp20),
                            bottom = dimensionResource(R.dimen.dp8)
                        ),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = exam.displayName!!,
                            fontFamily = AppFonts.fontFamily(),
                            maxLines = 1,
                            style = TextStyle(
                                color = colorResource(id = R.color.wrapper_exam_header),
                                fontSize = 16.sp,
                                fontWeight = FontWeight(500)
                            )
                        )

                        Spacer(modifier = Modifier.height(4.dp))

                        Text(
                            text = exam.description!!,
                            fontFamily = AppFonts.fontFamily(),
                            maxLines = 1,
                            style = TextStyle(
                                color = colorResource(id = R.color.wrapper_exam_sub_header),
                                fontSize = 12.sp,
                                fontWeight = FontWeight(400)
                            )
                        )
                    }
                }

                // Placed at the top-end corner of the card as the selected marker, on top of the
                // row holding the icon and text.
                Image(
                    painter = painterResource(id = R.drawable.ic_shape),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(
                            top = dimensionResource(R.dimen.dp6),
                            end = dimensionResource(R.dimen.dp6)
                        )
                        .align(Alignment.TopEnd)
                )
            }
        }
    }

    /**
     * Ignores a null list. The stored wrapper exam id is used for matching, and when it is the
     * empty string the plain selected exam id is used instead. The same two passes as in
     * onBindView then set the flag and selectedIndex before the list goes to the view model.
     */
    private fun applyExamList(examList: List<Exam?>?) {
        if (examList != null) {
            exams = examList
            MainApp.getInstance().getInt("pref_selected_wrapper_exam_type", 0)
            var oldExamId = MainApp.getInstance().getString("pref_selected_wrapper_exam_id", "")
            if (oldExamId == "")
                oldExamId = MainApp.getInstance().getString("pref_selected_exam_id", "")

            if (!Utils.isEmpty(oldExamId)) {
                run {
                    // Flags the first exam whose id matches and stops; a null entry makes exam!!
                    // throw.
                    examList.forEachIndexed { index, exam ->
                        if (exam!!.id == oldExamId) {
                            examList[index]!!.isSelected = true
                            selectedIndex = index
                            return@run
                        }
                    }
                }


                run {
                    // An exam that is already flagged at a different index takes over the
                    // selection, and the flag found by the first pass is cleared.
                    examList.forEachIndexed { index, exam ->
                        if (exam!!.isSelected && selectedIndex != index) {
                            if (selectedIndex != -1)
                                examList[selectedIndex]!!.isSelected = false
                            selectedIndex = index
                            return@run
                        }

                    }
                }
            }

            exams = examList
            // Loading and error are cleared only when set, so a list replaces the progress or
            // error view; setExams then redraws the list.
            if (viewModel.isLoading()) viewModel.setLoading(false)
            if (viewModel.hasError()) viewModel.setHasError(false)
            viewModel.setExams(examList)
        }
    }

    /**
     * The card's click opens search through the host; the TextField inside is disabled, so it
     * takes no input and only shows the placeholder and icon.
     */
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun SearchBar() {
        Card(
            onClick = {
                searchListener?.onSearchRequested()
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(R.dimen.dp16),
                    end = dimensionResource(R.dimen.dp16)
                )
                .height(48.dp),
            shape = RoundedCornerShape(8.dp),
            backgroundColor = colorResource(id = R.color.tab_indicator_bg),
            elevation = 0.dp
        ) {
            Box(
                modifier = Modifier.fillMaxSize()
            ) {
                // Kept for the TextField's value; because the field is disabled, typing never
                // reaches onValueChange and the value stays empty.
                var query by remember { mutableStateOf("") }
                TextField(
                    value = query,
                    onValueChange = { query=it },
                    enabled = false,
                    modifier = Modifier
                        .background(color = colorResource(R.color.main_bg))
                        .padding(0.dp)
                        .fillMaxSize(),
                    placeholder = {
                        Text(
                            text = "Search",
                            fontFamily = AppFonts.fontFamily(),
                            fontWeight = FontWeight.W500,
                            fontSize = 14.sp,
                            color = colorResource(id = R.color.onboarding_enter_number_bg)
                        )
                    },
                    leadingIcon = {
                        Spacer(modifier = Modifier.size(12.dp))

                        Icon(
                            painter = painterResource(id = R.drawable.ic_search),
                            tint = colorResource(id = R.color.aplt_twitter_color),
                            contentDescription = null
                        )

                        Spacer(modifier = Modifier.size(8.dp))
                    },
                    colors = TextFieldDefaults.textFieldColors(
                        backgroundColor = colorResource(R.color.screen_bg),
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                        disabledIndicatorColor = Color.Transparent,
                        focusedLabelColor = Color.Transparent,
                    )
                )
            }
        }
    }
}
