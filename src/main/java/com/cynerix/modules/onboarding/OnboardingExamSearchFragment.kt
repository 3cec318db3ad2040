/*
 * Hosts a Compose screen that lets the user search for an exam and hands the chosen exam to the
 * host activity. onCreate reads the source screen from the arguments and injects the use case,
 * which the lazily built view model needs on first access. onViewCreated renders SearchExamScreen
 * from the view model's uiState. Each edit in SearchBar calls viewModel.filterExams, and the state
 * it emits decides between the exam list, a loading spinner, the starting prompt and a no-results
 * message. Tapping an exam forwards it through ExamSearchSelectedListener, which the host activity
 * must implement.
 */
package com.cynerix.modules.onboarding

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import javax.inject.Inject

import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.modules.basecomponent.BaseFragment2
import com.cynerix.utils.Utils
import com.cynerix.utils.appFontFamily

/**
 * The layout comes from getLayoutId, and the content is drawn by Compose inside that layout's
 * ComposeView.
 */
class OnboardingExamSearchFragment : BaseFragment2() {

    companion object {
        /**
         * Builds the fragment with its arguments in a Bundle; the "source_screen" key must match
         * the one onCreate reads, or navigateBack falls back to a normal back press.
         */
        fun newInstance(examId: String?, type: Int, sourceScreen: String?): OnboardingExamSearchFragment {
            val fragment = OnboardingExamSearchFragment()
            val args = Bundle()
            args.putInt("in_ex_type", type)
            args.putString("in_ex_id", examId)
            args.putString("source_screen", sourceScreen)
            fragment.arguments = args
            return fragment
            }
    }
    /**
     * Stays null until attachListener runs; the click handler in ExamList uses a safe call, so
     * taps made before then do nothing.
     */
    private var listener: ExamSearchSelectedListener? = null

    /**
     * Filled by field injection in onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var onboardingExamSearchUseCase: OnboardingExamSearchUseCase

    /**
     * The factory lambda runs only on the first access to viewModel, which happens during
     * composition in onViewCreated, after onCreate has injected onboardingExamSearchUseCase.
     */
    private val viewModel: OnboardingExamSearchViewModel by viewModels {
        OnboardingExamSearchViewModelFactory(
            onboardingExamSearchUseCase
        )
    }
    /**
     * Decides in navigateBack whether the back arrow closes the activity or pops back; null when
     * the argument is absent.
     */
    private var sourceScreen: String? = null

    /**
     * The host activity implements this to receive the exam tapped in ExamList.
     */
    interface ExamSearchSelectedListener {
        fun onExamSelected(exam: Exam2)
    }

    private fun navigateBack() {
        // The comparison ignores case, so "Home" also finishes the activity; a null sourceScreen
        // compares as false and takes the back-press branch.
        if ("home".equals(sourceScreen, ignoreCase = true)) {
            requireActivity().finish()
        } else {
            requireActivity().onBackPressed()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_onboarding_exam_search
    }

    /**
     * Rejects a host activity that does not implement the listener by throwing ClassCastException,
     * so the screen fails early rather than ignoring taps later.
     */
    override fun attachListener(view: View, savedInstanceState: Bundle?) {
        val activity = activity()
        if (activity !is ExamSearchSelectedListener) {
            throw ClassCastException(
                "$activity must implement ExamSearchSelectedListener."
            )
        }
        this.listener = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before the view exists so that navigateBack has the value once the back arrow can
        // be tapped.
        sourceScreen = arguments?.getString("source_screen")
        // Must run before anything touches viewModel, because its factory reads the injected use
        // case.
        MainApp.getInstance().getAppComponent().inject(this)
        // Sets the background of the whole activity window, not just this fragment's view.
        requireActivity().window.setBackgroundDrawableResource(R.color.onboarding_bg)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The layout named by getLayoutId must contain a ComposeView with the id compose_view.
        val composeView = view.findViewById<ComposeView>(R.id.compose_view)
        composeView.setContent {
            // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED,
            // and each new state recomposes the screen.
            val uiState by viewModel.uiState.collectAsStateWithLifecycle()
            SearchExamScreen(uiState = uiState)
        }
    }

    /**
     * Always draws the search bar and divider, then picks the body from uiState: the exam list, or
     * one of three placeholders when the state is SearchResultsState.
     */
    @Composable
    fun SearchExamScreen(uiState: SearchUiState) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(id = R.color.onboarding_bg_color))
        ) {
            // The whole current text goes to filterExams on every change, including "" when the
            // field is cleared.
            SearchBar(
                onBackPressed = { navigateBack() },
                onSearch = { query ->
                    viewModel.filterExams(query)
                }
            )
            Divider(
                color = colorResource(R.color.content_filter_divider),
                thickness = 0.5.dp,
            )
            when (uiState) {
                is SearchUiState.ExamListState -> {
                    ExamList(exams = uiState.exams)
                }

                is SearchUiState.SearchResultsState -> {
                    // The checks run in order and the first match wins, so if isEmpty() is true
                    // the prompt is shown even when isLoading() would also be true.
                    if (uiState.isEmpty()) {
                        DefaultSearchScreen()
                    } else if (uiState.isLoading()) {
                        LoadingScreen()
                    } else {
                        // The query is passed so the message can quote what the user typed.
                        NoSearchFoundScreen(uiState.query)
                    }
                }
            }
        }
    }

    @Composable
    fun LoadingScreen() {
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.Center) {
            CircularProgressIndicator(
                color = (colorResource(id = R.color.dark_red)))
        }
    }

    /**
     * The Spacer and LazyColumn are emitted into the caller's Column, so the Spacer puts a 4 dp
     * gap between the divider and the list.
     */
    @Composable
    fun ExamList(exams: List<Exam2>) {
        Spacer(modifier = Modifier.height(4.dp))
        LazyColumn(
            modifier = Modifier
                .background(color = colorResource(R.color.onboarding_primary_bg_color))
                .padding(top = 4.dp, start = 16.dp, end = 16.dp)
        ) {
            // Each row spans the full width, so a tap anywhere on the row selects the exam.
            items(exams) { exam ->
                Text(
                    text = exam.name,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { listener?.onExamSelected(exam) }
                )
            }
        }
    }

    @Composable
    fun NoSearchFoundScreen(searchQuery: String) {
        // The !! asserts that getFormattedString returns a string; a null result would throw
        // NullPointerException while composing.
        val noResultFound = Utils.getFormattedString(R.string.onboarding_no_result_found, searchQuery)
        Column(
            modifier = Modifier
                .fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(100.dp))
            Image(
                painter = painterResource(id = R.drawable.onboarding_no_search_found_img),
                contentDescription = "Illustration",
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = noResultFound!!,
                fontFamily = appFontFamily(),
                style = TextStyle(
                    color = colorResource(id = R.color.win_banner_title_color),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center
                )
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = stringResource(id = R.string.onboarding_try_diff_search),
                fontFamily = appFontFamily(),
                style = TextStyle(
                    color = colorResource(id = R.color.win_banner_title_color),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
            )
        }
    }

    /**
     * The starting prompt shown with an illustration while the search results state reports empty.
     */
    @Composable
    fun DefaultSearchScreen() {
        Column(
            modifier = Modifier
                .fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(100.dp))
            Image(
                painter = painterResource(id = R.drawable.onboarding_search_exam_img),
                contentDescription = "Illustration",
            )
            Spacer(modifier = Modifier.height(16.dp))
            // widthIn caps the text at 100 dp so it wraps, and minLines = 2 keeps two lines of
            // height even for a short string.
            Text(
                text = stringResource(id = R.string.type_to_search_exam),
                modifier = Modifier
                    .widthIn(max = 100.dp),
                fontFamily = appFontFamily(),
                minLines = 2,
                style = TextStyle(
                    color = colorResource(id = R.color.win_price_banner_des_color),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center
                )
            )
        }
    }

    /**
     * query lives only in this composable; remember keeps it across recompositions but not across
     * a configuration change, and the view model learns of it only through onSearch.
     */
    @Composable
    fun SearchBar(onBackPressed: () -> Unit, onSearch: (String) -> Unit) {
        var query by remember { mutableStateOf("") }
        val focusRequester = FocusRequester()
        val focusManager = LocalFocusManager.current
        val keyboardController = LocalSoftwareKeyboardController.current

        // Focus the search field and open the keyboard on first composition
        LaunchedEffect(Unit) {
            focusRequester.requestFocus()
            keyboardController?.show()
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(id = R.color.onboarding_primary_bg_color)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_back1),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = dimensionResource(id = R.dimen.dp16))
                    .pointerInput(Unit) {
                        // Taps are detected through pointerInput rather than clickable, so the
                        // back arrow gets no click indication.
                        detectTapGestures(onTap = { onBackPressed() })
                    },
                colorFilter = ColorFilter.tint(colorResource(id = R.color.onboarding_back_btn_color))
            )
            Image(
                painter = rememberVectorPainter(ImageVector.vectorResource(id = R.drawable.onboarding_search_icon)),
                contentDescription = "Search",
                modifier = Modifier.padding(start = dimensionResource(id = R.dimen.dp12))
            )
            // onValueChange updates the local text first, then forwards it, so the field shows
            // what was typed even before the view model emits. The IME Search action does no
            // filtering of its own, because results already follow each keystroke; it only clears
            // focus and hides the keyboard.
            OutlinedTextField(
                value = query,
                onValueChange = {
                    query = it
                    onSearch(it)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(focusRequester),
                textStyle = TextStyle(
                    color = colorResource(id = R.color.adda_black),
                    fontSize = 16.sp,
                    fontFamily = appFontFamily()
                ),
                placeholder = { Text(text = stringResource(id = R.string.type_to_search_exam)) },
                trailingIcon = {
                    if(query.isNotEmpty()) {
                        // The clear icon exists only while query is non-empty, so it disappears as
                        // soon as the text is cleared.
                        Icon(
                            imageVector = Icons.Filled.Close,
                            contentDescription = null,
                            modifier = Modifier.clickable {
                                query = ""
                                // Sends the empty string too, so the view model resets its results
                                // together with the visible text.
                                onSearch("")
                            }
                        )
                        }
                },
                keyboardOptions = KeyboardOptions.Default.copy(
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Search
                ),
                keyboardActions = KeyboardActions(onSearch = {
                    focusManager.clearFocus()
                    keyboardController?.hide()
                }),
                singleLine = true,
                maxLines = 1,
                colors = TextFieldDefaults.outlinedTextFieldColors(
                    cursorColor = colorResource(id = R.color.feature_rating_title),
                    focusedBorderColor = Color.Transparent,
                    unfocusedBorderColor = Color.Transparent
                )
            )
        }
    }
}
