/*
 * Shows CashConfigBean cash options as rows where only one row can be selected. onBindViewHolder
 * sets each row's badge and guide pulse from is_cash and money, then styles the row as selected or
 * not by comparing its position with selectedPosition. A row click stores that position, rebinds
 * every row through notifyDataSetChanged, and then calls the listener. The guide icon's running
 * AnimatorSet is kept in the icon's view tag, so pulseView and hideGuide can find it and cancel
 * it. newUserShown is set while rows bind and is read by isNewUserSelected.
 */
package com.galmetra.adapter.recycler;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmetra.bean.CashConfigBean;
import com.galmetra.bwguesssong.R;

import java.util.List;

public class WithdrawAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<CashConfigBean> items;
    /**
     * NO_POSITION is -1, so until the first click no row matches and every row binds with the
     * normal style.
     */
    private int selectedPosition = RecyclerView.NO_POSITION; // 用于记录选中的项目

    private OnClickListener listener;

    /**
     * Becomes true as soon as any row with is_cash 0 is bound, and nothing here sets it back to
     * false.
     */
    boolean newUserShown = false;

    /**
     * Makes the view visible and starts a pulse in which each axis scales 1.0 → 1.15 → 1.0 over
     * 500 ms, repeating with no end count until hideGuide or the next pulse on the same view
     * cancels it. bringToFront keeps the icon drawn above its siblings.
     */
    private void pulseView(View view) {
        view.setVisibility(View.VISIBLE);
        // A recycled holder may still be running an earlier pulse, so that one is cancelled before
        // a new set starts on the same view.
        if (view.getTag() instanceof Animator) {
            ((Animator) view.getTag()).cancel();
        }
        AnimatorSet pulseAnimatorSet = new AnimatorSet();
        // The tag is the only link to this set, and hideGuide and the next pulseView reach it
        // through the tag.
        view.setTag(pulseAnimatorSet);

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.15f, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.15f, 1.0f);

        scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        // Duration set on the AnimatorSet applies to each child animator, so each grow-and-shrink
        // cycle lasts 500 ms.
        pulseAnimatorSet.setDuration(500);
        pulseAnimatorSet.setInterpolator(new DecelerateInterpolator());
        pulseAnimatorSet.play(scaleXAnimator).with(scaleYAnimator);

        view.bringToFront();
        pulseAnimatorSet.start();
    }

    private void hideGuide(ViewHolder viewHolder) {
        // Nothing happens unless the guide is currently visible.
        if (viewHolder.guideIcon != null && viewHolder.guideIcon.getVisibility() == View.VISIBLE) {
            // clearAnimation only stops view Animations, so the property-animator set still has to
            // be cancelled through the tag.
            viewHolder.guideIcon.clearAnimation();
            if (viewHolder.guideIcon.getTag() instanceof Animator) {
                ((Animator) viewHolder.guideIcon.getTag()).cancel();
            }
            viewHolder.guideIcon.setVisibility(View.GONE);
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public WithdrawAdapter(Context context, List<CashConfigBean> dataList) {
        this.context = context;
        this.items = dataList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no bind runs against it.
        return items == null ? 0 : items.size();
    }

    public boolean isNewUserSelected() {
        // Example: after an is_cash 0 row has been bound and row 0 is tapped, this returns true;
        // if any other row is selected, it returns false.
        return newUserShown && selectedPosition == 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        // Only positions below getItemCount reach this call.
        CashConfigBean item = items.get(position);
        viewHolder.titleView.setText(item.title);

        // Both color lists are loaded on every bind, and the selection branch below picks one of
        // them.
        ColorStateList selectedColors = context.getResources().getColorStateList(R.color.withdraw_txt_selected);
        ColorStateList normalColors = context.getResources().getColorStateList(R.color.withdraw_txt_normal);
        // For is_cash 0 the new-user badge appears only when money is exactly the string "0.3", so
        // "0.30" does not match.
        if (item.is_cash == 0) {
            if (item.money.equals("0.3")) {
                viewHolder.tipIcon.setVisibility(View.VISIBLE);
                viewHolder.tipIcon.setImageResource(R.drawable.task_new_user);
            } else {
                viewHolder.tipIcon.setVisibility(View.INVISIBLE);
            }
            // This is set by any is_cash 0 row, not only by the "0.3" one.
            newUserShown = true;
            // Every click rebinds all rows, so the newly selected row loses its guide and the
            // previously selected row starts pulsing again.
            if (selectedPosition == position) {
                hideGuide(viewHolder);
            } else {
                pulseView(viewHolder.guideIcon);
            }
        } else if (item.is_cash == 1) {
            // The guide is hidden first because the holder may have been recycled from a row that
            // was pulsing.
            hideGuide(viewHolder);
            viewHolder.tipIcon.setImageResource(R.drawable.tip_already_cashed);
            viewHolder.tipIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tipIcon.setVisibility(View.INVISIBLE);
            hideGuide(viewHolder);
        }

        // The expiry text is hidden for every row.
        viewHolder.expireTimeView.setVisibility(View.GONE);

        // 根据位置是否选中来设置样式
        if (selectedPosition == position) {

            //背景
            viewHolder.titleView.setTextColor(selectedColors);
            // Only the row whose position equals selectedPosition takes this branch; after tapping
            // row 2, for example, only row 2 gets the pressed background and the check mark.
            viewHolder.rootLayout.setBackgroundResource(R.drawable.cash_item_bg_p);
            //选框
            viewHolder.checkBox.setVisibility(View.VISIBLE);

        } else {

            //背景
            viewHolder.titleView.setTextColor(normalColors);
            // All other rows get the normal background, and their check mark is removed.
            viewHolder.rootLayout.setBackgroundResource(R.drawable.cash_item_bg_n);
            //选框
            viewHolder.checkBox.setVisibility(View.GONE);

        }

        // selectedPosition is set before the rebind so the redraw shows the new selection, and the
        // listener is told afterwards; if no listener is set, only the callback is skipped.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 更新选中的位置
                selectedPosition = position; // 记录当前选中的位置
                notifyDataSetChanged(); // 重新绑定数据
                // 执行点击事件的逻辑
                if (listener != null) {
                    listener.onItemSelected(position); // 点击事件回调
                }
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the RecyclerView, unattached, keeps the item root's layout params.
        View item = LayoutInflater.from(context).inflate(R.layout.cashing_item, parent, false);
        return new ViewHolder(item);

    }

    /**
     * Looks up the row's views once per inflated row so binding does not search the tree again;
     * hideGuide tolerates a null guideIcon.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout rootLayout;
        TextView titleView;
        ImageView checkBox;
        ImageView tipIcon;
        ImageView guideIcon;
        TextView expireTimeView;

        CountDownTimer countDownTimer;

        public ViewHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.cash_item_root);
            titleView = (TextView) itemView.findViewById(R.id.txt_cashing_item_title);
            checkBox = (ImageView) itemView.findViewById(R.id.cashing_item_checkbox);
            tipIcon = (ImageView) itemView.findViewById(R.id.cashing_item_tip);
            guideIcon = (ImageView) itemView.findViewById(R.id.iv_guide_withdraw);
            expireTimeView = (TextView) itemView.findViewById(R.id.tv_expire_time);
        }
    }

    /**
     * Receives the tapped row's adapter position after the selection has already been updated.
     */
    public interface OnClickListener {
        void onItemSelected(int position); // 点击事件回调
    }

}
