/*
 * Home-feed card showing job-alert tiles with thumbnails in a container under a shared header with
 * a subtitle, followed by a view-all tile. swapData rebuilds the tiles from a list but keeps no
 * copy, so a tile click passes only the tile index and the selected exam id to the detail screen.
 * Navigation uses the stored Activity, which onDestroy clears.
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
import com.cynerix.modules.jobalert.JobAlertDetailActivity;
import com.cynerix.modules.jobalert.JobAlertListActivity;
import com.cynerix.modules.jobalert.model.JobAlertData;
import com.cynerix.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JobAlertsFeedView extends LinearLayout
        implements View.OnClickListener, HomeView
{

    private Activity activity;

    public JobAlertsFeedView(Activity activity)
    {
        this(activity, null);
    }

    public JobAlertsFeedView(Activity activity, ArrayList<JobAlertData> list)
    {
        // Built on the application context; the Activity is kept only for startActivity.
        super(activity.getApplicationContext());
        this.activity = activity;
        init(list);
    }

    public void init(ArrayList<JobAlertData> list)
    {
        setOrientation(LinearLayout.VERTICAL);

        // Returns this card, since the header is attached to it.
        View header = LayoutInflater.from(getContext())
                .inflate(R.layout.feed_list_item_header, this);
        ((TextView) header.findViewById(R.id.title)).setText(R.string.job_alerts);
        ((ImageView) header.findViewById(R.id.ic_header))
                .setImageResource(R.drawable.ic_jobalerts);
        header.findViewById(R.id.view_all).setOnClickListener(this);
        // The subtitle is set and made visible here; the other feed cards shown leave it as the
        // layout has it.
        TextView subTitle = ((TextView) header.findViewById(R.id.sub_title));
        subTitle.setText(R.string.job_alert_subtitle);
        subTitle.setVisibility(VISIBLE);

        LayoutInflater.from(getContext()).inflate(R.layout.feed_item_job_alerts, this);

        swapData(list);

    }

    /**
     * A null list leaves the existing tiles in place. Otherwise the container is cleared and
     * refilled, and each tile is tagged with its zero-based index.
     */
    public void swapData(List<JobAlertData> list)
    {
        if (list != null)
        {
            ViewGroup container = (ViewGroup) findViewById(R.id.container);
            container.removeAllViews();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            Iterator<JobAlertData> iterator = list.iterator();
            int index = 0;

            int width = (int) getResources().getDimension(R.dimen.feed_job_alert_item_single_width);
            int height =
                    (int) getResources().getDimension(R.dimen.feed_job_alert_item_single_height);
            while (iterator.hasNext())
            {
                JobAlertData data = iterator.next();

                // No parent at inflate time, so width, height and margins come from the params set
                // below.
                View item = inflater.inflate(R.layout.feed_job_alert_item_single, null);
                item.setOnClickListener(this);
                item.setTag(index++);

                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(width, height);
                // The third argument is the right margin, which spaces the tiles apart
                // horizontally.
                params.setMargins(0, 0, (int) getResources().getDimension(R.dimen
                        .feed_jobalert_item_left_margin), 0);
                item.setLayoutParams(params);
                container.addView(item);

                ((TextView) item.findViewById(R.id.title)).setText(data.getTitle());

                // The same placeholder drawable is passed for both image arguments of the loader.
                ImageLoaderUtils.displayImage(data.getThumbnail(), (ImageView) item.findViewById(R.id.thumb), R.drawable.ic_plc_jobalerts, R.drawable.ic_plc_jobalerts);
            }

            // Always appended last, even for an empty list, with its own right margin.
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
        // The index and the selected exam id are all the detail screen receives about the tapped
        // alert.
        int pos = (Integer) v.getTag();
        Intent intent = new Intent(activity, JobAlertDetailActivity.class);
        intent.putExtra("in_pos", pos);
        String examId = ExamDataHelper.getInstance().getSelectedExamId();
        intent.putExtra("in_ex_id", examId);
        activity.startActivity(intent);
        AnalyticsHelper.logEvent(R.string.AC_Job_Alert, R.string.AA_OnItemClick, R.string.AEP_Feed);
    }

    private void onViewAllClick(View v)
    {
        // Opens the list with no extras, then logs the event.
        Intent intent = new Intent(activity, JobAlertListActivity.class);
        activity.startActivity(intent);
        AnalyticsHelper.logEvent(R.string.AC_Job_Alert, R.string.AA_OnViewAll, R.string.AEP_Feed);
    }

    @Override
    public void onDestroy()
    {
        this.activity = null;
    }
}
