/*
 * Shows the user agreement dialog, keeps its continue button disabled until the checkbox is
 * ticked, and then moves on to the next screen when continue is pressed. The view binding exists
 * only between onCreateView and onDestroyView, and every callback and listener reaches the views
 * through it. The first continue goes to the instructions screen and records that in UserPrefs,
 * and every later continue goes to the camera screen.
 */
package com.evtetix.solarsnap.fragments

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import com.evtetix.solarsnap.R
import com.evtetix.solarsnap.databinding.FragmentUserAgreementBinding
import com.evtetix.solarsnap.utils.UserPrefs
import com.evtetix.solarsnap.utils.Utils

class UserAgreementFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment does not keep the view
     * tree alive after its view is destroyed.
     */
    private var _fragmentUserAgreementBinding: FragmentUserAgreementBinding? = null
    /**
     * Throws if read outside the onCreateView to onDestroyView window, so callbacks that can
     * outlive the view must not use it.
     */
    private val fragmentUserAgreementBinding get() = _fragmentUserAgreementBinding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _fragmentUserAgreementBinding = FragmentUserAgreementBinding.inflate(
            inflater, container, false
        )

        return fragmentUserAgreementBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Animate the dialog
        fragmentUserAgreementBinding.dialogContainer.alpha = 0f
        // Starting at 90% scale and zero alpha lets the animation below grow the dialog to full
        // size and fade it in at the same time.
        fragmentUserAgreementBinding.dialogContainer.scaleX = .9f
        fragmentUserAgreementBinding.dialogContainer.scaleY = .9f
        fragmentUserAgreementBinding.dialogContainer.animate().setDuration(Utils.ANIMATION_MILLIS).alpha(1f)
            .scaleX(1f).scaleY(1f)

        // Set initial button alpha and enabled state
        fragmentUserAgreementBinding.agreementButton.alpha = Utils.DISABLED_UI_ALPHA
        fragmentUserAgreementBinding.agreementButton.isEnabled = false

        // Enable button if checkbox checked
        fragmentUserAgreementBinding.agreementCheckbox.setOnClickListener {
            // A tap toggles the checkbox before this listener runs, so isChecked already holds the
            // new state.
            if (fragmentUserAgreementBinding.agreementCheckbox.isChecked) {
                fragmentUserAgreementBinding.agreementButton.alpha = 1f
                fragmentUserAgreementBinding.agreementButton.isEnabled = true
            } else {
                fragmentUserAgreementBinding.agreementButton.alpha = Utils.DISABLED_UI_ALPHA
                fragmentUserAgreementBinding.agreementButton.isEnabled = false
            }

        }

        //On Continue Button Clicked
        fragmentUserAgreementBinding.agreementButton.setOnClickListener {
            //Navigate to next screen
            if (fragmentUserAgreementBinding.agreementCheckbox.isChecked) {
                navigateToNextScreen()
            }

            //Cycle animation
            (fragmentUserAgreementBinding.agreementButton.background as? AnimationDrawable)?.stop()
            (fragmentUserAgreementBinding.agreementButton.background as? AnimationDrawable)?.start()
        }

    }

    /**
     * This runs after onViewCreated has set the listeners, and callOnClick invokes the listener
     * without toggling the checkbox, unlike performClick, so the restored state is kept.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // A tick that a recreated screen restores sets the continue button as the tap did.
        fragmentUserAgreementBinding.agreementCheckbox.callOnClick()
    }

    override fun onDestroyView() {
        _fragmentUserAgreementBinding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        Utils.configureSystemUI(activity?.window, true, fragmentUserAgreementBinding.root)
    }

    /**
     * The flag is saved before navigating, so the instructions screen appears only after the first
     * accepted continue. launchWhenStarted holds each navigation until the fragment is at least
     * started, and drops it if the lifecycle is destroyed first.
     */
    private fun navigateToNextScreen() {
        //If has not seen intro
        if (!UserPrefs.getUserPrefsBoolean(UserPrefs.HAS_SHOWN_INTRO)) {
            //Save has seen intro as true
            UserPrefs.setUserPrefsBoolean(UserPrefs.HAS_SHOWN_INTRO, true)

            //Navigate to instructions
            lifecycleScope.launchWhenStarted {
                // Getting the Navigation Controller
                val navController = Navigation.findNavController(
                    requireActivity(),
                    R.id.fragment_container
                )
                // This is the Safe Args direction for the nav graph action that leads to the
                // instructions screen.
                val action = UserAgreementFragmentDirections
                    .actionUserAgreementFragmentToInstructionsFragment()
                navController.navigate(action)
            }
        } else {
            //Go to camera screen
            lifecycleScope.launchWhenStarted {
                // Getting the Navigation Controller
                val navController = Navigation.findNavController(
                    requireActivity(),
                    R.id.fragment_container
                )
                val action = UserAgreementFragmentDirections
                    .actionUserAgreementToCameraFragment()
                navController.navigate(action)
            }
        }


    }
}
