package com.cynerix.modules.nativestore;

import android.os.Bundle;
import android.widget.TextView;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;

/** Shown when a store link leads to no product and no category: says nothing was found. */
public class NoResultActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.error_view);
        ((TextView) findViewById(R.id.emptyViewMessageTitle)).setText(R.string.no_result_found);
        ((TextView) findViewById(R.id.emptyViewMessage)).setText(R.string.error_loading_content);
    }
}
