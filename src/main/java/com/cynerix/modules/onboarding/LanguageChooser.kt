/*
 * Shows a fragment where the user picks an exam language from a two-column Compose grid and
 * reports the choice to the host activity. onCreate reads the arguments that newInstance stored.
 * Once AppSession has data, loadLanguages fetches the list for the exam, publishes it through
 * LanguageViewModel and binds the host activity as the listener. A tap goes through
 * selectLanguage, which flips isSelected flags, republishes the list, stores the locale under
 * pref_selected_language_locale and calls the listener; that same preference decides which tile
 * the grid highlights. For deeplink launches, a stored pref_selected_language_id is matched
 * against the loaded list and reported without any tap.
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
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel

import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.modules.basecomponent.BaseFragment2
import com.cynerix.modules.exam.model.Language

import session.AppSession

import com.cynerix.utils.appFontFamily

/**
 * Must be created through newInstance, because onCreate reads its arguments with requireArguments,
 * which throws when none were set.
 */
class LanguageChooser : BaseFragment2() {

    private var examId: String?=null
    /**
     * The value 1 makes loadLanguages ask for state-exam languages; any other value asks for the
     * general exam languages.
     */
    private var examType:Int = 0
    /**
     * Set to the host activity in loadLanguages and used with !! in selectLanguage. Tiles only
     * appear after loadLanguages has published a list, so a click cannot come before this is
     * assigned.
     */
    private var listener: OnBoardingLanguageSelectionListener? = null
    private lateinit var langaugeViewModel: LanguageViewModel
    /**
     * The same list object given to the view model in loadLanguages; selectLanguage changes
     * isSelected on its elements by grid position and then republishes a copy.
     */
    private lateinit var languageList: List<Language>
    /**
     * Index of the last tile clicked in this fragment, or -1 before any click; selectLanguage uses
     * it to clear the previous isSelected flag.
     */
    private var selectedPosition = -1
    /**
     * navigateBack compares this with "home", ignoring case, to choose between finishing the
     * activity and a normal back press.
     */
    private var sourceScreen: String? = null
    private lateinit var jetpack: Jetpack
    /**
     * Consumed in loadLanguages once a non-empty stored language id has been handled, so a later
     * load does not report that choice again.
     */
    private var deeplink: Boolean = false


    /**
     * The host activity must implement this; otherwise loadLanguages throws ClassCastException.
     */
    interface OnBoardingLanguageSelectionListener {

        fun onLanguageSelected(language: Language?, examId: String?)

    }

    companion object {
        fun newInstance(
            examId: String?,
            type: Int,
            sourceScreen: String?,
            isDeeplink: Boolean,
        ): LanguageChooser{
            // The keys written here must match the ones onCreate reads back.
            val fragment = LanguageChooser()
            val bundle = Bundle()
            bundle.putInt("in_ex_type", type)
            bundle.putString("in_ex_id", examId)
            bundle.putString("source_screen", sourceScreen)
            bundle.putBoolean("deeplink_type", isDeeplink)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Draws the highlighted tile. Unlike LangTabUi it adds a border, uses 8 percent rounded
     * corners instead of 6, puts a 2dp gap between the two texts and overlays ic_shape at the
     * bottom centre. Clicking it again still runs selectLanguage, so the listener is told again
     * even about a language that is already chosen.
     */
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    private fun ClickedLangTabUi(
        language: Language,
        state: MutableState<Boolean>,
        currentPos: Int,
    ) {
        Card(
            onClick = {
                state.value = true
                selectLanguage(language, currentPos)
            },
            modifier = Modifier
                .padding(dimensionResource(R.dimen.dp8))
                .fillMaxWidth()
                .height(84.dp)
                .border(dimensionResource(R.dimen.dp2), colorResource(R.color.exam_tab_border), RoundedCornerShape(8)),
            shape = RoundedCornerShape(8),
            backgroundColor = colorResource(R.color.tab_bg),
            elevation = 2.dp
        ) {
            Box(contentAlignment = Alignment.Center) {
                Row(
                    modifier = Modifier.align(Alignment.Center),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {
                        // A null greeting is shown as empty text, so the tile keeps its two-line
                        // layout.
                        Text(
                            text = language.greetings ?: "",
                            fontFamily = appFontFamily,
                            maxLines = 1,
                            style = TextStyle(
                                color = colorResource(R.color.state_exam_header),
                                fontSize = 22.sp,
                                fontWeight = FontWeight(500)
                            )
                        )
                        Spacer(modifier = Modifier.height(2.dp))
                        Text(
                            text = language.displayName,
                            fontFamily = appFontFamily,
                            maxLines = 1,
                            style = TextStyle(
                                color = colorResource(R.color.sub_header),
                                fontSize = 14.sp,
                                fontWeight = FontWeight(400)
                            )
                        )
                    }
                }
                Image(
                    painter = painterResource(R.drawable.ic_shape),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(top = dimensionResource(R.dimen.dp6), end = dimensionResource(R.dimen.dp6))
                        .align(Alignment.BottomCenter)
                )
            }
        }
    }

    /**
     * Draws a plain tile while state is false; once a click sets state to true, a composition that
     * reads it draws ClickedLangTabUi for the same language and position.
     */
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun LangTabUi(
        language: Language,
        state: MutableState<Boolean>,
        currentPos: Int,
    ) {
        if(!state.value){
            Card(
                onClick = {
                    state.value = true
                    selectLanguage(language, currentPos)
                },
                modifier = Modifier
                    .padding(dimensionResource(R.dimen.dp8))
                    .fillMaxWidth()
                    .height(84.dp),
                shape = RoundedCornerShape(6),
                backgroundColor = colorResource(R.color.tab_bg),
                elevation = 2.dp
            ) {
                Box(contentAlignment = Alignment.Center) {
                    Row(
                        modifier = Modifier.align(Alignment.Center),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Center
                        ) {
                            Text(
                                text = language.greetings ?: "",
                                fontFamily = appFontFamily,
                                maxLines = 1,
                                style = TextStyle(
                                    color = colorResource(R.color.state_exam_header),
                                    fontSize = 22.sp,
                                    fontWeight = FontWeight(500)
                                )
                            )
                            Text(
                                text = language.displayName,
                                fontFamily = appFontFamily,
                                maxLines = 1,
                                style = TextStyle(
                                    color = colorResource(R.color.sub_header),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight(400)
                                )
                            )
                        }
                    }
                }
            }
        }else{
            ClickedLangTabUi(language, state, currentPos)
        }
    }

    /**
     * Lays out two tiles per row. Which variant each item uses depends on the locale stored under
     * pref_selected_language_locale, read from MainApp each time the item composes. selectLanguage
     * writes that key in the same click handler that republishes the list. So if position 2 was
     * highlighted and position 5 is clicked, the recomposed grid draws 5 highlighted and 2 plain.
     */
    @Composable
    fun gridLazyColumn(list: List<Language>) {
        LazyVerticalGrid(
            GridCells.Fixed(2),
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(R.dimen.dp8),
                    end = dimensionResource(R.dimen.dp8),
                    top = dimensionResource(R.dimen.dp8)
                ),
        ) {
            items(list.size) { position ->
                val selectedStateHolder = mutableStateOf(false)
                val language = list[position]
                if (language != null) {
                    if(language.locale != MainApp.getInstance().getString("pref_selected_language_locale", "")) {
                        LangTabUi(
                            language,
                            selectedStateHolder,
                            position
                        )
                    }else{
                        ClickedLangTabUi(
                            language,
                            selectedStateHolder,
                            position
                        )
                    }
                }
            }
        }
    }

    /**
     * The top row holds the back arrow and title block on the left and an illustration on the
     * right. The grid below reads langaugeViewModel.languages, so every assignment to that
     * property recomposes this screen.
     */
    @Composable
    private fun LanguageChooserScreen(){
        Column(modifier = Modifier
            .background(colorResource(R.color.screen_bg))) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column {
                    Image(
                        painter = painterResource(R.drawable.ic_back1),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(
                                start = dimensionResource(R.dimen.dp16),
                                top = dimensionResource(R.dimen.dp16)
                            )
                            .pointerInput(Unit) {
                                // Keyed on Unit, so the tap detector is not restarted on
                                // recomposition; a tap runs navigateBack.
                                detectTapGestures(onTap = { navigateBack() })
                            },
                        colorFilter = ColorFilter.tint(colorResource(R.color.state_exam_header))
                    )
                    // Passes the title and subtitle as string resource ids to the helper created
                    // in onCreate.
                    jetpack.examHeader(
                        modifier = Modifier
                            .padding(
                                start = dimensionResource(R.dimen.dp16),
                                top = dimensionResource(R.dimen.dp15)
                            )
                        ,R.string.choose_your_lang,
                        subTitle = R.string.you_can_switch_between_Language_later_as_well,
                        null
                    )
                }
                Image(
                    painter = painterResource(R.drawable.ic_language_onboarding),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(
                            top = 16.dp,
                            end = 16.dp
                        )
                )
            }
            gridLazyColumn(langaugeViewModel.languages)
        }
    }

    /**
     * The inflated layout must contain the ComposeView with id langaugaComposeView, which
     * onViewCreated looks up.
     */
    override val layoutId: Int
        get() = R.layout.fragment_onboarding_choose_language

    /**
     * Loads at once when AppSession already holds data; otherwise it waits for onResposneData to
     * emit true. The observer uses the view lifecycle, so it is removed when the view is
     * destroyed. Each further true emission runs loadLanguages again and republishes the list.
     */
    override fun setupViews(rootView: View, savedInstanceState: Bundle?) {
        if(AppSession.getInstance().isDataLoaded()) loadLanguages()
        else AppSession.getInstance().onResposneData.observe(viewLifecycleOwner) { loading
            -> if(loading) loadLanguages()
        }
    }

    /**
     * Sets every lateinit field that setupViews, the Compose content and loadLanguages use, so
     * none of those may run before this method. It also sets the activity window background to the
     * onboarding colour.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        examId = requireArguments().getString("in_ex_id")
        examType = requireArguments().getInt("in_ex_type")
        sourceScreen = requireArguments().getString("source_screen")
        deeplink = requireArguments().getBoolean("deeplink_type")
        languageList = emptyList()
        jetpack = Jetpack()
        // Built directly rather than through a ViewModelProvider, so each fragment instance gets
        // its own, and it does not outlive the fragment object.
        langaugeViewModel = LanguageViewModel()
        requireActivity().window.setBackgroundDrawableResource(R.color.onboarding_bg)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The Compose tree shows an empty grid until loadLanguages assigns a list to the view
        // model.
        view.findViewById<ComposeView>(R.id.langaugaComposeView).setContent {
            LanguageChooserScreen()
        }
    }

    /**
     * Picks the language source by examType and requires a non-null list. Publishing the list to
     * the view model recomposes the grid. Keeping the same list in languageList lets
     * selectLanguage index it with the grid's positions.
     */
    private fun loadLanguages(){
        val list: List<Language> = if(examType == 1){
            AppSession.getInstance().getStateExamLanguages(examId)!!
        }else{
            AppSession.getInstance().getExamLanguages(examId)!!
        }
        langaugeViewModel.languages = list
        languageList = list
        // A host that does not implement the listener interface fails here, when languages load,
        // rather than on the first tap.
        if (getBaseActivity() !is OnBoardingLanguageSelectionListener) {
            throw ClassCastException("${getBaseActivity()} must implement OnLanguageSelectionListener.")
        }
        val currentSelectedLang: String

        listener = (getBaseActivity() as OnBoardingLanguageSelectionListener)
        // When a language in the list has an id equal to the stored id, the first such match has
        // its locale stored, which makes the grid highlight it. It is then reported to the
        // listener as if tapped. With no match, the stored id is cleared so the next deeplink load
        // does not look for it again.
        if (deeplink) {
            currentSelectedLang = MainApp.getInstance().getString("pref_selected_language_id", "")
            if(currentSelectedLang.isNotEmpty()) {
                val matches = ArrayList<Language>()
                for (language in list) {
                    if (language.id == MainApp.getInstance().getString(
                            "pref_selected_language_id", null
                        )
                    ) matches.add(language)
                }
                if(matches.isNotEmpty()) {
                    MainApp.getInstance().putString(
                        "pref_selected_language_locale",
                        matches[0].locale
                    )
                    listener?.onLanguageSelected(
                        matches[0],
                        examId
                    )
                }else{
                    MainApp.getInstance().putString("pref_selected_language_id", "")
                }
                // Only reached when the stored id was non-empty; with an empty id the flag stays
                // true and the check repeats on the next load.
                deeplink = false
            }
        }
    }

    /**
     * Coming from home, the whole activity is finished; otherwise the activity handles a normal
     * back press.
     */
    private fun navigateBack() {
        if(sourceScreen!=null && sourceScreen.equals("home", ignoreCase = true)){
            requireActivity().finish()
        }else{
            requireActivity().onBackPressed()
        }

    }

    /**
     * Example: a first click on position 3 clears nothing because selectedPosition is -1, marks
     * element 3 selected and records 3. A later click on position 0 unmarks element 3, marks
     * element 0 and records 0.
     */
    private fun selectLanguage(language: Language, position: Int) {
        // mark the previous current as not selected
        if (selectedPosition != -1) {
            languageList[selectedPosition].isSelected = false
        }

        // mark the currently clicked language as selected
        if(position>=0){
            languageList[position].isSelected = true
        }
        selectedPosition = position
        // Assigns a fresh copy. Because languages uses neverEqualPolicy, any assignment counts as
        // a change and recomposes the grid.
        langaugeViewModel.languages = languageList.toList()

        // Written before the listener is called; the grid reads this key on recomposition to
        // decide which tile to highlight.
        MainApp.getInstance().putString("pref_selected_language_locale", language.locale)
        listener!!.onLanguageSelected(language, examId)
    }

    class LanguageViewModel : ViewModel(){
        /**
         * neverEqualPolicy makes every write notify readers, even when the new list holds the same
         * Language objects as the old one. selectLanguage relies on this, because it only toggles
         * flags on those objects and then assigns a copy.
         */
        var languages by mutableStateOf(listOf<Language>(), neverEqualPolicy())
    }

}
