/*
 * Binds the alert dialog layout to typed fields so callers can reach its title, message and two
 * buttons without their own lookups. Both inflate overloads inflate R.layout.dialog_alert_common
 * and pass the root to bind. bind finds each child by ID and builds the instance through the
 * private constructor, so every instance has all five views set.
 */
package com.norrotor.quicklymake.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jiuluo.newinfo.R;

/**
 * Holds typed references to the views of R.layout.dialog_alert_common: title, message and the
 * two buttons.
 */
public final class DialogAlertCommonBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvMessage;

    @NonNull
    public final TextView btnCancel;

    @NonNull
    public final TextView btnConfirm;

    private DialogAlertCommonBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle,
            @NonNull TextView tvMessage, @NonNull TextView btnCancel,
            @NonNull TextView btnConfirm) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
        this.tvMessage = tvMessage;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent, so the root is not attached. It also gets no layout params from its
     * XML attributes until it is added to a container.
     */
    @NonNull
    public static DialogAlertCommonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAlertCommonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here, so root stays the layout's own LinearLayout rather
        // than the parent. It is added afterwards only on request, and then parent must be
        // non-null or addView throws.
        View root = inflater.inflate(R.layout.dialog_alert_common, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogAlertCommonBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out with id still naming the missing view. For example, if the
        // layout lacks btn_cancel, tv_title and tv_message are found, and then the message names
        // btn_cancel. The root must also be a LinearLayout, or the cast on return throws.
        missingId: {
            id = R.id.tv_title;
            TextView tvTitle = (TextView) rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }
            id = R.id.tv_message;
            TextView tvMessage = (TextView) rootView.findViewById(id);
            if (tvMessage == null) {
                break missingId;
            }
            id = R.id.btn_cancel;
            TextView btnCancel = (TextView) rootView.findViewById(id);
            if (btnCancel == null) {
                break missingId;
            }
            id = R.id.btn_confirm;
            TextView btnConfirm = (TextView) rootView.findViewById(id);
            if (btnConfirm == null) {
                break missingId;
            }
            return new DialogAlertCommonBinding((LinearLayout) rootView, tvTitle, tvMessage,
                    btnCancel, btnConfirm);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
