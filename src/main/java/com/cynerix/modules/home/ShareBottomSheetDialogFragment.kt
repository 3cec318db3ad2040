/*
 * Shows a bottom sheet of share targets and sends a caption, text and optional image to a chosen
 * app, to the clipboard or into a topic's comments as a local post. In onCreateView the sheet
 * registers itself on DeepLinkBuilder as a ShareContentListener. setShareDetails fills the
 * analytics fields and setShareContent fills the payload, and the button handlers read both later.
 * Which buttons appear depends on which target packages are installed, on the companion's
 * sharedTopic and on the refer flag. When none appear, setShareContent skips the sheet and opens
 * the system chooser instead.
 */
package com.cynerix.modules.home

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.deeplink.DeepLinkBuilder
import com.cynerix.deeplink.ShareContentListener
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.timeline.model.PostData
import com.cynerix.modules.timeline.model.TopicData
import com.cynerix.modules.timeline.utils.TimeLineUtils
import com.cynerix.utils.ToastType
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.Utils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cynerix.app.databinding.ShareBottomSheetBinding
import com.cynerix.analytics.Analytics
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * In refer mode the title and text size change, the copy button and one more image-sharing target
 * are shown, and the options layout is made visible.
 */
class ShareBottomSheetDialogFragment(private val isReferSheet:Boolean = false) : BottomSheetDialogFragment(),ShareContentListener {
    companion object{
        /**
         * Lives in the companion, so every instance sees the same topic. While it is non-null the
         * comments option is shown, and postToComments clears it after use.
         */
        var sharedTopic :TopicData?=null
    }
    private var binding: ShareBottomSheetBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because binding is null outside
     * that window.
     */
    private val getBinding get() = binding!!
    private var shareText: String? = null
    private var shareBitmap: Bitmap? = null
    private var shareImageUri:Uri ?= null
    private var contentType: String? = null
    private var title: String? = null
    private var contentLink: String? = null
    private var source: String? = null
    private var destination: String? = null
    private var packageStatus: String? = null
    private var paidStatus: String? = null
    private var referrer: String? = null
    /**
     * Starts as an empty string rather than null, so only a null caption passed to setShareContent
     * makes shareToPackage return early.
     */
    private var shareCaption :String? = ""

    /**
     * Joins caption and text with a newline, the same layout the share intents use for EXTRA_TEXT.
     */
    private fun copyToClipboard(context: Context) {
        val sharedContent = "$shareCaption\n$shareText"
        val clipboard: ClipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Copied Text", sharedContent)
        clipboard.setPrimaryClip(clip)
    }

    /**
     * Sends the current payload to one app by fixing the intent's package. If the package has no
     * matching activity, the error is shown as a toast and logged instead of being thrown.
     */
    private fun shareToPackage(packageName: String) {
        try {
            if(shareCaption == null) return
            val intent = Intent(Intent.ACTION_SEND)
            // The image source is chosen in order: the stored Uri first, then the bitmap converted
            // through Utils.getImageUri, and plain text only when neither is set. If both a Uri
            // and a bitmap are set, the Uri wins.
            if(shareImageUri != null) {
                intent.type = "image/png"
                intent.putExtra(Intent.EXTRA_STREAM,shareImageUri)
            }else if (shareBitmap!=null) {
                val shareURI = Utils.getImageUri(activity,shareBitmap)
                intent.type = "image/png"
                intent.putExtra(Intent.EXTRA_STREAM, shareURI)
            } else {
                intent.type = "text/plain"
            }
            intent.setPackage(packageName)
            intent.putExtra(Intent.EXTRA_TEXT, "$shareCaption\n$shareText")
            // The flags are needed because the share opens as a new task. CLEAR_TASK clears any
            // existing task of the target app before it starts.
            intent.flags  = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity?.startActivity(intent)


        } catch (e: ActivityNotFoundException) {
            ToastHelper.show(context, "App not installed", ToastType.ERROR)
            e.printStackTrace()
            AnalyticsLogger.getInstance().logException(e)
        }
    }

    /**
     * Adds the share to the topic as a single offline comment and opens the comment screen on it.
     * It does nothing when no topic is set.
     */
    private fun postToComments(){
        sharedTopic?.let {
            // Creates and attaches the posts list if the topic has none, then empties it, so the
            // comment screen opens with only the new local post.
            val postDataModel = it.posts ?: ArrayList<PostData>().also {posts ->
                it.posts = posts
            }
            postDataModel.clear()
            val offline = PostData(
                "-10005",
                it.id,
                MainApp.getInstance().getUserId(),
                MainApp.getInstance().getUserName(),
                ((shareCaption?.split(" and ")?.get(0)?:"") + " Can you?"),
                System.currentTimeMillis() / 1000,
                true,
                MainApp.getInstance().getUserImage()
            )
            offline.isOffline = true
            // The avatar uses the bitmap if there is one. Otherwise it decodes the stored Uri, or
            // it stays null when neither exists.
            offline.avatarBitmap = shareBitmap ?: shareImageUri?.let {
                // ImageDecoder exists only from API 28. Older devices use the MediaStore bitmap
                // loader.
                if (Build.VERSION.SDK_INT >= 28) {
                    ImageDecoder.decodeBitmap(
                        ImageDecoder.createSource(
                            requireContext().contentResolver,
                            it
                        )
                    )
                } else {
                    MediaStore.Images.Media.getBitmap(requireContext().contentResolver, it)
                }
            }
            postDataModel.add(offline)
            TimeLineUtils.openCommentFragment(it.id, shareCaption, "TS",
                activity as BaseActivity?, sharedTopic, null, true, false, 3, null)
        }
        // Cleared whether or not a topic was posted, so later sheets hide the comments option
        // until a new topic is set.
        sharedTopic = null
    }

    /**
     * Stores the analytics fields that each button passes to Analytics.logShareEvent. sharedOn is
     * accepted but not stored.
     */
    override fun setShareDetails(
       contentType: String,
       title:String,
       contentLink:String,
       source:String,
       destination:String,
       packageStatus:String,
       sharedOn:String,
       paidStatus:String,
       referrer:String) {
        this.contentType = contentType
        this.title = title
        this.contentLink = contentLink
        this.source = source
        this.destination = destination
        this.packageStatus = packageStatus
        this.paidStatus = paidStatus
        this.referrer = referrer
    }
    /**
     * Dismisses only while the sheet is attached and showing. It allows state loss, so a click
     * after the activity has saved its state does not throw.
     */
    override fun dismiss() {
        if(activity != null && this.isVisible){
            dismissAllowingStateLoss()
        }
    }
    /**
     * Treats the app as installed exactly when getPackageInfo succeeds. A NameNotFoundException
     * means the app is absent.
     */
    fun isAppInstalled(packageName: String,context: Context):Boolean{
        return try {
            context.packageManager.getPackageInfo(packageName,0)
            true
        }catch (e:PackageManager.NameNotFoundException){
            false
        }
    }

    /**
     * Stores the payload first, so button clicks can still use it when the view does not exist
     * yet.
     */
    override fun setShareContent(text: String?, caption: String?, bitmap: Bitmap?, imageUri: Uri?) {
        shareText = text
        shareCaption = caption
        shareBitmap = bitmap
        shareImageUri = imageUri
        // Without a view there is no way to tell whether any target is shown, so the chooser
        // fallback is skipped.
        binding ?: return
        // No share target is shown: open the system chooser and close the sheet shortly after
        if(getBinding.shareOptionsLayout.visibility == View.GONE){
            val intent = Intent(Intent.ACTION_SEND)
            if(shareImageUri != null) {
                intent.type = "image/png"
                intent.putExtra(Intent.EXTRA_STREAM,shareImageUri)
            }else if (shareBitmap!=null) {
                val shareURI = Utils.getImageUri(activity,shareBitmap)
                intent.type = "image/png"
                intent.putExtra(Intent.EXTRA_STREAM, shareURI)
            } else {
                intent.type = "text/plain"
            }
            intent.putExtra(Intent.EXTRA_TEXT, "$shareCaption\n$shareText")
            intent.flags  = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(Intent.createChooser(intent,"test"))
            // Dismisses about 1000 ms after the chooser starts, and only if the fragment is still
            // attached to an activity.
            lifecycleScope.launch {
                delay(1000)
                activity?.let {
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Builds the sheet, registers it as the share listener, reveals each target that applies and
     * wires the click handlers.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ShareBottomSheetBinding.inflate(inflater, container, false)
        var view: View? = getBinding.root
        // Registering here means share content can only reach this sheet after its view is
        // created. That is why setShareContent can check the layout's visibility.
        DeepLinkBuilder.shareListener = this
        getBinding.apply {
            // Each installed target makes both the shared options layout and its own button
            // visible. The layout therefore shows if at least one target qualifies.
            if (isAppInstalled("org.telegram.messenger", requireContext())) {
                shareOptionsLayout.visibility = View.VISIBLE
                telegramButton.visibility = View.VISIBLE
            }
            if (isAppInstalled("com.whatsapp", requireContext())) {
                shareOptionsLayout.visibility = View.VISIBLE
                whatsappButton.visibility = View.VISIBLE
            }
            if (isAppInstalled("com.facebook.katana", requireContext())) {
                shareOptionsLayout.visibility = View.VISIBLE
                facebookButton.visibility = View.VISIBLE
            }
            if (isAppInstalled("com.twitter.android", requireContext())) {
                shareOptionsLayout.visibility = View.VISIBLE
                twitterButton.visibility = View.VISIBLE
            }
            // A pending topic adds the comments option. Otherwise, the refer flag alone is enough
            // to show the layout.
            if (sharedTopic != null) {
                shareOptionsLayout.visibility = View.VISIBLE
                commentsButton.visibility = View.VISIBLE
            } else if (isReferSheet) {
                shareOptionsLayout.visibility = View.VISIBLE
            }
            closeButton.setOnClickListener {
                dismiss()
            }
            // Each handler dismisses first, logs the share with its destination label, then
            // performs the share using the stored payload and details.
            telegramButton.setOnClickListener {
                dismiss()
                Analytics.logShareEvent(
                    contentType, title, contentLink,
                    source, destination, packageStatus, "Telegram", paidStatus, referrer
                )
                shareToPackage("org.telegram.messenger")
            }
            whatsappButton.setOnClickListener {
                dismiss()
                Analytics.logShareEvent(
                    contentType, title, contentLink,
                    source, destination, packageStatus, "Whatsapp", paidStatus, referrer
                )
                shareToPackage("com.whatsapp")
            }
            // This handler shares before logging, unlike the others, so the event is logged after
            // the share activity starts.
            facebookButton.setOnClickListener {
                dismiss()
                shareToPackage("com.facebook.katana")
                Analytics.logShareEvent(
                    contentType, title, contentLink,
                    source, destination, packageStatus, "Facebook", paidStatus, referrer
                )
            }
            twitterButton.setOnClickListener {
                dismiss()
                Analytics.logShareEvent(
                    contentType, title, contentLink,
                    source, destination, packageStatus, "Twitter", paidStatus, referrer
                )
                shareToPackage("com.twitter.android")
            }
            commentsButton.setOnClickListener {
                dismiss()
                Analytics.logShareEvent(
                    contentType, title, contentLink,
                    source, destination, packageStatus, "Post in Comments", paidStatus, referrer
                )
                postToComments()
            }
            copyButton.setOnClickListener {
                dismiss()
                Analytics.logShareEvent(
                    contentType, title, contentLink,
                    source, destination, packageStatus, "Copy to clipboard", paidStatus, referrer
                )
                copyToClipboard(requireContext())
            }
            instagramButton.setOnClickListener {
                dismiss()
                Analytics.logShareEvent(
                    contentType, title, contentLink,
                    source, destination, packageStatus, "Instagram", paidStatus, referrer
                )
                shareToPackage("com.instagram.android")
            }
            // The copy button is forced visible in refer mode. The extra image-sharing target
            // still appears only when its package is installed.
            if(isReferSheet){
                titleText.text = Utils.getString(R.string.refer_via)
                titleText.textSize = 20.0F
                if(isAppInstalled("com.instagram.android",requireContext())){
                    instagramButton.visibility = View.VISIBLE
                }
                copyButton.visibility = View.VISIBLE
            }
        }
        // The layout is still GONE only when no target, topic or refer flag revealed it. In that
        // case setShareContent opens the chooser instead of showing the sheet.
        if(getBinding.shareOptionsLayout.visibility == View.GONE){
            view = this@ShareBottomSheetDialogFragment.view?.rootView
        }
        return view
    }
    /**
     * Nulling binding makes setShareContent return early after the view is gone, instead of
     * touching a destroyed layout.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
