/*
 * Holds typed references to the views of the camera_ui layout, so callers reach the capture
 * button, mode buttons, sliders, labels and totality popup without doing their own lookups. Both
 * inflate overloads end in bind. It resolves each child by ID in a fixed order and then either
 * builds the binding with all of them or throws, naming the first ID not found. Every reference is
 * final and set once in the private constructor. A binding therefore stays tied to the view tree
 * it was built from, and a new tree needs a new bind call.
 */
package com.evtetix.solarsnap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtetix.solarsnap.R;

public final class CameraUiBinding implements ViewBinding {
  /**
   * The layout root that getRoot returns. cameraUiContainer refers to this same ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bottomContainer;

  @NonNull
  public final FrameLayout cameraBracketButton;

  @NonNull
  public final ImageView cameraBracketIcon;

  @NonNull
  public final TextView cameraBracketLabel;

  @NonNull
  public final FrameLayout cameraButtonEclipseDecoration;

  @NonNull
  public final FrameLayout cameraButtonEclipseTimer;

  @NonNull
  public final ImageButton cameraCaptureButton;

  /**
   * Not a separate child. bind sets it to the root view itself, so this field and getRoot return
   * the same object.
   */
  @NonNull
  public final ConstraintLayout cameraUiContainer;

  @NonNull
  public final TextView debugText;

  @NonNull
  public final TextView expLabel;

  @NonNull
  public final SeekBar expSeekBar;

  @NonNull
  public final LinearLayout expSeekBarContainer;

  @NonNull
  public final View focusBox;

  @NonNull
  public final View focusCircle;

  @NonNull
  public final TextView focusLabel;

  @NonNull
  public final ImageView focusLockButton;

  @NonNull
  public final SeekBar focusSeekBar;

  @NonNull
  public final LinearLayout focusSeekBarContainer;

  @NonNull
  public final TextView helpButton;

  @NonNull
  public final View navOrHomeBarPadding;

  @NonNull
  public final FrameLayout partialModeButton;

  @NonNull
  public final FrameLayout photoModeButton;

  @NonNull
  public final ImageButton photoViewButton;

  @NonNull
  public final TextView resetButton;

  @NonNull
  public final LinearLayout sliderContainer;

  @NonNull
  public final LinearLayout topBarContainer;

  @NonNull
  public final FrameLayout totalityModeButton;

  @NonNull
  public final LinearLayout totalityPopup;

  @NonNull
  public final FrameLayout totalityPopupContainer;

  @NonNull
  public final Button totalityPopupOkButton;

  @NonNull
  public final FrameLayout viewfinderContainer;

  @NonNull
  public final TextView zoomLabel;

  @NonNull
  public final SeekBar zoomSeekBar;

  /**
   * Private so that every instance comes through bind, which only calls it once none of the
   * looked-up views is null.
   */
  private CameraUiBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bottomContainer, @NonNull FrameLayout cameraBracketButton,
      @NonNull ImageView cameraBracketIcon, @NonNull TextView cameraBracketLabel,
      @NonNull FrameLayout cameraButtonEclipseDecoration,
      @NonNull FrameLayout cameraButtonEclipseTimer, @NonNull ImageButton cameraCaptureButton,
      @NonNull ConstraintLayout cameraUiContainer, @NonNull TextView debugText,
      @NonNull TextView expLabel, @NonNull SeekBar expSeekBar,
      @NonNull LinearLayout expSeekBarContainer, @NonNull View focusBox, @NonNull View focusCircle,
      @NonNull TextView focusLabel, @NonNull ImageView focusLockButton,
      @NonNull SeekBar focusSeekBar, @NonNull LinearLayout focusSeekBarContainer,
      @NonNull TextView helpButton, @NonNull View navOrHomeBarPadding,
      @NonNull FrameLayout partialModeButton, @NonNull FrameLayout photoModeButton,
      @NonNull ImageButton photoViewButton, @NonNull TextView resetButton,
      @NonNull LinearLayout sliderContainer, @NonNull LinearLayout topBarContainer,
      @NonNull FrameLayout totalityModeButton, @NonNull LinearLayout totalityPopup,
      @NonNull FrameLayout totalityPopupContainer, @NonNull Button totalityPopupOkButton,
      @NonNull FrameLayout viewfinderContainer, @NonNull TextView zoomLabel,
      @NonNull SeekBar zoomSeekBar) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.cameraBracketButton = cameraBracketButton;
    this.cameraBracketIcon = cameraBracketIcon;
    this.cameraBracketLabel = cameraBracketLabel;
    this.cameraButtonEclipseDecoration = cameraButtonEclipseDecoration;
    this.cameraButtonEclipseTimer = cameraButtonEclipseTimer;
    this.cameraCaptureButton = cameraCaptureButton;
    this.cameraUiContainer = cameraUiContainer;
    this.debugText = debugText;
    this.expLabel = expLabel;
    this.expSeekBar = expSeekBar;
    this.expSeekBarContainer = expSeekBarContainer;
    this.focusBox = focusBox;
    this.focusCircle = focusCircle;
    this.focusLabel = focusLabel;
    this.focusLockButton = focusLockButton;
    this.focusSeekBar = focusSeekBar;
    this.focusSeekBarContainer = focusSeekBarContainer;
    this.helpButton = helpButton;
    this.navOrHomeBarPadding = navOrHomeBarPadding;
    this.partialModeButton = partialModeButton;
    this.photoModeButton = photoModeButton;
    this.photoViewButton = photoViewButton;
    this.resetButton = resetButton;
    this.sliderContainer = sliderContainer;
    this.topBarContainer = topBarContainer;
    this.totalityModeButton = totalityModeButton;
    this.totalityPopup = totalityPopup;
    this.totalityPopupContainer = totalityPopupContainer;
    this.totalityPopupOkButton = totalityPopupOkButton;
    this.viewfinderContainer = viewfinderContainer;
    this.zoomLabel = zoomLabel;
    this.zoomSeekBar = zoomSeekBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout root, which is the view a caller places in its own hierarchy
    // when inflate was called without attaching.
    return rootView;
  }

  @NonNull
  public static CameraUiBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and stays detached until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraUiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout parameters from it
    // without adding the view. The manual addView below does the attaching, so a null parent with
    // attachToParent true fails there with NullPointerException.
    View root = inflater.inflate(R.layout.camera_ui, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view already inflated from camera_ui, not only one produced by inflate. Each
   * required child must be present and of its declared type. A child with the expected ID but a
   * different class fails with ClassCastException at its assignment, not with the missing-view
   * message.
   */
  @NonNull
  public static CameraUiBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its ID left in id.
    int id;
    missingId: {
      // ViewBindings.findChildViewById searches inside the root's children, not the root itself,
      // so the root's own ID could not be matched this way.
      id = R.id.bottomContainer;
      FrameLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.camera_bracket_button;
      FrameLayout cameraBracketButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraBracketButton == null) {
        break missingId;
      }

      id = R.id.camera_bracket_icon;
      ImageView cameraBracketIcon = ViewBindings.findChildViewById(rootView, id);
      if (cameraBracketIcon == null) {
        break missingId;
      }

      id = R.id.camera_bracket_label;
      TextView cameraBracketLabel = ViewBindings.findChildViewById(rootView, id);
      if (cameraBracketLabel == null) {
        break missingId;
      }

      id = R.id.camera_button_eclipse_decoration;
      FrameLayout cameraButtonEclipseDecoration = ViewBindings.findChildViewById(rootView, id);
      if (cameraButtonEclipseDecoration == null) {
        break missingId;
      }

      id = R.id.camera_button_eclipse_timer;
      FrameLayout cameraButtonEclipseTimer = ViewBindings.findChildViewById(rootView, id);
      if (cameraButtonEclipseTimer == null) {
        break missingId;
      }

      id = R.id.camera_capture_button;
      ImageButton cameraCaptureButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraCaptureButton == null) {
        break missingId;
      }

      // The root is used directly rather than looked up, which is why no id is set before this
      // step. A root that is not a ConstraintLayout throws ClassCastException here, partway
      // through the lookups.
      ConstraintLayout cameraUiContainer = (ConstraintLayout) rootView;

      id = R.id.debug_text;
      TextView debugText = ViewBindings.findChildViewById(rootView, id);
      if (debugText == null) {
        break missingId;
      }

      id = R.id.expLabel;
      TextView expLabel = ViewBindings.findChildViewById(rootView, id);
      if (expLabel == null) {
        break missingId;
      }

      id = R.id.expSeekBar;
      SeekBar expSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (expSeekBar == null) {
        break missingId;
      }

      id = R.id.expSeekBarContainer;
      LinearLayout expSeekBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (expSeekBarContainer == null) {
        break missingId;
      }

      // focus_box and focusCircle are typed as plain View, so a widget of any class carrying these
      // IDs is accepted.
      id = R.id.focus_box;
      View focusBox = ViewBindings.findChildViewById(rootView, id);
      if (focusBox == null) {
        break missingId;
      }

      id = R.id.focusCircle;
      View focusCircle = ViewBindings.findChildViewById(rootView, id);
      if (focusCircle == null) {
        break missingId;
      }

      id = R.id.focusLabel;
      TextView focusLabel = ViewBindings.findChildViewById(rootView, id);
      if (focusLabel == null) {
        break missingId;
      }

      id = R.id.focus_lock_button;
      ImageView focusLockButton = ViewBindings.findChildViewById(rootView, id);
      if (focusLockButton == null) {
        break missingId;
      }

      id = R.id.focusSeekBar;
      SeekBar focusSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (focusSeekBar == null) {
        break missingId;
      }

      id = R.id.focusSeekBarContainer;
      LinearLayout focusSeekBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (focusSeekBarContainer == null) {
        break missingId;
      }

      id = R.id.helpButton;
      TextView helpButton = ViewBindings.findChildViewById(rootView, id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.navOrHomeBarPadding;
      View navOrHomeBarPadding = ViewBindings.findChildViewById(rootView, id);
      if (navOrHomeBarPadding == null) {
        break missingId;
      }

      id = R.id.partial_mode_button;
      FrameLayout partialModeButton = ViewBindings.findChildViewById(rootView, id);
      if (partialModeButton == null) {
        break missingId;
      }

      id = R.id.photo_mode_button;
      FrameLayout photoModeButton = ViewBindings.findChildViewById(rootView, id);
      if (photoModeButton == null) {
        break missingId;
      }

      id = R.id.photo_view_button;
      ImageButton photoViewButton = ViewBindings.findChildViewById(rootView, id);
      if (photoViewButton == null) {
        break missingId;
      }

      id = R.id.resetButton;
      TextView resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.sliderContainer;
      LinearLayout sliderContainer = ViewBindings.findChildViewById(rootView, id);
      if (sliderContainer == null) {
        break missingId;
      }

      id = R.id.topBarContainer;
      LinearLayout topBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (topBarContainer == null) {
        break missingId;
      }

      id = R.id.totality_mode_button;
      FrameLayout totalityModeButton = ViewBindings.findChildViewById(rootView, id);
      if (totalityModeButton == null) {
        break missingId;
      }

      id = R.id.totalityPopup;
      LinearLayout totalityPopup = ViewBindings.findChildViewById(rootView, id);
      if (totalityPopup == null) {
        break missingId;
      }

      id = R.id.totalityPopupContainer;
      FrameLayout totalityPopupContainer = ViewBindings.findChildViewById(rootView, id);
      if (totalityPopupContainer == null) {
        break missingId;
      }

      id = R.id.totalityPopupOkButton;
      Button totalityPopupOkButton = ViewBindings.findChildViewById(rootView, id);
      if (totalityPopupOkButton == null) {
        break missingId;
      }

      id = R.id.viewfinderContainer;
      FrameLayout viewfinderContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewfinderContainer == null) {
        break missingId;
      }

      id = R.id.zoomLabel;
      TextView zoomLabel = ViewBindings.findChildViewById(rootView, id);
      if (zoomLabel == null) {
        break missingId;
      }

      id = R.id.zoomSeekBar;
      SeekBar zoomSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (zoomSeekBar == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view. The root is passed twice, once as
      // rootView and once as cameraUiContainer.
      return new CameraUiBinding((ConstraintLayout) rootView, bottomContainer, cameraBracketButton,
          cameraBracketIcon, cameraBracketLabel, cameraButtonEclipseDecoration,
          cameraButtonEclipseTimer, cameraCaptureButton, cameraUiContainer, debugText, expLabel,
          expSeekBar, expSeekBarContainer, focusBox, focusCircle, focusLabel, focusLockButton,
          focusSeekBar, focusSeekBarContainer, helpButton, navOrHomeBarPadding, partialModeButton,
          photoModeButton, photoViewButton, resetButton, sliderContainer, topBarContainer,
          totalityModeButton, totalityPopup, totalityPopupContainer, totalityPopupOkButton,
          viewfinderContainer, zoomLabel, zoomSeekBar);
    }
    // id still holds the ID of the lookup that failed, because each step assigns id before
    // searching. For example, if both focus_box and zoomSeekBar are absent, the block is left at
    // focus_box, so the message names only that ID and the later views are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the full package:type/entry name, so the message shows which layout
    // entry is absent rather than a bare integer.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
