/*
 * Home-feed card that lays out quiz tiles in a container under a shared header, followed by one
 * view-all tile. The constructor inflates the header and body and passes the list to swapData,
 * which rebuilds the tiles and keeps the list so a tile's index tag can be mapped back to its
 * quiz. Clicks open the quiz list screen, with or without a chosen quiz, through the stored
 * Activity, which onDestroy clears.
 */
package com.cynerix.modules.home.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynerix.analytics.AnalyticsHelper;
import com.cynerix.app.R;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.quiz.list.QuizListActivity;
import com.cynerix.modules.quiz.list.model.QuizData;
import com.cynerix.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DailyQuizzesFeedView extends LinearLayout
        implements View.OnClickListener, HomeView
{

    private Activity activity;
    /**
     * The list the tiles were built from; onItemClick indexes into it with a tile's tag.
     */
    private List<QuizData> quizzes;

    public DailyQuizzesFeedView(Activity activity)
    {
        this(activity, null);
    }

    public DailyQuizzesFeedView(Activity activity, ArrayList<QuizData> quizzes)
    {
        super(activity.getApplicationContext());
        this.activity = activity;
        init(quizzes);
    }

    public void init(ArrayList<QuizData> quizzes)
    {
        setOrientation(LinearLayout.VERTICAL);

        // inflate with this as root returns this card, so the header lookups search the whole
        // card.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.feed_list_item_header, this);
        ((TextView) header.findViewById(R.id.title)).setText(R.string.dail_quiz);
        ((ImageView) header.findViewById(R.id.ic_header))
                .setImageResource(R.drawable.ic_test_series);
        header.findViewById(R.id.view_all).setOnClickListener(this);

        LayoutInflater.from(getContext()).inflate(R.layout.feed_item_daily_quizzes, this);

        swapData(quizzes);
    }

    /**
     * A null list leaves the current tiles and stored list unchanged. Otherwise every tile is
     * removed and rebuilt, so repeated calls don't stack tiles.
     */
    public void swapData(List<QuizData> quizzes)
    {
        if (quizzes != null)
        {
            this.quizzes = quizzes;
            ViewGroup container = (ViewGroup) findViewById(R.id.container);
            container.removeAllViews();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            Iterator<QuizData> iterator = quizzes.iterator();
            int index = 0;

            // The dimensions are read once and shared by every quiz tile and the view-all tile, so
            // all tiles are the same size.
            int width = (int) getResources().getDimension(R.dimen.feed_job_alert_item_single_width);
            int height =
                    (int) getResources().getDimension(R.dimen.feed_job_alert_item_single_height);
            while (iterator.hasNext())
            {
                QuizData data = iterator.next();

                // Inflated with no parent, so the layout params are set explicitly below.
                View item = inflater.inflate(R.layout.feed_daily_quizzes_item_single, null);
                item.setOnClickListener(this);
                // The tag is the zero-based position in quizzes: the first tile gets 0, the second
                // 1, and so on.
                item.setTag(index++);

                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(width, height);
                // setMargins takes left, top, right and bottom, so this gap goes on the right of
                // each tile.
                params.setMargins(0, 0, (int) getResources().getDimension(R.dimen
                        .feed_jobalert_item_left_margin), 0);
                item.setLayoutParams(params);
                container.addView(item);

                ((TextView) item.findViewById(R.id.title)).setText(data.getTitle());

                Utils.setQuizThumbnail((ImageView) item.findViewById(R.id.thumb), data.getTitle(), data.getExamId(), data
                        .getSubjectId(), data);
            }

            // Appended after the quiz tiles even when the list is empty, so a non-null list always
            // ends with this tile.
            View viewAllItem = inflater.inflate(R.layout.feed_job_alert_item_view_all, null);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(width, height);
            params.setMargins(0, 0, (int) getResources().getDimension(R.dimen
                    .feed_jobalerts_view_all_rigth_margin), 0);

            container.addView(viewAllItem, params);

            viewAllItem.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only the feed_job_alert_item and view_all ids are handled; other clicks do nothing.
        switch (v.getId())
        {
            case R.id.feed_job_alert_item:
                onItemClick(v);
                break;
            case R.id.view_all:
                onViewAllClick(v);
                break;
        }
    }

    private void onItemClick(View v)
    {
        // The position is always sent; the book id is added only when a stored list exists and its
        // entry at that position is non-null. For example, tapping the third tile sends in_pos 2
        // and the id of quizzes.get(2).
        int pos = (Integer) v.getTag();
        Intent intent = new Intent(activity, QuizListActivity.class);
        intent.putExtra("in_pos", pos);

        if (quizzes != null)
        {
            QuizData data = quizzes.get(pos);

            if (data != null)
            {
                intent.putExtra("in_book_id", data.getId());
            }
        }
        intent.putExtra("testseries_type", "ALL");
        activity.startActivity(intent);
        AnalyticsHelper.logEvent(R.string.AC_Quiz, R.string.AA_OnItemClick, R.string.AEP_Feed);
    }

    private void onViewAllClick(View v)
    {
        // Opens the full list for the selected exam with the storefront header flag set, then logs
        // the event.
        Intent intent = new Intent(activity, QuizListActivity.class);
        intent.putExtra("testseries_type", "ALL");
        String examId = ExamDataHelper.getInstance().getSelectedExamId();
        intent.putExtra("in_ex_id", examId);
        intent.putExtra("in_show_storefront_header", true);
        activity.startActivity(intent);
        AnalyticsHelper.logEvent(R.string.AC_Quiz, R.string.AA_OnViewAll, R.string.AEP_Feed);
    }

    @Override
    public void onDestroy()
    {
        this.activity = null;
    }
}
