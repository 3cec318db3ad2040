/*
 * Lists the chapters of one PDF subject from the locally stored paid-content manifest and opens
 * that chapter's PDF list when a chapter is tapped. The subject name arrives as an intent extra.
 * Every resume, and every tap on the bookmark view, runs a LoadChaptersTask that loads the
 * manifest off the UI thread, then finds the subject by name and fills or refreshes the adapter.
 * From creation until destruction the activity listens on the app event bus for a feature-update
 * key and passes that event to the base activity on the UI thread.
 */
package com.cynerix.modules.paidcontent.pdf;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.paidcontent.model.PaidContentManifest;
import com.cynerix.modules.paidcontent.pdf.model.PaidPdfChapter;
import com.cynerix.modules.paidcontent.pdf.model.PaidPdfSubject;
import com.cynerix.utils.AsyncTask;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;

import java.util.List;

import com.cynerix.modules.basecomponent.RecyclerAdapter.ItemClickListener;
import com.cynerix.modules.paidcontent.storage.PaidContentStorage;

public class PaidPdfChaptersActivity extends BaseActivity implements PaidPdfChapterAdapter.ChapterAdapterListener, View.OnClickListener, EventDispatcher.EventListener
{
    private RecyclerView recyclerView;
    private List<PaidPdfChapter> chapters;
    private String subjectName;
    /**
     * The keys this activity subscribes to; the same array goes to register and unregister, so the
     * two calls stay matched.
     */
    private final String[] updateTaskKeys = {"app_feature_update_task"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent() != null) {
            // May stay null if the extra is missing; the toolbar title is then null, and no
            // subject can match in LoadChaptersTask because equalsIgnoreCase(null) is false.
            subjectName = getIntent().getStringExtra("in_pc_subject");
        }
        setContentView(R.layout.activity_paid_pdf_chapters);
        MainApp.getInstance().getEventBusManager().register(this, updateTaskKeys);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(subjectName);
        setSupportActionBar(toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public int getScreenNameResId()
    {
        return R.string.AC_VideoCourse;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so changes to the stored manifest show up when returning from
        // the PDF list.
        new LoadChaptersTask().execute(new Void[0]);
    }

    @Override
    public void onDestroy() {
        MainApp.getInstance().getEventBusManager().unregister(this, updateTaskKeys);
        super.onDestroy();
    }

    @Override
    public void onChapterClick(View chapterView, final int position, ItemClickListener listener) {
        final Intent intent = new Intent(this, PaidPdfListActivity.class);
        intent.putExtra("in_pc_subject", subjectName);
        // chapters is set in onPostExecute before the adapter is created, so every row that can be
        // tapped has a matching entry. PaidPdfListActivity reads both extras back under the same
        // keys.
        intent.putExtra("in_pc_chapter", chapters.get(position).getName());
        Utils.startActivity(getBaseActivity(), intent, -1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                FragmentManager fm = getSupportFragmentManager();
                // Pops a fragment when the back stack has one; otherwise the base class handles
                // the up button.
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();
                    return true;
                }
                return super.onOptionsItemSelected(item);

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private class LoadChaptersTask extends AsyncTask<Void, Void, PaidContentManifest> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected PaidContentManifest doInBackground(Void... params)
        {
            return PaidContentStorage.loadManifest();
        }

        @Override
        protected void onPostExecute(PaidContentManifest aggregatedPdfs) {
            // The task can finish after the activity is destroyed, so views are touched only while
            // it is alive.
            if (!isDestroyed()) {
                if (aggregatedPdfs != null && aggregatedPdfs.getCourse() != null && aggregatedPdfs.getCourse().getPdfCourse() != null) {
                    PaidPdfChapterAdapter adapter = (PaidPdfChapterAdapter) recyclerView.getAdapter();

                    PaidPdfSubject pdfSubject = null;
                    for(PaidPdfSubject subject : aggregatedPdfs.getCourse().getPdfCourse().getSubList())
                    {
                        // Matching ignores case, and the loop keeps going after a hit, so with
                        // duplicate names the last one wins.
                        if (subject.getName().equalsIgnoreCase(subjectName))
                            pdfSubject = subject;
                    }

                    // With no matching subject, returns without changing the list or the progress
                    // bar.
                    if(pdfSubject == null)
                        return;
                    chapters = pdfSubject.getChapterList();
                    getSupportActionBar().setSubtitle(Utils
                            .getFormattedString(chapters.size() == 1 ? R.string.count_section : R.string.count_sections, chapters.size()));
                    // The first load creates the adapter and hides the progress bar; later loads
                    // only swap in the new chapter list.
                    if (adapter == null) {
                        adapter = new PaidPdfChapterAdapter(PaidPdfChaptersActivity.this, chapters);
                        adapter.setListener(PaidPdfChaptersActivity.this);
                        recyclerView.setAdapter(adapter);
                        findViewById(R.id.progressBar).setVisibility(View.GONE);
                    } else {
                        adapter.updateItems(chapters);
                    }

                } else {
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                    // A missing manifest or course section is reported as unavailable storage when
                    // storage is unavailable, and as a general error otherwise.
                    if(!PaidContentStorage.isStorageAvailable()) {
                        ToastHelper.show(PaidPdfChaptersActivity.this, Utils.getString(R.string.sd_card_is_not_avaialable), ToastType.ERROR);
                    } else {
                        ToastHelper.show(PaidPdfChaptersActivity.this, Utils.getString(R.string.something_went_wrong), ToastType.ERROR);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_bookmark) {
            new LoadChaptersTask().execute(new Void[0]);
        }
    }

    @Override
    public void onEvent(String key, Object Data) {
        if ("app_feature_update_task".equals(key)) {
            // runOnUiThread runs the update at once when already on the UI thread and posts it
            // there otherwise.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleAppFeatureUpdate();
                }
            });
        }
    }
}
