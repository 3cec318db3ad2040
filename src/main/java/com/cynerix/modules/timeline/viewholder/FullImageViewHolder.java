/*
 * Shows one timeline card that carries a large image and a title for one of three content type
 * codes, and handles taps on it. Binding flows from bindWithListener to showActions to
 * updateHeader, which picks the label, icon and thumbnail by the model's type code and then sets
 * the title, bookmark icon and tooltip. Taps route by the same type code: the image or title opens
 * the detail screen, the bookmark button flips and stores the bookmark, and the share button hands
 * the item to ShareHelper. Every handler reads the data and position the holder was last bound
 * with, so each assumes a prior bind.
 */
package com.cynerix.modules.timeline.viewholder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.timeline.model.DataModel;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import com.cynerix.analytics.Analytics;
import com.cynerix.share.ShareHelper;
import com.cynerix.analytics.AnalyticsEvents;
import com.cynerix.utils.ContentIntents;
import com.cynerix.utils.ImageLoader;
import com.cynerix.utils.ToastHelper;

public class FullImageViewHolder extends LCSViewHolder {
    @BindView(R.id.description)
    public TextView title;

    @BindView(R.id.thumbnail)
    public SimpleDraweeView thumbnail;

    /**
     * Used for resources, strings and toasts, and as the context for starting screens and sharing.
     */
    public final BaseActivity activity;

    public FullImageViewHolder(BaseActivity activity, View view) {
        super(activity, view);
        this.activity = activity;
        // Binding runs after the superclass constructor, so the annotated title and thumbnail
        // fields are null until this line.
        ButterKnife.bind(this, view);
    }

    @Override
    public String getContentId() {
        return data.getContent().getId();
    }

    /**
     * Reveals the bookmark and share buttons, then refreshes the header; bindWithListener calls
     * this on every bind.
     */
    public final void showActions() {
        bookMarks.setVisibility(View.VISIBLE);
        share.setVisibility(View.VISIBLE);
        updateHeader();
    }

    public final void updateHeader() {
        // Switching on a String throws NullPointerException if the type is null. A type other than
        // the three codes leaves the label, icon and thumbnail as they were before, while the
        // title and bookmark icon below are still updated.
        switch (data.getType()) {
            case "CA":
                viewTypeName.setText(activity.getResources().getString(R.string.view_type_daily_news));
                viewIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_nav_currentaffairs));
                ImageLoader.load(data.getCurrentAffairData().getThumbnail(), thumbnail, 4);
                break;
            case "JA":
                viewTypeName.setText(activity.getResources().getString(R.string.view_type_job_alert));
                viewIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_nav_jobalerts));
                ImageLoader.load(data.getJobAlertData().getThumbnail(), thumbnail, 4);
                break;
            case "AR":
                viewTypeName.setText(activity.getResources().getString(R.string.view_type_notes_articles));
                viewIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_nav_articles));
                ImageLoader.load(data.getArticleData().getThumbnail(), thumbnail, 4);
                break;
        }
        title.setText(data.getContent().getTitle());
        setBookmarkIcon(data.getContent().isBookMarked());
        showFtueTooltip();
    }

    @Override
    public void bindWithListener(DataModel dataModel, int position, TimelineActionListener listener) {
        super.bindWithListener(dataModel, position, listener);
        showActions();
    }

    /**
     * Sends one list event for a bookmark toggle, tagged with the row position and a bundle flag
     * holding the new state; an unknown type sends nothing.
     */
    public final void trackBookmarkEvent(boolean is_bookmark) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_bookmark", is_bookmark);
        switch (data.getType()) {
            case "CA":
                AnalyticsEvents.sendListEvent(activity, R.string.AE_Timeline, position, R.string.AE_Timeline_Current_Affair_BookMark_Click,
                        R.string.AC_Current_Affair, R.string.A_EventType_ListEvent, bundle);
                break;
            case "JA":
                AnalyticsEvents.sendListEvent(activity, R.string.AE_Timeline, position, R.string.AE_Timeline_Job_Alert_BookMark_Click,
                        R.string.AC_Job_Alert, R.string.A_EventType_ListEvent, bundle);
                break;
            case "AR":
                AnalyticsEvents.sendListEvent(activity, R.string.AE_Timeline, position, R.string.AE_Timeline_Notes_Articles_BookMark_Click,
                        R.string.AC_Article, R.string.A_EventType_ListEvent, bundle);
                break;
        }
    }

    /**
     * Chooses between the bookmarked and unbookmarked drawables from the flag; it is called both
     * during bind and after each toggle, so the icon tracks the in-memory state.
     */
    public final void setBookmarkIcon(boolean isBookmarked) {
        if (isBookmarked) {
            bookMarks.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_bookmarked));
        } else {
            bookMarks.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_bookmark));
        }
    }

    @OnClick({R.id.thumbnail, R.id.description})
    public void onClick() {
        switch (data.getType()) {
            case "CA":
                Intent intent = ContentIntents.currentAffairIntent(activity, -1, data.getContent().getId(), "feed");
                Utils.startActivity(activity, intent, R.string.AE_Timeline_Current_Affair_Item_Click);
                AnalyticsEvents.sendListEvent(activity, R.string.AE_Timeline, position, R.string.AE_Timeline_Current_Affair_Item_Click,
                        R.string.AC_Current_Affair, R.string.A_EventType_ListEvent, null);
                break;
            case "JA":
                intent = ContentIntents.jobAlertIntent(activity, -1, data.getContent().getId(), "feed");
                Utils.startActivity(activity, intent, R.string.AE_Timeline_Job_Alert_Item_Click);
                AnalyticsEvents.sendListEvent(activity, R.string.AE_Timeline, position, R.string.AE_Timeline_Job_Alert_Item_Click,
                        R.string.AC_Job_Alert, R.string.A_EventType_ListEvent, null);
                break;
            case "AR":
                intent = ContentIntents.articleIntent(activity, -1, data.getContent().getId(), "feed");
                Utils.startActivity(activity, intent, R.string.AE_Timeline_Notes_Articles_Item_Click);
                AnalyticsEvents.sendListEvent(activity, R.string.AE_Timeline, position, R.string.AE_Timeline_Notes_Articles_Item_Click,
                        R.string.AC_Article, R.string.A_EventType_ListEvent, null);
                break;

        }
    }

    @OnClick(R.id.book_marks)
    public void onClickBookMarks() {
        // The flag is flipped in memory first, so the icon, the database write, the toast, the
        // analytics call and the bookmark event below all see the new state. Example: a card not
        // yet bookmarked becomes true here, shows the bookmarked icon, writes true and shows the
        // added toast.
        data.getContent().setBookMarked(!data.getContent().isBookMarked());
        setBookmarkIcon(data.getContent().isBookMarked());
        // Only the database write is timed, and the elapsed milliseconds are logged under a fixed
        // label.
        long start = System.currentTimeMillis();
        // getTableName returns null for a type outside the three codes, and that null is passed on
        // as the table name.
        ContentDatabase.getInstance().setBookmark(getTableName(data.getType()), data.getContent().getId(),
                data.getType(), data.getContent().isBookMarked());
        Analytics.logTime("FullImageViewHolderDBTime > setBookmark", System.currentTimeMillis() - start);
        if (data.getContent().isBookMarked()) {
            Toast.makeText(activity, activity.getString(R.string.added_to_bookmark), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, activity.getString(R.string.removed_from_bookmark), Toast.LENGTH_SHORT).show();
        }
        // showName stays empty when the type matches none of the cases.
        String showName = "";
        switch (data.getType()) {
            case "AR":
                showName = activity.getString(R.string.notesNarticles);
                break;
            case "CA":
                showName = activity.getString(R.string.current_affairs);
                break;
            case "JA":
                showName = activity.getString(R.string.job_alerts);
                break;
        }
        // The deep link comes from the type code and the content id, the same id getContentId
        // returns.
        String link = ShareHelper.buildDeepLink(data.getType(), getContentId());
        Analytics.logBookmark("feed",
                "free", showName,
                data.getContent().getId(), data.getContent().getCategory(),
                data.getContent().getTitle(), null,
                data.getContent().getLanguageId(),
                null,
                data.getContent().isBookMarked(), link);
        trackBookmarkEvent(data.getContent().isBookMarked());
    }

    @OnClick(R.id.share_link)
    public void onClickShareLink() {
        // Sharing is refused with an error toast when no network is available, before any data is
        // read.
        if (!Utils.isNetworkAvailable()) {
            ToastHelper.show(activity, R.string.no_internate_connection, ToastType.ERROR);
            return;
        }

        String showCode = data.getType();
        String showId = data.getContent().getId();
        String showName = data.getContent().getTitle();
        // A null or empty id skips the share with no toast.
        if (!TextUtils.isEmpty(showId)) {
            ShareHelper.share(activity, showCode, showId, showName,
                    "ws", "feed");
        }
    }

    /**
     * Maps each type code to its content table name for the bookmark write; any other code returns
     * null.
     */
    public final String getTableName(String type) {
        switch (type) {
            case "CA":
                return "t_ca";
            case "JA":
                return "t_ja";
            case "AR":
                return "t_article";
            default:
                return null;
        }
    }
}
