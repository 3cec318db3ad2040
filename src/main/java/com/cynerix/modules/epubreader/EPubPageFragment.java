/*
 * Shows one extracted book page in a WebView. getInstance packs the page's file path, title and
 * number into the fragment's arguments, and onCreate reads them back. onCreateView loads the path
 * as a file URL, with JavaScript and the user's font size applied. updateFontSize reapplies the
 * font size setting to the live view.
 */
package com.cynerix.modules.epubreader;

import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cynerix.app.AppConfig;
import com.cynerix.app.R;
import com.cynerix.exception.DebugCrashException;
import com.cynerix.utils.Utils;
import com.cynerix.widget.BaseWebViewClient;

public class EPubPageFragment extends Fragment {

    private String pageUrl;
    private String pageTitle;
    private int pageNumber;

    /**
     * Values travel in the arguments Bundle rather than in fields, since the framework recreates
     * fragments with the no-argument constructor and restores only their arguments.
     */
    public static EPubPageFragment getInstance(String pageUrl, int pageNumber, String pageTitle) {
        Bundle args = new Bundle();
        args.putString("KEY_PAGE_URL", pageUrl);
        args.putString("KEY_PAGE_TITLE", pageTitle);
        args.putInt("KEY_PAGE_NUMBER", pageNumber);
        EPubPageFragment fragment = new EPubPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the fields stay null and 0.
        if (null != args) {
            pageUrl = args.getString("KEY_PAGE_URL");
            pageTitle = args.getString("KEY_PAGE_TITLE");
            pageNumber = args.getInt("KEY_PAGE_NUMBER");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_epub_reader_page, container, false);
        WebView wv = (WebView) rootView.findViewById(R.id.webView);
        // Needed because the page is loaded from the extraction directory through a file URL.
        wv.getSettings().setAllowFileAccess(true);
        Utils.updateFromSettingFontSize(wv);
        wv.getSettings().setJavaScriptEnabled(true);
        // setWebContentsDebuggingEnabled exists from KitKat on, so older versions skip it.
        if (AppConfig.getInstance().isDebug() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        wv.setBackgroundColor(getResources().getColor(R.color.synclistItemDetailWebviewBgColor));
        wv.setWebViewClient(new BaseWebViewClient(true));
        wv.loadUrl("file://" + pageUrl);
        return rootView;
    }

    /**
     * getView is null before onCreateView or after the view is destroyed. The resulting exception
     * is swallowed in release builds and rethrown as DebugCrashException in debug builds.
     */
    public void updateFontSize() {
        try {
            WebView wv = (WebView) getView().findViewById(R.id.webView);
            Utils.updateFromSettingFontSize(wv);
        } catch (Exception e) {
            if (AppConfig.getInstance().isDebug()) {
                e.printStackTrace();
                throw new DebugCrashException("Problem in update Font Size", e);
            }
        }
    }
}
