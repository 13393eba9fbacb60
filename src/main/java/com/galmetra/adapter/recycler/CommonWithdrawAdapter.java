/*
 * Lists withdrawal options from CashConfigBean entries and keeps one selected row, identified by
 * its adapter position. Each bind sets the title, shows the slogan or blanks its space, pulses a
 * guide image when notice is "1", and applies the selected or normal background together with the
 * check mark. Clicking a row first tells the OnClickListener its position, then stores that
 * position and rebinds all rows so the highlight moves. clearSelection resets the stored position.
 * Because the selection is an index rather than an item, it stays on the same index if the list
 * contents change.
 */
package com.galmetra.adapter.recycler;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmetra.bean.CashConfigBean;
import com.galmetra.bwguesssong.R;

import java.util.List;

/**
 * Adapter for withdrawal options with single selection by position, where NO_POSITION means none.
 * It also shows an optional slogan and a pulsing guide for flagged items.
 */
public class CommonWithdrawAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnClickListener {
        public void onItemClick(int pos);
    }

    private final Context context;
    /**
     * Only a reference to the caller's list is kept, and getItemCount reads it directly, so
     * changes to that list need a notify call before they show.
     */
    private final List<CashConfigBean> configs;
    /**
     * NO_POSITION matches no position, so nothing is highlighted at first or after clearSelection.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    private OnClickListener itemClickListener;

    public CommonWithdrawAdapter(Context context, List<CashConfigBean> configs) {
        this.context = context;
        this.configs = configs;
    }


    public void setOnClickListener(OnClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return configs == null ? 0 : configs.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        CashConfigBean item = configs.get(position);
        viewHolder.titleText.setText(item.title);

        // INVISIBLE keeps the tip's space in the layout, so the row does not shift between options
        // with and without a slogan.
        if (!TextUtils.isEmpty(item.slogan)) {
            viewHolder.tipText.setVisibility(View.VISIBLE);
            viewHolder.tipText.setText(item.slogan);
        } else {
            viewHolder.tipText.setVisibility(View.INVISIBLE);
        }

        // The constant-first comparison means a null notice counts as false and stops the pulse.
        if ("1".equals(item.notice)) {
            startPulseAnimation(viewHolder.guideImage);
        } else {
            stopGuideAnimation(viewHolder);
        }

        // With NO_POSITION no index matches, so every row gets the normal background and a hidden
        // check mark.
        if (selectedPosition == position) {
            viewHolder.itemRoot.setBackgroundResource(R.drawable.cash_item_bg_p);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemRoot.setBackgroundResource(R.drawable.cash_item_bg_n);
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        // A new listener replaces the old one on each bind and captures the position bound here.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before selectedPosition changes, so during onItemClick the
                // adapter still holds the previous selection.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
                selectedPosition = position;
                // Only the new index is known, so all rows are rebound to remove the old
                // highlight.
                notifyDataSetChanged();
            }
        });
    }

    public void clearSelection() {
        selectedPosition = RecyclerView.NO_POSITION;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.cashing_item_2, parent, false);
        return new ViewHolder(v);
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemRoot;
        TextView titleText;
        ImageView checkBox;
        TextView tipText;
        ImageView guideImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The casts require the layout's views to have these exact types.
            itemRoot = (LinearLayout) itemView.findViewById(R.id.cash_item_root);
            titleText = (TextView) itemView.findViewById(R.id.txt_cashing_item_title);
            checkBox = (ImageView) itemView.findViewById(R.id.cashing_item_checkbox);
            tipText = (TextView) itemView.findViewById(R.id.cashing_item_tip);
            guideImage = (ImageView) itemView.findViewById(R.id.iv_guide_withdraw);
        }
    }

    /**
     * Takes any View; the guide image is passed in. The AnimatorSet goes into the view's tag so
     * that stopGuideAnimation or a later start can cancel it.
     */
    private void startPulseAnimation(View v) {
        v.setVisibility(View.VISIBLE);
        // The pulse an earlier bind started on this view is cancelled before the new one starts.
        if (v.getTag() instanceof Animator) {
            ((Animator) v.getTag()).cancel();
        }
        AnimatorSet animSet = new AnimatorSet();
        v.setTag(animSet);
        //你可以通过调整scalex和scaley的值来控制心跳的幅度和节奏
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1f, 1.15f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1f, 1.15f, 1.0f);
        // Repeats indefinitely; each 500 ms cycle scales 1 → 1.15 → 1.
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        //调整动画时间
        animSet.setDuration(500);
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.play(scaleX).with(scaleY);
        v.bringToFront();
        animSet.start();
    }

    private void stopGuideAnimation(ViewHolder viewHolder) {
        // Stops only a visible guide image; a null image or one that is already hidden is skipped.
        if (viewHolder.guideImage != null && viewHolder.guideImage.getVisibility() == View.VISIBLE) {
            viewHolder.guideImage.clearAnimation();
            if (viewHolder.guideImage.getTag() instanceof Animator) {
                ((Animator) viewHolder.guideImage.getTag()).cancel();
            }
            viewHolder.guideImage.setVisibility(View.GONE);
        }
    }
}
