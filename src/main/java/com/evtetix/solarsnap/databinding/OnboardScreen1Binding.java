/*
 * Binds the onboard_screen_1 layout, whose root is a LinearLayout, to an image view and a
 * description text field. Callers inflate through either inflate method or hand an existing root
 * to bind. bind finds both children and throws with the name of the first one absent, so an
 * instance always carries both views.
 */
package com.evtetix.solarsnap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtetix.solarsnap.R;

public final class OnboardScreen1Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView onBoardingImageView;

    @NonNull
    public final TextView onBoardingItemDesc;

    private OnboardScreen1Binding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView onBoardingImageView,
            @NonNull TextView onBoardingItemDesc) {
        this.rootView = rootView;
        this.onBoardingImageView = onBoardingImageView;
        this.onBoardingItemDesc = onBoardingItemDesc;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OnboardScreen1Binding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attachment, so the caller is responsible for adding
        // getRoot to a view hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OnboardScreen1Binding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.onboard_screen_1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OnboardScreen1Binding bind(@NonNull View rootView) {
        // Look up each required child; the first missing one is reported by its ID.
        int id;
        // id is reassigned before every lookup so that, after a break, it names the child that was
        // not found. With the image view missing, the description is never searched.
        missingId:
        {
            id = R.id.onBoardingImageView;
            ImageView onBoardingImageView = ViewBindings.findChildViewById(rootView, id);
            if (onBoardingImageView == null) {
                break missingId;
            }

            id = R.id.onBoardingItemDesc;
            TextView onBoardingItemDesc = ViewBindings.findChildViewById(rootView, id);
            if (onBoardingItemDesc == null) {
                break missingId;
            }

            // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
            return new OnboardScreen1Binding((LinearLayout) rootView, onBoardingImageView,
                    onBoardingItemDesc);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
