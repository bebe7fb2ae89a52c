/*
 * Shows an information dialog that fades and grows into view, labels it with the app's version
 * name and wires four buttons. The view binding is created in onCreateView, read through a
 * non-null getter by onViewCreated and onResume, and cleared in onDestroyView, so it is valid only
 * between those calls. The tutorial and close buttons navigate through the activity's navigation
 * host, waiting until the fragment is started. The video and support buttons hand off to other
 * apps through intents.
 */
package com.evtetix.solarsnap.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import com.evtetix.solarsnap.R
import com.evtetix.solarsnap.databinding.FragmentInformationBinding
import com.evtetix.solarsnap.utils.Utils

class InformationFragment : Fragment() {

    /**
     * Nullable backing field, set in onCreateView and reset to null in onDestroyView.
     */
    private var _fragmentInformationBinding: FragmentInformationBinding? = null

    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView.
     */
    private val fragmentInformationBinding get() = _fragmentInformationBinding!!


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        _fragmentInformationBinding = FragmentInformationBinding.inflate(inflater, container, false)

        return fragmentInformationBinding.root
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Make the dialog pop up with a little animation
        fragmentInformationBinding.dialogContainer.alpha = 0.0f
        // From 0.9 the container grows by a tenth to full size while alpha rises from 0 to 1, over
        // Utils.ANIMATION_MILLIS.
        fragmentInformationBinding.dialogContainer.scaleX = 0.9f
        fragmentInformationBinding.dialogContainer.scaleY = 0.9f
        fragmentInformationBinding.dialogContainer.animate().setDuration(Utils.ANIMATION_MILLIS).alpha(1.0f)
                .scaleX(1.0f).scaleY(1.0f)

        // Get app's versionName from the package manager
        val versionName = try {
            // Flags of 0 request no extra package details; if the lookup fails, the label falls
            // back to a bare "v".
            requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }

        // Update versionName
        fragmentInformationBinding.versionNumber.text = String.format("v%s", versionName)

        // Setup click listeners for the buttons
        fragmentInformationBinding.tutorialButton.setOnClickListener {

            // launchWhenStarted suspends the navigation until the lifecycle is at least STARTED.
            lifecycleScope.launchWhenStarted {
                // The controller is found from the activity's fragment_container host, not from
                // this fragment's view.
                Navigation.findNavController(requireActivity(), R.id.fragment_container).navigate(
                        InformationFragmentDirections.actionInformationToInstructionsFragment())
            }
        }

        fragmentInformationBinding.videoButton.setOnClickListener {

            startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://video.example/sts_total_prelim.mp4")))
        }

        fragmentInformationBinding.supportButton.setOnClickListener {
            // Used as the selector so that only apps handling mailto URIs are offered, while the
            // outer SEND intent carries the recipients and subject.
            val intentPicker = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:")
            }

            val intent = Intent(Intent.ACTION_SEND).apply {
                // Both addresses go into the recipient field together.
                putExtra(Intent.EXTRA_EMAIL, arrayOf("support@company.example", "contact@university.example"))
                putExtra(Intent.EXTRA_SUBJECT, "Solar Snap")
                selector = intentPicker
            }

            // Wrapping in a chooser makes the system list the matching apps each time instead of
            // using a saved default.
            startActivity(Intent.createChooser(intent, ""))
        }

        fragmentInformationBinding.closeButton.setOnClickListener {

            // Deferred like the tutorial button so the navigation runs only while the fragment is
            // started.
            lifecycleScope.launchWhenStarted {
                // Remove the information dialog
                Navigation.findNavController(requireActivity(), R.id.fragment_container)
                        .navigate(InformationFragmentDirections.actionInformationToCameraFragment())
            }
        }
    }

    override fun onDestroyView() {
        // Dropping the binding here stops it from holding the destroyed view while the fragment
        // instance lives on.
        _fragmentInformationBinding = null
        super.onDestroyView()
    }

    override fun onResume() {
        // Runs on every return to the foreground, so the system UI settings are reapplied each
        // time.
        super.onResume()

        // Apply the system UI settings for this screen
        Utils.configureSystemUI(activity?.window, true, fragmentInformationBinding.root)
    }
}
