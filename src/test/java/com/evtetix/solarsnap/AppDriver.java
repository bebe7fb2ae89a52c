package com.evtetix.solarsnap;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.evtetix.solarsnap.stubs.CameraStandIn;
import com.evtetix.solarsnap.stubs.MediaStoreStandIn;
import com.evtetix.solarsnap.utils.UserPrefs;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;

/** Runs the app as a user would: the stand-ins installed, MainActivity launched, time passing. */
final class AppDriver implements AutoCloseable {
    final Application app = RuntimeEnvironment.getApplication();
    final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    ActivityController<MainActivity> controller;
    MainActivity activity;

    AppDriver(String... grantedPermissions) {
        CameraStandIn.install(app);
        MediaStoreStandIn.install();
        shadowOf(app).grantPermissions(grantedPermissions);
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(accelerometer);
    }

    /** The device turned so that the accelerometer feels gravity along x and y. */
    void tilt(float x, float y) {
        shadowOf(app.getSystemService(SensorManager.class)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {x, y, 0f})
                        .setTimestamp(System.nanoTime()).build());
        settle(400);
    }

    /** Launches MainActivity and lets it settle. */
    AppDriver launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle(100);
        return this;
    }

    /** The app on its camera screen, with CAMERA and the given permissions granted. */
    static AppDriver onCamera(String... morePermissions) {
        AppDriver driver = new AppDriver(Manifest.permission.CAMERA);
        shadowOf(driver.app).grantPermissions(morePermissions);
        return driver.toCamera();
    }

    /** Launches the app as on a later run, and goes through the agreement to the camera. */
    AppDriver toCamera() {
        UserPrefs.Companion.setContext(app);
        UserPrefs.Companion.setUserPrefsBoolean(UserPrefs.HAS_SHOWN_INTRO, true);
        launch();
        click(R.id.agreement_checkbox);
        click(R.id.agreement_button);
        until(() -> destination() == R.id.camera_fragment && lastRequest() != null);
        settle(400);
        return this;
    }

    int destination() {
        return Navigation.findNavController(activity, R.id.fragment_container).getCurrentDestination().getId();
    }

    /** The fragment on screen. */
    Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @SuppressWarnings("unchecked")
    <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    void click(int id) {
        View view = view(id);
        // What the camera posted so far is shown before the tap, as on a device.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.performClick());
        settle(50);
    }

    /** Runs the main looper while the given real time passes, the looper's clock keeping pace. */
    void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep();
        } while (System.currentTimeMillis() < end);
    }

    /** Lets time pass until the condition holds, for ten seconds at most. */
    void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep();
        }
    }

    /**
     * Answers the last permission request as the system's dialog does, granting or denying all
     * that it asked for.
     */
    void answerPermissions(boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (granted) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                request.requestCode, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        settle(100);
    }

    /** Whether any request so far went out with the value. */
    static <T> boolean sent(CaptureRequest.Key<T> key, T value) {
        return CameraStandIn.getRequests().stream().anyMatch(request -> value.equals(request.get(key)));
    }

    CaptureRequest lastRequest() {
        List<CaptureRequest> requests = CameraStandIn.getRequests();
        return requests.isEmpty() ? null : requests.get(requests.size() - 1);
    }

    @Override
    public void close() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // CameraX keeps one provider a process; the next test starts it afresh.
        ProcessCameraProvider.getInstance(app).get().shutdownAsync().get();
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
