package com.evtetix.solarsnap.utils

import android.content.Context
import android.graphics.Color
import android.hardware.camera2.CameraCharacteristics
import android.util.Size
import android.util.SizeF
import android.util.SparseArray
import android.view.DisplayCutout
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.camera.camera2.interop.Camera2CameraInfo
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraInfo
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.evtetix.solarsnap.R
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

class Utils {
    companion object {

        /** Value used for UI alpha when disabling a [View] */
        const val DISABLED_UI_ALPHA = 0.2F

        /** Standard animation time */
        const val ANIMATION_FAST_MILLIS = 100L
        const val ANIMATION_MILLIS = 300L
        const val ANIMATION_SLOW_MILLIS = 500L

        /** Navigation bar height, updated from the window insets */
        var navigationBarHeight = 0

        const val FLAGS_FULLSCREEN =
            View.SYSTEM_UI_FLAG_LOW_PROFILE or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

        /** Makes the navigation bar transparent and records its height from the window insets */
        fun configureSystemUI(window: Window?, needsInsets: Boolean, root: View) {
            window?.let {
                WindowCompat.setDecorFitsSystemWindows(it, needsInsets)
                it.navigationBarColor = Color.TRANSPARENT
                // The height is only set when insets are dispatched, so it stays 0 until the first
                // insets pass.
                ViewCompat.setOnApplyWindowInsetsListener(root) { _, windowInsets ->
                    val insets =
                        windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
                    navigationBarHeight = insets.bottom
                    // CONSUMED stops these insets from reaching the root's children.
                    WindowInsetsCompat.CONSUMED
                }
            }
        }

        // Constants used as "boundaries" for figuring out aspect ratio from
        const val RATIO_4_3_VALUE = 4.0 / 3.0
        const val RATIO_16_9_VALUE = 16.0 / 9.0

        /** Returns the aspect ratio closest to the given dimensions. */
        fun aspectRatio(width: Int, height: Int): Int {
            // Orientation does not matter because the long side is always divided by the short
            // one. Example: 1920x1080 gives 1.778, which picks 16:9, and 640x480 gives 1.333,
            // which picks 4:3.
            val previewRatio = max(width, height).toDouble() / min(width, height)
            // A ratio equally close to both picks 4:3.
            if (abs(previewRatio - RATIO_4_3_VALUE) <= abs(previewRatio - RATIO_16_9_VALUE)) {
                return AspectRatio.RATIO_4_3
            }
            return AspectRatio.RATIO_16_9
        }

        /* total this thing up */
        fun totalArea(size: Size): Int {
            // Example: a 4000x3000 size gives 12,000,000.
            return size.width * size.height
        }

        /* Pads the view by the safe insets of the display cutout */
        private fun doPadding(v: View, cutout: DisplayCutout) {
            v.setPadding(
                cutout.safeInsetLeft,
                cutout.safeInsetTop,
                cutout.safeInsetRight,
                cutout.safeInsetBottom
            )
        }

        /**
         * Replaces all four existing paddings of the view.
         */
        fun View.padWithDisplayCutout() {
            /** To support shortEdges display cutout. */
            rootWindowInsets?.displayCutout?.let { doPadding(this, it) }
            // Re-pads whenever insets change and returns them unconsumed.
            setOnApplyWindowInsetsListener { _, insets ->
                insets.displayCutout?.let { doPadding(this, it) }
                insets
            }
        }

        /**
         * The dialog stays unfocusable while it is shown with the fullscreen flags, and focus is
         * restored right after show().
         */
        fun AlertDialog.showImmersive() {
            // Set the dialog to not focusable.
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            // Show the dialog with NavBar hidden.
            window?.decorView?.systemUiVisibility = FLAGS_FULLSCREEN
            show()
            // Set the dialog to focusable again.
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }

        fun convertDpToPixel(dp: Float, context: Context?): Float {
            // A missing context yields 0 rather than an exception.
            if (context == null)
                return 0f
            val resources = context.resources
            val metrics = resources.displayMetrics
            // Example: 16 dp at density 2.75 gives 44 px.
            return dp * metrics.density
        }

        fun setEclipseButtonState(button: ViewGroup, isOn : Boolean) {

            /* Fades the button briefly on touch down as press feedback. */
            button.setOnTouchListener { view, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    view.clearAnimation()

                    view.animate().alpha(0.5f).setDuration(ANIMATION_FAST_MILLIS).setInterpolator(
                        DecelerateInterpolator()).withEndAction {
                        view.animate().alpha(1f).setDuration(ANIMATION_FAST_MILLIS).setInterpolator(AccelerateInterpolator()).start()
                    }.start()

                }
                // false: marks events unconsumed so onClick will also get fired.
                false
            }

            // Only leaf views are recoloured. Nested ViewGroups are walked through, not tinted
            // themselves.
            val items = getAllChildren(button)

            if (isOn) {
                button.setBackgroundResource(R.drawable.background_rounded_rect_selected)
                items.forEach { i ->
                    if (i is TextView) {
                        i.setTextColor(button.context.resources.getColor(R.color.black, null))
                    } else if (i is ImageView) {
                        i.setColorFilter(button.context.resources.getColor(R.color.black, null))
                    }
                }
            } else {
                button.background = null
                items.forEach { i ->
                    if (i is TextView) {
                        i.setTextColor(button.context.resources.getColor(R.color.white, null))
                    } else if (i is ImageView) {
                        i.setColorFilter(button.context.resources.getColor(R.color.white, null))
                    }
                }
            }
        }


        /**
         * Available focal lengths (in mm) for this camera
         * Returns focal length in 35mm equivalent, 0 if no camera focal length available.
         */
        fun focalLenOf(cameraInfo: CameraInfo): Int {
            val camera2Info = Camera2CameraInfo.from(cameraInfo)
            val sensorSize = camera2Info.getCameraCharacteristic(
                CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE,
            )

            sensorSize?.let { size ->
                val possibleFocalLengths =
                    camera2Info.getCameraCharacteristic(
                        CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS,
                    )
                possibleFocalLengths?.let { len ->
                    //use the first one available.
                    return focalLengthTo35mm(len[0], size)
                }
            }
            // Reached when the sensor size or the focal length list is not reported.
            return 0
        }

        fun focalLengthTo35mm(focalLen: Float, sensorSize: SizeF): Int {
            /* Scales the focal length by the ratio of the 35mm frame diagonal (43.266 mm)
             * to the sensor diagonal.
             */
            val factor: Float =
                43.266f / sqrt(
                    sensorSize.width * sensorSize.width + sensorSize.height * sensorSize.height,
                )
            // Example: a 6.17 x 4.55 mm sensor has a 7.666 mm diagonal, so the factor is 5.644,
            // and a 4.25 mm lens gives 23.99, which rounds to 24.
            return Math.round(factor * focalLen)
        }


        /**
         * Shared scratch storage for getAllChildren, cleared at the start of every call. Entries
         * are keyed by hashCode, so two views with equal hash codes keep only the last one put.
         */
        private val getAllChildrenTempSparseArray = SparseArray<View>()

        fun getAllChildren(view: View): ArrayList<View> {
            getAllChildrenTempSparseArray.clear()

            getAllChildrenRecurse(view)

            // Result order follows the SparseArray's ascending keys (hash codes), not the order of
            // views in the layout.
            val returnArrayList = ArrayList<View>(getAllChildrenTempSparseArray.size())
            for (i in 0 until getAllChildrenTempSparseArray.size()) {
                returnArrayList.add(getAllChildrenTempSparseArray.valueAt(i))
            }

            return returnArrayList
        }

        /**
         * Collects all non-ViewGroup descendants of a parent into the temporary array.
         */
        private fun getAllChildrenRecurse(view: View) {
            // The cast throws if the view is not a ViewGroup, so getAllChildren needs a container
            // as its argument.
            val viewGroup: ViewGroup = view as ViewGroup
            val childCount: Int = viewGroup.childCount
            for (i in 0 until childCount) {
                val childView = viewGroup.getChildAt(i)
                if (childView is ViewGroup) {
                    getAllChildrenRecurse(childView)
                } else {
                    getAllChildrenTempSparseArray.put(childView.hashCode(), childView)
                }
            }
        }
    }
}
