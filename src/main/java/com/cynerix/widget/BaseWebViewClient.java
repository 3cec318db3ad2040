/*
 * Web view client that recolours page text by injecting JavaScript when the app-wide mode
 * preference equals 2, and does nothing for any other value. The injection runs when a page starts
 * and again when it finishes. Black inline-coloured elements and every element with an href get
 * new colours. The optional calibre flag adds one more pass over class names such as calibre plus
 * a digit.
 */
package com.cynerix.widget;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cynerix.app.MainApp;

public class BaseWebViewClient extends WebViewClient {

    /**
     * Set only by the constructor; it turns on the extra calibre class pass and stays false for
     * the no-argument constructor.
     */
    private boolean calibreFix = false;

    public BaseWebViewClient() {
    }

    public BaseWebViewClient(boolean calibreFix) {
        this.calibreFix = calibreFix;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        // The same recolouring runs at start and at finish, so content that exists at either point
        // is covered.
        updateContentTextColor(webView);
        super.onPageStarted(webView, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        updateContentTextColor(view);
        super.onPageFinished(view, url);
    }

    private void updateContentTextColor(WebView view) {

        // The mode is read again on every callback, so a changed preference applies from the next
        // page event. An unset preference gives 1, which matches no case.
        switch (MainApp.getInstance().getInt("pref_app_mode", 1)) {
            case 2:
                view.loadUrl("javascript:document.body.style.setProperty(\"color\", '#BABABA');");
                // Only inline style.color is compared, so colours set by stylesheets stay as they
                // are. The href check runs after the black check, so a link gets the link colour
                // whatever its earlier colour was.
                view.loadUrl("javascript:(function(){ " +
                        "var imgs=document.getElementsByTagName('*');" +
                        "for(i=0;i<imgs.length;i++) {" +
                        " if(imgs[i].style.color == 'rgb(0, 0, 0)' || imgs[i].style.color == 'black' || imgs[i].style.color == '#000000'){ " +
                        "imgs[i].style.color='#BABABA';    " +
                        "}" +
                        "if(imgs[i].href)" +
                        "        {" +
                        "            imgs[i].style.color = '#03a9f4';" +
                        "        }" +
                        "} " +
                        "})()");
                if (calibreFix) {
                    // An element is recoloured here only if it has no id and its class matches,
                    // e.g. calibre3, whatever its current colour is.
                    view.loadUrl("javascript:(function(){ " +
                            "var pattern = /calibre[0-9]/;" +
                            "var imgs = document.getElementsByTagName('*');" +
                            "for(i=0;i<imgs.length;i++) {" +
                            "if(!imgs[i].id && pattern.test(imgs[i].className)){ " +
                            "imgs[i].style.color='#BABABA'; " +
                            "}" +
                            " }" +
                            "})()");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }
}
