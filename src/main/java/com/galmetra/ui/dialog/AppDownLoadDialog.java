/*
 * Shows a promoted app in a dialog and lets the user launch, install or download it from one
 * button, with a status label and progress bar tracking the download. onCreate binds the views,
 * registers with the event bus and fills the text from the SpreadApp. onViewClicked chooses
 * launch, install or download. createDownloadListener's callbacks update the passed label and bar
 * and hand the finished file to FileDownManager. The dialog stays subscribed from onCreate until
 * onDetachedFromWindow, so onAppInstall can close it when an install event names this app's
 * package.
 */
package com.galmetra.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.squareup.otto.Subscribe;
import com.galmetra.App;
import com.galmetra.bean.SpreadApp;
import com.galmetra.bwguesssong.R;
import com.galmetra.control.BusProvider;
import com.galmetra.control.download.FileDownManager;
import com.galmetra.event.AppInstallEvent;
import com.galmetra.utils.ImageLoaderHelper;
import com.galmetra.utils.PackageUtils;
import com.galmetra.utils.RunUtils;
import com.galmetra.utils.StringUtils;
import com.galmetra.utils.ToastUtils;
import com.galmetra.widget.DivideRelativeLayout;

import java.io.File;

/**
 * The activity is kept separately from the Dialog context because installing the APK and starting
 * the download both need it.
 */
public class AppDownLoadDialog extends Dialog {

    public AppDownLoadDialog(Activity activity, SpreadApp spreadApp, String rewardCoin, String downloadRewardCoin) {
        super(activity, R.style.dialog_Theme);
        this.activity = activity;
        this.spreadApp = spreadApp;
        this.rewardCoin = rewardCoin;
        this.downloadRewardCoin = downloadRewardCoin;
    }

    private Activity activity;
    private SpreadApp spreadApp;
    /**
     * Both coin strings may be null; onCreate passes them through StringUtils.safeString before
     * display.
     */
    private String rewardCoin;
    private String downloadRewardCoin;

    private Unbinder unbinder;
    @BindView(R.id.tv_install_app)
    TextView mInstall;
    @BindView(R.id.reward_coin_text)
    TextView rewardCoinText;
    @BindView(R.id.download_reward_coin_text)
    TextView downloadRewardCoinText;
    @BindView(R.id.iv_icon_launcher)
    ImageView mCover;
    @BindView(R.id.tv_app_name)
    TextView mAppName;
    @BindView(R.id.tv_app_hint)
    TextView mDesc;
    @BindView(R.id.rl_update_app_info)
    RelativeLayout rlUpdateAppInfo;

    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    @BindView(R.id.dl_download)
    DivideRelativeLayout dlDownload;
    @BindView(R.id.close)
    ImageView close;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_download);
        ButterKnife.bind(this);
        BusProvider.register(this);
        // 80% of the screen width, e.g. 1080 px gives 864 px; the height wraps the content.
        int width = (int) (App.getAppResources().getDisplayMetrics().widthPixels * 0.8);
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        // With a null spreadApp the views keep their layout defaults and the download button does
        // nothing.
        if (spreadApp != null) {
            ImageLoaderHelper.getInstance().displayImage(mCover, spreadApp.image);
            mAppName.setText(spreadApp.title);
            rewardCoinText.setText(StringUtils.safeString(rewardCoin));
            downloadRewardCoinText.setText(StringUtils.safeString(downloadRewardCoin));
            mDesc.setText(StringUtils.safeString(spreadApp.description));
        }
    }

    @OnClick({R.id.dl_download, R.id.close})
    public void onViewClicked(View view) {
        // Clicks from both bound views arrive here and are told apart by id.
        switch (view.getId()) {
            case R.id.dl_download:
                if (spreadApp != null) {
                    // The local file path is derived from the download URL, so a finished earlier
                    // download is found without any stored state.
                    File file = FileDownManager.getDownloadFile(spreadApp.url);
                    // An installed package wins over a downloaded file, so a user who already has
                    // the app just opens it.
                    if (PackageUtils.isPackageInstalled(spreadApp.pkg)) {
                        PackageUtils.launchApp(spreadApp.pkg);
                    } else {
                        if (file.exists()) {
                            PackageUtils.installApk(activity, file);
                        } else {
                            startDownload();
                        }
                    }
                }
                break;

            case R.id.close:
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Paired with the register call in onCreate, so install events stop reaching a dialog that
        // is no longer attached.
        BusProvider.unregister(this);
    }

    private void startDownload() {
        // The listener is bound to mInstall and mProgressBar, so all download feedback appears in
        // this dialog's own views.
        FileDownManager.download(activity, spreadApp, true, false, true, createDownloadListener(mInstall, mProgressBar));
        ToastUtils.postToast(App.getResString(R.string.now_downloading));
    }

    private FileDownloadSampleListener createDownloadListener(TextView statusTextView, ProgressBar progressBar) {
        return new FileDownloadSampleListener() {

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.paused(task, soFarBytes, totalBytes);
                statusTextView.setText("\u5f00\u59cb");
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                super.error(task, e);
                statusTextView.setText("\u4e0b\u8f7d\u51fa\u9519");
                // Removing the file at the download path means the next click, seeing no file,
                // starts a fresh download rather than trying to install a broken one.
                RunUtils.runOnUiThread(() -> {
                    deleteDownloadedFile();
                });
            }

            private void deleteDownloadedFile() {
                String path = FileDownManager.getDownloadPath(spreadApp.url);
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }

            @Override
            protected void started(BaseDownloadTask task) {
                super.started(task);
                progressBar.setProgress(0);
                statusTextView.setText("\u4e0b\u8f7d(0%)");
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.progress(task, soFarBytes, totalBytes);
                // Multiplying by 100.0 makes the sum a double, so large byte counts do not
                // overflow int; e.g. 512 of 2048 bytes gives 25.0, cast down to 25.
                double downloadProgress = (soFarBytes * 100.0) / totalBytes;
                int percentage = (int) downloadProgress;
                progressBar.setProgress(percentage);
                statusTextView.setText("\u4e0b\u8f7d(" + percentage + "%)");
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                super.completed(task);
                statusTextView.setText("\u5b89\u88c5");
                // The file path is taken from the task, not recomputed, and passed on with the app
                // so FileDownManager can deal with the finished APK.
                FileDownManager.onDownloadCompleted(activity, spreadApp, task.getTargetFilePath());
            }
        };
    }

    /**
     * 接收应用安装完成事件，安装的是当前应用时关闭对话框
     */
    @Subscribe
    public void onAppInstall(AppInstallEvent event) {
        // An event with an empty package name, or any event while spreadApp is null, is ignored.
        if (!TextUtils.isEmpty(event.packageName) && spreadApp != null && event.packageName.equals(spreadApp.pkg)) {
            // Exceptions from checking or dismissing are caught and printed, so a late event
            // cannot crash the subscriber.
            try {
                if (this.isShowing()) {
                    this.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
