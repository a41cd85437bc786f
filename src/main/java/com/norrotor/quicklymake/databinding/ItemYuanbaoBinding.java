/*
 * Binds the treasure task card layout to typed fields: an icon, title, subheading, button text,
 * countdown text and a hint view. inflate always inflates R.layout.item_yuanbao without attaching,
 * optionally adds the root to the parent, and hands the root to bind. bind looks up the six
 * children in a fixed order and passes them to the public constructor, which stores them as given.
 */
package com.norrotor.quicklymake.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jiuluo.newinfo.R;

/**
 * Holds typed references to the views of R.layout.item_yuanbao (the treasure task card of the
 * task tab, included there as ll_treasure_task). bind throws rather than leave a field null.
 */
public final class ItemYuanbaoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivYuanbaoIcon;

    @NonNull
    public final TextView tvYuanbaoTitle;

    @NonNull
    public final TextView tvYuanbaoSubheading;

    @NonNull
    public final TextView tvYuanbaoButton;

    @NonNull
    public final TextView tvYuanbaoCountdown;

    /**
     * Held as a plain View, so the hint can be any widget; bind checks only that it exists.
     */
    @NonNull
    public final View viewYuanbaoHint;

    /**
     * Stores the arguments as given; bind is the path that checks each one exists.
     */
    public ItemYuanbaoBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivYuanbaoIcon,
            @NonNull TextView tvYuanbaoTitle, @NonNull TextView tvYuanbaoSubheading,
            @NonNull TextView tvYuanbaoButton, @NonNull TextView tvYuanbaoCountdown,
            @NonNull View viewYuanbaoHint) {
        this.rootView = rootView;
        this.ivYuanbaoIcon = ivYuanbaoIcon;
        this.tvYuanbaoTitle = tvYuanbaoTitle;
        this.tvYuanbaoSubheading = tvYuanbaoSubheading;
        this.tvYuanbaoButton = tvYuanbaoButton;
        this.tvYuanbaoCountdown = tvYuanbaoCountdown;
        this.viewYuanbaoHint = viewYuanbaoHint;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Uses a null parent and no attach, so the card's root gets no layout params from its XML
     * until it is added to a container.
     */
    @NonNull
    public static ItemYuanbaoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemYuanbaoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.item_yuanbao, parent, false);
        // The root is added by hand after inflating, so bind receives the card's own LinearLayout
        // root, not the parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemYuanbaoBinding bind(@NonNull View rootView) {
        // id is set before every lookup so that, after a break, it names the view just found
        // missing. For example, a card without tv_yuanbao_countdown fails after four successful
        // lookups and reports tv_yuanbao_countdown.
        int id;
        // Lookups stop at the first missing view, whose ID is reported.
        missingId: {
            id = R.id.iv_yuanbao_icon;
            ImageView ivYuanbaoIcon = (ImageView) rootView.findViewById(R.id.iv_yuanbao_icon);
            if (ivYuanbaoIcon == null) {
                break missingId;
            }
            id = R.id.tv_yuanbao_title;
            TextView tvYuanbaoTitle = (TextView) rootView.findViewById(R.id.tv_yuanbao_title);
            if (tvYuanbaoTitle == null) {
                break missingId;
            }
            id = R.id.tv_yuanbao_subheading;
            TextView tvYuanbaoSubheading = (TextView) rootView.findViewById(R.id.tv_yuanbao_subheading);
            if (tvYuanbaoSubheading == null) {
                break missingId;
            }
            id = R.id.tv_yuanbao_button;
            TextView tvYuanbaoButton = (TextView) rootView.findViewById(R.id.tv_yuanbao_button);
            if (tvYuanbaoButton == null) {
                break missingId;
            }
            id = R.id.tv_yuanbao_countdown;
            TextView tvYuanbaoCountdown = (TextView) rootView.findViewById(R.id.tv_yuanbao_countdown);
            if (tvYuanbaoCountdown == null) {
                break missingId;
            }
            id = R.id.view_yuanbao_hint;
            View viewYuanbaoHint = rootView.findViewById(R.id.view_yuanbao_hint);
            if (viewYuanbaoHint == null) {
                break missingId;
            }
            // The root of item_yuanbao must be a LinearLayout, or this cast throws.
            return new ItemYuanbaoBinding((LinearLayout) rootView, ivYuanbaoIcon, tvYuanbaoTitle,
                    tvYuanbaoSubheading, tvYuanbaoButton, tvYuanbaoCountdown, viewYuanbaoHint);
        }
        // getResourceName turns the numeric ID into its package:type/name string for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
