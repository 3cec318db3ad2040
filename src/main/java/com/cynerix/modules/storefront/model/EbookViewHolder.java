package com.cynerix.modules.storefront.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseViewHolder;

/**
 * One e-book row of the storefront e-book list (layout ebook_tuple): title, cover, status, the
 * action area with its lock, and the download state (download button, progress, downloaded icon).
 * The row and its download views carry the holder as their tag and report taps to the adapter.
 */
public class EbookViewHolder extends BaseViewHolder {

    public final TextView titleView;
    public final ImageView thumbnailView;
    public final TextView statusView;
    public final View actionView;
    public final TextView lockLabelView;
    public final ImageView lockIconView;
    public final DownloadStatusView downloadStatusView;
    public EbookDownloadItem item;

    public EbookViewHolder(View itemView, View.OnClickListener clickListener) {
        super(itemView);
        titleView = itemView.findViewById(R.id.ebook_title);
        thumbnailView = itemView.findViewById(R.id.ebook_thumbnail);
        statusView = itemView.findViewById(R.id.ebook_status);
        actionView = itemView.findViewById(R.id.ebook_action);
        lockLabelView = itemView.findViewById(R.id.ebook_lock_label);
        lockIconView = itemView.findViewById(R.id.ebook_lock_icon);
        downloadStatusView = new DownloadStatusView(itemView);
        for (View view : new View[]{itemView, downloadStatusView.downloadView, downloadStatusView.progressView, downloadStatusView.downloadedView}) {
            view.setTag(this);
            view.setOnClickListener(clickListener);
            if (clickListener instanceof View.OnLongClickListener && view == itemView) {
                view.setOnLongClickListener((View.OnLongClickListener) clickListener);
            }
        }
    }

    public void bind(EbookDownloadItem item) {
        this.item = item;
        downloadStatusView.setStatus(item.getDownloadStatus());
        downloadStatusView.setProgress(item.getProgress());
    }

    public int getItemPosition() {
        return getBindPosition();
    }

    /**
     * The download state of a row: the download button until a download starts, its progress while
     * it runs, the downloaded icon once it has completed (a tap there deletes it) and the retry icon
     * while it waits in the queue or has failed.
     */
    public static class DownloadStatusView {
        final View downloadView;
        final View progressView;
        final ProgressBar progressBar;
        final ImageView downloadedView;

        DownloadStatusView(View itemView) {
            downloadView = itemView.findViewById(R.id.lay_download);
            progressView = itemView.findViewById(R.id.fl_progressBar);
            progressBar = itemView.findViewById(R.id.ebook_download_progress);
            downloadedView = itemView.findViewById(R.id.iv_downloaded);
        }

        public void setStatus(String status) {
            boolean running = "DOWNLOADING".equalsIgnoreCase(status) || "ADDED".equalsIgnoreCase(status);
            boolean retry = "FAILED".equalsIgnoreCase(status) || "QUEUED".equalsIgnoreCase(status);
            boolean done = "COMPLETED".equalsIgnoreCase(status);
            downloadView.setVisibility(running || retry || done ? View.GONE : View.VISIBLE);
            progressView.setVisibility(running ? View.VISIBLE : View.GONE);
            downloadedView.setVisibility(retry || done ? View.VISIBLE : View.GONE);
            downloadedView.setImageResource(done ? R.drawable.ebook_downloaded : R.drawable.ic_retry_download);
        }

        public void setProgress(int progress) {
            progressBar.setProgress(Math.max(progress, 0));
        }
    }
}
