/*
 * Wraps the fragment_tab_video layout and exposes its views as typed, final fields. inflate builds
 * the layout from resources and forwards the new root to bind; bind can also be called on a root
 * created elsewhere. bind searches twelve IDs in a fixed order and throws a NullPointerException
 * naming the first one it does not find. Otherwise it constructs the object from the found views.
 * The fields are set once in the constructor, so they keep pointing at the views found at bind
 * time, even if the tree later changes.
 */
package com.norrotor.quicklymake.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.norrotor.quicklymake.weigets.ChestTimerView;
import com.norrotor.quicklymake.weigets.CircularProgressView;
import com.norrotor.quicklymake.weigets.UserBalanceView;
import com.jiuluo.newinfo.R;

public final class FragmentTabVideoBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ChestTimerView chestTimer;

    @NonNull
    public final CircularProgressView progress;

    @NonNull
    public final LottieAnimationView progressBigRed;

    @NonNull
    public final TextView progressHintText;

    @NonNull
    public final FrameLayout progressLayout;

    @NonNull
    public final ImageView progressRed;

    @NonNull
    public final TextView progressRedMoney;

    @NonNull
    public final TextView progressText;

    @NonNull
    public final LottieAnimationView yuanbaoAddAnim;

    /**
     * Found under the ID withdraw_layout, the same ID name the task tab binding uses. Each binding
     * searches only its own root, so the two never resolve to each other's view.
     */
    @NonNull
    public final UserBalanceView withdrawLayout;

    /**
     * The parameters arrive in the same order as the lookups in bind. Several share a type (three
     * LottieAnimationView, two FrameLayout, three TextView), so a reordering that is not mirrored
     * in bind would compile but attach the wrong views.
     */
    public FragmentTabVideoBinding(@NonNull ConstraintLayout rootView,
            @NonNull LottieAnimationView lavYuanbaoIn,
            @NonNull ChestTimerView chestTimer, @NonNull FrameLayout videoLayout,
            @NonNull CircularProgressView progress, @NonNull LottieAnimationView progressBigRed,
            @NonNull TextView progressHintText, @NonNull FrameLayout progressLayout,
            @NonNull ImageView progressRed, @NonNull TextView progressRedMoney,
            @NonNull TextView progressText, @NonNull LottieAnimationView yuanbaoAddAnim,
            @NonNull UserBalanceView withdrawLayout) {
        this.rootView = rootView;
        this.chestTimer = chestTimer;
        this.progress = progress;
        this.progressBigRed = progressBigRed;
        this.progressHintText = progressHintText;
        this.progressLayout = progressLayout;
        this.progressRed = progressRed;
        this.progressRedMoney = progressRedMoney;
        this.progressText = progressText;
        this.yuanbaoAddAnim = yuanbaoAddAnim;
        this.withdrawLayout = withdrawLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTabVideoBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and no attachment, so the caller decides where getRoot() is placed.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentTabVideoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. A given parent then only provides layout parameters,
        // and inflate returns the layout's own root rather than the parent.
        View root = inflater.inflate(R.layout.fragment_tab_video, parent, false);
        // Attaching is a separate step. A true flag with a null parent fails on this call with
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentTabVideoBinding bind(@NonNull View rootView) {
        // id is always assigned before any break, so the message after the block always refers to
        // the lookup that returned null.
        int id;
        missingId: {
            // For the first lookup, id is set only inside the failure branch, because there is no
            // earlier value to overwrite. Either way, id names lav_yuanbao_in when this view is
            // absent.
            LottieAnimationView lavYuanbaoIn = (LottieAnimationView) rootView.findViewById(R.id.lav_yuanbao_in);
            if (lavYuanbaoIn == null) {
                id = R.id.lav_yuanbao_in;
                break missingId;
            }
            id = R.id.tab_video_chest_timer;
            // Each cast assumes the layout declares this ID with a compatible class. A mismatched
            // type fails with ClassCastException, not with the missing-view message.
            ChestTimerView chestTimer = (ChestTimerView) rootView.findViewById(R.id.tab_video_chest_timer);
            if (chestTimer == null) {
                break missingId;
            }
            id = R.id.tab_video_layout;
            FrameLayout videoLayout = (FrameLayout) rootView.findViewById(R.id.tab_video_layout);
            if (videoLayout == null) {
                break missingId;
            }
            id = R.id.tab_video_progress;
            CircularProgressView progress = (CircularProgressView) rootView.findViewById(R.id.tab_video_progress);
            if (progress == null) {
                break missingId;
            }
            id = R.id.tab_video_progress_big_red;
            LottieAnimationView progressBigRed = (LottieAnimationView) rootView.findViewById(R.id.tab_video_progress_big_red);
            if (progressBigRed == null) {
                break missingId;
            }
            id = R.id.tab_video_progress_hint_text;
            TextView progressHintText = (TextView) rootView.findViewById(R.id.tab_video_progress_hint_text);
            if (progressHintText == null) {
                break missingId;
            }
            id = R.id.tab_video_progress_layout;
            FrameLayout progressLayout = (FrameLayout) rootView.findViewById(R.id.tab_video_progress_layout);
            if (progressLayout == null) {
                break missingId;
            }
            id = R.id.tab_video_progress_red;
            ImageView progressRed = (ImageView) rootView.findViewById(R.id.tab_video_progress_red);
            if (progressRed == null) {
                break missingId;
            }
            id = R.id.tab_video_progress_red_money;
            TextView progressRedMoney = (TextView) rootView.findViewById(R.id.tab_video_progress_red_money);
            if (progressRedMoney == null) {
                break missingId;
            }
            id = R.id.tab_video_progress_text;
            TextView progressText = (TextView) rootView.findViewById(R.id.tab_video_progress_text);
            if (progressText == null) {
                break missingId;
            }
            id = R.id.tab_video_yuanbao_add_anim;
            LottieAnimationView yuanbaoAddAnim = (LottieAnimationView) rootView.findViewById(R.id.tab_video_yuanbao_add_anim);
            if (yuanbaoAddAnim == null) {
                break missingId;
            }
            id = R.id.withdraw_layout;
            UserBalanceView withdrawLayout = (UserBalanceView) rootView.findViewById(R.id.withdraw_layout);
            if (withdrawLayout == null) {
                break missingId;
            }
            // Runs only after all twelve lookups returned non-null views. rootView itself must be
            // a ConstraintLayout, or this cast throws.
            return new FragmentTabVideoBinding((ConstraintLayout) rootView, lavYuanbaoIn,
                    chestTimer, videoLayout, progress, progressBigRed, progressHintText, progressLayout,
                    progressRed, progressRedMoney, progressText, yuanbaoAddAnim, withdrawLayout);
        }
        // Converts the recorded numeric ID into its full resource name, so a missing progress ring
        // reports a name ending in id/tab_video_progress rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as a NullPointerException, so callers that catch that type
        // also catch layout mismatches raised here.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
