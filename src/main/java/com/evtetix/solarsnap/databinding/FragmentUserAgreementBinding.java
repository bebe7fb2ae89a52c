/*
 * Binds the fragment_user_agreement layout's root and three required children, a button, a
 * checkbox and a dialog container, to typed final fields. The inflate overloads both funnel into
 * bind, which checks the children in that order. It stops at the first one it cannot find and
 * throws a NullPointerException that names it. Fields are assigned once in the private
 * constructor, so a binding keeps the same views for its whole life.
 */
package com.evtetix.solarsnap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtetix.solarsnap.R;

public final class FragmentUserAgreementBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button agreementButton;

    @NonNull
    public final CheckBox agreementCheckbox;

    @NonNull
    public final LinearLayout dialogContainer;

    private FragmentUserAgreementBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button agreementButton, @NonNull CheckBox agreementCheckbox,
            @NonNull LinearLayout dialogContainer) {
        this.rootView = rootView;
        this.agreementButton = agreementButton;
        this.agreementCheckbox = agreementCheckbox;
        this.dialogContainer = dialogContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentUserAgreementBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentUserAgreementBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the returned view is the layout root. When parent is non-null
        // it only shapes the root's layout parameters until the explicit addView below.
        View root = inflater.inflate(R.layout.fragment_user_agreement, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentUserAgreementBinding bind(@NonNull View rootView) {
        // Look up each required child; the first missing one is reported by its ID.
        int id;
        // The checks run button, checkbox, container. With the checkbox and container both absent,
        // the break at the checkbox leaves id as R.id.agreement_checkbox, so that is the one
        // reported.
        missingId: {
            id = R.id.agreement_button;
            Button agreementButton = ViewBindings.findChildViewById(rootView, id);
            if (agreementButton == null) {
                break missingId;
            }

            id = R.id.agreement_checkbox;
            CheckBox agreementCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (agreementCheckbox == null) {
                break missingId;
            }

            id = R.id.dialogContainer;
            LinearLayout dialogContainer = ViewBindings.findChildViewById(rootView, id);
            if (dialogContainer == null) {
                break missingId;
            }

            return new FragmentUserAgreementBinding((ConstraintLayout) rootView, agreementButton,
                    agreementCheckbox, dialogContainer);
        }
        // Only break paths reach this point, since a full match returns inside the block.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
