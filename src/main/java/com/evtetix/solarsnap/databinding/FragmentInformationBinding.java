/*
 * Binds the fragment_information layout: close, support, tutorial and video buttons, the apoText
 * and versionNumber text views, and two LinearLayouts, dialogContainer and onBoardingCountDots.
 * Both inflate overloads end in bind. It looks up each child by ID in a fixed order, builds the
 * binding from the ConstraintLayout root once all are found, and otherwise throws, naming the
 * first absent ID. The fields are set once and never looked up again.
 */
package com.evtetix.solarsnap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtetix.solarsnap.R;

public final class FragmentInformationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView apoText;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final LinearLayout dialogContainer;

  @NonNull
  public final LinearLayout onBoardingCountDots;

  @NonNull
  public final Button supportButton;

  @NonNull
  public final Button tutorialButton;

  @NonNull
  public final TextView versionNumber;

  @NonNull
  public final Button videoButton;

  /**
   * Private, so bind is the only caller, and each field is assigned only after its view was found.
   */
  private FragmentInformationBinding(@NonNull ConstraintLayout rootView, @NonNull TextView apoText,
      @NonNull Button closeButton, @NonNull LinearLayout dialogContainer,
      @NonNull LinearLayout onBoardingCountDots, @NonNull Button supportButton,
      @NonNull Button tutorialButton, @NonNull TextView versionNumber,
      @NonNull Button videoButton) {
    this.rootView = rootView;
    this.apoText = apoText;
    this.closeButton = closeButton;
    this.dialogContainer = dialogContainer;
    this.onBoardingCountDots = onBoardingCountDots;
    this.supportButton = supportButton;
    this.tutorialButton = tutorialButton;
    this.versionNumber = versionNumber;
    this.videoButton = videoButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInformationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and stays detached until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView means parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_information, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree inflated from fragment_information. The ViewBindings lookup searches
   * within the root's children, so each required ID must belong to a descendant, not to the root
   * itself.
   */
  @NonNull
  public static FragmentInformationBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its ID left in id.
    int id;
    missingId: {
      id = R.id.apo_text;
      TextView apoText = ViewBindings.findChildViewById(rootView, id);
      if (apoText == null) {
        break missingId;
      }

      id = R.id.close_button;
      // Declared as Button, so a view with close_button but another class throws
      // ClassCastException here instead of producing the missing-view message.
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.dialogContainer;
      LinearLayout dialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogContainer == null) {
        break missingId;
      }

      id = R.id.on_boarding_count_dots;
      LinearLayout onBoardingCountDots = ViewBindings.findChildViewById(rootView, id);
      if (onBoardingCountDots == null) {
        break missingId;
      }

      id = R.id.support_button;
      Button supportButton = ViewBindings.findChildViewById(rootView, id);
      if (supportButton == null) {
        break missingId;
      }

      id = R.id.tutorial_button;
      Button tutorialButton = ViewBindings.findChildViewById(rootView, id);
      if (tutorialButton == null) {
        break missingId;
      }

      id = R.id.version_number;
      TextView versionNumber = ViewBindings.findChildViewById(rootView, id);
      if (versionNumber == null) {
        break missingId;
      }

      id = R.id.video_button;
      Button videoButton = ViewBindings.findChildViewById(rootView, id);
      if (videoButton == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all eight lookups pass, so a root of
      // the wrong type is the last failure reported.
      return new FragmentInformationBinding((ConstraintLayout) rootView, apoText, closeButton,
          dialogContainer, onBoardingCountDots, supportButton, tutorialButton, versionNumber,
          videoButton);
    }
    // If apo_text is found but close_button is not, id holds R.id.close_button when the block is
    // left, and the remaining six views are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
