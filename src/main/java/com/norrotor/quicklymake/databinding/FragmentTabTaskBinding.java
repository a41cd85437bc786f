/*
 * Wraps the fragment_tab_task layout so callers get typed references to its views instead of
 * repeating lookups. Callers either call inflate, which builds the layout and hands the new root
 * to bind, or call bind directly on a root that already exists. bind finds each required view in a
 * fixed order and throws a NullPointerException naming the first absent ID. When every view is
 * found, bind passes them to the constructor, which stores the root and the views exposed as final
 * fields.
 */
package com.norrotor.quicklymake.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.norrotor.quicklymake.weigets.UserBalanceView;
import com.jiuluo.newinfo.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yunyuan.baselib.view.LoadingLayout;

public final class FragmentTabTaskBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView taskHeader;

    /**
     * Holds the nested binding that ItemYuanbaoBinding.bind builds from the view with ID
     * ll_treasure_task, so that included row's views are reached through this object.
     */
    @NonNull
    public final ItemYuanbaoBinding treasureTask;

    @NonNull
    public final LoadingLayout loadingLayout;

    @NonNull
    public final RecyclerView recyclerTask;

    @NonNull
    public final SmartRefreshLayout refreshTask;

    @NonNull
    public final UserBalanceView withdrawLayout;

    @NonNull
    public final LinearLayoutCompat yuanbaoLayout;

    /**
     * The parameter order matches the lookup order in bind, which passes every view by position.
     * If this list is reordered, that call must change with it, or views of the same type end up
     * swapped without any error.
     */
    public FragmentTabTaskBinding(@NonNull ConstraintLayout rootView, @NonNull View guideLine,
            @NonNull ImageView taskHeader,
            @NonNull ImageView taskImage, @NonNull LinearLayoutCompat taskLayout,
            @NonNull ItemYuanbaoBinding treasureTask, @NonNull LinearLayoutCompat yuanbaoLayout,
            @NonNull LoadingLayout loadingLayout, @NonNull RecyclerView recyclerTask,
            @NonNull SmartRefreshLayout refreshTask, @NonNull UserBalanceView withdrawLayout) {
        this.rootView = rootView;
        this.taskHeader = taskHeader;
        this.treasureTask = treasureTask;
        this.yuanbaoLayout = yuanbaoLayout;
        this.loadingLayout = loadingLayout;
        this.recyclerTask = recyclerTask;
        this.refreshTask = refreshTask;
        this.withdrawLayout = withdrawLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTabTaskBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the returned root is detached and the caller must add getRoot() to
        // a container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentTabTaskBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still lets a non-null parent supply layout parameters,
        // and root stays the layout's own top view, which bind needs. If attachToParent is true
        // and parent is null, the addView call throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_tab_task, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentTabTaskBinding bind(@NonNull View rootView) {
        // When the block breaks, id holds the ID that was being looked up at that moment, so the
        // error names the view that was not found.
        int id;
        missingId: {
            // findViewById searches rootView and its descendants. The lookups stop at the first
            // missing view, so at most one ID is reported per call.
            View guideLine = rootView.findViewById(R.id.guide_line);
            if (guideLine == null) {
                id = R.id.guide_line;
                break missingId;
            }
            id = R.id.iv_task_header;
            ImageView taskHeader = (ImageView) rootView.findViewById(R.id.iv_task_header);
            if (taskHeader == null) {
                break missingId;
            }
            id = R.id.iv_task_image;
            ImageView taskImage = (ImageView) rootView.findViewById(R.id.iv_task_image);
            if (taskImage == null) {
                break missingId;
            }
            id = R.id.ll_task_layout;
            LinearLayoutCompat taskLayout = (LinearLayoutCompat) rootView.findViewById(R.id.ll_task_layout);
            if (taskLayout == null) {
                break missingId;
            }
            id = R.id.ll_treasure_task;
            View llTreasureTask = rootView.findViewById(R.id.ll_treasure_task);
            if (llTreasureTask == null) {
                break missingId;
            }
            // Runs only after the included view is confirmed present, so the nested bind never
            // receives null.
            ItemYuanbaoBinding treasureTask = ItemYuanbaoBinding.bind(llTreasureTask);
            id = R.id.ll_yuanbao_layout;
            LinearLayoutCompat yuanbaoLayout = (LinearLayoutCompat) rootView.findViewById(R.id.ll_yuanbao_layout);
            if (yuanbaoLayout == null) {
                break missingId;
            }
            id = R.id.loadingLayout;
            LoadingLayout loadingLayout = (LoadingLayout) rootView.findViewById(R.id.loadingLayout);
            if (loadingLayout == null) {
                break missingId;
            }
            id = R.id.recycler_task;
            RecyclerView recyclerTask = (RecyclerView) rootView.findViewById(R.id.recycler_task);
            if (recyclerTask == null) {
                break missingId;
            }
            id = R.id.refresh_task;
            SmartRefreshLayout refreshTask = (SmartRefreshLayout) rootView.findViewById(R.id.refresh_task);
            if (refreshTask == null) {
                break missingId;
            }
            id = R.id.withdraw_layout;
            UserBalanceView withdrawLayout = (UserBalanceView) rootView.findViewById(R.id.withdraw_layout);
            if (withdrawLayout == null) {
                break missingId;
            }
            // The cast requires the layout root to be a ConstraintLayout; any other root type
            // throws ClassCastException here instead of the missing-view error.
            return new FragmentTabTaskBinding((ConstraintLayout) rootView, guideLine, taskHeader,
                    taskImage, taskLayout, treasureTask, yuanbaoLayout, loadingLayout, recyclerTask,
                    refreshTask, withdrawLayout);
        }
        // Reached only through a break. getResourceName turns the numeric ID into its full name in
        // the form package:id/name, for example ending in id/recycler_task when that list is
        // absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
