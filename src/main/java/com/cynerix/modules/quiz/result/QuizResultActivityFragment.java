/*
 * Analysis tab of the result screen. onCreate reads the exam id, book id and test name from the
 * arguments and builds GraphData from the files stored for the book id. onBindView requires the
 * host activity to be a ResultFragmentListener. It loads the matching QuizData and hands both to
 * TestAnalysis. The solution button calls back to the host, and reattempt deletes saved data and
 * restarts the quiz.
 */
package com.cynerix.modules.quiz.result;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.cynerix.analytics.AnalyticsHelper;
import com.cynerix.app.ContentType;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.modules.quiz.QuizActivity;
import com.cynerix.modules.quiz.list.model.QuizData;
import com.cynerix.utils.Utils;

import java.io.File;

public class QuizResultActivityFragment extends BaseFragment implements View.OnClickListener {
  private GraphData graphData;
  private String examId, bookId, testName;
  private TestAnalysis testAnalysis;
  private ResultFragmentListener listener;

  @Override
  protected int getLayoutId() {
    return R.layout.test_analysis;
  }

  @Override
  protected void onBindView(View rootView, Bundle savedInstanceState) {
    try {
      // A host without the interface fails here with a message naming it, not a bare cast error.
      listener = (ResultFragmentListener) getFragmentActivity();
    } catch (ClassCastException e) {
      throw new ClassCastException(getFragmentActivity().toString() +
          " must implement ResultFragmentListener");
    }

    // Looks the quiz up by book id, not exam id; the null check below allows for no match.
    final QuizData quizData = ContentDatabase.getInstance().getQuizData(bookId);
    testAnalysis = new TestAnalysis((BaseActivity) getFragmentActivity(),
        graphData, rootView, quizData);
    rootView.findViewById(R.id.solution_tv).setOnClickListener(this);

    final View reattempt = rootView.findViewById(R.id.reattempt);
    // Hidden for quizzes that Utils reports as free Sunday quizzes; with no QuizData found the
    // button stays visible and active.
    if (quizData != null && Utils.isFreeSundayQuiz(quizData)) {
      reattempt.setVisibility(View.GONE);
    } else {
      reattempt.setOnClickListener(this);
    }

    ((TextView) rootView.findViewById(R.id.quizName)).setText(testName);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      examId = getArguments().getString("in_ex_id");
      bookId = getArguments().getString("in_book_id");
      testName = getArguments().getString("in_test_name");
      // Reads the question, metadata and choice files synchronously here; without arguments
      // graphData stays null.
      graphData = new GraphData(bookId);
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.solution_tv:
        listener.onViewSolutionClicked();
        break;

      case R.id.reattempt:
        showReattemptDialog();
        break;
    }
  }

  private void showReattemptDialog() {
    final AlertDialog.Builder builder =
        new AlertDialog.Builder(getFragmentActivity(), R.style.AlertDialog);
    builder.setTitle(Utils.getString(R.string.reattempt_quiz));
    builder.setMessage(Utils.getString(R.string.reattempt_quiz_dialog_message));

    builder
        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            // User cancelled the dialog
          }
        })
        .setPositiveButton(R.string.reattempt, new DialogInterface.OnClickListener() {
          // Removes the file at the user test data path for this book id; File.delete returns
          // false without throwing if nothing is there.
          public void onClick(DialogInterface dialog, int id) {
            // Delete user data file
            new File(Utils
                .getUserTestDataPath(ContentType.TEST_SERIES, bookId)).delete();

            // Relaunches the quiz with the same three extras and finishes the host result
            // activity, so it does not stay behind the new attempt.
            Intent intent = new Intent(getActivity(), QuizActivity.class);
            intent.putExtra("in_ex_id", examId);
            intent.putExtra("in_book_id", bookId);
            intent.putExtra("in_test_name", testName);
            startActivity(intent);
            getActivity().finish();

            AnalyticsHelper.logEvent(R.string.AC_Quiz, R.string.AA_OnClick,
                R.string.AEP_Reattempt);
          }
        });

    showDialog(builder);
  }

  private void showDialog(AlertDialog.Builder builder) {
    // Shows the dialog only while the fragment and its activity are alive and the activity is not
    // finishing; otherwise the dialog is silently skipped.
    if (!isDestroyed() && !getFragmentActivity().isFinishing() &&
        !((BaseActivity) getFragmentActivity()).isDestroyed()) {
      builder.show();
    }
  }

  /**
   * Implemented by the host activity; onViewSolutionClicked is how the solution button asks it to
   * switch tabs.
   */
  public interface ResultFragmentListener {
    void onViewSolutionClicked();
  }
}
