/*
 * View binding for activity_main. inflate parses the layout and bind looks up the main container
 * and the bottom navigation bar in it, failing at once if either is missing. Callers use getRoot
 * as the content view and the two public fields to host the tab fragments and drive the bar. The
 * root is cast to LinearLayout, so the layout's top element must be one.
 */
package com.norrotor.quicklymake.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.jiuluo.newinfo.R;

/**
 * Holds typed references to the views of R.layout.activity_main: the tab fragment container and
 * the bottom navigation bar.
 */
public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final FrameLayout mainContainer;

    @NonNull
    public final BottomNavigationBar bottomNavigationBar;

    public ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout mainContainer,
            @NonNull BottomNavigationBar bottomNavigationBar) {
        this.rootView = rootView;
        this.mainContainer = mainContainer;
        this.bottomNavigationBar = bottomNavigationBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated without attaching; the parent only supplies layout params, and
        // the addView below decides attachment. When attachToParent is true, parent must not be
        // null.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block lets each failed lookup break out with id still naming the missing
        // view, so the exception below reports the right name. For example, it reports
        // main_container if that lookup fails first.
        missingId: {
            id = R.id.main_container;
            FrameLayout mainContainer = (FrameLayout) rootView.findViewById(R.id.main_container);
            if (mainContainer == null) {
                break missingId;
            }
            id = R.id.bottom_navigation_bar;
            BottomNavigationBar bottomNavigationBar =
                    (BottomNavigationBar) rootView.findViewById(R.id.bottom_navigation_bar);
            if (bottomNavigationBar == null) {
                break missingId;
            }
            return new ActivityMainBinding((LinearLayout) rootView, mainContainer, bottomNavigationBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
