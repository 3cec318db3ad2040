package com.cynerix.utils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cynerix.app.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Explains a course card's live-test badge. */
class InfoBottomSheet : BottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply {
            setPadding(48, 48, 48, 48)
            setText(R.string.full_length_live_test_tool_tip)
        }
}
