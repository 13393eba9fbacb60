/*
 * Shows the progress of an APK download and offers to open the download URL externally or to
 * close. A caller in the same package creates it with the URL and pushes progress through
 * updateProgress. setupWindow sizes the window and header image from the screen width, in onCreate
 * and again in onStart. show and dismiss are routed through RunUtils.runOnUiThread.
 */
package com.galmetra.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galmetra.App;
import com.galmetra.bwguesssong.R;
import com.galmetra.utils.RunUtils;

public class DownloadDialog extends Dialog {

    public static final String TAG = "DownloadDialog";

    private Activity activity;
    @BindView(R.id.update_progress)
    ProgressBar mUpdateProgressBar;
    @BindView(R.id.tv_progress)
    TextView mProgressTextView;
    @BindView(R.id.update_bg)
    ImageView update_bg;

    private String url;

    /**
     * Package-private, so only classes in this package can create the dialog.
     */
    DownloadDialog(Activity activity, String pushApkUrl) {
        super(activity, R.style.dialog_Theme);
        this.activity = activity;
        this.url = pushApkUrl;
    }

    @Override
    public void onStart() {
        super.onStart();
        setupWindow();
    }

    /**
     * Expects a percentage; the same number fills the bar and the label, e.g. 42 shows "42%". The
     * views exist only after onCreate has bound them.
     */
    void updateProgress(int progress) {
        mUpdateProgressBar.setProgress(progress);
        mProgressTextView.setText(progress + "%");
    }

    /**
     * Opens the URL with any activity that handles ACTION_VIEW; parse or start failures are caught
     * and printed, and a null activity leaves nothing to do.
     */
    @OnClick(R.id.tv_retry)
    public void retry() {
        try {
            Uri uri = Uri.parse(this.url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The new-task flag lets the intent start a separate task from the current one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (activity != null) {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.tv_close)
    public void close() {
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_download_dialog);
        ButterKnife.bind(this);
        setupWindow();
    }


    private void setupWindow() {
        try {
            WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
            // Three quarters plus one twelfth of the screen width, i.e. five sixths; e.g. 1080 px
            // gives 810 + 90 = 900 px.
            int dialogWidth = (int) ((App.screenWidth * 3.0f) / 4.0f + (App.screenWidth / 12.0f));

            layoutParams.width = dialogWidth;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // Keeps the header image at a 550:287 width-to-height ratio; 900 px wide gives 900 *
            // 287 / 550 = 469 px after integer division.
            update_bg.getLayoutParams().height = dialogWidth * 287 / 550;
            this.getWindow().setAttributes(layoutParams);
            // A transparent window background lets the layout's own shape show without the default
            // dialog frame.
            this.getWindow().setBackgroundDrawable(new ColorDrawable(App.getResColor(android.R.color.transparent)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls Dialog's show so the lambda in show does not call this override and recurse.
     */
    private void showDirect() {
        super.show();
    }

    @Override
    public void show() {

        RunUtils.runOnUiThread(() -> {
            showDirect();
        });

    }

    private void dismissDirect() {
        super.dismiss();
    }

    @Override
    public void dismiss() {

        RunUtils.runOnUiThread(() -> {
            dismissDirect();
        });

    }
}
