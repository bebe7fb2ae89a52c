/*
 * Binds the onboard_screen_3 layout's LinearLayout root and its single description text view to
 * final fields. Both inflate methods delegate to bind, which throws a NullPointerException naming
 * the description's ID if that child cannot be found.
 */
package com.evtetix.solarsnap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtetix.solarsnap.R;

public final class OnboardScreen3Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView onBoardingItemDesc;

    private OnboardScreen3Binding(
            @NonNull LinearLayout rootView,
            @NonNull TextView onBoardingItemDesc) {
        this.rootView = rootView;
        this.onBoardingItemDesc = onBoardingItemDesc;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OnboardScreen3Binding inflate(@NonNull LayoutInflater inflater) {
        // The single-argument form yields a root with no parent layout parameters, which the
        // caller must add to a hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OnboardScreen3Binding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.onboard_screen_3, parent, false);
        // Requires a non-null parent when attachToParent is true, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OnboardScreen3Binding bind(@NonNull View rootView) {
        // Look up the required child; if it is missing, report its ID.
        int id;
        missingId:
        {
            // With only one lookup, a failure always reports R.id.onBoardingItemDesc.
            id = R.id.onBoardingItemDesc;
            TextView onBoardingItemDesc = ViewBindings.findChildViewById(rootView, id);
            if (onBoardingItemDesc == null) {
                break missingId;
            }

            // The cast requires the layout root to be a LinearLayout and throws ClassCastException
            // otherwise.
            return new OnboardScreen3Binding((LinearLayout) rootView, onBoardingItemDesc);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
