/*
 * Binds the onboard_screen_2 layout's LinearLayout root, its image view and its description text
 * to final fields. Both inflate methods delegate to bind, which resolves the image view first and
 * the description second. It throws a NullPointerException naming whichever is missing first, so
 * no instance is built with a null child.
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

public final class OnboardScreen2Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView onBoardingImageView;

    @NonNull
    public final TextView onBoardingItemDesc;

    private OnboardScreen2Binding(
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
    public static OnboardScreen2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OnboardScreen2Binding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the layout root itself, and the optional parent only
        // supplies layout parameters. A true flag requires the parent to be non-null for the
        // addView call.
        View root = inflater.inflate(R.layout.onboard_screen_2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OnboardScreen2Binding bind(@NonNull View rootView) {
        // Look up each required child; the first missing one is reported by its ID.
        int id;
        // A break skips the return and carries the current id out of the block. For example, a
        // missing onBoardingItemDesc leaves id equal to R.id.onBoardingItemDesc.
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

            return new OnboardScreen2Binding((LinearLayout) rootView, onBoardingImageView,
                    onBoardingItemDesc);
        }
        // getResourceName converts the numeric ID into a readable resource name for the exception
        // text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
