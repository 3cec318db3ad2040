/*
 * Runs a paged quiz for one book id, in both test mode and result mode. onCreate loads the
 * questions, test metadata and saved user choices. onBindView then connects a ViewPager whose
 * adapter builds one SingleQuestionFragment per entry of currentQuestions. In test mode, questions
 * are grouped by subject into sections. loadSection swaps the visible list, works out the global
 * numbering offset and starts a CountDownController, whose callbacks move to the next section,
 * finish the quiz or save and leave. userChoiceData is the state they share: option clicks,
 * mark-for-review and page visits all write into its choice map, and saveProgress writes it back
 * to file. In result mode there is no timer, the bottom buttons act as previous and next, and
 * bookmark and share actions are shown.
 */
package com.cynerix.modules.quiz;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.cynerix.app.ContentType;
import com.cynerix.app.R;
import com.cynerix.app.UserData;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.modules.quiz.list.model.QuizData;
import com.cynerix.modules.quiz.result.GraphData;
import com.cynerix.modules.quiz.result.QuizResultActivity;
import com.cynerix.modules.rewards.model.RewardPointsHelper;
import com.cynerix.utils.Utils;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;

/**
 * Container fragment for question navigation
 */
public class QuestionsContainerFragment extends BaseFragment implements
        View.OnClickListener,
        CountDownController.CountDownListener,
        QuestionChooser.OnSectionClickListener,
        QuestionChooser.QuestionClickListener,
        SingleQuestionFragment.OptionClickListener {


    /**
     * Stays null in result mode, because only loadSection creates it and result mode never calls
     * loadSection; the callers that check for null rely on this.
     */
    private CountDownController countDownTimer;
    private ViewPager viewPager;
    private QuestionPagerAdapter pagerAdapter;
    private TextView markForReviewButton;
    private TextView saveNextButton;
    private String bookId;
    private String testName;
    /**
     * The full question list read from file; each section's list holds the same question objects.
     */
    private ArrayList<QuestionList.QuestionData> allQuestions;
    /**
     * The list the pager and chooser index into: allQuestions when there are no sections or in
     * result mode, otherwise one subject's list from sectionQuestions.
     */
    private ArrayList<QuestionList.QuestionData> currentQuestions;
    private UserChoiceData userChoiceData;
    private UserData.TestMetadata testMetadata;
    /**
     * Index into testMetadata.getSections(); stays 0 for a test without sections.
     */
    private int currentSection = 0;
    private DrawerLayout drawerLayout;
    /**
     * The listener is added only after the first section is loaded, so the initial page is set up
     * by explicit calls in onBindView, not here.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // The bookmark row and the question counter exist only in the result layout, so they
            // are refreshed only in that mode.
            if (isResultMode) {
                updateQuestionStatus(position);
            }
            updateNavButtons(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Read from the argument "in_q_is_res" in onCreate and fixed afterwards, so onBindView can
     * choose its layout branch from it.
     */
    private boolean isResultMode;
    private View bookmarkLayout;
    private TextView bookmarkText;
    private TextView questionNumberText;
    private QuestionChooser questionChooser;
    /**
     * 0 in result mode; in test mode, the saved last page, so the test resumes where it was
     * paused.
     */
    private int initialQuestion;
    /**
     * Filled only in test mode when the metadata has sections, and null otherwise; keys are
     * compared without case, so a section subject "math" finds questions tagged "Math".
     */
    private TreeMap<String, ArrayList<QuestionList.QuestionData>> sectionQuestions;
    /**
     * Count of questions in all sections before currentSection, added to a page position to get
     * its number across the whole test.
     */
    private int sectionOffset;
    private QuizData quizData;

    /**
     * Reads the bookmark state from the database on each call rather than caching it. The result
     * is stored in the row's tag so a bookmark click can toggle it without another query. The
     * counter is 1-based: position 4 of 20 questions shows "5 / 20".
     */
    private void updateQuestionStatus(int position) {
        String id = currentQuestions.get(position).getId();
        boolean isQuestionBookmarked = ContentDatabase.getInstance().isBookmarked(id);
        if (isQuestionBookmarked) {
            bookmarkText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmarked, 0, 0, 0);
        } else {
            bookmarkText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_border, 0, 0, 0);
        }
        bookmarkLayout.setTag(isQuestionBookmarked);
        questionNumberText.setText(position + 1 + " / " + currentQuestions.size());

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_questions;
    }

    /**
     * Depends on onCreate having loaded the lists, metadata and user choices, since every branch
     * below reads them.
     */
    @Override
    protected void onBindView(View view, Bundle savedInstanceState) {

        View v = getView();
        viewPager = (ViewPager) v.findViewById(R.id.pager);
        markForReviewButton = (TextView) v.findViewById(R.id.mark_for_review);
        saveNextButton = (TextView) v.findViewById(R.id.savenext);

        // The adapter must be attached before loadSection runs, because loadSection refreshes it
        // and sets the current page.
        pagerAdapter = new QuestionPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        if (isResultMode) {
            v.findViewById(R.id.question_result_header).setVisibility(View.VISIBLE);
            v.findViewById(R.id.count_down_strip).setVisibility(View.GONE);
            // In result mode the mark-for-review button is reused as a Previous button, which
            // onClick sends to movePrevious.
            markForReviewButton.setText(R.string.previous);
            markForReviewButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.next_button));
            markForReviewButton.setTextColor(getResources().getColor(android.R.color.white));
            markForReviewButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chevron_left_white, 0, 0, 0);
            saveNextButton.setText(Utils.getString(R.string.next));

            bookmarkLayout = v.findViewById(R.id.bookmarkll);
            bookmarkLayout.setOnClickListener(this);
            bookmarkText = (TextView) bookmarkLayout.findViewById(R.id.bookmarktv);
            questionNumberText = (TextView) v.findViewById(R.id.qc_question_number);
            // The page listener is not attached yet and does not fire for the first page, so the
            // bookmark state and counter are set here directly.
            updateQuestionStatus(initialQuestion);

            v.findViewById(R.id.askfriendll).setOnClickListener(this);

        } else {

            // Resumes at the saved section; currentSection must be set before loadSection so the
            // right subject list and timer are used.
            if (testMetadata.getSections() != null) {
                currentSection = userChoiceData.getLastSection();
                // When sections cannot be moved between freely, a section whose time ran out
                // before pausing (recorded by onTimeOut) must not be answered again. The dialog
                // offers to move on or to leave, and it cannot be dismissed any other way.
                if (!Utils.isSectionMovable(testMetadata)) {
                    if (userChoiceData.getLastFinishedSection() == currentSection) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getFragmentActivity(), R.style.AlertDialog);
                        builder.setCancelable(false);
                        builder.setTitle(Utils.getString(R.string.resume_test));
                        builder.setMessage(Utils.getString(R.string.resume_test_dialog_message));
                        builder.setNegativeButton(Utils.getString(R.string.pause_test), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                getFragmentActivity().finish();
                            }
                        }).setPositiveButton(Utils.getString(R.string.next)
                                , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        openSection(currentSection + 1);
                                    }
                                });
                        showDialogSafely(builder);

                    }
                }

            }

            // shouldResume true restores the saved page and keeps a finished section from getting
            // a new timer.
            loadSection(currentSection, true);
            viewPager.setCurrentItem(userChoiceData.getLastq());


            v.findViewById(R.id.question_result_header).setVisibility(View.GONE);
            v.findViewById(R.id.finish).setOnClickListener(this);
        }

        markForReviewButton.setOnClickListener(this);
        saveNextButton.setOnClickListener(this);

        drawerLayout = (DrawerLayout) v.findViewById(R.id.drawer_layout);
        // Locked so a swipe cannot open the question chooser; onOptionsItemSelected opens and
        // closes it instead.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // Created after the first loadSection, so that call skipped updateSection; the chooser
        // receives the current section and offset here instead.
        questionChooser = new QuestionChooser(isResultMode, quizData, v, allQuestions, sectionQuestions, userChoiceData, testMetadata, this, currentSection, sectionOffset, this);

        viewPager.addOnPageChangeListener(pageChangeListener);


        // Sets the buttons for the page that is first shown, since onPageSelected does not fire
        // for it.
        updateNavButtons(isResultMode ? 0 : userChoiceData.getLastq());

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(Utils.getString(R.string.AEP_EXAM_ID), quizData.getExamId());
        parameters.put(Utils.getString(R.string.AEP_Quiz_ID), bookId);
        parameters.put(Utils.getString(R.string.AEP_Quiz_Name), testName);
        // In test mode initialQuestion equals the saved page already chosen by loadSection; in
        // result mode it is 0.
        viewPager.setCurrentItem(initialQuestion);
        AnalyticsHelper.logView(R.string.ASN_Quiz_Detail_Page, parameters);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset on every creation, so result mode always starts at the first question.
        initialQuestion = 0;
        if (getArguments() != null) {
            bookId = getArguments().getString("in_book_id");
            testName = getArguments().getString("in_test_name");
            quizData = ContentDatabase.getInstance().getQuizData(bookId);
            // Both fields point at the same list until loadSection picks a section list.
            currentQuestions = allQuestions = Utils.getQuestionListFromFile(bookId);
            testMetadata = Utils.getTestMetadataFromFile(bookId);
            userChoiceData = Utils.getUserChoiceDataFromFile(ContentType.TEST_SERIES, bookId);
            // Guarantees a non-null user-choice object with a non-null choice map, so later get
            // and put calls on the map need no null checks.
            if (userChoiceData == null) {
                userChoiceData = new UserChoiceData();
            }
            if (userChoiceData.getChoiceMap() == null) {
                HashMap<String, UserChoiceData.Choice> choiceMap = new HashMap<String, UserChoiceData
                        .Choice>();
                userChoiceData.setChoiceMap(choiceMap);
            }

            isResultMode = getArguments().getBoolean("in_q_is_res", false);
            // Only test mode resumes at the saved page and builds the subject map; result mode
            // shows all questions as one list.
            if (!isResultMode) {
                initialQuestion = userChoiceData.getLastq();
                buildSectionMap();
            }
        }

        setHasOptionsMenu(true);

    }

    /**
     * Starts the section at its first page with no resume, so a section already marked finished
     * still gets a timer.
     */
    private void openSection(int newSectionId) {

        loadSection(newSectionId, false);

    }


    /**
     * Sums the sizes of the sections before currentSection; the loop stops once i reaches it.
     * Example: sections Math (10), Physics (15) and Chemistry (12) with currentSection 2 give 10 +
     * 15 = 25, so the first Chemistry page is numbered from 25. Each subject is looked up in
     * sectionQuestions.
     */
    private void computeSectionOffset() {
        sectionOffset = 0;

        UserData.TestMetadata.Section[] sections = testMetadata.getSections();
        if (sections != null) {
            for (int i = 0; i < sections.length && i != currentSection; i++) {
                sectionOffset = sectionOffset + sectionQuestions.get(sections[i].getSubject()).size();
            }
        }
    }

    /**
     * Order matters here. currentSection and sectionOffset are set first because the adapter reads
     * them while pages are rebuilt. The question list is swapped before the refresh. The timer is
     * replaced only after the page is chosen.
     */
    private void loadSection(int sectionIndex, boolean shouldResume) {
        currentSection = sectionIndex;
        computeSectionOffset();
        // The saved remaining seconds; sections that can be moved between share this one clock.
        int timeLeft = userChoiceData.getTimeleft();

        boolean startTimer = true;

        if (testMetadata.getSections() != null) {
            // An index past the last section means the final section has ended, so the quiz is
            // finished instead of loading a section.
            if (sectionIndex >= testMetadata.getSections().length) {
                // End of quiz
                onTimerFinished();
                return;
            }
            UserData.TestMetadata.Section section = testMetadata.getSections()[currentSection];
            if (TextUtils.isEmpty(section.getSubject())) {
                AnalyticsHelper.logCrash("Subject in Section null", "QuizId :-" + bookId + ", TestMetadata :-" + testMetadata, null);

            }
            currentQuestions = sectionQuestions.get(section.getSubject());
            AppCompatActivity activity = (AppCompatActivity) getFragmentActivity();
            activity.getSupportActionBar().setTitle(section.getSubject());
            activity.getSupportActionBar().setSubtitle(Utils.getString(R.string.quiz_header_section_counts, sectionIndex + 1, testMetadata.getSections().length));
            findViewById(R.id.question_result_header).setVisibility(View.GONE);

            if (!Utils.isSectionMovable(testMetadata)) {
                // With fixed sections each section has its own time limit: a section other than
                // the saved one, or a saved time of 0, starts from the section's own limit;
                // otherwise the saved remaining time continues.
                if (userChoiceData.getLastSection() != currentSection || timeLeft == 0) {
                    timeLeft = section.getTime();
                }
            }
            // A section already finished when resuming gets no new timer
            if (shouldResume && userChoiceData.getLastFinishedSection() == currentSection) {
                startTimer = false;
            }

            // Null only during the first load from onBindView.
            if (questionChooser != null) {
                questionChooser.updateSection(currentSection, sectionOffset);
            }


        } else {
            currentQuestions = allQuestions;
        }
        // The adapter's getItemPosition returns POSITION_NONE, so this rebuilds every page from
        // the new list.
        pagerAdapter.refreshPages();
        viewPager.setCurrentItem(shouldResume ? userChoiceData.getLastq() : 0);

        if (startTimer) {
            // A remaining time of 0 falls back to the whole test's time, for example on a first
            // start with no saved time.
            if (timeLeft == 0) {
                timeLeft = testMetadata.getTime();
            }
            // The old controller is ended before it is replaced, so it no longer counts down
            // alongside the new one.
            if (countDownTimer != null) {
                countDownTimer.finish(false);
            }

            countDownTimer = new CountDownController(getView(), this, timeLeft);
            countDownTimer.start();
        }
        // The page listener may not fire when the page index does not change across sections, so
        // the buttons are updated explicitly.
        updateNavButtons(viewPager.getCurrentItem());
    }

    /**
     * Groups questions by subject in file order. A question with a null subject is not put into
     * any section.
     */
    private void buildSectionMap() {


        if (testMetadata.getSections() != null) {
            sectionQuestions = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (QuestionList.QuestionData questionData : allQuestions) {
                    String subject = questionData.getSubject();
                    if (subject != null) {
                        ArrayList<QuestionList.QuestionData> questionListData = sectionQuestions.get(subject);
                        if (questionListData == null) {
                            questionListData = new ArrayList<>();
                            sectionQuestions.put(subject, questionListData);
                        }
                        questionListData.add(questionData);
                    }
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_question_container, menu);

    }

    /**
     * Toggles the question chooser drawer; the report item opens the report dialog and then still
     * falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.drawerOpener && drawerLayout != null) {
            View view = getView().findViewById(R.id.question_chooser);
            if (drawerLayout.isDrawerOpen(view)) {
                drawerLayout.closeDrawers();
            } else
                drawerLayout.openDrawer(getView().findViewById(R.id.question_chooser));
            return true;
        }
        if (item.getItemId() == R.id.action_report_content) {
            showReportDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lets a host pass just a menu item id. It returns true only for the drawer toggle, and false
     * even after the report dialog has been shown.
     */
    public boolean onOptionsItemSelected(int itemId) {
        if (itemId == R.id.drawerOpener && drawerLayout != null) {
            View view = getView().findViewById(R.id.question_chooser);
            if (drawerLayout.isDrawerOpen(view)) {
                drawerLayout.closeDrawers();
            } else
                drawerLayout.openDrawer(getView().findViewById(R.id.question_chooser));
            return true;

        }
        if (itemId == R.id.action_report_content) {
            showReportDialog();
        }
        return false;
    }


    /**
     * Multi-choice dialog. selectedItems tracks checked indices as the user toggles them; Next
     * joins the checked labels in array order. Example: checking items 0 and 2 of A, B, C gives
     * "A, C, ", with the trailing separator kept.
     */
    private void showReportDialog() {

        final Activity activity = getFragmentActivity();
        if (activity != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialog);
            builder.setTitle(R.string.report_quiz_dailog_title);
            final HashSet<Integer> selectedItems = new HashSet<>();
            final String[] options = activity.getResources().getStringArray(R.array.quiz_reporting_dialog_list);

            builder
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.next, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            StringBuilder selectedOption = new StringBuilder();
                            for (int i = 0; i < options.length; i++) {
                                if (selectedItems.contains(i)) {
                                    selectedOption.append(options[i]);
                                    selectedOption.append(", ");
                                }
                            }

                            sendReport(selectedOption.toString());

                        }
                    });

            builder
                    .setMultiChoiceItems(options, null,
                            new DialogInterface.OnMultiChoiceClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which, boolean isChecked) {

                                    if (isChecked) {
                                        selectedItems.add(which);
                                    } else {
                                        selectedItems.remove(which);
                                    }

                                }

                            });
            builder.show();
        }


    }

    /**
     * Builds a plain-text report naming the subject, quiz, exam and current question, and sends it
     * by email with a screenshot of the current page. Any exception while doing so is logged and
     * shown as a toast.
     */
    private void sendReport(String selectedOption) {

        try {
            if (viewPager != null && pagerAdapter != null) {
                int currentItem = viewPager.getCurrentItem();
                SingleQuestionFragment currentFragment = (SingleQuestionFragment) pagerAdapter.getFragmentAt(currentItem);
                StringBuilder emailContent = new StringBuilder();

                // A fresh database read, used only for the subject id; the exam id below comes
                // from the quizData field loaded in onCreate.
                QuizData quizData = ContentDatabase.getInstance().getQuizData(bookId);
                if (quizData != null) {
                    String subjectId = quizData.getSubjectId();
                    emailContent.append("Subject : ").append(subjectId).append("\n");
                }

                emailContent.append("Quiz Id : ").append(bookId).append("\n");
                emailContent.append("Quiz Name : ").append(testName).append("\n");

                if (!TextUtils.isEmpty(this.quizData.getExamId())) {
                    emailContent.append("Exam Id : ").append(this.quizData.getExamId()).append("\n");
                }

                // currentItem indexes the current section's list, so the reported id is of the
                // page on screen.
                QuestionList.QuestionData currentQuestionData = currentQuestions.get(currentItem);
                if (currentQuestionData != null) {
                    emailContent.append("Question Id :").append(currentQuestionData.getId()).append("\n");
                }


                if (!TextUtils.isEmpty(selectedOption)) {
                    emailContent.append("Options selected while reporting Quiz : ").append(selectedOption).append("\n");
                }

                emailContent.append("\n").append("Add Remarks : ");
                // The page fragment is found through the adapter's weak references; a missing one
                // means no screenshot, so an error toast is shown instead.
                if (currentFragment != null) {
                    Bitmap bitmap = currentFragment.getQuestionScreenShot();
                    Utils.sendEmail(getFragmentActivity(), Utils.getString(R.string.report_content), "support@mail.example", "Report Content for QuizHub : Quiz", emailContent.toString(), bitmap);
                } else {
                    Toast.makeText(getFragmentActivity(),
                            "Error Occurred", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            AnalyticsHelper.logCrash("Error in Report Content :Quiz");
            Utils.showToast(getFragmentActivity(), null, "Error in Report Content");
        }
    }


    /**
     * Does nothing once the view is gone or the drawer is already closed.
     */
    public void closeDrawer() {
        if (getView() != null) {
            View view = getView().findViewById(R.id.question_chooser);
            if (drawerLayout != null && view != null && drawerLayout.isDrawerOpen(view)) {
                drawerLayout.closeDrawers();
            }
        }
    }


    /**
     * True only on the last page of the current list, when that list is either the whole test or
     * the final section. Example: with 3 sections and currentSection 2, position size minus 1
     * returns true; in section 0 it returns false.
     */
    boolean isLastQuestion(int position) {
        boolean isLastQuestionOfSection = position == currentQuestions.size() - 1;
        boolean isLastQuestionOfAll = position == allQuestions.size() - 1;
        return (isLastQuestionOfSection && (isLastQuestionOfAll || currentSection + 1 == testMetadata.getSections().length));
    }

    /**
     * Computes the first-page and last-page flags from the current list. The previous-button
     * visibility is applied only in result mode; test mode changes only the labels.
     */
    private void updateNavButtons(int position) {

        int markForReviewVisibility;
        boolean isLastQuestionOfSection;
        if (position == 0) {
            markForReviewVisibility = View.INVISIBLE;
            isLastQuestionOfSection = false;
        } else if (position == currentQuestions.size() - 1) {
            isLastQuestionOfSection = true;
            markForReviewVisibility = View.VISIBLE;
        } else {
            markForReviewVisibility = View.VISIBLE;
            isLastQuestionOfSection = false;
        }

        if (isResultMode) {
            markForReviewButton.setVisibility(markForReviewVisibility);
            // In result mode the last page of the list hides Next, so the Previous button is the
            // only way to move.
            if (isLastQuestionOfSection) {
                saveNextButton.setVisibility(View.INVISIBLE);
            } else {
                saveNextButton.setVisibility(View.VISIBLE);
                saveNextButton.setText(R.string.next);
            }

            markForReviewButton.setVisibility(markForReviewVisibility);
        } else {

            if (isLastQuestion(position)) {
                saveNextButton.setText(R.string.finish);
                markForReviewButton.setText(R.string.mark_for_review);
            } else {
                saveNextButton.setText(R.string.next);
                markForReviewButton.setText(R.string.mark_for_review_and_next);
            }

            // Each page shown in test mode gets a choice entry with option 0 if it had none, and
            // the chooser is refreshed so it shows the new entry.
            String id = currentQuestions.get(position).getId();
            UserChoiceData.Choice choice = userChoiceData.getChoiceMap().get(id);
            if (choice == null) {
                choice = new UserChoiceData.Choice();
                choice.option = 0;
                userChoiceData.getChoiceMap().put(id, choice);
                if (questionChooser != null) {
                    questionChooser.markDataSetChanged();
                }
            }
        }

        // Debug builds append the question id to the Next label.
        if (AppConfig.getInstance().isDebug()) {
            String id = currentQuestions.get(position).getId();
            saveNextButton.setText(saveNextButton.getText() + " " + id);
        } else {
            saveNextButton.setText(saveNextButton.getText());
        }
    }


    /**
     * Stops the timer and stores its remaining seconds, the current page and the section, then
     * writes userChoiceData to the file for this book id. The paused toast is skipped when the
     * quiz has been marked finished.
     */
    private void saveProgress() {
        if (countDownTimer != null) {

            final int left = countDownTimer.getRemainingSeconds();

            countDownTimer.stop();

            userChoiceData.setTimeleft(left);
        }

        int currentQuestionIndex = viewPager.getCurrentItem();
        userChoiceData.setLastq(currentQuestionIndex);
        userChoiceData.setLastSection(currentSection);

        if (!userChoiceData.getIsFinished()) {
            Toast.makeText(getFragmentActivity(), R.string.test_paused, Toast.LENGTH_LONG).show();
        }

        Utils.saveUserChoiceInFile(bookId, userChoiceData);

    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * In test mode, leaving the screen saves progress and closes the activity through
     * onTimerPause, so a paused test resumes from file next time.
     */
    @Override
    public void onPause() {
        super.onPause();
        onTimerPause();
        if (countDownTimer != null) {
            countDownTimer.pause();
        }
    }

    /**
     * Rebuilds the pages so they reflect the current choices, and restarts the timer if it is
     * stopped.
     */
    @Override
    public void onResume() {
        super.onResume();
        pagerAdapter.notifyDataSetChanged();
        if (countDownTimer != null && !countDownTimer.isRunning()) {
            countDownTimer.play();
        }

    }

    @Override
    public void onTimerPause() {
        // Result mode has no progress to save, so nothing happens.
        if (!isResultMode) {
            saveProgress();
            getActivity().finish();
        }
    }

    /**
     * Increments the attempt count, marks the quiz finished and saves, so no paused toast appears.
     * Reward points are added only when the count returned is 1. It then opens the result screen
     * with the exam id, book id and test name, and closes this activity.
     */
    @Override
    public void onTimerFinished() {
        int quizFirstAttemptCount = ContentDatabase.getInstance().incrementQuizAttempt(bookId);
        userChoiceData.setIsFinished(true);
        saveProgress();

        if (quizFirstAttemptCount == 1) {
            // Reward points for the first attempt only
            GraphData graphData = new GraphData(bookId);
            RewardPointsHelper.addRewardPoints(graphData.earnedPoints);
        }

        Intent intent = new Intent(getActivity(), QuizResultActivity.class);
        intent.putExtra("in_ex_id", quizData.getExamId());
        intent.putExtra("in_book_id", bookId);
        intent.putExtra("in_test_name", testName);
        startActivity(intent);
        getActivity().finish();

    }

    /**
     * Called when the timer runs out. The section is recorded as finished first, so a later resume
     * (onBindView and loadSection) treats it as done even if the user leaves from the dialog.
     */
    @Override
    public void onTimeOut() {

        userChoiceData.setLastFinishedSection(currentSection);

        // More sections remain and they cannot be moved between freely, so the user must either go
        // to the next section or pause; otherwise the whole quiz ends.
        if (testMetadata.getSections() != null && currentSection + 1 < testMetadata.getSections().length && !Utils.isSectionMovable(testMetadata)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getFragmentActivity(), R.style.AlertDialog);
            builder.setCancelable(false);
            builder.setTitle(Utils.getString(R.string.section_time_ended));
            builder.setMessage(Utils.getString(R.string.section_time_ended_dialog_message));
            builder.setNegativeButton(Utils.getString(R.string.pause_test), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    getFragmentActivity().finish();
                }
            }).setPositiveButton(Utils.getString(R.string.next), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    openSection(currentSection + 1);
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
        // The timer is paused while the confirmation dialog is up; Resume plays it again, and
        // Finish ends it through the controller. Without a timer (result mode) the button does
        // nothing.
        if (view.getId() == R.id.finish) {
            if (countDownTimer != null) {
                countDownTimer.pause();
                AlertDialog.Builder builder = new AlertDialog.Builder(getFragmentActivity(), R.style.AlertDialog);
                builder.setCancelable(false);
                builder.setTitle(Utils.getString(R.string.finish_test));
                builder.setMessage(Utils.getString(R.string.quiz_finish_dialog_message));
                builder.setNegativeButton(Utils.getString(R.string.resume), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        countDownTimer.play();
                    }
                }).setPositiveButton(Utils.getString(R.string.finish)
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                countDownTimer.finish(true);
                            }
                        });
                showDialogSafely(builder);
            }
        } else if (view.getId() == R.id.mark_for_review) {
            if (isResultMode) {
                movePrevious(view);
            } else {
                int currentQuestionIndex = viewPager.getCurrentItem();
                String id = currentQuestions.get(currentQuestionIndex).getId();
                UserChoiceData.Choice choice = userChoiceData.getChoiceMap().get(id);
                if (choice == null) {
                    choice = new UserChoiceData.Choice();
                }
                choice.review = 1;
                userChoiceData.getChoiceMap().put(id, choice);

                questionChooser.markDataSetChanged();
                moveNext(view);
            }

        } else if (view.getId() == R.id.savenext) {
            int currentQuestionIndex = viewPager.getCurrentItem();
            // Uses the same last-question rule as isLastQuestion.
            boolean isLastQuestionOfSection = currentQuestionIndex == currentQuestions.size() - 1;
            boolean isLastQuestionOfAll = currentQuestionIndex == allQuestions.size() - 1;
            boolean isLastQuestionOfQuiz = isLastQuestionOfSection &&
                    (isLastQuestionOfAll || currentSection + 1 == testMetadata.getSections().length);

            if (isLastQuestionOfQuiz) {
                // In result mode the last question's Next closes the screen.
                if (isResultMode) {
                    //exit
                    getActivity().finish();
                } else {
                    AnalyticsHelper.logEvent(R.string.AC_Quiz, R.string.AA_OnClick, R.string.AEP_Finish_Bottom);
                    countDownTimer.pause();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getFragmentActivity(), R.style.AlertDialog);
                    builder.setCancelable(false);
                    builder.setTitle(R.string.finish_test);
                    builder.setMessage(R.string.quiz_finish_dialog_message);
                    builder.setNegativeButton(R.string.resume, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            countDownTimer.play();
                        }
                    }).setPositiveButton(R.string.finish, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            onTimerFinished();
                        }
                    });
                    showDialogSafely(builder);

                }
            } else if (isLastQuestionOfSection) {

                // The remaining time is stored before switching, because loadSection starts the
                // next section's timer from userChoiceData's saved time.
                if (Utils.isSectionMovable(testMetadata)) {
                    userChoiceData.setTimeleft(countDownTimer.getRemainingSeconds());
                    openSection(currentSection + 1);
                } else {
                    // Fixed sections cannot be left early, so the user is told and the timer
                    // resumes on OK.
                    countDownTimer.pause();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getFragmentActivity(), R.style.AlertDialog);
                    builder.setCancelable(false);
                    builder.setTitle(R.string.section_ended);
                    builder.setMessage(R.string.quiz_section_end_message);
                            builder.setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    countDownTimer.play();

                                }
                            });
                    showDialogSafely(builder);

                }
            } else {
                moveNext(view);
            }
        } else if (view.getId() == R.id.bookmarkll) {
            // The tag holds the state set by updateQuestionStatus. The icon and tag are flipped
            // here, and the old state is passed to the database update together with the question
            // serialised to JSON with Gson.
            boolean isBookmarked = (boolean) view.getTag();
            if (isBookmarked) {
                ((TextView) view.findViewById(R.id.bookmarktv)).
                        setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_border, 0, 0, 0);

            } else {
                ((TextView) view.findViewById(R.id.bookmarktv)).
                        setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmarked, 0, 0, 0);
            }
            view.setTag(!isBookmarked);
            int currentQuestionIndex = viewPager.getCurrentItem();
            QuestionList.QuestionData questionData = currentQuestions.get(currentQuestionIndex);
            String id = questionData.getId();

            final Gson gson = new Gson();
            String jsonData = gson.toJson(questionData);
            ContentDatabase.getInstance().updateQuizBookmarkTable(id,
                    bookId,
                    jsonData,
                    questionData.getSubject(),
                    isBookmarked,
                    quizData.getLanguageId(),
                    0);
            Utils.showToastForBookmark(getFragmentActivity(),getFragmentActivity().findViewById(R.id.rootCoordinatorLayout), !isBookmarked);

        } else if (view.getId() == R.id.askfriendll) {
            // Shares a screenshot of the current page with a fixed message; a missing page
            // fragment shows an error toast instead.
            int currentItem = viewPager.getCurrentItem();
            SingleQuestionFragment currentFragment = (SingleQuestionFragment) pagerAdapter.getFragmentAt(currentItem);
            StringBuilder emailContent = new StringBuilder();
            emailContent.append("I just attempted this question on the QuizHub mobile app:\n\n");

            if (currentFragment != null) {
                Bitmap bitmap = currentFragment.getQuestionScreenShot();
                Utils.startShareIntent(getActivity(), emailContent.toString(), bitmap, null);
            } else {
                Toast.makeText(getFragmentActivity(),
                        "Error Occurred", Toast.LENGTH_SHORT).show();
            }
            AnalyticsHelper.logEvent(R.string.AC_Quiz, R.string.AA_OnClick, R.string.AEP_Share_Question);
        }
    }

    /**
     * Shows the dialog only while the fragment and its activity are still alive and not finishing,
     * because Android cannot show a window for an activity that is being torn down.
     */
    private void showDialogSafely(AlertDialog.Builder builder) {
        if (!isDestroyed() && !getFragmentActivity().isFinishing()) {
            if (!((BaseActivity) getFragmentActivity()).isDestroyed()) {
                builder.show();
            }
        }
    }


    /**
     * Copies only the option into the stored choice, so a review flag set earlier stays. Clicks
     * are ignored in result mode.
     */
    @Override
    public void onOptionClicked(String questionId, UserChoiceData.Choice userChoice) {

        if (!isResultMode) {
            UserChoiceData.Choice choice = userChoiceData.getChoiceMap().get(questionId);
            if (choice == null) {
                choice = new UserChoiceData.Choice();
            }
            choice.option = userChoice.option;

            userChoiceData.getChoiceMap().put(questionId, choice);
            questionChooser.markDataSetChanged();
        }
    }

    @Override
    public void onQuestionClicked(int index) {
        viewPager.setCurrentItem(index);
        drawerLayout.closeDrawers();
    }

    /**
     * Saves the remaining time before switching, so the new section's timer continues from it.
     */
    @Override
    public void onSectionClick(int index) {

        final int left = countDownTimer.getRemainingSeconds();

        userChoiceData.setTimeleft(left);
        openSection(index);
    }

    /** Draws the question pages again, as the host asks when it refreshes. */
    public void onRefresh() {
        if (pagerAdapter != null) {
            pagerAdapter.refreshPages();
        }
    }

    /**
     * Creates page fragments on demand. It keeps weak references by position so the report and
     * share actions can reach the fragment on screen; destroyed pages are removed from the map.
     */
    private class QuestionPagerAdapter extends FragmentStatePagerAdapter {

        private SparseArray<WeakReference<Fragment> > fragmentRefs = new SparseArray<>();
        public QuestionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        private void refreshPages() {
            this.notifyDataSetChanged();
        }

        /**
         * Passes sectionOffset plus position as the question's number across the whole test, for
         * example offset 25 and position 0 gives 25, together with the saved choice, which may be
         * null.
         */
        @Override
        public Fragment getItem(int position) {
            String id = currentQuestions.get(position).getId();
            UserChoiceData.Choice choice = userChoiceData.getChoiceMap().get(id);
            return SingleQuestionFragment.newInstance(QuestionsContainerFragment.this, currentQuestions.get(position), choice, sectionOffset + position, quizData.getExamId(), bookId, isResultMode);
        }

        @Override
        public int getCount() {
            // Zero until onCreate has loaded the questions.
            return currentQuestions == null ? 0 : currentQuestions.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The state adapter can return a fragment restored by the FragmentManager, so the
            // callback is set again on each instantiation.
            SingleQuestionFragment fragment = (SingleQuestionFragment) super.instantiateItem(container, position);
            if (fragment != null) {
                fragment.setCallback(QuestionsContainerFragment.this);
            }
            fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragmentRefs.remove(position);
            super.destroyItem(container, position, object);
        }

        public Fragment getFragmentAt(int position) {
            return fragmentRefs.get(position).get();
        }

        /**
         * Makes every page be recreated when the data set changes.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * ViewPager clamps the index, so this has no effect on the last page; movePrevious likewise
     * has none on the first page.
     */
    public void moveNext(View view) {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    public void movePrevious(View view) {
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    }

}
