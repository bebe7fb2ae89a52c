/*
 * Binds the views of the fragment_instructions layout to typed fields so callers reach them
 * without repeated lookups. Both inflate methods end in bind, which can also be called on an
 * already inflated root. bind resolves five required children in a fixed order and throws if any
 * is absent, so a constructed instance never holds a null child reference. All fields are final
 * and set once in the private constructor.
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
import androidx.viewpager.widget.ViewPager;

import com.evtetix.solarsnap.R;

public final class FragmentInstructionsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView copyrightText;

    @NonNull
    public final LinearLayout dialogContainer;

    @NonNull
    public final Button nextDoneButton;

    @NonNull
    public final LinearLayout onBoardingCountDots;

    @NonNull
    public final ViewPager onBoardingPager;

    private FragmentInstructionsBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView copyrightText,
            @NonNull LinearLayout dialogContainer,
            @NonNull Button nextDoneButton,
            @NonNull LinearLayout onBoardingCountDots,
            @NonNull ViewPager onBoardingPager) {
        this.rootView = rootView;
        this.copyrightText = copyrightText;
        this.dialogContainer = dialogContainer;
        this.nextDoneButton = nextDoneButton;
        this.onBoardingCountDots = onBoardingCountDots;
        this.onBoardingPager = onBoardingPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentInstructionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentInstructionsBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false here even when attaching, so inflate returns the layout's own root rather
        // than the parent. A given parent still supplies the root's layout parameters, and
        // attaching is done by hand below.
        View root = inflater.inflate(R.layout.fragment_instructions, parent, false);
        // A true flag with a null parent fails on addView with a NullPointerException, so
        // attaching callers must pass a parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentInstructionsBinding bind(@NonNull View rootView) {
        // Look up each required child; the first missing one is reported by its ID.
        int id;
        // Each break leaves id holding the ID just looked up, and success returns from inside the
        // block. If next_done_button and on_boarding_pager were both absent, the break at
        // next_done_button ends the search and only that name reaches the message.
        missingId:
        {
            id = R.id.copyrightText;
            TextView copyrightText = ViewBindings.findChildViewById(rootView, id);
            if (copyrightText == null) {
                break missingId;
            }

            id = R.id.dialogContainer;
            LinearLayout dialogContainer = ViewBindings.findChildViewById(rootView, id);
            if (dialogContainer == null) {
                break missingId;
            }

            id = R.id.next_done_button;
            Button nextDoneButton = ViewBindings.findChildViewById(rootView, id);
            if (nextDoneButton == null) {
                break missingId;
            }

            id = R.id.on_boarding_count_dots;
            LinearLayout onBoardingCountDots = ViewBindings.findChildViewById(rootView, id);
            if (onBoardingCountDots == null) {
                break missingId;
            }

            id = R.id.on_boarding_pager;
            ViewPager onBoardingPager = ViewBindings.findChildViewById(rootView, id);
            if (onBoardingPager == null) {
                break missingId;
            }

            // Assumes the layout's root is a ConstraintLayout; any other root type throws
            // ClassCastException even though all children were found.
            return new FragmentInstructionsBinding((ConstraintLayout) rootView, copyrightText,
                    dialogContainer, nextDoneButton, onBoardingCountDots, onBoardingPager);
        }
        // Reached only by a break; getResourceName turns the numeric ID into its resource name for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
