/*
 * Binds MagazineData items to MagazineViewHolder rows and shows each row's download state, read
 * from ContentDownloadManager at bind time. The adapter is also the click and long-click listener
 * of every row. It finds the row from the view's tag, set by MagazineViewHolder, and forwards the
 * event with the bound item and position to the listeners that the fragment registers.
 */
package com.cynerix.modules.magazine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynerix.app.ContentType;
import com.cynerix.app.R;
import com.cynerix.modules.magazine.model.MagazineData;
import com.cynerix.modules.sync.SyncListArrayListAdapter;
import com.cynerix.modules.sync.contentdownloader.ContentDownloadManager;
import com.cynerix.modules.sync.contentdownloader.DownloadProgressStatus;
import com.cynerix.modules.sync.contentdownloader.DownloadStatus;
import com.cynerix.utils.ImageLoaderUtils;

import java.util.ArrayList;

public class MagazineListAdapter extends SyncListArrayListAdapter<MagazineData, MagazineViewHolder>
        implements View.OnClickListener, View.OnLongClickListener {

    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    public MagazineListAdapter(Context context, ArrayList<MagazineData> dataList) {
        super(context, dataList, -2);
    }

    @Override
    public void onBindViewHolder(MagazineViewHolder viewHolder, int position, MagazineData magazineData, int itemViewMode) {
        viewHolder.title.setText(magazineData.getTitle());
        viewHolder.description.setText(magazineData.getDescription());
        // Stored on the holder so that the click handlers and the status lookup below use the item
        // that is bound right now.
        viewHolder.magazine = magazineData;
        ImageLoaderUtils.displayImage(magazineData.getThumbnail(), viewHolder.thumb, R.drawable.ic_plc_magazines, R.drawable.ic_plc_magazines);
        // Update the download status
        DownloadStatus downloadStatus = ContentDownloadManager.getInstance().getDownloadStatus(ContentType.MAGAZINES, viewHolder.magazine.getId());
        // Each status sets the label, the icon and the label colour together; a status not listed
        // leaves what the recycled row showed before.
        switch (downloadStatus) {
            case DOWNLOAD_SUCCESS:
                viewHolder.downloadStatus.setText(R.string.read);
                setDownloadIcon(viewHolder, R.drawable.ic_resume_test, R.color.green);
                break;
            case DOWNLOAD_NOT_STARTED:
                viewHolder.downloadStatus.setText(R.string.download);
                setDownloadIcon(viewHolder, R.drawable.ic_file_download, R.color.colorPrimary);
                break;
            case DOWNLOAD_DOWNLOADING:
                viewHolder.downloadStatus.setText(R.string.downloading);
                setDownloadIcon(viewHolder, R.drawable.ic_downloading, R.color.textColorGrayLight);
                DownloadProgressStatus downloadProgressStatus = ContentDownloadManager.getInstance().getDownloadProgressStatus(ContentType.MAGAZINES, viewHolder.magazine.getId());
                if (downloadProgressStatus != null) {
                    int progress = downloadProgressStatus.getProgressInPercentage();
                    // Below 4 percent the bar spins with no value, for example 2 percent; from 4
                    // up it shows the value, for example 50 percent. A bar left indeterminate by
                    // an earlier bind is switched back first.
                    if (progress < 4) {
                        viewHolder.progressBar.setIndeterminate(true);
                    } else if (viewHolder.progressBar.isIndeterminate()) {
                        viewHolder.progressBar.setIndeterminate(false);
                    }
                    viewHolder.progressBar.setProgress(progress);
                }
                break;
            case DOWNLOAD_FAILED:
                viewHolder.downloadStatus.setText(R.string.retry);
                setDownloadIcon(viewHolder, R.drawable.ic_retry_download, R.color.red);
                break;
        }
        // The bar is shown only while downloading, so a recycled row that was downloading hides it
        // once the status changes.
        viewHolder.progressBar.setVisibility(downloadStatus == DownloadStatus.DOWNLOAD_DOWNLOADING ? View.VISIBLE : View.GONE);
    }

    @Override
    public MagazineViewHolder onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater layoutInflater) {
        View itemView = layoutInflater.inflate(R.layout.magazine_tuple, parent, false);
        return new MagazineViewHolder(itemView, this, this);
    }

    /**
     * textColor is a colour resource id, not a colour value; it is resolved through the context's
     * resources.
     */
    public void setDownloadIcon(MagazineViewHolder viewHolder, int iconId, int textColor) {
        viewHolder.downloadStatusIcon.setImageResource(iconId);
        viewHolder.downloadStatus.setTextColor(getContext().getResources().getColor(textColor));
    }

    @Override
    public void onClick(View view) {
        // The tag is the holder itself, set in MagazineViewHolder's constructor; a view without it
        // is ignored.
        MagazineViewHolder viewHolder = (MagazineViewHolder) view.getTag();
        if (clickListener != null && viewHolder != null) {
            clickListener.onItemClick(this, view, viewHolder.getBindPosition(), viewHolder.magazine, viewHolder);
        }
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public boolean onLongClick(View view) {
        MagazineViewHolder viewHolder = (MagazineViewHolder) view.getTag();
        boolean result = false;
        if (longClickListener != null && viewHolder != null) {
            longClickListener.onItemLongClick(this, view, viewHolder.getBindPosition(), viewHolder.magazine, viewHolder);
            result = true;
        }
        return result;
    }
}
