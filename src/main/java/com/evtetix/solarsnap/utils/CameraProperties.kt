/*
 * Reads a camera's capabilities once, in the constructor, from its Camera2 characteristics through
 * CameraX interop, and stores them in public fields for callers to read. With a null camera, or a
 * characteristic the device does not report, the defaults stay: 0x0 resolution, zoom 1 and every
 * feature unsupported. Each section of init fills its own fields, except that the zoom ratio range
 * can only raise the digital zoom found before it, and a device list can switch noise reduction
 * back off.
 */
package com.evtetix.solarsnap.utils

import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.os.Build
import android.util.Rational
import android.util.Size
import androidx.camera.camera2.interop.Camera2CameraInfo
import androidx.camera.core.Camera
import kotlin.math.abs
import kotlin.math.min

class CameraProperties(camera: Camera?) {
    /**
     * 0x0 means the first real output size always counts as larger.
     */
    var maxRes: Size = Size(0, 0)
    var maxZoom: Float = 1f

    var isExposureCompensationSupported = false
    var exposureCompensationMin = 0
    var exposureCompensationMax = 0
    /**
     * This is the size of one compensation index in EV, and 1/1 stays when compensation is
     * unsupported.
     */
    var exposureCompensationStep = Rational(1, 1)

    var lensMinFocusDistance: Float = 0f
    var lensMaxFocusDistance: Float = 0f
    var isManualFocusSupported: Boolean = false

    var supportedNoiseReductionModes = IntArray(0)
    var supportsNoiseReduction = false
    /**
     * Each entry is matched case-insensitively against the manufacturer and model joined by a
     * space.
     */
    var disableNoiseReductionList =
        arrayOf("Samsung SM-G960U1")

    var supportedHotPixelModes = IntArray(0)
    var supportsHotPixelRemoval = false

    init {
        if (camera != null) {
            val camera2CameraInfo = Camera2CameraInfo.from(camera.cameraInfo)

            //Max resolution
            camera2CameraInfo.getCameraCharacteristic(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                ?.let { streamConfigurationMap ->
                    val cameraResolutions =
                        streamConfigurationMap.getOutputSizes(ImageFormat.JPEG)
                    // The test is strictly greater, so among sizes with equal area the earliest
                    // listed one is kept.
                    for (res in cameraResolutions) {
                        if (Utils.totalArea(res) > Utils.totalArea(maxRes)) {
                            maxRes = res
                        }
                    }
                }

            //Get default zoom
            maxZoom =
                camera2CameraInfo.getCameraCharacteristic(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) ?: 1f

            //New zoom API
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && camera2CameraInfo.getCameraCharacteristic(
                    CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES
                ) != null
            ) {
                // Only logical multi-camera devices on API 30 or later consult the zoom ratio
                // range, and its upper bound can only raise maxZoom: digital zoom 8 with a range
                // up to 10 gives 10, but a range up to 4 leaves 8.
                if (camera2CameraInfo.getCameraCharacteristic(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)
                        ?.contains(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_LOGICAL_MULTI_CAMERA) == true
                ) {
                    camera2CameraInfo.getCameraCharacteristic(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE)
                        ?.let {
                            if (it.upper > maxZoom) {
                                maxZoom = it.upper
                            }
                        }

                }
            }

            //Exposure Compensation
            val exposureCompensationRange =
                camera2CameraInfo.getCameraCharacteristic(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE)
            val exposureCompensationStep =
                camera2CameraInfo.getCameraCharacteristic(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP)
            // A range whose lower bound is not below its upper bound, such as 0 to 0, counts as
            // unsupported.
            if (exposureCompensationRange != null && exposureCompensationRange.lower < exposureCompensationRange.upper && exposureCompensationStep != null) {
                isExposureCompensationSupported = true
                exposureCompensationMin = exposureCompensationRange.lower
                exposureCompensationMax = exposureCompensationRange.upper
                if ((exposureCompensationMax != exposureCompensationMin)) {
                    // This makes the range symmetric around zero using the smaller side: -12 to 8
                    // becomes -8 to 8, and -6 to 12 becomes -6 to 6.
                    exposureCompensationMax =
                        min(exposureCompensationMax, abs(exposureCompensationMin))
                    exposureCompensationMin = -1 * exposureCompensationMax
                }
                // The this. prefix is needed because the local of the same name shadows the field.
                this.exposureCompensationStep = exposureCompensationStep
            }

            //Focus
            val minFocus =
                camera2CameraInfo.getCameraCharacteristic(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE)
            // Camera2 reports a minimum focus distance of 0, in diopters, for a fixed-focus lens,
            // so that value disables manual focus just as a missing value does.
            if (minFocus == null || minFocus == 0f) {
                isManualFocusSupported = false
            } else {
                isManualFocusSupported = true
                camera2CameraInfo.getCameraCharacteristic(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE)
                    ?.let {
                        lensMinFocusDistance = it
                    }
            }

            //Noise Reduction
            val supportedNoiseReductionArray =
                camera2CameraInfo.getCameraCharacteristic(CameraCharacteristics.NOISE_REDUCTION_AVAILABLE_NOISE_REDUCTION_MODES)
            if (supportedNoiseReductionArray != null) {
                // A single listed mode leaves nothing to choose between, so at least two are
                // needed.
                if (supportedNoiseReductionArray.size > 1) {
                    supportsNoiseReduction = true
                    supportedNoiseReductionModes = supportedNoiseReductionArray
                }

                val modelName = Build.MANUFACTURER + " " + Build.MODEL
                // This check runs after detection, so a listed device ends with no modes even if
                // its camera reports several.
                if (disableNoiseReductionList.any { it.equals(modelName, ignoreCase = true) }) {
                    supportsNoiseReduction = false
                    supportedNoiseReductionModes = IntArray(0)
                }
            }

            //Hot Pixel Correction
            val supportedHotPixelArray =
                camera2CameraInfo.getCameraCharacteristic(
                    CameraCharacteristics.HOT_PIXEL_AVAILABLE_HOT_PIXEL_MODES)
            // The same two-mode rule as noise reduction applies here, without a device list.
            if (
                supportedHotPixelArray != null
                && supportedHotPixelArray.size > 1
            ) {
                supportsHotPixelRemoval = true
                supportedHotPixelModes = supportedHotPixelArray
            }
        }
    }
}
