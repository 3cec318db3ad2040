package com.cynerix.modules.epubreader;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.settings.FontSizeFragment;

/**
 * Hosts EPubReaderFragment (EPDFReaderFragment for a PDF) and forwards font size changes to it.
 */
public class EPubReaderActivity extends BaseActivity implements FontSizeFragment.OnFontSizeChangeListener {

    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_EPUB_FILENAME = "KEY_EPUB_FILENAME";
    public static final String KEY_EPUB_SOURCE_DIRECTORY_PATH = "KEY_EPUB_SOURCE_DIRECTORY_PATH";

    //Edit/Replace this constants to make it more generic
    public static final String FRAGMENT_TAG_EPUB_READER = "FRAGMENT_TAG_EPUB_READER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epub_reader);
        Bundle bundle = getIntent().getExtras();
        // All intent extras, including title, file name and source directory, become the
        // fragment's arguments. The tag lets onFontSizeChangeListener find the fragment again.
        // A magazine or capsule that comes with its PDF link is read as that PDF.
        boolean pdf = bundle != null && !android.text.TextUtils.isEmpty(bundle.getString("INTENT_PDF_LINK"));
        replaceFragment(pdf ? new EPDFReaderFragment() : new EPubReaderFragment(), R.id.fragment_epub_reader, bundle, FRAGMENT_TAG_EPUB_READER, FRAGMENT_TAG_EPUB_READER);
    }

    protected void replaceFragment(Fragment fragment, int id, Bundle bundle, String tag, String backStackTAG) {
        if (null != bundle) {
            fragment.setArguments(bundle);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(id, fragment, tag);
        // Does not throw after state is saved, but the transaction can then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onFontSizeChangeListener() {
        Fragment framgent = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_EPUB_READER);
        if(null != framgent && framgent instanceof EPubReaderFragment) {
           ((EPubReaderFragment) framgent).onFontSizeChangeListener();
        }
    }
}
