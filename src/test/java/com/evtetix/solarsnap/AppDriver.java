package com.evtetix.solarsnap;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.camera2.CaptureRequest;
import android.os.Looper;
import android.view.View;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.evtetix.solarsnap.stubs.CameraStandIn;
import com.evtetix.solarsnap.stubs.MediaStoreStandIn;
import com.evtetix.solarsnap.utils.UserPrefs;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs the app as a user would: the stand-ins installed, MainActivity launched, time passing. */
final class AppDriver implements AutoCloseable {
    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<MainActivity> controller;
    MainActivity activity;

    AppDriver(String... grantedPermissions) {
        CameraStandIn.install(app);
        MediaStoreStandIn.install();
        shadowOf(app).grantPermissions(grantedPermissions);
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

    void click(int id) {
        View view = view(id);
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
