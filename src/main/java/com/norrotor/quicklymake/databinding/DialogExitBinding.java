/*
 * Gives typed access to the exit dialog's backdrop, its two text buttons and the frame that
 * receives the ad. inflate inflates R.layout.dialog_exit without attaching and adds the root to
 * the parent only on request. It then hands the root to bind, which checks blur_view, exit_tv,
 * continue_tv and ad_container in that order. The constructor and rootView are public, so an
 * instance can also be built from views a caller already holds.
 */
package com.norrotor.quicklymake.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norrotor.quicklymake.weigets.BlurView;
import com.jiuluo.newinfo.R;

/**
 * Holds typed references to the views of R.layout.dialog_exit.
 */
public final class DialogExitBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    /** Full-screen backdrop; a tap on it dismisses the dialog. */
    @NonNull
    public final BlurView blurView;

    @NonNull
    public final TextView exitTv;

    @NonNull
    public final TextView continueTv;

    /** Where the native ad is shown. */
    @NonNull
    public final FrameLayout adContainer;

    public DialogExitBinding(@NonNull FrameLayout rootView, @NonNull BlurView blurView,
            @NonNull TextView exitTv, @NonNull TextView continueTv,
            @NonNull FrameLayout adContainer) {
        this.rootView = rootView;
        this.blurView = blurView;
        this.exitTv = exitTv;
        this.continueTv = continueTv;
        this.adContainer = adContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogExitBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root is not attached, and its XML layout params are not applied
        // until it is added somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogExitBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_exit, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogExitBinding bind(@NonNull View rootView) {
        int id;
        // A missing view breaks out with id holding its ID, so only the first absent one of the
        // four is reported. The root must be a FrameLayout, or the cast on return throws.
        missingId: {
            id = R.id.blur_view;
            BlurView blurView = (BlurView) rootView.findViewById(R.id.blur_view);
            if (blurView == null) {
                break missingId;
            }
            id = R.id.exit_tv;
            TextView exitTv = (TextView) rootView.findViewById(R.id.exit_tv);
            if (exitTv == null) {
                break missingId;
            }
            id = R.id.continue_tv;
            TextView continueTv = (TextView) rootView.findViewById(R.id.continue_tv);
            if (continueTv == null) {
                break missingId;
            }
            id = R.id.ad_container;
            FrameLayout adContainer = (FrameLayout) rootView.findViewById(R.id.ad_container);
            if (adContainer == null) {
                break missingId;
            }
            return new DialogExitBinding((FrameLayout) rootView, blurView, exitTv, continueTv,
                    adContainer);
        }
        // getResourceName gives the ID's package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
