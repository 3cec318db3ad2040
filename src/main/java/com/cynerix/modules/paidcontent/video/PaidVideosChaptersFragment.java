/*
 * Lists the chapters of one video subject. onCreate takes the subject name from the fragment
 * arguments. Each onResume runs LoadVideoChaptersTask, which loads the whole manifest and finds
 * the subject by a case-insensitive name match. Its chapters then fill the RecyclerView and set
 * the action-bar subtitle. Tapping a chapter opens PaidVideoListActivity with both the subject
 * name and the chapter name.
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
import com.cynerix.modules.paidcontent.video.model.PaidVideosChapter;
import com.cynerix.modules.paidcontent.video.model.PaidVideosSubject;
import com.cynerix.utils.AsyncTask;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;

import java.util.List;

public class PaidVideosChaptersFragment extends BaseFragment implements PaidVideosChaptersAdapter.OnItemClickListener {

	private List<PaidVideosChapter> chapters;
	private RecyclerView recyclerView;
	/**
	 * Stays null when there are no arguments or the key is absent. equalsIgnoreCase then never
	 * matches, so the list is never filled.
	 */
	private String subjectName;

	@Override
	protected void onBindView(View view, @Nullable Bundle savedInstanceState) {
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			subjectName = getArguments().getString("in_pc_subject", null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		new LoadVideoChaptersTask().execute();
	}

	@Override
	public void onItemClick(View v, int position, PaidVideosChapterViewHolder holder) {
		Intent intent = new Intent(getBaseActivity(), PaidVideoListActivity.class);
		intent.putExtra("in_pc_subject", subjectName);
		// The position indexes into chapters, the list from the last applied load.
		intent.putExtra("in_pc_chapter", chapters.get(position).getName());
		Utils.startActivity(getBaseActivity(), intent, -1);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.content_paid_videos_chapters;
	}

	private class LoadVideoChaptersTask extends AsyncTask<Void, Void, PaidContentManifest> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected PaidContentManifest doInBackground(Void... params) {
			// Unlike the two subject screens, this reads the manifest with no purchase or storage
			// check.
			return PaidContentManager.getManifest();
		}

		@Override
		protected void onPostExecute(PaidContentManifest paidContentManifest) {
			if (isFragmentDetached()) {
				return;
			}
			if (paidContentManifest != null && paidContentManifest.getCourse() != null && paidContentManifest.getCourse().getVideos() != null) {
				PaidVideosChaptersAdapter adapter = (PaidVideosChaptersAdapter) recyclerView.getAdapter();

				PaidContentCourse course = paidContentManifest.getCourse();

				PaidVideosSubject subject = null;

				List<PaidVideosSubject> subjects = course.getVideos().getSubjects();
				// The loop has no break, so if several subjects match ignoring case, the last one
				// wins.
				for (PaidVideosSubject s : subjects) {
					if (s.getName().equalsIgnoreCase(subjectName)) {
						subject = s;
					}
				}
				// With no match the callback returns early, leaving the adapter and the subtitle
				// as they were.
				if (subject == null) {
					return;
				}
				chapters = subject.getChapters();
				// Exactly one chapter picks the singular string. For example, 3 chapters selects
				// count_sections formatted with 3.
				getBaseActivity().getSupportActionBar().setSubtitle(Utils.formatString(chapters.size() == 1 ? R.string.count_section : R.string.count_sections, chapters.size()));
				// The first successful load creates the adapter and hides the progress bar; later
				// resumes replace its items.
				if (adapter == null) {
					adapter = new PaidVideosChaptersAdapter(getBaseActivity(), chapters);
					adapter.setOnItemClickListener(PaidVideosChaptersFragment.this);
					recyclerView.setAdapter(adapter);
					findViewById(R.id.progressBar).setVisibility(View.GONE);
				} else {
					adapter.setItems(chapters);
				}
			} else {
				findViewById(R.id.progressBar).setVisibility(View.GONE);
				// Every failed load ends here. The toast names storage when that check fails at
				// this moment and gives a generic error otherwise.
				if (!PaidContentManager.isStorageAvailable()) {
					ToastHelper.show(getBaseActivity(), Utils.getString(R.string.sd_card_is_not_avaialable), ToastType.ERROR);
				} else {
					ToastHelper.show(getBaseActivity(), Utils.getString(R.string.something_went_wrong), ToastType.ERROR);
				}
			}
		}
	}
}
