/*
 * Dialog showing one storefront test's title and HTML description, with a button that starts the
 * test. The factories put the test's ids and title into the arguments, and onCreate reads them
 * into fields. onBindView, which runs afterwards, binds the host activity as the start listener
 * and fills in the view. Starting marks the test INCOMPLETE in the database, tells the host, then
 * closes the dialog.
 */
package com.cynerix.modules.storefront.ui;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.BaseDialogFragment;
import com.cynerix.modules.storefront.model.StorefrontQuizData;
import com.cynerix.modules.storefront.utils.StorefrontHelper;

public class StorefrontQuizInfoFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * The title is stored under INTENT_TITLE_FOR_TOAST and is shown as the dialog's heading.
     */
    public static StorefrontQuizInfoFragment getNewInstance(StorefrontQuizData data) {
        Bundle args = new Bundle();
        args.putString("INTENT_QUIZ_CHILD_ID", data.getChildId());
        args.putString("INTENT_QUIZ_MAPPING_ID", data.getMappingId());
        args.putString("INTENT_PACKAGE_ID", data.getPackageId());
        args.putString("INTENT_TITLE_FOR_TOAST", data.getTitle());
        StorefrontQuizInfoFragment frag = new StorefrontQuizInfoFragment();
        frag.setArguments(args);
        return frag;
    }

    /** The details of a test opened from a package (its parent package and category kept in the arguments). */
    public static StorefrontQuizInfoFragment newInstance(StorefrontQuizData data, String parentPackageId, String parentPackageCat) {
        // Adds the parent package values to the same Bundle that getNewInstance created.
        StorefrontQuizInfoFragment frag = getNewInstance(data);
        frag.getArguments().putString("INTENT_PARENT_PACKAGE_ID", parentPackageId);
        frag.getArguments().putString("INTENT_PARENT_PACKAGE_CAT", parentPackageCat);
        return frag;
    }

    private OnStartTestClickedListener listener;
    private String packageId;
    private String childId;
    private String mappingId;
    private String title;

    @Override
    protected int getLayoutId() {
        return R.layout.test_info_popup;
    }

    @Override
    protected void onBindView(View view, Bundle savedInstanceState) {
        try {
            // The host activity must implement OnStartTestClickedListener. If it does not, the
            // dialog fails here with a ClassCastException that carries the activity's string form.
            listener = (OnStartTestClickedListener) getFragmentActivity();
        } catch (ClassCastException ex) {
            throw new ClassCastException(getFragmentActivity().toString() + " must implement OnUnlockClickedListener");
        }
        findViewById(R.id.start_test).setOnClickListener(this);
        displayDescription(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, all four fields stay null.
        if (getArguments() != null) {
            childId = getArguments().getString("INTENT_QUIZ_CHILD_ID");
            mappingId = getArguments().getString("INTENT_QUIZ_MAPPING_ID");
            packageId = getArguments().getString("INTENT_PACKAGE_ID");
            title = getArguments().getString("INTENT_TITLE_FOR_TOAST");
        }
        setStyle(STYLE_NO_TITLE, R.style.AppThemeDialog);
    }

    private void displayDescription(View view) {
        TextView title_quiz = (TextView) view.findViewById(R.id.ti_title);
        title_quiz.setText(title);

        // The description is looked up by mapping id.
        String description = StorefrontHelper.getTestDescriptionFromMetadata(mappingId);


        // An empty or null description shows the empty view and leaves the WebView hidden.
        if (TextUtils.isEmpty(description)) {
            view.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
        } else {
            // When there is a description, its HTML is rendered in the WebView, which takes the
            // place of depreciatedContainer.
            WebView webView = (WebView) view.findViewById(R.id.webView_description);
            WebSettings webSettings = webView.getSettings();
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webView.loadDataWithBaseURL(null, description, "text/html", "UTF-8", null);
            webView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.depreciatedContainer).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the start_test button has this listener. The status is written before the host is
        // called, so the test is already marked INCOMPLETE when the host reacts.
        ContentDatabase.getInstance().updateStorefrontQuizStatus(mappingId, packageId, "INCOMPLETE");
        listener.onStartTestClicked(StorefrontQuizInfoFragment.this, childId, mappingId, packageId);
        dismiss();
    }

    /**
     * Implemented by the host activity, which receives the test's child, mapping and package ids.
     */
    public interface OnStartTestClickedListener {
        void onStartTestClicked(StorefrontQuizInfoFragment fragment, String childId, String mappingId, String packageId);
    }
}
