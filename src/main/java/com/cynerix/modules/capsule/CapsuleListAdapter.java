/*
 * Binds capsule items to rows of a recycler list and routes row clicks to the listeners the host
 * sets. Each bind fills the title, description and thumbnail, stores the item on the holder, and
 * asks ContentDownloadManager for the capsule's download state to pick the status label, icon,
 * colour and progress bar. The click and long-click handlers read the holder back from the clicked
 * view's tag and forward its bound position and capsule to the registered listener.
 */
package com.cynerix.modules.capsule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynerix.app.ContentType;
import com.cynerix.app.R;
import com.cynerix.modules.capsule.model.CapsuleData;
import com.cynerix.modules.sync.SyncListArrayListAdapter;
import com.cynerix.modules.sync.contentdownloader.ContentDownloadManager;
import com.cynerix.modules.sync.contentdownloader.DownloadProgressStatus;
import com.cynerix.modules.sync.contentdownloader.DownloadStatus;
import com.cynerix.utils.ImageLoaderUtils;

import java.util.ArrayList;

public class CapsuleListAdapter extends SyncListArrayListAdapter<CapsuleData, CapsuleViewHolder>
        implements View.OnClickListener, View.OnLongClickListener {

    private SyncListArrayListAdapter.OnItemClickListener<CapsuleData, CapsuleViewHolder> itemClickListener;
    private SyncListArrayListAdapter.OnItemLongClickListener<CapsuleData, CapsuleViewHolder> itemLongClickListener;

    public CapsuleListAdapter(Context context, ArrayList<CapsuleData> data) {
        super(context, data, -2);
    }

    @Override
    public void onBindViewHolder(CapsuleViewHolder viewHolder, int position, CapsuleData item, int itemPosition) {
        viewHolder.title.setText(item.getTitle());
        viewHolder.description.setText(item.getDescription());
        // The holder keeps the bound capsule so the click handlers can pass it on without looking
        // the item up by position.
        viewHolder.capsule = item;
        ImageLoaderUtils.displayImage(item.getThumbnail(), viewHolder.thumb, R.drawable.ic_plc_capsules, R.drawable.ic_plc_capsules);

        DownloadStatus downloadStatus = ContentDownloadManager.getInstance().getDownloadStatus(ContentType.CAPSULES, viewHolder.capsule.getId());
        switch (downloadStatus) {
            case DOWNLOAD_NOT_STARTED:
                viewHolder.downloadStatus.setText(R.string.download);
                setDownloadIcon(viewHolder, R.drawable.ic_file_download, R.color.colorPrimary);
                break;
            case DOWNLOAD_SUCCESS:
                viewHolder.downloadStatus.setText(R.string.read);
                setDownloadIcon(viewHolder, R.drawable.ic_resume_test, R.color.green);
                break;
            case DOWNLOAD_DOWNLOADING:
                viewHolder.downloadStatus.setText(R.string.downloading);
                setDownloadIcon(viewHolder, R.drawable.ic_downloading, R.color.textColorGrayLight);
                DownloadProgressStatus downloadProgressStatus = ContentDownloadManager.getInstance().getDownloadProgressStatus(ContentType.CAPSULES, viewHolder.capsule.getId());
                if (downloadProgressStatus != null) {
                    int percentage = downloadProgressStatus.getProgressInPercentage();
                    // Below 4 percent the bar spins indeterminately; from 4 up it shows the real
                    // value, so 2 spins and 37 fills 37 of the bar. The mode is switched back only
                    // when the bar was indeterminate.
                    if (percentage < 4) {
                        viewHolder.progressBar.setIndeterminate(true);
                    } else if (viewHolder.progressBar.isIndeterminate()) {
                        viewHolder.progressBar.setIndeterminate(false);
                    }
                    viewHolder.progressBar.setProgress(percentage);
                }
                break;
            case DOWNLOAD_FAILED:
                viewHolder.downloadStatus.setText(R.string.retry);
                setDownloadIcon(viewHolder, R.drawable.ic_retry_download, R.color.red);
                break;
            default:
                break;
        }

        // The bar is shown only while downloading, so a row rebound from downloading to finished
        // or failed hides it.
        viewHolder.progressBar.setVisibility(downloadStatus == DownloadStatus.DOWNLOAD_DOWNLOADING ? View.VISIBLE : View.GONE);

    }

    @Override
    public CapsuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.capsule_tuple, parent, false);
        return new CapsuleViewHolder(view, this, this);
    }

    /**
     * Sets the drawable on the status icon and applies the colour resource to the status text
     * only.
     */
    public void setDownloadIcon(CapsuleViewHolder viewHolder, int iconId, int colorId) {
        viewHolder.downloadStatusIcon.setImageResource(iconId);
        viewHolder.downloadStatus.setTextColor(getContext().getResources().getColor(colorId));
    }

    @Override
    public void onClick(View view) {
        // Expects the clicked view's tag to be its CapsuleViewHolder; with no holder or no
        // listener, the click is ignored.
        CapsuleViewHolder viewHolder = (CapsuleViewHolder) view.getTag();
        if (itemClickListener != null && (viewHolder != null) && viewHolder != null) {
            itemClickListener.onItemClick(this, view, viewHolder.getBindPosition(), viewHolder.capsule, viewHolder);
        }

    }

    public void setOnItemClickListener(SyncListArrayListAdapter.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(SyncListArrayListAdapter.OnItemLongClickListener<CapsuleData, CapsuleViewHolder> listener) {
        itemLongClickListener = listener;
    }

    @Override
    public boolean onLongClick(View view) {
        CapsuleViewHolder viewHolder = (CapsuleViewHolder) view.getTag();
        // Returns true only when a listener received the event; otherwise the long press is
        // reported to the view as unconsumed.
        boolean handled = false;
        if (itemLongClickListener != null && viewHolder != null) {
            itemLongClickListener.onItemLongClick(this, view, viewHolder.getBindPosition(), viewHolder.capsule, viewHolder);
            handled = true;
        }

        return handled;
    }
}
