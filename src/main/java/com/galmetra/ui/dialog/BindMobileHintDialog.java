/*
 * Prompts the user to bind a mobile number and runs a caller-supplied action if they agree. The
 * hint text is built in onCreate from two string resources. show and dismiss are routed through
 * RunUtils.runOnUiThread, and both buttons dismiss the dialog.
 */
package com.galmetra.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galmetra.App;
import com.galmetra.bwguesssong.R;
import com.galmetra.network.action.Action0;
import com.galmetra.utils.RunUtils;

public class BindMobileHintDialog extends Dialog {

    @BindView(R.id.bind_mobile_hint)
    TextView bindMobileHint;
    /**
     * May be null; onToBindClicked then only dismisses.
     */
    private Action0 action;

    public BindMobileHintDialog(Activity activity, Action0 action) {
        super(activity, R.style.dialog_Theme);
        this.action = action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_bind_mobile_hint);

        ButterKnife.bind(this);

        // The app name resource is formatted into the hint string.
        bindMobileHint.setText(App.getResString(R.string.bindMobileHint, App.getResString(R.string.app_name)));
        int width = (int) (App.getAppResources().getDisplayMetrics().widthPixels * 0.8);
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

    }
    /**
     * Calls the base show so the lambda in show reaches Dialog's version, not this override, which
     * would recurse.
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

    @OnClick(R.id.no_need)
    public void onNoNeedClicked() {
        dismiss();
    }

    @OnClick(R.id.to_bind)
    public void onToBindClicked() {
        // Dismissal is requested before the action runs, so the action may open another screen
        // without this dialog in front.
        dismiss();
        if (action != null) {
            action.call();
        }
    }

}
