/*
 * Presents share buttons only for the target apps installed on the device and sends the share text
 * and image straight to the app the user taps. onCreateView checks each package, reveals the
 * matching buttons and registers this instance with DeepLinkBuilder. setShareDetails stores
 * analytics fields and setShareContent stores the text and image, and both are expected before a
 * tap. A tap dismisses the sheet, logs the share and sends ACTION_SEND to that package. When no
 * option is visible, setShareContent opens the system chooser itself and closes the sheet a second
 * later.
 */
package com.cynerix.modules.home

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.deeplink.DeepLinkBuilder
import com.cynerix.deeplink.ShareContentListener
import com.cynerix.modules.timeline.model.TopicData
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.cynerix.app.databinding.ShareBottomSheetReferAndEarnBinding
import coil.load
import com.cynerix.analytics.Analytics

/**
 * Bottom sheet that shows a share button for each installed target app. Share text and image
 * arrive through setShareContent once this fragment is registered as DeepLinkBuilder's share
 * listener.
 */
class ShareBottomSheetReferAndEarnDialogFragment(
    private val imgUrl: String = "",
    private val packageTitle: String = "",
    private var shareTxt: Spannable? = null,
    private var deeplinkTxt: Uri? = null,
) : BottomSheetDialogFragment(), ShareContentListener {

    /**
     * setShareContent fills the share fields below. shareTitle starts non-null, so the null check
     * in shareToPackage passes until setShareContent stores a null there.
     */
    private var shareBody: String? = null
    private var shareTitle: String? = ""
    private var shareImage: Bitmap? = null
    private var shareImageUri: Uri? = null
    private var contentType: String? = null
    /**
     * setShareDetails fills these fields, and each button handler passes them unchanged to
     * Analytics.logShare.
     */
    private var contentTitle: String? = null
    private var contentLink: String? = null
    private var contentSource: String? = null
    private var contentDestination: String? = null
    private var packageStatus: String? = null
    private var paidStatus: String? = null
    private var referrer: String? = null
    companion object {
        private val visibilityGone: Int = View.GONE
        /**
         * Held in the companion object, so every instance shares it; when non-null, onCreateView
         * shows shareOptions even if no listed app is installed.
         */
        private var topicData: TopicData? = null
    }

    private var _binding: ShareBottomSheetReferAndEarnBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, and it throws when _binding is null,
     * which is why setDeeplinkUri and setShareContent test _binding first.
     */
    private val binding get() = _binding!!

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onTelegramClick(view: View) {
        dismiss()
        // The label "Telegram" is the sharedOn value; the other values come from setShareDetails.
        Analytics.logShare(contentType,
            contentTitle,
            contentLink,
            contentSource,
            contentDestination,
            packageStatus,
            "Telegram",
            paidStatus,
            referrer)
        shareToPackage("org.telegram.messenger")
    }

    private fun onWhatsappClick(view: View) {
        dismiss()
        Analytics.logShare(contentType,
            contentTitle,
            contentLink,
            contentSource,
            contentDestination,
            packageStatus,
            "Whatsapp",
            paidStatus,
            referrer)
        shareToPackage("com.whatsapp")
    }

    private fun onFacebookClick(view: View) {
        dismiss()
        shareToPackage("com.facebook.katana")
        Analytics.logShare(contentType,
            contentTitle,
            contentLink,
            contentSource,
            contentDestination,
            packageStatus,
            "Facebook",
            paidStatus,
            referrer)
    }

    private fun onTwitterClick(view: View) {
        dismiss()
        Analytics.logShare(contentType,
            contentTitle,
            contentLink,
            contentSource,
            contentDestination,
            packageStatus,
            "Twitter",
            paidStatus,
            referrer)
        shareToPackage("com.twitter.android")
    }

    /**
     * Builds an ACTION_SEND intent aimed at pkg from the stored share fields; a missing target app
     * is reported with a toast rather than a crash.
     */
    private fun shareToPackage(pkg: String) {
        try {
            // A null shareTitle ends the method here, so no intent is sent and nothing is shown.
            shareTitle = shareTitle ?: return

            val intent = Intent(Intent.ACTION_SEND)
            // A stored Uri takes priority; otherwise a Bitmap is turned into a Uri by
            // Utils.getImageUri; with neither, only text is shared as text/plain.
            if (shareImageUri != null) {
                intent.type = "image/png"
                intent.putExtra(Intent.EXTRA_STREAM, shareImageUri)
            } else if (shareImage != null) {
                val shareImageUri = Utils.getImageUri(activity, shareImage)
                intent.type = "image/png"
                intent.putExtra(Intent.EXTRA_STREAM, shareImageUri)
            } else {
                intent.type = "text/plain"
            }
            // Pinning the package skips the chooser, and if pkg is absent startActivity throws
            // ActivityNotFoundException, which the catch below handles.
            intent.setPackage(pkg)
            // For example, title "Join" and body "code 42" send "Join\ncode 42".
            intent.putExtra(Intent.EXTRA_TEXT, shareTitle + "\n" + shareBody)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

            // When the fragment is detached, activity is null and no intent is started.
            activity?.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastHelper.show(context, "App not installed", ToastType.ERROR)
            e.printStackTrace()
            AnalyticsLogger.getInstance().logException(e)
        }

    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which becomes false; any
     * other outcome counts as installed.
     */
    fun isPackageInstalled(packageName: String, context: Context): Boolean {
        var found = true
        try {
            context.packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            found = false
        }
        return found
    }

    override fun dismiss() {
        if (activity != null && isVisible) {
            dismissAllowingStateLoss()
        }
        super.dismiss()
    }


    /**
     * If called before the view exists, the Uri is kept and onCreateView displays it; afterwards
     * it updates deeplinkView right away.
     */
    fun setDeeplinkUri(uri: Uri?) {
        deeplinkTxt = uri
        if (_binding != null && _binding!!.deeplinkView != null && deeplinkTxt != null) {
            _binding!!.deeplinkView.text = deeplinkTxt.toString()
        }
    }

    /**
     * sharedOn is not stored, because each button handler supplies its own platform label when
     * logging.
     */
    override fun setShareDetails(
        contentType: String, title: String, contentLink: String, source: String,
        destination: String, packageStatus: String, sharedOn: String, paidStatus: String, referrer: String,
    ) {
        this.contentType = contentType
        contentTitle = title
        this.contentLink = contentLink
        contentSource = source
        contentDestination = destination
        this.packageStatus = packageStatus
        this.paidStatus = paidStatus
        this.referrer = referrer
    }

    /**
     * Stores the content for later taps; it acts immediately only once the view exists.
     */
    override fun setShareContent(stitle: String?, sbody: String?, simage: Bitmap?, simageuri: Uri?) {
        this.shareBody = stitle
        this.shareTitle = sbody


        shareImage = simage
        shareImageUri = simageuri

        // Before onCreateView, the content is only stored and no chooser opens.
        if (_binding == null) return

        // No share app is offered in the sheet, so fall back to the system chooser
        if (binding.shareOptions.visibility == visibilityGone) {
            // Built the same way as in shareToPackage but with no package, so the chooser lists
            // every app that accepts the type.
            val intent = Intent(Intent.ACTION_SEND)
            if (shareImageUri != null) {
                intent.type = "image/png"
                intent.putExtra(Intent.EXTRA_STREAM, shareImageUri)
            } else if (shareImage != null) {
                val shareImageUri = Utils.getImageUri(activity, shareImage)
                intent.type = "image/png"
                intent.putExtra(Intent.EXTRA_STREAM, shareImageUri)
            } else {
                intent.type = "text/plain"
            }
            intent.putExtra(Intent.EXTRA_TEXT, "$shareTitle\n$shareBody")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

            startActivity(Intent.createChooser(intent, "test"))

            // Runs in lifecycleScope, so it is cancelled if the fragment is destroyed first;
            // otherwise it closes the sheet after 1000 ms while an activity is still attached.
            lifecycleScope.launch {
                delay(1000)
                if (activity != null) {
                    dismissAllowingStateLoss()
                }
            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = ShareBottomSheetReferAndEarnBinding.inflate(inflater, container, false)
        val view = binding.root

        // Registers this instance so DeepLinkBuilder delivers content to setShareContent.
        DeepLinkBuilder.shareListener = this


        // Each installed app reveals its own button and the shared container; with none installed
        // and topicData null, shareOptions keeps its layout visibility.
        if (isPackageInstalled("org.telegram.messenger", requireContext())) {
            binding.shareOptions.visibility = View.VISIBLE
            binding.telegramButton.visibility = View.VISIBLE
        }
        if (isPackageInstalled("com.whatsapp", requireContext())) {
            binding.shareOptions.visibility = View.VISIBLE
            binding.whatsappButton.visibility = View.VISIBLE
        }
        if (isPackageInstalled("com.facebook.katana", requireContext())) {
            binding.shareOptions.visibility = View.VISIBLE
            binding.facebookButton.visibility = View.VISIBLE
        }
        if (isPackageInstalled("com.twitter.android", requireContext())) {
            binding.shareOptions.visibility = View.VISIBLE
            binding.twitterButton.visibility = View.VISIBLE
        }

        if (topicData != null) {
            binding.shareOptions.visibility = View.VISIBLE
        }

        binding.titleView.text = packageTitle
        binding.imageView.load(imgUrl)
        if (deeplinkTxt != null) {
            binding.deeplinkView.text = deeplinkTxt.toString()
        }

        if (shareTxt != null) {
            binding.shareTextView.text = shareTxt
        }

        // Listeners are attached to all buttons, but hidden buttons cannot be tapped.
        binding.cancelButton.setOnClickListener { onCancelClick(it) }
        binding.telegramButton.setOnClickListener { onTelegramClick(it) }
        binding.whatsappButton.setOnClickListener { onWhatsappClick(it) }
        binding.facebookButton.setOnClickListener { onFacebookClick(it) }
        binding.twitterButton.setOnClickListener { onTwitterClick(it) }

        return if (binding.shareOptions.visibility == visibilityGone) {
            this.view?.rootView
        } else view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view tree; later use of binding throws until
        // onCreateView runs again.
        _binding = null
    }
}
