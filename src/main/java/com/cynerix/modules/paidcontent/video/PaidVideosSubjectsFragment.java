/*
 * Lists the video subjects of the paid course. Each onResume runs LoadVideoSubjectsTask, which
 * reads the manifest from PaidContentManager. It then sets the activity title to the course title
 * and fills or refreshes the RecyclerView. The subjects field keeps the applied list, so a tap can
 * open PaidVideosChaptersActivity for that subject through openChapters.
 */
package com.cynerix.modules.paidcontent.video;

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
import com.cynerix.modules.paidcontent.video.model.PaidVideosSubject;
import com.cynerix.utils.AsyncTask;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;

import java.util.List;

public class PaidVideosSubjectsFragment extends BaseFragment implements PaidVideosSubjectsAdapter.OnItemClickListener {

	/**
	 * Assigned only in onPostExecute, before the adapter that can produce clicks is created.
	 */
	private List<PaidVideosSubject> subjects;
	private RecyclerView recyclerView;

	@Override
	protected void onBindView(View view, @Nullable Bundle savedInstanceState) {
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
	}

	@Override
	public void onResume() {
		super.onResume();
		new LoadVideoSubjectsTask().execute();
	}

	@Override
	public void onItemClick(View view, int position, PaidVideosSubjectViewHolder holder) {
		openChapters(position);
	}

	private void openChapters(int position) {
		Intent intent = new Intent(getBaseActivity(), PaidVideosChaptersActivity.class);
		// The subject name goes under in_pc_subject, the same key PaidVideosChaptersFragment reads
		// from its arguments and matches ignoring case.
		intent.putExtra("in_pc_subject", subjects.get(position).getName());
		Utils.startActivity(getBaseActivity(), intent, -1);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.content_paid_videos_subjects;
	}

	private class LoadVideoSubjectsTask extends AsyncTask<Void, Void, PaidContentManifest> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected PaidContentManifest doInBackground(Void... params) {
			// A purchased course without storage skips the manifest read and returns null.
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
			// The title is set only when a course with videos is present; otherwise the current
			// title stays.
			if (paidContentManifest != null && paidContentManifest.getCourse() != null && paidContentManifest.getCourse().getVideos() != null) {
				PaidContentCourse course = paidContentManifest.getCourse();
				getBaseActivity().setTitle(course.getTitle());
				PaidVideosSubjectsAdapter adapter = (PaidVideosSubjectsAdapter) recyclerView.getAdapter();
				subjects = course.getVideos().getSubjects();
				// Only the first load hides the progress bar, since later resumes already have an
				// adapter.
				if (adapter == null) {
					adapter = new PaidVideosSubjectsAdapter(getBaseActivity(), subjects);
					adapter.setOnItemClickListener(PaidVideosSubjectsFragment.this);
					recyclerView.setAdapter(adapter);
					findViewById(R.id.progressBar).setVisibility(View.GONE);
				} else {
					adapter.setItems(subjects);
				}

			} else {
				findViewById(R.id.progressBar).setVisibility(View.GONE);
				// A null result, including the skipped read above, shows the storage message while
				// storage is still unavailable and a generic error otherwise.
				if (!PaidContentManager.isStorageAvailable()) {
					ToastHelper.show(getBaseActivity(), Utils.getString(R.string.sd_card_is_not_avaialable), ToastType.ERROR);
				} else {
					ToastHelper.show(getBaseActivity(), Utils.getString(R.string.something_went_wrong), ToastType.ERROR);
				}
			}
		}
	}
}
