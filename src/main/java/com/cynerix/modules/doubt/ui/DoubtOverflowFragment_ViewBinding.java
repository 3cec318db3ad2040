/*
 * Connects DoubtOverflowFragment's layout to the fragment. The constructor finds each required
 * view under the given root, stores it in the fragment's public fields and attaches click handlers
 * that call the fragment's action methods. ButterKnife.bind(this, view) in the fragment constructs
 * it, so every field is filled before bindData runs. The clickable views are also kept in this
 * object's own fields.
 */
package com.cynerix.modules.doubt.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DoubtOverflowFragment_ViewBinding implements Unbinder {
    /**
     * findRequiredView and findRequiredViewAsType throw when an id is missing under source or the
     * view has the wrong type, with the quoted description in the message. A layout lacking any of
     * these ids therefore fails at bind time, not later with a null.
     */
    public DoubtOverflowFragment_ViewBinding(final DoubtOverflowFragment target, View source) {
        target.bottomView = Utils.findRequiredView(source, R.id.bottom_view, "field 'bottomView'");
        View view;
        view = Utils.findRequiredView(source, R.id.top_view, "field 'topView' and method 'onTopViewClick'");
        target.topView = view;
        topView = view;
        // DebouncingOnClickListener ignores a second click that arrives before the first has been
        // processed, so a double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onTopViewClick();
            }
        });
        target.bookmark = Utils.findRequiredViewAsType(source, R.id.book_mark, "field 'bookmark'", ImageView.class);
        target.notification = Utils.findRequiredViewAsType(source, R.id.notification, "field 'notification'", ImageView.class);
        target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageView.class);
        target.notificationTxt = Utils.findRequiredViewAsType(source, R.id.notification_txt, "field 'notificationTxt'", TextView.class);
        target.bookmarkTxt = Utils.findRequiredViewAsType(source, R.id.bookmark_txt, "field 'bookmarkTxt'", TextView.class);
        target.deleteTxt = Utils.findRequiredViewAsType(source, R.id.delete_txt, "field 'deleteTxt'", TextView.class);
        target.notificationSubtxt = Utils.findRequiredViewAsType(source, R.id.notification_subtxt, "field 'notificationSubtxt'", TextView.class);
        target.divider = Utils.findRequiredView(source, R.id.divider3, "field 'divider'");
        // delete_container is both a field, whose visibility bindData sets, and the click target
        // for onDeleteClick.
        view = Utils.findRequiredView(source, R.id.delete_container, "field 'deleteContainer' and method 'onDeleteClick'");
        target.deleteContainer = view;
        deleteContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDeleteClick();
            }
        });
        // The bookmark, notification and share containers are only click targets; the fragment
        // keeps no reference to them.
        view = Utils.findRequiredView(source, R.id.bookmark_container, "method 'onBookMarkClick'");
        bookmarkContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBookMarkClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.notification_container, "method 'onNotificationClick'");
        notificationContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onNotificationClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.share_container, "method 'onShareClick'");
        shareContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onShareClick();
            }
        });
    }

    @Override
    public void unbind() {
    }

    public View topView;

    public View deleteContainerView;

    public View bookmarkContainer;

    public View notificationContainer;

    public View shareContainer;
}
