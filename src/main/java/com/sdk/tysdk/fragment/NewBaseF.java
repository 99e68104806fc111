/*
 * Base for the SDK's fragments. show toasts a message only while attached to an activity. A
 * configuration change reaches onScreenOrientationChange with true for landscape; that method does
 * nothing unless a subclass overrides it.
 */
package com.sdk.tysdk.fragment;

import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.widget.Toast;

public class NewBaseF extends Fragment {

    public void show(String msg) {
        if (getActivity() != null)
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onScreenOrientationChange(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    void onScreenOrientationChange(boolean isLandscape) {
    }
}
