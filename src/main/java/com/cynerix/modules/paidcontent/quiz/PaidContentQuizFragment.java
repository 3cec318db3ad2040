/*
 * Shows the paid-content quiz result screen and routes its two buttons. Each onResume reads the
 * quiz from PaidContentManager.getQuizInfo() and fills the views in layers. First comes the coupon
 * or no-coupon text, then demo overrides when the content is not purchased, then the title and
 * icon when a quiz exists. onClick reads the quiz again and picks a destination for each button.
 * The cases that build an intent end in one shared startActivity call.
 */
package com.cynerix.modules.paidcontent.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.modules.paidcontent.PaidContentManager;
import com.cynerix.modules.paidcontent.quiz.model.PaidContentQuiz;
import com.cynerix.modules.storefront.ui.StorefrontPackageListActivity;
import com.cynerix.modules.storefront.utils.StorefrontHelper;
import com.cynerix.modules.webview.WebViewActivity;
import com.cynerix.utils.ImageHelper;
import com.cynerix.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

public class PaidContentQuizFragment extends BaseFragment implements View.OnClickListener {

	@Override
	protected void onBindView(View v, Bundle savedInstanceState) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Without storage the method stops before touching any view or attaching the click
		// listeners, so the layout defaults stay and the buttons do nothing.
		if (!PaidContentManager.isStorageAvailable()) {
			return;
		}
		PaidContentQuiz quiz = PaidContentManager.getQuizInfo().getQuiz();
		// The coupon text appears only when a quiz exists, its status is 2 and it carries a
		// coupon. Any other case, including a null quiz, takes the no-coupon branch and hides the
		// coupon container.
		if (quiz != null && quiz.getStatus() == 2 && quiz.getCoupon() != null) {
			// Has coupon
			PaidContentQuiz.Coupon coupon = quiz.getCoupon();

			((TextView) findViewById(R.id.title_sub)).setText(Utils.getString(R.string.paid_content_quiz_congrats_msg_with_coupon));
			((TextView) findViewById(R.id.coupon_code)).setText(coupon.getCode());
			((TextView) findViewById(R.id.coupon_code_description)).setText(coupon.getDescription());
			((TextView) findViewById(R.id.instruction)).setText(Html.fromHtml(Utils.getString(R.string.paid_content_instruction_for_quiz_on_coupon)));
		} else {
			// No coupon
			((TextView) findViewById(R.id.title_sub)).setText(Utils.getString(R.string.paid_content_quiz_congrats_msg_without_coupon));
			findViewById(R.id.coupon_container).setVisibility(View.GONE);
			((TextView) findViewById(R.id.instruction)).setText(Html.fromHtml(Utils.getString(R.string.paid_content_instruction_for_quiz_on_no_coupon)));
		}

		// This block must follow the coupon block. For unpurchased content it overwrites the
		// instruction text set above and hides title_sub, whichever branch ran.
		if (!PaidContentManager.isPurchased()) {
			((TextView) findViewById(R.id.title_top)).setText(Utils.getString(R.string.demo_test_series_title_top));
			findViewById(R.id.title_sub).setVisibility(View.GONE);
			((TextView) findViewById(R.id.instruction)).setText(Html.fromHtml(Utils.getString(R.string.paid_content_instruction_for_quiz_on_demo)));
			((TextView) findViewById(R.id.view_my_test_series)).setText(Utils.getString(R.string.buy_e_learning_course));
		}

		if (quiz != null) {
			((TextView) findViewById(R.id.title)).setText(quiz.getTitle());
			// The quiz icon value is resolved to a file path through PaidContentManager before the
			// image is loaded.
			ImageHelper.loadImage(PaidContentManager.getFilePath(quiz.getIcon()), (SimpleDraweeView) findViewById(R.id.icon), 1);
		}

		findViewById(R.id.view_my_test_series).setOnClickListener(this);
		findViewById(R.id.get_free_test_series).setOnClickListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.content_paid_content_quiz;
	}

	@Override
	public void onClick(View v) {
		PaidContentQuiz quiz = PaidContentManager.getQuizInfo().getQuiz();

		Intent intent = null;
		switch (v.getId()) {
			case R.id.view_my_test_series:
				if (!PaidContentManager.isPurchased()) {
					String url = AppConfig.getInstance().getVideoPackageStoreUrl();
					// A null or empty configured store URL falls back to a fixed store address.
					if (TextUtils.isEmpty(url)) {
						url = "https://store.example/#/videopackage";
					}
					WebViewActivity.start(getBaseActivity(), Utils.getString(R.string.buy_e_learning_course), url, R.string.AE_PaidContent_ViewMyTestSeries, true);
					return;
				} else {
					// If HomeActivity is not running, the user goes there with in_from_navigation
					// set instead of to the package list, and the method returns early.
					if (!MainApp.getInstance().isHomeActivityRunning()) {
						intent = new Intent(getBaseActivity(), HomeActivity.class);
						intent.putExtra("in_from_navigation", true);
						Utils.startActivity(getBaseActivity(), intent, -1);
						return;
					}
					intent = new Intent(getBaseActivity(), StorefrontPackageListActivity.class);
				}
				break;
			case R.id.get_free_test_series:
				// A null quiz leaves intent null, so this button then does nothing.
				if (quiz != null) {
					intent = StorefrontHelper.getPackageIntent(getBaseActivity(), PaidContentManager.getPackageId(quiz.getPackageKey()), quiz.getTitle());
				}
				break;
		}
		if (intent != null) {
			Utils.startActivity(getBaseActivity(), intent, -1);
		}
	}
}
