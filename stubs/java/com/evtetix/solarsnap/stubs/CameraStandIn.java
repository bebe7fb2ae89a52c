/*
 * Stand-in for the phone's camera device, for the app running under Robolectric. Robolectric
 * opens a camera and configures a capture session, then drops every request; this stand-in
 * extends its shadows so that the device answers as a camera does: one back camera with plain
 * characteristics, a session that answers requests with capture results, still captures that
 * deliver a real JPEG through the ImageReader, and a surface for the viewfinder. Registered in
 * src/test/resources/robolectric.properties; install() adds the camera.
 */
package com.evtetix.solarsnap.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession.CaptureCallback;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.util.SizeF;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import javax.imageio.ImageIO;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.TotalCaptureResultBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public final class CameraStandIn {
    public static final String BACK_CAMERA_ID = "0";
    /** The sensor's full size, and its one JPEG size. */
    private static final Size SENSOR_SIZE = new Size(640, 480);
    /** A viewfinder size that fits the screen. */
    private static final Size PREVIEW_SIZE = new Size(320, 240);
    /** Where the lens rests when autofocus has found the sun: infinity. */
    private static final float FOCUSED_DISTANCE = 0f;

    private static final long FRAME_MILLIS = 33;
    private static final ScheduledExecutorService FRAME_CLOCK =
            Executors.newSingleThreadScheduledExecutor(runnable -> {
                Thread thread = new Thread(runnable, "camera-stand-in-frames");
                thread.setDaemon(true);
                return thread;
            });
    private static final AtomicLong frameNumbers = new AtomicLong();
    private static final AtomicInteger sequenceIds = new AtomicInteger();
    /** Every request that went out to the camera, in order. */
    private static final List<CaptureRequest> requests = Collections.synchronizedList(new ArrayList<>());
    /** The requests that took a photo: a JPEG went out for them. */
    private static final List<CaptureRequest> stillCaptures =
            Collections.synchronizedList(new ArrayList<>());
    /** JPEGs written to an ImageReader and not yet acquired from it, with their timestamps. */
    private static final Map<ImageReader, ArrayDeque<Frame>> pendingFrames = new WeakHashMap<>();

    private CameraStandIn() {
    }

    /** Adds the back camera, which has taken no requests yet, to the CameraManager. */
    public static void install(Context context) {
        requests.clear();
        stillCaptures.clear();
        synchronized (pendingFrames) {
            pendingFrames.clear();
        }
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
                CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        shadow.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[] {
                CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE,
                CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR});
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder()
                        // The map holds HAL formats: JPEG is BLOB (0x21).
                        .addOutputSize(0x21, SENSOR_SIZE)
                        .addOutputSize(ImageFormat.YUV_420_888, SENSOR_SIZE)
                        .addOutputSize(SENSOR_SIZE)
                        .addOutputSize(PREVIEW_SIZE)
                        .build());
        shadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE,
                new Rect(0, 0, SENSOR_SIZE.getWidth(), SENSOR_SIZE.getHeight()));
        shadow.set(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE, SENSOR_SIZE);
        shadow.set(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, new SizeF(6.17f, 4.55f));
        shadow.set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, new float[] {4.25f});
        shadow.set(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE, 10f);
        shadow.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f);
        shadow.set(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE, new Range<>(1f, 4f));
        shadow.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-6, 6));
        shadow.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP, new Rational(1, 3));
        shadow.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES,
                new int[] {CameraMetadata.CONTROL_AE_MODE_ON});
        shadow.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[] {
                CameraMetadata.CONTROL_AF_MODE_OFF, CameraMetadata.CONTROL_AF_MODE_AUTO,
                CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE});
        shadow.set(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES,
                new int[] {CameraMetadata.CONTROL_AWB_MODE_AUTO});
        shadow.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AF, 1);
        shadow.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AE, 1);
        shadow.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB, 0);
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, false);
        shadow.set(CameraCharacteristics.NOISE_REDUCTION_AVAILABLE_NOISE_REDUCTION_MODES, new int[] {
                CameraMetadata.NOISE_REDUCTION_MODE_OFF, CameraMetadata.NOISE_REDUCTION_MODE_FAST,
                CameraMetadata.NOISE_REDUCTION_MODE_HIGH_QUALITY});
        shadow.set(CameraCharacteristics.HOT_PIXEL_AVAILABLE_HOT_PIXEL_MODES, new int[] {
                CameraMetadata.HOT_PIXEL_MODE_OFF, CameraMetadata.HOT_PIXEL_MODE_FAST,
                CameraMetadata.HOT_PIXEL_MODE_HIGH_QUALITY});
        CameraManager cameraManager = context.getSystemService(CameraManager.class);
        shadowOf(cameraManager).addCamera(BACK_CAMERA_ID, characteristics);
    }

    /** A copy of every request that went out to the camera so far, oldest first. */
    public static List<CaptureRequest> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** A copy of the requests that took a photo so far, oldest first. */
    public static List<CaptureRequest> getStillCaptures() {
        synchronized (stillCaptures) {
            return new ArrayList<>(stillCaptures);
        }
    }

    /** A JPEG of the given size, encoded from a plain orange image. */
    private static byte[] jpeg(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.ORANGE);
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static final class Frame {
        final long timestamp;
        final byte[] jpeg;

        Frame(long timestamp, byte[] jpeg) {
            this.timestamp = timestamp;
            this.jpeg = jpeg;
        }
    }

    /** The capture session: answers each request as the camera would. */
    @Implements(value = CameraCaptureSessionImpl.class, isInAndroidSdk = false)
    public static class Session extends ShadowCameraCaptureSessionImpl {
        @RealObject private CameraCaptureSessionImpl session;
        private ScheduledFuture<?> repeating;
        // The autofocus state that a trigger leaves until the next trigger or mode change.
        private boolean afLocked;

        @Implementation
        protected CameraDevice getDevice() {
            return ReflectionHelpers.getField(session, "mDeviceImpl");
        }

        @Implementation
        @Override
        protected int setRepeatingRequest(CaptureRequest request, CaptureCallback callback, Handler handler) {
            return setSingleRepeatingRequest(request, executor(handler), callback);
        }

        @Implementation
        protected synchronized int setSingleRepeatingRequest(CaptureRequest request, Executor executor,
                CaptureCallback callback) {
            stopRepeating();
            int sequenceId = sequenceIds.incrementAndGet();
            repeating = FRAME_CLOCK.scheduleAtFixedRate(
                    () -> executor.execute(() -> deliver(request, callback, sequenceId)),
                    0, FRAME_MILLIS, TimeUnit.MILLISECONDS);
            return sequenceId;
        }

        @Implementation
        protected int capture(CaptureRequest request, CaptureCallback callback, Handler handler) {
            return captureBurstRequests(List.of(request), executor(handler), callback);
        }

        @Implementation
        protected int captureSingleRequest(CaptureRequest request, Executor executor, CaptureCallback callback) {
            return captureBurstRequests(List.of(request), executor, callback);
        }

        @Implementation
        protected int captureBurst(List<CaptureRequest> burst, CaptureCallback callback, Handler handler) {
            return captureBurstRequests(burst, executor(handler), callback);
        }

        @Implementation
        protected int captureBurstRequests(List<CaptureRequest> burst, Executor executor,
                CaptureCallback callback) {
            // An empty burst is accepted here and reports its sequence completed with frame -1,
            // whereas the platform's captureBurst throws IllegalArgumentException. All frames of a
            // burst are also delivered back to back in one task rather than spaced out by the
            // sensor.
            int sequenceId = sequenceIds.incrementAndGet();
            FRAME_CLOCK.execute(() -> executor.execute(() -> {
                long lastFrame = -1;
                for (CaptureRequest request : burst) {
                    lastFrame = deliver(request, callback, sequenceId);
                }
                callback.onCaptureSequenceCompleted(session, sequenceId, lastFrame);
            }));
            return sequenceId;
        }

        @Implementation
        protected synchronized void stopRepeating() {
            if (repeating != null) {
                repeating.cancel(false);
                repeating = null;
            }
        }

        /**
         * Does nothing in this stub, so queued bursts and the repeating request keep delivering
         * frames. The platform's abortCaptures discards pending and in-progress captures and
         * clears the repeating request.
         */
        @Implementation
        protected void abortCaptures() {
        }

        @Implementation
        @Override
        protected void close() {
            stopRepeating();
            super.close();
        }

        private static Executor executor(Handler handler) {
            // A null handler posts callbacks to the main looper here, while the platform uses the
            // calling thread's looper for a null handler.
            Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
            return target::post;
        }

        /** Runs one frame of the request: started, the JPEG for still captures, completed. */
        private long deliver(CaptureRequest request, CaptureCallback callback, int sequenceId) {
            requests.add(request);
            long frameNumber = frameNumbers.incrementAndGet();
            // Timestamps count frames instead of reading a clock: frame 3 is stamped 3 × 33 ms =
            // 99 000 000 ns however late it runs.
            long timestamp = frameNumber * FRAME_MILLIS * 1_000_000L;
            callback.onCaptureStarted(session, request, timestamp, frameNumber);
            for (Surface target : request.getTargets()) {
                if (writeJpeg(target, timestamp)) {
                    stillCaptures.add(request);
                }
            }
            callback.onCaptureCompleted(session, request, result(request, sequenceId, frameNumber, timestamp));
            return frameNumber;
        }

        private TotalCaptureResult result(CaptureRequest request, int sequenceId, long frameNumber,
                long timestamp) {
            Integer afMode = request.get(CaptureRequest.CONTROL_AF_MODE);
            Integer afTrigger = request.get(CaptureRequest.CONTROL_AF_TRIGGER);
            if (afTrigger != null && afTrigger == CameraMetadata.CONTROL_AF_TRIGGER_START) {
                afLocked = true;
            } else if ((afTrigger != null && afTrigger == CameraMetadata.CONTROL_AF_TRIGGER_CANCEL)
                    || (afMode != null && afMode == CameraMetadata.CONTROL_AF_MODE_OFF)) {
                afLocked = false;
            }
            int afState;
            float focusDistance = FOCUSED_DISTANCE;
            if (afMode != null && afMode == CameraMetadata.CONTROL_AF_MODE_OFF) {
                afState = CameraMetadata.CONTROL_AF_STATE_INACTIVE;
                Float requested = request.get(CaptureRequest.LENS_FOCUS_DISTANCE);
                focusDistance = requested != null ? requested : FOCUSED_DISTANCE;
            } else if (afLocked) {
                afState = CameraMetadata.CONTROL_AF_STATE_FOCUSED_LOCKED;
            } else if (afMode != null && afMode == CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE) {
                afState = CameraMetadata.CONTROL_AF_STATE_PASSIVE_FOCUSED;
            } else {
                afState = CameraMetadata.CONTROL_AF_STATE_INACTIVE;
            }
            // AE and AWB are reported converged and flash unavailable on every frame, where a
            // platform camera can report searching states first. Focus distance follows the
            // request only with AF off; otherwise it is always 0, infinity.
            TotalCaptureResultBuilder builder = TotalCaptureResultBuilder.newBuilder()
                    .setSequenceId(sequenceId)
                    .set(CaptureResult.SENSOR_TIMESTAMP, timestamp)
                    .set(CaptureResult.CONTROL_AF_STATE, afState)
                    .set(CaptureResult.LENS_FOCUS_DISTANCE, focusDistance)
                    .set(CaptureResult.CONTROL_AE_STATE, CameraMetadata.CONTROL_AE_STATE_CONVERGED)
                    .set(CaptureResult.CONTROL_AWB_STATE, CameraMetadata.CONTROL_AWB_STATE_CONVERGED)
                    .set(CaptureResult.FLASH_STATE, CameraMetadata.FLASH_STATE_UNAVAILABLE);
            // The result carries the request's own settings.
            copy(request, builder, CaptureRequest.CONTROL_AF_MODE, CaptureResult.CONTROL_AF_MODE);
            copy(request, builder, CaptureRequest.CONTROL_AE_MODE, CaptureResult.CONTROL_AE_MODE);
            copy(request, builder, CaptureRequest.CONTROL_AWB_MODE, CaptureResult.CONTROL_AWB_MODE);
            copy(request, builder, CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION,
                    CaptureResult.CONTROL_AE_EXPOSURE_COMPENSATION);
            copy(request, builder, CaptureRequest.CONTROL_ZOOM_RATIO, CaptureResult.CONTROL_ZOOM_RATIO);
            copy(request, builder, CaptureRequest.SCALER_CROP_REGION, CaptureResult.SCALER_CROP_REGION);
            copy(request, builder, CaptureRequest.FLASH_MODE, CaptureResult.FLASH_MODE);
            copy(request, builder, CaptureRequest.NOISE_REDUCTION_MODE, CaptureResult.NOISE_REDUCTION_MODE);
            copy(request, builder, CaptureRequest.HOT_PIXEL_MODE, CaptureResult.HOT_PIXEL_MODE);
            copy(request, builder, CaptureRequest.JPEG_ORIENTATION, CaptureResult.JPEG_ORIENTATION);
            TotalCaptureResult result = builder.build();
            ReflectionHelpers.setField(CaptureResult.class, result, "mRequest", request);
            ReflectionHelpers.setField(CaptureResult.class, result, "mFrameNumber", frameNumber);
            return result;
        }

        private static <T> void copy(CaptureRequest request, TotalCaptureResultBuilder builder,
                CaptureRequest.Key<T> from, CaptureResult.Key<T> to) {
            T value = request.get(from);
            if (value != null) {
                builder.set(to, value);
            }
        }

        /** Posts a JPEG of the reader's size to the target, when it is a JPEG ImageReader's surface. */
        private static boolean writeJpeg(Surface target, long timestamp) {
            // Only a JPEG ImageReader's surface receives an image, a plain orange one of the
            // reader's size. Frames for the viewfinder or a YUV reader carry no image content.
            if (!target.getClass().getName().startsWith(ShadowImageReader.class.getName())) {
                return false;
            }
            ShadowImageReader shadowReader = ReflectionHelpers.getField(target, "this$0");
            ImageReader reader = ReflectionHelpers.getField(shadowReader, "imageReader");
            if (reader.getImageFormat() != ImageFormat.JPEG) {
                return false;
            }
            synchronized (pendingFrames) {
                pendingFrames.computeIfAbsent(reader, key -> new ArrayDeque<>())
                        .add(new Frame(timestamp, jpeg(reader.getWidth(), reader.getHeight())));
            }
            target.unlockCanvasAndPost(target.lockCanvas(null));
            return true;
        }
    }

    /** An image of an ImageReader: its one plane holds the JPEG that the session wrote. */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class JpegImage extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject private Image image;
        private byte[] jpeg = new byte[0];

        /** Called as the reader hands the image out: it takes the oldest JPEG written. */
        @Override
        public void setTimeStamp(long count) {
            ImageReader reader = ReflectionHelpers.getField(image, "this$0");
            Frame frame;
            synchronized (pendingFrames) {
                ArrayDeque<Frame> frames = pendingFrames.get(reader);
                frame = frames == null ? null : frames.poll();
            }
            if (frame == null) {
                super.setTimeStamp(count);
                return;
            }
            jpeg = frame.jpeg;
            ReflectionHelpers.setField(image, "mTimestamp", frame.timestamp);
        }

        @Implementation
        protected Object nativeCreatePlanes(int numPlanes, int hardwareBufferFormat, long readerUsage)
                throws ClassNotFoundException {
            Class<?> planeClass = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            Object[] planes = (Object[]) java.lang.reflect.Array.newInstance(planeClass, 1);
            planes[0] = ReflectionHelpers.callConstructor(planeClass,
                    ClassParameter.from(image.getClass(), image),
                    ClassParameter.from(int.class, 0),
                    ClassParameter.from(int.class, 0),
                    ClassParameter.from(ByteBuffer.class, ByteBuffer.wrap(jpeg)));
            return planes;
        }
    }

    /**
     * The viewfinder's SurfaceView: once its size is fixed, the display creates its surface, as a
     * laid-out SurfaceView's would be.
     */
    @Implements(SurfaceView.class)
    public static class Viewfinder extends ShadowSurfaceView {
        private final ViewfinderHolder holder = new ViewfinderHolder();

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    private static class ViewfinderHolder extends ShadowSurfaceView.FakeSurfaceHolder {
        private Surface surface;

        @Override
        public void setFixedSize(int width, int height) {
            new Handler(Looper.getMainLooper()).post(() -> {
                for (Callback callback : new ArrayList<>(getCallbacks())) {
                    callback.surfaceCreated(this);
                    callback.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
                }
            });
        }

        @Override
        public Surface getSurface() {
            if (surface == null) {
                surface = new Surface(new SurfaceTexture(0));
            }
            return surface;
        }
    }
}
