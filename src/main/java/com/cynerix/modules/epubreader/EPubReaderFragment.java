package com.cynerix.modules.epubreader;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.cynerix.app.AppConfig;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads a downloaded EPUB: the book named by KEY_EPUB_FILENAME in KEY_EPUB_SOURCE_DIRECTORY_PATH
 * is extracted into the cache, and its pages in reading order are paged through EPubPagerAdapter.
 * The extracted copy is deleted when the fragment goes.
 */
public class EPubReaderFragment extends BaseFragment {

    private BookHelper bookHelper;
    private EPubPagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_epub_reader;
    }

    @Override
    protected void onBindView(View rootView, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        String title = args.getString(EPubReaderActivity.KEY_TITLE);
        if (!TextUtils.isEmpty(title) && getFragmentActivity() != null) {
            getFragmentActivity().setTitle(title);
        }
        String fileName = args.getString(EPubReaderActivity.KEY_EPUB_FILENAME);
        String sourceDirectory = args.getString(EPubReaderActivity.KEY_EPUB_SOURCE_DIRECTORY_PATH);
        File extractDirectory = new File(getApplicationContext().getCacheDir(), "epub");
        ArrayList<BookHelper.Page> pages;
        try {
            bookHelper = new BookHelper(sourceDirectory, fileName, extractDirectory.getPath());
            pages = bookHelper.getPages(BookHelper.ListType.SPINE);
        } catch (IOException e) {
            if (AppConfig.getInstance().isDebug()) {
                e.printStackTrace();
            }
            Toast.makeText(getApplicationContext(), R.string.epub_open_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        pagerAdapter = new EPubPagerAdapter(getChildFragmentManager(), pages, bookHelper);
        viewPager.setAdapter(pagerAdapter);
    }

    public void onFontSizeChangeListener() {
        if (pagerAdapter != null) {
            pagerAdapter.updateFontSize();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bookHelper != null) {
            bookHelper.close();
        }
    }
}
