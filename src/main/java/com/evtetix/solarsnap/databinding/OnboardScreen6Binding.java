/*
 * Binds the onboard_screen_6 layout's LinearLayout root and its two link text views, more
 * information and watch video, to final fields. Both inflate methods funnel into bind, which
 * resolves the links in that order. It throws a NullPointerException naming the first missing one,
 * so every instance has both links set.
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

public final class OnboardScreen6Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView moreInformationLink;

    @NonNull
    public final TextView watchVideoLink;

    private OnboardScreen6Binding(
            @NonNull LinearLayout rootView,
            @NonNull TextView moreInformationLink,
            @NonNull TextView watchVideoLink) {
        this.rootView = rootView;
        this.moreInformationLink = moreInformationLink;
        this.watchVideoLink = watchVideoLink;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OnboardScreen6Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OnboardScreen6Binding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false, so the layout root is returned rather than the parent.
        // Attaching happens separately below and needs a non-null parent.
        View root = inflater.inflate(R.layout.onboard_screen_6, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OnboardScreen6Binding bind(@NonNull View rootView) {
        // Look up each required child; the first missing one is reported by its ID.
        int id;
        // If more_information_link is found but watch_video_link is not, id holds
        // R.id.watch_video_link when the break leaves the block, and that name ends up in the
        // exception.
        missingId:
        {
            id = R.id.more_information_link;
            TextView moreInformationLink = ViewBindings.findChildViewById(rootView, id);
            if (moreInformationLink == null) {
                break missingId;
            }

            id = R.id.watch_video_link;
            TextView watchVideoLink = ViewBindings.findChildViewById(rootView, id);
            if (watchVideoLink == null) {
                break missingId;
            }

            // The cast requires a LinearLayout root and throws ClassCastException otherwise.
            return new OnboardScreen6Binding((LinearLayout) rootView, moreInformationLink,
                    watchVideoLink);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
