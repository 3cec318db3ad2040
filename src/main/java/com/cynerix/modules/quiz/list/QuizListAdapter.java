/*
 * Binds a mixed list of quiz rows, section headers and a storefront header into a RecyclerView,
 * choosing each view type from the item's class. Quiz rows show the title, the question count and
 * time, a thumbnail, and a status line. The status text, icon colour, card background and progress
 * bar come from the quiz's lock state, its download status in ContentDownloadManager and, once it
 * is downloaded, its test status. Clicks and long clicks on quiz rows find the row through the
 * view's tag and pass its position and quiz data to listeners the caller sets. The one row whose
 * id matches highlightId animates the first time it is bound.
 */
package com.cynerix.modules.quiz.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynerix.app.ContentType;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.ArrayListRecyclerViewAdapter;
import com.cynerix.modules.basecomponent.BaseViewHolder;
import com.cynerix.modules.quiz.list.model.QuizData;
import com.cynerix.modules.quiz.list.model.QuizListViewData;
import com.cynerix.modules.quiz.list.model.QuizListViewHeaderData;
import com.cynerix.modules.storefront.model.QuizListStorefrontHeaderViewHolder;
import com.cynerix.modules.storefront.model.QuizListViewStorefrontHeaderData;
import com.cynerix.modules.sync.BaseSyncData;
import com.cynerix.modules.sync.contentdownloader.ContentDownloadManager;
import com.cynerix.modules.sync.contentdownloader.DownloadProgressStatus;
import com.cynerix.modules.sync.contentdownloader.DownloadStatus;
import com.cynerix.utils.Utils;

import java.util.ArrayList;

public class QuizListAdapter extends ArrayListRecyclerViewAdapter<QuizListViewData, BaseViewHolder> implements View.OnClickListener, View.OnLongClickListener {


    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; any item
     * that is not a header or a storefront header is treated as a quiz row.
     */
    public static final int VIEW_TYPE_HEADER = 1;
    public static final int VIEW_TYPE_BOOKLET = 2;
    public static final int VIEW_TYPE_STOREFRONT_HEADER = 3;

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private String examId = null;
    private String highlightId = null;
    /**
     * One-shot flag: it turns false after the first highlight, so a later rebind of the same row
     * clears the animation instead of replaying it.
     */
    private boolean shouldHighlight = true;


    public QuizListAdapter(Context context, ArrayList<QuizListViewData> data, String examId, String highlightId) {
        // -2 is the wrap-content layout size
        super(context, data, -2);
        this.examId = examId;
        this.highlightId = highlightId;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }


    @Override
    public int getItemViewType(int position, QuizListViewData data) {
        // Reads the item from getList() by position rather than using the data argument.
        QuizListViewData quizListViewData = getList().get(position);
        if (quizListViewData instanceof QuizListViewHeaderData) {
            return VIEW_TYPE_HEADER;
        } else if (quizListViewData instanceof QuizListViewStorefrontHeaderData) {
            return VIEW_TYPE_STOREFRONT_HEADER;
        }
        return VIEW_TYPE_BOOKLET;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, QuizListViewData data, int viewType) {

        // With no list there is nothing to bind, and the holder is left as it was.
        if (getList() == null) {
            return;
        }
        QuizListViewData headerData = getList().get(position);

        if (VIEW_TYPE_HEADER == viewType) {
            ((QuizListHeaderViewHolder) holder).title.setText(((QuizListViewHeaderData) headerData).getTitle());
        } else if (VIEW_TYPE_STOREFRONT_HEADER == viewType) {
            // the storefront header has nothing to bind
        } else {
            QuizListViewHolder quizListViewHolder = (QuizListViewHolder) holder;
            QuizData quizData = (QuizData) headerData;
            quizListViewHolder.title.setText(quizData.getTitle());
            bindDownloadState(quizListViewHolder, quizData, position);
            quizListViewHolder.setQuizData(quizData);
            // With 0 questions the line is hidden. Otherwise both numbers go into the
            // ques_n_minutes string, e.g. 25 questions and 30 minutes.
            if (quizData.getNoOfQuestions() > 0) {
                String strQuestions = getContext().getString(R.string.ques_n_minutes, quizData.getNoOfQuestions(), quizData.getTimeLimitInMinutes());
                quizListViewHolder.totalQuestions.setText(strQuestions);
                quizListViewHolder.totalQuestions.setVisibility(View.VISIBLE);
            } else {
                quizListViewHolder.totalQuestions.setVisibility(View.GONE);
            }
            // When the adapter has an exam id, it overrides the quiz's own exam id for the
            // thumbnail.
            Utils.setQuizThumbnail(quizListViewHolder.thumb, quizData.getTitle() , (examId!=null) ? examId : quizData.getExamId(), quizData.getSubjectId(), quizData );

        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {

        BaseViewHolder viewHolder = null;

        switch (viewType) {
            case VIEW_TYPE_HEADER:
                // Rows are inflated without a parent. A view type other than the three constants
                // leaves the holder null.
                viewHolder = new QuizListHeaderViewHolder(inflater.inflate(R.layout.current_affair_header_tuple, null));
                break;
            case VIEW_TYPE_BOOKLET:
                // The adapter is passed as both the click listener and the long-click listener,
                // which is how onClick and onLongClick below receive taps on quiz rows.
                viewHolder = new QuizListViewHolder(inflater.inflate(R.layout.booklet_listview_row, null), this, this);
                break;
            case VIEW_TYPE_STOREFRONT_HEADER:
                viewHolder = new QuizListStorefrontHeaderViewHolder(inflater.inflate(R.layout.quiz_list_storefront_header_view, null));
        }
        return viewHolder;

    }


    /**
     * Locked quizzes skip the download lookup and always show the plain card, with no progress bar
     * and no highlight. For other quizzes isRead starts false, and only a finished test sets it,
     * which switches the row to the read card and title colour.
     */
    private void bindDownloadState(QuizListViewHolder quizListViewHolder, QuizData quizData, int position) {
        boolean isRead;
        if (quizData.isLocked()) {
            isRead = false;
            quizListViewHolder.downloadStatus.setText(quizListViewHolder.downloadStatus.getResources().getString(R.string.locked));
            setDownloadIcon(quizListViewHolder, R.drawable.ic_quiz_locked, R.color.mega_quiz_lock_color);
            quizListViewHolder.progressBar.setVisibility(View.GONE);
            quizListViewHolder.cardBackground.setBackgroundResource(R.drawable.bg_card_shadow);
            quizListViewHolder.title.setTextColor(Utils.getColor(R.color.quizItemTitle));
            // Stops any highlight a recycled holder is still showing.
            quizListViewHolder.clearHighLightAnimation();
        } else {
            DownloadStatus downloadStatus = ContentDownloadManager.getInstance().getDownloadStatus(ContentType.TEST_SERIES, quizData.getId());
            isRead = false;
            switch (downloadStatus) {
                case DOWNLOAD_SUCCESS:
                    // Only a downloaded quiz has a test status; an unmatched status shows its own
                    // name as the text.
                    Utils.TestStatus testStatus =  Utils.getTestStatus(quizData);
                    TextView txtView = quizListViewHolder.downloadStatus;
                    switch (testStatus) {

                        case TEST_NOT_ATTEMPTED:
                            txtView.setText(R.string.attempt_test);
                            setDownloadIcon(quizListViewHolder, R.drawable.ic_resume_test, R.color.green);
                            break;
                        case TEST_RESUME:
                            txtView.setText(R.string.resume_test);
                            setDownloadIcon(quizListViewHolder, R.drawable.ic_resume_test, R.color.colorAccent);
                            break;
                        case TEST_FINISHED:
                            txtView.setText(R.string.see_result);
                            setDownloadIcon(quizListViewHolder, R.drawable.ic_result, R.color.darkBlue);
                            isRead = true;
                            break;
                        default:
                            txtView.setText(testStatus+"");
                            setDownloadIcon(quizListViewHolder, R.drawable.ic_result, R.color.colorPrimary);
                            break;
                    }

                    break;
                case DOWNLOAD_DOWNLOADING:
                    quizListViewHolder.downloadStatus.setText(R.string.fetching);
                    setDownloadIcon(quizListViewHolder, R.drawable.ic_downloading, R.color.quizFetchingTextColor);
                    DownloadProgressStatus progressStatus = ContentDownloadManager.getInstance().getDownloadProgressStatus(ContentType.TEST_SERIES, quizData.getId());
                    if (progressStatus != null) {
                        int progress = progressStatus.getProgressInPercentage();
                        // Below 4 percent the bar is indeterminate: a progress of 2 shows an
                        // indeterminate bar, and 10 shows a bar filled to 10. A missing progress
                        // status leaves the bar unchanged.
                        if (progress < 4) {
                            quizListViewHolder.progressBar.setIndeterminate(true);
                        } else if (quizListViewHolder.progressBar.isIndeterminate()) {
                            quizListViewHolder.progressBar.setIndeterminate(false);
                        }
                        quizListViewHolder.progressBar.setProgress(progress);
                    }
                    break;
                case DOWNLOAD_FAILED:
                    quizListViewHolder.downloadStatus.setText(R.string.retry);
                    setDownloadIcon(quizListViewHolder, R.drawable.ic_retry_download, R.color.red);
                    break;
                case DOWNLOAD_NOT_STARTED:
                    quizListViewHolder.downloadStatus.setText(R.string.get_quiz);
                    setDownloadIcon(quizListViewHolder, R.drawable.ic_file_download, R.color.colorPrimary);
                    break;
                default:
                    break;
            }

            // The bar is shown only while downloading, whatever the branch above did to it.
            quizListViewHolder.progressBar.setVisibility(downloadStatus == DownloadStatus.DOWNLOAD_DOWNLOADING ? View.VISIBLE : View.GONE);

            if (isRead) {
                quizListViewHolder.cardBackground.setBackgroundResource(R.drawable.bg_card_quiz_read);
                quizListViewHolder.title.setTextColor(Utils.getColor(R.color.quizItemReadTitleColor));
            } else {
                quizListViewHolder.cardBackground.setBackgroundResource(R.drawable.bg_card_shadow);
                quizListViewHolder.title.setTextColor(Utils.getColor(R.color.quizItemTitle));
            }

            // The ids are compared ignoring case.
            if (highlightId != null && shouldHighlight && highlightId.equalsIgnoreCase(quizData.getId())) {
                shouldHighlight = false;
                quizListViewHolder.startHighLightAnimation();
            } else {
                quizListViewHolder.clearHighLightAnimation();
            }

        }

    }

    /**
     * Builds a probe item from the content id and looks it up with indexOf, so whether it matches
     * depends on how the list's items define equals. Returns -1 when nothing matches or the lookup
     * throws.
     */
    public int getItemPositionByContentId(String contentId) {
        int index = -1;
        try {
            index = getList().indexOf(BaseSyncData.getNewInstance(contentId));
        } catch (Exception e) {

        }
        return index;
    }

    /**
     * colour is a colour resource id. It is resolved once, applied both as the icon tint and as
     * the status text colour, and the icon is made visible.
     */
    public void setDownloadIcon(QuizListViewHolder quizListViewHolder, int iconId, int colour) {
        int color = getContext().getResources().getColor(colour);
        quizListViewHolder.downloadStatusIcon.setImageResource(iconId);
        quizListViewHolder.downloadStatusIcon.setColorFilter(color);
        quizListViewHolder.downloadStatus.setTextColor(color);
        quizListViewHolder.downloadStatusIcon.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // The clicked view's tag must be its QuizListViewHolder. A null tag is ignored, and a
            // tag of another type would throw ClassCastException.
            QuizListViewHolder holder = (QuizListViewHolder) v.getTag();
            if (holder != null) {
                // The position comes from the holder's bind position and the data from its
                // booletData field, not from the list.
                itemClickListener.onItemClick(v, holder.getBindPosition(), holder.booletData);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position, QuizData data);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View itemView, int position, QuizData data);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    @Override
    public boolean onLongClick(View v) {
        if (itemLongClickListener != null) {
            QuizListViewHolder holder = (QuizListViewHolder) v.getTag();
            if (holder != null) {
                // The listener's return value decides whether the long click is consumed; with no
                // listener or no holder, it is not consumed.
                return itemLongClickListener.onItemLongClick(v, holder.getBindPosition(), holder.booletData);
            } else {
                return false;
            }
        }
        return false;
    }
}
