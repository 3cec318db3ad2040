package com.cynerix.modules.mycertificates;

import android.os.Bundle;

import com.cynerix.modules.basecomponent.BaseActivity;

/**
 * The certificate screen of a package whose videos are all watched: it is opened with the package
 * ("PACKAGE_ID", "package_title", "PARENT_PACKAGE_ID") and the certificate kind ("CERTIFICATE_TYPE"),
 * which it shows as its title.
 */
public class GenerateCertificateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("CERTIFICATE_TYPE"));
    }
}
