/*
 * Lists bookmarked job alerts for the shared bookmark list base fragment, using the "t_ja" table,
 * the job-alert title and the job-alert detail screen. Each row shows the title, description,
 * thumbnail and a formatted creation date, and the holder's id field is set from the item. Holders
 * get this fragment as their click listener. A tap opens the detail screen at the holder's bound
 * position with the bookmarked-only flag set.
 */
package com.cynerix.modules.bookmark;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynerix.app.R;
import com.cynerix.modules.jobalert.JobAlertDetailActivity;
import com.cynerix.modules.jobalert.model.JobAlertData;
import com.cynerix.utils.DateTimeUtils;
import com.cynerix.utils.ImageLoaderUtils;

import java.text.DateFormat;

public class JobAlertListBookmarkFragment extends BookmarkSyncListBaseFragment implements
    View.OnClickListener {
    /**
     * One formatter is built per fragment and reused on every bind. Its pattern gives the full
     * weekday name, a bullet, then a two-digit day, short month and four-digit year.
     */
    private DateFormat dateFormat = DateTimeUtils.getDateTimeFormat("EEEE \u2022 dd MMM yyyy");


    @Override public int getScreenTitle() {
        return R.string.job_alert;
    }

    @Override public String getSyncListTableName() {
        return "t_ja";
    }

    @Override public Class getDetailActivityClass() {
        return JobAlertDetailActivity.class;
    }

    @Override public void onBindViewHolder(BookmarkSyncListViewHolder viewHolder, int position,
        Object object) {
        // The object is cast directly to JobAlertData, so this table must yield only that type.
        JobAlertData data = (JobAlertData) object;
        String id = data.getId();
        String itemTitle = data.getTitle();
        long createdAt = data.getCreatedAt();
        String imgUrl = data.getThumbnail();
        viewHolder.title.setText(itemTitle);
        viewHolder.id = id;
        viewHolder.description.setText(data.getDescription());
        // createdAt is a long, so DateFormat.format(Object) receives a boxed Number and treats it
        // as milliseconds since the epoch.
        viewHolder.date.setText(dateFormat.format(createdAt));
        ImageLoaderUtils
            .displayImage(imgUrl, viewHolder.thumb, R.drawable.ic_plc_jobalerts, R.drawable.ic_plc_jobalerts);
    }

    @Override
    public BookmarkSyncListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
            .inflate(R.layout.job_alert_tuple, viewGroup, false);
        BookmarkSyncListViewHolder viewHolder = new BookmarkSyncListViewHolder(itemView, this);
        return viewHolder;
    }

    /**
     * Same path as the other bookmark lists: the holder comes from the view's tag, and a missing
     * tag means the tap is dropped. Otherwise the detail screen opens at the bound position.
     */
    @Override public void onClick(View v) {
        BookmarkSyncListViewHolder holder = (BookmarkSyncListViewHolder) v.getTag();
        if (holder != null) {
            Intent intent = new Intent(getFragmentActivity(), getDetailActivityClass());
            intent.putExtra("in_pos", holder.getBindPosition());
            intent.putExtra("show_only_bookmarked", true);
            startActivity(intent);
        }

    }
}
