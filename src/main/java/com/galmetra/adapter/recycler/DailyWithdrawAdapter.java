/*
 * Shows the daily withdrawal options as selectable rows and remembers which one the user picked.
 * Each bind styles a row from its CashConfigBean. An is_cash 0 row gets a tip icon and a pulsing
 * guide icon unless it is selected. An is_cash 1 row gets the already-cashed icon, and the
 * selected row gets the highlighted colours, background and check mark. A row click stores its
 * position in selectedPosition, asks for every row to be rebound, then reports the position to the
 * OnClickListener; the running guide animation is kept in the icon's view tag so it can be
 * cancelled on recycled views.
 */
package com.galmetra.adapter.recycler;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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

public class DailyWithdrawAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    // 每日提现的大项
    private List<CashConfigBean> cashItems;

    /**
     * The list is kept by reference, not copied; a null list gives zero rows in getItemCount.
     */
    public DailyWithdrawAdapter(Context context, List<CashConfigBean> cashConfig) {
        this.context = context;
        cashItems = cashConfig;
    }

    /**
     * Pulses the view from 1.0 to 1.15 and back on both axes, 500 ms per cycle, and repeats until
     * hideGuide or the next pulse on the same view cancels it.
     */
    private void startPulseAnimation(View view) {
        view.setVisibility(View.VISIBLE);

        // A recycled holder may still be running the set from its previous bind, so it is
        // cancelled first to keep two endless sets from driving the same scale.
        if (view.getTag() instanceof Animator) {
            ((Animator) view.getTag()).cancel();
        }
        AnimatorSet animatorSet = new AnimatorSet();
        view.setTag(animatorSet);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.15f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.15f, 1.0f);
        // Repeat is set on each child animator because the AnimatorSet has no repeat count of its
        // own; each child loops 1.0 to 1.15 to 1.0 forever.
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY);
        // Moves the icon to the top of its parent's drawing order so the enlarged icon is drawn
        // over its siblings.
        view.bringToFront();
        animatorSet.start();
    }

    /**
     * Does nothing when the icon is missing or already not visible, so it can be called on every
     * bind. Both calls are needed: clearAnimation stops any view Animation, while cancelling the
     * tag stops the AnimatorSet that startPulseAnimation stored there.
     */
    private void hideGuide(ViewHolder viewHolder) {
        if (viewHolder.guideIcon != null && viewHolder.guideIcon.getVisibility() == View.VISIBLE) {
            viewHolder.guideIcon.clearAnimation();
            if (viewHolder.guideIcon.getTag() instanceof Animator) {
                ((Animator) viewHolder.guideIcon.getTag()).cancel();
            }
            viewHolder.guideIcon.setVisibility(View.GONE);
        }
    }

    public interface OnClickListener {
        void onItemSelected(int pos);
    }

    /**
     * NO_POSITION means no row is selected, so no position matches until the first click.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * Set to true while binding any is_cash 0 row; nothing in this class sets it back to false.
     */
    boolean hasPendingCash = false;

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return cashItems == null ? 0 : cashItems.size();
    }

    /**
     * True only when a withdrawable row has been bound and position 0 is the selected row, for
     * example after the user taps the first row.
     */
    public boolean isPendingSelected() {
        return hasPendingCash && selectedPosition == 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final CashConfigBean configBean = cashItems.get(position);
        viewHolder.titleView.setText(configBean.title);
        ColorStateList selectedColors = context.getResources().getColorStateList(R.color.withdraw_txt_selected);
        ColorStateList normalColors = context.getResources().getColorStateList(R.color.withdraw_txt_normal);
        if (configBean.is_cash == 0) {
            // The new-user tip shows only when money is exactly the string "0.3"; any other amount
            // hides the icon with INVISIBLE, so its space in the row is kept.
            if (configBean.money.equals("0.3")) {
                viewHolder.tipIcon.setVisibility(View.VISIBLE);
                viewHolder.tipIcon.setImageResource(R.drawable.task_new_user);
            } else {
                viewHolder.tipIcon.setVisibility(View.INVISIBLE);
            }

            // 存在可提现的项
            hasPendingCash = true;

            // The selected row already shows the check mark, so its guide is hidden; every other
            // withdrawable row pulses.
            if (selectedPosition == position) {
                hideGuide(viewHolder);
            } else {
                startPulseAnimation(viewHolder.guideIcon);
            }
        } else if (configBean.is_cash == 1) {
            hideGuide(viewHolder);
            // 已提现
            viewHolder.tipIcon.setImageResource(R.drawable.tip_already_cashed);
            viewHolder.tipIcon.setVisibility(View.VISIBLE);
        } else {
            // Any is_cash value other than 0 or 1 gets neither a tip nor a guide.
            viewHolder.tipIcon.setVisibility(View.INVISIBLE);
            hideGuide(viewHolder);
        }

        // The expiry text is hidden on every bind, so a recycled row never shows an old value.
        viewHolder.expireTimeView.setVisibility(View.GONE);

        if (selectedPosition == position) {
            viewHolder.titleView.setTextColor(selectedColors);
            viewHolder.rootLayout.setBackgroundResource(R.drawable.cash_item_bg_p);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.titleView.setTextColor(normalColors);
            viewHolder.rootLayout.setBackgroundResource(R.drawable.cash_item_bg_n);
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound. notifyDataSetChanged
                // requests a rebind of every row, so the old selection loses its highlight and
                // guide icons are restarted or hidden before the listener is told.
                selectedPosition = position;
                notifyDataSetChanged();
                if (onClickListener != null) {
                    onClickListener.onItemSelected(position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.cashing_item, parent, false));
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView expireTimeView;
        ImageView checkBox;
        ImageView tipIcon;
        ImageView guideIcon;
        LinearLayout rootLayout;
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
}
