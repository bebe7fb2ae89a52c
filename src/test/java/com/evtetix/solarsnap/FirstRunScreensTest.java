/*
 * Robolectric tests of the first-run path: permission screen, user agreement, six-page
 * instructions, and the information screen reached from the camera. Each test launches through
 * AppDriver with a chosen set of granted permissions, then checks the navigation destination,
 * toasts, preferences and started intents. tap sends real down and up touch events, and
 * assertOpensWhenTapped uses it to check that a link's span opens an ACTION_VIEW intent for its
 * URL.
 */
package com.evtetix.solarsnap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evtetix.solarsnap.utils.UserPrefs;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FirstRunScreensTest {
    /**
     * Order matters: assertArrayEquals compares the requested permissions in exactly this order.
     */
    private static final String[] CAMERA_AND_LOCATION =
            {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION};
    private AppDriver app;

    @After
    public void close() throws Exception {
        app.close();
    }

    @Test
    public void permissionButtonAsksForCameraAndLocation() {
        app = new AppDriver().launch();
        app.click(R.id.camera_permission_button);
        assertArrayEquals(CAMERA_AND_LOCATION, shadowOf(app.activity).getLastRequestedPermission().requestedPermissions);
        // A denial keeps the user on the permissions screen and shows the toast; the second round
        // grants and moves on to the agreement.
        app.answerPermissions(false);
        assertEquals("Camera permissions are required.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.permissions_fragment, app.destination());

        app.click(R.id.camera_permission_button);
        app.answerPermissions(true);
        assertEquals(R.id.user_agreement_fragment, app.destination());
    }

    @Test
    public void cameraGrantedBeforehandMovesOnToTheAgreement() {
        // Camera alone, without location, is enough to skip the permissions screen.
        app = new AppDriver(Manifest.permission.CAMERA).launch();
        assertEquals(R.id.user_agreement_fragment, app.destination());
    }

    @Test
    public void agreementOpensTheInstructionsFirstAndTheCameraLater() throws Exception {
        app = new AppDriver(Manifest.permission.CAMERA).launch();
        TextView agree = app.view(R.id.agreement_button);
        assertFalse(agree.isEnabled());
        // Before the checkbox is ticked, the button is disabled and drawn at exactly 0.2 alpha;
        // the delta 0 demands exact values.
        assertEquals(0.2f, agree.getAlpha(), 0f);
        app.click(R.id.agreement_checkbox);
        assertTrue(agree.isEnabled());
        assertEquals(1f, agree.getAlpha(), 0f);
        app.click(R.id.agreement_button);
        assertEquals(R.id.instructions_fragment, app.destination());
        // The first agreement records HAS_SHOWN_INTRO in the UserPrefs preferences, and that flag
        // decides where the second agreement leads.
        assertTrue(app.app.getSharedPreferences(UserPrefs.PREFS_NAME_STRING, Context.MODE_PRIVATE)
                .getBoolean(UserPrefs.HAS_SHOWN_INTRO, false));

        // The activity is torn down and launched again while the preferences stay. The agreement
        // still has to be accepted, but now it leads to the camera.
        app.controller.pause().stop().destroy();
        app.launch();
        app.click(R.id.agreement_checkbox);
        app.click(R.id.agreement_button);
        assertEquals(R.id.camera_fragment, app.destination());
    }

    /** A tap in the middle of the view. */
    private static void tap(TextView view) {
        // Both events share one downTime, and the up follows 50 ms later at the same point.
        // LinkMovementMethod treats that as a click on the span under the view's middle.
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The link opens when tapped, and shows without underline. */
    private void assertOpensWhenTapped(TextView link) {
        assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
        // The spans cover the whole text. The last one must turn underlining off on a paint that
        // had it on, and the first one's URL must match the opened intent.
        URLSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class);
        TextPaint paint = new TextPaint();
        paint.setUnderlineText(true);
        spans[spans.length - 1].updateDrawState(paint);
        assertFalse(paint.isUnderlineText());
        tap(link);
        // getNextStartedActivity removes the intent it returns, so each later check sees only
        // intents started after it.
        Intent opened = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse(spans[0].getURL()), opened.getData());
    }

    @Test
    public void instructionsPageThroughSixScreensToTheCamera() {
        app = new AppDriver(Manifest.permission.CAMERA).launch();
        app.click(R.id.agreement_checkbox);
        app.click(R.id.agreement_button);
        // Its view made anew on the same screen, as on a return from the back stack: still six pages.
        Fragment instructions = app.screen();
        instructions.getParentFragmentManager().beginTransaction().detach(instructions).commitNow();
        instructions.getParentFragmentManager().beginTransaction().attach(instructions).commitNow();
        // The pager and dots are looked up after the reattach, so they are the freshly created
        // views, not the ones from before the detach.
        ViewPager pager = app.view(R.id.on_boarding_pager);
        LinearLayout dots = app.view(R.id.on_boarding_count_dots);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(6, dots.getChildCount());
        assertTrue(app.text(R.id.copyrightText).contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        for (int page = 0; page < 6; page++) {
            assertEquals(page, pager.getCurrentItem());
            for (int dot = 0; dot < 6; dot++) {
                // Exactly one dot, the one at the current page, shows the selected drawable, for
                // example dot 2 on page 2.
                int expected = dot == page ? R.drawable.selected_item_dot : R.drawable.non_selected_item_dot;
                assertEquals(expected, shadowOf(((ImageView) dots.getChildAt(dot)).getDrawable()).getCreatedFromResId());
            }
            if (page < 5) {
                assertEquals(app.activity.getString(R.string.next), app.text(R.id.next_done_button));
                app.click(R.id.next_done_button);
                // The pager scrolls as the display draws its frames.
                for (int frame = 0; frame < 20; frame++) {
                    pager.computeScroll();
                    app.settle(20);
                }
            }
        }
        // Only the last page relabels the button from "next" to "go to camera".
        assertEquals(app.activity.getString(R.string.go_to_camera), app.text(R.id.next_done_button));
        assertOpensWhenTapped(pager.findViewById(R.id.more_information_link));
        assertOpensWhenTapped(pager.findViewById(R.id.watch_video_link));

        app.click(R.id.next_done_button);
        assertEquals(R.id.camera_fragment, app.destination());
    }

    @Test
    public void informationShowsTheVersionAndOpensWhatItsButtonsSay() {
        app = AppDriver.onCamera();
        app.click(R.id.helpButton);
        assertEquals("v1.1", app.text(R.id.version_number));

        app.click(R.id.video_button);
        Intent video = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(Uri.parse("https://video.example/sts_total_prelim.mp4"), video.getData());

        app.click(R.id.support_button);
        Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the SEND intent, and the SENDTO mailto: selector limits the choices to
        // mail apps.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(2, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
        assertEquals("Solar Snap", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Intent.ACTION_SENDTO, mail.getSelector().getAction());
        assertEquals(Uri.parse("mailto:"), mail.getSelector().getData());

        app.click(R.id.close_button);
        assertEquals(R.id.camera_fragment, app.destination());
        // The help button is awaited again because the camera screen's views are recreated after
        // the return.
        app.until(() -> app.view(R.id.helpButton) != null);
        app.click(R.id.helpButton);
        app.click(R.id.tutorial_button);
        assertEquals(R.id.instructions_fragment, app.destination());
    }
}
