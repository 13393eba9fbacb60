// Stand-in for ByteDance openadsdk (pangle) TTRewardVideoAd: plays a plain full-screen ad and reports show/click/complete/reward/close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.AdStandIn;

public class TTRewardVideoAd {
    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is ignored, whereas Pangle reports download progress to it for app-download
     * ads.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        AdStandIn.play(activity, "激励视频 " + slot.codeId, new AdStandIn.Playback() {
            @Override
            public void onShow() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }

            @Override
            public void onComplete() {
                if (listener != null) {
                    listener.onVideoComplete();
                    // The reward is always verified here with error code 0, whereas Pangle checks
                    // it with its server, which can fail.
                    listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName, 0, "");
                }
            }

            @Override
            public void onClose(boolean completed) {
                if (listener != null) {
                    if (!completed) {
                        listener.onSkippedVideo();
                    }
                    listener.onAdClose();
                }
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verify, int amount, String name, int errorCode, String errorMsg);

        void onSkippedVideo();
    }
}
