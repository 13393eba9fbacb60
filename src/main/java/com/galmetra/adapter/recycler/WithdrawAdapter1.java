/*
 * Shows CashConfigBean options as rows, each with a title, a description, a badge and an action
 * button. Every bind resets the colors to normal and turns them grey for rows with is_cash 1; the
 * guide icon pulses when notice is "1". Tapping the action button records selectedPosition and
 * passes the position to the listener without rebinding, so row styling never depends on
 * selection. The guide's AnimatorSet is stored in the icon's view tag, which both pulseView and
 * hideGuide read. newUserShown can be set from outside or turned on by binding.
 */
package com.galmetra.adapter.recycler;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.roundview.RoundTextView;
import com.galmetra.App;
import com.galmetra.bean.CashConfigBean;
import com.galmetra.bwguesssong.R;
import com.galmetra.utils.StringUtils;

import java.util.List;

public class WithdrawAdapter1 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<CashConfigBean> items;
    private int selectedPosition = RecyclerView.NO_POSITION; // 用于记录选中的项目

    private OnClickListener listener;

    /**
     * Set by setNewUserShown or by the first bound "0.3" row whose is_cash is 0 or -1; binding
     * never clears it.
     */
    boolean newUserShown = false;

    /**
     * Makes the view visible and pulses it, scaling 1.0 → 1.15 → 1.0 on both axes every 500 ms
     * with no end count, until hideGuide or the next pulse on the same view cancels it. It is
     * brought to the front so it draws over its siblings.
     */
    private void pulseView(View view) {
        view.setVisibility(View.VISIBLE);
        // An earlier pulse left on a recycled view is stopped so that two sets do not scale the
        // same view.
        if (view.getTag() instanceof Animator) {
            ((Animator) view.getTag()).cancel();
        }
        AnimatorSet pulseAnimatorSet = new AnimatorSet();
        // Storing the set in the tag lets hideGuide or a later pulseView cancel it.
        view.setTag(pulseAnimatorSet);

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.15f, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.15f, 1.0f);

        scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        // The set's duration is applied to both scale animators, so each cycle takes 500 ms.
        pulseAnimatorSet.setDuration(500);
        pulseAnimatorSet.setInterpolator(new DecelerateInterpolator());
        pulseAnimatorSet.play(scaleXAnimator).with(scaleYAnimator);

        view.bringToFront();
        pulseAnimatorSet.start();
    }

    private void hideGuide(ViewHolder viewHolder) {
        // Only a visible guide is stopped and hidden; in any other state nothing changes.
        if (viewHolder.guideIcon != null && viewHolder.guideIcon.getVisibility() == View.VISIBLE) {
            // clearAnimation does not stop property animators, so the tagged set is cancelled as
            // well.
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

    public WithdrawAdapter1(Context context, List<CashConfigBean> dataList) {
        this.context = context;
        this.items = dataList;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return items == null ? 0 : items.size();
    }

    public void setNewUserShown(boolean newUserShown) {
        this.newUserShown = newUserShown;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        CashConfigBean item = items.get(position);
        viewHolder.titleView.setText(StringUtils.safeString(item.title));


        // Colors and the button background go back to their defaults on every bind, so a holder
        // reused from an is_cash 1 row does not stay grey.
        viewHolder.titleView.setTextColor(App.getResColor(R.color.withdraw_txt_normal));
        viewHolder.tipsView.setTextColor(App.getResColor(R.color.withdraw_txt_normal));
        viewHolder.actionButton.getDelegate().setBackgroundColor(App.getResColor(R.color.colorF1A63E));

        if (!TextUtils.isEmpty(item.desc)) {
            // Each "<br>" becomes a line break; for example, "a<br>b" shows on two lines.
            viewHolder.tipsView.setText(item.desc.replace("<br>", "\n"));
        }

        // The constant-first equals also handles a null notice; any value other than "1" hides the
        // guide.
        if ("1".equals(item.notice)) {
            pulseView(viewHolder.guideIcon);
        } else {
            hideGuide(viewHolder);
        }

        // Both branches leave the badge invisible, and the "0.3" branch only adds the newUserShown
        // flag; for example, the first "0.3" row sets it to true and later "0.3" rows take the
        // else branch.
        if (item.is_cash == 0 || item.is_cash == -1) {
            if (item.money.equals("0.3") && !newUserShown) {
                viewHolder.tipIcon.setVisibility(View.INVISIBLE);
                newUserShown = true;
            } else {
                viewHolder.tipIcon.setVisibility(View.INVISIBLE);
            }
        } else if (item.is_cash == 1) {
            // A row with is_cash 1 has its title, tips and button greyed and shows the
            // already-cashed badge.
            viewHolder.titleView.setTextColor(App.getResColor(R.color.color_cccccc));
            viewHolder.tipsView.setTextColor(App.getResColor(R.color.color_cccccc));
            viewHolder.actionButton.getDelegate().setBackgroundColor(App.getResColor(R.color.color_CACACA));
            viewHolder.tipIcon.setImageResource(R.drawable.tip_already_cashed);
            viewHolder.tipIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tipIcon.setVisibility(View.INVISIBLE);
        }

        // Only the action button handles taps, and there is no rebind, so the rows' look stays
        // unchanged after a tap.
        viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 更新选中的位置
                selectedPosition = position; // 记录当前选中的位置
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
        View item = LayoutInflater.from(context).inflate(R.layout.cashing_item_1, parent, false);
        return new ViewHolder(item);
    }

    /**
     * Holds the row views found once at inflation; rootLayout is typed as ViewGroup, so any layout
     * container at cash_item_root fits.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {

        ViewGroup rootLayout;
        TextView titleView;
        TextView tipsView;
        ImageView tipIcon;
        RoundTextView actionButton;
        ImageView guideIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            rootLayout = (ViewGroup) itemView.findViewById(R.id.cash_item_root);
            titleView = (TextView) itemView.findViewById(R.id.txt_cashing_item_title);
            tipsView = (TextView) itemView.findViewById(R.id.txt_cashing_item_tips);
            actionButton = (RoundTextView) itemView.findViewById(R.id.txt_cashing_btn);
            tipIcon = (ImageView) itemView.findViewById(R.id.cashing_item_tip);
            guideIcon = (ImageView) itemView.findViewById(R.id.iv_guide_withdraw);
        }
    }

    /**
     * Called with the tapped row's adapter position after selectedPosition has been stored.
     */
    public interface OnClickListener {
        void onItemSelected(int position); // 点击事件回调
    }

}
