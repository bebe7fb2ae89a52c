/*
 * Holds the navigation action that leads from the camera screen to the information screen, as
 * NavDirections with no arguments.
 */
package com.evtetix.solarsnap.fragments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.evtetix.solarsnap.R;

public class CameraFragmentDirections {
  private CameraFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionCameraToInformationFragment() {
    return new ActionOnlyNavDirections(R.id.action_camera_to_information_fragment);
  }
}
