/*
 * Shows a height-capped list of subject names, ticking the one that matches the current selection
 * while ignoring case. newInstance packs the list and the selection into the arguments that
 * onCreateView reads, so the fragment should be built through it. Row taps send the row position
 * through a weakly held listener, and the close icon calls that listener's onDismiss. setListener
 * must run before either kind of tap reaches the listener field. When the fragment detaches, it
 * tells a parent SubjectPickerHost that the list closed.
 */
package com.cynerix.modules.storefront.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.R;
import com.cynerix.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SectionDetailFragment extends Fragment
{

	@BindView (R.id.recycler_view) public RecyclerView recyclerView;


	public ArrayList<String>  subjects;
	public String selectedSubject;

	/**
	 * onBindViewHolder sets each row's tag to its adapter position, so the Integer cast yields the
	 * index into subjects that is passed to onSubjectSelected.
	 */
	public View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override public void onClick(View view) {

			if(listener.get()!=null){
				listener.get().onSubjectSelected((Integer)view.getTag());
			}
		}
	};

	/**
	 * Held weakly so the fragment does not keep the host alive; once the reference is cleared,
	 * taps do nothing.
	 */
	public WeakReference<SubjectPickerHost.SubjectSelectionListener> listener;


	@OnClick(R.id.img_cross)
	public void cross()
	{

	SubjectPickerHost.SubjectSelectionListener host = listener.get();
	if (host != null)
	{
		host.onDismiss();
	}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_subject_list_detail, container, false);
		ButterKnife.bind(this, v);
		subjects =getArguments().getStringArrayList("dataList");
		selectedSubject=getArguments().getString("currentlySelected");

		// Define row size
		float rowHeight = Utils.dpToPx(64.0F);
		float slotHeight = Utils.dpToPx(8.0F);

		float MaxHeight = Utils.dpToPx(328.0F);

		// Height of all list items plus one slot
		float totalHeightRequired = (int) (rowHeight * subjects.size()) + slotHeight;

		// Cap the list height
		if (totalHeightRequired > MaxHeight)
		{
			totalHeightRequired = MaxHeight;    // Set to Maximum height - Default
		}

		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(new CourseSubjectAdapter(getContext()));
		recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) totalHeightRequired));

		return v;
	}



	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Only while still attached to an activity does it notify the parent, and only a parent
		// that implements SubjectPickerHost.
		if (getActivity() != null)
		{
			Fragment parentFragment = getParentFragment();
			if(parentFragment instanceof SubjectPickerHost)
			{
				((SubjectPickerHost) parentFragment).onSubjectListClosed();
			}

		}
	}

	@Override public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}


	public static SectionDetailFragment newInstance(ArrayList<String> subjects,String selectedSubject)
	{
		SectionDetailFragment fragment = new SectionDetailFragment();
		Bundle args = new Bundle();
		args.putStringArrayList("dataList", subjects);
		args.putString("currentlySelected",selectedSubject);
		fragment.setArguments(args);
		return fragment;
	}

	public void setListener(SubjectPickerHost.SubjectSelectionListener listener)
	{

		this.listener = new WeakReference<>(listener);

	}

	public class CourseSubjectAdapter extends RecyclerView.Adapter<CourseSubjectAdapter.CourseDetailViewHolder>{

		public LayoutInflater inflater;

	public CourseSubjectAdapter(Context context){
		inflater = LayoutInflater.from(context);
	}

		@Override
		public void onBindViewHolder(CourseDetailViewHolder holder, int position)
		{
			String testPackage = subjects.get(position);
			holder.rootView.setTag(position);
			holder.rootView.setOnClickListener(itemClickListener);
			holder.header.setText(testPackage);
			// The secondary text is hidden on every row, so only the subject name shows.
			holder.subtext.setVisibility(View.GONE);

			// Every row that does not match hides the tick explicitly, because a recycled holder
			// may still show the tick from an earlier row.
			if(subjects.get(position).equalsIgnoreCase(selectedSubject))
			{
				holder.tickicon.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.tickicon.setVisibility(View.GONE);
			}

		}

		@Override
		public CourseDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View v = inflater.inflate(R.layout.course_detail_subject_item, parent, false);
			return new CourseDetailViewHolder(v);
		}

		@Override
		public int getItemCount()
		{
			return subjects.size();
		}

		public class CourseDetailViewHolder extends RecyclerView.ViewHolder
		{

			@BindView(R.id.sub_text) public TextView subtext;
			@BindView(R.id.header) public TextView header;
			@BindView(R.id.tick_icon) public View tickicon;

			public View rootView;

			public CourseDetailViewHolder(View itemView)
			{
				super(itemView);
				rootView = itemView;
				ButterKnife.bind(this, itemView);

			}

		}
	}
}
