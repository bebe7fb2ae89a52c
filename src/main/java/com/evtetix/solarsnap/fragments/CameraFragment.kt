package com.evtetix.solarsnap.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.AnimationDrawable
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.hardware.display.DisplayManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.util.Size
import android.util.SizeF
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.SeekBar
import androidx.camera.camera2.interop.Camera2CameraControl
import androidx.camera.camera2.interop.Camera2CameraInfo
import androidx.camera.camera2.interop.Camera2Interop
import androidx.camera.camera2.interop.CaptureRequestOptions
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.setPadding
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.evtetix.solarsnap.MainActivity
import com.evtetix.solarsnap.R
import com.evtetix.solarsnap.databinding.CameraUiBinding
import com.evtetix.solarsnap.databinding.FragmentCameraBinding
import com.evtetix.solarsnap.utils.CameraProperties
import com.evtetix.solarsnap.utils.Utils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CameraFragment: Fragment() {
     private val displayManager by lazy {
        requireContext().getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }

    private var cameraProperties: CameraProperties? = null
    private var locationManager: LocationManager? = null
    private var locationListener: LocationListener? = null

    private var eclipseModeTimer: Timer? = null
    private lateinit var orientationListener: OrientationEventListener

    private var _fragmentCameraBinding: FragmentCameraBinding? = null
    private val fragmentCameraBinding: FragmentCameraBinding get() = _fragmentCameraBinding!!
    private var cameraBinding: CameraUiBinding?  = null
    private var displayId: Int = -1
    private var currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT  // Used for rotation of UI.

    private lateinit var outputUri: Uri
    private var targetViewfinderAspectRatioEnumVal = Utils.aspectRatio(4, 3)
    private var outputDirectory: File? = null

    private lateinit var cameraExecutor: ExecutorService
    private var cameraProvider: ProcessCameraProvider? = null
    private var lensFacing: Int = CameraSelector.LENS_FACING_BACK
    private var imageCapture: ImageCapture? = null
    private var camera: Camera? = null

    private var mostRecentItemUri: Uri? = null

    // true if the camera events thread has processed its first frame
    private var hasCameraProcessedFirstFrame = false

    private var viewfinderOffset = SizeF(0f, 0f)

    // Minimum focus value expressed from 0-100
    private val minFocusSeekBarValue = 50

    private enum class FocusState {
        AUTO, MANUAL
    }
    private var focusState = FocusState.AUTO

    // Tracks if the user is touching the focus seek bar
    private var isFocusSeekBarTouched = false

    // Track the seek bar progress so we can save/restore it when performing one-shot autofocus.
    private var currentZoomSeekBarValue = 0
    /**
     * 100 is the middle of the 0-200 exposure bar, which is 0 EV.
     */
    private var currentExpSeekBarValue = 100

    // A negative value means autofocus is used.
    private var currentFocusPercent = -1f

    // How often to update the real time values of the camera used for updating UI
    private var dateAtLastRealtimeValuesUpdate = Date()
    private val realtimeValuesUpdateInterval = 250 //ms

    private enum class EclipseMode {
        PHOTO,
        PARTIAL,
        TOTALITY
    }
    private var eclipseMode = EclipseMode.PHOTO
    private var isEclipseModeTimerRunning = false

    private enum class BracketMode {
        OFF,
        ON
    }
    private var bracketMode = BracketMode.OFF

    // Used when taking multiple bracketed photos.
    private enum class BracketState {
        NORMAL,
        UNDER,
        OVER
    }
    private var isBracketSequenceRunning = false
    private var bracketState = BracketState.NORMAL
    private val bracketECOffset = 1.0f // EV

    private var ecAtStartOfBracket = 0f

    // Used to prevent multiple camera setValue() calls at once
    private var settingCameraValuesLock = false

    // Used when taking a Totality burst.
    private var totalityBracketIndex = 0
    /**
     * Five exposures per totality burst, in EV relative to the seek-bar value at the first shot.
     */
    private val totalityBracketSequence = intArrayOf(-2, -1, 0, 1, 2)

    /**
     * Time given for an exposure change to reach the sensor before the next capture in a bracket
     * or burst.
     */
    private val allowECChangeToCatchUpDelay = 500L

    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        // Only changes to the display showing this fragment update the capture rotation.
        override fun onDisplayChanged(displayId: Int) = view?.let { view ->
            if (displayId == this@CameraFragment.displayId) {
                Log.d(TAG, "Rotation changed: ${view.display.rotation}")
                imageCapture?.targetRotation = view.display.rotation
            }
        } ?: Unit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        orientationListener = object : OrientationEventListener(requireContext()) {
            override fun onOrientationChanged(orientation: Int) {
                var newRotation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                // Tilts of 225-315 degrees count as landscape and 45-135 as reverse landscape.
                // Everything else, including upside down and an unknown orientation (-1), counts
                // as portrait.
                if (orientation >= 225 && orientation < 316) {
                    newRotation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                } else if (orientation >= 45 && orientation < 136) {
                    newRotation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                }

                if (currentOrientation != newRotation) {
                    // The callback may be triggered while the view is not available; retry later.
                    if (_fragmentCameraBinding != null) {
                        currentOrientation = newRotation
                        updateUiRotation()
                    } else {
                        // The retry reuses the same reading, so the rotation is applied once the
                        // view exists, even if the device does not move again. It ends with the
                        // fragment.
                        lifecycleScope.launch { delay(500); onOrientationChanged(orientation) }
                    }
                }
            }
        }
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable()
        }
    }

    override fun onDestroy() {
        orientationListener.disable()
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment and store the binding
        _fragmentCameraBinding = FragmentCameraBinding.inflate(inflater, container, false)
        return fragmentCameraBinding.root
    }

    override fun onDestroyView() {
        _fragmentCameraBinding = null
        // The binding is cleared first, so callbacks that check _fragmentCameraBinding see the
        // view as gone.
        super.onDestroyView()

        // Shut down camera executor
        cameraExecutor.shutdown()

        displayManager.unregisterDisplayListener(displayListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cameraExecutor = Executors.newSingleThreadExecutor()
        displayManager.registerDisplayListener(displayListener, null)
        outputUri = MainActivity.getCameraMediaDirAsUri()

        // Wait for the views to be properly laid out.
        fragmentCameraBinding.viewFinder.post {
            displayId = fragmentCameraBinding.viewFinder.display.displayId
            buildCameraUi()
            updateUiRotation()
            setUpCamera()
        }
    }

    override fun onPause() {
        super.onPause()

        // Stops location updates while paused. onResume creates a fresh manager and listener.
        locationManager?.removeUpdates(locationListener!!)
        locationManager = null

        // Leaving the screen stops a running eclipse sequence and its timer. The next start begins
        // at the first burst step.
        if(isEclipseModeTimerRunning) {
            isEclipseModeTimerRunning = false
            totalityBracketIndex = 0
            handleEclipseModeChange(true)
        }
    }

    override fun onResume() {
        super.onResume()

        locationManager = activity?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        locationListener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
            override fun onProviderEnabled(provider: String) {}
            override fun onProviderDisabled(provider: String) {}
        }

        activity?.let {
            if(ActivityCompat.checkSelfPermission(it, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                // The listener ignores fixes. Requesting updates, every 10 s or 5 m, keeps
                // getLastKnownLocation current for photo metadata. Without fine location
                // permission no updates are requested.
                locationManager!!.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 5f, locationListener!!)
        }

        Utils.configureSystemUI(activity?.window, false, fragmentCameraBinding.root)

        // For the case where the user allows photos in Settings, the ImageView needs to know the
        // URI of the most recent photo taken.
        setGalleryThumbnail(getMostRecentMediaUri())
    }

    // Rebind the camera and refresh the UI when the configuration changes.
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Use cases are rebuilt so preview rotation and aspect ratio match the new configuration.
        bindCameraUseCases()

        updateCameraUi()
    }


    // Initialize CameraX, and prepare to bind the camera use cases
    private fun setUpCamera() {
        hasCameraProcessedFirstFrame = false

        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        cameraProviderFuture.addListener({

            // CameraProvider
            cameraProvider = cameraProviderFuture.get()

            // Select lensFacing depending on the available cameras
            lensFacing = when {
                hasBackCamera() -> CameraSelector.LENS_FACING_BACK
                hasFrontCamera() -> CameraSelector.LENS_FACING_FRONT
                else -> throw IllegalStateException("Back and front camera are unavailable")
            }

            // Build and bind the camera use cases
            bindCameraUseCases()

            // Update the UI for the bound camera
            updateCameraUi()
            animateCameraUIOnFirstShow()
            fragmentCameraBinding.viewFinder.scaleType = PreviewView.ScaleType.FIT_CENTER
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    private fun bindCameraUseCases() {
        val cameraProvider = cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

        // Select the camera by lens facing
        var cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()

        // If we have multiple cameras of the same facing, pick the one with the longest
        // focal length (zoomed in camera).
        val camerasOfFacing: List<CameraInfo> = cameraSelector.filter(cameraProvider.availableCameraInfos)
        // Only needed when one facing has several cameras. The starting maximum comes from the
        // first camera without the logical multi-camera check. If no later camera beats it, the
        // plain lens-facing selector is kept.
        if(camerasOfFacing.size > 1) {
            var maxFocalLen = Utils.focalLenOf(camerasOfFacing[0])

            for (cameraInfo in camerasOfFacing) {
                val focalLen = Utils.focalLenOf(cameraInfo)

                if(focalLen > maxFocalLen) {
                    // Skip logical multi-cameras.
                    val camera2CameraInfo = Camera2CameraInfo.from(cameraInfo)
                    val availableCaps =
                        camera2CameraInfo.getCameraCharacteristic(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)
                    // Cameras whose capabilities are unknown (null) are skipped, just like logical
                    // multi-cameras.
                    if(availableCaps != null  &&
                        !availableCaps.contains(CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_LOGICAL_MULTI_CAMERA)) {
                        maxFocalLen = focalLen
                        cameraSelector = cameraInfo.cameraSelector
                    }
                }
            }
        }

        // Get the maximum supported resolution.
        var maxResolution = Size(0, 0)
        // The largest JPEG size is searched over every camera of this facing, not only the
        // selected one. The viewfinder and capture aspect ratio follow that size.
        for(info in camerasOfFacing) {
            val camera2CameraInfo = Camera2CameraInfo.from(info)

            val streamConfigMap =
                camera2CameraInfo.getCameraCharacteristic(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)

            if (streamConfigMap != null) {
                for(size in streamConfigMap.getOutputSizes(ImageFormat.JPEG)) {
                    if(Utils.totalArea(size) > Utils.totalArea(maxResolution))
                        maxResolution = size
                }
            }
        }

        targetViewfinderAspectRatioEnumVal = Utils.aspectRatio(maxResolution.width, maxResolution.height)

        // Build Preview
        val previewBuilder = Preview.Builder()
            .setTargetAspectRatio(targetViewfinderAspectRatioEnumVal)
            .setTargetRotation(fragmentCameraBinding.viewFinder.display.rotation)

        Camera2Interop.Extender(previewBuilder).setSessionCaptureCallback(object: CameraCaptureSession.CaptureCallback() {
            override fun onCaptureCompleted(
                session: CameraCaptureSession,
                request: CaptureRequest,
                result: TotalCaptureResult
            ) {
                // The flag is cleared in setUpCamera, so the stored values are reapplied once
                // after every camera setup.
                if(!hasCameraProcessedFirstFrame) {
                    hasCameraProcessedFirstFrame = true
                    lifecycleScope.launch(Dispatchers.Main) { setCurrentCameraValues() }
                }

                // Update the focus seek bar and actual lens values with the real ones from
                // the viewfinder.
                if(Date().time - dateAtLastRealtimeValuesUpdate.time >= realtimeValuesUpdateInterval) {
                    dateAtLastRealtimeValuesUpdate = Date()
                    cameraProperties?.let { cameraProperties ->
                        // Update the focus seek bar.
                        if (cameraProperties.isManualFocusSupported) {
                            val realtimeFocusValue = result.get(CaptureResult.LENS_FOCUS_DISTANCE)
                            if (realtimeFocusValue != null) {
                                val totalDiopterDistance = abs(
                                    cameraProperties.lensMinFocusDistance -
                                            cameraProperties.lensMaxFocusDistance
                                )

                                // Focus level from 0-100.
                                val focusLevel = if (totalDiopterDistance == 0f) {
                                    0
                                } else {
                                    ((1f - realtimeFocusValue / totalDiopterDistance) * 100).toInt()
                                }

                                if (focusState != FocusState.MANUAL) {
                                    // Scale to our constrained focus range.
                                    cameraBinding?.focusSeekBar?.let {
                                        // Maps the 50-100 focus level onto the 0-100 seek bar, so
                                        // the bar matches getClampedFocusPercent. For example,
                                        // level 80 gives progress (80 - 50) * 2 = 60, and any
                                        // level below 50 pins the bar at 0.
                                        it.progress = max(0, focusLevel - minFocusSeekBarValue) * 2
                                    }

                                    // Update the camera controller with the new value.
                                    cameraBinding?.focusSeekBar?.post {
                                        // While focus is not MANUAL, setFocusByPercent sends no
                                        // lens distance and only refreshes the focus label. This
                                        // keeps the label tracking the autofocus result without
                                        // overriding it.
                                        setFocusByPercent(focusLevel / 100f)
                                    }
                                }
                            }
                        }

                        // Update the focus circle color using the AF state.
                        if (focusState == FocusState.MANUAL || !cameraProperties.isManualFocusSupported) {
                            val afState = result.get(CaptureResult.CONTROL_AF_STATE)
                            if (afState != null) {
                                // Update the circle.
                                cameraBinding?.focusCircle?.post {
                                    when (afState) {
                                        CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN,
                                        CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN ->
                                            cameraBinding?.focusCircle?.background =
                                                resources.getDrawable(
                                                    R.drawable.focus_circle_searching,
                                                    null
                                                )
                                        else -> {
                                            // Keep the tracked focus in sync with the seek bar.
                                            cameraBinding?.let { binding ->
                                                if (this@CameraFragment.cameraProperties?.isManualFocusSupported == true) {
                                                    // Once focus has settled, the focus value implied by
                                                    // the bar is stored. A later rebind can then restore
                                                    // it through setCurrentCameraValues.
                                                    currentFocusPercent =
                                                        getClampedFocusPercent(binding.focusSeekBar.progress)
                                                }
                                            }

                                            cameraBinding?.focusCircle?.background =
                                                resources.getDrawable(
                                                    R.drawable.focus_circle_focused,
                                                    null
                                                )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })

        val preview = previewBuilder.build()

        // Build ImageCapture
        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
            .setTargetAspectRatio(targetViewfinderAspectRatioEnumVal)
            .setTargetRotation(getSurfaceRotation())
            .build()

        // Must unbind the use-cases before rebinding them
        try {
            // Everything is unbound before binding again, so a rebind from onConfigurationChanged
            // does not stack a second set of use cases.
            cameraProvider.unbindAll()
            camera = cameraProvider.bindToLifecycle(
                this, cameraSelector, preview, imageCapture
            )

            // Attach the viewfinder's surface provider to the preview cases
            preview.setSurfaceProvider(fragmentCameraBinding.viewFinder.surfaceProvider)

            // Capabilities are read from the camera just bound. Controls shown in updateCameraUi
            // depend on this.
            cameraProperties = CameraProperties(camera)

            // Build the set we apply to the Camera2Interop
            val settingsBuilder = CaptureRequestOptions.Builder()

            // Set the pre-frame settings.
            cameraProperties?.let {
                if (it.supportsNoiseReduction) {
                    val availableNoiseReductionModes = it.supportedNoiseReductionModes
                    // -1 means no mode is chosen, and then the option is not sent. Noise reduction
                    // is only changed when OFF is available.
                    var noiseReductionMode = -1
                    // Prefer turning noise reduction off.
                    if (availableNoiseReductionModes.contains(CaptureRequest.NOISE_REDUCTION_MODE_OFF))
                        noiseReductionMode = CaptureRequest.NOISE_REDUCTION_MODE_OFF

                    if (noiseReductionMode != -1)
                        settingsBuilder.setCaptureRequestOption(
                            CaptureRequest.NOISE_REDUCTION_MODE,
                            noiseReductionMode
                        )
                }
                if (it.supportsHotPixelRemoval) {
                    val availableHotPixelModes = it.supportedHotPixelModes
                    var hotPixelMode = -1

                    // High-quality hot pixel removal is preferred, with fast as the fallback.
                    if (availableHotPixelModes.contains(CaptureRequest.HOT_PIXEL_MODE_HIGH_QUALITY))
                        hotPixelMode = CaptureRequest.HOT_PIXEL_MODE_HIGH_QUALITY
                    else if (availableHotPixelModes.contains(CaptureRequest.HOT_PIXEL_MODE_FAST))
                        hotPixelMode = CaptureRequest.HOT_PIXEL_MODE_FAST

                    if (hotPixelMode != -1)
                        settingsBuilder.setCaptureRequestOption(
                            CaptureRequest.HOT_PIXEL_MODE,
                            hotPixelMode
                        )
                }
            }
            // addCaptureRequestOptions merges into options already set. Later AF and
            // focus-distance options in setFocusByPercent keep these modes in place.
            camera?.let { camera ->
                Camera2CameraControl.from(camera.cameraControl)
                    .addCaptureRequestOptions(settingsBuilder.build())
            }

            // Observe camera state
            observeCameraState(camera?.cameraInfo!!)
        } catch (exc: Exception) {
            Log.e(TAG, "Use case binding failed", exc)
        }
    }

    private fun observeCameraState(cameraInfo: CameraInfo) {
        cameraInfo.cameraState.observe(viewLifecycleOwner) { cameraState ->
            Log.d(TAG, "CameraState: ${cameraState.type}")

            cameraState.error?.let { error ->
                Log.e(TAG, "CameraState error: ${error.code}")
            }
        }
    }

    // Initialize UI, preparing elements for taking pictures
    @SuppressLint("ClickableViewAccessibility")
    private fun buildCameraUi() {
        // Remove the previous camera UI, if any
        cameraBinding?.root?.let { cameraBinding ->
            fragmentCameraBinding.root.removeView(cameraBinding)
        }

        cameraBinding = CameraUiBinding.inflate(LayoutInflater.from(requireContext()), fragmentCameraBinding.root, true)
        // Height is at least 1 px, even when no navigation bar height is reported.
        cameraBinding?.navOrHomeBarPadding?.layoutParams?.height = max(1, Utils.navigationBarHeight)

        // In the background, load latest photo taken (if any) for gallery thumbnail
        lifecycleScope.launch(Dispatchers.IO) {
            // The media query runs off the main thread. setGalleryThumbnail moves its view work
            // back to the UI thread.
            setGalleryThumbnail(getMostRecentMediaUri())
        }

        // Tapping the viewFinder locks the focus, or returns to autofocus if it is locked.
        fragmentCameraBinding.viewFinder.setOnClickListener {
            if(focusState == FocusState.AUTO) {
                focusOneShot()
            } else {
                setFocusByPercent(-1f)
            }
        }

        // These containers consume all touches, so taps on them never reach the viewfinder
        // underneath and toggle its focus lock.
        cameraBinding?.bottomContainer?.setOnTouchListener { _, _ -> true }
        cameraBinding?.sliderContainer?.setOnTouchListener { _, _ -> true }

        // Zoom slider
        cameraBinding?.zoomSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if(!settingCameraValuesLock)
                    currentZoomSeekBarValue = progress

                cameraProperties?.let { cameraProperties ->
                    setZoom(1f + (progress / 100f * (cameraProperties.maxZoom - 1f)))
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        cameraBinding?.expSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if(!settingCameraValuesLock)
                    currentExpSeekBarValue = progress

                val ec = ecSeekBarValueToEC(progress)
                setExposureCompensation(ec)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        cameraBinding?.focusSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // We only apply a change to the focus when the user has manually touched
                // the seek bar. The progress is also used to show the actual focus, which
                // must not modify the focus itself.
                cameraProperties?.let {
                    // Progress changes that come from code mirror the live focus. Only an active
                    // drag moves the lens.
                    if(isFocusSeekBarTouched) {
                        val newFocusPercent = getClampedFocusPercent(progress)
                        setFocusByPercent(newFocusPercent)

                        // Track the manually-set focus progress.
                        if(!settingCameraValuesLock)
                            currentFocusPercent = newFocusPercent
                    }
                }
            }

            // MANUAL is set before any progress change from the drag arrives, so setFocusByPercent
            // applies the lens distance from the first movement.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isFocusSeekBarTouched = true
                focusState = FocusState.MANUAL
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isFocusSeekBarTouched = false
            }
        })

        cameraBinding?.photoModeButton?.setOnClickListener {
            eclipseMode = EclipseMode.PHOTO
            isEclipseModeTimerRunning = false
            handleEclipseModeChange(true)
        }

        cameraBinding?.partialModeButton?.setOnClickListener {
            eclipseMode = EclipseMode.PARTIAL
            isEclipseModeTimerRunning = false

            handleEclipseModeChange(true)
        }

        cameraBinding?.totalityModeButton?.setOnClickListener {
            cameraBinding?.totalityPopupContainer?.visibility = View.VISIBLE
            cameraBinding?.totalityPopupContainer?.alpha = 0f
            cameraBinding?.totalityPopup?.scaleX = 0.9f
            cameraBinding?.totalityPopup?.scaleY = 0.9f
            cameraBinding?.totalityPopupContainer?.animate()?.alpha(1f)?.duration = Utils.ANIMATION_MILLIS
            cameraBinding?.totalityPopup?.animate()?.scaleX(1f)?.scaleY(1f)?.duration = Utils.ANIMATION_MILLIS

            eclipseMode = EclipseMode.TOTALITY
            isEclipseModeTimerRunning = false

            handleEclipseModeChange(true)
        }

        cameraBinding?.cameraCaptureButton?.setOnClickListener {
            if(hasSavePermissionGranted()) {
                when(eclipseMode) {
                    EclipseMode.PHOTO -> {
                        requestCapturePhoto()
                    }
                    EclipseMode.PARTIAL, EclipseMode.TOTALITY -> {
                        // In the eclipse modes the button toggles the timed sequence instead of
                        // taking a single photo.
                        isEclipseModeTimerRunning = !isEclipseModeTimerRunning

                        if(isEclipseModeTimerRunning) {
                            // Start a new sequence from the first bracket step.
                            totalityBracketIndex = 0

                            // Animate the timer and set callback for how often to take the photos.
                            val seqPeriodMillis = when (eclipseMode) {
                                EclipseMode.PARTIAL -> 60000L
                                EclipseMode.TOTALITY -> 10000L
                                else -> 60000L
                            }

                            // Rotate the spinner...
                            val spinner = RotateAnimation(
                                0f, 360f,
                                Animation.RELATIVE_TO_PARENT, 0.5f,
                                Animation.RELATIVE_TO_PARENT, 0.5f
                            )
                            spinner.interpolator = LinearInterpolator()
                            spinner.repeatCount = Animation.INFINITE
                            spinner.duration = seqPeriodMillis
                            cameraBinding?.cameraButtonEclipseTimer?.startAnimation(spinner)

                            // Take photos at the specified rate.
                            eclipseModeTimer = Timer()
                            // The first capture fires immediately, with no initial delay. A
                            // cancelled Timer cannot be rescheduled, so a new one is created on
                            // every start. A tick already posted when the timer is stopped is dropped.
                            eclipseModeTimer?.scheduleAtFixedRate(object : TimerTask() {
                                override fun run() {
                                    activity?.runOnUiThread { if (isEclipseModeTimerRunning) requestCapturePhoto() }
                                }
                            }, 0, seqPeriodMillis)
                        }

                        // Only a stop resets the spinner and cancels the timer. When the timer has
                        // just started, they are left running.
                        handleEclipseModeChange(!isEclipseModeTimerRunning)
                    }
                }
            } else {
                requestPermissions(SAVE_PERMISSIONS, REQUEST_CODE_PERMISSION)
            }
        }

        cameraBinding?.focusLockButton?.setOnClickListener {
            if(focusState == FocusState.AUTO) {
                focusOneShot()
            } else {
                setFocusByPercent(-1f)
            }
        }

        cameraBinding?.resetButton?.setOnClickListener {
            resetCameraValues()
            (cameraBinding?.resetButton?.background as? AnimationDrawable)?.stop()
            (cameraBinding?.resetButton?.background as? AnimationDrawable)?.start()
        }

        cameraBinding?.cameraBracketButton?.setOnClickListener {
            if(bracketMode == BracketMode.OFF)
                bracketMode = BracketMode.ON
            else
                bracketMode = BracketMode.OFF

            updateBracketButton()
        }

        cameraBinding?.helpButton?.setOnClickListener {
            val navController = Navigation.findNavController(requireActivity(), R.id.fragment_container)
            val cameraToInformationAction = CameraFragmentDirections.actionCameraToInformationFragment()
            navController.navigate(cameraToInformationAction)
        }

        cameraBinding?.photoViewButton?.setOnClickListener {
            try {
                // Tries the camera review action first, then a generic viewer.
                startActivity(Intent("com.android.camera.action.REVIEW", mostRecentItemUri))
            } catch (ex: ActivityNotFoundException) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, mostRecentItemUri).apply {
                        flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                    }
                    startActivity(intent)
                } catch (ex: ActivityNotFoundException) {
                    ex.printStackTrace()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        cameraBinding?.totalityPopupOkButton?.setOnClickListener {
            val popup = cameraBinding?.totalityPopup
            popup?.animate()?.scaleX(0.9f)?.scaleY(0.9f)?.duration = Utils.ANIMATION_MILLIS
            cameraBinding?.totalityPopupContainer?.animate()?.alpha(0f)?.setDuration(Utils.ANIMATION_MILLIS)
                ?.withEndAction { cameraBinding?.totalityPopupContainer?.visibility = View.GONE }

            (cameraBinding?.totalityPopupOkButton?.background as? AnimationDrawable)?.stop()
            (cameraBinding?.totalityPopupOkButton?.background as? AnimationDrawable)?.start()
        }

        // This prevents users from tapping outside the popup to get rid of it.
        cameraBinding?.totalityPopupContainer?.setOnClickListener {
        }
    }

    private fun updateCameraUi() {
        updateViewfinderOffset()

        // Show/hide certain controls if the selected camera doesn't have the
        // functionality.
        cameraProperties?.let {
            if(it.isExposureCompensationSupported)
                cameraBinding?.expSeekBarContainer?.visibility = View.VISIBLE
            else
                cameraBinding?.expSeekBarContainer?.visibility = View.GONE

            if(it.isManualFocusSupported)
                cameraBinding?.focusSeekBarContainer?.visibility = View.VISIBLE
            else
                cameraBinding?.focusSeekBarContainer?.visibility = View.GONE
        }

        handleEclipseModeChange(false)
        updateBracketButton()
    }

    // Sets the currently visible state (color, overlays, etc.) as per the global eclipse state
    // defined by `eclipseMode` and `isEclipseModeTimerRunning`.
    private fun handleEclipseModeChange(shouldResetTimer: Boolean) {
        cameraBinding?.let { binding ->
            Utils.setEclipseButtonState(binding.photoModeButton, false)
            Utils.setEclipseButtonState(binding.partialModeButton, false)
            Utils.setEclipseButtonState(binding.totalityModeButton, false)

            binding.cameraButtonEclipseDecoration.visibility = View.GONE
            binding.cameraButtonEclipseDecoration.rotation = 0f

            when (eclipseMode) {
                EclipseMode.PHOTO -> {
                    Utils.setEclipseButtonState(binding.photoModeButton, true)
                }
                EclipseMode.PARTIAL, EclipseMode.TOTALITY -> {
                    val selectedButton = if (eclipseMode == EclipseMode.PARTIAL) {
                        binding.partialModeButton
                    } else {
                        binding.totalityModeButton
                    }

                    Utils.setEclipseButtonState(selectedButton, true)
                    binding.cameraButtonEclipseDecoration.visibility = View.VISIBLE
                }
            }
        }

        if(shouldResetTimer) {
            cameraBinding?.cameraButtonEclipseTimer?.clearAnimation()
            eclipseModeTimer?.cancel()
        }
        updateBracketButton()
    }

    private fun animateCameraUIOnFirstShow() {
        // Focus circle fade in
        cameraBinding?.focusCircle?.visibility = View.VISIBLE
        cameraBinding?.focusCircle?.alpha = 0f
        cameraBinding?.focusCircle?.animate()?.alpha(1f)?.setDuration(Utils.ANIMATION_MILLIS)


    }

    // Rotates the UI to compensate for device rotation.
    private fun updateUiRotation() {
        // Keep the capture rotation in sync with the device orientation.
        imageCapture?.targetRotation = getSurfaceRotation()

        // Update the camera UI based on device rotation.
        cameraBinding?.let { cameraBinding ->
            val views = arrayOf<View>( cameraBinding.photoViewButton.parent as View,
                cameraBinding.cameraBracketButton, cameraBinding.zoomLabel,
                cameraBinding.expLabel, cameraBinding.focusLabel, cameraBinding.helpButton,
                cameraBinding.totalityPopup, cameraBinding.focusLockButton )

            // The UI counter-rotates with the device, 90 degrees for landscape and -90 for reverse
            // landscape, while the activity layout stays fixed.
            val rotationAngle = when (currentOrientation) {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> 90f
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE -> -90f
                else -> 0f
            }

            for(v in views) {
                v.animate().rotation(rotationAngle).setDuration(Utils.ANIMATION_MILLIS)
            }

            // Whenever the rotation changes, resize the popup dialog to fit the orientation.
            fragmentCameraBinding.root.post {
                // Posted so cameraUiContainer has been laid out and has a width. In portrait the
                // popup gets 20 dp of margin on each side. In landscape it is a fixed 500 dp wide.
                val offset = Utils.convertDpToPixel(20f, context).toInt() * 2
                val layoutParams = cameraBinding.totalityPopup.layoutParams

                if(currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                    currentOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    layoutParams?.width = Utils.convertDpToPixel(500f, context).toInt()
                    layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    layoutParams?.width = cameraBinding.cameraUiContainer.width - offset
                    layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }


                cameraBinding.totalityPopup.layoutParams = layoutParams
                cameraBinding.totalityPopupContainer.requestLayout()
            }
        }
    }

    // Request an image be captured.
    fun requestCameraButtonPress() {
        cameraBinding?.cameraCaptureButton?.performClick()
    }

    fun requestCapturePhoto() {
        // This prevents the timer from messing up a bracket sequence.
        if(isBracketSequenceRunning)
            return

        // Capture one or more photos using the corresponding mode.
        if(eclipseMode == EclipseMode.TOTALITY) {
            cameraBinding?.let {
                // The base exposure is read only at the first step of a burst, so later steps
                // offset from the same value. Reading it again mid-burst would pick up the offset
                // already applied.
                if (totalityBracketIndex == 0)
                    ecAtStartOfBracket = ecSeekBarValueToEC(it.expSeekBar.progress)

                // Offsets run from -2 to +2 EV around the base. For example, a base of +0.5 EV
                // gives -1.5, -0.5, +0.5, +1.5 and +2.5 before clamping.
                setExposureCompensation(ecAtStartOfBracket + totalityBracketSequence[totalityBracketIndex])
            }
            // Delay the capturePhoto() call to ensure the exposure compensation has time to
            // apply before capturing.
            fragmentCameraBinding.root.postDelayed({
                capturePhoto()
            }, allowECChangeToCatchUpDelay)
        } else if(bracketMode == BracketMode.OFF) {
            capturePhoto()
        } else if(bracketMode == BracketMode.ON) {
            // Bracket the photo
            isBracketSequenceRunning = true
            bracketState = BracketState.UNDER

            // Bracket exposure. Set the exposure offset to under-exposed.
            cameraBinding?.let {
                ecAtStartOfBracket = ecSeekBarValueToEC(it.expSeekBar.progress)
                setExposureCompensation(ecAtStartOfBracket - bracketECOffset)
            }

            // Delay the capturePhoto() call to ensure the exposure compensation has time to
            // apply before capturing.
            fragmentCameraBinding.root.postDelayed({
                capturePhoto()
            }, allowECChangeToCatchUpDelay)
        }
    }

    private fun capturePhoto() {
        // Get a stable reference of the modifiable image capture use case
        val imageCapture = imageCapture ?: return

        // Create time-stamped output file to hold the image
        val fileName = createFileName(FILENAME_FORMAT, PHOTO_EXTENSION)

        // Creates output options object which contains file + metadata using our properties
        val metadata = ImageCapture.Metadata().apply {
            // Mirror image when using the front camera
            isReversedHorizontal = lensFacing == CameraSelector.LENS_FACING_FRONT

            // Attach the last known location.
            location = getGPSLocation()
        }

        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.TITLE, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")

            // Before Android 10, DATA is used instead
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, MainActivity.getDcimDirectory())
            } else {
                // Before Android 10 the file location is given as an absolute DATA path under the
                // camera media directory. From Android 10 it is a relative path that MediaStore
                // resolves.
                put(MediaStore.Images.Media.DATA, "${outputUri.path}/$fileName")
            }
        }

        val outputOptions = ImageCapture.OutputFileOptions
            .Builder(activity!!.contentResolver,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                contentValues).setMetadata(metadata)
            .build()

        // Dims the gallery button while a save is pending. Every save outcome sets it back to 1:
        // success, a null URI, and onError.
        (cameraBinding?.photoViewButton?.parent as View).alpha = 0.5f

        // Setup image capture listener which is triggered after photo has been taken
        imageCapture.takePicture(
            outputOptions, ContextCompat.getMainExecutor(requireContext()), object : ImageCapture.OnImageSavedCallback {
                override fun onError(exc: ImageCaptureException) {
                    (cameraBinding?.photoViewButton?.parent as? View)?.alpha = 1f
                    Log.e(TAG, "Photo capture failed: ${exc.message}", exc)
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    val savedUri = output.savedUri

                    if (savedUri != null) {
                        Log.d(TAG, "Photo capture succeeded: $savedUri")

                        (context as Activity).runOnUiThread {
                            setGalleryThumbnail(savedUri)
                            (cameraBinding?.photoViewButton?.parent as View).alpha = 1f
                        }

                        // If the folder selected is an external media directory, this is
                        // unnecessary but otherwise other apps will not be able to access our
                        // images unless we scan them using [MediaScannerConnection]
                        val mimeType = "image/jpeg"
                        MediaScannerConnection.scanFile(
                            context,
                            arrayOf(savedUri.path),
                            arrayOf(mimeType)
                        ) { _, uri ->
                            Log.d(TAG, "Image capture scanned into media store: $uri")
                        }
                    }

                    if(savedUri == null)
                        (cameraBinding?.photoViewButton?.parent as View).alpha = 1f

                    // Continue a totality burst or bracket sequence.
                    if(eclipseMode == EclipseMode.TOTALITY) {
                        // Each saved image moves to the next offset in totalityBracketSequence.
                        // The chain stops after the last of the five offsets, or early when the
                        // timer has been stopped. Either way the index returns to 0 and exposure
                        // returns to the value read at the start.
                        totalityBracketIndex++

                        if(totalityBracketIndex < totalityBracketSequence.size && isEclipseModeTimerRunning) {
                            setExposureCompensation(ecAtStartOfBracket +
                                    totalityBracketSequence[totalityBracketIndex])

                            // Delay the capturePhoto() call to ensure the exposure compensation
                            // has time to apply before capturing.
                            fragmentCameraBinding.root.postDelayed({
                                capturePhoto()
                            }, allowECChangeToCatchUpDelay)
                        } else {
                            totalityBracketIndex = 0
                            setExposureCompensation(ecAtStartOfBracket)
                        }
                    } else if(bracketMode == BracketMode.ON) {
                        // A bracket runs in the order UNDER, NORMAL, OVER. Each saved image
                        // advances the state and schedules the next capture. After OVER, exposure
                        // returns to the starting value and isBracketSequenceRunning is cleared,
                        // which lets new capture requests through again.
                        when(bracketState) {
                            BracketState.NORMAL -> {
                                // The last image captured was a normal one; now take an
                                // over-exposed one.
                                bracketState = BracketState.OVER
                                setExposureCompensation(ecAtStartOfBracket + bracketECOffset)

                                // Delay the capturePhoto() call to ensure the exposure compensation
                                // has time to apply before capturing.
                                fragmentCameraBinding.root.postDelayed({
                                    capturePhoto()
                                }, allowECChangeToCatchUpDelay)
                            }
                            BracketState.OVER -> {
                                // The last image was over-exposed and now we return back to the seek bar value.
                                bracketState = BracketState.NORMAL
                                isBracketSequenceRunning = false
                                setExposureCompensation(ecAtStartOfBracket)
                            }
                            BracketState.UNDER -> {
                                // The last image captured was an under-exposed one now we return to
                                // normal.
                                bracketState = BracketState.NORMAL
                                setExposureCompensation(ecAtStartOfBracket)

                                // Delay the capturePhoto() call to ensure the exposure compensation
                                // has time to apply before capturing.
                                fragmentCameraBinding.root.postDelayed({
                                    capturePhoto()
                                }, allowECChangeToCatchUpDelay)
                            }
                        }
                    }
                }
            })

        // Display flash animation to indicate that photo was captured
        fragmentCameraBinding.root.postDelayed({
            fragmentCameraBinding.shutterClosedView.visibility = View.VISIBLE

            // Snap the shutter, unless a bracket sequence is still in progress.
            if (bracketMode == BracketMode.OFF ||
                (bracketMode == BracketMode.ON && bracketState == BracketState.OVER)
            ) {
                fragmentCameraBinding.shutterClosedView.animate().alpha(0.95f)
                    .setDuration(Utils.ANIMATION_FAST_MILLIS)
                    .withEndAction {
                        fragmentCameraBinding.shutterClosedView.animate().alpha(0f).setDuration(Utils.ANIMATION_FAST_MILLIS)
                        fragmentCameraBinding.shutterClosedView.visibility = View.GONE
                    }
            } else {
                fragmentCameraBinding.shutterClosedView.alpha = 1f
            }
        }, Utils.ANIMATION_FAST_MILLIS)
    }

    /** Returns true if the device has an available back camera. False otherwise */
    private fun hasBackCamera(): Boolean {
        return cameraProvider?.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA) ?: false
    }

    /** Returns true if the device has an available front camera. False otherwise */
    private fun hasFrontCamera(): Boolean {
        return cameraProvider?.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA) ?: false
    }

    private fun getSurfaceRotation(): Int =
        when (currentOrientation) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> Surface.ROTATION_90
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE -> Surface.ROTATION_270
            else -> Surface.ROTATION_0
        }


    private fun setGalleryThumbnail(uri: Uri?) {
        // Remember the most recent item for the gallery button
        mostRecentItemUri = uri

        // A null URI, meaning no photo found, shows the padded placeholder icon instead of a
        // thumbnail.
        if (uri != null) {
            cameraBinding?.photoViewButton?.let { photoViewButton ->
                // Run the operations in the view's thread
                photoViewButton.post {
                    activity?.runOnUiThread {
                        // Remove thumbnail padding
                        photoViewButton.setPadding(0)
                        photoViewButton.setBackgroundResource(R.drawable.background_rounded_rect_transparent)

                        // Load thumbnail into the button using Glide
                        Glide.with(photoViewButton).load(uri).apply(RequestOptions.centerCropTransform())
                            .into(photoViewButton)
                        photoViewButton.clipToOutline = true
                    }
                }
            }
        } else {
            cameraBinding?.photoViewButton?.let { photoViewButton ->
                activity?.let { activity ->
                    activity.runOnUiThread {
                        val padding = resources.getDimension(R.dimen.spacing_large).toInt()
                        photoViewButton.setPadding(padding)
                        photoViewButton.setBackgroundResource(R.drawable.background_rounded_rect_partial_themed_outline)
                        photoViewButton.setImageResource(R.drawable.ic_photo)
                    }
                }
            }
        }

    }

    // Last known location from GPS, falling back to the network provider.
    @SuppressLint("MissingPermission")
    private fun getGPSLocation(): Location? {
        try {
            // Falls back to the network provider when GPS has no fix. The result is null after
            // onPause, or when access is refused.
            var loc = locationManager?.getLastKnownLocation(LocationManager.GPS_PROVIDER)

            if(loc == null) {
                loc = locationManager?.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            }

            return loc
        } catch (ex: SecurityException) {
            ex.printStackTrace()
        }

        return null
    }


    // This is used when determining how much each view in the camera page must be offset.
    private fun updateViewfinderOffset() {
        cameraBinding?.let { binding ->
            var newViewfinderTranslation: SizeF
            val screenHeight = fragmentCameraBinding.root.height
            val previewHeight: Int
            val viewfinderWidth = fragmentCameraBinding.viewFinder.width.toFloat()

            // Preview height follows the width at 16:9 or 4:3. For example, a 1080-wide viewfinder
            // at 4:3 is 1440 tall. On a 2400-tall screen with a 200-tall top bar, the offset is
            // -(2400 - 1440) / 2 + 200 = -280. That moves the centered preview up so it sits
            // directly under the top bar.
            if (targetViewfinderAspectRatioEnumVal == AspectRatio.RATIO_16_9) {
                previewHeight = (viewfinderWidth * (16.0 / 9.0)).toInt()

                newViewfinderTranslation = if (binding.topBarContainer.height + previewHeight > screenHeight) {
                    // If the 16:9 preview plus the top bar would not fit, the preview is moved up
                    // by the centering margin, so it starts at the top of the screen.
                    SizeF(0f, (-(screenHeight - previewHeight) / 2).toFloat())
                } else {
                    SizeF(
                        0f, (-(screenHeight - previewHeight) / 2).toFloat() +
                                binding.topBarContainer.height
                    )
                }
            } else {
                previewHeight = (viewfinderWidth * (4.0 / 3.0)).toInt()

                newViewfinderTranslation =
                    SizeF(0f, (-(screenHeight - previewHeight) / 2).toFloat() + binding.topBarContainer.height)
            }

            viewfinderOffset = newViewfinderTranslation
            fragmentCameraBinding.viewFinder.translationX = viewfinderOffset.width
            fragmentCameraBinding.viewFinder.translationY = viewfinderOffset.height

            // The overlay container is sized and shifted like the preview, so on-screen controls
            // line up with the image.
            binding.viewfinderContainer.layoutParams.height = previewHeight
            binding.viewfinderContainer.translationX = viewfinderOffset.width
            binding.viewfinderContainer.translationY = viewfinderOffset.height
        }
    }

    private fun setZoom(zoom: Float) {
        camera?.cameraControl?.setZoomRatio(zoom)

        // Update the number below the zoom level slider.
        cameraBinding?.zoomLabel?.let {
            it.text = String.format("%.1f", zoom)
        }
    }

    private fun setExposureCompensation(ec: Float) {
        cameraProperties?.let { cameraProperties ->

            if(cameraProperties.isExposureCompensationSupported) {
                // Clamp the exposure value nicely.
                val step = cameraProperties.exposureCompensationStep.toFloat()
                val minECVal = step * cameraProperties.exposureCompensationMin
                val maxECVal = step * cameraProperties.exposureCompensationMax
                // Clamping happens in EV, before converting to an index. This lets bracket offsets
                // such as the seek-bar value plus 2 saturate at the device limit instead of being
                // rejected.
                val newExpValue = min(maxECVal, max(ec, minECVal))

                // The index is truncated toward zero, so requests between steps round toward 0 EV.
                // For example, 0.5 EV with a step of 1/3 becomes index 1. Values outside
                // [min*step, max*step] were clamped above, so the index stays within the device
                // range.
                camera?.cameraControl?.setExposureCompensationIndex((newExpValue / step).toInt())

                // Update the number below the exposure slider.
                cameraBinding?.expLabel?.let {
                    it.text = String.format("%.1f", newExpValue)
                }
            }
        }
    }

    private fun ecSeekBarValueToEC(progress: Int): Float {
        return cameraProperties?.let { cameraProperties ->
            // Map the seek bar progress (0-200, centered at 100) to an EV value.
            val progressRatio = progress / 100f
            val step = cameraProperties.exposureCompensationStep.toFloat()

            // It seems the max/min EC are always symmetric around zero so this is okay.
            val evDelta = (progressRatio - 1f) *
                    (cameraProperties.exposureCompensationMin * step) *
                    -1f

            evDelta
        } ?: 0f
    }

    private fun focusOneShot() {
        val factory = fragmentCameraBinding.viewFinder.meteringPointFactory
        val centerWidth = (fragmentCameraBinding.viewFinder.width / 2).toFloat()
        val centerHeight = (fragmentCameraBinding.viewFinder.height / 2).toFloat()
        val centerPoint = factory.createPoint(centerWidth, centerHeight)

        // Single-shot.
        val action: FocusMeteringAction = FocusMeteringAction.Builder(
            centerPoint,
            FocusMeteringAction.FLAG_AF or FocusMeteringAction.FLAG_AE, // default is AF only
        )
            .disableAutoCancel() // No auto-cancel, so this is more like a lock.
            .build()

        camera
            ?.cameraControl
            ?.startFocusAndMetering(action)
            ?.addListener({
            }, ContextCompat.getMainExecutor(requireContext()))

        // Set our state var to lock focus.
        fragmentCameraBinding.viewFinder.post {
            focusState = FocusState.MANUAL
        }
        updateFocusLockButton(true)
    }

    private fun setFocusByPercent(focusPercent: Float) {
        // A negative value is used to indicate that autofocus is performed.
        if(focusPercent < 0f) {
            focusState = FocusState.AUTO

            // Re-set continuous autofocus and reset the metering point reference.
            val settingsBuilder = CaptureRequestOptions.Builder()
            settingsBuilder.setCaptureRequestOption(
                CaptureRequest.CONTROL_AF_MODE,
                CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE
            )
            camera?.let { camera ->
                Camera2CameraControl.from(camera.cameraControl)
                    .addCaptureRequestOptions(settingsBuilder.build())
            }
            // cancelFocusAndMetering is posted to the main looper, so it runs after the AF mode
            // option has been queued.
            Handler(Looper.getMainLooper()).post {
                camera?.cameraControl?.cancelFocusAndMetering()
            }

            cameraBinding?.focusCircle?.background =
                resources.getDrawable(R.drawable.focus_circle_neutral, null)

            updateFocusLockButton(false)
        } else {
            cameraProperties?.let { cameraProperties ->
                // Build the set we apply to the Camera2Interop
                if(cameraProperties.isManualFocusSupported) {
                    val settingsBuilder = CaptureRequestOptions.Builder()
                    settingsBuilder.setCaptureRequestOption(
                        CaptureRequest.CONTROL_AF_MODE,
                        CaptureRequest.CONTROL_AF_MODE_OFF
                    )

                    val minLensFocusDist = cameraProperties.lensMinFocusDistance
                    val maxLensFocusDist = cameraProperties.lensMaxFocusDistance
                    val totalLensRange = abs(maxLensFocusDist - minLensFocusDist)

                    // The lens focus distance is only applied when the focus is manual.
                    if (focusState == FocusState.MANUAL) {
                        // Moves linearly from lensMinFocusDistance toward lensMaxFocusDistance as
                        // the percent grows. For example, with min 10 and max 0 the range is 10,
                        // so 0.7 gives 10 - 7 = 3.
                        val lensFocusDistance = minLensFocusDist - totalLensRange * focusPercent

                        settingsBuilder.setCaptureRequestOption(
                            CaptureRequest.LENS_FOCUS_DISTANCE,
                            lensFocusDistance
                        )

                        camera?.let { camera ->
                            Camera2CameraControl.from(camera.cameraControl)
                                .addCaptureRequestOptions(settingsBuilder.build())
                        }
                        updateFocusLockButton(true)
                    }

                    // update UI
                    cameraBinding?.focusLabel?.text = String.format("%d", (focusPercent * 100).toInt())
                }
            }
        }
    }

    private fun getClampedFocusPercent(progress: Int): Float {
        // Clamp the focus percentage to a range of 50-100.
        val minFocusPercent = minFocusSeekBarValue / 100f
        // Maps progress 0-100 linearly onto 0.5-1.0. For example, progress 40 gives 0.4 * 0.5 +
        // 0.5 = 0.7, and progress 100 gives 1.0.
        return (progress / 100f * minFocusPercent) + minFocusPercent
    }

    /**
     * Pushes the remembered zoom, exposure and focus onto a freshly bound camera. It is first
     * called from the preview's first completed frame, so it runs once per bind, after the camera
     * is ready to accept controls.
     */
    private fun setCurrentCameraValues() {
        // Restoring the seek bars fires their listeners. The lock stops those callbacks from
        // overwriting the stored zoom, exposure and focus values while they are being reapplied.
        // It must be cleared at the end, or later user changes would never be remembered.
        settingCameraValuesLock = true

        cameraBinding?.let { cameraBinding ->
            // Update the UI to reflect the state of the camera.
            cameraBinding.zoomSeekBar.progress = currentZoomSeekBarValue

            // Nudge the exposure seek bar so the new value is applied even if it is unchanged.
            if(cameraBinding.expSeekBar.progress == 100) {
                // SeekBar only reports a change when progress differs. Moving one step away first
                // makes the next assignment fire onProgressChanged, which reapplies the exposure
                // compensation even when the stored value equals the current one.
                cameraBinding.expSeekBar.progress = cameraBinding.expSeekBar.progress - 1
            } else {
                cameraBinding.expSeekBar.progress = cameraBinding.expSeekBar.progress + 1
            }
            cameraBinding.expSeekBar.progress = currentExpSeekBarValue
        }

        setFocusByPercent(currentFocusPercent)
        // However, if the real focus has been set, we update the seek bar value.
        if (currentFocusPercent >= 0f) {
            // Inverse of getClampedFocusPercent: progress = (percent - 0.5) * 200. For example, a
            // stored 0.8 puts the seek bar at 60. Because isFocusSeekBarTouched is false here,
            // moving the bar only shows the value and does not refocus the lens.
            val newFocusProgress = (currentFocusPercent - minFocusSeekBarValue / 100f) *
                    (100f / minFocusSeekBarValue) * 100

            cameraBinding?.focusSeekBar?.progress = newFocusProgress.roundToInt()
        }

        settingCameraValuesLock = false
    }

    // Restore settings to their default state.
    private fun resetCameraValues() {
        // Zoom 0 is 1x, exposure progress 100 is 0 EV, and focus -1 means autofocus.
        currentZoomSeekBarValue = 0
        currentExpSeekBarValue = 100
        currentFocusPercent = -1f

        setCurrentCameraValues()
    }

    private fun updateFocusLockButton(set: Boolean) {
        val lockDrawable = if(set) R.drawable.lock else R.drawable.unlocked
        val lockDrawableColor = if(set) Color.BLACK else Color.WHITE
        val buttonBackground = if(set) R.drawable.background_circle_button_selected else R.drawable.background_circle_button_outline

        cameraBinding?.focusLockButton?.setImageDrawable(resources.getDrawable(lockDrawable, null))
        cameraBinding?.focusLockButton?.setColorFilter(lockDrawableColor)
        cameraBinding?.focusLockButton?.background = resources.getDrawable(buttonBackground, null)
    }

    private fun updateBracketButton() {
        // These affect how many photos are taken.
        if(eclipseMode == EclipseMode.TOTALITY) {
            // The label shows how many photos one press takes: 5 for a totality burst, 1 for a
            // single shot, 3 for a bracket.
            cameraBinding?.cameraBracketLabel?.text = "5"
            cameraBinding?.cameraBracketIcon?.setImageDrawable(resources.getDrawable(R.drawable.burst, null))
        } else if(bracketMode == BracketMode.OFF) {
            cameraBinding?.cameraBracketLabel?.text = "1"
            cameraBinding?.cameraBracketIcon?.setImageDrawable(resources.getDrawable(R.drawable.single_capture, null))
        } else {
            cameraBinding?.cameraBracketLabel?.text = "3"
            cameraBinding?.cameraBracketIcon?.setImageDrawable(resources.getDrawable(R.drawable.burst, null))
        }

        // This controls whether the bracketing feature is available or not.
        cameraProperties?.let { cameraProperties ->
            if(cameraProperties.isExposureCompensationSupported) {
                cameraBinding?.cameraBracketButton?.isEnabled = true
                cameraBinding?.cameraBracketButton?.alpha = 1f
            } else {
                cameraBinding?.cameraBracketButton?.isEnabled = false
                cameraBinding?.cameraBracketButton?.alpha = Utils.DISABLED_UI_ALPHA
            }
        }

        // A timed capture should override any bracketing mode, so the button is disabled
        // during totality mode and while the partial timer is running.
        if(eclipseMode == EclipseMode.TOTALITY ||
            (isEclipseModeTimerRunning && eclipseMode == EclipseMode.PARTIAL)) {
            cameraBinding?.cameraBracketButton?.isEnabled = false
            cameraBinding?.cameraBracketButton?.alpha = Utils.DISABLED_UI_ALPHA
        }
    }

    companion object {
        private const val TAG = "SolarSnap"
        private const val FILENAME_FORMAT = "yyyy-MM-dd-HH-mm-ss-SSS"
        private const val PHOTO_EXTENSION = ".jpg"
        private const val REQUEST_CODE_PERMISSION = 10
        private val SAVE_PERMISSIONS = mutableListOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).apply {
            // API 33 and later check READ_MEDIA_IMAGES, API 30-32 check READ_EXTERNAL_STORAGE, and
            // older versions check WRITE_EXTERNAL_STORAGE. The list always holds exactly one
            // permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                remove(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                add(Manifest.permission.READ_MEDIA_IMAGES)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                remove(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        }.toTypedArray()

        /** Helper function used to create a timestamped file name */
        private fun createFileName(format: String, extension: String): String {
            // Locale.US keeps the digits ASCII on any device locale. Millisecond resolution gives
            // distinct names to frames taken 500 ms apart.
            return SimpleDateFormat(format, Locale.US).format(System.currentTimeMillis()) + extension
        }

        /** Helper function used to create a file */
        private fun createFile(baseFolder: File, fileName: String): File {
            return File(baseFolder, fileName)
        }
    }

    private fun getMostRecentMediaUri(): Uri? {
        val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.TITLE,
            MediaStore.Files.FileColumns.DISPLAY_NAME
        )

        // Return only image metadata from the camera media directory.
        val path = MainActivity.getCameraMediaDirAsUri().path
        // Matches images whose DATA path contains the camera media directory anywhere, not only as
        // a prefix.
        val selection =
            "( " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" +
                    MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE +
                    " AND " + "((" + MediaStore.Files.FileColumns.DATA + " LIKE '%" + path + "/%')))"

        // Before Android 11, limit the query to the newest item.
        var sortOrder = "${MediaStore.Files.FileColumns.DATE_ADDED} DESC"
        // From Android 11 a LIMIT clause in the sort order is not accepted. moveToFirst on the
        // date-descending cursor picks the newest row either way.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            sortOrder = "$sortOrder LIMIT 1"
        }

        val externalContentUri = MediaStore.Files.getContentUri("external")

        var cursor: Cursor? = null
        // Any query failure yields null, which makes the gallery button show its placeholder.
        try {
            cursor = context!!.contentResolver.query(
                externalContentUri,
                projection,
                selection,
                null,
                sortOrder
            )

            if (cursor?.moveToFirst() == true) {
                // Column 0 is _ID from the projection. The Files id is appended to the Images URI,
                // which relies on both MediaStore tables sharing ids.
                val fileId: Long = cursor.getLong(0)
                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, fileId)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            cursor?.close()
        }

        return null
    }

    private fun hasSavePermissionGranted(): Boolean {
        // Allow only if all save permissions are granted.
        for(perm in SAVE_PERMISSIONS)
            if(ContextCompat.checkSelfPermission(
                    requireActivity(), perm) !=
                PackageManager.PERMISSION_GRANTED)
                return false

        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // After the user answers the permission dialog, the capture button is clicked again so the
        // original request goes ahead. In the eclipse modes this click starts the timer.
        if(requestCode == REQUEST_CODE_PERMISSION) {
            // If there is a capture request outstanding we just shoot it here.
            if(hasSavePermissionGranted()) {
                cameraBinding?.cameraCaptureButton?.callOnClick()
            }
        }
    }
}
