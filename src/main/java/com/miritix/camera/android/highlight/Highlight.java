package com.miritix.camera.android.highlight;

import android.support.v4.app.Fragment;

import com.miritix.camera.android.highlight.core.GuideBuilder;

/**
 * Entry point of the new-user guide: an overlay over the fragment's activity.
 */
public class Highlight {

    public static GuideBuilder with(Fragment fragment) {
        return new GuideBuilder(fragment.getActivity());
    }
}
