/*
 * Shows a full-screen message screen whose text comes from the app_cannot_be_installed string
 * resource, with no actions of its own.
 */
package com.cynerix.modules.home

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.cynerix.app.R
import com.cynerix.app.databinding.AppNotSupportedBinding

class AppNotSupportedActivity : AppCompatActivity() {
    private var binding: AppNotSupportedBinding? = null
    /**
     * Non-null accessor over binding, usable only after onCreate has inflated it.
     */
    private val getBinding get() = binding!!
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AppNotSupportedBinding.inflate(layoutInflater)
        setContentView(getBinding.root)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        getBinding.messageText.text = getString(R.string.app_cannot_be_installed)
    }
}
