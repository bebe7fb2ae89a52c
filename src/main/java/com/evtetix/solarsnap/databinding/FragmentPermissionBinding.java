/*
 * Binds the fragment_permission layout's root and its two required children to typed, final
 * fields. Either inflate method inflates the layout and hands the root to bind. bind looks up the
 * camera permission button and then the dialog container, and throws when one is missing, so every
 * instance has both references set.
 */
package com.evtetix.solarsnap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtetix.solarsnap.R;

public final class FragmentPermissionBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button cameraPermissionButton;

    @NonNull
    public final LinearLayout dialogContainer;

    private FragmentPermissionBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button cameraPermissionButton, @NonNull LinearLayout dialogContainer) {
        this.rootView = rootView;
        this.cameraPermissionButton = cameraPermissionButton;
        this.dialogContainer = dialogContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPermissionBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root is neither given parent layout parameters nor attached. The
        // flag must stay false, because attaching would call addView on null.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPermissionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_permission, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPermissionBinding bind(@NonNull View rootView) {
        // Look up each required child; the first missing one is reported by its ID.
        int id;
        // Failure paths break out of this labeled block with id set to the ID being checked. If
        // the button is present but dialogContainer is not, id is R.id.dialogContainer when the
        // exception is built.
        missingId: {
            id = R.id.camera_permission_button;
            Button cameraPermissionButton = ViewBindings.findChildViewById(rootView, id);
            if (cameraPermissionButton == null) {
                break missingId;
            }

            id = R.id.dialogContainer;
            LinearLayout dialogContainer = ViewBindings.findChildViewById(rootView, id);
            if (dialogContainer == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the inflated root is not a ConstraintLayout.
            return new FragmentPermissionBinding((ConstraintLayout) rootView, cameraPermissionButton,
                    dialogContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
