/*
 * Holds the navigation action that leads from the instructions to the camera screen, as
 * NavDirections with no arguments.
 */
package com.evtetix.solarsnap.fragments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.evtetix.solarsnap.R;

public class InstructionsFragmentDirections {
  private InstructionsFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionInstructionsToCameraFragment() {
    return new ActionOnlyNavDirections(R.id.action_instructions_to_camera_fragment);
  }
}
