/*
 * Shows one timeline row for a capsule ("CS") or magazine ("MZ") item: a title, a description, a
 * thumbnail, and a label or spinner that reflects the item's download. bindWithListener runs the
 * base binding first. It then calls bindTitle, which reads the item's status from
 * ContentDownloadManager into downloadStatus, then bindTypeInfo, then updateDownloadState, which
 * draws from that status. A tap on the row container either opens a downloaded item or logs and
 * starts a download. A tap on the share link shares the item by its payload id. The item's type
 * code chooses each branch, and any other code matches no case.
 */
package com.cynerix.modules.timeline.viewholder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.ContentType;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.sync.contentdownloader.DownloadStatus;
import com.cynerix.modules.timeline.model.DataModel;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import com.cynerix.analytics.AnalyticsEvents;
import com.cynerix.share.ShareHelper;
import com.cynerix.modules.sync.contentdownloader.ContentDownloadManager;
import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.utils.ContentIntents;
import com.cynerix.utils.ImageLoader;
import com.cynerix.utils.ToastHelper;

public class MediumImageViewHolder extends LCSViewHolder {

    @BindView(R.id.thumbnail)
    public SimpleDraweeView thumbnail;
    @BindView(R.id.description)
    public TextView description;
    @BindView(R.id.sub_description)
    public TextView subDescription;
    @BindView(R.id.attempt_txt)
    public TextView downloadTxt;
    @BindView(R.id.progress_bar)
    public ProgressBar progressBar;

    public final BaseActivity hostActivity;
    /**
     * Last status read by bindTitle. clickOnDownloadIcon and updateDownloadState switch on it, and
     * starting a download changes only the views, not this field.
     */
    public DownloadStatus downloadStatus;

    public MediumImageViewHolder(BaseActivity activity, View view) {
        super(activity, view);
        this.hostActivity = activity;
        // Fills the @BindView fields of this class and wires its @OnClick handlers; they stay
        // unset until this call.
        ButterKnife.bind(this, view);
    }

    /**
     * Turns the type code into the ContentType key that ContentDownloadManager uses, for example
     * "MZ" gives MAGAZINES; any other code gives null.
     */
    public final ContentType getContentType(){
        switch (data.getType()){
            case "CS":
                return ContentType.CAPSULES;
            case "MZ":
                return ContentType.MAGAZINES;
        }
        return null;
    }

    /**
     * Sends a list-click event carrying the row position, with different action and category
     * strings for capsules and magazines; other types send nothing.
     */
    public final void trackItemClick() {
        switch (data.getType()) {
            case "CS":
                AnalyticsEvents.sendListEvent(hostActivity, R.string.AE_Timeline, position,
                        R.string.AE_Timeline_Power_Capsules_Item_Click, R.string.AC_Capsule,
                        R.string.A_EventType_ListEvent, null);
                break;
            case "MZ":
                AnalyticsEvents.sendListEvent(hostActivity, R.string.AE_Timeline, position,
                        R.string.AE_Timeline_Magazines_Item_Click, R.string.AC_Magazine,
                        R.string.A_EventType_ListEvent, null);
        }
    }

    /**
     * Each case shows either the label or the progress bar. Not-started and failed share the
     * upper-cased download label, so a failed item offers the same tap again; success shows the
     * read label.
     */
    public final void updateDownloadState() {
        switch (downloadStatus) {
            case DOWNLOAD_NOT_STARTED:
            case DOWNLOAD_FAILED:
                progressBar.setVisibility(View.GONE);
                downloadTxt.setVisibility(View.VISIBLE);
                downloadTxt.setText(hostActivity.getResources().getString(R.string.download).toUpperCase());
                break;
            case DOWNLOAD_DOWNLOADING:
                downloadTxt.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case DOWNLOAD_SUCCESS:
                progressBar.setVisibility(View.GONE);
                downloadTxt.setVisibility(View.VISIBLE);
                downloadTxt.setText(hostActivity.getResources().getString(R.string.read).toUpperCase());
                break;
        }
    }

    @Override
    public void bindWithListener(DataModel data, int position, TimelineActionListener actionListener) {
        super.bindWithListener(data, position, actionListener);
        // bindTitle must run before updateDownloadState, because it is what loads downloadStatus
        // for this item.
        bindTitle(data);
        bindTypeInfo(data);
        updateDownloadState();
        showFtueTooltip();
    }

    /**
     * Fills the type label, icon, sub-description and thumbnail from the capsule payload or the
     * magazine payload, whichever the type code names.
     */
    public final void bindTypeInfo(DataModel data) {
        switch (data.getType()){
            case "CS":
                viewTypeName.setText(hostActivity.getResources().getString(R.string.view_type_power_capsule));
                viewIcon.setImageDrawable(hostActivity.getResources().getDrawable(R.drawable.ic_nav_capsules));
                subDescription.setText(data.getCapsuleData().getDescription());
                ImageLoader.load(data.getCapsuleData().getThumbnail(), thumbnail, 3);
                break;
            case "MZ":
                viewTypeName.setText(hostActivity.getResources().getString(R.string.view_type_magazines));
                viewIcon.setImageDrawable(hostActivity.getResources().getDrawable(R.drawable.ic_nav_magazines));
                subDescription.setText(data.getMagazineData().getDescription());
                ImageLoader.load(data.getMagazineData().getThumbnail(), thumbnail, 3);
                break;
        }
    }

    /**
     * Acts on the status read at the last bind: success opens the item, not-started logs and then
     * downloads, failed downloads again, and downloading only tracks the tap.
     */
    @OnClick(R.id.view_container)
    public void clickOnDownloadIcon() {
        switch (downloadStatus) {
            case DOWNLOAD_SUCCESS:
                Intent intent = null;
                switch (data.getType()) {
                    case "CS":
                        intent = ContentIntents.createOpenIntent(hostActivity, data.getCapsuleData());
                        break;
                    case "MZ":
                        intent = ContentIntents.createOpenIntent(hostActivity, data.getMagazineData());
                        break;
                }
                Utils.launchActivity(hostActivity, intent, -1);
                break;
            case DOWNLOAD_NOT_STARTED:
                String page = "";
                String shareLink = "";
                switch (data.getType()) {
                    case "CS":
                        page = Utils.getString(R.string.power_capsule);
                        shareLink = ShareHelper.buildDeepLink("CS", getContentId());
                        break;
                    case "MZ":
                        page = Utils.getString(R.string.magazines);
                        shareLink = ShareHelper.buildDeepLink("MZ", getContentId());
                        break;
                }
                // Logs the first download with the item's content details and a deep link built
                // from the type code and content id.
                AnalyticsLogger.logContentEvent("free", "ebook", page, data.getContent().getTitle(),
                        data.getContent().getId(), data.getContent().getContentLink(), data.getContent().getCategory(), "feed", "", "", data.getContent().getLanguageId(), null, "", false, shareLink);
                // a first download is logged, then started the same way as a retry
            case DOWNLOAD_FAILED:
                // With no connection, the helper shows its notice in the root coordinator layout
                // and returns true, so the method returns before trackItemClick and the tap is not
                // tracked.
                if (Utils.checkAndShowInternetNotConnectedUI(hostActivity, hostActivity.findViewById(R.id.rootCoordinatorLayout))) {
                    return;
                } else {
                    // Swaps the label for the spinner at once; downloadStatus keeps its old value
                    // until the next bind reads it again.
                    downloadTxt.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    ContentDownloadManager.getInstance().download(getContentType(), data.getContent().getContentLink(),
                            data.getContent().getId(), data.getContent().getTitle());
                }
                break;
        }
        // Reached by every status except the offline return above, including DOWNLOAD_DOWNLOADING,
        // which has no case.
        trackItemClick();
    }

    /**
     * Has no id of its own; MediumImageViewHolder_ViewBinding wires it to the share_link view.
     */
    @OnClick
    public void onClickShareLink() {
        if (!Utils.isNetworkAvailable()){
            ToastHelper.show(hostActivity, R.string.no_internate_connection, ToastType.ERROR);
            return;
        }
        String id = null;
        String title = "";
        switch (data.getType()) {
            case "CS":
                id = data.getCapsuleData().getId();
                title = data.getCapsuleData().getTitle();
                break;
            case "MZ":
                id = data.getMagazineData().getId();
                title = data.getMagazineData().getTitle();
                break;
        }
        // A type other than "CS" or "MZ" leaves id null, and an empty payload id also skips
        // sharing.
        if (!TextUtils.isEmpty(id)) {
            ShareHelper.share(hostActivity, data.getType(), id, title, "ws", "feed");
        }
    }

    /**
     * Hides the bookmark control, shows share, sets the title and reloads downloadStatus for this
     * content type and id, e.g. MAGAZINES plus the content's id.
     */
    public final void bindTitle(DataModel data) {
        bookMarks.setVisibility(View.GONE);
        share.setVisibility(View.VISIBLE);
        description.setText(data.getContent().getTitle());
        downloadStatus = ContentDownloadManager.getInstance().getDownloadStatus(getContentType(), data.getContent().getId());
    }

    /**
     * Feeds the deep link built in clickOnDownloadIcon.
     */
    @Override
    public String getContentId() {
        return data.getContent().getId();
    }
}
