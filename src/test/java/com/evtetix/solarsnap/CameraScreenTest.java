/*
 * Robolectric tests that drive the app through AppDriver onto the camera screen, then check both
 * its views and the CaptureRequests that CameraStandIn has recorded. Each test builds its own
 * driver, and the @After method closes it, shutting down the activity and CameraX's provider
 * before the next test. Requests go out asynchronously, so checks on them wait with until rather
 * than asserting at once. Tests that need another camera change the back camera's characteristics
 * before calling toCamera, so that the camera screen reads the changed values when it binds.
 */
package com.evtetix.solarsnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.location.LocationManager;
import android.util.Range;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtetix.solarsnap.stubs.CameraStandIn;

import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {
    /**
     * Assigned at the start of each test and closed after it.
     */
    private AppDriver app;

    @After
    public void close() throws Exception {
        app.close();
    }

    /**
     * Reads, through Robolectric's shadow, the resource a drawable was created from, so swapped
     * icons and backgrounds can be compared by resource id.
     */
    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * Precondition: a request has been recorded, since lastRequest returns null when there is
     * none; onCamera already waits for one.
     */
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
        // A fresh camera screen takes one photo per press.
        assertEquals("1", app.text(R.id.camera_bracket_label));
        // Noise reduction off and the best hot pixel removal, as the camera offers them.
        assertEquals(CaptureRequest.NOISE_REDUCTION_MODE_OFF, (int) last(CaptureRequest.NOISE_REDUCTION_MODE));
        assertEquals(CaptureRequest.HOT_PIXEL_MODE_HIGH_QUALITY, (int) last(CaptureRequest.HOT_PIXEL_MODE));
    }

    @Test
    public void aCameraWithoutExposureCompensationOrManualFocusHidesThoseControls() throws Exception {
        // Built directly rather than through onCamera, so the camera's characteristics can be
        // changed before the app launches.
        app = new AppDriver(Manifest.permission.CAMERA);
        CameraCharacteristics characteristics = app.app.getSystemService(CameraManager.class)
                .getCameraCharacteristics(CameraStandIn.BACK_CAMERA_ID);
        // A range of 0 to 0 offers no exposure compensation, and a minimum focus distance of 0
        // marks a fixed-focus lens.
        shadowOf(characteristics).set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(0, 0));
        shadowOf(characteristics).set(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE, 0f);
        // One mode leaves nothing to choose: noise reduction is left to the camera.
        shadowOf(characteristics).set(CameraCharacteristics.NOISE_REDUCTION_AVAILABLE_NOISE_REDUCTION_MODES,
                new int[] {CaptureRequest.NOISE_REDUCTION_MODE_OFF});
        app.toCamera();
        assertNull(last(CaptureRequest.NOISE_REDUCTION_MODE));
        assertEquals(View.GONE, app.view(R.id.expSeekBarContainer).getVisibility());
        assertEquals(View.GONE, app.view(R.id.focusSeekBarContainer).getVisibility());
        View bracket = app.view(R.id.camera_bracket_button);
        assertFalse(bracket.isEnabled());
        // The bracket button is also disabled and dimmed to 0.2.
        assertEquals(0.2f, bracket.getAlpha(), 0f);
    }

    @Test
    public void zoomBarSendsItsZoomRatio() {
        app = AppDriver.onCamera();
        ((SeekBar) app.view(R.id.zoomSeekBar)).setProgress(50);
        // Float.valueOf(...).equals keeps the wait from throwing while the key is still missing
        // from the last request.
        app.until(() -> Float.valueOf(2.5f).equals(last(CaptureRequest.CONTROL_ZOOM_RATIO)));
        assertEquals("2.5", app.text(R.id.zoomLabel));
    }

    @Test
    public void exposureBarSendsItsCompensationIndex() {
        app = AppDriver.onCamera();
        SeekBar exposure = app.view(R.id.expSeekBar);
        // The bar spans -2 to +2 EV with 100 as 0 EV, 50 steps per EV: 150 gives +1 EV, and 0
        // gives -2 EV, which is index -6.
        exposure.setProgress(150);
        // +1 EV with a 1/3 EV step.
        app.until(() -> Integer.valueOf(3).equals(last(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION)));
        assertEquals("1.0", app.text(R.id.expLabel));
        exposure.setProgress(0);
        app.until(() -> Integer.valueOf(-6).equals(last(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION)));
        assertEquals("-2.0", app.text(R.id.expLabel));
    }

    @Test
    public void anUnevenCompensationRangeIsNarrowedToAnEvenOne() throws Exception {
        app = new AppDriver(Manifest.permission.CAMERA);
        CameraCharacteristics characteristics = app.app.getSystemService(CameraManager.class)
                .getCameraCharacteristics(CameraStandIn.BACK_CAMERA_ID);
        // The range is set before toCamera so the camera screen binds with it.
        shadowOf(characteristics).set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-12, 8));
        app.toCamera();
        // The bar's ends are -8 and +8 steps of 1/3 EV.
        ((SeekBar) app.view(R.id.expSeekBar)).setProgress(0);
        // -12 to +8 keeps only the smaller end on both sides, so progress 0 gives -8 steps: -8 / 3
        // = -2.67 EV, shown as -2.7.
        app.until(() -> Integer.valueOf(-8).equals(last(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION)));
        assertEquals("-2.7", app.text(R.id.expLabel));
    }

    /** Drags the focus bar with a finger to the given progress. */
    private void dragFocusTo(int progress) {
        // setProgress alone doesn't pass through the listener's start and stop of a drag, so those
        // callbacks are made here around it.
        SeekBar focus = app.view(R.id.focusSeekBar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(focus).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(focus);
        // The finger rests a moment, as the focus readings already on their way arrive.
        app.settle(300);
        // The progress is set between the start and the end of the drag, as a finger would move
        // the bar.
        focus.setProgress(progress);
        drag.onStopTrackingTouch(focus);
    }

    @Test
    public void draggingTheFocusBarFocusesByHand() {
        app = AppDriver.onCamera();
        dragFocusTo(40);
        // 40 on the bar is 70% of the focus range, 10 diopters from the nearest focus: 3.
        app.until(() -> Float.valueOf(3f).equals(last(CaptureRequest.LENS_FOCUS_DISTANCE)));
        // A focus set by hand turns autofocus off and shows the lock icon.
        assertEquals(CaptureRequest.CONTROL_AF_MODE_OFF, (int) last(CaptureRequest.CONTROL_AF_MODE));
        assertEquals("70", app.text(R.id.focusLabel));
        assertEquals(R.drawable.lock, resId(((ImageView) app.view(R.id.focus_lock_button)).getDrawable()));
    }

    /** Opens the information screen and leaves it with Back, until the camera, bound again, is sent what is asked. */
    private void throughTheInformationUntil(Predicate<CaptureRequest> rebound) {
        // The help button opens the information screen, and the wait lets the camera screen leave
        // before requests are counted.
        app.click(R.id.helpButton);
        app.settle(400);
        // The camera is closed now: what comes next is the new bind's.
        int before = CameraStandIn.getRequests().size();
        app.activity.getOnBackPressedDispatcher().onBackPressed();
        // skip(before) restricts the match to requests sent after Back, so one from the old bind
        // carrying the same values can't satisfy it.
        app.until(() -> CameraStandIn.getRequests().stream().skip(before).anyMatch(rebound));
        app.settle(400);
    }

    @Test
    public void comingBackToTheCameraKeepsTheZoomExposureAndFocusSetBefore() {
        app = AppDriver.onCamera();
        ((SeekBar) app.view(R.id.zoomSeekBar)).setProgress(50);
        ((SeekBar) app.view(R.id.expSeekBar)).setProgress(150);
        // Progress 30 gives 65% of the range, 10 * (1 - 0.65) = 3.5 diopters, as the wait below
        // expects.
        dragFocusTo(30);
        app.until(() -> Float.valueOf(3.5f).equals(last(CaptureRequest.LENS_FOCUS_DISTANCE)));
        app.settle(400);

        // Several returns: views touched from the camera's thread fail only at times.
        for (int visit = 0; visit < 4; visit++) {
            // All four values must appear in one request, so the rebound camera restores zoom,
            // exposure and manual focus together.
            throughTheInformationUntil(request -> Float.valueOf(2.5f).equals(request.get(CaptureRequest.CONTROL_ZOOM_RATIO))
                    && Integer.valueOf(3).equals(request.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION))
                    && Integer.valueOf(CaptureRequest.CONTROL_AF_MODE_OFF).equals(request.get(CaptureRequest.CONTROL_AF_MODE))
                    && Float.valueOf(3.5f).equals(request.get(CaptureRequest.LENS_FOCUS_DISTANCE)));
            // The bars and the focus label come back as well, not only the values sent to the
            // camera.
            assertEquals(50, ((SeekBar) app.view(R.id.zoomSeekBar)).getProgress());
            assertEquals(150, ((SeekBar) app.view(R.id.expSeekBar)).getProgress());
            assertEquals(30, ((SeekBar) app.view(R.id.focusSeekBar)).getProgress());
            assertEquals("65", app.text(R.id.focusLabel));
        }

        // A change made after the return is remembered for the next one.
        ((SeekBar) app.view(R.id.zoomSeekBar)).setProgress(100);
        app.until(() -> Float.valueOf(4f).equals(last(CaptureRequest.CONTROL_ZOOM_RATIO)));
        // Zoom 4 is expected after this return, not the 2.5 set earlier.
        throughTheInformationUntil(request -> Float.valueOf(4f).equals(request.get(CaptureRequest.CONTROL_ZOOM_RATIO)));
        assertEquals(100, ((SeekBar) app.view(R.id.zoomSeekBar)).getProgress());
    }

    @Test
    public void tapAndLockButtonToggleAnAutofocusLock() {
        app = AppDriver.onCamera();
        app.click(R.id.view_finder);
        // sent searches every recorded request, not only the last, so a trigger carried by an
        // earlier request still counts.
        app.until(() -> AppDriver.sent(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START));
        ImageView lock = app.view(R.id.focus_lock_button);
        assertEquals(R.drawable.lock, resId(lock.getDrawable()));
        // The locked focus shows on the focus circle as the results come in.
        app.until(() -> resId(app.view(R.id.focusCircle).getBackground()) == R.drawable.focus_circle_focused);

        app.click(R.id.focus_lock_button);
        // Continuous autofocus and no trigger have to hold in the same last request.
        app.until(() -> Integer.valueOf(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                .equals(last(CaptureRequest.CONTROL_AF_MODE)) && last(CaptureRequest.CONTROL_AF_TRIGGER) == null);
        assertEquals(R.drawable.unlocked, resId(lock.getDrawable()));
        assertEquals(R.drawable.focus_circle_neutral, resId(app.view(R.id.focusCircle).getBackground()));
    }

    @Test
    public void resetReturnsToNoZoomNoCompensationAndAutofocus() {
        app = AppDriver.onCamera();
        SeekBar zoom = app.view(R.id.zoomSeekBar);
        SeekBar exposure = app.view(R.id.expSeekBar);
        zoom.setProgress(100);
        exposure.setProgress(200);
        app.click(R.id.view_finder);
        // Waits until zoom 4 reaches the camera, so the reset is checked against a state the
        // camera actually received.
        app.until(() -> Float.valueOf(4f).equals(last(CaptureRequest.CONTROL_ZOOM_RATIO)));

        app.click(R.id.resetButton);
        // All three values are checked in the one last request.
        app.until(() -> Float.valueOf(1f).equals(last(CaptureRequest.CONTROL_ZOOM_RATIO))
                && Integer.valueOf(0).equals(last(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION))
                && Integer.valueOf(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                        .equals(last(CaptureRequest.CONTROL_AF_MODE)));
        assertEquals(0, zoom.getProgress());
        // Exposure progress 100 is the bar's middle, 0 EV.
        assertEquals(100, exposure.getProgress());
        assertEquals(R.drawable.unlocked, resId(((ImageView) app.view(R.id.focus_lock_button)).getDrawable()));
    }

    @Test
    public void bracketButtonSwitchesBetweenOneAndThreePhotos() {
        app = AppDriver.onCamera();
        ImageView icon = app.view(R.id.camera_bracket_icon);
        assertEquals(R.drawable.single_capture, resId(icon.getDrawable()));
        app.click(R.id.camera_bracket_button);
        // Each press switches between 1 and 3 photos, with the icon swapped to match.
        assertEquals("3", app.text(R.id.camera_bracket_label));
        assertEquals(R.drawable.burst, resId(icon.getDrawable()));
        app.click(R.id.camera_bracket_button);
        assertEquals("1", app.text(R.id.camera_bracket_label));
        assertEquals(R.drawable.single_capture, resId(icon.getDrawable()));
    }

    @Test
    public void modeButtonsShowTheSelectedMode() {
        app = AppDriver.onCamera();
        View photo = app.view(R.id.photo_mode_button);
        View partial = app.view(R.id.partial_mode_button);
        assertEquals(R.drawable.background_rounded_rect_selected, resId(photo.getBackground()));
        // Only the selected mode's button has a background; the others have none.
        assertNull(partial.getBackground());
        assertEquals(View.GONE, app.view(R.id.camera_button_eclipse_decoration).getVisibility());

        app.click(R.id.partial_mode_button);
        assertNull(photo.getBackground());
        assertEquals(R.drawable.background_rounded_rect_selected, resId(partial.getBackground()));
        // The partial button's first child is its label, which turns black once selected.
        TextView partialLabel = (TextView) ((android.view.ViewGroup) partial).getChildAt(0);
        assertEquals(app.activity.getColor(R.color.black), partialLabel.getCurrentTextColor());
        assertEquals(View.VISIBLE, app.view(R.id.camera_button_eclipse_decoration).getVisibility());
        // Unlike totality mode, partial mode leaves bracketing enabled.
        assertTrue(app.view(R.id.camera_bracket_button).isEnabled());
    }

    @Test
    public void totalityModeShowsItsPopupAndTakesBurstsOfFive() {
        app = AppDriver.onCamera();
        app.click(R.id.totality_mode_button);
        View popup = app.view(R.id.totalityPopupContainer);
        assertEquals(View.VISIBLE, popup.getVisibility());
        // Totality mode fixes the count at 5 and disables the bracket button, so the count can't
        // be changed.
        assertEquals("5", app.text(R.id.camera_bracket_label));
        View bracket = app.view(R.id.camera_bracket_button);
        assertFalse(bracket.isEnabled());
        assertEquals(0.2f, bracket.getAlpha(), 0f);

        app.click(R.id.totalityPopupOkButton);
        // Gives the popup time to go before its visibility is checked.
        app.settle(400);
        assertEquals(View.GONE, popup.getVisibility());
    }

    @Test
    public void turningTheDeviceRotatesTheControlsAndThePhotos() throws Exception {
        // Image reading is granted as well as the camera.
        app = AppDriver.onCamera(Manifest.permission.READ_MEDIA_IMAGES);
        // Left side down: the accelerometer feels gravity along +x.
        app.tilt(9.81f, 0f);
        View help = app.view(R.id.helpButton);
        assertEquals(90f, help.getRotation(), 0f);
        assertEquals(90f, app.view(R.id.camera_bracket_button).getRotation(), 0f);
        // The totality popup is 500 dp wide in pixels once turned, for example 1000 at density
        // 2.0.
        assertEquals(Math.round(500 * app.activity.getResources().getDisplayMetrics().density),
                app.view(R.id.totalityPopup).getLayoutParams().width);
        app.click(R.id.camera_capture_button);
        // Waits for the still capture that the shutter press causes.
        app.until(() -> CameraStandIn.getStillCaptures().size() == 1);
        // The sensor is mounted at 90 degrees: turned by 90 degrees, the photo needs no turning.
        assertEquals(0, (int) CameraStandIn.getStillCaptures().get(0).get(CaptureRequest.JPEG_ORIENTATION));

        app.tilt(-9.81f, 0f);
        // Gravity along -x turns the controls to -90, and along +y back to 0.
        assertEquals(-90f, help.getRotation(), 0f);
        app.tilt(0f, 9.81f);
        assertEquals(0f, help.getRotation(), 0f);
        // The controls turn themselves: the activity itself stays in portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.app.getPackageManager()
                .getActivityInfo(new ComponentName(app.app, MainActivity.class), 0).screenOrientation);

        // Turned while the information screen hides it, then closed: only the new camera screen listens.
        app.click(R.id.helpButton);
        // This turn happens while the information screen is shown.
        app.tilt(9.81f, 0f);
        app.click(R.id.close_button);
        // The help button exists again only once the camera screen is back.
        app.until(() -> app.view(R.id.helpButton) != null);
        // Exactly one accelerometer listener: the earlier camera screen's listener is gone, and
        // only the new one is registered.
        assertEquals(1, shadowOf(app.app.getSystemService(SensorManager.class)).getListeners().size());
    }

    @Test
    public void leavingTheCameraStopsTheEclipseTimerAndTheLocationUpdates() {
        // Fine location is granted, so the camera screen registers for GPS updates.
        app = AppDriver.onCamera(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf(app.app.getSystemService(LocationManager.class));
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        app.click(R.id.partial_mode_button);
        app.click(R.id.camera_capture_button);
        View timer = app.view(R.id.camera_button_eclipse_timer);
        // A capture in partial mode starts the timer's animation.
        assertNotNull(timer.getAnimation());

        // Pausing the activity alone must clear the animation and remove the location listener,
        // and resuming registers exactly one listener again.
        app.controller.pause();
        assertNull(timer.getAnimation());
        assertTrue(locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        app.controller.resume();
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    }
}
