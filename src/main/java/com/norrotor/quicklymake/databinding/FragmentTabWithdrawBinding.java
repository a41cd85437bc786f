/*
 * Wraps the fragment_tab_withdraw layout and gives typed access to its refresh container, flipper,
 * texts, images, progress views and list. Callers get an instance through inflate, which builds
 * the layout and calls bind, or by calling bind on a root that already exists. bind checks
 * eighteen IDs in a fixed order and throws a NullPointerException naming the first absent one.
 * Only when all are present does it call the constructor, which copies the found views into final
 * fields. Callers reach the top of the tree through getRoot and the other views through those
 * fields.
 */
package com.norrotor.quicklymake.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.jiuluo.newinfo.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentTabWithdrawBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * A ViewFlipper displays one child at a time. The children it cycles through come from the
     * layout, not from this object.
     */
    @NonNull
    public final ViewFlipper broadcastText;

    @NonNull
    public final TextView conditionContext;

    @NonNull
    public final TextView conditionTitle;

    @NonNull
    public final ShapeableImageView header;

    @NonNull
    public final TextView moneyNumber;

    @NonNull
    public final SmartRefreshLayout refreshWithdraw;

    @NonNull
    public final TextView setting;

    @NonNull
    public final ImageView submit;

    @NonNull
    public final ProgressBar taskProgress;

    @NonNull
    public final FrameLayout taskProgressContainer;

    @NonNull
    public final TextView taskProgressText;

    @NonNull
    public final TextView userId;

    @NonNull
    public final RecyclerView withdrawList;

    @NonNull
    public final LinearLayout withdrawListLayout;

    @NonNull
    public final TextView withdrawRecord;

    /**
     * The parameters follow the lookup order in bind exactly, including withdrawRecord after the
     * three money-unit views, because bind passes them positionally. Eleven of them are TextView
     * or ImageView, so a reordering that is not copied into bind would bind the wrong views
     * without any error.
     */
    public FragmentTabWithdrawBinding(@NonNull ConstraintLayout rootView,
            @NonNull SmartRefreshLayout refreshWithdraw,
            @NonNull ViewFlipper broadcastText, @NonNull TextView conditionContext,
            @NonNull TextView conditionTitle, @NonNull ShapeableImageView header,
            @NonNull TextView moneyNumber, @NonNull TextView moneyUnit,
            @NonNull ImageView moneyUnitBg, @NonNull Space moneyUnitSpace,
            @NonNull TextView withdrawRecord, @NonNull TextView setting, @NonNull ImageView submit,
            @NonNull ProgressBar taskProgress, @NonNull FrameLayout taskProgressContainer,
            @NonNull TextView taskProgressText, @NonNull TextView userId,
            @NonNull RecyclerView withdrawList, @NonNull LinearLayout withdrawListLayout) {
        this.rootView = rootView;
        this.refreshWithdraw = refreshWithdraw;
        this.broadcastText = broadcastText;
        this.conditionContext = conditionContext;
        this.conditionTitle = conditionTitle;
        this.header = header;
        this.moneyNumber = moneyNumber;
        this.withdrawRecord = withdrawRecord;
        this.setting = setting;
        this.submit = submit;
        this.taskProgress = taskProgress;
        this.taskProgressContainer = taskProgressContainer;
        this.taskProgressText = taskProgressText;
        this.userId = userId;
        this.withdrawList = withdrawList;
        this.withdrawListLayout = withdrawListLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the ConstraintLayout that was passed to bind. Each field's view was found by
        // searching downward from this root.
        return rootView;
    }

    @NonNull
    public static FragmentTabWithdrawBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the returned tree is detached and carries no parent-derived layout
        // parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentTabWithdrawBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false means the returned view is the layout's own root even
        // when parent is non-null, so bind can cast it to ConstraintLayout.
        View root = inflater.inflate(R.layout.fragment_tab_withdraw, parent, false);
        // Calls addView only after inflating. A true flag combined with a null parent throws
        // NullPointerException at this step.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentTabWithdrawBinding bind(@NonNull View rootView) {
        int id;
        // id ends up holding the ID of the first failed lookup. Every branch below sets it before
        // it breaks, so the error names exactly that view.
        missingId: {
            // This is the only lookup that sets id inside its failure branch; the later steps set
            // id before searching.
            SmartRefreshLayout refreshWithdraw = (SmartRefreshLayout) rootView.findViewById(R.id.refresh_withdraw);
            if (refreshWithdraw == null) {
                id = R.id.refresh_withdraw;
                break missingId;
            }
            id = R.id.withdraw_tab_broadcast_text;
            ViewFlipper broadcastText = (ViewFlipper) rootView.findViewById(R.id.withdraw_tab_broadcast_text);
            if (broadcastText == null) {
                break missingId;
            }
            id = R.id.withdraw_tab_condition_context;
            TextView conditionContext = (TextView) rootView.findViewById(R.id.withdraw_tab_condition_context);
            if (conditionContext == null) {
                break missingId;
            }
            id = R.id.withdraw_tab_condition_title;
            TextView conditionTitle = (TextView) rootView.findViewById(R.id.withdraw_tab_condition_title);
            if (conditionTitle == null) {
                break missingId;
            }
            id = R.id.withdraw_tab_header;
            // The header is expected to be a ShapeableImageView. A plain ImageView under this ID
            // would fail the cast with ClassCastException.
            ShapeableImageView header = (ShapeableImageView) rootView.findViewById(R.id.withdraw_tab_header);
            if (header == null) {
                break missingId;
            }
            id = R.id.withdraw_tab_money_number;
            TextView moneyNumber = (TextView) rootView.findViewById(R.id.withdraw_tab_money_number);
            if (moneyNumber == null) {
                break missingId;
            }
            id = R.id.withdraw_tab_money_unit;
            // This view and the two after it (the unit background and the space) must exist for
            // bind to succeed. Removing any of them from the layout makes every bind call throw.
            TextView moneyUnit = (TextView) rootView.findViewById(R.id.withdraw_tab_money_unit);
            if (moneyUnit == null) {
                break missingId;
            }
            id = R.id.withdraw_tab_money_unit_bg;
            ImageView moneyUnitBg = (ImageView) rootView.findViewById(R.id.withdraw_tab_money_unit_bg);
            if (moneyUnitBg == null) {
                break missingId;
            }
            id = R.id.withdraw_tab_money_unit_space1;
            Space moneyUnitSpace = (Space) rootView.findViewById(R.id.withdraw_tab_money_unit_space1);
            if (moneyUnitSpace == null) {
                break missingId;
            }
            id = R.id.withdraw_tab_record;
            TextView withdrawRecord = (TextView) rootView.findViewById(R.id.withdraw_tab_record);
            if (withdrawRecord == null) {
                break missingId;
            }
            id = R.id.withdraw_tab_setting;
            TextView setting = (TextView) rootView.findViewById(R.id.withdraw_tab_setting);
            if (setting == null) {
                break missingId;
            }
            id = R.id.withdraw_tab_submit;
            ImageView submit = (ImageView) rootView.findViewById(R.id.withdraw_tab_submit);
            if (submit == null) {
                break missingId;
            }
            id = R.id.withdraw_tab_task_progress;
            ProgressBar taskProgress = (ProgressBar) rootView.findViewById(R.id.withdraw_tab_task_progress);
            if (taskProgress == null) {
                break missingId;
            }
            id = R.id.withdraw_tab_task_progress_container;
            FrameLayout taskProgressContainer = (FrameLayout) rootView.findViewById(R.id.withdraw_tab_task_progress_container);
            if (taskProgressContainer == null) {
                break missingId;
            }
            id = R.id.withdraw_tab_task_progress_text;
            TextView taskProgressText = (TextView) rootView.findViewById(R.id.withdraw_tab_task_progress_text);
            if (taskProgressText == null) {
                break missingId;
            }
            id = R.id.withdraw_tab_user_id;
            TextView userId = (TextView) rootView.findViewById(R.id.withdraw_tab_user_id);
            if (userId == null) {
                break missingId;
            }
            id = R.id.withdraw_tab_withdraw_list;
            // For example, if only this list is absent, id equals withdraw_tab_withdraw_list at
            // the break, and the message ends with that name.
            RecyclerView withdrawList = (RecyclerView) rootView.findViewById(R.id.withdraw_tab_withdraw_list);
            if (withdrawList == null) {
                break missingId;
            }
            id = R.id.withdraw_tab_withdraw_list_layout;
            LinearLayout withdrawListLayout = (LinearLayout) rootView.findViewById(R.id.withdraw_tab_withdraw_list_layout);
            if (withdrawListLayout == null) {
                break missingId;
            }
            // Reached only when all eighteen lookups succeeded. rootView must be a
            // ConstraintLayout or this cast throws ClassCastException.
            return new FragmentTabWithdrawBinding((ConstraintLayout) rootView, refreshWithdraw,
                    broadcastText, conditionContext, conditionTitle, header, moneyNumber,
                    moneyUnit, moneyUnitBg, moneyUnitSpace, withdrawRecord, setting, submit,
                    taskProgress, taskProgressContainer, taskProgressText, userId, withdrawList,
                    withdrawListLayout);
        }
        // Runs only after a break. The lookup of the name uses the same Resources that own the
        // layout, so the reported name matches the ID declared there.
        String missingId = rootView.getResources().getResourceName(id);
        // Building the message with concat means it always starts with the fixed prefix, followed
        // by the full resource name of the first missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
