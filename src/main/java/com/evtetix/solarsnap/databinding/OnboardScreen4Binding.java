/*
 * Binds the onboard_screen_4 layout's LinearLayout root and its two description text views to
 * final fields. Callers inflate through either overload or pass an existing root to bind. bind
 * finds onBoardingItemDesc and then onBoardingItemDesc2 and throws naming the first one absent, so
 * a built instance holds both.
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

public final class OnboardScreen4Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView onBoardingItemDesc;

    @NonNull
    public final TextView onBoardingItemDesc2;

    private OnboardScreen4Binding(
            @NonNull LinearLayout rootView,
            @NonNull TextView onBoardingItemDesc,
            @NonNull TextView onBoardingItemDesc2) {
        this.rootView = rootView;
        this.onBoardingItemDesc = onBoardingItemDesc;
        this.onBoardingItemDesc2 = onBoardingItemDesc2;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OnboardScreen4Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OnboardScreen4Binding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached, so this call returns it directly. A supplied parent
        // affects only its layout parameters until addView runs.
        View root = inflater.inflate(R.layout.onboard_screen_4, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OnboardScreen4Binding bind(@NonNull View rootView) {
        // Look up each required child; the first missing one is reported by its ID.
        int id;
        // Lookup order sets which ID is reported. If both text views are missing, the break at
        // onBoardingItemDesc means only that name appears in the message.
        missingId:
        {
            id = R.id.onBoardingItemDesc;
            TextView onBoardingItemDesc = ViewBindings.findChildViewById(rootView, id);
            if (onBoardingItemDesc == null) {
                break missingId;
            }

            id = R.id.onBoardingItemDesc2;
            TextView onBoardingItemDesc2 = ViewBindings.findChildViewById(rootView, id);
            if (onBoardingItemDesc2 == null) {
                break missingId;
            }

            // Throws ClassCastException if the inflated root is not a LinearLayout.
            return new OnboardScreen4Binding((LinearLayout) rootView, onBoardingItemDesc,
                    onBoardingItemDesc2);
        }
        // Only reached after a break, with id still naming the child that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
