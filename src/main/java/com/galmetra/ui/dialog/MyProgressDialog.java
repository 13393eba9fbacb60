/*
 * Shows a progress bar with a message in a dialog that a touch outside does not cancel. The
 * message can come from a resource id or a string, and setMessage works before or after the views
 * exist. show and dismiss are routed through RunUtils.runOnUiThread.
 */
package com.galmetra.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmetra.bwguesssong.R;
import com.galmetra.utils.RunUtils;

public class MyProgressDialog extends Dialog {

    public MyProgressDialog(Context context) {
        // A null message goes to the String constructor, since null cannot be an int.
        this(context, null);
    }

    public MyProgressDialog(Context context, int resourceId) {
        // Only the resource-id constructor applies the transparent style; the String constructor
        // uses the context's default dialog theme.
        super(context, R.style.dialog_transparent);
        this.message = context.getString(resourceId);
    }

    public MyProgressDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    private String message;
    private TextView messageView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        setCanceledOnTouchOutside(false);
        messageView = findViewById(R.id.tv_message);
        progressBar = findViewById(R.id.progressBar);
        // A message set before creation is applied here, once the views exist.
        messageView.setText(message);
    }

    /**
     * Before onCreate only the field changes; onCreate then shows the stored text.
     */
    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    /**
     * progressBar is found in onCreate, so this must follow it.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * Calls Dialog's show so the lambda in show reaches the base method and does not recurse into
     * this override.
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
