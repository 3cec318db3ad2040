/*
 * Lists the PDF subjects of the paid course. Each onResume runs LoadPdfSubjectsTask, which reads
 * the manifest from PaidContentManager and then fills or refreshes the RecyclerView. The subjects
 * field keeps the applied list, and onItemClick indexes into it to open PaidPdfChaptersActivity.
 * Clicks can only come after an adapter exists, and the adapter is created right after subjects is
 * assigned.
 */
package com.cynerix.modules.paidcontent.pdf;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.modules.paidcontent.PaidContentManager;
import com.cynerix.modules.paidcontent.model.PaidContentCourse;
import com.cynerix.modules.paidcontent.model.PaidContentManifest;
import com.cynerix.modules.paidcontent.pdf.model.PaidPdfSubject;
import com.cynerix.utils.AsyncTask;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;

import java.util.List;

public class PaidPdfSubjectsFragment extends BaseFragment implements PaidPdfSubjectsAdapter.OnItemClickListener {

	private RecyclerView recyclerView;
	/**
	 * Set only in onPostExecute, so it is null until the first successful load; each reload
	 * replaces it.
	 */
	private List<PaidPdfSubject> subjects;

	@Override
	protected void onBindView(View view, @Nullable Bundle savedInstanceState) {
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, not just the first, so coming back to this screen reloads the
		// manifest and refreshes the list.
		new LoadPdfSubjectsTask().execute();
	}

	@Override
	public void onItemClick(View view, int position, PaidPdfSubjectViewHolder holder) {
		Intent intent = new Intent(getBaseActivity(), PaidPdfChaptersActivity.class);
		// Passes the subject's name, not its index, under the in_pc_subject key.
		intent.putExtra("in_pc_subject", subjects.get(position).getName());
		Utils.startActivity(getBaseActivity(), intent, -1);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.content_paid_content_pdf_subjects;
	}

	private class LoadPdfSubjectsTask extends AsyncTask<Void, Void, PaidContentManifest> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected PaidContentManifest doInBackground(Void... params) {
			// The manifest is read when the content is not purchased, or when it is purchased and
			// storage is available. A purchased course with no storage yields null, which
			// onPostExecute reports as the storage error.
			if (!PaidContentManager.isPurchased() || PaidContentManager.isStorageAvailable()) {
				return PaidContentManager.getManifest();
			}
			return null;

		}

		@Override
		protected void onPostExecute(PaidContentManifest paidContentManifest) {
			if (isFragmentDetached()) {
				return;
			}
			if (paidContentManifest != null && paidContentManifest.getCourse() != null && paidContentManifest.getCourse().getPdfs() != null) {
				PaidPdfSubjectsAdapter adapter = (PaidPdfSubjectsAdapter) recyclerView.getAdapter();

				PaidContentCourse course = paidContentManifest.getCourse();
				subjects = course.getPdfs().getSubjects();

				// The first load builds the adapter and hides the progress bar; later resumes swap
				// the items in place.
				if (adapter == null) {
					adapter = new PaidPdfSubjectsAdapter(getBaseActivity(), subjects);
					adapter.setOnItemClickListener(PaidPdfSubjectsFragment.this);
					recyclerView.setAdapter(adapter);
					findViewById(R.id.progressBar).setVisibility(View.GONE);
				} else {
					adapter.setItems(subjects);
				}
			} else {
				findViewById(R.id.progressBar).setVisibility(View.GONE);
				if (!PaidContentManager.isStorageAvailable()) {
					ToastHelper.show(getBaseActivity(), Utils.getString(R.string.sd_card_is_not_avaialable), ToastType.ERROR);
				} else {
					ToastHelper.show(getBaseActivity(), Utils.getString(R.string.something_went_wrong), ToastType.ERROR);
				}
			}
		}
	}
}
