/*
 * Lists the PDFs of one chapter within one subject of the locally stored paid-content manifest and
 * opens a tapped PDF in a popup viewer. The subject and chapter names come from intent extras.
 * Each resume, and each tap on the bookmark view, runs LoadPdfsTask, which reads the manifest off
 * the UI thread, then finds the subject and then the chapter by name to fill or refresh the
 * adapter. The popup returned by PdfViewerLauncher is kept so that back presses and destruction
 * can dismiss it.
 */
package com.cynerix.modules.paidcontent.pdf;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.paidcontent.model.PaidContentManifest;
import com.cynerix.modules.paidcontent.pdf.model.PaidPdf;
import com.cynerix.modules.paidcontent.pdf.model.PaidPdfChapter;
import com.cynerix.modules.paidcontent.pdf.model.PaidPdfSubject;
import com.cynerix.utils.AsyncTask;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;

import java.io.File;
import java.util.List;

import com.cynerix.modules.paidcontent.storage.PaidContentStorage;

public class PaidPdfListActivity extends BaseActivity implements PaidPdfAdapter.PdfAdapterListener, View.OnClickListener, EventDispatcher.EventListener
{
    private RecyclerView recyclerView;
    private List<PaidPdf> pdfs;
    private String subjectName;
    private String chapterName;
    /**
     * The popup from the last PdfViewerLauncher.show call; null until one is opened and after back
     * or onDestroy dismisses it.
     */
    private PopupWindow popupWindow;
    private final String[] updateTaskKeys = {"app_feature_update_task"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paid_pdf_list);
        MainApp.getInstance().getEventBusManager().register(this, updateTaskKeys);
        // Either name may stay null, and a null name matches nothing in LoadPdfsTask.
        if(getIntent() != null) {
            subjectName = getIntent().getStringExtra("in_pc_subject");
            chapterName = getIntent().getStringExtra("in_pc_chapter");
        }
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The toolbar is set as the action bar just above, yet the action bar is still checked for
        // null here and in LoadPdfsTask.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    public int getScreenNameResId()
    {
        return R.string.AC_VideoCourse;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the list reflects the manifest as it is stored now.
        new LoadPdfsTask().execute(new Void[0]);
    }

    @Override
    public void onDestroy() {
        MainApp.getInstance().getEventBusManager().unregister(this, updateTaskKeys);
        // Dismisses a popup that is still showing before the window goes away, then drops the
        // reference.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
        super.onDestroy();
    }

    @Override
    public void onPdfClick(View pdfView, final int position, ItemTapListener listener)
    {
        PaidPdf pdf = pdfs.get(position);
        // PaidContentStorage resolves the PDF's path to a File; only a file that exists is opened,
        // and otherwise the file-missing toast is shown.
        File paidContentFile = PaidContentStorage.getFile(pdf.getPath());
        if (paidContentFile.exists())
        {
            // Uri.parse of the plain path string gives a Uri that carries that path and has no
            // scheme.
            Uri pdfUri = Uri.parse(paidContentFile.toString());
            // Replaces any earlier popup reference, so only the latest popup is dismissed by back
            // or onDestroy.
            popupWindow = PdfViewerLauncher.show(this, pdfUri, pdf.getName());
        } else
        {
            ToastHelper.show(this, Utils.getString(R.string.file_missing), ToastType.ERROR);
        }
    }

    @Override
    public void onEvent(String key, Object data) {
        if ("app_feature_update_task".equals(key)) {
            // runOnUiThread runs handleAppFeatureUpdate at once when already on the UI thread and
            // posts it there otherwise.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleAppFeatureUpdate();
                }
            });
        }
    }

    @Override
    public void onDownloadClick(View downloadLayout, final int position, ItemTapListener listener)
    {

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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_bookmark) {
            new LoadPdfsTask().execute(new Void[0]);
        }
    }

    private class LoadPdfsTask extends AsyncTask<Void, Void, PaidContentManifest> {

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
            // Views are touched only while the activity is alive, since the task can complete
            // after the activity is destroyed.
            if (!isDestroyed()) {
                if (aggregatedPdfs != null && aggregatedPdfs.getCourse() != null && aggregatedPdfs.getCourse().getPdfCourse() != null)
                {
                    PaidPdfAdapter adapter = (PaidPdfAdapter) recyclerView.getAdapter();

                    PaidPdfSubject paidPdfSubject = null;
                    // The subject and then the chapter are each found by a case-insensitive name
                    // match; each loop runs to the end, so with duplicate names the last match is
                    // used.
                    for(PaidPdfSubject subject : aggregatedPdfs.getCourse().getPdfCourse().getSubList())
                    {
                        if (subject.getName().equalsIgnoreCase(subjectName))
                            paidPdfSubject = subject;
                    }

                    // If either lookup fails, the method returns early and leaves the title, list
                    // and progress bar as they were.
                    if(paidPdfSubject == null)
                        return;

                    PaidPdfChapter paidPdfChapter = null;
                    for (PaidPdfChapter chapter : paidPdfSubject.getChapterList())
                    {
                        if (chapter.getName().equalsIgnoreCase(chapterName))
                            paidPdfChapter = chapter;
                    }
                    if(paidPdfChapter == null)
                        return;
                    pdfs = paidPdfChapter.getPdfList();

                    if(getSupportActionBar() != null)
                    {
                        getSupportActionBar().setTitle(paidPdfChapter.getName());
                        // For example, 1 PDF picks count_book and 3 pick count_books, each
                        // formatted with the count.
                        getSupportActionBar().setSubtitle(Utils.getFormattedString(pdfs.size() == 1 ? R.string.count_book : R.string.count_books, pdfs.size()));
                    }
                    // The first load builds the adapter and hides the progress bar; later loads
                    // hand the new list to updateItems.
                    if (adapter == null) {
                        adapter = new PaidPdfAdapter(PaidPdfListActivity.this, pdfs);
                        adapter.setListener(PaidPdfListActivity.this);
                        recyclerView.setAdapter(adapter);
                        findViewById(R.id.progressBar).setVisibility(View.GONE);
                    } else {
                        adapter.updateItems(pdfs);
                    }
                } else {
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                    // With no usable manifest, storage availability decides which error toast is
                    // shown.
                    if(!PaidContentStorage.isStorageAvailable()) {
                        ToastHelper.show(PaidPdfListActivity.this, Utils.getString(R.string.sd_card_is_not_avaialable), ToastType.ERROR);
                    } else {
                        ToastHelper.show(PaidPdfListActivity.this, Utils.getString(R.string.something_went_wrong), ToastType.ERROR);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open PDF popup; only when none is showing does it leave the
        // activity as usual.
        if(popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
            popupWindow = null;
        }else
            super.onBackPressed();
    }
}
