/*
 * Checks that aspectRatio picks the nearer of 4:3 and 16:9 in either orientation: 1000×1500 is
 * 1.5, which is 0.17 from 1.333 but 0.28 from 1.778. Also checks that 4.25 mm on a 6.17×4.55 mm
 * sensor (diagonal 7.67) matches 4.25 × 43.27 / 7.67 ≈ 24.
 */
package com.evtetix.solarsnap;

import static org.junit.Assert.assertEquals;

import android.util.SizeF;

import androidx.camera.core.AspectRatio;

import com.evtetix.solarsnap.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Test
    public void aspectRatioPicksTheNearerOfFourThreeAndSixteenNine() {
        assertEquals(AspectRatio.RATIO_4_3, Utils.Companion.aspectRatio(640, 480));
        assertEquals(AspectRatio.RATIO_16_9, Utils.Companion.aspectRatio(1080, 1920));
        assertEquals(AspectRatio.RATIO_4_3, Utils.Companion.aspectRatio(1000, 1500));
    }

    @Test
    public void focalLengthIsScaledByTheSensorDiagonal() {
        assertEquals(24, Utils.Companion.focalLengthTo35mm(4.25f, new SizeF(6.17f, 4.55f)));
    }
}
