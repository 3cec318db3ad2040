/*
 * Turns a flat list of day headers and current-affair items into RecyclerView rows of three kinds.
 * getItemViewType picks header, daily or normal from the item's class and its daily flag;
 * onCreateViewHolder inflates the matching layout and onBindViewHolder fills it, showing read
 * items in the plain typeface on a read card and unread ones in medium type on a shadowed card.
 * Item rows send clicks back to this adapter, which takes the holder from the view's tag and
 * forwards position, data and holder to the listener set by setOnItemClickListener.
 */
package com.cynerix.modules.currentaffair;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.ArrayListRecyclerViewAdapter;
import com.cynerix.modules.currentaffair.model.CurrentAffairData;
import com.cynerix.modules.currentaffair.model.CurrentAffairListViewData;
import com.cynerix.modules.currentaffair.model.CurrentAffairListViewHeaderData;
import com.cynerix.utils.ImageLoaderUtils;
import com.cynerix.utils.Utils;
import com.cynerix.widget.CPTypeface;

import java.util.ArrayList;

/**
 * Adapter for currentAffairs
 */
public class CurrentAffairAdapter extends ArrayListRecyclerViewAdapter<CurrentAffairListViewData, ViewHolder> implements View.OnClickListener {
    /**
     * The three values returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int VIEW_TYPE_HEADER = 1;
    public static final int VIEW_TYPE_NORMAL_CURRENT_AFFAIR = 2;
    public static final int VIEW_TYPE_DAILY_CURRENT_AFFAIR = 3;

    /**
     * May be null; onClick then does nothing.
     */
    private OnItemClickListener itemClickListener;

    public CurrentAffairAdapter(Context context, ArrayList<CurrentAffairListViewData> data) {
        super(context, data, -2);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The title and description colors both follow the read state, together with the typeface and
     * the card background.
     */
    private void bindNormalItem(CurrentAffairViewHolder holder, CurrentAffairData currentAffairData) {
        ImageLoaderUtils.displayImage(currentAffairData.getThumbnail(), holder.thumb, R.drawable.ic_plc_currentaffairs, R.drawable.ic_plc_currentaffairs);

        if (currentAffairData.isRead()) {
            holder.title.setTypeface(Typeface.DEFAULT);
            holder.cardBackground.setBackgroundResource(R.drawable.bg_card_quiz_read);
            holder.title.setTextColor(Utils.getColor(R.color.syncListItemReadTitleColor));
            holder.description.setTextColor(Utils.getColor(R.color.syncListItemReadDescColor));
        } else {
            holder.title.setTypeface(CPTypeface.getInstance(getContext()).ROBOTO_MEDIUM);
            holder.cardBackground.setBackgroundResource(R.drawable.bg_card_shadow);
            holder.title.setTextColor(Utils.getColor(R.color.syncListItemUnreadTitleColor));
            holder.description.setTextColor(Utils.getColor(R.color.syncListItemUnreadDescColor));
        }
        holder.title.setText(currentAffairData.getTitle());
        holder.description.setText(currentAffairData.getDescription());
    }

    /**
     * Same as bindNormalItem except that the title color is never set here; only the description
     * color follows the read state.
     */
    private void bindDailyItem(CurrentAffairViewHolder holder, CurrentAffairData currentAffairData) {
        ImageLoaderUtils.displayImage(currentAffairData.getThumbnail(), holder.thumb, R.drawable.ic_plc_currentaffairs, R.drawable.ic_plc_currentaffairs);

        if (currentAffairData.isRead()) {
            holder.title.setTypeface(Typeface.DEFAULT);
            holder.cardBackground.setBackgroundResource(R.drawable.bg_card_quiz_read);
            holder.description.setTextColor(Utils.getColor(R.color.syncListItemReadDescColor));
        } else {
            holder.title.setTypeface(CPTypeface.getInstance(getContext()).ROBOTO_MEDIUM);
            holder.cardBackground.setBackgroundResource(R.drawable.bg_card_shadow);
            holder.description.setTextColor(Utils.getColor(R.color.syncListItemUnreadDescColor));
        }
        holder.title.setText(currentAffairData.getTitle());
        holder.description.setText(currentAffairData.getDescription());
    }

    /**
     * Any item that is not a CurrentAffairListViewHeaderData is cast to CurrentAffairData, so the
     * list may hold only these two kinds.
     */
    @Override
    public int getItemViewType(int position, CurrentAffairListViewData item) {
        if (item instanceof CurrentAffairListViewHeaderData) {
            return VIEW_TYPE_HEADER;
        }
        return ((CurrentAffairData) item).isDailyCurrentAffair() ? VIEW_TYPE_DAILY_CURRENT_AFFAIR : VIEW_TYPE_NORMAL_CURRENT_AFFAIR;
    }

    /**
     * Header rows only get their title text; item rows are bound by type and then remember their
     * data.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position, CurrentAffairListViewData item, int type) {
        if (VIEW_TYPE_HEADER == type) {
            CurrentAffairHeaderViewHolder headerViewHolder = (CurrentAffairHeaderViewHolder) holder;
            headerViewHolder.title.setText(((CurrentAffairListViewHeaderData) item).getTitle());
        } else {
            if (VIEW_TYPE_DAILY_CURRENT_AFFAIR == type) {
                bindDailyItem((CurrentAffairViewHolder) holder, (CurrentAffairData) item);
            } else {
                bindNormalItem((CurrentAffairViewHolder) holder, (CurrentAffairData) item);
            }
            ((CurrentAffairViewHolder) holder).currentAffairData = ((CurrentAffairData) item);
        }
    }

    /**
     * Header rows are built without this adapter as click listener; an unknown view type leaves
     * the holder null.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        ViewHolder viewHolder = null;

        switch (viewType) {
            case VIEW_TYPE_HEADER: {
                viewHolder = new CurrentAffairHeaderViewHolder(inflater.inflate(R.layout.current_affair_header_tuple, null));
                break;
            }

            case VIEW_TYPE_NORMAL_CURRENT_AFFAIR: {
                viewHolder = new CurrentAffairViewHolder(inflater.inflate(R.layout.current_affair_tuple, null), this);
                break;
            }

            case VIEW_TYPE_DAILY_CURRENT_AFFAIR: {
                viewHolder = new CurrentAffairViewHolder(inflater.inflate(R.layout.current_affair_daily_tuple, null), this);
                break;
            }
        }

        return viewHolder;
    }

    /**
     * Expects the clicked view's tag to be its CurrentAffairViewHolder; a null tag is ignored, as
     * is a click with no listener set.
     */
    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            CurrentAffairViewHolder viewHolder = (CurrentAffairViewHolder) v.getTag();
            if (viewHolder != null) {
                itemClickListener.onItemClick(v, viewHolder.getBindPosition(), viewHolder.currentAffairData, viewHolder);
            }
        }
    }

    /**
     * Implemented by CurrentAffairListActivity, which opens the detail screen from it.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, CurrentAffairData currentAffairData, CurrentAffairViewHolder currentAffairViewHolder);
    }
}
