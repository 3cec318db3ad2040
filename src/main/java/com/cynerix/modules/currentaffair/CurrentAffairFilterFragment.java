package com.cynerix.modules.currentaffair;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.R;

import com.cynerix.modules.basecomponent.BackPressHandler;
import core.app.modules.filter.listener.FilterSelectionListener;

import java.lang.ref.WeakReference;

/**
 * Panel for choosing between "Daily GK Updates" and "All Current Affairs". It slides in a top view
 * on creation and leaves when its slide-out animation ends.
 */
public class CurrentAffairFilterFragment extends Fragment implements BackPressHandler {

	public String selected;
	/**
	 * Held weakly so this fragment does not keep the listener alive.
	 */
	public WeakReference<FilterSelectionListener> listener;

	@BindView(R.id.gk_icon)
	public ImageView gkIcon;
	@BindView(R.id.ca_icon)
	public ImageView caIcon;
	@BindView(R.id.ca_txt)
	public TextView caTxt;
	@BindView(R.id.gk_txt)
	public TextView gkTxt;
	@BindView(R.id.bottom_view)
	public View bottomView;
	@BindView(R.id.top_view)
	public View topView;

	/**
	 * The current choice travels in the arguments under "currentlySelected", so it survives
	 * recreation of the fragment.
	 */
	public static CurrentAffairFilterFragment newInstance(String currentlySelected) {
		CurrentAffairFilterFragment f = new CurrentAffairFilterFragment();
		Bundle args = new Bundle();
		args.putString("currentlySelected", currentlySelected);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public void setListener(FilterSelectionListener listener) {

		// Must be called before an item can be clicked, because onClickItem reads listener without
		// a null check.
		this.listener = new WeakReference<>(listener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.current_affair_filter_fragment, container, false);
		ButterKnife.a(this, rootView);

		// Without arguments, selected stays null.
		if (getArguments() != null) {
			selected = getArguments().getString("currentlySelected");
		}

		updateSelection();
		animateTopViewIn();
		return rootView;
	}

	/**
	 * selected must not be null here, because a switch on a null String throws
	 * NullPointerException. Strings other than the two labels leave the views unchanged.
	 */
	public final void updateSelection() {
		switch (selected) {
			case "Daily GK Updates":
				gkIcon.setVisibility(View.VISIBLE);
				caIcon.setVisibility(View.GONE);

				gkTxt.setTextColor(getResources().getColor(R.color.adda_black));
				caTxt.setTextColor(getResources().getColor(R.color.grey_medium4));
				break;

			case "All Current Affairs":
				gkIcon.setVisibility(View.GONE);
				caIcon.setVisibility(View.VISIBLE);

				caTxt.setTextColor(getResources().getColor(R.color.adda_black));
				gkTxt.setTextColor(getResources().getColor(R.color.grey_medium4));
				break;
		}
	}

	@OnClick({R.id.daily_gk_update__container, R.id.all_current_affair_container})
	public void onClickItem(View view) {

		// If the listener has been collected, the click records no choice but still closes the
		// panel.
		if (listener.get() != null) {
			String clickedOption = "";

			switch (view.getId()) {

				case R.id.all_current_affair_container:

					clickedOption = "All Current Affairs";
					selected = clickedOption;
					listener.get().onFilterSelected(clickedOption);
					break;

				case R.id.daily_gk_update__container:

					clickedOption = "Daily GK Updates";
					selected = clickedOption;
					listener.get().onFilterSelected(clickedOption);
					break;
			}
		}

		updateSelection();
		onBackPressed();

	}

	@OnClick({R.id.bottom_view, R.id.close})
	public void onClickClose() {
		onBackPressed();
	}

	public final void animateTopViewIn() {

		Animation expandAnimation = new Animation() {

			@Override
			public void applyTransformation(float interpolatedTime, Transformation t) {

				topView.setVisibility(View.VISIBLE);
				// 183 dp is converted to pixels and scaled by progress. At density 2.0 and
				// halfway, 183 * 2 * 0.5 = 183 px; at the end it is 366 px.
				float dp = 183;
				topView.getLayoutParams().height = (int)(dp * ((getResources().getDisplayMetrics().density)) * interpolatedTime);
				topView.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		expandAnimation.setDuration(300);
		topView.startAnimation(expandAnimation);


		AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
		alphaAnimation.setDuration(300);
		// The bottom view fades in over the same 300 ms as the top view expands.
		bottomView.setAnimation(alphaAnimation);
	}

	@Override
	public boolean onBackPressed() {

		Animation slideOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_up_new);
		slideOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				getActivity().getSupportFragmentManager().D();
			}
		});

		Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout_300);
		topView.startAnimation(slideOut);
		bottomView.startAnimation(fadeOut);
		return true;
	}
}
