/*
 * Connects MediumImageViewHolder to its layout. After the parent binding runs, it assigns the five
 * view fields by id and adds debounced click listeners. These send row-container taps to
 * clickOnDownloadIcon and share-link taps to onClickShareLink. Each lookup throws if its id is
 * missing from the layout.
 */
package com.cynerix.modules.timeline.viewholder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynerix.app.R;
import com.facebook.drawee.view.SimpleDraweeView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MediumImageViewHolder_ViewBinding extends LCSViewHolder_ViewBinding {
  public View shareLinkView;

  public View viewContainerView;

  public MediumImageViewHolder_ViewBinding(final MediumImageViewHolder target, View source) {
    super(target, source);

    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", SimpleDraweeView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.subDescription = Utils.findRequiredViewAsType(source, R.id.sub_description, "field 'subDescription'", TextView.class);
    target.downloadTxt = Utils.findRequiredViewAsType(source, R.id.attempt_txt, "field 'downloadTxt'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    viewContainerView = Utils.findRequiredView(source, R.id.view_container, "method 'clickOnDownloadIcon'");
    // DebouncingOnClickListener drops further taps until the main thread runs again, so a double
    // tap reaches the handler once.
    viewContainerView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickOnDownloadIcon();
      }
    });
    // This is where onClickShareLink, whose annotation has no id, gets tied to share_link.
    shareLinkView = Utils.findRequiredView(source, R.id.share_link, "method 'onClickShareLink'");
    shareLinkView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickShareLink();
      }
    });
  }
}
