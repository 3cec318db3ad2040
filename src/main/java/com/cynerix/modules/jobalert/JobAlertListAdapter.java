/*
 * Binds job alerts to list rows and turns row clicks into item-click callbacks. Each view holder
 * is created with this adapter as its click listener. onClick reads the holder from the clicked
 * view's tag and forwards its position, item and holder to the listener the activity sets.
 */
package com.cynerix.modules.jobalert;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynerix.app.R;
import com.cynerix.modules.jobalert.model.JobAlertData;
import com.cynerix.modules.sync.SyncListArrayListAdapter;
import com.cynerix.utils.DateTimeUtils;
import com.cynerix.utils.ImageLoaderUtils;

import java.text.DateFormat;
import java.util.ArrayList;

public class JobAlertListAdapter extends SyncListArrayListAdapter<JobAlertData,JobAlertViewHolder>
        implements View.OnClickListener {

    private SyncListArrayListAdapter.OnItemClickListener onItemClickListener;
    private DateFormat dateFormat;

    public JobAlertListAdapter(Context context, ArrayList<JobAlertData> data) {
        super(context, data, -2);
        // Built once per adapter and reused for every row. The pattern gives the full weekday, a
        // bullet, then a two-digit day, short month and four-digit year.
        dateFormat = DateTimeUtils.getDateTimeFormat("EEEE \u2022 dd MMM yyyy");
    }

    @Override
    public void onBindViewHolder(JobAlertViewHolder holder,int position, JobAlertData jobAlert, int viewType) {
        holder.title.setText(jobAlert.getTitle());
        // The item is stored on the holder so click handling can pass it on, and the activity
        // reads its id for analytics.
        holder.jobAlert = jobAlert;
        holder.description.setText(jobAlert.getDescription());
        holder.date.setText(dateFormat.format(jobAlert.getCreatedAt()));
        ImageLoaderUtils.displayImage(jobAlert.getThumbnail(), holder.thumb, R.drawable.ic_plc_jobalerts,
                R.drawable.ic_plc_jobalerts);
    }

    @Override
    public JobAlertViewHolder onCreateViewHolder(ViewGroup parent, int viewType,LayoutInflater inflater) {
        View itemView = inflater.inflate(R.layout.job_alert_tuple, parent, false);
        return new JobAlertViewHolder(itemView, this);
    }

    @Override
    public void onClick(View v) {
        JobAlertViewHolder holder = (JobAlertViewHolder) v.getTag();
        // Clicks that come before a listener is set, or from a view without a holder tag, are
        // ignored.
        if(this.onItemClickListener != null && holder != null) {
            this.onItemClickListener.onItemClick(this, v, holder.getBindPosition(), holder.jobAlert, holder);
        }
    }

    public void setOnItemClickListener(SyncListArrayListAdapter.OnItemClickListener listener){
        onItemClickListener = listener;
    }
}
