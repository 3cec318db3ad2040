package com.cynerix.modules.mycertificates

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.lifecycle.lifecycleScope
import com.cynerix.app.R
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.net.URL

/**
 * Shows a generated certificate: the PDF at "GETURL" is downloaded to the cache and its pages are
 * drawn one under another, under the title "INTENT_QUIZ_TITLE".
 */
class CertificatePdfActivity : BaseActivity() {

    private lateinit var pages: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("INTENT_QUIZ_TITLE")
        pages = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        setContentView(ScrollView(this).apply { addView(pages) })
        val url = intent.getStringExtra("GETURL") ?: return finish()
        lifecycleScope.launch {
            val file = withContext(Dispatchers.IO) {
                try {
                    File(cacheDir, "certificate.pdf").apply { URL(url).openStream().use { input -> outputStream().use { input.copyTo(it) } } }
                } catch (e: Exception) {
                    null
                }
            }
            if (file == null) {
                ToastHelper.show(this@CertificatePdfActivity, R.string.something_went_wrong, ToastType.ERROR)
                return@launch
            }
            try {
                showPages(file)
            } catch (e: Exception) {
                ToastHelper.show(this@CertificatePdfActivity, R.string.something_went_wrong, ToastType.ERROR)
            }
        }
    }

    private fun showPages(file: File) {
        val fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        val pdf = try { PdfRenderer(fd) } catch (e: Exception) { fd.close(); throw e }
        pdf.use { renderer ->
            val width = resources.displayMetrics.widthPixels
            for (i in 0 until renderer.pageCount) {
                renderer.openPage(i).use { page ->
                    val height = width * page.height / maxOf(page.width, 1)
                    val bitmap = Bitmap.createBitmap(width, maxOf(height, 1), Bitmap.Config.ARGB_8888)
                    bitmap.eraseColor(Color.WHITE)
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    pages.addView(ImageView(this).apply { setImageBitmap(bitmap); adjustViewBounds = true })
                }
            }
        }
    }
}
