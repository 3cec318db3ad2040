package com.cynerix.modules.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.referral.InviteNEarnAcitivity;
import com.cynerix.utils.Utils;

/**
 * Settings screen, opened from the drawer. Its rows (feedback, share, rate) are wired by
 * SettingsActivity_ViewBinding.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ButterKnife.bind(this);
    }

    /**
     * Opens an e-mail to support, with the app version in the subject.
     */
    public void onClickFeedBack() {
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        String subject = getString(R.string.feedback_subject, version);
        Utils.sendEmail(this, getString(R.string.feedback), "app-support@mail.example", subject, null, null);
    }

    public void onClickShareApp() {
        startActivity(new Intent(this, InviteNEarnAcitivity.class));
    }

    public void onClickRateApp() {
        Utils.rateUs(this);
    }
}
