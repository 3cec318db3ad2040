/*
 * Hosts a FlutterMyContentFragment in the flutterFragment container, inflating a view binding on
 * each create and clearing it on destroy.
 */
package com.cynerix.modules.flutterVideoConsumption

import android.os.Bundle
import com.cynerix.app.R
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.flutter_embed.FlutterMyContentFragment
import com.cynerix.app.databinding.FlutterNavigationBinding

class FlutterNavigationActivity : BaseActivity() {

    private var contentFragment: FlutterMyContentFragment? = null
    private var binding: FlutterNavigationBinding? = null

    /**
     * Throws if called before onCreate inflates the binding or after onDestroy clears it.
     */
    private fun getBinding() = binding!!

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        binding = FlutterNavigationBinding.inflate(layoutInflater)
        // A fragment is added only on first creation; after recreation the fragment manager
        // restores the old one, so it is looked up instead of duplicated.
        if (savedInstanceState == null) {
            val fragment = FlutterMyContentFragment()
            contentFragment = fragment
            supportFragmentManager.beginTransaction()
                .add(R.id.flutterFragment, fragment)
                .commit()
        } else {
            contentFragment = supportFragmentManager.findFragmentById(R.id.flutterFragment) as? FlutterMyContentFragment
        }
        setContentView(getBinding().root)
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    companion object
}
