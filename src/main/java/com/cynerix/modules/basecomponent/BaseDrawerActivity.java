/*
 * Provides the base screen for activities that share a left navigation drawer, a toolbar and an
 * optional tab bar. The final onCreate builds an in-memory model of drawer groups and items, reads
 * the caller's navigation id from the launch intent, inflates the shared layout and turns the
 * model into drawer views. Only then does it hand control to the subclass hooks
 * onBindRightSideDrawerView and onBindView. Every drawer tap goes to one click listener that
 * switches on the view id, and most taps go through the startActivity overloads. Those overloads
 * skip the screen already showing, close the drawer, and after a short delay finish the current
 * screen (except on HomeActivity) and start the target. A PubSub listener registered in onCreate
 * and removed in onDestroy refreshes the reward points in the drawer header.
 */
package com.cynerix.modules.basecomponent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.article.ArticleListActivity;
import com.cynerix.modules.bookmark.BookmarkListsActivity;
import com.cynerix.modules.capsule.CapsuleListActivity;
import com.cynerix.modules.currentaffair.CurrentAffairListActivity;
import com.cynerix.modules.downloads.DownloadListsActivity;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.exam.model.Subject;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.modules.home.model.NavItem;
import com.cynerix.modules.home.model.NavItemGroup;
import com.cynerix.modules.jobalert.JobAlertListActivity;
import com.cynerix.modules.magazine.MagazineListActivity;
import com.cynerix.modules.quiz.list.QuizListActivity;
import com.cynerix.modules.referral.InviteNEarnAcitivity;
import com.cynerix.modules.referral.RewardAccountAcitivity;
import com.cynerix.modules.rewards.model.RewardPointsHelper;
import com.cynerix.modules.settings.SettingsActivity;
import com.cynerix.modules.storefront.ui.StorefrontPackageListActivity;
import com.cynerix.modules.storefront.utils.StorefrontHelper;
import com.cynerix.modules.youtube.YouTubeVideosActivity;
import com.cynerix.utils.ImageLoaderUtils;
import com.cynerix.utils.PubSub;
import com.cynerix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must implement onBindView to fill the main content area, and may override the has*
 * and onSame* hooks to change the drawer, right panel, tab bar and same-item behaviour.
 */
public abstract class BaseDrawerActivity extends BaseActivity implements ShowHideScrollListener {

    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    /**
     * Restored from the saved state under "navigation_item_id" in initDrawer (defaulting to
     * nav_home_feed on a fresh start) and written back in onSaveInstanceState.
     */
    private int navigationItemId;
    /**
     * Item id that launched this screen, read from the "in_navigation_id" extra (0 when absent);
     * startActivity compares tapped item ids against it to detect a tap on the current screen.
     */
    private int navigationId;
    private String examId;
    /**
     * Subject of the quiz list this screen was opened for ("in_qb_sub"); openQuizSubject skips
     * relaunching when the tapped subject matches it.
     */
    private String qbSubject;
    private TabLayout tabLayout;
    /**
     * The same array is used both to subscribe in onCreate and to unsubscribe in onDestroy, so the
     * two calls always cover the same events.
     */
    private String pubSubEvents[] = {"rewards_points_updated"};
    /**
     * Header views may only be changed on the UI thread, so the refresh is posted through
     * runOnUiThread rather than run inside the callback.
     */
    private PubSub.Listener pubSubListener = new PubSub.Listener() {
        @Override
        public void onEventReceived(String event, Object data) {
            if ("rewards_points_updated".equals(event)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateRewardPoints();
                    }
                });

            }
        }
    };

    /**
     * Clears and rebuilds navItemGroups, so repeated calls don't duplicate entries. The order of
     * addItem and add calls here is the top-to-bottom order in the drawer. populateNavItems draws
     * a divider between consecutive groups and a header for each group built with a title.
     */
    private void buildNavItems() {
        navItemGroups.clear();
        NavItemGroup navItemGroup = new NavItemGroup();
        navItemGroup.addItem(new NavItem(R.id.nav_home_night_mode, Utils.getString(R.string.nav_home_night_mode), R.drawable.ic_nav_nightmode, true));
        navItemGroup.addItem(new NavItem(R.id.nav_home_purchased_tests, Utils.getString(R.string.nav_home_purchased_tests), R.drawable.ic_nav_purchased, true));
        navItemGroup.addItem(new NavItem(R.id.nav_home_storefront, Utils.getString(R.string.nav_home_storefront), R.drawable.ic_nav_buy, true));
        navItemGroup.addItem(new NavItem(R.id.nav_home_feed, Utils.getString(R.string.nav_home_feed), R.drawable.ic_nav_feed));
        navItemGroup.addItem(new NavItem(R.id.nav_home_my_downloads, Utils.getString(R.string.nav_home_my_downloads), R.drawable.ic_nav_downloads));
        navItemGroup.addItem(new NavItem(R.id.nav_home_my_bookmarks, Utils.getString(R.string.nav_home_my_bookmarks), R.drawable.ic_nav_bookmarks));

        navItemGroups.add(navItemGroup); // Adding group 1
        // Adding all current affairs to navigation
        navItemGroup = new NavItemGroup(R.id.nav_home_group_current_affairs, Utils.getString(R.string.current_affairs));
        navItemGroup.addItem(new NavItem(R.id.nav_home_all_current_affairs, Utils.getString(R.string.nav_home_all_current_affairs), R.drawable.ic_nav_label));
        navItemGroup.addItem(new NavItem(R.id.nav_home_daily_gk_updates, Utils.getString(R.string.nav_home_daily_gk_updates), R.drawable.ic_nav_label));
        navItemGroups.add(navItemGroup);

        // Add all quizzes
        navItemGroup = new NavItemGroup(R.id.nav_home_group_quizzes, Utils.getString(R.string.quizzes));
        navItemGroup.addItem(new NavItem(R.id.nav_home_daily_quiz, Utils.getString(R.string.nav_home_daily_quiz), R.drawable.ic_nav_label));
        // addItem returns the added item, which keeps a handle for attaching the subject sub-list
        // below.
        NavItem navItemWithSubItems = navItemGroup.addItem(new NavItem(R.id.nav_home_quiz, Utils.getString(R.string.nav_home_quiz), R.drawable.ic_nav_label));
        // The sub group's id becomes the id of the collapsible container created in
        // populateNavItems, which toggleSubItems later looks up by
        // R.id.nav_home_quiz_sub_items_container.
        navItemWithSubItems.setSubNavItemGroup(new NavItemGroup(R.id.nav_home_quiz_sub_items_container));
        List<com.cynerix.modules.exam.model.Subject> subjects = ExamDataHelper.getInstance().getSelectedExamSubjectList();
        // With no selected-exam subjects the quiz item keeps an empty sub group and shows no
        // subject rows.
        if (null != subjects) {
            for (com.cynerix.modules.exam.model.Subject subject : subjects) {
                // Every subject row shares the same view id, so the click handler can't tell
                // subjects apart by id; openQuizSubject reads the subject from the row's tag
                // instead.
                navItemWithSubItems.addSubItem(new NavItem(R.id.nav_home_quiz_sub_items, subject.getDisplayName(), subject.getId()));
            }
        }
        navItemGroups.add(navItemGroup);

        navItemGroup = new NavItemGroup();
        navItemGroup.addItem(new NavItem(R.id.nav_home_job_alerts, Utils.getString(R.string.nav_home_job_alerts), R.drawable.ic_nav_jobalerts));
        navItemGroup.addItem(new NavItem(R.id.nav_home_magazines, Utils.getString(R.string.nav_home_magazines), R.drawable.ic_nav_magazines));
        navItemGroup.addItem(new NavItem(R.id.nav_home_power_capsules, Utils.getString(R.string.nav_home_power_capsules), R.drawable.ic_nav_capsules));
        navItemGroup.addItem(new NavItem(R.id.nav_home_articles, Utils.getString(R.string.nav_home_articles), R.drawable.ic_nav_articles));
        navItemGroup.addItem(new NavItem(R.id.nav_home_videos, Utils.getString(R.string.nav_home_videos), R.drawable.ic_nav_videos));
        navItemGroups.add(navItemGroup);

        navItemGroup = new NavItemGroup();
        // Resolved once and shared by the four items below; bindNavItemTitle applies a colour only
        // when it is not -1.
        int color = Utils.getColor(R.color.colorAccent);
        navItemGroup.addItem(new NavItem(R.id.nav_home_feedback, Utils.getString(R.string.nav_home_feedback), R.drawable.ic_nav_feedback).setColor(color));
        navItemGroup.addItem(new NavItem(R.id.nav_home_share_app, Utils.getString(R.string.nav_home_share_app), R.drawable.ic_nav_share).setColor(color));
        navItemGroup.addItem(new NavItem(R.id.nav_home_rate_us, Utils.getString(R.string.nav_home_rate_us), R.drawable.ic_nav_rateus).setColor(color));
        navItemGroup.addItem(new NavItem(R.id.nav_home_settings, Utils.getString(R.string.nav_home_settings), R.drawable.ic_nav_settings).setColor(color));

        navItemGroups.add(navItemGroup);

    }

    /**
     * Dispatches on the id that populateNavItems copied from each NavItem onto its view. Ids not
     * listed here, such as group headers, do nothing.
     */
    private View.OnClickListener navItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.nav_home_feed: {
                    // HomeActivity hosts the feed itself, so there the tap only closes the drawer
                    // and runs the same-item hook instead of launching a new screen.
                    if (BaseDrawerActivity.this instanceof HomeActivity) {
                        if (drawerLayout.isDrawerOpen(Gravity.START)) {
                            drawerLayout.closeDrawer(Gravity.START);
                        }
                        onSameNavDrawerClick();
                    } else {
                        // From any other screen the feed is reached by returning to HomeActivity
                        // rather than through the generic startActivity path.
                        startHomeActivity();
                    }
                    break;
                }
                case R.id.nav_home_articles: {
                    Bundle bundle = new Bundle();
                    bundle.putString("in_ex_id", ExamDataHelper.getInstance().getSelectedExamId());
                    startActivity(ArticleListActivity.class, bundle, v.getId());
                    break;
                }
                case R.id.nav_home_rate_us:
                    Utils.rateUs(getFragmentActivity());
                    break;
                case R.id.nav_home_settings:
                    startActivity(SettingsActivity.class, v.getId());
                    break;
                case R.id.nav_home_quiz: {
                    // The quiz parent only expands or collapses its subject list; it never
                    // launches a screen itself.
                    toggleSubItems(v, R.id.nav_home_quiz_sub_items_container);
                    break;
                }
                case R.id.nav_home_quiz_sub_items: {
                    openQuizSubject(v);
                    break;
                }
                case R.id.nav_home_purchased_tests:
                    startActivity(StorefrontPackageListActivity.class, v.getId());
                    break;
                // Opens the quiz list for all test-series types of the selected exam, with the
                // storefront header turned on; the navigation id check still applies.
                case R.id.nav_home_daily_quiz: {
                    Bundle bundle = new Bundle();
                    bundle.putString("testseries_type", "ALL");
                    bundle.putString("in_ex_id", ExamDataHelper.getInstance().getSelectedExamId());
                    bundle.putBoolean("in_show_storefront_header", true);
                    startActivity(QuizListActivity.class, bundle, v.getId());
                }
                break;
                case R.id.nav_home_job_alerts:
                    startActivity(JobAlertListActivity.class, v.getId());
                    break;
                case R.id.nav_home_all_current_affairs: {
                    startActivity(CurrentAffairListActivity.class, v.getId());
                }
                break;
                case R.id.nav_home_daily_gk_updates: {
                    Bundle bundle = new Bundle();
                    // Same list screen as the entry above, narrowed by the "category" extra.
                    bundle.putString("category", "Daily GK Updates");
                    startActivity(CurrentAffairListActivity.class, bundle, v.getId());
                }
                break;
                case R.id.nav_home_my_bookmarks:
                    startActivity(BookmarkListsActivity.class, v.getId());
                    break;
                case R.id.nav_home_feedback:
                    sendFeedbackEmail(getApplicationContext());
                    break;
                case R.id.nav_home_night_mode:
                    onNightModeClick(v);
                    break;
                // The storefront intent is built by a helper, so the Intent overload is used; that
                // overload adds no "in_navigation_id" extra of its own.
                case R.id.nav_home_storefront: {
                    Intent intent = StorefrontHelper.getBuyPackageScreenIntent(BaseDrawerActivity.this);
                    startActivity(intent, v.getId(), true);
                }
                break;
                case R.id.nav_home_magazines: {
                    Bundle bundle = new Bundle();
                    bundle.putString("in_ex_id", ExamDataHelper.getInstance().getSelectedExamId());

                    startActivity(MagazineListActivity.class, bundle, v.getId());
                }
                break;
                case R.id.nav_home_power_capsules: {
                    Bundle bundle = new Bundle();
                    bundle.putString("in_ex_id", ExamDataHelper.getInstance().getSelectedExamId());
                    startActivity(CapsuleListActivity.class, bundle, v.getId());
                }
                break;
                case R.id.nav_home_videos: {
                    Bundle bundle = new Bundle();
                    bundle.putString("in_ex_id", ExamDataHelper.getInstance().getSelectedExamId());
                    startActivity(YouTubeVideosActivity.class, bundle, v.getId());

                }
                break;
                case R.id.nav_home_share_app:
                    startActivity(InviteNEarnAcitivity.class, v.getId());
                    break;
                case R.id.nav_home_my_downloads: {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("in_is_downloads", true);
                    startActivity(DownloadListsActivity.class, bundle, v.getId());
                }
                break;
            }
        }
    };

    /**
     * Closes the drawer first, then hands the mode change to Utils with this activity.
     */
    private void onNightModeClick(View v) {
        closeLeftDrawer();
        Utils.appModeSwitchChanged(BaseDrawerActivity.this);
    }

    protected void closeLeftDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * Unlike the generic overloads, this neither finishes the current screen nor adds a navigation
     * id. FLAG_ACTIVITY_CLEAR_TOP makes an existing HomeActivity instance in the task come forward
     * with the activities above it removed. The launch waits 270 ms on the UI handler, after the
     * drawer close has started.
     */
    protected void startHomeActivity() {
        closeLeftDrawer();
        MainApp.getInstance().getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent startActivity = new Intent(BaseDrawerActivity.this, HomeActivity.class);
                startActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(startActivity);
            }
        }, 270);

    }


    /**
     * Reads the NavItem stored in the row's tag by populateNavItems and takes its tag as the
     * subject string. checkSameNav is false because all subject rows share one id: with the id
     * check on, a different subject tapped from a quiz list opened by the same item would be
     * treated as the current screen.
     */
    private void openQuizSubject(View v) {
        closeLeftDrawer();
        NavItem navItem = (NavItem) v.getTag();
        String examId = ExamDataHelper.getInstance().getSelectedExamId();
        String qbSubject = (String) navItem.getTag();
        // When this screen had no "in_qb_sub", this.qbSubject is null and equalsIgnoreCase(null)
        // returns false, so any subject opens; when it was "Maths", a tap on "maths" is ignored.
        if (!qbSubject.equalsIgnoreCase(this.qbSubject)) {
            Bundle bundle = new Bundle();
            bundle.putString("in_ex_id", examId);
            bundle.putString("in_qb_sub", qbSubject);
            bundle.putString("in_ex_name", navItem.getTitle());
            startActivity(QuizListActivity.class, bundle, v.getId(), false);
        }
    }

    /**
     * Fields change only when the intent has extras; a present bundle missing a key resets that
     * field to 0 or null.
     */
    public void refreshDataFromIntent(Intent intent) {
        if (intent != null) {
            if (intent.getExtras() != null) {
                navigationId = intent.getIntExtra("in_navigation_id", 0);
                examId = intent.getStringExtra("in_ex_id");
                qbSubject = intent.getStringExtra("in_qb_sub");
            }
        }
    }

    /**
     * Read by both startActivity overloads; subclasses can override it to report a navigation id
     * that differs from the launch value.
     */
    protected int getCurrentUpdatedNavigationId() {
        return navigationId;
    }

    public int getStartNavigationId() {
        return navigationId;
    }

    /**
     * Refreshes the navigation id, exam and subject for a reused instance; the drawer views are
     * not rebuilt.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        refreshDataFromIntent(intent);
    }

    /**
     * Called once from onCreate with the main content container, after the drawer, toolbar and
     * optional right panel are set up.
     */
    protected abstract void onBindView(final ViewGroup parent, Bundle savedInstanceState);

    /**
     * Called only when hasRightSideNavigationDrawer returns true, with the drawer layout and the
     * right panel's content container.
     */
    protected void onBindRightSideDrawerView(final DrawerLayout rightDrawer, final ViewGroup parent, Bundle savedInstanceState) {

    }

    /**
     * Final so every subclass gets the same setup order. buildNavItems must run before initDrawer,
     * because populateNavItems reads navItemGroups. setContentView must precede every
     * findViewById. The intent is read before the subclass hooks so they see the navigation id.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        buildNavItems();
        refreshDataFromIntent(getIntent());
        setContentView(R.layout.activity_base_drawer);
        initDrawer(savedInstanceState);

        if (hasRightSideNavigationDrawer()) {
            onBindRightSideDrawerView(drawerLayout, (ViewGroup) findViewById(R.id.rd_content_container), savedInstanceState);
        }
        onBindView((ViewGroup) findViewById(R.id.main_content_container), savedInstanceState);

        findViewById(R.id.reward_account_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(RewardAccountAcitivity.class, R.id.reward_account_bar);
            }
        });
        // Paired with removeListeners in onDestroy so the listener doesn't outlive this activity.
        MainApp.getInstance().getPubSub().addListeners(pubSubListener, pubSubEvents);
        // Also fills the reward points, so the header is complete before the first event arrives.
        updateAccountInfomation();

        Utils.setStatusbarColor(this);
    }

    /**
     * When hasTabLayout is false the tab bar is never looked up and tabLayout stays null, so
     * getTabLayout returns null.
     */
    private void setupTabLayout() {
        if (hasTabLayout()) {
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);

        }

    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * The end (right) drawer is locked closed, so the user can't swipe it open, though code can
     * still open it. The toggle is registered as the drawer listener so the toolbar icon follows
     * the drawer's open state, and syncState sets the icon to match the current state.
     */
    private void initDrawer(Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        setSupportActionBar(toolbar);

        navigationItemId = savedInstanceState == null ? R.id.nav_home_feed : savedInstanceState.getInt("navigation_item_id");
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();

        populateNavItems(navItemGroups);

        setupTabLayout();
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }


    /**
     * Resyncs the toolbar drawer icon with the drawer state when the screen returns to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    /**
     * Fills the drawer header from the shared preferences. A missing key yields null, which
     * TextView shows as empty text. The picture falls back to the launcher icon.
     */
    public void updateAccountInfomation() {
        SharedPreferences sharedPreferences = MainApp.getInstance().getSharedPref();
        View view = findViewById(R.id.nav_header_home);
        ((TextView) view.findViewById(R.id.accountHolderEmail)).setText(sharedPreferences.getString("cpuseremail", null));
        ((TextView) view.findViewById(R.id.accountHolderName)).setText(sharedPreferences.getString("cpusername", null));
        ImageView profileImageView = (ImageView) view.findViewById(R.id.accountHolderPicture);
        ImageLoaderUtils.displayImage(sharedPreferences.getString("cpuserprofilepic", null), profileImageView, R.drawable.ic_app_launcher_icon, R.drawable.ic_app_launcher_icon);
        updateRewardPoints();

    }

    /**
     * Reads the current total from RewardPointsHelper and formats it with the points_with_number
     * string; called from onCreate via updateAccountInfomation and from the PubSub listener.
     */
    public void updateRewardPoints() {
        View view = findViewById(R.id.nav_header_home);
        final int rewardPoints = RewardPointsHelper.getRewardPoints();
        ((TextView) view.findViewById(R.id.my_rewards_points)).setText(Utils.getString(R.string.points_with_number, rewardPoints));
    }

    /**
     * Persists navigationItemId so initDrawer can restore it after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("navigation_item_id", navigationItemId);
    }

    protected boolean hasNavigationDrawer() {
        return true;
    }

    /**
     * When overridden to return true, onCreate calls onBindRightSideDrawerView with the right
     * panel container.
     */
    protected boolean hasRightSideNavigationDrawer() {
        return false;
    }

    protected boolean hasTabLayout() {
        return false;
    }

    /**
     * Runs when the tapped item matches the current screen's navigation id, after the drawer has
     * been closed; the default does nothing.
     */
    protected void onSameNavDrawerClick() {

    }

    protected boolean hasToolBar() {
        return true;
    }

    /**
     * Logs the tap (eventRes, under this screen's analytics category) and opens the screen as a drawer
     * item's tap does (checkSameNav: not again when it is the one showing).
     */
    public void openActivity(int eventRes, boolean checkSameNav, Class<?> activityClass, Bundle bundle, int itemId) {
        com.cynerix.analytics.AnalyticsTracker.logEvent(this, eventRes, getAnalyticsCategory());
        startActivity(activityClass, bundle, itemId, checkSameNav);
    }

    /**
     * Defaults checkSameNav to true, so tapping the current screen's own item doesn't relaunch it.
     */
    public void startActivity(Class<?> activityClass, int itemId) {
        startActivity(activityClass, null, itemId, true);
    }

    public void startActivity(Class<?> activityClass, Bundle bundle, int itemId) {
        startActivity(activityClass, bundle, itemId, true);
    }

    /**
     * Example: a screen opened with in_navigation_id = nav_home_job_alerts, where the job alerts
     * item is tapped again, takes the early return. Otherwise the drawer closes and the intent
     * carries the item id as "in_navigation_id". The bundle is copied after that extra, so a
     * bundle key with the same name overrides it.
     */
    public void startActivity(Class<?> activityClass, Bundle bundle, final int itemId, boolean checkSameNav) {

        if (checkSameNav && itemId == getCurrentUpdatedNavigationId()) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
            onSameNavDrawerClick();
            return;
        }

        closeLeftDrawer();

        final Intent intent = new Intent(this, activityClass);
        intent.putExtra("in_navigation_id", itemId);

        if (bundle != null) {
            intent.putExtras(bundle);
        }

        // Posted 270 ms later on the UI handler, after the drawer close has started. Screens other
        // than HomeActivity finish themselves first, so drawer navigation keeps HomeActivity and
        // at most one other screen on the stack. Calling the superclass startActivity(Intent)
        // launches the intent unchanged.
        MainApp.getInstance().getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!(BaseDrawerActivity.this instanceof HomeActivity))
                    finish();
                BaseDrawerActivity.super.startActivity(intent);
            }
        }, 270);


    }

    /**
     * Same flow as the Class-based overload for an intent built by the caller. No
     * "in_navigation_id" is added here, so the target reads 0 unless the intent already carries
     * one.
     */
    public void startActivity(final Intent intent, final int itemId, boolean checkSameNav) {

        if (checkSameNav && itemId == getCurrentUpdatedNavigationId()) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
            onSameNavDrawerClick();
            return;
        }

        closeLeftDrawer();

        MainApp.getInstance().getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!(BaseDrawerActivity.this instanceof HomeActivity))
                    finish();
                BaseDrawerActivity.super.startActivity(intent);
            }
        }, 270);


    }


    /**
     * Inflating with attachToRoot true returns the container itself, so each newly added view is
     * its last child, which is why getChildAt(getChildCount() - 1) is used. A divider precedes
     * every group except the first, and a header is added only for titled groups.
     */
    private void populateNavItems(ArrayList<NavItemGroup> navItemGroups) {

        LayoutInflater inflater = LayoutInflater.from(this);
        ViewGroup navItemViewGroup = (ViewGroup) findViewById(R.id.nav_view_item_container);
        boolean first = true;
        for (NavItemGroup navItemGroup : navItemGroups) {

            if (!first) {
                inflater.inflate(R.layout.navigation_drawer_item_divider, navItemViewGroup, true);
            } else {
                first = false;
            }

            if (navItemGroup.getTitle() != null) {
                ViewGroup groupView = (ViewGroup) inflater.inflate(R.layout.navigation_drawer_item_group_header, navItemViewGroup, true);
                View headerView = groupView.getChildAt(groupView.getChildCount() - 1);
                TextView textView = (TextView) headerView.findViewById(R.id.title);
                textView.setText(navItemGroup.getTitle());
            }

            List<NavItem> navItems = navItemGroup.getItems();

            for (NavItem navItem : navItems) {
                ViewGroup group = (ViewGroup) inflater.inflate(R.layout.navigation_drawer_item, navItemViewGroup, true);
                View view = group.getChildAt(group.getChildCount() - 1);
                // The view id is what the shared click listener switches on.
                view.setId(navItem.getId());
                view.setOnClickListener(navItemClickListener);
                bindNavItemTitle(view, navItem);
                // Both helpers below may append a divider straight after this item, since the item
                // is already the container's last child at this point.
                setupNightModeSwitch(view, navItem, navItemViewGroup);
                styleStorefrontItem(view, navItem, navItemViewGroup);
                setLeftIcon(view, navItem.getLeftIconResId(), navItem.getColor());
                NavItemGroup subNavItemGroup = navItem.getSubNavItemGroup();
                if (subNavItemGroup != null && subNavItemGroup.getItems() != null) {

                    setImageIcon(view, R.id.rightIcon, R.drawable.selector_sub_menu_drop_down_icon, R.color.transparent);

                    List<NavItem> subItems = subNavItemGroup.getItems();

                    // The sub-list container is added right after its parent item and starts
                    // hidden (GONE). Its id comes from the sub group, which lets toggleSubItems
                    // find it.
                    LinearLayout linearLayout = new LinearLayout(getApplicationContext());
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.setId(subNavItemGroup.getId());
                    navItemViewGroup.addView(linearLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    linearLayout.setVisibility(View.GONE);
                    for (NavItem subNavItem : subItems) {
                        ViewGroup subGroup = (ViewGroup) inflater.inflate(R.layout.navigation_drawer_sub_item, linearLayout, true);
                        View subView = subGroup.getChildAt(subGroup.getChildCount() - 1);
                        subView.setId(subNavItem.getId());
                        // The NavItem is kept on the row so openQuizSubject can read the subject
                        // and title on tap.
                        subView.setTag(subNavItem);
                        subView.setOnClickListener(navItemClickListener);
                        TextView textView = (TextView) subView.findViewById(R.id.title);
                        textView.setText(subNavItem.getTitle());
                    }
                }
            }
        }
    }

    /**
     * A colour of -1 means no custom colour, and the layout's default text colour stays.
     */
    private void bindNavItemTitle(View view, NavItem navItem) {
        TextView textView = (TextView) view.findViewById(R.id.title);
        textView.setText(navItem.getTitle());
        if (navItem.getColor() != -1)
            textView.setTextColor(navItem.getColor());

    }

    /**
     * Runs only for the night-mode item and appends a divider after it. The switch is checked when
     * the saved app mode is 2.
     */
    private void setupNightModeSwitch(final View view, final NavItem navItem, ViewGroup navItemViewGroup) {
        if (navItem.getId() == R.id.nav_home_night_mode) {
            LayoutInflater inflater = LayoutInflater.from(this);
            inflater.inflate(R.layout.navigation_drawer_item_divider, navItemViewGroup, true);

            final SwitchCompat switchCompat = (SwitchCompat) view.findViewById(R.id.changeModeSwitchCompat);
            if (null != switchCompat) {

                // app mode 2 is the dark (night) mode, 1 the default
                final boolean checked = MainApp.getInstance().getInt("pref_app_mode", 1) == 2;

                switchCompat.setVisibility(View.VISIBLE);
                switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only user presses are forwarded to the item's click handler, so the
                        // setChecked call posted below doesn't switch the app mode.
                        if (buttonView.isPressed())
                            view.callOnClick();
                    }
                });
                // Posted to the view's queue, so the initial state is applied after the current
                // setup finishes and after the listener above is attached.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        switchCompat.setChecked(checked);
                    }
                });
            }
        }
    }

    private void setLeftIcon(View view, int iconResId, int colorResource) {

        setImageIcon(view, R.id.leftIcon, iconResId, colorResource);
    }

    /**
     * The storefront and purchased-tests titles use the primary colour; only the storefront item
     * gets a divider after it.
     */
    private void styleStorefrontItem(View view, final NavItem navItem, ViewGroup navItemViewGroup) {
        if (navItem.getId() == R.id.nav_home_storefront || navItem.getId() == R.id.nav_home_purchased_tests) {
            TextView textView = (TextView) view.findViewById(R.id.title);
            textView.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        if (navItem.getId() == R.id.nav_home_storefront) {
            LayoutInflater inflater = LayoutInflater.from(this);
            inflater.inflate(R.layout.navigation_drawer_item_divider, navItemViewGroup, true);
        }
    }


    /**
     * Sets the drawable on the ImageView with the given id inside the item and makes that
     * ImageView visible.
     */
    private void setImageIcon(View view, int id, int iconResId, int colorResource) {
        ImageView imageView = (ImageView) view.findViewById(id);
        imageView.setImageResource(iconResId);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Flips the container between VISIBLE and GONE and marks the parent row selected while it is
     * open, so state-based drawables on it can show open versus closed.
     */
    private void toggleSubItems(View v, int subItemViewId) {
        View subItemView = findViewById(subItemViewId);

        boolean visible = subItemView.getVisibility() == View.VISIBLE;

        subItemView.setVisibility(!visible ? View.VISIBLE : View.GONE);
        v.setSelected(!visible);

    }


    /**
     * Drawer model filled by buildNavItems and read by populateNavItems; it is only read in
     * onCreate.
     */
    private final ArrayList<NavItemGroup> navItemGroups = new ArrayList<>();

    /**
     * When enabled, sets the refresh listener and a primary-coloured spinner. The spinner's end
     * position is moved down by the theme's action bar height, so it appears below the toolbar.
     * When disabled, delegates to disablePulltoRefresh.
     */
    public void initSwipeLayout(SwipeRefreshLayout swipeRefreshLayout, final SwipeRefreshLayout.OnRefreshListener onRefreshListener, boolean hasSwipeLayout) {
        if (hasSwipeLayout) {
            swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
            TypedValue typed_value = new TypedValue();
            getTheme().resolveAttribute(androidx.appcompat.R.attr.actionBarSize, typed_value, true);
            swipeRefreshLayout.setProgressViewOffset(false, 0, this.getResources().getDimensionPixelSize(typed_value.resourceId));

        } else
            disablePulltoRefresh(swipeRefreshLayout);
    }

    /**
     * Stops any running spinner before disabling, so the layout can't be left showing progress.
     */
    public void disablePulltoRefresh(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);
    }

    /**
     * A null layout is ignored; otherwise the spinner shows or hides.
     */
    public void setVisibilityOfSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout, boolean visible) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(visible);
        }
    }

    public Activity getFragmentActivity() {
        return this;
    }

    /**
     * Slides the app bar up by its own height, out of view; onShow brings it back to offset 0.
     */
    @Override
    public void onHide() {
        getAppBarLayout().animate().translationY(-getAppBarLayout().getHeight()).setInterpolator(new AccelerateInterpolator(2));
    }

    @Override
    public void onShow() {
        getAppBarLayout().animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    /** Opens the left drawer, or closes it when open. */
    public void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Returns true when a drawer consumed the back action, checking the left drawer before the
     * right one; otherwise returns false and changes nothing.
     */
    public boolean onBackPressedDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        } else if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
            return true;
        }
        return false;
    }

    /**
     * Back closes an open drawer first, then pops a fragment back stack entry, and only then falls
     * back to the default behaviour.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {

            super.onBackPressed();
        }

    }

    /**
     * Unsubscribes before the superclass teardown so no further reward events reach this activity.
     */
    @Override
    protected void onDestroy() {
        MainApp.getInstance().getPubSub().removeListeners(pubSubListener, pubSubEvents);

        super.onDestroy();
    }

    /**
     * When the package info lookup fails, the version stays an empty string and the subject is
     * formatted with it.
     */
    private void sendFeedbackEmail(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {

        }
        String subject = getString(R.string.feedback_subject, version);
        Utils.sendEmail(this, getString(R.string.feedback), "app-support@mail.example", subject, null, null);
    }



}
