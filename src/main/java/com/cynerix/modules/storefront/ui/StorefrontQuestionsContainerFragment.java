/*
 * Runs a timed test in a ViewPager with one page per question, and also replays a finished test
 * read-only when the "in_q_is_res" argument is true. onCreate loads the quiz record, its question
 * list and the test metadata. onBindView then loads or creates the saved UserChoiceData off the UI
 * thread, and only after that does setupViews build the pager, the navigation buttons, the
 * question chooser drawer and the countdown. When the metadata has sections, questions are grouped
 * by subject and only the current section's list (sectionQuestions) feeds the pager; sectionOffset
 * gives the overall index of that list's first question. Page changes, option clicks and review
 * marks all write into the shared choice map keyed by numeric question map id. Pausing or
 * finishing serializes that map to the local database, and pausing also sends it to the server.
 */
package com.cynerix.modules.storefront.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cynerix.analytics.AnalyticsHelper;
import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.app.UserData;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.modules.quiz.CountDownController;
import com.cynerix.modules.quiz.QuestionList;
import com.cynerix.modules.quiz.UserChoiceData;
import com.cynerix.modules.storefront.model.StorefrontQuestionChooser;
import com.cynerix.modules.storefront.model.StorefrontQuestionList;
import com.cynerix.modules.storefront.model.StorefrontQuizData;
import com.cynerix.modules.storefront.utils.StorefrontHelper;
import com.cynerix.modules.storefront.utils.UserChoiceDataConvertor;
import com.cynerix.utils.CPHandlerUtils;
import com.cynerix.utils.Logger;
import com.cynerix.utils.PubSub;
import com.cynerix.utils.Utils;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;

public class StorefrontQuestionsContainerFragment extends BaseFragment implements View.OnClickListener, CountDownController.CountDownListener, StorefrontQuestionChooser.OnSectionClickListener, StorefrontQuestionChooser.QuestionClickListener, StorefrontSingleQuestionFragment.OptionClickListener, PubSub.Listener {

    /**
     * Event names handed to the app's PubSub in onDestroy so this fragment stops receiving them;
     * onEventReceived acts only on the first.
     */
    private String[] subscribedEvents = {"package_quiz_list_inserted", "quiz_user_choice_updated"};
    private ViewPager viewPager;
    private QuestionPagerAdapter pagerAdapter;
    private TextView markReviewButton;
    private TextView saveNextButton;
    /**
     * Timer for the whole test or for the current section. startSection replaces it, and lifecycle
     * and dialog handlers pause, play or stop it.
     */
    private CountDownController countDown;
    private StorefrontQuizData quizData;
    private ArrayList<QuestionList.QuestionData> questions; // Question for whole package data
    private ArrayList<QuestionList.QuestionData> sectionQuestions;  // Question Data for particular section is stored here
    /**
     * Saved progress: last question, last section, time left, finished flag and the per-question
     * choice map. The background task in onBindView fills it, so it is null until setupViews runs.
     */
    private UserChoiceData userChoice;
    private UserData.StorefrontTestMetadata testMetadata;
    private DrawerLayout drawerLayout;
    /**
     * True when a finished test is replayed; every write into the choice map is skipped in that
     * mode.
     */
    private boolean resultMode;
    private View bookmarkView;
    private TextView bookmarkText;
    private TextView questionNumberText;
    /**
     * Makes onTimerPause and onTimerFinished persist state and close the screen only once;
     * onResume clears it.
     */
    boolean quizEnded;
    /**
     * Set by dialog buttons so that the next onSectionClick or persistUserChoice skips
     * recordTimeSpent once and then clears the flag, because onTimeOut has already recorded that
     * time.
     */
    boolean skipTimeRecord;
    private StorefrontQuestionChooser questionChooser;
    /**
     * Page shown after setup: 0 in result mode, the saved last question in a live test.
     */
    private int startIndex;
    /**
     * Questions per subject, compared without case. It is null when the metadata has no sections
     * or in result mode.
     */
    private TreeMap<String, ArrayList<QuestionList.QuestionData>> questionsBySubject;
    /**
     * Index into testMetadata.getSections(); stays 0 for tests without sections.
     */
    private int currentSection = 0;
    /**
     * Number of questions in all sections before the current one. For example, with sections of
     * 25, 30 and 20 questions and currentSection 2, it is 55.
     */
    private int sectionOffset;
    /**
     * Page whose visit time is still open; the time spent on it is recorded when the pager leaves
     * it.
     */
    private int lastPage;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_questions;
    }

    /**
     * The progress bar stays up while the saved choice is loaded in the background; setupViews
     * runs in onPostExecute, on the UI thread, because it touches views. root is captured here so
     * the callback uses the same view.
     */
    @Override
    protected void onBindView(final View view, Bundle savedInstanceState) {
        final View root = getView();
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Reuses a choice this instance already holds; otherwise reads the saved one for
                // the quiz's child, mapping and package ids.
                if (userChoice == null) {
                    userChoice = ContentDatabase.getInstance().getUserChoiceDataFromDB(quizData.getChildId(), quizData.getMappingId(), quizData.getPackageId());
                }

                // No saved state means a fresh attempt with an empty UserChoiceData.
                if (userChoice == null) {
                    userChoice = new UserChoiceData();
                }

                // Builds the choice map from the full question list through the convertor when the
                // loaded or new choice has none, so later code can always call
                // getStorefrontChoiceMap() without a null check.
                if (null == userChoice.getStorefrontChoiceMap()) {
                    TreeMap<Long, UserChoiceData.StorefrontChoice> choiceMap = new TreeMap<>();
                    UserChoiceDataConvertor.initStorefrontIdChoiceMap(choiceMap, questions);
                    userChoice.setStorefrontChoiceMap(choiceMap);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                setupViews(root);
            }
        }.execute();
    }

    private void setupViews(View view) {
        // getArguments() must be non-null here. In result mode, startIndex stays 0 and
        // questionsBySubject stays null.
        resultMode = getArguments().getBoolean("in_q_is_res", false);
        if (!resultMode) {
            // A live test resumes at the saved page index, which counts within the saved section,
            // not across the whole test.
            startIndex = userChoice.getLastq();
            groupQuestionsBySubject();
        }
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        markReviewButton = (TextView) view.findViewById(R.id.mark_for_review);
        saveNextButton = (TextView) view.findViewById(R.id.savenext);
        // The child fragment manager ties the question pages to this fragment's lifecycle.
        pagerAdapter = new QuestionPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // In result mode the mark-for-review button becomes a Previous button, the timer strip is
        // hidden, and the bookmark and share controls are wired up.
        if (resultMode) {
            view.findViewById(R.id.question_result_header).setVisibility(View.VISIBLE);
            view.findViewById(R.id.count_down_strip).setVisibility(View.GONE);
            markReviewButton.setText(R.string.previous);
            markReviewButton.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(R.drawable.next_button));
            markReviewButton.setTextColor(getApplicationContext().getResources().getColor(android.R.color.white));
            markReviewButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chevron_left_white, 0, 0, 0);
            saveNextButton.setText(Utils.getString(R.string.next));

            // Set actions for bookmark and askfriend
            bookmarkView = view.findViewById(R.id.bookmarkll);
            bookmarkView.setOnClickListener(this);
            bookmarkText = (TextView) bookmarkView.findViewById(R.id.bookmarktv);
            questionNumberText = (TextView) view.findViewById(R.id.qc_question_number);
            // startIndex is 0 here, so the header shows the first question.
            updateQuestionHeader(startIndex);
            view.findViewById(R.id.askfriendll).setOnClickListener(this);
        } else {
            // When resuming a sectional test whose current section has already ended and sections
            // cannot be switched freely, ask whether to pause or move on to the next section.
            if (null != testMetadata.getSections()) {
                // Restores the section the user was in when the test was last saved.
                currentSection = userChoice.getLastSection();
                // show the dialog
                if (!StorefrontHelper.isSectionMovable(testMetadata) && userChoice.getLastFinishedSection() == currentSection) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getFragmentActivity(), R.style.AlertDialog);
                    builder.setCancelable(false);
                    builder.setTitle(Utils.getString(R.string.resume_test));
                    builder.setMessage(Utils.getString(R.string.resume_test_dialog_message));
                    builder.setNegativeButton(Utils.getString(R.string.pause_test), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Finishing the activity goes through onPause and onTimerPause into
                            // persistUserChoice, and the flag makes that save skip adding time for
                            // the current page.
                            skipTimeRecord = true;
                            getFragmentActivity().finish();
                        }
                    }).setPositiveButton(Utils.getString(R.string.next), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            skipTimeRecord = true;
                            // onSectionClick clears the flag and starts the following section at
                            // its first page.
                            onSectionClick(currentSection + 1);
                        }
                    });
                    showDialogSafely(builder);
                }
            }

            // With defaultCurrItem true, the saved page is restored. When the saved section is
            // already marked finished, no new timer is started, because the dialog above decides
            // what happens next.
            startSection(currentSection, true);

            // Moves the pager to the saved page index within the section just started.
            viewPager.setCurrentItem(userChoice.getLastq());
            view.findViewById(R.id.question_result_header).setVisibility(View.GONE);
            view.findViewById(R.id.finish).setOnClickListener(this);
        }

        markReviewButton.setOnClickListener(this);
        saveNextButton.setOnClickListener(this);

        drawerLayout = (DrawerLayout) view.findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Created after startSection so that currentSection and sectionOffset hold their final
        // values; during that first startSection call questionChooser was still null, so
        // updateSection was skipped.
        questionChooser = new StorefrontQuestionChooser(resultMode, quizData, view, questions, questionsBySubject, userChoice, testMetadata, this, currentSection, sectionOffset, this);

        // Registered after startSection has placed the pager. That initial move does not record
        // time through the listener, because startSection stamps the starting page itself.
        viewPager.addOnPageChangeListener(pageChangeListener);

        // We need to update navigation buttons even after setup
        int initialIndex = 0;
        if (!resultMode) {
            // A live test starts from the saved page; result mode starts from 0.
            initialIndex = userChoice.getLastq();
        }
        updateNavigationButtons(initialIndex);

        viewPager.setCurrentItem(startIndex);
        // Logs a detail-page view once setup is complete.
        trackDetailView();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {

        }

        // Records the time spent on the page being left, using its visit stamp, then stamps the
        // new page and makes it lastPage. For example, a page stamped at t=10,000 ms and left at
        // t=55,000 ms gains 45,000 ms of timeTaken.
        @Override
        public void onPageSelected(int position) {
            // The header views are bound only in result mode.
            if (resultMode) {
                updateQuestionHeader(position);
            }
            updateNavigationButtons(position);
            recordTimeSpent(lastPage);
            markVisited(position);
            lastPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Reads the bookmark state of the page's question from the database, sets the icon, and stores
     * the boolean in the view's tag for the bookmark click handler. For index 2 of a 20-question
     * list, the text reads "3 / 20".
     */
    private void updateQuestionHeader(int currentItem) {
        String questionMapId = sectionQuestions.get(currentItem).getId();
        boolean isBookmarked = ContentDatabase.getInstance().isBookmarked(questionMapId);
        if (isBookmarked) {
            bookmarkText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmarked, 0, 0, 0);
        } else {
            bookmarkText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_border, 0, 0, 0);
        }
        bookmarkView.setTag(isBookmarked);
        questionNumberText.setText((currentItem + 1) + " / " + sectionQuestions.size());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startIndex = 0;
        if (null != getArguments()) {
            String quizChildId = getArguments().getString("INTENT_QUIZ_CHILD_ID");
            String mappingId = getArguments().getString("INTENT_QUIZ_MAPPING_ID");
            String packageId = getArguments().getString("INTENT_PACKAGE_ID");
            quizData = ContentDatabase.getInstance().getStorefrontQuizData(quizChildId, mappingId, packageId);
            // The question file and the test metadata file are both found by the quiz's mapping
            // id.
            StorefrontQuestionList qlist = StorefrontHelper.getQuestionMetadataFromFile(quizData.getMappingId());
            questions = Utils.getDecipherList(qlist.getQuestionList());
            // Until a section is started, the pager source is the whole list.
            sectionQuestions = questions;
            testMetadata = StorefrontHelper.getTestMetadataFromFile(quizData.getMappingId());
        }

        // Needed so the drawer and report menu items reach onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    /**
     * Sends the quiz id and title as parameters of a quiz detail page view event.
     */
    private void trackDetailView() {
        HashMap<String, String> params = new HashMap<>();
        params.put(Utils.getString(R.string.AEP_Quiz_ID), quizData.getChildId());
        params.put(Utils.getString(R.string.AEP_Quiz_Name), quizData.getTitle());
        AnalyticsHelper.logView(R.string.ASN_Quiz_Detail_Page, params);
    }

    /**
     * Starts the given section at its first page, with the timer rules in startSection.
     */
    private void goToSection(int section) {
        startSection(section, false);
    }


    /**
     * Adds up the question counts of the sections before currentSection, looking each one up by
     * its section subject. Every earlier section's subject must exist in questionsBySubject, or
     * get returns null.
     */
    private void countQuestionsBeforeSection() {
        sectionOffset = 0;
        UserData.StorefrontTestMetadata.Section[] sections = testMetadata.getSections();
        if (sections != null) {
            for (int i = 0; i < sections.length; i++) {
                if (i == currentSection) {
                    // stop before the current section
                    break;
                }
                // The lookup ignores case because questionsBySubject uses CASE_INSENSITIVE_ORDER.
                String subject = StorefrontHelper.getSecSubject(sections[i]);
                sectionOffset = sectionOffset + questionsBySubject.get(subject).size();
            }
        }
    }

    /**
     * Switches the pager to a section's questions and sets the action bar title and subtitle, the
     * chooser highlight, the first visited page and the timer. defaultCurrItem true resumes at the
     * saved page; false starts at page 0. Without sections it just reloads the whole list.
     */
    private void startSection(int section, boolean defaultCurrItem) {
        currentSection = section;
        countQuestionsBeforeSection();
        // set time, start the timer and update the question choser to have this current question highlighted.
        boolean resetTimer = true;
        // Starts from the time left saved earlier; onSectionClick stores the running timer's
        // remaining seconds there before coming here.
        int duration = userChoice.getTimeleft();


        if (null != testMetadata.getSections()) {
            // Moving past the last section ends the test as if the timer had run out.
            if (section >= testMetadata.getSections().length) {
                // when the section have last moved from the last section
                onTimerFinished();
                return;
            }

            UserData.StorefrontTestMetadata.Section currSection = testMetadata.getSections()[currentSection];
            // From here on the pager, the navigation buttons and the time records all index into
            // this section's list.
            sectionQuestions = questionsBySubject.get(StorefrontHelper.getSecSubject(currSection));
            AppCompatActivity activity = (AppCompatActivity) getFragmentActivity();
            activity.getSupportActionBar().setTitle(StorefrontHelper.getSubjectName(currSection));
            // Shows the section position, for example 2 of 3 when section is 1 and there are three
            // sections.
            activity.getSupportActionBar().setSubtitle(Utils.getString(R.string.quiz_header_section_counts, section + 1, testMetadata.getSections().length));
            findViewById(R.id.question_result_header).setVisibility(View.GONE);

            // when sections cannot be switched freely, a new section or an exhausted timer gets the section's own time
            if (!StorefrontHelper.isSectionMovable(testMetadata)) {
                // Example: saved last section 0, now entering section 1, gives the section's own
                // time; resuming section 1 with 120 s left keeps 120. With freely movable
                // sections, the remaining time simply carries over.
                if (userChoice.getLastSection() != currentSection || duration == 0) {
                    // new section
                    duration = currSection.getSecTime();
                }
            }
            // A timer is skipped only when resuming into a section already marked finished; every
            // other call restarts it.
            resetTimer = !(defaultCurrItem && userChoice.getLastFinishedSection() == currentSection);

            // It is null on the first call from setupViews, which creates the chooser afterwards
            // with these values.
            if (questionChooser != null) {
                questionChooser.updateSection(currentSection, sectionOffset);
            }
        } else {
            sectionQuestions = questions;
        }

        // Stamps the starting page as visited and aligns lastPage with it, so the next page change
        // records time from this moment.
        markVisited(defaultCurrItem ? userChoice.getLastq() : 0);
        lastPage = defaultCurrItem ? userChoice.getLastq() : 0;

        // getItemPosition returns POSITION_NONE, so this rebuilds every page fragment from the new
        // sectionQuestions.
        pagerAdapter.refresh();
        viewPager.setCurrentItem(defaultCurrItem ? userChoice.getLastq() : 0);

        if (resetTimer) {
            // Zero means no saved or section time, so the test's total time is used; a fresh test
            // without sections always takes this path.
            if (0 == duration) {
                duration = testMetadata.getTime();
            }
            if (null != countDown) {
                // Ends the previous timer before it is replaced.
                countDown.finish(false);
            }
            countDown = new CountDownController(getView(), this, duration);
            countDown.start();
        }
        // Uses the pager's actual page so the button labels match what is shown.
        updateNavigationButtons(viewPager.getCurrentItem());
    }

    /**
     * Runs only for sectioned tests and keeps question order inside each subject. Questions with a
     * null subject are left out of every section. Case-insensitive keys put "Physics" and
     * "physics" into one list.
     */
    private void groupQuestionsBySubject() {
        if (testMetadata.getSections() != null) {
            questionsBySubject = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (QuestionList.QuestionData data : questions) {
                String subject = data.getSubject();
                if (null != subject) {
                    ArrayList<QuestionList.QuestionData> qList = questionsBySubject.get(subject);
                    if (null == qList) {
                        qList = new ArrayList<>();
                        questionsBySubject.put(subject, qList);
                    }
                    qList.add(data);
                }
            }
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // fragment_question_container
        inflater.inflate(R.menu.fragment_question_container, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int id = item.getItemId();

        if ((id == R.id.drawerOpener) && (drawerLayout != null)) {
            View rightDrawer = getView().findViewById(R.id.question_chooser);
            if (drawerLayout.isDrawerOpen(rightDrawer)) {
                drawerLayout.closeDrawers();
            } else {
                drawerLayout.openDrawer(getView().findViewById(R.id.question_chooser));
            }
            handled = true;
        }
        if (id == R.id.action_report_content) {
            showReportDialog();
        }
        return handled || super.onOptionsItemSelected(item);
    }

    /**
     * Same handling keyed by a plain item id; it returns true only for the drawer opener.
     */
    public boolean onOptionsItemSelected(int menuItem) {
        boolean handled = false;


        if ((menuItem == R.id.drawerOpener) && (drawerLayout != null)) {
            View rightDrawer = getView().findViewById(R.id.question_chooser);
            if (drawerLayout.isDrawerOpen(rightDrawer)) {
                drawerLayout.closeDrawers();
            } else {
                drawerLayout.openDrawer(getView().findViewById(R.id.question_chooser));
            }
            handled = true;
        }
        if (menuItem == R.id.action_report_content) {
            showReportDialog();
        }
        return handled || false;
    }

    /**
     * Shows a multi-choice list of report reasons. The set of checked indexes lives only as long
     * as this dialog, and Next joins the chosen labels into the report mail.
     */
    private void showReportDialog() {
        Activity activity = getFragmentActivity();

        if (null != activity) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialog);

            builder.setTitle(R.string.report_quiz_dailog_title);
            // Kept in step by the multi-choice listener, which adds an index on check and removes
            // it on uncheck.
            final HashSet<Integer> selectedOptions = new HashSet<Integer>();
            final String[] options = activity.getResources().getStringArray(R.array.quiz_reporting_dialog_list);

            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.setPositiveButton(R.string.next, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    StringBuilder strb = new StringBuilder();
                    // Joins labels in array order, not click order, each followed by ", ". For
                    // example, checking indexes 2 and 0 gives "A, C, " for labels A, B and C.
                    for (int i = 0; i < options.length; i++) {
                        if (selectedOptions.contains(i)) {
                            strb.append(options[i]);
                            strb.append(", ");
                        }
                    }
                    sendReportEmail(strb.toString());
                }
            });
            builder.setMultiChoiceItems(options, null, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    if (isChecked) {
                        selectedOptions.add(which);
                    } else {
                        selectedOptions.remove(which);
                    }
                }
            });
            builder.show();
        }
    }


    /**
     * Builds a plain-text body with package, quiz id and name, question id and chosen reasons, and
     * attaches a screenshot of the current page fragment. It only runs once the pager and adapter
     * exist.
     */
    private void sendReportEmail(String options) {
        try {

            if ((viewPager != null) && (pagerAdapter != null)) {
                int position = viewPager.getCurrentItem();
                // The fragment comes from the adapter's weak references for the current position.
                StorefrontSingleQuestionFragment fragment = ((StorefrontSingleQuestionFragment) pagerAdapter.getFragmentAt(position));

                StringBuilder strb = new StringBuilder();
                if (null != quizData) {
                    strb.append("Package : ").append(quizData.getPackageId()).append("\n");
                }

                strb.append("Quiz Id : ").append(quizData.getChildId()).append("\n");
                strb.append("Quiz Name : ").append(quizData.getTitle()).append("\n");

                // Indexed in sectionQuestions because pager positions count within the current
                // section.
                QuestionList.QuestionData data = sectionQuestions.get(position);

                if (null != data) {
                    strb.append("Question Id :").append(data.getId()).append("\n");
                }

                if (!TextUtils.isEmpty(options)) {
                    strb.append("Options selected while reporting Quiz : ").append(options).append("\n");
                }

                strb.append("\n");
                strb.append("Add Remarks : ");
                // Without a page fragment there is no screenshot, so the user gets an error toast
                // instead of a mail.
                if (fragment != null) {
                    Bitmap bmp = fragment.getQuestionScreenShot();
                    Utils.sendEmail(getFragmentActivity(), Utils.getString(R.string.report_content), "reports@mail.example", "Report Content for ExampleApp : Quiz", strb.toString(), bmp);
                } else {
                    Toast.makeText(getFragmentActivity(), "Error Occurred", Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            // Any failure while building or sending the report is logged as a crash and shown as a
            // toast, not rethrown.
            AnalyticsHelper.logCrash("Error in Report Content :Quiz");
            Utils.showToast(getFragmentActivity(), null, "Error in Report Content");
        }
    }

    /**
     * Closes the chooser drawer only when it is open. It does nothing when the view or the drawer
     * is absent.
     */
    public void closeDrawer() {
        if (getView() != null) {
            View rightDrawer = getView().findViewById(R.id.question_chooser);

            if ((drawerLayout != null) && (rightDrawer != null)) {
                if (drawerLayout.isDrawerOpen(rightDrawer)) {
                    drawerLayout.closeDrawers();
                }
            }
        }
    }

    /**
     * Decides whether index is the last question of the whole test. For sections of 10, 10 and 10
     * (30 in all), index 9 in section 0 gives false, while index 9 in section 2 gives true.
     * Without sections, sectionQuestions is questions, so only lastOverall matters and
     * getSections() is never read.
     */
    boolean isLastQuestion(int index) {
        boolean lastInSection = (index == sectionQuestions.size() - 1);
        boolean lastOverall = (index == questions.size() - 1);
        return (lastInSection && !lastOverall) ? (currentSection + 1 == testMetadata.getSections().length) : lastOverall;
    }

    /**
     * Sets visibility and labels of the two bottom buttons for the given page. In a live test it
     * also makes sure the page's question has a choice entry.
     */
    private void updateNavigationButtons(int index) {
        int visibility = View.VISIBLE;
        boolean lastQuestion = false;
        // Checked first, so on a one-question list index 0 counts as first: Previous is hidden and
        // Next stays visible.
        if (index == 0) {
            visibility = View.INVISIBLE;
        } else if (index == sectionQuestions.size() - 1) {
            lastQuestion = true;
        }
        if (resultMode) {
            markReviewButton.setVisibility(visibility);
            if (lastQuestion) {
                // Invisible rather than gone, so that the previous button keeps its position.
                saveNextButton.setVisibility(View.INVISIBLE);
            } else {
                saveNextButton.setVisibility(View.VISIBLE);
                saveNextButton.setText(R.string.next);
            }
            markReviewButton.setVisibility(visibility);
        } else {
            // The last question of the test shows Finish and plain Mark for review; every other
            // page shows Next and Mark for review and next.
            if (isLastQuestion(index)) {
                saveNextButton.setText(R.string.finish);
                markReviewButton.setText(R.string.mark_for_review);
            } else {

                saveNextButton.setText(R.string.next);
                markReviewButton.setText(R.string.mark_for_review_and_next);
            }
            // Question map ids must parse as long, because the choice map is keyed by Long. A
            // missing entry gets option 0 and the chooser is refreshed.
            Long questionMapId = Long.valueOf(sectionQuestions.get(index).getQuestionMapId());
            UserChoiceData.StorefrontChoice choice = userChoice.getStorefrontChoiceMap().get(questionMapId);
            if (null == choice) {
                choice = new UserChoiceData.StorefrontChoice();
                choice.option = 0;
                userChoice.getStorefrontChoiceMap().put(questionMapId, choice);
                if (questionChooser != null) {
                    questionChooser.markDataSetChanged();
                }
            }
        }

        // In debug builds the current question's id is appended to the button label.
        if (AppConfig.getInstance().isDebug()) {
            String questionId = sectionQuestions.get(index).getId();
            saveNextButton.setText(saveNextButton.getText() + " " + questionId);
        } else {
            saveNextButton.setText(saveNextButton.getText());
        }
    }


    /**
     * Saves progress: it stores the timer's remaining seconds and stops it, saves the current page
     * and section, and records time on the current page unless skipTimeRecord is set. The choice
     * is then serialized and written to the database, and sent to the server when persistOnServer
     * is true. Time is recorded before the runnable serializes the map, so it is included.
     */
    private void persistUserChoice(final boolean persistOnServer) {
        Logger.d("test_sf_state", "inside API, persistUserChoice");
        if (null != countDown) {
            int timeLeft = countDown.getRemainingSeconds();
            countDown.stop();
            userChoice.setTimeleft(timeLeft);
        }
        // This is the page within the current section, which setupViews restores with
        // setCurrentItem.
        int pos = viewPager.getCurrentItem();
        userChoice.setLastq(pos);
        userChoice.setLastSection(currentSection);
        if (!skipTimeRecord) {
            recordTimeSpent(pos);
        } else {
            skipTimeRecord = false; // reset
        }
        // Only a test that is not finished is reported as paused.
        if (userChoice.getIsFinished() == false) {
            Toast.makeText(getFragmentActivity(), R.string.test_paused, Toast.LENGTH_LONG).show();
        }
        CPHandlerUtils.getInstance().postRunnable(new Runnable() {
            @Override
            public void run() {
                // Serialized inside the posted runnable, so it captures the choice as it stands
                // when the runnable runs.
                String gsonStr = StorefrontHelper.generateSerializedChoiceList(userChoice).toString();
                Logger.d("test_sf_submit", "in persist API, adding state in client DB -> " + gsonStr);
                Logger.d("test_sf_state", "update DB before making server call  -> " + gsonStr);
                ContentDatabase.getInstance().saveUserChoiceInDB(quizData, gsonStr, !persistOnServer);
                if (persistOnServer) {
                    StorefrontHelper.sendQuizStateToServer(getFragmentActivity(), quizData, userChoice, gsonStr);
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        // Any pause of a live, set-up test saves the state to the server and closes the screen
        // through onTimerPause; a null viewPager means setupViews has not run yet.
        super.onPause();
        Logger.d("test_sf_state", "Quiz paused");
        if (null != viewPager) { // This is to stop the test if user presses the home button
            onTimerPause();
        }
        if (null != countDown) {
            countDown.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        quizEnded = false;
        skipTimeRecord = false;
        if (null != pagerAdapter) {
            pagerAdapter.notifyDataSetChanged();
        }
        if (null != countDown) {
            if (!countDown.isRunning()) {
                countDown.play();
            }
        }
    }

    @Override
    public void onTimerPause() {
        Logger.d("test_sf_state", "onTimerPause, alreadypaused " + quizEnded);
        if (!resultMode && !quizEnded) {
            quizEnded = true;
            persistUserChoice(true);
            getActivity().finish();
        }
    }

    @Override
    public void onTimerFinished() {
        if (!quizEnded) {
            quizEnded = true;
            userChoice.setIsFinished(true);

            Logger.d("test_sf_state", "Quiz finished");
            persistUserChoice(false);
            CPHandlerUtils.getInstance().postRunnable(new Runnable() {
                @Override
                public void run() {
                    ContentDatabase.getInstance().updateStorefrontQuizStatus(quizData.getMappingId(), quizData.getPackageId(), "COMPLETED");
                }
            });
            Intent intent = new Intent(getActivity(), StorefrontQuizResultActivity.class);
            intent.putExtra("INTENT_QUIZ_CHILD_ID", quizData.getChildId());
            intent.putExtra("INTENT_QUIZ_MAPPING_ID", quizData.getMappingId());
            intent.putExtra("INTENT_PACKAGE_ID", quizData.getPackageId());
            startActivity(intent);
            getFragmentActivity().finish();
        }
    }

    @Override
    public void onTimeOut() {
        userChoice.setLastFinishedSection(currentSection);

        // when there are section and not dynamic
        if (null != testMetadata.getSections() && currentSection + 1 < testMetadata.getSections().length && !StorefrontHelper.isSectionMovable(testMetadata)) {
            // Time is recorded here, which is why both dialog buttons set skipTimeRecord: it stops
            // the follow-up save or section switch from adding the same time again.
            recordTimeSpent(lastPage);
            AlertDialog.Builder builder = new AlertDialog.Builder(getFragmentActivity(), R.style.AlertDialog);
            builder.setCancelable(false);
            builder.setTitle(Utils.getString(R.string.section_time_ended));
            builder.setMessage(Utils.getString(R.string.section_time_ended_dialog_message));
            builder.setNegativeButton(Utils.getString(R.string.pause_test), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    skipTimeRecord = true;
                    getFragmentActivity().finish();
                }
            }).setPositiveButton(Utils.getString(R.string.next), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    skipTimeRecord = true;
                    onSectionClick(currentSection + 1);
                }
            });
            showDialogSafely(builder);
        } else {
            onTimerFinished();
            AnalyticsHelper.logEvent(R.string.AC_Quiz, R.string.AA_OnClick, R.string.AEP_TimeOut);
        }
    }

    @Override
    public void onClick(View view) {
        boolean bookmarked;
        if (view.getId() == R.id.finish) {
            // The timer is paused while the dialog is open. Resume plays it again, and Finish
            // hands over to countDown.finish(true) instead of calling onTimerFinished directly.
            if (null != countDown) {
                countDown.pause();
                AlertDialog.Builder builder = new AlertDialog.Builder(getFragmentActivity(), R.style.AlertDialog);
                builder.setCancelable(false);
                builder.setTitle(Utils.getString(R.string.finish_test));
                builder.setMessage(Utils.getString(R.string.quiz_finish_dialog_message));
                builder.setNegativeButton(Utils.getString(R.string.resume), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        countDown.play();
                    }
                }).setPositiveButton(Utils.getString(R.string.finish), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        countDown.finish(true);
                    }
                });
                showDialogSafely(builder);
            }
        } else if (view.getId() == R.id.mark_for_review) {
            if (resultMode) {
                movePrevious(view);
            } else {
                // Sets review to 1 on the current question's choice, keeping its other fields,
                // then moves on. ViewPager keeps the target within the page range.
                Long questionMapId;
                int pos = viewPager.getCurrentItem();
                questionMapId = Long.valueOf(sectionQuestions.get(pos).getQuestionMapId());
                UserChoiceData.StorefrontChoice choice = userChoice.getStorefrontChoiceMap().get(questionMapId);
                if (null == choice) {
                    choice = new UserChoiceData.StorefrontChoice();
                }
                choice.review = 1;
                userChoice.getStorefrontChoiceMap().put(questionMapId, choice);
                questionChooser.markDataSetChanged();
                moveNext(view);
            }
        } else if (view.getId() == R.id.savenext) {
            boolean lastQuestion;
            boolean lastSection = false;
            boolean lastOverall = false;
            int pos = viewPager.getCurrentItem();
            lastSection = (pos == sectionQuestions.size() - 1);
            lastOverall = (pos == questions.size() - 1);
            // Same rule as isLastQuestion, and it reads getSections() only when the page is last
            // in its section but not last overall.
            lastQuestion = ((lastSection && !lastOverall) ? (currentSection + 1 == testMetadata.getSections().length) : lastOverall);

            // On the final question, result mode closes the screen; a live test asks to finish
            // with the timer paused.
            if (lastQuestion) {
                if (resultMode) {
                    getActivity().finish();
                } else {
                    AnalyticsHelper.logEvent(R.string.AC_Quiz, R.string.AA_OnClick, R.string.AEP_Finish_Bottom);
                    countDown.pause();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getFragmentActivity(), R.style.AlertDialog);
                    builder.setCancelable(false);
                    builder.setTitle(R.string.finish_test);
                    builder.setMessage(R.string.quiz_finish_dialog_message);
                    builder.setNegativeButton(R.string.resume, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            countDown.play();
                        }
                    }).setPositiveButton(R.string.finish, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onTimerFinished();
                        }
                    });
                    showDialogSafely(builder);
                }
            } else {

                // The last page of a section that is not the final one moves straight to the next
                // section when sections are movable. Otherwise it shows a notice and stays on the
                // page until the section's timer runs out.
                if (lastSection) {
                    // check whether sections can be switched freely
                    if (StorefrontHelper.isSectionMovable(testMetadata)) {
                        // last question of section is reached, and there are other sections left, it's dynamic test
                        onSectionClick(currentSection + 1);
                    } else {
                        // last question of section is reached, and there are other sections left
                        countDown.pause();
                        AlertDialog.Builder builder = new AlertDialog.Builder(getFragmentActivity(), R.style.AlertDialog);
                        builder.setCancelable(false);
                        builder.setTitle(R.string.section_ended);
                        builder.setMessage(R.string.quiz_section_end_message);
                        builder.setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                countDown.play();
                            }
                        });
                        showDialogSafely(builder);
                    }
                } else {
                    moveNext(view);
                }
            }

        } else if (view.getId() == R.id.bookmarkll) {
            // The view's tag holds the state before this click. The icon and tag flip, and the
            // database update receives the earlier value, while the toast gets the new one.
            Gson gson = new Gson();
            bookmarked = (boolean) view.getTag();
            if (bookmarked) {
                ((TextView) view.findViewById(R.id.bookmarktv)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_border, 0, 0, 0);
            } else {
                ((TextView) view.findViewById(R.id.bookmarktv)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmarked, 0, 0, 0);
            }
            view.setTag(!bookmarked);
            int position = viewPager.getCurrentItem();
            QuestionList.QuestionData qData = sectionQuestions.get(position);
            String questionMapId = qData.getId();
            String questionData = gson.toJson(qData);
            ContentDatabase.getInstance().updateQuizBookmarkTable(questionMapId, quizData.getMappingId(), questionData, qData.getSubject(), bookmarked, quizData.getLanguageId(), 1);

            Utils.showToastForBookmark(getFragmentActivity(), getFragmentActivity().findViewById(R.id.rootCoordinatorLayout), !bookmarked);

        } else if (view.getId() == R.id.askfriendll) {
            // Shares a screenshot of the current page with a fixed message, and logs the share
            // event either way.
            int position = viewPager.getCurrentItem();
            StorefrontSingleQuestionFragment fragment = ((StorefrontSingleQuestionFragment) pagerAdapter.getFragmentAt(position));

            StringBuilder str = new StringBuilder();
            str.append("I just attempted this question on the ExampleApp mobile app:\n\n");
            if (fragment != null) {
                Bitmap bmp = fragment.getQuestionScreenShot();
                Utils.startShareIntent(getActivity(), str.toString(), bmp, null);
            } else {
                Toast.makeText(getFragmentActivity(), "Error Occurred", Toast.LENGTH_SHORT).show();
            }

            AnalyticsHelper.logEvent(R.string.AC_Quiz, R.string.AA_OnClick, R.string.AEP_Share_Question);
        }
    }

    /**
     * Shows the dialog only while this fragment is not destroyed and its activity is neither
     * finishing nor destroyed. The activity must be a BaseActivity for this cast.
     */
    private void showDialogSafely(final AlertDialog.Builder builder) {
        if (!isDestroyed() && !getFragmentActivity().isFinishing() && !((BaseActivity) getFragmentActivity()).isDestroyed()) {
            builder.show();
        }
    }

    @Override
    public void onOptionClicked(String questionMapId, UserChoiceData.StorefrontChoice choice) {
        if (!resultMode) {
            UserChoiceData.StorefrontChoice currentChoice = userChoice.getStorefrontChoiceMap().get(Long.valueOf(questionMapId));
            if (null == currentChoice) {
                currentChoice = new UserChoiceData.StorefrontChoice();

            }
            currentChoice.option = choice.option;
            userChoice.getStorefrontChoiceMap().put(Long.valueOf(questionMapId), currentChoice);
            questionChooser.markDataSetChanged();
        }
    }

    @Override
    public void onQuestionClicked(int question) {
        viewPager.setCurrentItem(question);
        drawerLayout.closeDrawers();
    }

    @Override
    public void onEventReceived(String eventName, final Object sender) {
        if ("package_quiz_list_inserted".equals(eventName)) {
            if ((null != getActivity()) && isAdded()) {
                getFragmentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (StorefrontQuizData quiz : ContentDatabase.getInstance().fetchAllTestForAPackage(quizData.getPackageId())) {
                            if (quiz.getChildId().equals(quizData.getChildId()) && (quiz.getStatus().equals("COMPLETED"))) {
                                ContentDatabase.getInstance().updateStorefrontQuizStatus(quizData.getMappingId(), quizData.getPackageId(), "COMPLETED");
                                Intent intent = new Intent(getActivity(), StorefrontQuizResultActivity.class);
                                intent.putExtra("INTENT_QUIZ_CHILD_ID", quizData.getChildId());
                                intent.putExtra("INTENT_QUIZ_MAPPING_ID", quizData.getMappingId());
                                intent.putExtra("INTENT_PACKAGE_ID", quizData.getPackageId());
                                startActivity(intent);
                                getActivity().finish();
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onSectionClick(int index) {
        if (!skipTimeRecord) {
            recordTimeSpent(lastPage);
        } else {
            skipTimeRecord = false; // reset
        }
        // The new section starts at page 0, so time tracking starts there too.
        lastPage = 0;
        if (null != countDown) {
            int timeLeft = countDown.getRemainingSeconds();
            userChoice.setTimeleft(timeLeft);
        }
        goToSection(index);
    }

    /**
     * Pager adapter over sectionQuestions. It keeps a weak reference to each live page fragment by
     * position, so the report and share handlers can take a screenshot.
     */
    private class QuestionPagerAdapter extends FragmentStatePagerAdapter {

        private SparseArray<WeakReference<Fragment>> fragmentRefs;

        public QuestionPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentRefs = new SparseArray<>();
        }

        private void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // A missing choice is passed on as null.
            String qId = sectionQuestions.get(position).getQuestionMapId();
            UserChoiceData.StorefrontChoice choice = userChoice.getStorefrontChoiceMap().get(Long.valueOf(qId));
            // sectionOffset + position is the question's index across the whole test; with offset
            // 55, page 0 gets 55.
            return StorefrontSingleQuestionFragment.newInstance(StorefrontQuestionsContainerFragment.this, sectionQuestions.get(position), choice, sectionOffset + position, quizData.getMappingId(), quizData.getChildId(), resultMode);
        }

        @Override
        public int getCount() {
            // Zero pages until a question list is set.
            return sectionQuestions == null ? 0 : sectionQuestions.size();
        }

        @Override
        public Object instantiateItem(ViewGroup vg, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(vg, position);
            // Recorded after the superclass creates or restores the page, so the reference always
            // points to the fragment actually shown.
            fragmentRefs.put(position, new WeakReference<>(fragment));
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed when the page is destroyed, so getFragmentAt only sees live positions.
            fragmentRefs.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged rebuild all pages. A section switch
            // changes the question behind each position, so the pages must be rebuilt.
            return POSITION_NONE;
        }


        public Fragment getFragmentAt(int position) {
            // The entry must exist for the position, and the fragment may already have been
            // collected.
            return fragmentRefs.get(position).get();
        }
    }

    public void moveNext(View view) {
        // ViewPager keeps the target within its page range, so on the last page this stays put.
        int pos = viewPager.getCurrentItem();
        viewPager.setCurrentItem(pos + 1);
    }

    public void movePrevious(View view) {
        // On the first page this stays put for the same reason.
        int pos = viewPager.getCurrentItem();
        viewPager.setCurrentItem(pos - 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops PubSub from delivering events to this destroyed fragment.
        MainApp.getInstance().getPubSub().removeListeners(this, subscribedEvents);
    }

    /**
     * Stamps the page's question with the current time in ms as its visit start, then fills quizId
     * and qMapId if they are still null. The helpers fetch the same map entry that was just
     * stored, so all three changes land on one object.
     */
    private void markVisited(int pos) {
        if (!resultMode) {
            String questionMapId = sectionQuestions.get(pos).getQuestionMapId();
            // Pages without a question map id are not tracked.
            if (!TextUtils.isEmpty(questionMapId)) {
                UserChoiceData.StorefrontChoice choice = userChoice.getStorefrontChoiceMap().get(Long.valueOf(questionMapId));
                if (null == choice) {
                    choice = new UserChoiceData.StorefrontChoice();
                }
                choice.visited = System.currentTimeMillis();
                Logger.d("test_sf_s", " set visited time for page " + pos + " is " + new Date(choice.visited));
                userChoice.getStorefrontChoiceMap().put(Long.valueOf(questionMapId), choice);
                if (null == choice.quizId) {
                    assignQuizId(pos);
                }
                if (null == choice.qMapId) {
                    assignQMapId(pos);
                }
            }
        }
    }

    /**
     * Adds the time since the last visit stamp to timeTaken, so time adds up over revisits. For
     * example, 30 s on the first visit and 20 s on a return gives 50,000 ms. Call it only for a
     * page that markVisited has stamped.
     */
    private void recordTimeSpent(int pos) {
        if (!resultMode) {
            String questionMapId = sectionQuestions.get(pos).getQuestionMapId();
            if (!TextUtils.isEmpty(questionMapId)) {
                UserChoiceData.StorefrontChoice choice = userChoice.getStorefrontChoiceMap().get(Long.valueOf(questionMapId));
                if (null == choice) {
                    choice = new UserChoiceData.StorefrontChoice();
                }
                Logger.d("test_sf_s", " visited time for page " + pos + " was " + new Date(choice.visited));
                if (0 == choice.visited) {
                    Toast.makeText(getFragmentActivity(), "ERROR see logs", Toast.LENGTH_SHORT).show();
                }
                choice.timeTaken = choice.timeTaken + (System.currentTimeMillis() - choice.visited);
                Logger.d("test_sf_s", " so after sub, final time taken for page " + pos + " is " + choice.timeTaken + " , in sec " + (choice.timeTaken / 1000));
                userChoice.getStorefrontChoiceMap().put(Long.valueOf(questionMapId), choice);
                if (null == choice.quizId) {
                    assignQuizId(pos);
                }
                if (null == choice.qMapId) {
                    assignQMapId(pos);
                }
            }
        }
    }

    /**
     * Copies the question's id into quizId on its choice entry, keyed by the numeric question map
     * id. It is skipped when the id is empty.
     */
    private void assignQuizId(int pos) {
        if (!resultMode) {
            QuestionList.QuestionData data = sectionQuestions.get(pos);
            if (!TextUtils.isEmpty(data.getId())) {
                UserChoiceData.StorefrontChoice choice = userChoice.getStorefrontChoiceMap().get(Long.valueOf(data.getQuestionMapId()));
                if (null == choice) {
                    choice = new UserChoiceData.StorefrontChoice();
                }
                choice.quizId = data.getId();
                userChoice.getStorefrontChoiceMap().put(Long.valueOf(data.getQuestionMapId()), choice);
            }
        }
    }

    /**
     * Copies the question map id string into the choice's qMapId under the same rules as
     * assignQuizId, including the empty-id check.
     */
    private void assignQMapId(int pos) {
        if (!resultMode) {
            QuestionList.QuestionData data = sectionQuestions.get(pos);
            if (!TextUtils.isEmpty(data.getId())) {
                UserChoiceData.StorefrontChoice choice = userChoice.getStorefrontChoiceMap().get(Long.valueOf(data.getQuestionMapId()));
                if (null == choice) {
                    choice = new UserChoiceData.StorefrontChoice();
                }
                choice.qMapId = data.getQuestionMapId();
                userChoice.getStorefrontChoiceMap().put(Long.valueOf(data.getQuestionMapId()), choice);
            }
        }
    }
}
