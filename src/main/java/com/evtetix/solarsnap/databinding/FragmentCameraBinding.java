/*
 * Binds the fragment_camera layout: the ConstraintLayout root, a CameraX PreviewView and a view
 * named shutterClosedView. inflate builds the tree, and bind resolves the two children by ID,
 * throwing with the first ID it cannot find.
 */
package com.evtetix.solarsnap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtetix.solarsnap.R;

public final class FragmentCameraBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the root. bind takes it by casting rather than by lookup.
   */
  @NonNull
  public final ConstraintLayout cameraContainer;

  @NonNull
  public final View shutterClosedView;

  @NonNull
  public final PreviewView viewFinder;

  private FragmentCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cameraContainer, @NonNull View shutterClosedView,
      @NonNull PreviewView viewFinder) {
    this.rootView = rootView;
    this.cameraContainer = cameraContainer;
    this.shutterClosedView = shutterClosedView;
    this.viewFinder = viewFinder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here. It must be non-null when attachToParent is
    // true, because addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its ID left in id.
    int id;
    missingId: {
      // The cast comes first and sets no id, so a root of the wrong type throws ClassCastException
      // rather than the missing-view message.
      ConstraintLayout cameraContainer = (ConstraintLayout) rootView;

      id = R.id.shutter_closed_view;
      View shutterClosedView = ViewBindings.findChildViewById(rootView, id);
      if (shutterClosedView == null) {
        break missingId;
      }

      id = R.id.view_finder;
      // Typed as PreviewView, so a view with this ID but another class throws ClassCastException
      // here.
      PreviewView viewFinder = ViewBindings.findChildViewById(rootView, id);
      if (viewFinder == null) {
        break missingId;
      }

      return new FragmentCameraBinding((ConstraintLayout) rootView, cameraContainer,
          shutterClosedView, viewFinder);
    }
    // Only shutter_closed_view or view_finder can be named here. shutter_closed_view is checked
    // first, so if both are absent it is the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
