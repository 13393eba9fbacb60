/*
 * Lists withdrawal records. BaseQuickAdapter calls convert once per item and row, and convert
 * passes the work to bindRecord, which fills the title, the amount with a plus sign, a status line
 * and the formatted time. The caller chooses the row layout.
 */
package com.galmetra.adapter.recycler;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmetra.bean.WithdrawRecord;
import com.galmetra.bwguesssong.R;
import com.galmetra.control.util.DateUtils;

import java.util.List;

/**
 * 提现记录
 */
public class WithdrawRecordAdapter extends BaseQuickAdapter<WithdrawRecord, BaseViewHolder> {

    /**
     * The layout passed in must contain the four view ids that bindRecord looks up.
     */
    public WithdrawRecordAdapter(int layoutResId, List<WithdrawRecord> data) {
        super(layoutResId, data);
    }

    protected void bindRecord(BaseViewHolder baseViewHolder, WithdrawRecord entity) {
        TextView title = baseViewHolder.getView(R.id.tv_withdraw_title);
        TextView amount = baseViewHolder.getView(R.id.tv_withdraw_count);
        TextView state = baseViewHolder.getView(R.id.withdraw_status_iv);
        TextView time = baseViewHolder.getView(R.id.tv_withdraw_time);

        title.setText(entity.title);
        // For example, money "5" is shown as "+5元".
        amount.setText("+" + entity.money + "元");

        // Status 1 shows the credited text, and status 2 shows the failure text followed by des;
        // other values set no status text here.
        if (entity.statusX == 1) {
            state.setText("提现到账");
        } else if (entity.statusX == 2) {
            state.setText("提现失败："+entity.des);
        }
        // add_time is formatted with the pattern "yyyy-MM-dd HH:mm:ss".
        time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", entity.add_time));
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, WithdrawRecord entity) {
        // bindRecord is protected, so a subclass can override it to change how rows bind.
        bindRecord(baseViewHolder, entity);
    }
}
