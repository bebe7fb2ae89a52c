/*
 * Launches MainActivity with no permissions granted and checks that navigation starts on the
 * permissions screen, with its camera permission button shown.
 */
package com.evtetix.solarsnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Looper;

import androidx.navigation.Navigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsOnThePermissionScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main looper's pending work, so the navigation graph has set its start
        // destination before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.permissions_fragment,
                Navigation.findNavController(activity, R.id.fragment_container).getCurrentDestination().getId());
        assertNotNull(activity.findViewById(R.id.camera_permission_button));
    }
}
