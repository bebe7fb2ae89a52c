/*
 * Holds the navigation action that leads from the permission screen to the user agreement, as
 * NavDirections with no arguments.
 */
package com.evtetix.solarsnap.fragments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.evtetix.solarsnap.R;

public class PermissionsFragmentDirections {
  private PermissionsFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionPermissionToUserAgreement() {
    return new ActionOnlyNavDirections(R.id.action_permission_to_user_agreement);
  }
}
