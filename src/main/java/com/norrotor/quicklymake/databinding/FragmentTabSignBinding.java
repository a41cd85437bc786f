/*
 * Binds the sign tab's layout to typed fields: a title, a RecyclerView of sign days, the sign
 * button, a RecyclerView of sign tasks and a LoadingLayout. Both inflate overloads inflate
 * R.layout.fragment_tab_sign unattached and pass the root to bind. bind looks up all five children
 * by ID and builds the instance through the private constructor, or throws naming the first ID it
 * cannot find.
 */
package com.norrotor.quicklymake.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jiuluo.newinfo.R;
import com.yunyuan.baselib.view.LoadingLayout;

/**
 * Holds typed references to the views of R.layout.fragment_tab_sign: the sign days, the claim
 * button, the task list under them and the page's LoadingLayout.
 */
public final class FragmentTabSignBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView signTitle;

    @NonNull
    public final RecyclerView recyclerSignDays;

    @NonNull
    public final TextView signButton;

    @NonNull
    public final RecyclerView recyclerSignTask;

    @NonNull
    public final LoadingLayout loadingLayout;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null.
     */
    private FragmentTabSignBinding(@NonNull ConstraintLayout rootView, @NonNull TextView signTitle,
            @NonNull RecyclerView recyclerSignDays, @NonNull TextView signButton,
            @NonNull RecyclerView recyclerSignTask, @NonNull LoadingLayout loadingLayout) {
        this.rootView = rootView;
        this.signTitle = signTitle;
        this.recyclerSignDays = recyclerSignDays;
        this.signButton = signButton;
        this.recyclerSignTask = recyclerSignTask;
        this.loadingLayout = loadingLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTabSignBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentTabSignBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching lets the root's XML layout params be resolved
        // for that parent, while the root stays what bind receives. It is added afterwards only
        // when asked, and then parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_tab_sign, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentTabSignBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in a fixed order and stop at the first missing view. For example, with
        // recycler_sign_task absent, id ends as that ID and the message names it, even if
        // loadingLayout is missing too.
        missingId: {
            id = R.id.sign_title;
            TextView signTitle = (TextView) rootView.findViewById(id);
            if (signTitle == null) {
                break missingId;
            }
            id = R.id.recycler_sign_days;
            RecyclerView recyclerSignDays = (RecyclerView) rootView.findViewById(id);
            if (recyclerSignDays == null) {
                break missingId;
            }
            id = R.id.sign_button;
            TextView signButton = (TextView) rootView.findViewById(id);
            if (signButton == null) {
                break missingId;
            }
            id = R.id.recycler_sign_task;
            RecyclerView recyclerSignTask = (RecyclerView) rootView.findViewById(id);
            if (recyclerSignTask == null) {
                break missingId;
            }
            id = R.id.loadingLayout;
            LoadingLayout loadingLayout = (LoadingLayout) rootView.findViewById(id);
            if (loadingLayout == null) {
                break missingId;
            }
            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new FragmentTabSignBinding((ConstraintLayout) rootView, signTitle,
                    recyclerSignDays, signButton, recyclerSignTask, loadingLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
