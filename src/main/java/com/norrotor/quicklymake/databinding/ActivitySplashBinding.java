/*
 * View binding for activity_splash. inflate parses the layout and bind fetches the ad container
 * and the overlay view, throwing at once if either is missing. The overlay is looked up as a plain
 * View, so any view type can carry that id. The root and the ad container must both be
 * FrameLayouts for the casts to succeed.
 */
package com.norrotor.quicklymake.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jiuluo.newinfo.R;

/**
 * Holds typed references to the views of R.layout.activity_splash (cold and warm splash).
 */
public final class ActivitySplashBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    /** Where the splash ad is shown. */
    @NonNull
    public final FrameLayout adContainer;

    /** The app-name strip over the bottom of the ad; hidden until an ad starts. */
    @NonNull
    public final View adOverlay;

    public ActivitySplashBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout adContainer,
            @NonNull View adOverlay) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.adOverlay = adOverlay;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached and added only when asked, so the parent's layout params
        // are applied to root either way.
        View root = inflater.inflate(R.layout.activity_splash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySplashBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each lookup, so breaking out leaves it on the view that failed and
        // the message names that resource.
        missingId: {
            id = R.id.ad_container;
            FrameLayout adContainer = (FrameLayout) rootView.findViewById(R.id.ad_container);
            if (adContainer == null) {
                break missingId;
            }
            id = R.id.ad_overlay;
            View adOverlay = rootView.findViewById(R.id.ad_overlay);
            if (adOverlay == null) {
                break missingId;
            }
            return new ActivitySplashBinding((FrameLayout) rootView, adContainer, adOverlay);
        }
        // getResourceName turns the numeric id into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
