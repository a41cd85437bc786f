/*
 * View binding for activity_withdraw_record. bind finds the record list, the refresh layout and
 * the included title bar, in that order. It wraps the title bar root in its own
 * LayoutTitleBarBinding, so the bar's views are reached through titleBar. The first missing view
 * stops binding with an exception that names it. Unlike the other two bindings here, the
 * constructor and rootView are private, so instances come only from inflate or bind and the root
 * is reached through getRoot.
 */
package com.norrotor.quicklymake.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jiuluo.newinfo.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Holds typed references to the views of R.layout.activity_withdraw_record: the included title
 * bar, the refresh layout and the record list inside it.
 */
public final class ActivityWithdrawRecordBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView recyclerRecord;

    @NonNull
    public final SmartRefreshLayout refreshRecord;

    @NonNull
    public final LayoutTitleBarBinding titleBar;

    private ActivityWithdrawRecordBinding(@NonNull LinearLayout rootView,
            @NonNull RecyclerView recyclerRecord, @NonNull SmartRefreshLayout refreshRecord,
            @NonNull LayoutTitleBarBinding titleBar) {
        this.rootView = rootView;
        this.recyclerRecord = recyclerRecord;
        this.refreshRecord = refreshRecord;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWithdrawRecordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWithdrawRecordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, parent must be non-null, since it receives the new root
        // through addView.
        View root = inflater.inflate(R.layout.activity_withdraw_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWithdrawRecordBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.recycler_record;
            // Each lookup passes id itself, which was just set, so the id in the error always
            // matches the lookup that failed.
            RecyclerView recyclerRecord = (RecyclerView) rootView.findViewById(id);
            if (recyclerRecord == null) {
                break missingId;
            }
            id = R.id.refresh_record;
            SmartRefreshLayout refreshRecord = (SmartRefreshLayout) rootView.findViewById(id);
            if (refreshRecord == null) {
                break missingId;
            }
            id = R.id.title_bar;
            // The include's root is found as a plain View; its children are bound by
            // LayoutTitleBarBinding.bind in the constructor call below.
            View titleBar = rootView.findViewById(id);
            if (titleBar == null) {
                break missingId;
            }
            return new ActivityWithdrawRecordBinding((LinearLayout) rootView, recyclerRecord,
                    refreshRecord, LayoutTitleBarBinding.bind(titleBar));
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
