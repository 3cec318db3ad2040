package com.cynerix.modules.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cynerix.analytics.AnalyticsHelper;
import com.cynerix.app.AppConfig;
import com.cynerix.app.ContentDownloaderService;
import com.cynerix.app.ContentType;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.gcm.RegistrationIntentService;
import com.cynerix.modules.appalert.ServerSideAlertDialog;
import com.cynerix.modules.appalert.model.AppAlertData;
import com.cynerix.modules.basecomponent.BaseDrawerActivity;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.modules.exam.ChangeExamDialogFragment;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.login.LoginActivity;
import com.cynerix.modules.onboarding.OnBoardingChooseExamAndLanguageActivity;
import com.cynerix.modules.sync.contentdownloader.ContentDownloadManager;
import com.cynerix.utils.CollectionUtils;
import com.cynerix.utils.ContentTypeUtils;
import com.cynerix.utils.CorrectContentNameTask;
import com.cynerix.utils.Logger;
import com.cynerix.utils.Utils;

import java.io.File;
import java.util.List;

/**
 * Main screen. It sends the user to onboarding when no exam or language is chosen, and to login
 * when there is no user token or it was started by a sign-out (in_from_app_sign_out). Otherwise it shows the home tabs and the exam switcher.
 */
public class HomeActivity extends BaseDrawerActivity implements LanguageHttpCallErrorListener {

    /**
     * Set by the first back press and cleared 5000 ms later. A second press inside that window
     * exits.
     */
    private Boolean backPressedOnce = false;
    /**
     * True only between onResume and onPause/onStop. The delayed alert popup checks it so the
     * popup never appears over a screen that is no longer in front.
     */
    private boolean resumed = false;

    /** The My Content fragment this screen hosts, when one is added to it. */
    private com.cynerix.feature.myContent.ui.core.fragment.MyContentFragment myContentFragment;

    /** Whether My Content asks for its floating button (this Home draws none). */
    private boolean myContentFabVisible = false;

    @Override
    protected boolean hasTabLayout() {
        return true;
    }

    @Override
    protected void onBindView(ViewGroup parent, Bundle savedInstanceState) {
        Utils.initAppMode();

        getLayoutInflater().inflate(R.layout.activity_home, parent);

        // The exam/language check runs before the token check, so a user missing both goes to
        // onboarding first. Each redirect returns right after finish(), because the title below
        // calls getSelectedExam().
        if(TextUtils.isEmpty(ExamDataHelper.getInstance().getSelectedExamId()) ||
                TextUtils.isEmpty(ExamDataHelper.getInstance().getSelectedLanguageId())) {
            if(AppConfig.getInstance().isDebug())
                Logger.d("HomeActivity", "Reason for OnBoard : Exam :"+ExamDataHelper.getInstance().getSelectedExamId()+" And Language :" +ExamDataHelper.getInstance().getSelectedLanguageId());
            Intent intent = new Intent(this, OnBoardingChooseExamAndLanguageActivity.class);
            startActivity(intent);
            finish();
            return;
        } else if(MainApp.getInstance().getUserToken()==null
                || getIntent().getBooleanExtra("in_from_app_sign_out", false)){
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        // The registration service is started on each bind until the "setokse" flag is set, and
        // only when Play Services is available.
        if (!MainApp.getInstance().getSharedPref().getBoolean("setokse", false) &&
                Utils.checkPlayServices() ) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }

        // Empty title so only the custom toolbar view, which shows the exam name, is visible.
        setTitle("");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        View v = getLayoutInflater().inflate(R.layout.action_bar_title_view_home_activity, null);
        toolbar.addView(v);

        ((TextView) findViewById(R.id.title)).setText(ExamDataHelper.getInstance().getSelectedExam().getDisplayName());
        handleDoubtPost(getIntent());
        handlePushDeeplink(getIntent());
        View changeExamRootLayout = toolbar.findViewById(R.id.changeExamActionbarButtonContainer);

        changeExamRootLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ChangeExamDialogFragment sf = ChangeExamDialogFragment.newInstance();
                sf.show(getSupportFragmentManager(), "cedf");
                AnalyticsHelper.logEvent(Utils.getString(R.string.AC_ExamChange),Utils.getString(R.string.AA_OnClick));
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        checkExternalStorage();
        MainApp.getInstance().syncDataOnAppStart();
        // The name correction task runs on every resume until its preference flag is set.
        if(!MainApp.getInstance().getBoolean("pref_correct_content_task_completed", false)) {
            new CorrectContentNameTask(HomeActivity.this).execute();
        }
        Utils.updateGCMDeviceTokenInSP(this);
        showAppAlertPopup();
        sendLanguageInfo();
    }

    private void checkExternalStorage() {
        // If external storage was chosen but no SD card is present, the setting switches back to
        // internal storage and the user is told.
        if(MainApp.getInstance().isExternalStorageOn() && !Utils.isSDCardAvailable()){
            MainApp.getInstance().saveExternalStorageOn(false);
            Utils.showToast(this,null,Utils.getString(R.string.sd_card_is_not_avaialable_moving_to_internal));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onStop() {
        resumed = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        resumed = false;
        super.onDestroy();
    }

    /**
     * Checks for a server alert 7000 ms after each resume, and only if the screen is still
     * resumed. The created-at of the last shown alert is stored and passed to the lookup.
     */
    private void showAppAlertPopup() {
        MainApp.getInstance().getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(resumed && !isFinishing()) {
                    long lastPushId = MainApp.getInstance().getLong("pref_app_alert_popup_last_show_created_at", -1);
                    AppAlertData data = ContentDatabase.getInstance().getAppAlertDataForPopup(lastPushId, ExamDataHelper.getInstance().getSelectedExamId());
                    if(data != null) {
                        boolean downloadedFileExist = ContentDownloadManager.getInstance().isDownloadedFileExist(ContentType.APP_ALERT, data.getId());
                        File file = ContentTypeUtils.getContentFile(ContentType.APP_ALERT, data.getId());
                        if(downloadedFileExist && file.exists()) {
                            // The created-at is not saved here, so the same alert can be picked
                            // again on a later resume.
                            if(TextUtils.isEmpty(data.getActionTitle())) {
                                AnalyticsHelper.logCrash("Alert: " + "ActionTitle is getting null, id=" + data.getId());
                                return;
                            }
                            // Shown only when the alert's exam list contains the selected exam.
                            // The created-at is saved before the dialog is shown; an alert that
                            // does not match saves nothing.
                            if(CollectionUtils.isNotEmpty(data.getExams()) && data.getExams().contains(ExamDataHelper.getInstance().getSelectedExamId())) {
                                MainApp.getInstance().saveLong("pref_app_alert_popup_last_show_created_at", data.getCreatedAt());
                                ServerSideAlertDialog dialog = ServerSideAlertDialog.getNewInstance("file:///" + file, data.getAction(),
                                        data.getActionTitle(), data.getCreatedAt());
                                dialog.show(getSupportFragmentManager(), "ssad");
                            }
                        }
                        else {
                            // The alert file is not on disk yet, so it is downloaded now and can
                            // show on a later resume.
                            ContentDownloaderService.download(ContentType.APP_ALERT,
                                    data.getContentLink(), data.getId(), null);
                        }
                    }
                }
            }
        }, 7000);
    }

    @Override
    protected void onSameNavDrawerClick() {
        // Tapping the current drawer entry again returns to the feed tab, scrolled to the top.
        HomeFragment fragment= (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_home);
        if(fragment != null) {
            fragment.navigateTabToFeedTab();
        }
    }

    /**
     * Back order: the drawer first, then the first visible BaseFragment that consumes the press,
     * then double press to exit.
     */
    @Override
    public void onBackPressed() {
        if(!onBackPressedDrawer()) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if(fragments != null && !fragments.isEmpty()) {
                for(Fragment fragment : fragments) {
                    if(fragment != null && fragment.isVisible() && (fragment instanceof BaseFragment)) {
                        boolean consumed = ((BaseFragment) fragment).onBackPressed();
                        if(consumed)
                            return;
                    }
                }
            }
            if (backPressedOnce) {
                super.onBackPressed();
            } else {
                Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
                backPressedOnce = true;
                // The reset runs 5000 ms later on the thread that handled the back press.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 5000);
            }
        }
    }

    /**
     * Called when the feature-update dialog closes (its close icon or its update button); the
     * time is kept so the dialog waits before it shows again.
     */
    public void onFeatureUpdateDialogClosed(boolean fromHomeFragment, boolean closed) {
        if (closed) {
            MainApp.getInstance().saveLong("pref_feature_update_dialog_closed_at", System.currentTimeMillis());
        }
    }

    @Override
    public void showError(String message) {
        // Shown as a snackbar in HomeFragment; the message is dropped if that fragment is not
        // found.
        HomeFragment fragment = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_home);
        if (fragment != null) {
            fragment.showError(message);
        }
    }

    private void sendLanguageInfo() {
        // Runs on each resume until "pref_language_synced" is set, and only once a device token is
        // stored.
        if(!MainApp.getInstance().getBoolean("pref_language_synced", false) && !TextUtils.isEmpty(MainApp.getInstance().getString("deviceToken", null))) {
            HomeActivity activity = null;
            // This activity is passed only when the intent carries "languageChanged". The extra is
            // removed, so later resumes pass null.
            if (getIntent().hasExtra("languageChanged")) {
                getIntent().removeExtra("languageChanged");
                activity = HomeActivity.this;
            }
            Utils.sendLanguageInfoToServer(this, ExamDataHelper.getInstance().getSelectedLanguageId(), activity);
        }
    }

    /**
     * Opens Home on top of its task with the link as its data, the way an attribution deep link
     * opens it. It starts from the application context, so it needs no instance (a push calls it
     * from a background thread, where no activity can be made).
     */
    public static void handleDeeplink(boolean fromInApp, String deeplink) {
        Intent intent = new Intent(MainApp.getInstance(), HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(android.net.Uri.parse(deeplink));
        MainApp.getInstance().startActivity(intent);
    }

    public void setMyContentFragment(com.cynerix.feature.myContent.ui.core.fragment.MyContentFragment fragment) {
        myContentFragment = fragment;
    }

    public void setMyContentFabVisibility(boolean visible) {
        myContentFabVisible = visible;
    }

    /** This Home has no store tab: the store opens on its own screen. */
    public void openStoreTab(boolean fromDeeplink) {
        com.cynerix.modules.nativestore.ConnectionHelper.open(this);
    }

    /** The doubt tabs' host, when one is added to this screen. */
    private com.cynerix.modules.doubt.ui.HomeDoubtFragment homeDoubtFragment;
    private com.cynerix.modules.doubt.ui.DoubtFragment doubtFragment;
    private com.cynerix.modules.doubt.ui.DoubtFragment myDoubtsFragment;
    /** Whether the doubt feed asks for its ask button (this Home draws none). */
    private boolean createDoubtVisible = true;

    public void registerFragment(com.cynerix.modules.doubt.ui.HomeDoubtFragment fragment) {
        homeDoubtFragment = fragment;
    }

    public void setDoubtFragment(com.cynerix.modules.doubt.ui.DoubtFragment fragment) {
        doubtFragment = fragment;
        if (homeDoubtFragment != null) {
            homeDoubtFragment.setAllDoubtFragment(fragment);
        }
    }

    public void setMyDoubtsFragment(com.cynerix.modules.doubt.ui.DoubtFragment fragment) {
        myDoubtsFragment = fragment;
        if (homeDoubtFragment != null) {
            homeDoubtFragment.setMyDoubtFragment(fragment);
        }
    }

    /** A doubt feed page has been shown. This Home draws no loading state over its tabs, so none ends here. */
    public void onDoubtFeedLoaded() {
    }

    /** The feed tab's fragment, when one is added to this screen (a recreated one hands itself back). */
    private com.cynerix.modules.timeline.ui.TimeLineFragment timeLineFragment;

    public void setTimeLineFragment(com.cynerix.modules.timeline.ui.TimeLineFragment fragment) {
        timeLineFragment = fragment;
    }

    /** A feed page has been shown. This Home draws no loading state over its tabs, so none ends here. */
    public void onTimelineLoaded() {
    }

    public void setCreateDoubtVisible(boolean visible) {
        createDoubtVisible = visible;
    }

    /** The fragment a recreated tab hands back as the one in front. */
    private Fragment currentFragment;

    public void setCurrentFragment(Fragment fragment) {
        currentFragment = fragment;
    }

    /** Home's app bar (the drawer layout's), which the store tab lifts as its content scrolls. */
    @Override
    public com.google.android.material.appbar.AppBarLayout getAppBar() {
        return getAppBarLayout();
    }

    /** The fragment in front: the one handed back while it shows, else the last one added that shows. */
    public Fragment getCurrentFragment() {
        if (currentFragment != null && currentFragment.isVisible()) {
            return currentFragment;
        }
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) != null && fragments.get(i).isVisible()) {
                return fragments.get(i);
            }
        }
        return null;
    }

    public void selectTab(int index) {
        com.google.android.material.tabs.TabLayout.Tab tab = getTabLayout().getTabAt(index);
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * A doubt asked or edited on its own screen comes back to Home under "doubt_post_create": the
     * doubt feeds post it (or take the edit) through their event.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleDoubtPost(intent);
        handlePushDeeplink(intent);
    }

    /**
     * A push's link (NotificationDeeplinkHandler) opens its screen: a course's link ("deepLink": PPkg_, CPkg_,
     * SUB_, CHPT_, VID_ segments) the course's chapters, a question-answer-doubts link ("deeplink_url") its page,
     * a fixed mock or live test ("mappingId") the events list, which opens it; a child package's batch link
     * (handleDeeplink's data) its batch's course page. Each is taken once.
     */
    private void handlePushDeeplink(Intent intent) {
        String type = intent.getStringExtra("deeplink_type");
        android.net.Uri data = intent.getData();
        intent.removeExtra("deeplink_type");
        if ("MyContent".equals(type)) {
            Intent course = new Intent(this, com.cynerix.modules.videos.ui.CourseDetailActivity.class).putExtra("INTENT_IS_FROM_DEEPLINKIMNG", true);
            for (String segment : android.net.Uri.parse(intent.getStringExtra("deepLink")).getPathSegments()) {
                String value = segment.substring(segment.indexOf('_') + 1);
                if (segment.startsWith("PPkg_")) course.putExtra("INTENT_PARENT_PACKAGE_ID", Integer.parseInt(value));
                else if (segment.startsWith("CPkg_")) course.putExtra("INTENT_PACKAGE_ID", Integer.parseInt(value));
                else if (segment.startsWith("SUB_")) course.putExtra("selectedSubject", value);
                else if (segment.startsWith("CHPT_")) course.putExtra("chapterName", value);
                else if (segment.startsWith("VID_")) course.putExtra("videoId", value);
            }
            startActivity(course);
        } else if ("question-answer-doubts".equals(type)) {
            startActivity(new Intent(this, com.cynerix.modules.reportedQuestion.ReportedQuestionActivity.class)
                    .putExtra("deeplink_url", intent.getStringExtra("deeplink_url")));
        } else if ("fixed_mock".equals(type) || "live_test".equals(type)) {
            startActivity(new Intent(this, com.cynerix.modules.quiz.list.FixedMockListActivity.class)
                    .putExtra("deeplink_type", type).putExtra("mappingId", intent.getStringExtra("mappingId")));
        } else if (data != null && data.getPathSegments().size() == 5 && "Batch".equalsIgnoreCase(data.getPathSegments().get(0))) {
            List<String> s = data.getPathSegments();
            intent.setData(null);
            startActivity(com.cynerix.fcm.NotificationDeeplinkHandler.Companion.buildPurchaseIntent(this,
                    Integer.parseInt(s.get(3)), Integer.parseInt(s.get(1)), s.get(4).replace("_", " "), s.get(2)));
        }
    }

    private void handleDoubtPost(Intent intent) {
        com.cynerix.modules.timeline.model.TopicData doubt = intent.getParcelableExtra("doubt_post_create");
        if (doubt == null) {
            return;
        }
        intent.removeExtra("doubt_post_create");
        MainApp.getInstance().getEventDispatcher().post(intent.getBooleanExtra("is_doubt_edit", false) ? "doubt_updated" : "doubt_created", doubt);
    }
}
