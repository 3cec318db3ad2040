/*
 * Binds rows of the video cursor to YouTubeVideosViewHolder rows and turns clicks into listener
 * calls. Binding reads each column by name, formats the duration and publish date through
 * YouTubeUtils, and loads the thumbnail with a placeholder. The adapter is the click listener for
 * every row and for its bookmark icon, and tells the two apart by view id.
 */
package com.cynerix.modules.youtube;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.CursorRecyclerViewAdapter;
import com.cynerix.utils.ISO8601DateFormat;
import com.cynerix.utils.ImageLoaderUtils;
import com.cynerix.widget.CPTypeface;

import java.text.ParseException;
import java.util.Date;

public class YouTubeVideosCursorAdapter extends CursorRecyclerViewAdapter<YouTubeVideosViewHolder> implements View.OnClickListener {

    private OnItemClickListener itemClickListener;

    /**
     * A single parser instance is reused for every bind in this adapter.
     */
    private ISO8601DateFormat dateFormat = new ISO8601DateFormat();

    public YouTubeVideosCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor, -2);

    }

    @Override
    public void onBindViewHolder(YouTubeVideosViewHolder viewHolder, int position, Cursor cursor, int cursorPosition) {
        // Columns are looked up by name on every bind, so the cursor must contain _id, _title,
        // publishedAt, favourite, thumbnail and duration.
        String videoId = cursor.getString(cursor.getColumnIndex("_id"));
        String title = cursor.getString(cursor.getColumnIndex("_title"));
        String date = cursor.getString(cursor.getColumnIndex("publishedAt"));
        boolean favourite = cursor.getInt(cursor.getColumnIndex("favourite")) != 0;
        String thumb = cursor.getString(cursor.getColumnIndex("thumbnail"));
        String durationStr = cursor.getString(cursor.getColumnIndex("duration"));

        viewHolder.title.setText(title);
        // The stored duration must be in the form that YouTubeUtils.getDuration parses; for
        // example, "PT4M5S" shows as "4:05".
        viewHolder.duration.setText(YouTubeUtils.getDurationPretty(durationStr));

        try {
            // On a parse failure, the date view is cleared so a recycled row shows no stale date.
            Date d = dateFormat.parse(date);
            date = YouTubeUtils.getPublishedAtPretty(d);
            viewHolder.date.setText(date);
        } catch (ParseException e) {
            viewHolder.date.setText("");
            e.printStackTrace();
        }

        // Stored on the holder so click handling can pass the video id to the listener.
        viewHolder.id = videoId;
        viewHolder.title.setTextColor(getContext().getResources().getColor(R.color.videoItemTitleColor));
        viewHolder.title.setTypeface(CPTypeface.getInstance(getContext()).ROBOTO_MEDIUM);
        // The icon's selected state is set from the stored favourite flag, replacing any state
        // left over from a recycled row.
        viewHolder.favourite.setSelected(favourite);
        ImageLoaderUtils.displayImage(thumb, viewHolder.thumb, R.drawable.ic_plc_videos, R.drawable.ic_plc_videos);
    }

    @Override
    public YouTubeVideosViewHolder onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater layoutInflater) {
        View itemView = layoutInflater.inflate(R.layout.youtube_videos_tuple, parent, false);
        YouTubeVideosViewHolder viewHolder = new YouTubeVideosViewHolder(itemView, this);
        return viewHolder;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.favourite)
        {
            // The icon state is flipped before the listener call, so the boolean passed is the new
            // bookmark state. For example, clicking an unselected icon passes true.
            view.setSelected(!view.isSelected());
            if(itemClickListener != null)
            {
                // Both the row and the icon carry the holder as their tag, set in
                // YouTubeVideosViewHolder. A null tag skips the call.
                YouTubeVideosViewHolder viewHolder = (YouTubeVideosViewHolder) view.getTag();
                if(viewHolder != null) {
                    itemClickListener.onItemFavouriteIconClick(view, viewHolder.getBindPosition(), viewHolder.id,
                            viewHolder, view.isSelected());
                }
            }
        }
        else if (itemClickListener != null) {
            // The only other view given this listener is the row itself, so any other click is
            // reported as an item click.
            YouTubeVideosViewHolder viewHolder = (YouTubeVideosViewHolder) view.getTag();
            if(viewHolder != null) {
                itemClickListener.onItemClick(view, viewHolder.getBindPosition(), viewHolder.id ,viewHolder);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View item, int position, String videoId, YouTubeVideosViewHolder holder);
        void onItemFavouriteIconClick(View item, int position, String videoId, YouTubeVideosViewHolder holder, boolean isModified);
    }
}
