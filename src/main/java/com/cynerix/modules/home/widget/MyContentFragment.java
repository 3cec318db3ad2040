/*
 * Shows four tabs of content shortcuts (purchased, bookmarks, downloads, doubt) above a single
 * list drawn by MyContentAdapter. Each tab click refills the shared items list with a fixed set of
 * ContentItems tagged with that tab's type, hands the list to the adapter, restyles the titles
 * through updateTabUi and records the tab in selectedTab. initViews binds the views and calls
 * setupList, which attaches the adapter and picks the first tab. The paid-user flag chooses
 * purchased or bookmarks, while a recreation inside HomeActivity restores the tab saved by
 * onSaveInstanceState and registers the fragment with the activity.
 */
package com.cynerix.modules.home.widget;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.home.HomeActivity;

import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.analytics.Analytics;
import core.app.model.ContentItem;

import java.util.ArrayList;
import java.util.List;

public class MyContentFragment extends BaseFragment {

    @BindView(R.id.rv)
    public RecyclerView contentView;

    @BindView(R.id.tv1)
    public TextView purchaseTitle;

    @BindView(R.id.tv2)
    public TextView bookmarksTitle;

    @BindView(R.id.tv3)
    public TextView downloadsTitle;

    @BindView(R.id.tv11)
    public TextView doubtTitle;

    /**
     * One list instance is cleared and refilled by every tab and passed to the adapter, so the
     * adapter shows whatever the last tab put in it.
     */
    public List<ContentItem> items = new ArrayList<>();

    public MyContentAdapter adapter;

    /**
     * Tab number from 1 to 4 (purchased, bookmarks, downloads, doubt). It is 0 until a tab is
     * chosen, so the first call to any tab method passes its guard.
     */
    public int selectedTab;
    /**
     * Set when the fragment is rebuilt from saved state inside HomeActivity. While it is true,
     * updateTabUi skips its early return, and nothing shown here resets it.
     */
    public boolean isRecreated;

    @Override
    public void initViews(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Views are bound before setupList because setupList needs contentView to attach the
        // adapter.
        ButterKnife.bind(this, view);
        setupList(savedInstanceState);
    }

    public void selectTab(int tab) {
        // Before an adapter exists, the list is set up instead and setupList chooses the tab
        // itself, so the requested number is not used. After that, numbers outside 1 to 4 do
        // nothing.
        if (adapter == null) {
            setupList(null);
            return;
        }
        switch (tab) {
            case 1:
                onPurchaseClick();
                break;
            case 2:
                onBookMarkClick();
                break;
            case 3:
                onDownloadClick();
                break;
            case 4:
                onDoubtClick();
                break;
        }
    }

    public final void updateTabUi(int sourceTab) {
        // Without a recreation, this returns when the tab is already the selected one or the host
        // is not a HomeActivity. Callers call it before assigning selectedTab, so the comparison
        // sees the previous tab. For example, with selectedTab 2, onDownloadClick calls
        // updateTabUi(3); 3 differs from 2, so the titles are restyled and selectedTab becomes 3.
        if (isRecreated == false && (sourceTab == selectedTab || !(getHostActivity() instanceof HomeActivity))) {
            return;
        }

        ((HomeActivity) getHostActivity()).getAppBar().a(true, true);

        selectedTab = sourceTab;
        // All four titles are reset to normal and unselected before one is made bold and selected.
        // This leaves exactly one highlighted for tabs 1 to 4 and none for any other number.
        purchaseTitle.setTypeface(Typeface.DEFAULT);
        bookmarksTitle.setTypeface(Typeface.DEFAULT);
        downloadsTitle.setTypeface(Typeface.DEFAULT);
        doubtTitle.setTypeface(Typeface.DEFAULT);

        purchaseTitle.setSelected(false);
        bookmarksTitle.setSelected(false);
        downloadsTitle.setSelected(false);
        doubtTitle.setSelected(false);

        switch (sourceTab) {
            case 1:
                purchaseTitle.setSelected(true);
                purchaseTitle.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            case 2:
                bookmarksTitle.setSelected(true);
                bookmarksTitle.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            case 3:
                downloadsTitle.setSelected(true);
                downloadsTitle.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            case 4:
                doubtTitle.setSelected(true);
                doubtTitle.setTypeface(Typeface.DEFAULT_BOLD);
                break;
        }

    }

    public final void setupList(Bundle savedInstanceState) {

        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getActivity());
        // The adapter is created before the contentView check. If the views are not bound yet, the
        // adapter still exists, so later selectTab calls fill data instead of setting up again.
        adapter = new MyContentAdapter(getActivity(), items);

        if (contentView == null) {
            return;
        }

        contentView.setLayoutManager(linearLayoutManager);
        contentView.setAdapter(adapter);

        // Fresh-start path, taken when the host is not a HomeActivity, there is no bundle, or the
        // bundle lacks the recreation flag. The "is_paid_user_" preference opens purchased (1) for
        // paid users and bookmarks (2) otherwise.
        if (!(getHostActivity() instanceof HomeActivity) || savedInstanceState == null || !savedInstanceState.getBoolean("is_recreated", false)) {
            if (MainApp.getInstance().getBoolean("is_paid_user_", false)) {
                selectTab(1);
            } else {
                selectTab(2);
            }
        } else {
            ((HomeActivity) getHostActivity()).setMyContentFragment(this);
            // Recreated path: restores the saved tab, defaulting to 2 when "source_screen" is
            // missing. selectedTab is still 0, so the matching click method is not skipped by its
            // guard.
            isRecreated = true;
            selectTab(savedInstanceState.getInt("source_screen", 2));
        }
    }

    @OnClick(R.id.tv1)
    public void onPurchaseClick() {
        // Stops a repeat tap on the open tab from rebuilding the list and logging the event again.
        if (selectedTab == 1 ) {
            return;
        }

        if (items == null) {
            items = new ArrayList<>();
        }
        // The list is cleared in place rather than replaced, so the adapter, which holds the same
        // reference, sees the new rows once setContents redraws.
        items.clear();
        items.add(new ContentItem(MainApp.getInstance().getResources().getString(R.string.live_class), 10, "Purchased"));
        items.add(new ContentItem(MainApp.getInstance().getResources().getString(R.string.test_series), 10, "Purchased"));
        items.add(new ContentItem(MainApp.getInstance().getResources().getString(R.string.video_course), 10, "Purchased"));
        items.add(new ContentItem(MainApp.getInstance().getResources().getString(R.string.ebooks), 10, "Purchased"));

        adapter.setContents(items);
        // updateTabUi runs before selectedTab is assigned. In the reverse order it would see its
        // own tab as already selected and skip the restyle unless isRecreated is set.
        updateTabUi(1);
        selectedTab = 1;
        Analytics.logEvent("myContent_purchased_btnClicked", "my_content");
    }

    @OnClick(R.id.tv2)
    public void onBookMarkClick() {
        if (selectedTab == 2 ) {
            return;
        }

        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        items.add(new ContentItem(MainApp.getInstance().getResources().getString(R.string.questions), 10, "Bookmarks"));
        items.add(new ContentItem(MainApp.getInstance().getResources().getString(R.string.current_affairs), 10, "Bookmarks"));
        items.add(new ContentItem(MainApp.getInstance().getResources().getString(R.string.job_alerts), 10, "Bookmarks"));
        items.add(new ContentItem(MainApp.getInstance().getResources().getString(R.string.articles), 10, "Bookmarks"));
        items.add(new ContentItem(MainApp.getInstance().getResources().getString(R.string.videos), 10, "Bookmarks"));

        // Same order as the purchased tab: refresh the adapter, restyle with the old selectedTab
        // still set, then record tab 2.
        adapter.setContents(items);
        updateTabUi(2);
        selectedTab = 2;
        Analytics.logEvent("myContent_bookmarks_btnClicked", "my_content");
    }

    @OnClick(R.id.tv3)
    public void onDownloadClick() {
        if (selectedTab == 3 ) {
            return;
        }

        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        items.add(new ContentItem(MainApp.getInstance().getResources().getString(R.string.quizzes_space), 10, "Downloads"));
        items.add(new ContentItem(MainApp.getInstance().getResources().getString(R.string.videos_space), 10, "Downloads"));
        items.add(new ContentItem(MainApp.getInstance().getResources().getString(R.string.magazines_space), 10, "Downloads"));
        items.add(new ContentItem(MainApp.getInstance().getResources().getString(R.string.capsules_space), 10, "Downloads"));

        // Refreshes the adapter, restyles with the old selectedTab still set, then records tab 3.
        adapter.setContents(items);
        updateTabUi(3);
        selectedTab = 3;
        Analytics.logEvent("myContent_downloads_btnClicked", "my_content");
    }

    @OnClick(R.id.tv11)
    public void onDoubtClick() {
        if (selectedTab == 4) {
            return;
        }

        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        items.add(new ContentItem(MainApp.getInstance().getResources().getString(R.string.asked), 10, "Doubt"));
        items.add(new ContentItem(MainApp.getInstance().getResources().getString(R.string.answer), 10, "Doubt"));
        items.add(new ContentItem(MainApp.getInstance().getResources().getString(R.string.bookmarked), 10, "Doubt"));

        // Refreshes the adapter, restyles with the old selectedTab still set, then records tab 4.
        adapter.setContents(items);
        updateTabUi(4);
        selectedTab = 4;
        Analytics.logEvent("myContent_doubt_btnClicked", "my_content");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_content;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with HomeActivity as soon as a recreation is detected. setupList repeats this
        // registration under the same bundle condition.
        if (getHostActivity() instanceof HomeActivity) {
            if (savedInstanceState != null && savedInstanceState.getBoolean("is_recreated", false)) {
                ((HomeActivity) getHostActivity()).setMyContentFragment(this);
                isRecreated = true;
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The flag is always written as true, so any restore from this bundle inside HomeActivity
        // takes setupList's recreated path. selectedTab is saved as the tab to reopen.
        outState.putBoolean("is_recreated", true);
        outState.putInt("source_screen", selectedTab);
        super.onSaveInstanceState(outState);
    }
}
