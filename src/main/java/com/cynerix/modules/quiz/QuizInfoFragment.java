/*
 * Shows a test's details in a dialog before it starts and passes the start tap to the host
 * activity. onCreate reads the ids, name and subject that getNewInstance put in the arguments.
 * onBindView then loads the quiz record from ContentDatabase and the test metadata from file, and
 * shows either rows of figures or an HTML description. When Utils.isFreeSundayQuiz accepts the
 * quiz, it also swaps the header image and shows the quiz end time. The host activity must
 * implement OnStartTestClickedListener.
 */
package com.cynerix.modules.quiz;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynerix.app.R;
import com.cynerix.app.UserData;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.BaseDialogFragment;
import com.cynerix.modules.quiz.list.model.QuizData;
import com.cynerix.utils.DateTimeUtils;
import com.cynerix.utils.Utils;

import java.util.Date;

public class QuizInfoFragment extends BaseDialogFragment implements View.OnClickListener {

    private String bookId;
    private String testName;
    private String examId;
    private String qbSubject;

    private OnStartTestClickedListener startTestListener;

    public static QuizInfoFragment getNewInstance(String examId, String bookId, String testName, String qbSubject) {
        Bundle bundle = new Bundle();
        bundle.putString("in_ex_id", examId);
        bundle.putString("in_book_id", bookId);
        bundle.putString("in_test_name", testName);
        bundle.putString("in_qb_sub", qbSubject);
        QuizInfoFragment dialogFragment = new QuizInfoFragment();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.test_info_popup;
    }

    @Override
    protected void onBindView(View rootView, Bundle instance) {
        // Fails at once when the host activity lacks the listener, rethrowing with the activity's
        // name in the message.
        try {
            startTestListener = (OnStartTestClickedListener) getFragmentActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getFragmentActivity().toString()
                    + " must implement OnUnlockClickedListener");
        }

        findViewById(R.id.start_test).setOnClickListener(this);
        // bookId was set in onCreate, which runs before the view is bound.
        QuizData quizData = ContentDatabase.getInstance().getQuizData(bookId);
        bindTestInfo(rootView, quizData);
        if(Utils.isFreeSundayQuiz(quizData)) {
            ((ImageView) rootView.findViewById(R.id.test_info_header_image)).setImageResource(R.drawable.bg_start_limitedtime_quiz);
            TextView freeSunday = (TextView) findViewById(R.id.free_sunday_header);
            // getEndTime() is used as a millisecond timestamp and formatted with day, short month,
            // year, weekday and 12-hour time. It is then placed in the header string and rendered
            // as HTML.
            freeSunday.setText(Html.fromHtml(Utils.getString(R.string.freeSundayHeaderText,
                    DateTimeUtils.getDateTimeFormatNew("dd MMM yyyy (EEEE) \u2022 hh:mm a")
                            .format(new Date(quizData.getEndTime())))));
            freeSunday.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bookId = getArguments().getString("in_book_id");
            testName = getArguments().getString("in_test_name");
            examId = getArguments().getString("in_ex_id");
            qbSubject = getArguments().getString("in_qb_sub");
        }
        // Dialog without a title bar, in the app dialog theme.
        setStyle(STYLE_NO_TITLE, R.style.AppThemeDialog);
    }


    /**
     * Binds the test info with the view.
     */
    private void bindTestInfo(View view, QuizData quizData) {
        UserData.TestMetadata testMetadata = Utils.getTestMetadataFromFile(bookId);

        ((TextView) view.findViewById(R.id.ti_title)).setText(testName);

        // Without a metadata file only the empty view is shown; the title set above stays.
        if (testMetadata == null) {
            view.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
        } else {
            WebView webView = (WebView) view.findViewById(R.id.webView_description);
            String description = quizData.getDescription();
            // An empty description falls back to rows built from metadata. Time is kept in seconds
            // and shown in whole minutes by integer division, so 5400 shows as 90.
            if (TextUtils.isEmpty(description)) {
                setInfoRow(R.id.numOfQues, R.string.num_of_ques, "" + testMetadata.getTotalQuestions());
                setInfoRow(R.id.total_marks, R.string.total_marks, "" + testMetadata.getTotalMarks());
                setInfoRow(R.id.time, R.string.time_in_minues, "" + (testMetadata.getTime() / 60));
                setInfoRow(R.id.marks_correct_answer, R.string.marks_for_correct_ans, "" + testMetadata.getCorrect());
                setInfoRow(R.id.penalty_incorrect_answer, R.string.penalty_for_incorrect_ans, "" + testMetadata.getPenalty());
                webView.setVisibility(View.GONE);
            } else {
                // A non-empty description replaces the rows: it is loaded as UTF-8 HTML into the
                // WebView and the rows' container is hidden.
                WebSettings settings = webView.getSettings();
                settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                webView.loadDataWithBaseURL(null, description, "text/html", "UTF-8", null);
                webView.setVisibility(View.VISIBLE);
                view.findViewById(R.id.depreciatedContainer).setVisibility(View.GONE);
            }
        }
    }

    /**
     * containerId names one row container. heading and number are looked up inside it, so every
     * row reuses the same child ids.
     */
    private void setInfoRow(int containerId, int headingId, String value) {
        ((TextView) findViewById(containerId).findViewById(R.id.heading)).setText(headingId);
        ((TextView) findViewById(containerId).findViewById(R.id.number)).setText(value);
    }

    @Override
    public void onClick(View v) {
        // Only the start button registers this listener, so no view id check is needed.
        startTestListener.onStartTestClicked(this, examId, bookId, testName);
    }

    public interface OnStartTestClickedListener {
        void onStartTestClicked(QuizInfoFragment quizInfoFragment, String examId, String bookId, String testName);
    }
}
