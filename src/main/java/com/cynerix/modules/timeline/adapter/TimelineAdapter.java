package com.cynerix.modules.timeline.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.timeline.model.DataModel;
import com.cynerix.modules.timeline.viewholder.AdsViewHolder;
import com.cynerix.modules.timeline.viewholder.FullImageViewHolder;
import com.cynerix.modules.timeline.viewholder.InviteCardViewHolder;
import com.cynerix.modules.timeline.viewholder.LiveVideoViewHolder;
import com.cynerix.modules.timeline.viewholder.MediumImageViewHolder;
import com.cynerix.modules.timeline.viewholder.StripCardViewHolder;
import com.cynerix.modules.timeline.viewholder.TimelineActionListener;
import com.cynerix.modules.timeline.viewholder.VideoViewHolder;

import java.util.List;

/**
 * The feed's cards, by the item's type: "SV" the strip of shortcuts, "CV" the invite card,
 * "CA"/"JA"/"AR" a large-image card, "MZ"/"CS" a download card, "YT" a video,
 * "AD" an ad (shown once the ad network answers with one),
 * and "LD" the row at the end that asks for the next page when it shows. The list is the
 * fragment's own, so it notifies after each change.
 */
public class TimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_STRIP = 1;
    private static final int TYPE_INVITE = 2;
    private static final int TYPE_FULL_IMAGE = 3;
    private static final int TYPE_MEDIUM_IMAGE = 4;
    private static final int TYPE_VIDEO = 5;
    private static final int TYPE_LIVE_VIDEO = 6;
    private static final int TYPE_LOADER = 7;
    private static final int TYPE_AD = 8;
    private static final int TYPE_NONE = 0;

    private final BaseActivity activity;
    private final List<DataModel> items;
    private final TimelineActionListener listener;

    public TimelineAdapter(BaseActivity activity, List<DataModel> items, TimelineActionListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        String type = items.get(position).getType();
        if (type == null) {
            return TYPE_NONE;
        }
        switch (type.toUpperCase()) {
            case "SV":
                return TYPE_STRIP;
            case "CV":
                return TYPE_INVITE;
            case "CA":
            case "JA":
            case "AR":
                return TYPE_FULL_IMAGE;
            case "MZ":
            case "CS":
                return TYPE_MEDIUM_IMAGE;
            case "YT":
                return TYPE_VIDEO;
            case "LV":
                return TYPE_LIVE_VIDEO;
            case "LD":
                return TYPE_LOADER;
            case "AD":
                return TYPE_AD;
            default:
                return TYPE_NONE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        switch (viewType) {
            case TYPE_STRIP:
                return new StripCardViewHolder(activity, inflater.inflate(R.layout.timeline_card_strip, parent, false));
            case TYPE_INVITE:
                return new InviteCardViewHolder(activity, inflater.inflate(R.layout.timeline_card_invite, parent, false));
            case TYPE_FULL_IMAGE:
                return new FullImageViewHolder(activity, inflater.inflate(R.layout.timeline_card_full_image, parent, false));
            case TYPE_MEDIUM_IMAGE:
                return new MediumImageViewHolder(activity, inflater.inflate(R.layout.timeline_card_medium_image, parent, false));
            case TYPE_VIDEO:
                return new VideoViewHolder(activity, inflater.inflate(R.layout.timeline_card_video, parent, false));
            case TYPE_LIVE_VIDEO:
                return new LiveVideoViewHolder(activity, inflater.inflate(R.layout.timeline_card_video, parent, false));
            case TYPE_AD:
                return new AdsViewHolder(activity, inflater.inflate(R.layout.timeline_card_ad, parent, false));
            case TYPE_LOADER:
                return new RowHolder(inflater.inflate(R.layout.timeline_card_loader, parent, false));
            default:
                return new RowHolder(new View(activity));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DataModel item = items.get(position);
        if (holder instanceof StripCardViewHolder) {
            ((StripCardViewHolder) holder).bind(item, position);
            ((StripCardViewHolder) holder).refreshStripCard();
        } else if (holder instanceof InviteCardViewHolder) {
            ((InviteCardViewHolder) holder).bindInviteCard(item, position, listener);
        } else if (holder instanceof FullImageViewHolder) {
            ((FullImageViewHolder) holder).bindWithListener(item, position, listener);
        } else if (holder instanceof MediumImageViewHolder) {
            ((MediumImageViewHolder) holder).bindWithListener(item, position, listener);
        } else if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).bindWithListener(item, position, listener);
        } else if (holder instanceof LiveVideoViewHolder) {
            ((LiveVideoViewHolder) holder).bindWithListener(item, position, listener);
        } else if (holder instanceof AdsViewHolder) {
            ((AdsViewHolder) holder).bind(item, position, listener);
        } else if (getItemViewType(position) == TYPE_LOADER) {
            // The end of the list is in sight: the feed loads its next page.
            MainApp.getInstance().getEventDispatcher().post("load_tl_data", null);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /** A row with nothing to bind: the loader, or a card of a type this feed does not show. */
    static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(View view) {
            super(view);
        }
    }
}
