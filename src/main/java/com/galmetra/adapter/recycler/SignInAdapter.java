/*
 * Renders a row of sign-in reward items from Task.SignInListBean.SignListBean entries. Each item
 * shows "+score", its title, an icon and connector views on its left and right. On the last item a
 * lastTips image replaces the score. Text colors come from color state list resources chosen by
 * the entry's status.
 */
package com.galmetra.adapter.recycler;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmetra.bean.Task;
import com.galmetra.bwguesssong.R;
import com.galmetra.utils.ImageLoaderHelper;
import com.galmetra.utils.StringUtils;

import java.util.List;

public class SignInAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Task.SignInListBean.SignListBean> signs;
    private Context context;

    public SignInAdapter(Context context, List<Task.SignInListBean.SignListBean> signs) {
        this.signs = signs;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return signs == null ? 0 : signs.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Returns early on a null list or a null entry, leaving the recycled holder as it was.
        if (signs == null) {
            return;
        }
        Task.SignInListBean.SignListBean sign = signs.get(position);
        if (sign == null) {
            return;
        }

        SignHolder holder = (SignHolder) viewHolder;

        // With a score of 20 this shows "+20". The safeString call is applied to the title but not
        // to the score.
        holder.scoreText.setText("+" + sign.score);
        holder.descText.setText(StringUtils.safeString(sign.title));


        // The last position hides the score and shows lastTips, and every other position does the
        // reverse, so a holder moved between positions is always reset. The icon is loaded in both
        // branches.
        if (position == signs.size() - 1) {
            holder.lastTips.setVisibility(View.VISIBLE);
            holder.scoreText.setVisibility(View.GONE);

            ImageLoaderHelper.getInstance().displayImage(holder.iconView, sign.icon);

        } else {


            ImageLoaderHelper.getInstance().displayImage(holder.iconView, sign.icon);


            holder.lastTips.setVisibility(View.GONE);
            holder.scoreText.setVisibility(View.VISIBLE);
        }

        // Statuses 0 and 2 share the same resource, and -1 and 1 each have their own. Any other
        // status skips all four branches, so the text keeps whatever colors the holder had before.
        if (sign.status == -1) {
            ColorStateList textColor = context.getResources().getColorStateList(R.color.sign_reward_disable);
            holder.scoreText.setTextColor(textColor);
            holder.descText.setTextColor(textColor);
        } else if (sign.status == 0) {
            ColorStateList textColor = context.getResources().getColorStateList(R.color.sign_rewarding);
            holder.scoreText.setTextColor(textColor);
            holder.descText.setTextColor(textColor);
        } else if (sign.status == 1) {
            ColorStateList textColor = context.getResources().getColorStateList(R.color.sign_reward_enable);
            holder.scoreText.setTextColor(textColor);
            holder.descText.setTextColor(textColor);
        } else if (sign.status == 2) {
            ColorStateList textColor = context.getResources().getColorStateList(R.color.sign_rewarding);
            holder.scoreText.setTextColor(textColor);
            holder.descText.setTextColor(textColor);
        }


        // The left connector is hidden on the first item and the right connector on the last, so
        // the line starts and ends at the outer items; every other item shows both, as a recycled
        // holder may come from an outer item.
        holder.leftBg.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // When the list has one item it is both first and last, so both connectors are hidden.
        holder.rightBg.setVisibility(position == signs.size() - 1 ? View.GONE : View.VISIBLE);

        // Both connectors are given the same fixed color on every bind.
        holder.rightBg.setBackgroundColor(Color.parseColor("#9F6BFF"));
        holder.leftBg.setBackgroundColor(Color.parseColor("#9F6BFF"));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SignHolder(LayoutInflater.from(context).inflate(R.layout.sign_item_layout, parent, false));
    }

    /**
     * Holds the views of the sign item layout. leftBg and rightBg are TextViews used only for
     * their background and visibility.
     */
    public final class SignHolder extends RecyclerView.ViewHolder {

        public TextView scoreText;
        public TextView descText;
        public TextView leftBg;
        public TextView rightBg;
        public ImageView lastTips;
        public ImageView iconView;

        public SignHolder(View view) {
            super(view);
            scoreText = (TextView) view.findViewById(R.id.tv_daily_reward_num);
            leftBg = (TextView) view.findViewById(R.id.tv_left_bg);
            rightBg = (TextView) view.findViewById(R.id.tv_right_bg);
            lastTips = (ImageView) view.findViewById(R.id.tv_last_tips);
            iconView = (ImageView) view.findViewById(R.id.iv_sign_icon);
            descText = (TextView) view.findViewById(R.id.tv_sign_desc);
        }

    }


}
