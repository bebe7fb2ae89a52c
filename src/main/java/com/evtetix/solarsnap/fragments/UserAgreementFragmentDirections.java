/*
 * Wraps the two navigation actions that leave the user agreement, one to the instructions and one
 * to the camera, as NavDirections with no arguments.
 */
package com.evtetix.solarsnap.fragments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.evtetix.solarsnap.R;

public class UserAgreementFragmentDirections {
  private UserAgreementFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionUserAgreementFragmentToInstructionsFragment() {
    return new ActionOnlyNavDirections(R.id.action_user_agreement_fragment_to_instructions_fragment);
  }

  @NonNull
  public static NavDirections actionUserAgreementToCameraFragment() {
    return new ActionOnlyNavDirections(R.id.action_user_agreement_to_camera_fragment);
  }
}
