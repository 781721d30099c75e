/*
 * Launches the home activity under Robolectric and checks its two-page pager: the home list is
 * first and selected, and the camera page is second with its view already created.
 */
package com.miritix.camera.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.PagerAdapter;

import com.miritix.camera.android.TestApp;
import com.miritix.camera.android.main.ui.NewMainFragment;
import com.miritix.camera.android.shoot.fragment.ControlFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startShowsHomeAndCameraPages() throws Exception {
        HomeActivity home = TestApp.launch();
        PagerAdapter pages = home.mVpMain.getAdapter();
        assertEquals(2, pages.getCount());
        assertEquals(0, home.mVpMain.getCurrentItem());
        assertTrue(pages.instantiateItem(home.mVpMain, 0) instanceof NewMainFragment);
        // The cast throws unless page 1 is a ControlFragment, and a non-null view shows its
        // onCreateView ran during launch.
        ControlFragment camera = (ControlFragment) pages.instantiateItem(home.mVpMain, 1);
        assertNotNull(camera.getView());
    }
}
