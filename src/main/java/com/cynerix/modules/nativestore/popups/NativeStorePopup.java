package com.cynerix.modules.nativestore.popups;

import androidx.fragment.app.Fragment;

import com.cynerix.modules.basecomponent.BackPressHandler;

/**
 * A store popup shown over a screen; on back it closes itself when it is shown.
 */
public class NativeStorePopup extends Fragment implements BackPressHandler {

    @Override
    public boolean onBackPressed() {
        if (!isAdded() || !isVisible()) return false;
        getParentFragmentManager().beginTransaction().remove(this).commit();
        return true;
    }
}
