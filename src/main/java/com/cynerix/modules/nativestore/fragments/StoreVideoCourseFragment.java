/*
 * Shows one video course package as a list of chapters for a selected subject, with a drop-down
 * panel for switching subjects. initView reads package ids from the arguments, registers for
 * events, wires the chapter adapter and registers the observer from createPackageObserver on the
 * view model's package live data. It then calls fetchPackageById, which reads the local database
 * or requests the package from the server; both paths end in storeViewModel.fetchPackage. The
 * observer stores subjectList, switches the progress, empty and no-internet views, and reapplies
 * the selected subject and toolbar. packageId, packageData, subjectList and selectedSubject are
 * shared by all these paths, and selectedSubject is kept in the saved state bundle across
 * recreation.
 */
package com.cynerix.modules.nativestore.fragments;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.nativestore.popups.CheckoutFragment;
import com.cynerix.modules.videos.VideoClassUtil;
import com.cynerix.modules.videos.adapters.CourseDetailAdapter;
import com.cynerix.modules.videos.ui.CourseDetailFragment;
import com.cynerix.modules.videos.ui.VideoFragment;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.cynerix.volley.CPGsonRequest;
import com.cynerix.volley.CPRequest;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import d.n.d.q_2;
import d.p.r_2;
import d.p.y;

import com.cynerix.analytics.Analytics;
import app.core.config.ApiConstants;
import com.cynerix.modules.basecomponent.BackPressHandler;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.modules.videos.internal.Resource2;
import app.core.modules.store.listeners.SelectionListener;
import app.core.modules.store.model.Chapter;
import app.core.modules.store.model.PackageResponse;
import com.cynerix.modules.exam.model.Subject;
import app.core.modules.store.model.VideoPackage;
import app.core.modules.store.viewmodel.StoreVideoViewModel;
import app.core.modules.user.UserSession;
import app.core.network.ResponseCallback;
import com.cynerix.volley.CPVolleyManager;
import com.cynerix.share.ShareHelper;
import com.cynerix.utils.EventDispatcher;
import app.core.utils.ContentIntents;
import com.cynerix.utils.ToastHelper;

import j.c.m_2;

import java.util.Collection;
import java.util.List;

/**
 * Receives events through EventDispatcher while it is registered, between initView and onDestroy.
 */
public class StoreVideoCourseFragment extends BaseFragment implements EventDispatcher.EventListener {

    @BindView(R.id.coordinatorLayout)
    public CoordinatorLayout coordinatorLayout;

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    @BindView(R.id.tv_loading_message)
    public TextView loadingMessage;

    @BindView(R.id.large_progress_bar)
    public View largeProgressBar;

    @BindView(R.id.small_progress_bar)
    public View smallProgressBar;

    @BindView(R.id.emptyView)
    public View emptyView;

    @BindView(R.id.emptyContainer)
    public FrameLayout emptyContainer;

    /**
     * Shown by the observer for status 4 when there are no subjects yet.
     */
    @BindView(R.id.internet_lay_stub)
    public View noInternetConView;

    @BindView(R.id.relativeLayout)
    public RelativeLayout relativeLayout;

    /**
     * Container that hosts the subject panel; made visible in showCourseDetail and hidden again
     * when the hide animation ends.
     */
    @BindView(R.id.course_detail_lll)
    public View courseDetailLinearLayout;

    @BindView(R.id.toolbar_title_arrow)
    public ImageView toolBarTitleArrow;

    @BindView(R.id.course_name_txt)
    public TextView toolbarTitleText;

    /**
     * Its elevation is set to 0 while the subject panel is open and restored when the panel closes
     * or a store screen handles back.
     */
    @BindView(R.id.subject_selector)
    public View subjectSelector;


    /**
     * Starts as the argument value; applyPackageData replaces it with the id of the loaded
     * package.
     */
    public int packageId = 0;
    /**
     * Set from the database or the server response; the chapter click reads title, thumbnail,
     * course type and expiry from it.
     */
    public VideoPackage packageData;
    /**
     * isDataInsertRequired becomes true once any applied package has a nonzero expiry and is not
     * reset to false anywhere here; it decides the database insert and is passed to every
     * fetchPackage call.
     */
    public boolean alreadyPurchased, isDataInsertRequired;
    /**
     * Zero means no parent, and then the deep link gets no parent prefix.
     */
    public int parentPackageId = 0;
    public String parentPackageCat;
    public CourseDetailAdapter courseAdapter;
    /**
     * Null or a name not in subjectList makes findSubjectIndex fall back to the first subject.
     */
    public String selectedSubject = null;
    /**
     * The observer only assigns it when the response holds a non-empty subject list, so an earlier
     * list survives an empty reply.
     */
    public List<Subject> subjectList;
    public CourseDetailFragment courseDetailFragment;
    /**
     * Obtained through the application instance, and only when arguments are present.
     */
    public StoreVideoViewModel storeViewModel;

    @Override
    public int getLayoutId() {
        return R.layout.store_course_detail_fragment;
    }

    public static StoreVideoCourseFragment newInstance(Bundle bundle) {
        StoreVideoCourseFragment fragment = new StoreVideoCourseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        final Bundle bundle = getArguments();
        StoreVideoCourseFragment.this.setHasOptionsMenu(true);
        if (bundle != null) {
            // The view model comes from MainApp's instance, not from this fragment.
            storeViewModel = y.a.a(MainApp.getInstance()).a(StoreVideoViewModel.class);
            packageId = bundle.getInt("INTENT_PACKAGE_ID", 0);
            parentPackageId = bundle.getInt("INTENT_PARENT_PACKAGE_ID", 0);
            parentPackageCat = bundle.getString("INTENT_PARENT_PACKAGE_CAT", null);
            alreadyPurchased = bundle.getBoolean("already_purchased", false);
        }
        // Paired with the unregister call in onDestroy, using the same eventKeys array.
        MainApp.getInstance().getEventNotifier().register(this, eventKeys);
        courseAdapter = new CourseDetailAdapter(getActivity(), courseSelectListener);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.recyclerView.setAdapter(courseAdapter);
        // After recreation the panel may still be attached under its tag, so detailListener is set
        // on it again; otherwise subject picks there would not reach this fragment.
        if (savedInstanceState != null) {
            selectedSubject = savedInstanceState.getString(selectedSubjectKey);
            courseDetailFragment = (CourseDetailFragment) getActivity().getSupportFragmentManager().b("CoursedetailFragment");
            if (courseDetailFragment != null) {
                courseDetailFragment.setSubjectListener(detailListener);
            }
        }
        // subjectList is still null at this point, so this hides the subject selector until data
        // arrives.
        updateToolbarTitle();
        storeViewModel.getPackageLiveData().a(this, createPackageObserver());
        // The large progress bar stays visible until the observer or showErrorView hides it.
        largeProgressBar.setVisibility(View.VISIBLE);
        fetchPackageById(packageId);
    }

    /**
     * Normalizes the package with initData and adopts its id. For example, expiry 0 leaves
     * isDataInsertRequired unchanged, while a parent id string "12" sets parentPackageId to 12 and
     * takes the parent category too.
     */
    public final void applyPackageData(VideoPackage data) {
        if (data != null) {
            data.initData();
            packageId = data.getPackageId();
            if (data.getExpiry() != 0)
                isDataInsertRequired = true;
            if (data.getParentPackageId() != null) {
                parentPackageId = Integer.parseInt(data.getParentPackageId());
                parentPackageCat = data.getParentCategory();
            }
        }
    }

    /**
     * Finds the tapped chapter by exact name in the selected subject, falling back to the first
     * subject. It then builds a deep link, logs the click and opens the chapter screen.
     */
    public SelectionListener courseSelectListener = new SelectionListener() {
        @Override
        public void onSelected(String chapterName) {
            Chapter chapter = null;
            List<Chapter> chapterList = subjectList.get(findSubjectIndex(selectedSubject)).getChapters();

            if (chapterList != null)
                for (int i = 0; i < chapterList.size(); i++) {
                    if (chapterList.get(i).getName().equals(chapterName)) {
                        chapter = chapterList.get(i);
                        break;
                    }
                }
            // A null chapter list or no name match leads to the error toast below.
            if (chapter != null) {
                String outlyingPackage = "";

                if(parentPackageId>0){
                    outlyingPackage = "PPkg_" + parentPackageId + "/";
                }

                // Only spaces are escaped. Example: parent 7, package 42, subject "General
                // Science", chapter "Cell Biology" gives the path
                // PPkg_7/CPkg_42/SUB_General%20Science/CHPT_Cell%20Biology under STORE_VIDEOS.
                String deepLink = ShareHelper.buildDeepLink("STORE_VIDEOS", outlyingPackage +"CPkg_" + packageId + "/" +
                        "SUB_" + selectedSubject.replaceAll(" ", "%20") +
                        "/CHPT_" + chapter.getName().replaceAll(" ", "%20"));
                Log.d("deeplink", deepLink);

                // The package id logged here is the original argument, which can differ from
                // packageId after applyPackageData replaced it.
                Analytics.trackEvent("inapp", "paid",
                        String.valueOf(getArguments().getInt("INTENT_PACKAGE_ID", 0)), String.valueOf(parentPackageId),
                        parentPackageCat, chapter.getName(), UserSession.getInstance().getSessionTag(), "chapter_clicked",
                        getArguments().getString("courseName"),
                        "", UserSession.getInstance().getSessionLabel(), "", selectedSubject, "", "my_videos", true,
                        alreadyPurchased ? "purchased" : "unpurchased", 0L, 0L,
                        deepLink, "");
                // All package details in the intent come from packageData, with its title used for
                // several of the title fields.
                Utils.openActivity(getBaseActivity(),
                        ContentIntents.createChapterIntent(getActivity(), packageData.getPackageId(), parentPackageId, packageData.getTitle(),
                                chapter, selectedSubject, packageData.getTitle(), packageData.getTitle(),
                                packageData.getThumbnail(), VideoFragment.DEFAULT_MODE, false,
                                packageData.getCourseType(), packageData.getExpiry(), true, alreadyPurchased, isDataInsertRequired), R.string.AE_Course_Detail_OnItemClick);
            }  else {
                ToastHelper.show(getActivity(), getString(R.string.something_went_wrong), ToastType.ERROR);
            }
        }
    };

    /**
     * Tapping the subject selector opens the same panel as tapping the toolbar title.
     */
    @OnClick(R.id.subject_selector)
    public void onClick() {
        showCourseDetail();
    }

    /**
     * Picking a subject in the panel switches the chapter list, then closes the panel with its
     * animation.
     */
    public SelectionListener detailListener = new SelectionListener() {
        @Override
        public void onSelected(String subject) {
            selectSubject(subject);
            hideCourseDetail();
        }
    };

    /**
     * Builds a new panel each time from the current subjectList and selection, and adds it inside
     * course_detail_lll under the tag "CoursedetailFragment". initView looks the panel up by that
     * tag after recreation, so the two strings must stay equal.
     */
    public final void showCourseDetail() {

        // Flattens the selector while the panel covers it; elevation needs API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            subjectSelector.setElevation(0);
        }
        courseDetailFragment = CourseDetailFragment.newInstance(subjectList, selectedSubject);
        courseDetailFragment.setSubjectListener(detailListener);
        if (getActivity() != null) {
            q_2 transaction = getActivity().getSupportFragmentManager().b();
            transaction.a(R.anim.slide_in_up_new, R.anim.slide_out_up_new);
            transaction.b(R.id.course_detail_lll, courseDetailFragment, "CoursedetailFragment");
            transaction.a("CoursedetailFragment");
            transaction.b();
            // The container is shown and faded in separately from the fragment's own slide
            // animations set on the transaction.
            courseDetailLinearLayout.setVisibility(View.VISIBLE);
            Animation fade_in_animation = AnimationUtils.loadAnimation(getAppContext(), R.anim.fadein);
            courseDetailLinearLayout.startAnimation(fade_in_animation);
        }
    }

    /**
     * Each delivery first hides every progress, empty and no-internet view and then shows the one
     * its status calls for. With no subjects: status 1 or 2 shows the large progress bar, 4 the
     * no-internet view, 0 or 3 the empty view, and any other status leaves them all hidden. With
     * subjects, status 3 or 4 only shows a toast and keeps the list.
     */
    public r_2<Resource2<PackageResponse>> createPackageObserver() {
        return new r_2<Resource2<PackageResponse>>() {
            @Override
            public void a(Resource2<PackageResponse> resource2) {
                smallProgressBar.setVisibility(View.GONE);
                largeProgressBar.setVisibility(View.GONE);
                noInternetConView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                if (resource2.getData() != null && resource2.getData().getResult() != null) {
                    if (resource2.getData().getResult().getDetail() != null && !Utils.isEmpty(resource2.getData().getResult().getDetail().getSubjects()))
                        subjectList = resource2.getData().getResult().getDetail().getSubjects();
                }
                if (Utils.isEmpty((Collection) subjectList)) {
                    switch (resource2.getStatus()) {
                        case 1:
                        case 2:
                            largeProgressBar.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            // Show no internet connection and no response of the server
                            noInternetConView.setVisibility(View.VISIBLE);
                            break;
                        case 0:
                        case 3:
                            // show empty message
                            loadingMessage.setVisibility(View.INVISIBLE);
                            emptyView.setVisibility(View.VISIBLE);
                            break;
                    }
                } else {
                    loadingMessage.setVisibility(View.GONE);
                    switch (resource2.getStatus()) {
                        case 3:
                        case 4:
                            ToastHelper.show(getActivity(), getString(R.string.internet_is_not_connected), ToastType.ERROR);
                            break;
                    }
                }
                // Re-reads the package from the database on each delivery and logs how long the
                // read took; a database copy replaces packageData, otherwise the current one is
                // kept.
                long startTime = System.currentTimeMillis();
                VideoPackage dbPackage = ContentDatabase.getInstance().getMyPackagesUsingId((int) packageId, false);
                Analytics.logTime("StoreVideoCourseFragmentDBTime > getMyPackagesUsingId", System.currentTimeMillis() - startTime);
                if (dbPackage != null)
                    packageData = dbPackage;
                applyPackageData(packageData);
                // Reapplies the selection by name, so it falls back to the first subject if the
                // saved name is not in the new list.
                selectSubject(selectedSubject);
                updateToolbarTitle();
                // Asks the activity to rebuild its options menu now that package data may have
                // changed.
                getActivity().invalidateOptionsMenu();
            }
        };
    }

    /**
     * The title and selector appear only when there are at least two subjects; with exactly one
     * subject the selector is hidden and the title is not updated.
     */
    public final void updateToolbarTitle() {
        if (!Utils.isEmpty((Collection) subjectList) && subjectList.size() > 1) {
            toolbarTitleText.setText(selectedSubject);
            toolbarTitleText.setOnClickListener(toolbarTitleClickListener);
            toolbarTitleText.invalidate();
            subjectSelector.setVisibility(View.VISIBLE);
        } else {
            subjectSelector.setVisibility(View.GONE);
        }
    }

    public View.OnClickListener toolbarTitleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showCourseDetail();
        }
    };

    /**
     * Posted with a 5000 ms delay when a load starts; it shows the loading text only if the large
     * progress bar is still visible by then.
     */
    public final Runnable loadingMessageRunnable = new Runnable() {
        @Override
        public void run() {
            if (largeProgressBar.getVisibility() == View.VISIBLE) {
                loadingMessage.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * Walks the activity's fragment list in order, and the first match decides. An attached
     * subject panel is closed and the press consumed. A visible store or checkout fragment gets
     * the press through BackPressHandler, and if it consumes it the selector elevation is set to
     * 16. Otherwise the base class handles it.
     */
    @Override
    public boolean onBackPressed() {
        final List<Fragment> fragments = getActivity().getSupportFragmentManager().u();
        if (!fragments.isEmpty()) {
            for (Fragment fragment : fragments
                    ) {
                if (fragment instanceof CourseDetailFragment) {
                    hideCourseDetail();
                    return true;
                } else if(fragment!=null && fragment.isVisible() && ((fragment instanceof NativeStoreFragment) || (fragment instanceof CheckoutFragment) || (fragment instanceof NativeStoreFragment2))){
                    if(((BackPressHandler) fragment).onBackPressed()) {
                        subjectSelector.setElevation(16);
                        return true;
                    }
                }
            }
        }
        return super.onBackPressed();
    }

    /**
     * Sends the click through the same back handling, so an open panel closes.
     */
    @OnClick
    public void onOuterClick() {
        onBackPressed();
    }

    /**
     * Fades out the container and slides out the panel view together. The fragment manager call,
     * hiding the container and restoring elevation wait for the slide to end. Elevation is 5 dp in
     * pixels, so 10 px at density 2.0. courseDetailFragment must have a view when this runs.
     */
    public final void hideCourseDetail() {

        Animation slide_out_animation = AnimationUtils.loadAnimation(getAppContext(), R.anim.slide_out_up_new);
        slide_out_animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getActivity().getSupportFragmentManager().D();
                courseDetailLinearLayout.setVisibility(View.GONE);

                if (Build.VERSION.SDK_INT >= 21) {
                    subjectSelector.setElevation(5 * getResources().getDisplayMetrics().density);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        Animation fade_out_animation = AnimationUtils.loadAnimation(getAppContext(), R.anim.fadeout);
        courseDetailLinearLayout.startAnimation(fade_out_animation);
        courseDetailFragment.getView().startAnimation(slide_out_animation);
    }

    /**
     * Cancels the pending loading message, and returns early when the fragment is detached or its
     * view is gone, since the bound views would then be stale. The container is cleared before
     * inflating so repeated errors do not stack layouts, and bringToFront draws it above the list.
     */
    public final void showErrorView() {
        MainApp.getInstance().getHandler().removeCallbacks(loadingMessageRunnable);
        if (!isAdded() || isViewDestroyed()) return;
        emptyContainer.setVisibility(View.VISIBLE);
        emptyContainer.removeAllViews();
        smallProgressBar.setVisibility(View.GONE);
        largeProgressBar.setVisibility(View.GONE);
        noInternetConView.setVisibility(View.GONE);
        loadingMessage.setVisibility(View.INVISIBLE);
        emptyContainer.bringToFront();
        // Without network the no-internet layout is used; otherwise the error layout is reused
        // with a retry button.
        if (!Utils.isNetworkAvailable(getBaseActivity())) {
            showNoInternetView(emptyContainer);
        } else {
            Utils.getLayoutInflater(getBaseActivity()).inflate(R.layout.empty_ebook_package_list, emptyContainer, true);
            ((ImageView) emptyContainer.findViewById(R.id.emptyImageView)).setImageResource(R.drawable.ic_update_failed);
            ((TextView) emptyContainer.findViewById(R.id.emptyViewMessageTitle)).setText(R.string.unable_to_load_content);
            ((TextView) emptyContainer.findViewById(R.id.emptyViewMessageTitle)).setTextColor(getResources().getColor(R.color.adda_black));
            ((TextView) emptyContainer.findViewById(R.id.emptyViewMessage)).setText(R.string.error_loading_content);
            ((TextView) emptyContainer.findViewById(R.id.emptyViewBuy)).setText(R.string.retry);
            // Retry shows progress and clears the container. It removes any pending loading
            // message before posting a new one, so only one is queued, then starts the fetch
            // again.
            emptyContainer.findViewById(R.id.emptyViewBuy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    largeProgressBar.setVisibility(View.VISIBLE);
                    emptyContainer.removeAllViews();
                    MainApp.getInstance().getHandler().removeCallbacks(loadingMessageRunnable);
                    MainApp.getInstance().getHandler().postDelayed(loadingMessageRunnable, 5 * 1000);
                    fetchPackageById(packageId);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainApp.getInstance().getEventNotifier().unregister(this, eventKeys);
    }

    /**
     * Bundle key used both when saving state and when reading it back in initView.
     */
    public String selectedSubjectKey = "selectedSubject";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the subject name is kept; the subject list itself is loaded again after recreation.
        outState.putString(selectedSubjectKey, selectedSubject);
        super.onSaveInstanceState(outState);
    }

    /**
     * Does nothing until subjects exist. It stores the name taken from the list, so an unknown or
     * empty name becomes the first subject's name; with [Physics, Chemistry], "Maths" selects
     * Physics.
     */
    public final void selectSubject(String selected) {
        if (subjectList == null) return;
        int index = findSubjectIndex(selected);
        selectedSubject = subjectList.get(index).getName();
        courseAdapter.setChapters(subjectList.get(index).getChapters());
    }

    /**
     * Exact, case-sensitive match, and the first of duplicate names wins. With [Physics,
     * Chemistry], "Chemistry" gives 1, while "chemistry", null or "" give 0.
     */
    public final int findSubjectIndex(String selected) {
        int index = 0, pos = 0;
        if (TextUtils.isEmpty(selected)) {
            return index;
        }
        for (Subject subject : subjectList) {
            if (subject.getName().equals(selected)) {
                return pos;
            }
            pos++;
        }
        return index;
    }

    /**
     * Keys this fragment registers and unregisters for; onEvent also treats any Chapter argument
     * as a progress update.
     */
    public String[] eventKeys = new String[]{"app_bar_elevation"};

    /**
     * The elevation change runs on the UI thread because views may only be changed there. The
     * chapter update below runs for every key. An argument that is not a Chapter throws on the
     * cast, and the catch swallows it so the event is ignored.
     */
    @Override
    public void onEvent(String key, Object arg) {
        if (key == "app_bar_elevation") {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    subjectSelector.setElevation(0);
                }
            });
        }
        try {
            Chapter chapter = (Chapter) arg;
            if (chapter == null || TextUtils.isEmpty(chapter.getName())) return;

            // Only the chapters of the currently selected subject are searched.
            int index = findSubjectIndex(selectedSubject);
            Subject subject = subjectList.get(index);

            if (subject == null || subject.getChapters() == null || subject.getChapters().size() == 0) return;
            List<Chapter> chapterList = subject.getChapters();
            // Unlike the click path, names are matched ignoring case; the first match gets the
            // completed count and progress copied in, and the adapter is refreshed on the UI
            // thread.
            for (int i = 0; i < chapterList.size(); i++) {
                if (chapter.getName().equalsIgnoreCase(chapterList.get(i).getName())) {
                    chapterList.get(i).setCompletedCount(chapter.getCompletedCount());
                    chapterList.get(i).setProgress(chapter.getProgress());

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            courseAdapter.refreshList();
                        }
                    });
                    break;
                }
            }
        } catch (Exception ignore) {
        }
    }


    /**
     * Without a connection it only shows a toast. Otherwise it asks the view model directly,
     * skipping the database read and the server request in fetchPackageById.
     */
    @OnClick(R.id.retry)
    public void reloadClick() {
        if (!Utils.isConnected()) {
            ToastHelper.show(getActivity(), getString(R.string.internet_is_not_connected), ToastType.ERROR);

        } else {
            storeViewModel.fetchPackage(packageId, isDataInsertRequired);
        }
    }

    /**
     * The parameter hides the packageId field inside this method. A database hit logs the read
     * time and hands the package to emitter.b. A miss starts the server request and hands nothing
     * on. The completion call runs in both cases unless the emitter is already disposed.
     */
    public final void fetchPackageById(int packageId) {
        // Reads the package from the local database first and falls back to the server
        j.c.k_2.a(new m_2<VideoPackage>() {
            @Override
            public void a(j.c.l_2<VideoPackage> emitter) throws Exception {
                long startTime = System.currentTimeMillis();
                packageData = ContentDatabase.getInstance().getMyPackagesUsingId((int) packageId, false);
                if (packageData == null) {
                    fetchPackageFromServer(packageId);
                } else {
                    Analytics.logTime("StoreVideoCourseFragmentDBTime > fetchVideoPackageById > getMyPackagesUsingId", System.currentTimeMillis() - startTime);
                    emitter.b(packageData);
                }
                if (!emitter.isDisposed()) {
                    emitter.a();
                }
            }
        }).b(j.c.c0.a.b())
                .a(j.c.v.b.a.a())
                .a(new j.c.a0.a<VideoPackage>() {
                    @Override
                    public void b(VideoPackage myPackageData) {
                        // Package data is applied and the view model is asked only while the
                        // fragment is added and its view is alive.
                        if (!isViewDestroyed() && isAdded()) {
                            if (myPackageData != null) {
                                applyPackageData(myPackageData);
                                storeViewModel.fetchPackage(packageId, isDataInsertRequired);
                            }
                        }
                    }

                    @Override
                    public void a() {

                    }

                    @Override
                    public void a(Throwable e) {

                    }
                });
    }


    /**
     * Schedules the loading message for 5 s, then requests PACKAGE_URL followed by the id, so id
     * 42 appends "42". The request is queued with IMMEDIATE priority.
     */
    public final void fetchPackageFromServer(final int packageId) {
        MainApp.getInstance().getHandler().postDelayed(loadingMessageRunnable, 5 * 1000);
        String url = ApiConstants.PACKAGE_URL + packageId;
        CPRequest request = new CPGsonRequest<>(getActivity(), url, null, new ResponseCallback<com.cynerix.modules.videos.ResponsePackageList>() {
            @Override
            public void onResponse(CPRequest<com.cynerix.modules.videos.ResponsePackageList> request, com.cynerix.modules.videos.ResponsePackageList response) {
                // A response without data shows the error view and stops, so the view model is not
                // asked.
                packageData = response.getData();
                if (packageData == null) {
                    showErrorView();
                    return;
                }
                // Marks the package as not downloaded before it is applied and possibly stored.
                packageData.setDownloaded(false);
                applyPackageData(packageData);
                // The package is written to the database only when applyPackageData has seen a
                // nonzero expiry.
                if (isDataInsertRequired) {
                    long startTime = System.currentTimeMillis();
                    ContentDatabase.getInstance().insertMyPackageData(packageData, false, true);
                    Analytics.logTime("StoreVideoCourseFragmentDBTime > insertMyPackageData", System.currentTimeMillis() - startTime);
                }
                // Uses the field, which applyPackageData may have changed, rather than the
                // method's parameter.
                storeViewModel.fetchPackage(StoreVideoCourseFragment.this.packageId, isDataInsertRequired);
            }

            @Override
            public void onError(CPRequest<com.cynerix.modules.videos.ResponsePackageList> request, VolleyError error) {
                // Any request error leads to the same error view as a response without data.
                showErrorView();
            }
        }, com.cynerix.modules.videos.ResponsePackageList.class);
        request.setPriority(Request.Priority.IMMEDIATE);
        CPVolleyManager.addToQueue(request);
    }

    /**
     * Inflates the no-internet layout into the given container. Its retry button checks
     * connectivity again before clearing the container, queuing the loading message and fetching,
     * and only shows a toast while there is still no network.
     */
    public final void showNoInternetView(FrameLayout container) {
        Utils.getLayoutInflater(getBaseActivity()).inflate(R.layout.internet_not_connected_store, container, true);
        container.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(getBaseActivity())) {
                    largeProgressBar.setVisibility(View.VISIBLE);
                    emptyContainer.removeAllViews();
                    MainApp.getInstance().getHandler().removeCallbacks(loadingMessageRunnable);
                    MainApp.getInstance().getHandler().postDelayed(loadingMessageRunnable, 5 * 1000);
                    fetchPackageById(packageId);
                } else {
                    ToastHelper.show(getBaseActivity(), getString(R.string.internet_is_not_connected), ToastType.ERROR);
                }
            }
        });
    }


}
