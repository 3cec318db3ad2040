/*
 * Common abstract parent for the bookmark screens' fragments, adding nothing to BaseFragment.
 */
package com.cynerix.modules.bookmark;

import com.cynerix.modules.basecomponent.BaseFragment;

public abstract class BookmarkBaseFragment extends BaseFragment {

    public BookmarkBaseFragment() {
        // Required empty public constructor
    }
}
