/*
 * Shows a list of answer choices, one row per AnswerListBean, and reports a chosen row's position
 * to a ChooseAnswerListener. Each bind sets the row text, marks the row selected when wrong_mask
 * is 1, attaches a throttled click handler, and starts or stops a pulsing guide image depending on
 * whether the row's answer id equals selectedAnswerId. Clicks go through onAnswerClicked, which
 * ignores masked or already-selected rows, sends users who are not logged in to LoginHelper.login,
 * and otherwise selects the row and calls the listener. setSelectedAnswerId rebinds every row so
 * the pulse moves to the new answer.
 */
package com.galmetra.adapter.recycler;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmetra.bean.AnswerListBean;
import com.galmetra.bwguesssong.R;
import com.galmetra.listener.LoginHelper;
import com.galmetra.utils.AppUserInfoManager;
import com.galmetra.utils.RxView;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AnswerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private List<AnswerListBean> answers;
    private ChooseAnswerListener chooseListener;

    public String questionEntityId;

    public AnswerListAdapter(Context context, List<AnswerListBean> answerLists) {
        this.context = context;
        this.answers = answerLists;
    }

    public void setChooseAnswerListener(ChooseAnswerListener listener) {
        this.chooseListener = listener;
    }

    /**
     * Compared with each row's answer id during bind; while it is null no row matches, because
     * String.equals returns false for null.
     */
    private String selectedAnswerId;

    // 设置当前需要高亮的选项
    public void setSelectedAnswerId(String selectId) {
        this.selectedAnswerId = selectId;
        // A full rebind is needed so the previously highlighted row stops pulsing and the new one
        // starts.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return answers == null ? 0 : answers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the bean, but onCreateViewHolder ignores it and inflates the same
        // layout for every type.
        return answers == null ? 0 : answers.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (answers == null) return;

        bindAnswer(holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.answer_item_layout, parent, false);
        return new ViewHolder(view);
    }


    private void bindAnswer(RecyclerView.ViewHolder holder, int position) {

        ViewHolder viewHolder = (ViewHolder) holder;

        AnswerListBean item = answers.get(position);

        viewHolder.answerText.setText(item.getAnswer_name());

        // Resets the selected state left by a recycled row before this row's own state is applied.
        viewHolder.answerText.setSelected(false);

        // throttleFirst passes the first click and drops any more within 1500 ms, so taps at 0 ms
        // and 800 ms give one call and a tap at 1600 ms gives another.
        RxView.clicks(viewHolder.answerText)
                .throttleFirst(1500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // item and position are captured at bind time.
                    onAnswerClicked(item, viewHolder, position, o);
                });

        // The selected state both styles a masked row and, through the checks in onAnswerClicked,
        // blocks clicks on it.
        if (item.getWrong_mask() == 1) {
            viewHolder.answerText.setSelected(true);
        } else {
            viewHolder.answerText.setSelected(false);
        }

        // Every row that does not match has its pulse stopped, which clears a pulse a recycled
        // holder may carry from another row.
        if (item.getAnswer_id().equals(selectedAnswerId)) {
            startPulseAnimation(viewHolder);
        } else {
            stopPulseAnimation(viewHolder);
        }

    }

    /**
     * The checks run in order: masked row, login, already selected, listener present; only a row
     * passing all of them becomes selected.
     */
    private void onAnswerClicked(AnswerListBean item, ViewHolder viewHolder, int position, Object o) throws Exception {
        if (item.getWrong_mask() == 1) {
            return;
        }
        if (AppUserInfoManager.getInstance().isNotLoggedIn()) {
            //没有登录的情况下，访客点击答案
            LoginHelper.login((Activity) context);
            return;
        }

        // Once a row is selected, further clicks do nothing until a rebind resets the state.
        if (viewHolder.answerText.isSelected()) {
            return;
        }
        if (chooseListener != null) {
            // Without a listener the click has no visible effect, because the row is only selected
            // here.
            viewHolder.answerText.setSelected(true);
            chooseListener.onAnswerChosen(position);
        }
    }

    public interface ChooseAnswerListener {
        public void onAnswerChosen(int pos);
    }

    /**
     * The AnimatorSet is stored in the view's tag so that stopPulseAnimation or a later start can
     * cancel it.
     */
    private void startPulseAnimation(ViewHolder viewHolder) {
        viewHolder.guideImage.setVisibility(View.VISIBLE);
        // The pulse an earlier bind started on this view is cancelled before the new one starts.
        if (viewHolder.guideImage.getTag() instanceof Animator) {
            ((Animator) viewHolder.guideImage.getTag()).cancel();
        }
        AnimatorSet animSet = new AnimatorSet();
        viewHolder.guideImage.setTag(animSet);
        //你可以通过调整scalex和scaley的值来控制心跳的幅度和节奏
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(viewHolder.guideImage, "scaleX", 1f, 1.15f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(viewHolder.guideImage, "scaleY", 1f, 1.15f, 1.0f);
        // Repeats indefinitely; each cycle scales 1 → 1.15 → 1 over 500 ms.
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        //调整动画时间
        animSet.setDuration(500);
        // The interpolator is applied to the whole set, so each grow and shrink slows toward its
        // end.
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.play(scaleX).with(scaleY);
        // Draws the guide image above its sibling views.
        viewHolder.guideImage.bringToFront();
        animSet.start();
    }

    private void stopPulseAnimation(ViewHolder viewHolder) {
        // Only acts on a visible image; an image that is already hidden is left as is.
        if (viewHolder.guideImage.getVisibility() == View.VISIBLE) {
            viewHolder.guideImage.clearAnimation();
            if (viewHolder.guideImage.getTag() instanceof Animator) {
                ((Animator) viewHolder.guideImage.getTag()).cancel();
            }
            viewHolder.guideImage.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the answer text and the guide image that startPulseAnimation and stopPulseAnimation
     * drive.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {

        public TextView answerText;
        public ImageView guideImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            answerText = itemView.findViewById(R.id.tv_answer);
            guideImage = itemView.findViewById(R.id.img_guide_item);
        }
    }

}
