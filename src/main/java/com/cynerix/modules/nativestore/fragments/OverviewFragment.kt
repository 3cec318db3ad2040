/*
 * Shows a product description inside a WebView by inserting the text into an HTML template bundled
 * as an asset, then loading the page as base64 data. newInstance stores the text under
 * "WEB_VIEW_TEXT", and initViews reads it back from the arguments. initViews then picks the day or
 * night template, fills it in, sets a client that sends PDF links to another app, and adds the
 * WebView to the container. If any step of building the WebView throws, a plain text message takes
 * its place and the exception is logged.
 */
package com.cynerix.modules.nativestore.fragments

import android.content.Intent
import android.content.res.AssetManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatTextView
import binding.PdpOverviewFragmentBinding
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.app.R
import com.cynerix.modules.basecomponent.BaseFragment2
import com.cynerix.utils.Utils
import com.cynerix.widget.BaseWebViewClient
import java.io.IOException
import java.io.InputStream

class OverviewFragment : BaseFragment2() {
    /**
     * Set from the arguments in initViews; it stays null when there are no arguments or the key is
     * missing.
     */
    private var webViewText: String? = null
    override val layoutResId: Int
        get() = R.layout.pdp_overview_fragment

    override fun initViews(view: View?, savedInstanceState: Bundle?) {


        // When view is null, binding is null and nothing is added to the screen.
        val binding = view?.let {
            PdpOverviewFragmentBinding.bind(it)
        }

        binding?.let { binding ->

            try {
                // The WebView is built inside the try, so any exception while setting it up goes
                // to the catch below, which shows a text message instead.
                val webView = WebView(requireContext())
                webView.overScrollMode = View.OVER_SCROLL_NEVER
                if (arguments != null) {
                    webViewText = arguments?.getString("WEB_VIEW_TEXT")
                }
                // Only the exact text "font-size:12px" matches, and every match becomes 14px; a
                // variant such as "font-size: 12px" is left unchanged.
                if (webViewText != null && webViewText!!.contains("font-size:12px")) {
                    webViewText = webViewText?.replace("font-size:12px", "font-size:14px")
                }

                val webSettings = webView.settings
                webSettings.javaScriptEnabled = true
                webSettings.allowContentAccess = true
                webSettings.allowFileAccess = true
                webSettings.cacheMode = WebSettings.LOAD_DEFAULT
                // Stays empty if the asset can't be read; the placeholder step is then skipped and
                // an empty page is loaded.
                var webViewHtml = ""
                val assetManager: AssetManager = requireContext().assets
                try {
                    val ims: InputStream
                    // Only MODE_NIGHT_YES selects the night template; follow-system and
                    // unspecified modes get the day template.
                    if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                        ims =
                            assetManager.open("web_view_bullet_index_night.html")
                    } else {
                        ims = assetManager.open("web_view_bullet_index.html")
                    }

                    val buffer = ByteArray(ims.available())
                    ims.read(buffer)
                    ims.close()
                    // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
                    webViewHtml = String(buffer)
                } catch (ex: IOException) {
                    ex.printStackTrace()
                }

                // Insert the description into the HTML template
                if (webViewHtml.isNotEmpty()) {
                    // Every "##REPLACE##" in the template gets the description; a null description
                    // puts in an empty string.
                    webViewHtml =
                        webViewHtml.replace("##REPLACE##", webViewText ?: "")
                }

                webView.webViewClient = object : BaseWebViewClient() {


                    // Returning true stops the WebView from loading the URL itself. A URL
                    // containing ".pdf" or ".PDF" anywhere, including its query, opens in an
                    // external viewer; mixed case such as ".Pdf" doesn't match. Other URLs, and
                    // any exception from startActivity such as ActivityNotFoundException, go to
                    // the base client.
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        try {

                            if (TextUtils.isEmpty(url)) {
                                return super.shouldOverrideUrlLoading(view, url)
                            } else if (url.contains(".pdf") || url.contains(".PDF")) {
                                val intent =
                                    Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "application/pdf")
                                requireActivity().startActivity(intent)
                                return true
                            }
                        } catch (ignored: Exception) {
                        }

                        return super.shouldOverrideUrlLoading(view, url)
                    }
                }
                // view can't be null here, because binding was only created from a non-null view.
                webView.setBackgroundColor(Utils.getColorCompat(view!!.resources, R.color.pdp_bg_color, null))
                Utils.setupWebView(webView)
                // The HTML is base64-encoded and loaded with the "base64" encoding, so characters
                // such as '#' or '%' in the page are not read as URL syntax.
                val encodedHtml =
                    Base64.encodeToString(Utils.appendWhiteColorInNightModeForNS(webViewHtml).toByteArray(), Base64.DEFAULT)
                webView.loadData(encodedHtml, "text/html", "base64")

                // The WebView is attached only after every earlier step succeeds; if one throws,
                // only the fallback text view is added.
                binding.webViewContainer.addView(webView)
            } catch (ex: Exception) {

                val textView = AppCompatTextView(requireContext())
                textView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                val text = "   " + resources.getString(R.string.web_view_not_supported) + ", " +
                        resources.getString(R.string.please_open_on_website)
                textView.text = text

                binding.webViewContainer.addView(textView)
                // Logged after the fallback text is shown, so the user sees a message even if
                // logging does nothing.
                AnalyticsLogger.getInstance().logException(ex)
            }

        }

    }

    companion object {

        /**
         * Builds the only "WEB_VIEW_TEXT" argument that initViews reads; a null textDesc is stored
         * as-is and leads to an empty substitution.
         */
        fun newInstance(textDesc: String?): OverviewFragment {
            val bf = OverviewFragment()
            val args = Bundle()
            args.putString("WEB_VIEW_TEXT", textDesc)
            bf.arguments = args
            return bf
        }

    }
}
