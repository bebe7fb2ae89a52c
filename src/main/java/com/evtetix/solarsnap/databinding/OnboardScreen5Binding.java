/*
 * Wraps the onboard_screen_5 layout's LinearLayout root, which has no child views bound, so bind
 * only checks and casts the root.
 */
package com.evtetix.solarsnap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evtetix.solarsnap.R;

public final class OnboardScreen5Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private OnboardScreen5Binding(
            @NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OnboardScreen5Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OnboardScreen5Binding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.onboard_screen_5, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OnboardScreen5Binding bind(@NonNull View rootView) {
        // @NonNull is not enforced at run time, so this explicit check turns a null argument into
        // a NullPointerException naming rootView. Without it, the cast below would accept null and
        // the constructor would store it.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the root is any view other than a LinearLayout.
        return new OnboardScreen5Binding((LinearLayout) rootView);
    }
}
