/*
 * Plays music through one Android MediaPlayer per helper, from a URL or from a raw resource, with
 * two lazily created singletons (default and shared) built under one lock. URL playback runs
 * playMusic, then prepareSource and prepareAsync, then onPrepared, which starts the player unless
 * the fragment's MyActivity is not resumed. onCompletion replays the stored URL when looping is on
 * and the state is neither paused (5) nor stopped (6). Stop and release are posted to a per-helper
 * HandlerThread, while pause and direct start run on the caller's thread. So playState is written
 * from more than one thread.
 */
package com.galmetra.helper;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.orhanobut.logger.Logger;
import com.galmetra.App;
import com.galmetra.activity.MyActivity;
import com.galmetra.control.netstatus.NetCheckUtils;

import java.io.IOException;

public class MediaPlayerHelper implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    private static MediaPlayerHelper sharedInstance;
    private static MediaPlayerHelper defaultInstance;
    public MediaPlayer mediaPlayer;
    // 0 释放, 1 初始化, 3 已准备播放, 4 开始, 5 暂停, 6 停止
    public int playState = 0;
    private boolean looping = true;

    private static final byte[] lock = new byte[0];
    private AssetFileDescriptor fileDescriptor;

    private onCompletionListener completionListener;

    private String dataSourcePath;
    private Fragment fragment;
    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * Builds the player and then the handler thread before the handler, because the handler needs
     * that thread's looper. If any step throws, the exception is printed and the later steps are
     * skipped, so handler can stay null.
     */
    public MediaPlayerHelper() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            playState = 1;
            startHandlerThread();
            initHandler();
            playState = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initHandler() {
        if (handler == null) {
            // Messages run on playHandlerThread, so start(), the stop and release() posted here run
            // off the caller's thread. Any other what value is ignored.
            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 101:
                            start();
                            break;
                        case 102:
                            try {
                                mediaPlayer.stop();
                            } catch (Exception e) {
                                Logger.e(e, "stop");
                            }
                            break;
                        case 103:
                            release();
                            break;
                        // What 105 only makes sure the default instance exists, creating it on
                        // this helper's handler thread if it is missing.
                        case 105:
                            MediaPlayerHelper.getDefaultInstance();
                            break;
                    }
                }
            };
        }
    }

    /**
     * Double-checked creation under the shared lock. The default and shared instances are separate
     * helpers, each with its own player and handler thread.
     */
    public static MediaPlayerHelper getDefaultInstance() {
        if (defaultInstance == null) {
            synchronized (lock) {
                if (defaultInstance == null) {
                    defaultInstance = new MediaPlayerHelper();
                }
            }
        }
        return defaultInstance;
    }

    public static MediaPlayerHelper getSharedInstance() {
        if (sharedInstance == null) {
            synchronized (lock) {
                if (sharedInstance == null) {
                    sharedInstance = new MediaPlayerHelper();
                }
            }
        }
        return sharedInstance;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 按地址异步准备并播放音乐
     */
    private void playUrl(String url) {
        try {
            mediaPlayer.stop();
            mediaPlayer.reset();//把各项参数恢复到初始状态
            mediaPlayer.setDataSource(url);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recreates the player if it was dropped, then prepares again from the stored descriptor. The
     * prepare step does nothing when no descriptor is stored.
     */
    private void resetPlayer() {
        ensurePlayer();
        prepareFromDescriptor();
    }

    /**
     * Detaches the prepare and completion callbacks first, so a late callback cannot start or loop
     * this player. An IllegalStateException from stop() is swallowed and leaves the reference set.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
        }
        try {
            mediaPlayer.stop();
            mediaPlayer = null;
        } catch (IllegalStateException e) {

        }
    }

    /**
     * ensurePlayer recreates the player after release() has nulled it. The stream type is set
     * after reset() because the new player lacks it. Only IOException is caught here; other
     * exceptions reach playMusic's catch.
     */
    private void prepareSource() {
        ensurePlayer();
        try {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(dataSourcePath);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns quietly when no descriptor is stored. The offset and length limit playback to the
     * descriptor's own region of the underlying file.
     */
    private void prepareFromDescriptor() {
        try {
            if (fileDescriptor == null) {
                return;
            }
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
                    fileDescriptor.getLength());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A recreated player gets the same three callbacks as the constructor's player, but not the
     * stream type, which prepareSource sets.
     */
    private void ensurePlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        }
    }

    private void startHandlerThread() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("playHandlerThread");
            handlerThread.start();
        }
    }

    /**
     * Keeps the descriptor in fileDescriptor so that release() can close it. The resource plays
     * once because loop is false.
     */
    public void playRawResource(int resId) {
        try {
            fileDescriptor = App.getAppResources().openRawResourceFd(resId);
            playDescriptor(fileDescriptor, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares and starts synchronously on the calling thread and leaves playState unchanged. With
     * loop true, onCompletion replays the last URL in dataSourcePath through playMusic, not this
     * descriptor.
     */
    public void playDescriptor(AssetFileDescriptor descriptor, boolean loop) {
        if (descriptor == null) return;
        try {
            this.looping = loop;
            mediaPlayer.reset();
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
                    descriptor.getStartOffset(),
                    descriptor.getLength());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCompletionListener(onCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    /**
     * looping is switched on before the checks, so even an ignored call turns replay back on. The
     * path is stored before preparing so that start() and onCompletion can reuse it.
     */
    public void playMusic(String musicUrl) {
        try {
            looping = true;
            if (TextUtils.isEmpty(musicUrl) || !NetCheckUtils.isNetworkConnected(App.getAppContext())) {
                return;
            }
            dataSourcePath = musicUrl;
            Logger.t("mediaPlayer").d("playMusic");
            prepareSource();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setDataSourcePath(String dataSourcePath) {
        this.dataSourcePath = dataSourcePath;
    }

    /**
     * Runs in the order stop, release, close descriptor, clear queued messages. An exception at
     * any step silently skips the remaining ones. For example, if stop() throws, the player is not
     * released and playState stays unchanged.
     */
    public void release() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                playState = 0;
                if (fileDescriptor != null) {
                    fileDescriptor.close();
                    fileDescriptor = null;
                }
                mediaPlayer = null;
                // Clears pending 101/102/103 messages so they cannot act on the nulled player. The
                // handler thread keeps running, so later posts still work.
                handler.removeCallbacksAndMessages(null);
                Logger.t("mediaPlayer").d("release");
            } catch (Exception e) {

            }
        }
    }

    /**
     * playState becomes 4 before the checks, even when nothing starts. Resuming needs a non-empty
     * dataSourcePath, so descriptor-only playback is not restarted here.
     */
    public void start() {
        try {
            playState = 4;
            if (mediaPlayer != null && !TextUtils.isEmpty(dataSourcePath)) {
                if (shouldPause()) {
                    return;
                }
                mediaPlayer.start();
                Logger.t("mediaPlayer").d("start");
            }
        } catch (Exception e) {
            Logger.e(e, "start");
        }
    }

    /**
     * State 5 also stops onCompletion from replaying.
     */
    public void pause() {

        try {
            if(mediaPlayer==null){
                return;
            }
            playState = 5;
            mediaPlayer.pause();
            Logger.t("mediaPlayer").d("pause");
        } catch (Exception e) {
            Logger.e(e, "pause");
        }
    }

    /**
     * playState changes to 6 at once, but the player is stopped later on the handler thread. A
     * null handler throws here, and that exception is logged.
     */
    public void stop() {
        try {
            playState = 6;
            handler.sendEmptyMessage(102);

        } catch (Exception e) {
            Logger.e(e, "g");
        }
    }

    public void releaseByHandler() {
        try {
            if (handler != null) {
                handler.sendEmptyMessage(103);
            }

        } catch (Exception e) {
            Logger.e(e, "releaseByHanlder");
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Logger.t("mediaPlayer").d("onBufferingUpdate %s", percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.t("mediaPlayer").d("onCompletion %s","onCompletion:"+playState+"isLooper="+looping);
        if (completionListener != null) {
            completionListener.onCompletion();
        }
        try {
            if (playState != 5 && playState != 6 && mediaPlayer != null) {
                if (looping) {
                    playMusic(dataSourcePath);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns true only when a fragment is set and its activity is a MyActivity that is not
     * resumed. With no fragment, or with another activity type, playback proceeds.
     */
    private boolean shouldPause() {
        boolean needPause = false;
        if (fragment != null && ((fragment.getActivity() instanceof MyActivity && !(((MyActivity) fragment.getActivity()).isResumedState())))) {
            needPause = true;
        }
        Logger.t("mediaPlayer").d(" needPause %s", needPause);
        return needPause;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            // When pausing, the player stays prepared but unstarted and playState is left
            // unchanged. start() can start it later.
            if (shouldPause()) {
                return;
            }
            mp.start();
            playState = 3;
            Logger.t("mediaPlayer").d("onPrepared");
        } catch (Exception e) {
        }
    }

    /**
     * Notified on every completion, before any looping replay.
     */
    public interface onCompletionListener {
        void onCompletion();
    }

}
