/*
 * Shows the state-level exams that belong to one wrapper exam in a two-column grid, lets the user
 * pick one and stores that choice. newInstance packs the wrapper exam, source screen and deeplink
 * flag into arguments, and onCreate unpacks them and creates the helper objects. setupView then
 * loads the exam list from AppSession, either at once or when its examsLoaded LiveData reports
 * true. loadStateExams fills the view model, binds the host activity as listener and, in deeplink
 * mode, may pick a stored exam automatically. A tap runs selectExam, which updates the selection
 * flags, writes the choice to MainApp's string store, pushes the list back into the view model so
 * the grid recomposes, and tells the activity.
 */
package com.cynerix.modules.onboarding

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import coil.compose.rememberAsyncImagePainter
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.modules.basecomponent.BaseFragment2
import com.cynerix.modules.exam.model.Exam
import session.AppSession
import com.cynerix.utils.appFontFamily

class StateExamChooser : BaseFragment2() {
    /**
     * Assigned only in loadStateExams, so a selection made before the exams have loaded reaches no
     * listener.
     */
    private var listener: OnBoardingStateExamSelectionListener? = null
    /**
     * Holds the list state that renderScreen reads; it is created in onCreate, so Compose content
     * must not run before that.
     */
    private lateinit var viewModel: StateExamViewModel
    /**
     * Starts empty in onCreate and is replaced in loadStateExams; selectExam changes isSelected on
     * its elements by grid index, so it must be the same list the grid draws.
     */
    private lateinit var stateExamList: List<Exam>
    private lateinit var jetpack: Jetpack
    private var sourceScreen: String? = null
    /**
     * -1 means nothing has been tapped in this fragment instance; selectExam clears the flag at
     * this index before it sets the new one.
     */
    private var selectedIndex: Int = -1
    private var wrapperExam: Exam? = null
    /**
     * Cleared once a deeplink exam has been auto-selected, so a later loadStateExams call does not
     * select it again.
     */
    private var isDeeplink = false

    /**
     * Copied from the wrapper exam's id in onCreate; it filters the state exams and is saved as
     * the wrapper id on each selection.
     */
    private var examId: String? = null

    companion object {
        /**
         * The argument keys must match the ones onCreate reads, and selectedWrapperExam must not
         * be null, because onCreate dereferences its id with !!.
         */
        fun newInstance(
            selectedWrapperExam: Exam?,
            sourceScreen: String?,
            isDeeplink: Boolean
        ): StateExamChooser {
            val fragment = StateExamChooser()
            val args = Bundle()
            args.putSerializable("in_wr_ex", selectedWrapperExam)
            args.putString("source_screen", sourceScreen)
            args.putBoolean("deeplink_type", isDeeplink)
            fragment.arguments = args
            return fragment
        }
    }

    class StateExamViewModel : ViewModel() {
        /**
         * neverEqualPolicy makes every write count as a change; selectExam sets the same list
         * instance after mutating its elements, and a structural-equality policy would treat that
         * as no change and skip recomposition.
         */
        private val examList: MutableState<List<Exam>> = mutableStateOf(listOf(), neverEqualPolicy())
        private val selectedExamId: MutableState<String> = mutableStateOf("")

        init {
            setExamList(emptyList())
        }

        fun getExamList(): List<Exam> {
            return examList.value
        }

        /**
         * Every call triggers recomposition of readers of getExamList, even when the list passed
         * in is the same instance.
         */
        fun setExamList(exams: List<Exam>) {
            examList.value = exams
        }
    }

    /**
     * Must be implemented by the host activity, or loadStateExams throws; in the deeplink path it
     * receives a new Exam that carries only the stored id.
     */
    interface OnBoardingStateExamSelectionListener {
        fun onStateExamSelected(stateExam: Exam?)
    }

    /**
     * Can run more than once if examsLoaded emits true again; each run replaces the list and
     * rebinds the listener.
     */
    private fun loadStateExams() {
        val languageId = AppSession.getInstance().selectedLanguageId
        // A null or empty selected language falls back to "ENGLISH".
        val langId = if (!languageId.isNullOrEmpty()) languageId else "ENGLISH"
        // The !! turns a null result from getStateExams into a NullPointerException, so AppSession
        // must return a list (possibly empty) once exams are loaded.
        stateExamList = AppSession.getInstance().getStateExams(langId, examId)!!
        viewModel.setExamList(stateExamList)
        // Fails fast with ClassCastException when the activity does not implement the listener
        // interface.
        listener = if (baseActivity is OnBoardingStateExamSelectionListener) {
            baseActivity as OnBoardingStateExamSelectionListener
        } else {
            throw ClassCastException(baseActivity.toString() + " must implement OnStateExamSelectionListener.")
        }
        // The deeplink path acts only when a state exam id is already stored; with an empty id,
        // nothing is selected automatically.
        if (isDeeplink) {
            if (MainApp.getInstance()
                    .getString("pref_selected_state_exam_id", "").isNotEmpty()
            ) {
                // Confirms that the stored id belongs to this wrapper exam's list before acting on
                // it.
                val list = stateExamList.filter {
                    it.id == MainApp.getInstance()
                        .getString("pref_selected_state_exam_id", "")
                }
                if (list.isNotEmpty()) {
                    // Only the id is set on the exam passed on; the display name is taken from the
                    // matched list entry and stored separately.
                    val exam = Exam()
                    exam.id = MainApp.getInstance().getString("pref_selected_state_exam_id", "")
                    MainApp.getInstance()
                        .putString("pref_selected_state_exam_diplay_name", list[0].displayName)
                    listener?.onStateExamSelected(exam)
                    isDeeplink = false
                } else {
                    // When the stored id is not in the list, both the stored state exam id and the
                    // stored exam id are reset to empty, and no selection is reported.
                    MainApp.getInstance().putString("pref_selected_state_exam_id", "")
                    MainApp.getInstance().putString("pref_selected_exam_id", "")
                }
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_onboarding_state_exam
    }

    override fun setupView(rootView: View, savedInstanceState: Bundle?) {
        // If exams are still loading, the observer is tied to the view lifecycle; a null emission
        // would throw at isLoaded!!, and false emissions are ignored.
        if (AppSession.getInstance().isExamsLoaded) {
            loadStateExams()
        } else {
            AppSession.getInstance().examsLoaded.observe(viewLifecycleOwner) { isLoaded ->
                if (isLoaded!!) {
                    loadStateExams()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws IllegalStateException when the fragment was created without
        // newInstance; a null wrapper exam then fails at the !! on the next line.
        wrapperExam = requireArguments().getSerializable("in_wr_ex") as Exam?
        examId = wrapperExam!!.id
        sourceScreen = requireArguments().getString("source_screen")
        isDeeplink = requireArguments().getBoolean("deeplink_type")
        // These lateinit fields are set here, before the view exists, because setupView and the
        // Compose content read them.
        jetpack = Jetpack()
        stateExamList = listOf()
        viewModel = StateExamViewModel()
        // Changes the whole activity window's background, not just this fragment's view.
        requireActivity().window.setBackgroundDrawableResource(R.color.onboarding_bg)
    }

    /**
     * When sourceScreen is null, equals returns false, so the handler falls back to onBackPressed;
     * "HOME" in any case finishes the activity instead.
     */
    private fun handleBack() {
        if (sourceScreen.equals("home", ignoreCase = true)) {
            requireActivity().finish()
        } else {
            requireActivity().onBackPressed()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val rootView = view.findViewById<ComposeView>(R.id.state_exam_composeview)
        // Compose content reads viewModel and jetpack, which onCreate has already initialised by
        // this point.
        rootView.setContent {    //This contains everything.
            renderScreen()
        }
    }

    /**
     * Example: with selectedIndex 1 and a tap on index 3, element 1 is cleared, element 3 is
     * flagged and selectedIndex becomes 3; with no wrapper exam, the flags and wrapper prefs are
     * skipped but the state exam prefs are still written.
     */
    private fun selectExam(tappedExam: Exam?, tappedIndex: Int) {
        wrapperExam?.let { w ->
            // Toggle selection state in the local list
            if (selectedIndex != -1) {
                stateExamList[selectedIndex]?.isSelected = false
            }
            if (tappedIndex != -1) {
                stateExamList[tappedIndex]?.isSelected = true
            }
            selectedIndex = tappedIndex

            // Persist selection
            MainApp.getInstance().putInt("pref_selected_wrapper_exam_type", w.type)
            MainApp.getInstance().putString("pref_selected_wrapper_exam_id", w.id)
            MainApp.getInstance().putString("pref_selected_wrapper_exam_name", w.displayName)
        }

        // The grid highlights the tab whose id equals this stored value, so this write is what
        // moves the border on the next recomposition.
        MainApp.getInstance().putString("pref_selected_state_exam_id", tappedExam?.id)
        MainApp.getInstance().putString("pref_selected_wrapper_exam_id", examId)
        MainApp.getInstance()
            .putString("pref_selected_state_exam_diplay_name", tappedExam?.displayName)

        // Notify listeners & UI
        viewModel.setExamList(stateExamList)
        listener?.onStateExamSelected(tappedExam)
    }

    //Each exam tab that is previously not selected.
    @Composable
    private fun renderExamTab(tappedExam: Exam, isActive: MutableState<Boolean>, index: Int) {
        // When isActive is false, this draws the plain tab; setting isActive to true switches the
        // same call to the bordered variant, while the lasting highlight comes from the stored id
        // that renderExamGrid checks.
        if (isActive.value != true) {
            Surface(
                onClick = {
                    isActive.value = true
                    selectExam(tappedExam, index)
                },
                modifier = Modifier
                    .padding(dimensionResource(id = R.dimen.dp6))
                    .fillMaxWidth()
                    .height(86.dp),
                shape = RoundedCornerShape(8),
                color = colorResource(id = R.color.tab_bg),
                elevation = 2.dp,
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxSize(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Uses the remote image when s3Url is set and falls back to the bundled
                    // drawable otherwise.
                    val painter = if (tappedExam.s3Url != null) {
                        rememberAsyncImagePainter(tappedExam.s3Url)
                    } else {
                        painterResource(id = R.drawable.ic_new_adda_logo_3)
                    }
                    Image(
                        painter = painter,
                        contentDescription = null,
                        modifier = Modifier
                            .padding(horizontal = dimensionResource(id = R.dimen.dp8))
                            .size(width = 24.dp, height = 24.dp)
                    )

                    Column(
                        modifier = Modifier
                            .padding(
                                top = dimensionResource(id = R.dimen.dp6),
                                end = dimensionResource(id = R.dimen.dp8),
                                bottom = dimensionResource(id = R.dimen.dp6)
                            )
                            .fillMaxSize(),
                        verticalArrangement = Arrangement.SpaceEvenly,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // displayName and description are force-unwrapped here and in the bordered
                        // variant, so an exam that lacks either crashes the grid.
                        Text(
                            text = tappedExam.displayName!!,
                            fontFamily = appFontFamily(),
                            lineHeight = 17.sp,
                            maxLines = 2,
                            style = TextStyle(
                                color = colorResource(id = R.color.state_exam_header),
                                fontSize = 16.sp,
                                fontWeight = FontWeight(450)
                            )
                        )
                        Text(
                            text = tappedExam.description!!,
                            fontFamily = appFontFamily(),
                            lineHeight = 14.sp,
                            maxLines = 2,
                            style = TextStyle(
                                color = colorResource(id = R.color.wrapper_exam_sub_header),
                                fontSize = 12.sp,
                                fontWeight = FontWeight(400)
                            )
                        )
                    }
                }
            }
        } else {
            renderClickedExamTab(tappedExam, isActive, index)
        }
    }

    //This creates tab with selected state color.
    @Composable
    private fun renderClickedExamTab(tappedExam: Exam, isActive: MutableState<Boolean>, index: Int) {
        // Uses the same layout as the plain tab, plus a border and a corner badge; tapping an
        // already highlighted tab runs selectExam again with the same exam.
        Surface(
            onClick = {
                isActive.value = true
                selectExam(tappedExam, index)
            },
            modifier = Modifier
                .padding(dimensionResource(id = R.dimen.dp6))
                .fillMaxWidth()
                .height(86.dp)
                .border(
                    width = dimensionResource(id = R.dimen.dp2),
                    color = colorResource(id = R.color.exam_tab_border),
                    shape = RoundedCornerShape(8)
                ),
            shape = RoundedCornerShape(8),
            color = colorResource(id = R.color.tab_bg),
            elevation = 2.dp
        ) {
            Box(modifier = Modifier.fillMaxSize()) {
                Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .align(Alignment.CenterStart),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val painter = if (tappedExam.s3Url != null) {
                        rememberAsyncImagePainter(tappedExam.s3Url)
                    } else {
                        painterResource(id = R.drawable.ic_new_adda_logo_3)
                    }
                    Image(
                        painter = painter,
                        contentDescription = null,
                        modifier = Modifier
                            .padding(horizontal = dimensionResource(id = R.dimen.dp8))
                            .size(width = 24.dp, height = 24.dp)
                    )

                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(
                                top = dimensionResource(id = R.dimen.dp6),
                                end = dimensionResource(id = R.dimen.dp8),
                                bottom = dimensionResource(id = R.dimen.dp6)
                            ),
                        verticalArrangement = Arrangement.SpaceEvenly,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = tappedExam.displayName!!,
                            fontFamily = appFontFamily(),
                            lineHeight = 17.sp,
                            maxLines = 2,
                            style = TextStyle(
                                color = colorResource(id = R.color.state_exam_header),
                                fontSize = 16.sp,
                                fontWeight = FontWeight(450)
                            )
                        )
                        Text(
                            text = tappedExam.description!!,
                            fontFamily = appFontFamily(),
                            lineHeight = 14.sp,
                            maxLines = 2,
                            style = TextStyle(
                                color = colorResource(id = R.color.wrapper_exam_sub_header),
                                fontSize = 12.sp,
                                fontWeight = FontWeight(400)
                            )
                        )
                    }
                }

                // Placed in the Box's top-end corner, so the badge is drawn over the row, not
                // beside it.
                Image(
                    painter = painterResource(id = R.drawable.ic_shape),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(top = 6.dp, end = 6.dp)
                        .align(Alignment.TopEnd)
                )
            }
        }
    }

    // Two-column grid of state exam tabs.
    @Composable
    fun renderExamGrid(list: List<Exam>) {
        // For the "home" source, 90dp of bottom padding lets the last row scroll clear of the
        // go-back button that renderScreen draws over the bottom edge in that case only.
        val bottomPadding = if (sourceScreen.equals("home", ignoreCase = true)) {
            90.dp
        } else {
            0.dp
        }
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(id = R.dimen.dp8),
                    top = dimensionResource(id = R.dimen.dp8),
                    end = dimensionResource(id = R.dimen.dp8),
                    bottom = bottomPadding
                )
        ) {
            // The index is passed through so selectExam flags the matching element of
            // stateExamList, which is the list the view model holds.
            items(list.size) { index ->
                val isActive = mutableStateOf(false)
                val tappedExam = list[index]
                if (tappedExam != null) {
                    // The highlight depends on the stored state exam id, not on selectedIndex, so
                    // a choice saved earlier shows as selected when the screen opens.
                    if (tappedExam.id != MainApp.getInstance()
                            .getString("pref_selected_state_exam_id", "")
                    ) {
                        renderExamTab(tappedExam, isActive, index)
                    } else {
                        renderClickedExamTab(tappedExam, isActive, index)
                    }
                }
            }
        }
    }

    @Composable
    fun renderScreen() {
        // The Column and the optional bottom button are layered in one Box, so the button floats
        // over the grid.
        Box(
            modifier = Modifier
                .background(colorResource(id = R.color.screen_bg))
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(horizontalAlignment = Alignment.Start) {
                        Image(
                            painter = painterResource(R.drawable.ic_back1),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(
                                    start = dimensionResource(id = R.dimen.dp16),
                                    top = dimensionResource(id = R.dimen.dp16)
                                )
                                .pointerInput(Unit) {
                                    // Tapping the back arrow uses handleBack, so for the "home"
                                    // source it finishes the activity.
                                    detectTapGestures(onTap = { handleBack() })
                                },
                            colorFilter = ColorFilter.tint(color = colorResource(id = R.color.state_exam_header))
                        )

                        // The header and subheader go in as string resource ids;
                        // clickedStateExamId is passed as null.
                        jetpack.examHeader(
                            modifier = Modifier.padding(
                                start = dimensionResource(id = R.dimen.dp16),
                                top = dimensionResource(id = R.dimen.dp15)
                            ),
                            header = R.string.select_your_exam,
                            subheader = R.string.you_can_switch_between_exam_later,
                            clickedStateExamId = null
                        )
                    }

                    Image(
                        painter = painterResource(id = R.drawable.ic_state_exam_img),
                        contentDescription = null,
                        modifier = Modifier.padding(
                            top = 16.dp,
                            end = 16.dp
                        )
                    )
                }

                // Reading getExamList here subscribes this screen to the list state, so each
                // setExamList call redraws the grid.
                renderExamGrid(viewModel.getExamList())
            }
            // The go-back button exists only for the "home" source, matching the extra grid
            // padding in renderExamGrid.
            if (sourceScreen.equals("home", ignoreCase = true)) {
                Box(
                    modifier = Modifier
                        .padding(
                            start = dimensionResource(id = R.dimen.dp16),
                            end = dimensionResource(id = R.dimen.dp16),
                            bottom = dimensionResource(id = R.dimen.dp30)
                        )
                        .fillMaxWidth()
                        .height(dimensionResource(id = R.dimen.dp50))
                        .align(Alignment.BottomCenter)
                        .background(color = colorResource(id = R.color.tab_bg))
                        .border(
                            width = 2.dp,
                            color = colorResource(id = R.color.exam_tab_border),
                            shape = RoundedCornerShape(dimensionResource(id = R.dimen.dp6))
                        )
                        .pointerInput(Unit) {
                            // This button always calls onBackPressed, unlike the back arrow, which
                            // finishes the activity for the same "home" source.
                            detectTapGestures(onTap = { requireActivity().onBackPressed() })
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(id = R.string.go_back_to_list),
                        modifier = Modifier.align(Alignment.Center),
                        fontFamily = appFontFamily(),
                        style = TextStyle(
                            color = colorResource(id = R.color.wrapper_exam_header),
                            fontSize = 16.sp,
                            fontWeight = FontWeight(700)
                        )
                    )
                }
            }
        }
    }
}
