/*
 * Robolectric tests of PhotoFragment. With a JPEG file it shows the decoded bitmap, and its image
 * matrix scales under a two-finger pinch and translates under a one-finger drag. Without a file it
 * shows the ic_photo icon. show adds the fragment over the activity's content and waits for a
 * drawable. matrix reads the ImageView's image matrix, and event builds multi-pointer MotionEvents
 * from x,y pairs.
 */
package com.evtetix.solarsnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.evtetix.solarsnap.fragments.PhotoFragment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoPageTest {
    private AppDriver app;

    @After
    public void close() throws Exception {
        app.close();
    }

    /**
     * A new driver is launched on each call, so each test may call show only once. commitNow
     * creates the view synchronously, and the casts assume the fragment's root view is an
     * ImageView.
     */
    private View show(Fragment page) {
        app = new AppDriver().launch();
        app.activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).commitNow();
        View view = page.requireView();
        app.until(() -> ((android.widget.ImageView) view).getDrawable() != null);
        return view;
    }

    private static float[] matrix(View view) {
        // getValues fills the 3×3 matrix row by row, so MSCALE_X is index 0, MTRANS_X index 2 and
        // MTRANS_Y index 5.
        float[] values = new float[9];
        ((android.widget.ImageView) view).getImageMatrix().getValues(values);
        return values;
    }

    private static MotionEvent event(long downTime, long time, int action, float... xy) {
        // The varargs are pairs, so (100, 200, 200, 200) gives two pointers with ids 0 and 1. The
        // trailing obtain arguments are metaState 0, buttonState 0, precision 1×1, and device,
        // edge flags, source and flags all 0.
        int pointers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(downTime, time, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void photoPageShowsTheFileAndZoomsAndPans() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        ImageIO.write(new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB), "jpg", file);
        View page = show(PhotoFragment.Companion.create(file));
        assertEquals(160, ((BitmapDrawable) ((android.widget.ImageView) page).getDrawable()).getBitmap().getWidth());
        float fitted = matrix(page)[Matrix.MSCALE_X];

        // Two fingers move apart: the photo grows.
        long down = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(event(down, down, MotionEvent.ACTION_DOWN, 100, 200));
        // 1 << 8 puts pointer index 1 into the action's pointer-index bits, so the second finger
        // goes down.
        page.dispatchTouchEvent(event(down, down + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 100, 200, 200, 200));
        // The fingers spread from 100 to 300 px apart: at step 5 they are at x = 0 and x = 300.
        // That tripling of the gap makes the required 1.5× scale-up a loose bound.
        for (int step = 1; step <= 5; step++) {
            page.dispatchTouchEvent(event(down, down + 10 + 20 * step, MotionEvent.ACTION_MOVE,
                    100 - 20 * step, 200, 200 + 20 * step, 200));
        }
        page.dispatchTouchEvent(event(down, down + 130, MotionEvent.ACTION_POINTER_UP | (1 << 8), 0, 200, 300, 200));
        page.dispatchTouchEvent(event(down, down + 140, MotionEvent.ACTION_UP, 0, 200));
        float zoomed = matrix(page)[Matrix.MSCALE_X];
        assertTrue(zoomed + " after " + fitted, zoomed > 1.5f * fitted);

        // One finger drags: the photo follows it.
        float[] before = matrix(page);
        down = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(event(down, down, MotionEvent.ACTION_DOWN, 100, 100));
        page.dispatchTouchEvent(event(down, down + 20, MotionEvent.ACTION_MOVE, 130, 140));
        page.dispatchTouchEvent(event(down, down + 40, MotionEvent.ACTION_UP, 130, 140));
        float[] after = matrix(page);
        // A drag of (30, 40) must move the translation by exactly that amount, within 0.01 px.
        assertEquals(before[Matrix.MTRANS_X] + 30, after[Matrix.MTRANS_X], 0.01f);
        assertEquals(before[Matrix.MTRANS_Y] + 40, after[Matrix.MTRANS_Y], 0.01f);
    }

    @Test
    public void photoPageWithoutAFileShowsThePhotoIcon() {
        PhotoFragment page = new PhotoFragment();
        // An empty Bundle gives the fragment arguments but no file.
        page.setArguments(new Bundle());
        View view = show(page);
        Bitmap shown = ((BitmapDrawable) ((android.widget.ImageView) view).getDrawable()).getBitmap();
        Bitmap icon = BitmapFactory.decodeResource(app.activity.getResources(), R.drawable.ic_photo);
        // Only the size is compared, which is enough to tell the icon from any other bitmap here.
        assertEquals(icon.getWidth(), shown.getWidth());
        assertEquals(icon.getHeight(), shown.getHeight());
    }
}
