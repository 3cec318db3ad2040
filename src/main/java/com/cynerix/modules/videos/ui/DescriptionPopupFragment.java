/*
 * Shows a titled HTML description in a WebView inside a dialog, sizing it by text length and
 * revealing it by growing the content container from zero to a target height over 300 ms while an
 * overlay fades in. The cancel button, overlay taps and back presses all end in onBackPressed,
 * which debounces, slides the content out, fades the overlay, and dismisses once the slide
 * finishes. The view binding is held from initViews until onDestroyView.
 */
package com.cynerix.modules.videos.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BackPressHandler;
import com.cynerix.modules.basecomponent.BaseDialogFragment;
import com.cynerix.utils.Utils;
import com.cynerix.widget.BaseWebViewClient;

import com.cynerix.app.databinding.FragmentDescriptionPopupBinding;

public class DescriptionPopupFragment extends BaseDialogFragment implements BackPressHandler {

    private FragmentDescriptionPopupBinding binding;
    /**
     * Stays 0 when the description is null, so the reveal animation then holds the container at
     * height 0.
     */
    private float maxHeight;
    private Long minClickIntervalMs = 1000L;
    /**
     * Compared against elapsedRealtime in onBackPressed; starting at 0 lets the first press
     * through once the device has been up longer than minClickIntervalMs.
     */
    private Long lastClickTime = 0L;

    public int getDialogTheme() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_description_popup;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        binding = FragmentDescriptionPopupBinding.bind(view);

        Bundle args = getArguments();
        String description = args != null ? args.getString("desc") : null;

        // replace rewrites every occurrence of the inline 12px size, not only the first.
        if (description != null && description.contains("font-size:12px")) {
            description = description.replace("font-size:12px", "font-size:14px");
        }

        String title = args != null ? args.getString("title") : null;


        WebSettings webSettings = binding.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // PDF links are handed to an external viewer through ACTION_VIEW with the application/pdf
        // type, and returning true stops the WebView loading them itself. The match is a plain
        // substring test, so ".pdf" anywhere in the URL counts while a mixed case such as ".Pdf"
        // does not. Any exception, for example when startActivity finds no handler, falls through
        // to the default handling.
        binding.webView.setWebViewClient(new BaseWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (TextUtils.isEmpty(url)) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    if (url.contains(".pdf") || url.contains(".PDF")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(url), "application/pdf");
                        requireActivity().startActivity(intent);
                        return true;
                    }
                } catch (Exception ex) {
                    // Ignore
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        binding.webView.setBackgroundColor(Utils.getColorCompat(view.getResources(), R.color.synclistItemDetailWebviewBgColor, null));
        try {
            // The HTML is base64-encoded so that characters such as '#' or '%' are not read as URL
            // syntax by loadData. getBytes uses the platform default charset, and a failure is
            // only logged, which leaves the WebView empty.
            binding.webView.loadData(Base64.encodeToString(Utils.wrapHtml(description).getBytes(), Base64.DEFAULT), "text/html", "base64");
        } catch (Exception e) {
            AnalyticsLogger.getInstance().logException(e);
        }

        Utils.applyWebViewSettings(binding.webView);
        binding.titleText.setText(title);

        // Short descriptions take half of the screen, long ones take the full height
        if (description != null) {
            if (description.length() < 500) {
                // Example: with a screen height of 2000 px and density 3, a description under 500
                // characters gets 2000 / 2 - 72 = 928 px, and a longer one gets 2000 - 72 = 1928
                // px.
                maxHeight = (int) (Utils.getScreenHeight() / 2 - 24 * getResources().getDisplayMetrics().density);
            } else {
                maxHeight = (int) (Utils.getScreenHeight() - 24 * getResources().getDisplayMetrics().density);
            }
        }

        // Each frame sets the height to maxHeight times the interpolated time, so with maxHeight
        // 928 the container is 464 px tall halfway through. willChangeBounds returning true tells
        // the framework that the animation changes layout.
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                binding.contentContainer.setVisibility(View.VISIBLE);
                binding.contentContainer.getLayoutParams().height = (int) (maxHeight * interpolatedTime);
                binding.contentContainer.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(300);
        binding.contentContainer.startAnimation(a);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300);
        // setAnimation attaches the fade to the overlay without starting it explicitly, so it runs
        // when the overlay is next drawn.
        binding.dismissOverlay.setAnimation(alphaAnimation);

        binding.cancelButton.setOnClickListener(this::onCancelClick);
        binding.dismissOverlay.setOnClickListener(this::onDismissClick);
        // The container's own listener takes taps on the content, so they do not reach the
        // overlay's dismiss handler.
        binding.contentContainer.setOnClickListener(this::onBackgroundClick);
    }

    @Override
    public boolean onBackPressed() {
        // Ignore presses that come too soon after the last one
        if (SystemClock.elapsedRealtime() - lastClickTime < minClickIntervalMs) return true;
        // The timestamp is updated only for accepted presses. Both branches return true, so the
        // host never treats a back press as unhandled.
        lastClickTime = SystemClock.elapsedRealtime();
        Animation animSlideDown = AnimationUtils.loadAnimation(getSafeContext(), R.anim.slide_out_down);
        animSlideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismissal waits for the slide-out to end so that the animation is visible, then
                // tells listeners to restore the app bar elevation.
                dismiss();
                MainApp.getInstance().getEventDispatcher().post("app_bar_elevation", true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        Animation overlayFadeOutAnim = AnimationUtils.loadAnimation(getSafeContext(), R.anim.fadeout);
        binding.dismissOverlay.startAnimation(overlayFadeOutAnim);
        binding.contentContainer.startAnimation(animSlideDown);
        return true;
    }
    private void onCancelClick(View view){
        dismissAnimated();
    }

    private void onDismissClick(View view){
        dismissAnimated();
    }

    /**
     * A public way to close the dialog that goes through the same debounce and animation as a back
     * press.
     */
    public void dismissAnimated() {
        onBackPressed();
    }

    private void onBackgroundClick(View view){
       onContentClick();
    }

    public void onContentClick(){

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding along with the view, so code that uses the binding must not run
        // after this.
        binding = null;
    }
}
