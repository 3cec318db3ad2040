/*
 * Lists course packages as cards in three row types chosen by getItemViewType: a download FTUE
 * card for DownloadFtueItem entries, a live-class card and a video-course card. Course rows store
 * the package id as their tag, and the adapter's onClick and onLongClick pass that id to the two
 * CourseClickListeners. FTUE buttons and the notification bell report to the plain
 * actionClickListener. Packages whose ids appear in deletingIds are drawn in a deleting state with
 * their tap handlers removed. The bell tooltip is tracked by the "notifyBellFtue" value in
 * MainApp: 0 not yet shown, 1 shown, 2 dismissed.
 */
package com.cynerix.modules.videos.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import com.cynerix.modules.videos.listeners.CourseClickListener;
import com.cynerix.modules.videos.pojos.MyPackages;
import com.cynerix.modules.videos.pojos.DownloadFtueItem;
import com.cynerix.utils.AnimationHelper;
import com.cynerix.utils.ImageLoader;
import com.cynerix.widget.FtueTooltip;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to show video courses
 */
public class VideoCourseAdapter extends RecyclerView.Adapter<VideoCourseAdapter.VideoCourseViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    public final CourseClickListener clickListener;
    /**
     * May be null; then rows get no long-press handler.
     */
    public final CourseClickListener longClickListener;
    /**
     * Receives the FTUE buttons' clicks and, when not null, every bell click, whether or not the
     * icon was toggled.
     */
    public final View.OnClickListener actionClickListener;

    public List<MyPackages> items = new ArrayList<>();
    public LayoutInflater inflater;
    /**
     * Overwritten by every course row bind to say whether that row is a live class, and read later
     * in the same bind, so the constructor value never decides how a course row looks.
     */
    public boolean showingLive;
    /**
     * Switches course cards to the overlay style: subtext and the new badge hidden, live label and
     * gradient shown.
     */
    public boolean liveMode;
    /**
     * Null until the first setData or updateItems; null means no package is being deleted.
     */
    public List<Integer> deletingIds;
    /**
     * When false the bell is hidden on live-class rows and no bell tooltip appears.
     */
    public boolean notificationsEnabled;

    public VideoCourseAdapter(Context context, CourseClickListener clickListener,
                              CourseClickListener longClickListener,
                              View.OnClickListener actionClickListener,
                              boolean showingLive, boolean liveMode,
                              boolean notificationsEnabled) {
        inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.actionClickListener = actionClickListener;
        this.showingLive = showingLive;
        this.liveMode = liveMode;
        this.notificationsEnabled = notificationsEnabled;
    }

    /** No reminder bells on the live-class rows. */
    public VideoCourseAdapter(Context context, CourseClickListener clickListener,
                              CourseClickListener longClickListener,
                              View.OnClickListener actionClickListener,
                              boolean showingLive, boolean liveMode) {
        this(context, clickListener, longClickListener, actionClickListener, showingLive, liveMode, false);
    }

    /**
     * Delegates to updateItems; both keep the given lists as they are and redraw every row.
     */
    public void setData(List<MyPackages> items, List<Integer> deletingIds) {
        updateItems(items, deletingIds);
    }

    /** Rebinds the row at the position. */
    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public void updateItems(List<MyPackages> items, List<Integer> deletingIds) {
        this.items = items;
        this.deletingIds = deletingIds;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // The tag is the package id set on the row in onBindViewHolder.
        clickListener.onCourseClick((Integer) view.getTag());
    }

    @Override
    public boolean onLongClick(View view) {
        longClickListener.onCourseClick((Integer) view.getTag());
        // Returning true consumes the long press, so no click is fired after it.
        return true;
    }

    /**
     * Serves all three row layouts; its bindings are optional, so views a layout lacks stay null,
     * and the FTUE row uses only myDownloads and gotIt.
     */
    public static class VideoCourseViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.video_course_title_head)
        public TextView title;

        @BindView(R.id.video_course_sub_text)
        public TextView subtext;

        @BindView(R.id.video_count)
        public TextView counttext;

        @BindView(R.id.video_course_iv)
        public SimpleDraweeView videoCourseIv;

        @BindView(R.id.gradient_view)
        public View gradientView;

        @BindView(R.id.txt_new)
        public TextView txtNew;

        @BindView(R.id.txt_live)
        public TextView txtLive;

        @BindView(R.id.lay_live_now)
        public LinearLayout layLiveNow;

        @BindView(R.id.img_dot)
        public ImageView imgDot;

        @BindView(R.id.card_view)
        public CardView cardView;

        @BindView(R.id.imgNotification)
        public ImageView imgNotification;

        @BindView(R.id.my_downloads)
        public View myDownloads;

        @BindView(R.id.got_it)
        public View gotIt;

        public View rootView;

        public VideoCourseViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // DownloadFtueItem is tested first, so an FTUE item maps to 1 whatever isLiveClass
        // returns; other items map to 2 for live classes and 3 otherwise.
        return items.get(position) instanceof DownloadFtueItem ? 1 :
                items.get(position).isLiveClass() ? 2 : 3;
    }

    /**
     * Handles notification button click.
     * Changes image icon when the network is available.
     * Passes the click on to the action listener.
     *
     * @param view The view which was clicked.
     */
    public final void onNotificationClick(View view) {
        // Clicks on anything other than a tagged bell image are ignored and not passed on.
        if (!(view instanceof ImageView)
                || !(view.getTag() instanceof NotificationTag)) return;

        // Offline, the icon and tag stay as they were, yet the listener is still called. Online, a
        // tag that was on turns the icon to unselected and its flag to false, and the reverse.
        if (Utils.isNetworkConnected()) {
            NotificationTag notificationTag = (NotificationTag) view.getTag();
            final ImageView imgView = (ImageView) view;
            if (notificationTag.notificationOn) {
                imgView.setImageResource(R.drawable.ic_notification_unselected);
            } else {
                imgView.setImageResource(R.drawable.ic_notification_selected);
            }
            notificationTag.notificationOn = !notificationTag.notificationOn;
            // The same tag object, now flipped, stays on the view, so the listener reads the new
            // state from it.
            view.setTag(notificationTag);
        }
        if (actionClickListener != null) {
            actionClickListener.onClick(view);
        }
    }

    @Override
    public VideoCourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;

        // Types 2 and 3 get their course layouts; any other type, in practice 1, gets the FTUE
        // layout.
        if (viewType == 2) {
            view = inflater.inflate(R.layout.live_classes_item, parent, false);
        } else if (viewType == 3) {
            view = inflater.inflate(R.layout.video_course_item, parent, false);
        } else {
            view = inflater.inflate(R.layout.download_ftue_layout, parent, false);
        }
        return new VideoCourseViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(VideoCourseViewHolder holder, int pos) {
        int position = pos;

        // Live and video-course rows share one binding path; FTUE rows only wire their two
        // buttons.
        if (getItemViewType(position) == 2 || getItemViewType(position) == 3) {

            showingLive = getItemViewType(position) == 2;

            MyPackages itemData = items.get(position);
            holder.rootView.setTag(itemData.getId());
            holder.title.setText(itemData.getTitle());
            // Resets the gray color because a reused holder may still carry the red of an expired
            // row.
            holder.subtext.setTextColor(holder.rootView.getResources().getColor(R.color.textColorGray));
            if (getItemViewType(position) == 2) {
                if (notificationsEnabled) {
                    // Only the first row shows the tooltip and only while the value is 0;
                    // showNotifyBellTip sets it to 1 at once, so later binds skip it.
                    if (position == 0 && MainApp.getInstance().getInt("notifyBellFtue", 0) == 0) {
                        showNotifyBellTip(holder.imgNotification);
                    }
                    // The id is stored as a string together with the bound state and this
                    // position.
                    NotificationTag tag = new NotificationTag(itemData.getId() + "", itemData.isNotificationOn(), (position));
                    holder.imgNotification.setTag(tag);
                    Log.d("HarAdapter", "position -> " + position + " notification " + itemData.isNotificationOn());
                    if (itemData.isNotificationOn()) {
                        holder.imgNotification.setImageResource(R.drawable.ic_notification_selected);
                    } else {
                        holder.imgNotification.setImageResource(R.drawable.ic_notification_unselected);
                    }
                    // The bell uses onNotificationClick, not the row's onClick.
                    holder.imgNotification.setOnClickListener(this::onNotificationClick);
                } else {
                    holder.imgNotification.setVisibility(View.GONE);
                }
            }

            if ((showingLive)) {
                // A class that is live now and not expired shows the live strip in place of the
                // count, with the dot animated by AnimationHelper.
                if (itemData.isLiveNow() && !itemData.isExpired()) {
                    holder.layLiveNow.setVisibility(View.VISIBLE);
                    holder.counttext.setVisibility(View.GONE);
                    AnimationHelper.animateAlpha(holder.imgDot, 800, true, 1.0f, 0.2f);
                } else {
                    holder.layLiveNow.setVisibility(View.GONE);
                    holder.counttext.setVisibility(View.VISIBLE);
                }

                // The new badge appears only outside liveMode.
                if (itemData.isNew() && !liveMode) {
                    holder.txtNew.setVisibility(View.VISIBLE);
                    holder.txtNew.setTextColor(holder.rootView.getContext().getResources().getColor(R.color.colorPrimary));
                } else {
                    holder.txtNew.setVisibility(View.GONE);
                }
            }
            // Show deleting state if currently being deleted
            if (deletingIds != null && deletingIds.contains(itemData.getId())) {
                holder.counttext.setText(holder.rootView.getResources().getString(R.string.deleting_videos));
                holder.rootView.setOnClickListener(null);
                holder.rootView.setOnLongClickListener(null);
                holder.cardView.setCardBackgroundColor(
                        Utils.getColorCompat(holder.rootView.getResources(), R.color.activityBgColor, null));
            } else {
                // getVideoCount is both the plural selector and the number shown.
                String videos = holder.rootView.getResources().getQuantityString(R.plurals.video,
                        itemData.getVideoCount(), itemData.getVideoCount());
                holder.counttext.setText(videos);
                // Show video count for others
                holder.rootView.setOnClickListener(this);
                if (longClickListener != null) {
                    holder.rootView.setOnLongClickListener(this);
                }
                holder.cardView.setCardBackgroundColor(
                        Utils.getColorCompat(holder.rootView.getResources(), R.color.card_bg, null));

            }

            // Three subtext cases: expired shows red text with the expiry date; a positive expiry
            // time on an unexpired package shows the expires-on date; an expiry of 0 or less shows
            // the active text. Only the last two set the transparent foreground.
            if (itemData.isExpired()) {
                holder.subtext.setTextColor(holder.rootView.getResources().getColor(R.color.adda_red));
                holder.subtext.setText(holder.rootView.getContext().getString(R.string.expired_on)
                        + Utils.formatDate(itemData.getExpiryTime()));
            } else if (itemData.getExpiryTime() > 0) {
                holder.cardView.setForeground(holder.rootView.getResources().getDrawable(R.drawable.transparent));
                holder.subtext.setText(holder.rootView.getContext().getString(R.string.expires_on)
                        + Utils.formatDate(itemData.getExpiryTime()));
            } else {
                holder.cardView.setForeground(holder.rootView.getResources().getDrawable(R.drawable.transparent));
                holder.subtext.setText(holder.rootView.getContext().getString(R.string.expires_active));
            }

            // liveMode replaces the subtext with a label over the gradient, either the live class
            // text or the upper-cased video course text depending on showingLive.
            if (liveMode) {
                holder.subtext.setVisibility(View.GONE);
                holder.txtLive.setVisibility(View.VISIBLE);
                holder.gradientView.setVisibility(View.VISIBLE);
                if (showingLive) {
                    holder.txtLive.setText(holder.rootView.getContext().getText(R.string.live_class));
                } else {
                    holder.txtLive.setText(holder.rootView.getContext().getResources().getString(R.string.video_course).toUpperCase());
                }
            } else {
                holder.gradientView.setVisibility(View.GONE);
                holder.subtext.setVisibility(View.VISIBLE);
                holder.txtLive.setVisibility(View.GONE);
            }

            ImageLoader.load(itemData.getImageUrl(), holder.videoCourseIv, 8);
        } else if (getItemViewType(position) == 1) {
            holder.myDownloads.setOnClickListener(actionClickListener);
            holder.gotIt.setOnClickListener(actionClickListener);
        }
    }

    /**
     * Marks the tip as shown before displaying it, so it is not offered again even if it is never
     * dismissed; dismissing moves the value to 2.
     */
    public final void showNotifyBellTip(View anchor) {
        MainApp.getInstance().putInt("notifyBellFtue", 1);
        View tipView = inflater.inflate(R.layout.ftue_tip_right_point_no_arrow, null);
        FtueTooltip tooltipWindow =
                new FtueTooltip(tipView, anchor, R.string.tooltip_notify_bell,
                        80,
                        new FtueTooltip.DismissListener() {
                            @Override
                            public void onDismiss() {
                                MainApp.getInstance().putInt("notifyBellFtue", 2);
                            }
                        }, R.id.ftue_desc
                );
        tooltipWindow.show();
    }

    /**
     * Tag attached to the notification icon: course id, notification state
     * and adapter position.
     */
    public static class NotificationTag {
        public String courseId;
        /**
         * Flipped in place by onNotificationClick, so after a tap it holds the new state, not the
         * state from bind.
         */
        public boolean notificationOn;
        /**
         * The position when the row was bound; it is not refreshed if rows move without a rebind.
         */
        public int position;

        public NotificationTag(String courseId, boolean notificationOn, int position) {
            this.courseId = courseId;
            this.notificationOn = notificationOn;
            this.position = position;
        }

        public String getCourseId() {
            return courseId;
        }

        public boolean isNotificationOn() {
            return notificationOn;
        }

        public int getPosition() {
            return position;
        }
    }
}
