/*
 * Shows a fixed help-desk address in the email view and passes the same literal to Utils.sendEmail
 * when that view is tapped, so the two copies of the address must be changed together.
 */
package com.cynerix.modules.paidcontent.doubts;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.utils.Utils;

public class PaidContentDoubtsFragment extends BaseFragment implements View.OnClickListener {

	@Override
	protected void onBindView(View v, Bundle savedInstanceState) {
		((TextView) findViewById(R.id.email)).setText("doubts@helpdesk.example");
		findViewById(R.id.email).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.email) {
			Utils.sendEmail(getBaseActivity(), null, "doubts@helpdesk.example", null, null, null);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.content_paid_content_doubts;
	}
}
