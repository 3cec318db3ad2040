/*
 * Paid content home tabs, built in onCreate from the PaidContentManager manifest and handed to a
 * ViewPager in initViews, so onCreate must run first. The manifest version and subject count
 * decide whether the videos tab opens chapters or subjects and whether ebooks and doubts tabs are
 * added. On every resume it checks access; on failure it moves to the user details or activation
 * activity or shows an error dialog, whose retry callback finishes the host activity.
 */
package com.cynerix.modules.paidcontent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.app.AppConfig;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseFragment2;
import com.cynerix.modules.paidcontent.model.PaidContentManifest;
import com.cynerix.modules.paidcontent.video.model.PaidVideosChapter;
import com.cynerix.modules.paidcontent.video.model.PaidVideosSubject;
import com.cynerix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import com.cynerix.modules.paidcontent.doubts.PaidContentDoubtsFragment;
import com.cynerix.modules.paidcontent.pdf.PaidPdfSubjectsFragment;
import com.cynerix.modules.paidcontent.video.PaidVideosChaptersFragment;
import com.cynerix.modules.paidcontent.video.PaidVideosSubjectsFragment;

public class PaidContentHomeFragment extends BaseFragment2 implements PaidContentErrorDialogFragment.ErrorDialogCallback {

    private ArrayList<PaidContentPagerAdapter.PagerTab> mTabs;
    private String paidContentToken;
    private int manifestVersion;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_home;
    }

    /**
     * Keeping three offscreen pages keeps all built tabs alive, since at most three are added, so
     * switching tabs does not recreate them.
     */
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        PaidContentPagerAdapter mPagerAdapter = new PaidContentPagerAdapter(
                getContext(), getChildFragmentManager(), mTabs);
        ViewPager mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTabs = new ArrayList<>();

        PaidContentManifest manifestData = PaidContentManager.getManifest();

        // If parsing fails, for example on a null manifest or a value like "v2", the exception is
        // logged and manifestVersion stays 0. That counts as below 2, so the ebooks and doubts
        // tabs are still added.
        try {
            manifestVersion = Integer.parseInt(manifestData.getVersion());
        } catch (Exception exc) {
            if (AppConfig.isDebugMode()) {
                exc.printStackTrace();
            }
            AnalyticsLogger.getInstance().logException("manifestData.getVersion()", exc);
        }
        // No videos tab is added unless the manifest, its course and its videos are all present.
        if (null != manifestData && null != manifestData.getCourse()
                && null != manifestData.getCourse().getVideos()) {
            if (null != getBaseActivity().getSupportActionBar()) {
                getBaseActivity().getSupportActionBar().setTitle(manifestData.getCourse().getTitle());
            }

            List<PaidVideosSubject> paidVideoSubjects = manifestData.getCourse().getVideos().getSubjects();
            // With a single subject and version 2 or higher, the subjects list is skipped and the
            // chapters fragment opens directly for that subject, passed under "in_pc_subject". The
            // subtitle shows the chapter count and the summed video count; for example, chapters
            // with 3 and 4 videos give 2 chapters and 7 videos.
            if (paidVideoSubjects.size() == 1 && manifestVersion >= 2) {
                Fragment mVideoSubjectFrag = new PaidVideosChaptersFragment();
                Bundle bundle = new Bundle();
                bundle.putString("in_pc_subject", paidVideoSubjects.get(0).getName());
                mVideoSubjectFrag.setArguments(bundle);
                mTabs.add(new PaidContentPagerAdapter.PagerTab(
                        Utils.getString(R.string.paid_content_videos_tab), mVideoSubjectFrag));
                int noOfVideos = 0;
                List<PaidVideosChapter> chapters = paidVideoSubjects.get(0).getChapterList();
                for (PaidVideosChapter chapter : chapters) {
                    noOfVideos += chapter.getVideoList().size();
                }
                if (null != getBaseActivity().getSupportActionBar()) {
                    getBaseActivity().getSupportActionBar().setSubtitle(
                            Utils.getFormattedString(R.string.paid_video_subject_description, chapters.size(), noOfVideos));
                }
            } else {
                // Otherwise, with zero or several subjects or an older version, the tab shows the
                // subjects list.
                mTabs.add(new PaidContentPagerAdapter.PagerTab(
                        Utils.getString(R.string.paid_content_videos_tab), new PaidVideosSubjectsFragment()));
            }
        }
        // Older manifests also get ebooks and doubts tabs, with the doubts label upper-cased.
        if (manifestVersion < 2) {
            mTabs.add(new PaidContentPagerAdapter.PagerTab(Utils.getString(R.string.ebooks), new PaidPdfSubjectsFragment()));
            mTabs.add(new PaidContentPagerAdapter.PagerTab(
                    Utils.getString(R.string.doubts).toUpperCase(), new PaidContentDoubtsFragment()));
        }

        // Cached for the error dialog shown from checkPaidContentAccess.
        paidContentToken = PaidContentManager.getPaidContentToken();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The access check runs before the manager is told the home has resumed.
        checkPaidContentAccess();
        PaidContentManager.onHomeResumed();
    }

    private void checkPaidContentAccess() {

        // PaidContentManager decides whether this resume needs a check at all.
        if (!PaidContentManager.shouldCheckAccess()) {
            return;
        }

        PaidContentStatusChecker statusChecker = new PaidContentStatusChecker(getBaseActivity());
        boolean hasAccess = statusChecker.hasAccess();

        if (!hasAccess) {

            //Show activate or enter user details screen
            PaidContentErrorDialogFragment errorDialog =
                    (PaidContentErrorDialogFragment) getParentFragmentManager().findFragmentByTag("paidContentError");
            // An existing error dialog is dismissed so a fresh one, or a screen change, replaces
            // it.
            if (errorDialog != null && errorDialog.getDialog() != null && errorDialog.getDialog().isShowing()) {
                errorDialog.dismiss();
            }
            int errorCode = statusChecker.getErrorCode();
            Intent intent;
            // -1 leads to user details and -2 to activation, each finishing this activity so back
            // does not return here. Codes 463 to 468 show the error dialog with this fragment as
            // listener, and any other code does nothing.
            switch (errorCode) {
                case -1:
                    intent = new Intent(getBaseActivity(), PaidContentEnterUserDetailsActivity.class);
                    Utils.launchActivity(getBaseActivity(), intent, -1);
                    getBaseActivity().finish();
                    break;
                case -2:
                    intent = new Intent(getBaseActivity(), PaidContentActivationActivity.class);
                    Utils.launchActivity(getBaseActivity(), intent, -1);
                    getBaseActivity().finish();
                    break;
                case 463:
                case 464:
                case 465:
                case 466:
                case 467:
                case 468:
                    PaidContentErrorDialogFragment dialog = PaidContentErrorDialogFragment.newInstance(paidContentToken, errorCode);
                    // Registering this fragment is how the dialog's retry reaches retry() below.
                    dialog.setListener(this);
                    dialog.show(getParentFragmentManager(), "paidContentError");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void retry() {
        // Finishes only when the activity exists and is not already finishing.
        if (getBaseActivity() != null && !getBaseActivity().isFinishing()) {
            getBaseActivity().finish();
        }
    }
}
