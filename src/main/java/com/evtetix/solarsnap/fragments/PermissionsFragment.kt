/*
 * Asks for the camera permission and moves on to the user agreement screen once it is granted.
 * Navigation can start from three places: right after the view is created if the camera is already
 * allowed, from the button, and from the permission result callback. The request includes fine
 * location, but only the camera grant decides whether the user may continue. If the camera is
 * denied, a short toast appears and the user stays on this screen.
 */
package com.evtetix.solarsnap.fragments

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import com.evtetix.solarsnap.R
import com.evtetix.solarsnap.databinding.FragmentPermissionBinding
import com.evtetix.solarsnap.utils.Utils

class PermissionsFragment : Fragment() {

    /**
     * Nullable backing field for the binding, set in onCreateView and cleared in onDestroyView.
     */
    private var _fragmentPermissionBinding: FragmentPermissionBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val fragmentPermissionBinding get() = _fragmentPermissionBinding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        _fragmentPermissionBinding = FragmentPermissionBinding.inflate(inflater, container, false)
        return fragmentPermissionBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fragmentPermissionBinding.apply {

            dialogContainer.apply {
                alpha = 0f
                scaleX = 0.9f
                scaleY = 0.9f
                animate().setDuration(Utils.ANIMATION_MILLIS).alpha(1f).scaleX(1f).scaleY(1f)
            }

            cameraPermissionButton.setOnClickListener {
                if (allRequiredPermissionsGranted()) {
                    navigateToNextScreen()
                } else {
                    // Asks for location along with the camera, but the result check below only
                    // looks at the camera.
                    requestPermissions(ALL_PERMISSIONS, REQUEST_CODE_PERMISSIONS)
                }

                // Stopping before starting restarts the button animation from its first frame on
                // every tap.
                val background = cameraPermissionButton.background
                (background as? AnimationDrawable)?.stop()
                (background as? AnimationDrawable)?.start()
            }

            // Automatically navigate forward if permissions are already granted
            if (allRequiredPermissionsGranted())
            {
                // Because navigation goes through launchWhenStarted, calling it this early waits
                // until the fragment reaches the started state.
                navigateToNextScreen()
            }

        }
    }

    override fun onDestroyView() {
        _fragmentPermissionBinding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        Utils.configureSystemUI(
            activity?.window,
            true,
            fragmentPermissionBinding.root
        )
    }

    private fun navigateToNextScreen()
    {
        // Deferred until the fragment is at least started, so a call from onViewCreated or the
        // result callback does not navigate too early.
        lifecycleScope.launchWhenStarted {
            Navigation.findNavController(requireActivity(), R.id.fragment_container).navigate(
                PermissionsFragmentDirections.actionPermissionToUserAgreement()
            )
        }
    }

    /**
     * True only when every entry in REQUIRED_PERMISSIONS is granted; today that is just the
     * camera.
     */
    private fun allRequiredPermissionsGranted() = REQUIRED_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(requireActivity(), it) == PackageManager.PERMISSION_GRANTED
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results carrying any other request code are ignored here.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // Checks the current grant state instead of reading grantResults, so a denied location
            // permission does not block navigation.
            if (allRequiredPermissionsGranted()) {
                navigateToNextScreen()
            } else {
                Toast.makeText(context, "Camera permissions are required.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        /**
         * Matched in onRequestPermissionsResult to recognise this fragment's own request.
         */
        private const val REQUEST_CODE_PERMISSIONS = 10
        private val REQUIRED_PERMISSIONS = mutableListOf(Manifest.permission.CAMERA).toTypedArray()
        /**
         * Superset of REQUIRED_PERMISSIONS, used only when making the request.
         */
        private val ALL_PERMISSIONS = mutableListOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION).toTypedArray()
    }
}
