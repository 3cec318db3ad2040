/*
 * Adapts a cursor of quiz bookmarks to a RecyclerView. Each row parses the question JSON stored in
 * the "bm_quesjson" column and renders only the question's HTML text in an option web view whose
 * touch handling is disabled. Holders are created with the adapter as their click listener.
 * onClick finds the tapped holder through the view's tag and forwards its bound position to the
 * registered OnItemClickListener. When no listener has been set, the tap does nothing.
 */
package com.cynerix.modules.bookmark.quiz;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.CursorRecyclerViewAdapter;
import com.cynerix.modules.quiz.QuestionList;
import com.cynerix.utils.Utils;
import com.cynerix.widget.BaseWebViewClient;
import com.cynerix.widget.TestSeriesOptionWebView;
import com.google.gson.Gson;

public class QuizBookmarkCursorAdapter extends CursorRecyclerViewAdapter<QuizViewHolder> implements
    View.OnClickListener {

    /**
     * Set through setOnItemClickListener; stays null until then, and onClick checks for null.
     */
    private OnItemClickListener itemClickListener;

    public QuizBookmarkCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor, -2);
    }

    @Override public void onBindViewHolder(QuizViewHolder holder, int position, Cursor cursor,
        int cursorPosition) {
        TestSeriesOptionWebView questionView = holder.testSeriesOptionWebView;
        // Holders are recycled, so the web view is cleared before new content loads and a previous
        // question cannot show through.
        Utils.clearWebView(questionView);
        questionView.setDisableWebViewTouchListener(true);
        int questionIndex = cursor.getColumnIndex("bm_quesjson");
        String questionJson = cursor.getString(questionIndex);
        // A new Gson parses the row's JSON on every bind, and only the question's display text is
        // used afterwards.
        QuestionList.QuestionData data = new Gson().fromJson(questionJson, QuestionList.QuestionData.class);
        final QuestionList.QuestionData.DisplayData ques = data.getQuestion();
        questionView.setWebViewClient(new BaseWebViewClient());
        // The night-mode colour wrapper is written back into ques.t. That object was freshly
        // parsed for this bind, so the stored JSON is not changed. The HTML is then loaded with no
        // base URL.
        ques.t = Utils.appendBlackColorInNightMode(ques.t);
        questionView
            .loadDataWithBaseURL(null, ques.t, "text/html", "UTF-8", null);
    }

    @Override
    public QuizViewHolder onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        // Inflating with a null parent means the root's layout parameters from the XML are not
        // applied to the row.
        View view = inflater.inflate(R.layout.quiz_bookmark_list_item, null);
        return new QuizViewHolder(view, this);
    }

    /**
     * Both a listener and a tagged holder are required; otherwise the tap is silently ignored.
     */
    @Override public void onClick(View v) {
        if (itemClickListener != null) {
            QuizViewHolder holder = (QuizViewHolder) v.getTag();
            if (holder != null) {
                itemClickListener.onItemClick(v, holder.getBindPosition(), holder);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position, QuizViewHolder holder);
    }
}
