/*
 * Robolectric tests that drive the camera screen through AppDriver and check what reaches the
 * camera and the media store: the saved JPEG and its GPS tags, the exposure compensation of
 * bracket and totality bursts, the partial-mode timer, the photos permission request, the gallery
 * button's intents and the volume-down key. savedPhotos reads back the rows the app wrote under
 * DCIM/SolarSnap/. stillCompensations reads the requests that CameraStandIn recorded as producing
 * a JPEG. Each test assigns app, and close() shuts that driver down after the test.
 */
package com.evtetix.solarsnap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CaptureRequest;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.exifinterface.media.ExifInterface;

import com.evtetix.solarsnap.stubs.CameraStandIn;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    /**
     * Passed to onCamera to grant saving, and also the exact permission array that the capture
     * test expects the app to request.
     */
    private static final String[] SAVING = {Manifest.permission.READ_MEDIA_IMAGES};
    private AppDriver app;

    @After
    public void close() throws Exception {
        // JUnit makes a new instance for each test, so this closes the driver that the finishing
        // test created.
        app.close();
    }

    /** The app's photos in the media store, oldest first. */
    private List<File> savedPhotos() {
        List<File> files = new ArrayList<>();
        // Matches only rows whose RELATIVE_PATH equals "DCIM/SolarSnap/", with the trailing slash,
        // so a photo in DCIM/Camera never counts. Sorting by _ID gives insertion order, oldest
        // first. Column 0 is the DATA file path.
        try (Cursor cursor = app.app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, MediaStore.Images.Media.RELATIVE_PATH + "=?",
                new String[] {"DCIM/SolarSnap/"}, MediaStore.Images.Media._ID)) {
            while (cursor.moveToNext()) {
                files.add(new File(cursor.getString(0)));
            }
        }
        return files;
    }

    private static List<Integer> stillCompensations() {
        // Each value is in compensation steps, not EV. CameraStandIn declares a 1/3 EV step, so 3
        // means +1 EV and 6 means +2 EV. A request that did not set the key gives null.
        return CameraStandIn.getStillCaptures().stream()
                .map(request -> request.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION))
                .collect(Collectors.toList());
    }

    private void waitForPhotos(int count) {
        // The condition needs every file to be non-empty as well as the right count, because a row
        // can exist before its bytes are written. It also waits for the gallery button's parent to
        // be back at alpha 1, so later assertions see the screen after the capture has finished.
        app.until(() -> savedPhotos().size() == count && savedPhotos().stream().allMatch(file -> file.length() > 0)
                && app.view(R.id.photo_view_button).getParent() instanceof View
                && ((View) app.view(R.id.photo_view_button).getParent()).getAlpha() == 1f);
    }

    @Test
    public void photoIsSavedToTheAppFolderWithTheLocation() throws Exception {
        app = AppDriver.onCamera(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.ACCESS_FINE_LOCATION);
        Location sun = new Location(LocationManager.GPS_PROVIDER);
        sun.setLatitude(29.5);
        sun.setLongitude(-98.5);
        sun.setTime(System.currentTimeMillis());
        // The fix is fed to the shadow LocationManager before the capture, so a location is
        // available when the photo is tagged.
        shadowOf(app.app.getSystemService(LocationManager.class)).simulateLocation(sun);

        app.click(R.id.camera_capture_button);
        waitForPhotos(1);
        File photo = savedPhotos().get(0);
        assertTrue(photo.getPath(), photo.getParent().endsWith("DCIM/SolarSnap"));
        byte[] start = new byte[2];
        try (FileInputStream in = new FileInputStream(photo)) {
            assertEquals(2, in.read(start));
        }
        // FF D8 is the JPEG start-of-image marker, so the saved bytes are a real JPEG and not an
        // empty or foreign file.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, start);
        double[] latLong = new ExifInterface(photo.getPath()).getLatLong();
        // The 1e-4 degree tolerance allows for EXIF storing latitude and longitude as degree,
        // minute and second rationals, which need not round-trip exactly.
        assertEquals(29.5, latLong[0], 1e-4);
        assertEquals(-98.5, latLong[1], 1e-4);

        ImageButton gallery = app.view(R.id.photo_view_button);
        // The thumbnail check passes once the button holds a decoded bitmap of non-zero width and
        // has no left padding.
        app.until(() -> gallery.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) gallery.getDrawable()).getBitmap().getWidth() > 0
                && gallery.getPaddingLeft() == 0);
    }

    @Test
    public void bracketTakesThreePhotosAroundTheBarsExposure() {
        app = AppDriver.onCamera(SAVING);
        ((SeekBar) app.view(R.id.expSeekBar)).setProgress(150);
        // Bracketing is switched on before the capture; the seek bar was set first, so the bracket
        // centres on the bar's value.
        app.click(R.id.camera_bracket_button);
        app.click(R.id.camera_capture_button);
        waitForPhotos(3);
        // -1, 0 and +1 EV around the bar's +1 EV, a 1/3 EV step, then the bar's +1 EV again.
        assertEquals(List.of(0, 3, 6), stillCompensations());
        // After the bracket, the last request sent must carry 3 steps again, so the bar's exposure
        // is restored.
        app.until(() -> Integer.valueOf(3).equals(app.lastRequest().get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION)));
    }

    @Test
    public void partialModeCapturesUntilTheCaptureButtonStopsIt() {
        app = AppDriver.onCamera(SAVING);
        app.click(R.id.partial_mode_button);
        app.click(R.id.camera_capture_button);
        waitForPhotos(1);
        Animation spinner = app.view(R.id.camera_button_eclipse_timer).getAnimation();
        assertNotNull(spinner);
        // Partial mode runs a 60 000 ms spinner and keeps bracketing disabled while it captures.
        assertEquals(60_000, spinner.getDuration());
        assertFalse(app.view(R.id.camera_bracket_button).isEnabled());

        app.click(R.id.camera_capture_button);
        // The second click removes the spinner at once. After 500 ms of settling there is still
        // only one photo, so no further capture followed.
        assertNull(app.view(R.id.camera_button_eclipse_timer).getAnimation());
        app.settle(500);
        assertEquals(1, savedPhotos().size());
    }

    @Test
    public void totalityCapturesABurstOfFiveAroundTheBarsExposure() {
        app = AppDriver.onCamera(SAVING);
        ((SeekBar) app.view(R.id.expSeekBar)).setProgress(150);
        app.click(R.id.totality_mode_button);
        app.click(R.id.totalityPopupOkButton);
        app.click(R.id.camera_capture_button);
        waitForPhotos(5);
        // -2 to +2 EV around +1 EV; +3 EV is beyond the camera's +2 EV and goes out as +2 EV.
        assertEquals(List.of(-3, 0, 3, 6, 6), stillCompensations());
        // Totality mode runs a 10 000 ms timer instead of partial mode's 60 000 ms.
        assertEquals(10_000, app.view(R.id.camera_button_eclipse_timer).getAnimation().getDuration());
        app.until(() -> Integer.valueOf(3).equals(app.lastRequest().get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION)));
        app.click(R.id.camera_capture_button);
    }

    @Test
    public void captureAsksForThePhotosPermissionThenGoesAhead() {
        // No permissions are granted here, so the first click only asks, and nothing is saved
        // until the answer grants the request.
        app = AppDriver.onCamera();
        app.click(R.id.camera_capture_button);
        assertArrayEquals(SAVING, shadowOf(app.activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(savedPhotos().isEmpty());
        app.answerPermissions(true);
        waitForPhotos(1);
    }

    @Test
    public void galleryButtonOpensTheNewestPhotoOfTheAppFolder() throws Exception {
        // The driver is built without going to the camera, so the three rows already exist when
        // toCamera opens the camera screen.
        app = new AppDriver(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        insertPhoto("DCIM/SolarSnap", "older.jpg", 100);
        Uri newest = insertPhoto("DCIM/SolarSnap", "newest.jpg", 200);
        // This row has the latest DATE_ADDED (300) but sits in DCIM/Camera. The expected photo is
        // therefore newest.jpg (200): the newest row of the app folder, not of the whole store.
        insertPhoto("DCIM/Camera", "other.jpg", 300);
        app.toCamera();

        app.click(R.id.photo_view_button);
        Intent review = shadowOf(app.activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.REVIEW", review.getAction());
        assertEquals(newest, review.getData());

        // Without an app that reviews photos, a plain viewer opens it.
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "viewer";
        viewer.activityInfo.name = "viewer.Viewer";
        shadowOf(app.activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, newest), viewer);
        // With checkActivities on, an intent that no activity resolves makes startActivity throw
        // ActivityNotFoundException. REVIEW therefore fails, and only the ACTION_VIEW intent
        // registered for the viewer above resolves.
        shadowOf(app.app).checkActivities(true);
        app.click(R.id.photo_view_button);
        Intent view = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(newest, view.getData());
    }

    /**
     * The row is inserted first and DATE_ADDED is written by a later update. The returned URI is
     * rebuilt from EXTERNAL_CONTENT_URI and the row id, the form that the started intents' data is
     * compared against.
     */
    private Uri insertPhoto(String folder, String name, long dateAdded) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
        Uri uri = app.app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        ContentValues date = new ContentValues();
        date.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        app.app.getContentResolver().update(uri, date, null, null);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentUris.parseId(uri));
    }

    @Test
    public void volumeDownTakesAPhoto() {
        app = AppDriver.onCamera(SAVING);
        // true means the key was consumed; the photo that follows shows that volume-down triggered
        // a capture.
        assertTrue(app.activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        waitForPhotos(1);
    }
}
