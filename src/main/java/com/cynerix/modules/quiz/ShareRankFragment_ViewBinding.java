/*
 * Wires ShareRankFragment to its layout. The constructor sets the fragment's bottomView and
 * topView fields and attaches debounced click listeners to eight views: the top view, the close
 * icon, three views that post in comments and three that share on WhatsApp. Each view that gets a
 * listener is kept in a field so that unbind can clear it. unbind also nulls the fragment's view
 * fields and may run only once.
 */
package com.cynerix.modules.quiz;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;

public class ShareRankFragment_ViewBinding implements Unbinder {
    public View viewTopView;
    public View viewCloseIcon;
    public View viewLcsShare;
    public View viewPostInComment;
    public View viewShareScore;
    public View viewWhatsappShare;
    public View viewWhatsapp;
    public View viewShareWithFriend;
    /**
     * Set in the constructor and nulled by unbind; its null state is what makes a second unbind
     * throw.
     */
    private ShareRankFragment target;

    public ShareRankFragment_ViewBinding(final ShareRankFragment barFragment, View view) {
        this.target = barFragment;
        // Fails if bottom_view is missing or is not a RelativeLayout; the quoted text names the
        // field in that error.
        barFragment.bottomView = Utils.findRequiredViewAsType(view, R.id.bottom_view, "field 'bottomView'", RelativeLayout.class);
        View topView = Utils.findRequiredView(view, R.id.top_view, "field 'topView' and method 'onTopViewClick'");
        barFragment.topView = topView;
        this.viewTopView = topView;
        // The debouncing listener drops a quick repeat tap, so a double tap does not run a handler
        // twice.
        topView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                barFragment.onTopViewClick();
            }
        });
        View closeIcon = Utils.findRequiredView(view, R.id.close_icon, "method 'onExploreClick'");
        this.viewCloseIcon = closeIcon;
        closeIcon.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                barFragment.onExploreClick();
            }
        });
        // lcs_share, post_in_comment and share_score all route to the same comment-share handler.
        View lcsShare = Utils.findRequiredView(view, R.id.lcs_share, "method 'onClickShareInComment'");
        this.viewLcsShare = lcsShare;
        lcsShare.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                barFragment.onClickShareInComment();
            }
        });
        View postInComment = Utils.findRequiredView(view, R.id.post_in_comment, "method 'onClickShareInComment'");
        this.viewPostInComment = postInComment;
        postInComment.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                barFragment.onClickShareInComment();
            }
        });
        View shareScore = Utils.findRequiredView(view, R.id.share_score, "method 'onClickShareInComment'");
        this.viewShareScore = shareScore;
        shareScore.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                barFragment.onClickShareInComment();
            }
        });
        // whatsapp_share, whatsapp and share_with_friend all route to the WhatsApp handler.
        View whatsappShare = Utils.findRequiredView(view, R.id.whatsapp_share, "method 'onClickShareInWhatsApp'");
        this.viewWhatsappShare = whatsappShare;
        whatsappShare.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                barFragment.onClickShareInWhatsApp();
            }
        });
        View whatsapp = Utils.findRequiredView(view, R.id.whatsapp, "method 'onClickShareInWhatsApp'");
        this.viewWhatsapp = whatsapp;
        whatsapp.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                barFragment.onClickShareInWhatsApp();
            }
        });
        View shareWithFriend = Utils.findRequiredView(view, R.id.share_with_friend, "method 'onClickShareInWhatsApp'");
        this.viewShareWithFriend = shareWithFriend;
        shareWithFriend.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                barFragment.onClickShareInWhatsApp();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws instead of passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling the fragment's fields stops it from holding views after they are torn down.
        target.bottomView = null;
        target.topView = null;
        target = null;
        // Every entry is non-null, since findRequiredView throws in the constructor if any view is
        // missing.
        for (View v : new View[]{viewTopView, viewCloseIcon, viewLcsShare, viewPostInComment, viewShareScore,
                viewWhatsappShare, viewWhatsapp, viewShareWithFriend}) {
            v.setOnClickListener(null);
        }
    }
}
