package com.cynerix.feature.myContent.ui.core.fragment

// Maps every element to a single comma.
internal object AttachListenersComma : (String) -> CharSequence {
    /**
     * The input is ignored, so a join yields only commas.
     */
    override fun invoke(it: String): CharSequence = ","
}
