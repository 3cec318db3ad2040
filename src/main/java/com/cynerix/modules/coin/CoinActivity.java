/*
 * Coin screen that shows the user's balance, the points-per-rupee rate, and four cards: two on
 * earning coins, one on spending them and one on the FAQ. onCreate inflates the binding, registers
 * for two dispatcher events, sets up the collapsing app bar, and fills the balance, rate and cards
 * in that order. setupAppBar, addStaticViews and the balance update all use the binding, so they
 * must run after it is assigned. The balance is refreshed whenever a rewards_points_updated event
 * arrives. The registration made in onCreate is undone in onDestroy with the same event array.
 */
package com.cynerix.modules.coin;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.deeplink.DeepLinkBuilder;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.quiz.list.QuizListActivity;
import com.cynerix.modules.webview.WebViewActivity;
import com.cynerix.utils.Utils;
import com.cynerix.utils.EventDispatcher;
import com.google.android.material.appbar.AppBarLayout;

import com.cynerix.analytics.Analytics;
import com.cynerix.app.databinding.CoinActivityBinding;
import com.cynerix.modules.nativestore.CartUtils;
import com.cynerix.modules.nativestore.StoreIntents;
import com.cynerix.modules.coin.CoinBalanceStore;

public class CoinActivity extends BaseActivity implements EventDispatcher.EventListener {
	private CoinActivityBinding binding;

	/**
	 * The same array is passed to register in onCreate and to unregister in onDestroy, and onEvent
	 * reacts only to these two names.
	 */
	private final String[] events = {"rewards_points_updated", "app_feature_update_task"};


	@Override
	public void setTitle(CharSequence title) {
		// Null or empty titles are ignored, so the collapsing toolbar keeps whatever title it
		// already has. This override reads binding, so it only works after onCreate assigns it.
		if (title != null && !title.toString().isEmpty()) {
			String titleS = title.toString();
			binding.collapsingToolbar.setTitle(titleS);
		}
	}

	/**
	 * Indexes 0 and 1 (quiz and invite) go into the given container, index 2 into the use-coins
	 * section and index 3 into the FAQ section.
	 */
	private void addStaticViews(LinearLayout linearLayout) {
		for (int i = 0; i < 2; i++) {
			addStaticView(linearLayout, i);
		}
		addStaticView(binding.content.useCoinsContainer, 2);
		addStaticView(binding.content.faqContainer, 3);
	}

	/**
	 * The index chooses the card's icon, texts and click listener. An index outside 0 to 3 matches
	 * no case and adds the card with the layout's default content and no listener.
	 */
	private void addStaticView(LinearLayout linearLayout, int index) {
		LayoutInflater layoutInflater = Utils.getInflater(this);
		View view = layoutInflater.inflate(R.layout.coin_static_view, null);
		ImageView icon = view.findViewById(R.id.img_icon);
		TextView titleTV = view.findViewById(R.id.tv_title);
		TextView messageTV = view.findViewById(R.id.tv_msg);
		TextView actionTV = view.findViewById(R.id.tv_action);

		switch (index) {
			case 0:
				icon.setImageResource(R.drawable.ic_attempt_quiz);
				titleTV.setText(getString(R.string.attempt_quizzes));
				// The format arguments are 1 as the mark count and the configured coins-per-mark
				// value.
				messageTV.setText(getString(R.string.marks_coins, 1,
						AppConfig.getInstance().getCoinsPerMark()));
				actionTV.setText(getString(R.string.attempt_now));
				view.setOnClickListener(attemptQuizClickListener);
				break;
			case 1:
				icon.setImageResource(R.drawable.ic_invite);
				titleTV.setText(getString(R.string.invite_and_earn));
				messageTV.setText(getString(R.string.get_coins_on_referral, AppConfig.getInstance().getReferralCoins()));
				actionTV.setText(getString(R.string.invite_friends));
				view.setOnClickListener(inviteClickListener);
				break;
			case 2:
				icon.setImageResource(R.drawable.ic_coin_consume);
				titleTV.setText(getString(R.string.get_discount_on_product));
				messageTV.setText(getString(R.string.use_coins_to_get_auto_discount));
				actionTV.setText(getString(R.string.explore_product));
				view.setOnClickListener(storeClickListener);
				break;


			case 3:
				icon.setImageResource(R.drawable.ic_faq);
				titleTV.setText(getString(R.string.faq));
				messageTV.setText(getString(R.string.get_answer_question_faq));
				actionTV.setText(getString(R.string.view_faqs));
				view.setOnClickListener(faqClickListener);
				break;
		}

		// Cards fill the container's width, take the height of their content, and get a 12 dp
		// bottom margin so stacked cards have a gap between them.
		ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
				ConstraintLayout.LayoutParams.MATCH_PARENT,
				ConstraintLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, (int) Utils.dpToPx(12));

		view.setLayoutParams(layoutParams);

		linearLayout.addView(view);
	}


	private void setupAppBar() {
		binding.collapsingToolbar.setTitle(" ");
		binding.appBar.setExpanded(true);
		binding.appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			// A value of -1 means the scroll range has not been read yet. The first callback
			// caches the range and sets the white back icon.
			int totalScrollRange = -1;
			boolean isCollapsed = false;

			// verticalOffset is 0 when the bar is fully expanded and negative as it scrolls. With
			// a total range of 300, an offset of -300 sums to 0 and counts as collapsed.
			@Override public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				if (totalScrollRange == -1) {
					totalScrollRange = appBarLayout.getTotalScrollRange();
					if (null != getSupportActionBar()) {
						getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
					}
				}

				// Switch to the dark back icon once the app bar is fully collapsed
				if (totalScrollRange + verticalOffset == 0) {
					binding.collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.adda_black));
					isCollapsed = true;
					if (null != getSupportActionBar()) {
						getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
					}
				} else if (isCollapsed) {
					isCollapsed = false;
					if (null != getSupportActionBar()) {
						getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
					}


				}
			}
		});
	}

	private View.OnClickListener faqClickListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			String url;
			String lang = ExamDataProvider.getInstance().getSelectedLanguageId();
			// equalsIgnoreCase returns false for a null id, so any language other than HINDI,
			// including none, gets the English page.
			if ("HINDI".equalsIgnoreCase(lang)) {
				url = "https://static.example/coin_faq_hindi.html";
			} else {
				url = "https://static.example/coin_faq_english.html";
			}
			WebViewActivity.open(CoinActivity.this, getString(R.string.faq), url,
					R.string.A_NONE);
		}
	};

	private View.OnClickListener attemptQuizClickListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			// Opens the quiz list for all test series in the selected category with the storefront
			// header, logging a deep-link click before the launch.
			final Intent intent = new Intent(getActivity(), QuizListActivity.class);
			intent.putExtra("testseries_type", "ALL");
			intent.putExtra("in_ex_id", ExamDataProvider.getInstance().getSelectedCategoryId());
			intent.putExtra("in_show_storefront_header", true);

			final String toastTextOnCompletion = Utils.getString(R.string.nav_home_daily_quiz);
			final String fragmentSource = "study_material";
			final String deepLink = DeepLinkBuilder
					.build("adda_activity", "QUIZZES");
			Analytics.trackDeepLinkClick(toastTextOnCompletion, fragmentSource, deepLink);
			Utils.launchActivity(getActivity(), intent, R.string.AC_None);
		}
	};

	private View.OnClickListener storeClickListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			Intent intent = StoreIntents.storeHome(CoinActivity.this);
			Utils.launchActivity(CoinActivity.this, intent, R.string.AE_Nav_Store_Home);

		}
	};


	private View.OnClickListener inviteClickListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			Utils.openInviteScreen(getActivity());
		}
	};


	private void onRewardsHistoryClicked(View v) {
		openRewardsHistory();
	}

	private void onPrivacyPolicyClicked(View v) {
		openPrivacyPolicy();
	}

	/**
	 * Renders the stored balance through the cart's coin formatter. It runs once in onCreate and
	 * again on each rewards_points_updated event.
	 */
	private void updateCoinBalance() {
		float balancePoints = CoinBalanceStore.getBalance();
		binding.content.coinBalance.setText(CartUtils.formatCoins(balancePoints));
	}


	/**
	 * Both branches move their view work onto the UI thread with runOnUiThread, so the handler
	 * works whatever thread the dispatcher calls it on. Any other event name is ignored.
	 */
	@Override public void onEvent(String event, Object eventData) {

		if ("rewards_points_updated".equals(event)) {
			runOnUiThread(new Runnable() {
				@Override public void run() {
					updateCoinBalance();
				}
			});
		} else if ("app_feature_update_task".equals(event)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					handleAppFeatureUpdate();
				}
			});
		}
	}

	public void openRewardsHistory() {
		Intent intent = new Intent(this, CoinHistoryActivity.class);
		Utils.launchActivity(this, intent, R.string.AE_Nav_Rewards_Points);
	}

	public void openPrivacyPolicy() {
		WebViewActivity.open(CoinActivity.this, getString(R.string.terms_and_privacy_policy),
				AppConfig.getInstance().getTermsAndPrivacyUrl(), R.string.AE_PrivacyPolicy);
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = CoinActivityBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		// Registration happens after the binding exists, so an early event can safely update the
		// balance view.
		MainApp.getInstance().getEventDispatcher().register(this, events);

		setSupportActionBar(binding.toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		Analytics.logEvent("profile", "coin_screen_opened");

		setupAppBar();
		updateCoinBalance();

		float pointsValue = AppConfig.getInstance().getPointsPerRupee();
		// Whole numbers are shown without a decimal part
		Object pointsValueArg = pointsValue % 1 == 0 ? Integer.valueOf((int) pointsValue) : "" + pointsValue;
		// The rate line is the formatted points text, then = ₹1, then the lowercased discount
		// label. For example, a rate of 10.0 passes the integer 10, and 2.5 passes the string 2.5.
		String pointsValueS =
				getString(R.string.points_with_number, pointsValueArg) + " = " + "₹1 " + getString(R.string.coin_discount).toLowerCase();
		binding.content.pointsRate.setText(pointsValueS);


		addStaticViews(binding.content.earnCoinsContainer);

		binding.termsAndPrivacy.setOnClickListener(v -> onPrivacyPolicyClicked(v));
		binding.content.coinHistory.setOnClickListener(v -> onRewardsHistoryClicked(v));
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// Unregisters the same events array registered in onCreate, so the dispatcher keeps no
		// reference to this destroyed activity.
		MainApp.getInstance().getEventDispatcher().unregister(this, events);
	}

	@Override public int getAnalyticsCategory() {
		return R.string.AC_COIN;
	}
}
