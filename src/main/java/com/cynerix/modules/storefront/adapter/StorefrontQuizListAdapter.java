/*
 * Shows storefront quiz rows: a title, a question-count and time summary, and an action label with
 * an icon. The label and icon come from combining the download status of the quiz's mapping id
 * with its test status. applyDownloadState maps each combination to text, a tint, whether the card
 * is drawn as already read, and whether the progress bar shows. Clicks and long clicks are
 * resolved through the holder stored in the view's tag and passed to the listeners.
 * notifyItemChangedById and getItemPositionByContentId locate a row by id so it can be refreshed
 * on its own.
 */
package com.cynerix.modules.storefront.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynerix.app.ContentType;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.ArrayListRecyclerViewAdapter;
import com.cynerix.modules.storefront.model.PackageQuizViewHolder;
import com.cynerix.modules.storefront.model.StorefrontQuizData;
import com.cynerix.modules.storefront.utils.StorefrontHelper;
import com.cynerix.modules.sync.BaseSyncData;
import com.cynerix.modules.sync.contentdownloader.ContentDownloadManager;
import com.cynerix.modules.sync.contentdownloader.DownloadProgressStatus;
import com.cynerix.modules.sync.contentdownloader.DownloadStatus;
import com.cynerix.utils.CollectionUtils;
import com.cynerix.utils.Utils;

import java.util.List;

public class StorefrontQuizListAdapter extends ArrayListRecyclerViewAdapter<StorefrontQuizData, PackageQuizViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public StorefrontQuizListAdapter(Context context, List modelList) {
        super(context, modelList);
    }

    @Override
    public void onBindViewHolder(PackageQuizViewHolder holder, int position, StorefrontQuizData model, int viewType) {

        // When the adapter list is null, nothing is bound, and a recycled row keeps whatever it
        // showed before.
        List dataset = getList();

        if (dataset != null) {
            holder.title.setText(model.getTitle());

            applyDownloadState(holder, model, position);

            holder.setQuizData(model);

            // A question count of zero or less hides the summary line completely.
            if (model.getNoOfQuestions() > 0) {
                holder.totalQuestions.setText(getContext().getString(R.string.ques_n_minutes, model.getNoOfQuestions(), model.getTimeLimitInMinutes()));
                holder.totalQuestions.setVisibility(View.VISIBLE);
            } else {
                holder.totalQuestions.setVisibility(View.GONE);
            }

            holder.thumb.setImageResource(R.drawable.ic_quiz_full_length);

        }

    }

    /**
     * Example: DOWNLOAD_SUCCESS with TEST_FINISHED gives the see-result label, the result icon
     * tinted dark blue, and the read card style. DOWNLOAD_FAILED always gives retry in red,
     * whatever the test status.
     */
    private void applyDownloadState(PackageQuizViewHolder holder, StorefrontQuizData model, int position) {
        Utils.TestStatus testStatus = StorefrontHelper.getTestStatus(model);
        DownloadStatus downloadStatus = ContentDownloadManager.getInstance().getDownloadStatus(ContentType.STOREFRONT_PACKAGE_TEST_SERIES, model.getMappingId());

        TextView tv = holder.downloadStatus;
        // This starts true, and every branch except the two TEST_FINISHED cases sets it back to
        // false, so only finished tests get the read styling.
        boolean isTestRead = true;
        switch (downloadStatus) {
            case DOWNLOAD_SUCCESS:
                switch (testStatus) {
                    case TEST_NOT_ATTEMPTED:
                        tv.setText(Utils.getString(R.string.attempt_test));
                        setDownloadIcon(holder, R.drawable.ic_resume_test, R.color.green);
                        isTestRead = false;
                        break;
                    case TEST_RESUME:
                        tv.setText(Utils.getString(R.string.resume_test));
                        setDownloadIcon(holder, R.drawable.ic_resume_test, R.color.colorAccent);
                        isTestRead = false;
                        break;
                    case TEST_FINISHED:
                        tv.setText(Utils.getString(R.string.see_result));
                        setDownloadIcon(holder, R.drawable.ic_result, R.color.darkBlue);
                        break;
                    default:
                        // Any other test status shows its own string form as the label.
                        tv.setText(testStatus + "");
                        setDownloadIcon(holder, R.drawable.ic_result, R.color.colorPrimary);
                        isTestRead = false;
                        break;
                }
                break;

            case DOWNLOAD_FAILED:
                // A failed download offers retry whatever the test status is.
                tv.setText(R.string.retry);
                setDownloadIcon(holder, R.drawable.ic_retry_download, R.color.red);
                isTestRead = false;
                break;

            case DOWNLOAD_NOT_STARTED:
                switch (testStatus) {
                    case TEST_NOT_ATTEMPTED:
                        tv.setText(Utils.getString(R.string.get_quiz));
                        setDownloadIcon(holder, R.drawable.ic_file_download, R.color.colorPrimary);
                        isTestRead = false;
                        break;
                    case TEST_RESUME:
                        tv.setText(Utils.getString(R.string.resume_test));
                        setDownloadIcon(holder, R.drawable.ic_resume_test, R.color.colorAccent);
                        isTestRead = false;
                        break;
                    case TEST_FINISHED:
                        tv.setText(Utils.getString(R.string.see_result));
                        setDownloadIcon(holder, R.drawable.ic_result, R.color.darkBlue);
                        break;
                    default:
                        // Same fallback as in the success branch, but with the download icon
                        // instead of the result icon.
                        tv.setText(testStatus + "");
                        setDownloadIcon(holder, R.drawable.ic_file_download, R.color.colorPrimary);
                        isTestRead = false;
                        break;
                }
                break;

            case DOWNLOAD_DOWNLOADING:
                tv.setText(R.string.fetching);
                setDownloadIcon(holder, R.drawable.ic_downloading, R.color.quizFetchingTextColor);
                isTestRead = false;

                // The progress bar is updated only when the manager returns a progress entry;
                // otherwise it keeps its previous value.
                DownloadProgressStatus progressStatus = ContentDownloadManager.getInstance().getDownloadProgressStatus(ContentType.STOREFRONT_PACKAGE_TEST_SERIES, model.getMappingId());
                if (progressStatus != null) {
                    int percent = progressStatus.getProgressInPercentage();
                    // Below 4 percent the bar spins; for example, 2 percent shows as
                    // indeterminate, while 10 percent switches to a determinate bar at 10.
                    // setProgress is still called in both cases.
                    if (percent < 4) {
                        holder.progressBar.setIndeterminate(true);
                    } else {
                        // Indeterminate mode is switched off only if it is currently on.
                        if (holder.progressBar.isIndeterminate()) {
                            holder.progressBar.setIndeterminate(false);
                        }
                    }
                    holder.progressBar.setProgress(percent);
                }
                break;

            default:
                isTestRead = false;
                break;

        }

        // Visibility is set after the switch for every status, so a recycled row that showed a
        // download hides the bar once its status changes.
        holder.progressBar.setVisibility(downloadStatus == DownloadStatus.DOWNLOAD_DOWNLOADING ? View.VISIBLE : View.GONE);

        if (isTestRead) {
            holder.cardBackground.setBackgroundResource(R.drawable.bg_card_quiz_read);
            holder.title.setTextColor(Utils.getColor(R.color.quizItemReadTitleColor));
        } else {
            holder.cardBackground.setBackgroundResource(R.drawable.bg_card_shadow);
            holder.title.setTextColor(Utils.getColor(R.color.quizItemTitle));
        }
    }

    /**
     * This relies on list equality matching an element against a BaseSyncData built from the id. A
     * missing match and any thrown exception both give -1.
     */
    public int getItemPositionByContentId(String id) {
        int pos;
        try {
            pos = getList().indexOf(BaseSyncData.getNewInstance(id));
        } catch (Exception e) {
            pos = -1;
        }

        return pos;
    }

    /**
     * The color is resolved once and applied to both the icon filter and the label, so they always
     * match. The icon is made visible on every call.
     */
    public void setDownloadIcon(PackageQuizViewHolder holder, int icon, int color) {
        int col = getContext().getResources().getColor(color);
        holder.downloadStatusIcon.setImageResource(icon);
        holder.downloadStatusIcon.setColorFilter(col);
        holder.downloadStatus.setTextColor(col);
        holder.downloadStatusIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public PackageQuizViewHolder onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        View itemView = inflater.inflate(R.layout.package_quiz_tuple, parent, false);
        // The adapter itself is passed as both the click and the long-click handler, so both
        // gestures end up in the methods below.
        return new PackageQuizViewHolder(itemView, this, this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (this.itemClickListener != null) {
            PackageQuizViewHolder holder = (PackageQuizViewHolder) v.getTag();
            if (holder != null) {
                this.itemClickListener.onItemClick(v, holder.getBindPosition(), holder.quizData);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (this.itemLongClickListener != null) {
            PackageQuizViewHolder holder = (PackageQuizViewHolder) v.getTag();
            if (holder != null) {
                // The listener's return value decides whether the long click is consumed. Without
                // a listener or a tagged holder, false is returned.
                return itemLongClickListener.onItemLongClick(v, holder.getBindPosition(), holder.quizData);
            }
        }
        return false;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, StorefrontQuizData quizData);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position, StorefrontQuizData quizData);
    }

    public void notifyItemChangedById(String id) {

        // A null id or an empty list means nothing is refreshed.
        if (id != null) {
            List<StorefrontQuizData> list = getList();
            if (!CollectionUtils.isEmpty(list)) {

                // Because pos starts at 0, an id that matches no item refreshes the first row.
                int pos = 0;

                int size = list.size();

                for (int i = 0; i < size; i++) {
                    // Rows are matched on mapping id, and the first match wins.
                    if (id.equals(list.get(i).getMappingId())) {
                        pos = i;
                        break;
                    }
                }

                // shift by one when an empty header row is shown
                pos = getEmptyHeaderType() == -1 ? pos : (pos + 1);

                // Example: with the empty header row shown, a match at index 2 refreshes adapter
                // position 3.
                notifyItemChanged(pos);
            }
        }
    }
}
