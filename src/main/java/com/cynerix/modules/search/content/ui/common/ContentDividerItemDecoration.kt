package com.cynerix.modules.search.content.ui.common

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration

/** The divider between the rows of the search lists; [orientation] 0 is horizontal rows' dividers, as RecyclerView's. */
class ContentDividerItemDecoration(context: Context, orientation: Int) :
    DividerItemDecoration(context, if (orientation == 0) VERTICAL else orientation)
