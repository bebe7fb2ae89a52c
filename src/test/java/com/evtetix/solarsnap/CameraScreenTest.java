package com.evtetix.solarsnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.util.Range;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtetix.solarsnap.stubs.CameraStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {
    private AppDriver app;

    @After
    public void close() throws Exception {
        app.close();
    }

    private String text(int id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    private <T> T last(CaptureRequest.Key<T> key) {
        return app.lastRequest().get(key);
    }

    @Test
    public void cameraScreenRunsOnTheBackCameraWithItsControls() {
        app = AppDriver.onCamera();
        assertNotNull(app.lastRequest());
        assertEquals(View.VISIBLE, app.view(R.id.expSeekBarContainer).getVisibility());
        assertEquals(View.VISIBLE, app.view(R.id.focusSeekBarContainer).getVisibility());
        View focusCircle = app.view(R.id.focusCircle);
        assertEquals(View.VISIBLE, focusCircle.getVisibility());
        assertEquals(1f, focusCircle.getAlpha(), 0f);
        assertEquals("1", text(R.id.camera_bracket_label));
    }
}
