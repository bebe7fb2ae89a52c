/*
 * Wraps the two navigation actions that leave the information screen, one to the instructions and
 * one to the camera, as NavDirections with no arguments.
 */
package com.evtetix.solarsnap.fragments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.evtetix.solarsnap.R;

public class InformationFragmentDirections {
  private InformationFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionInformationToInstructionsFragment() {
    return new ActionOnlyNavDirections(R.id.action_information_to_instructions_fragment);
  }

  @NonNull
  public static NavDirections actionInformationToCameraFragment() {
    return new ActionOnlyNavDirections(R.id.action_information_to_camera_fragment);
  }
}
