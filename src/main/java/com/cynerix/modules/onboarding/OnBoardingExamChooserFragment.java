/*
 * Shows the list of exams during onboarding and tells the host activity which exam the user
 * tapped. On first bind it either starts a remote pull or shows exams already held by
 * ExamDataHelper. A pull ends in one of two PubSub events: completion hides the spinner and lists
 * the exams, and failure shows an offline panel with a retry button that pulls again. The PubSub
 * subscription lasts from onCreate to onDestroy. The host activity must implement
 * OnBoardingExamSelectionListener, or binding throws.
 */
package com.cynerix.modules.onboarding;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.exam.model.Exam;
import com.cynerix.utils.PubSub;
import com.cynerix.utils.Utils;

import java.util.Iterator;
import java.util.List;

public class OnBoardingExamChooserFragment extends BaseFragment implements View.OnClickListener,
        PubSub.Listener {

    private OnBoardingExamSelectionListener listener;
    /**
     * Event names this fragment subscribes to and later unsubscribes from. The same array is used
     * for both calls, so the two sets match.
     */
    private String[] eventNames = {
            "exam_data_download_competed",
            "exam_data_download_failed"
    };

    public static OnBoardingExamChooserFragment getNewInstance() {
        OnBoardingExamChooserFragment fragment = new OnBoardingExamChooserFragment();
        return fragment;
    }

    /**
     * Both handlers post their view work through runOnUiThread, because the code does not assume
     * which thread PubSub delivers on.
     */
    @Override
    public void onEventReceived(String event, final Object edata) {
        if ("exam_data_download_competed".equals(event)) {
            getFragmentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.progressBarContainer).setVisibility(View.GONE);
                    loadExams();
                }
            });
        } else if ("exam_data_download_failed".equals(event)) {
            getFragmentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.progressBarContainer).setVisibility(View.GONE);
                    View notConnectedContainer = findViewById(R.id.internet_is_not_connected_container);
                    // The retry button is wired only when the offline panel exists in the layout.
                    if (notConnectedContainer != null) {
                        notConnectedContainer.setVisibility(View.VISIBLE);
                        notConnectedContainer.findViewById(R.id.retry).setOnClickListener(OnBoardingExamChooserFragment.this);
                    }
                }
            });
        }
    }

    private void loadExams() {
        // Exams are always listed with the "ENGLISH" display text, whatever language is chosen
        // later.
        List<Exam> examList = ExamDataHelper.getInstance().getAllDistinctExamList("ENGLISH");
        showExams(examList);
    }

    private void showExams(List<Exam> examList) {
        // A null list, or a fragment that is detached or destroyed by the time data arrives,
        // leaves the screen unchanged.
        if (examList == null || !isAdded() || isDestroyed()) {
            return;
        }
        findViewById(R.id.progressBarContainer).setVisibility(View.GONE);
        ViewGroup container = (ViewGroup) findViewById(R.id.list_container);
        // Clears earlier rows so that reloading after a retry or a new pull does not duplicate
        // entries.
        container.removeAllViews();
        Iterator<Exam> it = examList.iterator();
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        while (it.hasNext()) {
            Exam exam = it.next();
            View view = inflater.inflate(R.layout.item_onboarding_exam_bar, null);
            TextView txtView = (TextView) view.findViewById(R.id.title);
            txtView.setText(exam.getDisplayName());
            if (!TextUtils.isEmpty(exam.getDescription())) {
                txtView = (TextView) view.findViewById(R.id.sub_title);
                txtView.setText(exam.getDescription());
            } else {
                View subTitleTextView = view.findViewById(R.id.sub_title);
                // INVISIBLE rather than GONE keeps the subtitle's space, so rows with and without
                // a description keep the same layout.
                subTitleTextView.setVisibility(View.INVISIBLE);
            }
            // The Exam object is stored as the row tag, and onClick reads it back to know which
            // exam was tapped.
            view.setTag(exam);
            view.setOnClickListener(this);
            container.addView(view);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_onboarding_choose_exam;
    }

    @Override
    protected void onBindView(View view, Bundle savedInstanceState) {
        // Pulls again when nothing has been downloaded yet or when ExamDataHelper reports that the
        // sync wait time is over. Otherwise it shows the exams already held, with no network call.
        if (!ExamDataHelper.getInstance().isExamDataDownloaded() ||
                ExamDataHelper.isWaitTimeOverForSync()) {
            pullExamData();
        } else {
            loadExams();
        }
        if (getFragmentActivity() instanceof OnBoardingExamSelectionListener) {
            listener = (OnBoardingExamSelectionListener) getFragmentActivity();
        } else {
            throw new ClassCastException(getFragmentActivity().toString()
                    + " must implement OnLanguageSelectionListener.");
        }
        // In debug builds only, a long press on the title switches between staging and production
        // through Utils.
        if (AppConfig.getInstance().isDebug()) {
            View titletextView = findViewById(R.id.title);
            titletextView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    Utils.switchBetweenStagingAndProd(getFragmentActivity());
                    return false;
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes in onCreate rather than onBindView, so an event fired by a pull started
        // during binding is already heard.
        MainApp.getInstance().getPubSub().addListeners(OnBoardingExamChooserFragment.this, eventNames);
    }

    @Override
    public void onDestroy() {
        MainApp.getInstance().getPubSub().removeListeners(OnBoardingExamChooserFragment.this, eventNames);
        super.onDestroy();
    }

    private void pullExamData() {
        findViewById(R.id.progressBarContainer).setVisibility(View.VISIBLE);
        ExamDataHelper.getInstance().pull();
    }

    @Override
    public void onClick(View v) {
        // The retry button is matched by view id. Any other clicked view is treated as an exam row
        // and is acted on only if its tag holds an Exam.
        switch (v.getId()) {
            case R.id.retry:
                retryExamDownload();
                break;
            default:
                Object tag = v.getTag();
                if (tag != null && tag instanceof Exam) {
                    Exam exam = (Exam) tag;
                    listener.onExamSelected(exam);
                }
                break;
        }

    }

    /**
     * Hides the offline panel before the new pull shows the progress spinner again.
     */
    private void retryExamDownload() {
        findViewById(R.id.internet_is_not_connected_container).setVisibility(View.GONE);
        pullExamData();
    }

    /**
     * Interface to let activity know that an exam is selected by user
     */
    public interface OnBoardingExamSelectionListener {

        public void onExamSelected(Exam data);

    }
}
