/*
 * Shows a modal prompt asking the user to update the app, drawn with Compose inside a
 * DialogFragment. The companion object hands out one shared instance, built on first request with
 * the home flag stored in its arguments, and forgets it when the fragment is destroyed. onCreate
 * reads the flag back and sets the style, onCreateView hosts DialogContent in a ComposeView, and
 * onStart sizes the window and turns off cancelling. The close icon and the update button both
 * notify the host activity, reset the app-wide showing flag and dismiss.
 */
package com.cynerix.modules.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.DialogFragment
import com.cynerix.app.AppConfig
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.modules.home.HomeActivity
import com.cynerix.utils.Utils
import com.cynerix.utils.appFontFamily

class AppFeatureUpdateDialog : DialogFragment() {

    companion object {
        /**
         * Volatile makes a write done inside the synchronized block visible to threads that read
         * instance outside it, on the first null check.
         */
        @Volatile
        private var instance: AppFeatureUpdateDialog? = null

        /**
         * Double-checked locking means only the first call builds a fragment. Later calls return
         * that same object until clearInstance runs, and their argument is ignored. For example,
         * newInstance(true) followed by newInstance(false) returns the first dialog with its flag
         * still true.
         */
        fun newInstance(isHomeFragment: Boolean): AppFeatureUpdateDialog =
            instance ?: synchronized(this) {
                instance ?: AppFeatureUpdateDialog().also {
                    it.arguments = Bundle().apply {
                        putBoolean("IS_HOME_FRAGMENT", isHomeFragment)
                    }
                    instance = it
                }
            }

        /**
         * Called from onDestroy, so the next newInstance call builds a fresh fragment instead of
         * returning one that has been destroyed.
         */
        fun clearInstance() {
            instance = null
        }
    }

    /**
     * Filled from the arguments in onCreate, and stays false when the key is absent.
     */
    private var isHomeFragment: Boolean = false

    @Composable
    fun DialogContent() {
        val color_whiteBlack = colorResource(R.color.whiteBlack)
        Surface(
            modifier = Modifier
                .fillMaxWidth(),
            shape = RoundedCornerShape(4),
            color = color_whiteBlack
        ) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 6.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The double-bang throws a NullPointerException during composition if the
                    // config returns a null title. The message and note texts below do the same.
                    val title = AppConfig.getInstance().getFeatureUpdateTitle()!!
                    androidx.compose.material.Text(
                        text = title,
                        modifier = Modifier
                            .padding(
                                start = 16.dp,
                                top = 10.dp,
                                bottom = 12.dp
                            ),
                        style = TextStyle(
                            color = colorResource(R.color.feature_rating_title),
                            fontSize = 16.sp,
                            fontWeight = FontWeight(700),
                            fontFamily = appFontFamily,
                            lineHeight = 24.sp
                        )
                    )
                    androidx.compose.foundation.Image(
                        painter = painterResource(id = R.drawable.ic_close),
                        contentDescription = null,
                        modifier = Modifier
                            .clickable {
                                // A HomeActivity host gets onFeatureUpdateDialogClosed(false,
                                // true), and any other host gets onBackPressed. If the fragment is
                                // detached, activity is null and this step is skipped, but the
                                // flag reset and the dismissal still run.
                                activity?.let { activityRef ->
                                    if (activityRef is HomeActivity)
                                        activityRef.onFeatureUpdateDialogClosed(false, true)
                                    else
                                        activityRef.onBackPressed()
                                }
                                MainApp.getInstance().setFeatureUpdateDialogShowing(false)
                                // Unlike dismiss, dismissAllowingStateLoss does not throw when the
                                // host has already saved its state.
                                dismissAllowingStateLoss()
                            }
                            .padding(
                                start = 16.dp,
                                top = 10.dp,
                                end = 12.dp,
                                bottom = 12.dp
                            )
                            .size(24.dp)
                    )
                }
                Divider(
                    color = colorResource(R.color.content_filter_divider),
                    thickness = 0.5.dp
                )
                androidx.compose.material.Text(
                    text = AppConfig.getInstance().getFeatureUpdateMessage()!!,
                    modifier = Modifier
                        .padding(start = 16.dp, top = 12.dp, end = 16.dp),
                    style = TextStyle(
                        color = colorResource(R.color.pdp_free_content_text_color),
                        fontSize = 14.sp,
                        fontWeight = FontWeight(400),
                        fontFamily = appFontFamily,
                        lineHeight = 20.sp
                    )
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 8.dp, end = 16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    androidx.compose.foundation.Image(
                        painter = painterResource(id = R.drawable.ic_error_grey),
                        contentDescription = null,
                        modifier = Modifier
                            .size(14.dp)
                    )
                    androidx.compose.material.Text(
                        text = AppConfig.getInstance().getFeatureUpdateNote()!!,
                        modifier = Modifier.padding(start = 4.dp),
                        style = TextStyle(
                            color = colorResource(R.color.feature_rating_note),
                            fontSize = 12.sp,
                            fontWeight = FontWeight(400),
                            fontFamily = appFontFamily,
                            lineHeight = 16.sp
                        )
                    )
                }
                // Because padding comes before clickable, the 16dp margin around the button does
                // not respond to taps. The clip comes after clickable, so it rounds the Surface
                // content to 8dp but not the click indication.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp)
                        .clickable {
                            // The update intent is launched first. Then the same close sequence as
                            // the close icon runs: notify the activity, clear the flag and
                            // dismiss.
                            startActivity(Utils.getAppUpdateIntent(requireContext()))
                            activity?.let { activityRef ->
                                if (activityRef is HomeActivity)
                                    activityRef.onFeatureUpdateDialogClosed(false, true)
                                else
                                    activityRef.onBackPressed()
                            }
                            MainApp.getInstance().setFeatureUpdateDialogShowing(false)
                            dismissAllowingStateLoss()
                        }
                        .clip(RoundedCornerShape(8.dp)),
                    color = colorResource(R.color.pdp_validity_color),
                    content = {
                        Text(
                            text = stringResource(R.string.update),
                            modifier = Modifier.padding(12.dp)
                        )
                    }
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_TITLE removes the dialog's title bar, and the custom theme supplies the window
        // styling.
        setStyle(DialogFragment.STYLE_NO_TITLE, com.cynerix.app.R.style.FeatureUpdateDialogTheme)
        // The containsKey check keeps the default false when the key was never put. The elvis
        // fallback covers arguments being null on the second read.
        if (arguments?.containsKey("IS_HOME_FRAGMENT") == true) {
            isHomeFragment = arguments?.getBoolean("IS_HOME_FRAGMENT") ?: false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A new ComposeView is created each time the view is created. DialogContent reads the
        // config text every time it composes.
        return ComposeView(requireContext()).apply {
            setContent {
                DialogContent()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the shared reference here means newInstance never hands back a fragment whose
        // lifecycle has ended.
        clearInstance()
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart, so it can be sized here. The width is 90 percent of
        // the screen width, truncated, so 1080 px gives 972 px, and the height wraps the content.
        val width = (resources.displayMetrics.widthPixels * 0.9).toInt()
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        // With cancelling off, Back and taps outside the dialog do not close it. Only the close
        // icon and the update button dismiss it.
        dialog?.setCancelable(false)
    }
}
