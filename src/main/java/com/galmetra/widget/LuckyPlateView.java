/*
 * Wheel-of-fortune view that stacks a TurntableView filling the layout under a centred 115 dp
 * pointer image. A tap on the pointer only notifies the button listener; spinning begins with
 * startRotating and its stop position. Depending on rotatingMode, the turntable spins, an
 * ObjectAnimator turns the pointer, or both run. The turntable's callback always forwards to
 * rotatingStopListener, while the animator's end forwards only in MODE_ANIMATOR. stopRotating
 * detaches listeners before cancelling, so a stopped run reports nothing.
 */
package com.galmetra.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galmetra.bean.SubmitResponse;
import com.galmetra.bwguesssong.R;
import com.galmetra.control.util.UnitUtils;

import java.util.List;

public class LuckyPlateView extends FrameLayout {

    /**
     * The mode values are negative constants; startRotating throws IllegalArgumentException for
     * any other value.
     */
    public static final int MODE_TURNTABLE = -1;
    public static final int MODE_ANIMATOR = -2;
    public static final int MODE_BOTH = -3;

    private OnBtnClickListener btnClickListener;
    private OnRotatingStopListener rotatingStopListener;

    /**
     * 旋转组件
     */
    private TurntableView turntableView;
    /**
     * 开始按钮 具有点击属性
     */
    private ImageView pointerView;
    /**
     * 上次返回消息
     */
    private SubmitResponse submitResponse;

    /**
     * 停止需要的时间
     */
    private long stopDelayMillis = 5000;
    /**
     * 旋转的圈数
     */
    private int turnsNum = 10;

    /**
     * 停止的位置
     */
    private int stopPosition = 0;

    /**
     * 旋转辅助
     */
    private ObjectAnimator rotationAnimator;

    /**
     * 是否正在旋转
     */
    private boolean rotating;

    /**
     * 小指针 旋转方向
     */
    private boolean reverseRotation;

    /**
     * 中心按钮 文字
     */
    private String btnText = "";

    /**
     * Checked at each startRotating call, so a change takes effect from the next run.
     */
    private int rotatingMode = MODE_TURNTABLE;

    public LuckyPlateView(Context context) {
        this(context, null);
    }

    public LuckyPlateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * 构建组件
     * 只执行一次
     */
    private void initViews(Context context) {
        pointerView = new ImageView(context);
        LayoutParams pointerParams = new LayoutParams(UnitUtils.dp2px(getContext(), 115f), UnitUtils.dp2px(getContext(), 115f));
        pointerParams.gravity = Gravity.CENTER;
        pointerView.setLayoutParams(pointerParams);
        pointerView.setBackgroundResource(R.drawable.turntable_pointer);

        // The 2 dp is split evenly, giving 1 dp of padding on each side of the turntable.
        int turntablePadding = UnitUtils.dp2px(context, 2f);

        turntableView = new TurntableView(context);
        LayoutParams turntableParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        turntableParams.gravity = Gravity.CENTER;
        turntableView.setLayoutParams(turntableParams);
        turntableView.setPadding(turntablePadding / 2, turntablePadding / 2, turntablePadding / 2, turntablePadding / 2);

        // Forwards every turntable stop to rotatingStopListener and clears rotating. startRotating
        // starts the turntable only in MODE_TURNTABLE and MODE_BOTH.
        turntableView.setOnRotationListener(new TurntableView.OnRotationListener() {
            @Override
            public void onRotationStopped(int position) {
                if (rotatingStopListener != null) {
                    rotatingStopListener.onRotationStopped(position);
                }
                rotating = false;
            }
        });

        pointerView.setOnClickListener(v -> {
            if (btnClickListener != null) {
                btnClickListener.onBtnClick();
            }
        });

        // The pointer is added after the turntable, so it draws on top and receives taps over the
        // turntable's centre.
        addView(turntableView);
        addView(pointerView);
    }

    public interface OnRotatingStopListener {
        void onRotationStopped(int position);
    }

    /**
     * Builds a fresh animator for each run from the current turnsNum, itemCount, stopPosition and
     * stopDelayMillis.
     */
    private void buildAnimator() {
        if (pointerView == null) {
            return;
        }
        // A spin still running is dropped without reporting its stop.
        if (rotationAnimator != null) {
            rotationAnimator.removeAllListeners();
            rotationAnimator.cancel();
        }
        // The sweep is turnsNum full turns plus one item slice per stop position, with 360 /
        // itemCount in integer degrees: 10 turns, 8 items and position 3 give 3600 + 45 * 3 =
        // 3735. With reverseRotation the pointer runs from 0 up to that angle; otherwise it runs
        // from that angle back down to 0.
        if (reverseRotation) {
            rotationAnimator = ObjectAnimator.ofFloat(pointerView, "rotation", 0, turnsNum * 360.0F + 360 / itemCount * stopPosition);
        } else {
            rotationAnimator = ObjectAnimator.ofFloat(pointerView, "rotation", turnsNum * 360.0F + 360 / itemCount * stopPosition, 0);
        }
        rotationAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // The rotation accelerates and then decelerates over stopDelayMillis, which is 5000 ms
        // unless changed.
        rotationAnimator.setDuration(stopDelayMillis);
        rotationAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // In MODE_BOTH the turntable reports the stop.
                if (rotatingMode == MODE_ANIMATOR && rotatingStopListener != null) {
                    rotatingStopListener.onRotationStopped(stopPosition);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    public SubmitResponse getLotteryResponse() {
        return submitResponse;
    }

    public void setLotteryResponse(SubmitResponse lotteryResponse) {
        this.submitResponse = lotteryResponse;
    }

    /**
     * Stores the stop position in both views before any spin starts, and resets the pointer to 0
     * degrees so each run starts from the same angle.
     */
    public void startRotating(int pos) {
        setStopPosition(pos);
        if (pointerView != null) {
            pointerView.setRotation(0);
        }
        if (rotatingMode == MODE_TURNTABLE) {
            if (turntableView != null) {
                turntableView.startRotation();
            }
        } else if (rotatingMode == MODE_ANIMATOR) {
            buildAnimator();
            if (rotationAnimator != null) {
                rotationAnimator.start();
            }
        } else if (rotatingMode == MODE_BOTH) {
            if (turntableView != null) {
                turntableView.startRotation();
            }
            // MODE_BOTH always turns the pointer from the full angle back to zero.
            reverseRotation = false;
            buildAnimator();
            if (rotationAnimator != null) {
                rotationAnimator.start();
            }
        } else {
            throw new IllegalArgumentException("旋转模式必须等于 -1 或 -2");
        }
    }

    public void setStartBtnClickable(boolean clickable) {
        pointerView.setClickable(clickable);
    }

    public void stopRotating() {
        if (turntableView != null) {
            turntableView.clearAnimatorListeners();
            turntableView.clearAnimation();
        }
        // Listeners are removed before cancel because ObjectAnimator.cancel also delivers
        // onAnimationEnd, which would otherwise report a stop for an aborted run.
        if (rotationAnimator != null) {
            rotationAnimator.removeAllListeners();
            rotationAnimator.cancel();
        }
        clearAnimation();
    }

    public String getBtnText() {
        return btnText;
    }

    /**
     * Also passed to the turntable so both views aim at the same position.
     */
    public void setStopPosition(int stopPosition) {
        this.stopPosition = stopPosition;
        if (turntableView != null) {
            turntableView.setStopPosition(stopPosition);
        }
    }

    public int getStopPosition() {
        return stopPosition;
    }

    /**
     * Used as the animator duration for runs built after this call.
     */
    public void setStopDelayMillis(long millis) {
        this.stopDelayMillis = millis;
    }

    public long getStopDelayMillis() {
        return this.stopDelayMillis;
    }

    private int itemCount = 8;

    /**
     * Sets itemCount, which sizes one pointer step in buildAnimator, so it matters before the next
     * startRotating.
     */
    public void setItemTextStrList(List<String> textStrList) {
        itemCount = textStrList.size();
        turntableView.setTextList(textStrList);
    }

    public void setItemBitmapList(List<Bitmap> itemBitmapList) {
        turntableView.setBitmapList(itemBitmapList);
    }

    public void setOnRotatingStopListener(OnRotatingStopListener listener) {
        rotatingStopListener = listener;
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        btnClickListener = listener;
    }

    public interface OnBtnClickListener {
        void onBtnClick();
    }

    public int getRotatingMode() {
        return rotatingMode;
    }

    public void setRotatingMode(int rotatingMode) {
        this.rotatingMode = rotatingMode;
    }

    public int getTurnsNum() {
        return turnsNum;
    }

    /**
     * The number of full turns added before the stop angle in buildAnimator.
     */
    public void setTurnsNum(int turnsNum) {
        this.turnsNum = turnsNum;
    }
}
