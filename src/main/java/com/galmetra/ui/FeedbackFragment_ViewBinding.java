/*
 * Fills the FeedbackFragment view fields from its inflated layout and clears them again. The
 * constructor resolves each id under source. unbind nulls the four fields and may run only once.
 */
package com.galmetra.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmetra.bwguesssong.R;
import com.galmetra.widget.listview.PullToRefreshListView;

public class FeedbackFragment_ViewBinding implements Unbinder {
    private FeedbackFragment target;

    public FeedbackFragment_ViewBinding(FeedbackFragment target, View source) {
        this.target = target;

        // Each required lookup throws at once when the id is missing or the type does not match,
        // instead of leaving the field null.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'mListView'", PullToRefreshListView.class);
        target.mEditor = Utils.findRequiredViewAsType(source, R.id.et_message_editor, "field 'mEditor'", EditText.class);
        target.mTextSend = Utils.findRequiredViewAsType(source, R.id.tv_message_send, "field 'mTextSend'", TextView.class);
        // The add button's field is a plain View, so it is found without a type check.
        target.iv_feedback_add = Utils.findRequiredView(source, R.id.iv_feedback_add, "field 'iv_feedback_add'");
    }

    @Override
    public void unbind() {
        FeedbackFragment target = this.target;
        // After the first unbind there is no target left, so any repeat call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so the guard already rejects later calls.
        this.target = null;

        target.mListView = null;
        target.mEditor = null;
        target.mTextSend = null;
        target.iv_feedback_add = null;
    }
}
