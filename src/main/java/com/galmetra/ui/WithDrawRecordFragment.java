/*
 * Shows the withdrawal history in a list built in code. The content view is a bare RecyclerView.
 * Once the activity exists, the title is set and one fetchCashRecords request runs. Its reply
 * reaches showRecords on the main thread, and any error becomes a toast. The request runs once per
 * onActivityCreated, so the list reflects the moment the screen opened.
 */
package com.galmetra.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmetra.adapter.recycler.WithdrawRecordAdapter;
import com.galmetra.bean.WithdrawRecordWrap;
import com.galmetra.bwguesssong.R;
import com.galmetra.network.ApiClient;
import com.galmetra.network.RxActionSubscriber;
import com.galmetra.network.RxSchedulers;
import com.galmetra.network.model.BaseResponseModel;
import com.galmetra.utils.ToastUtils;

/**
 * 提现记录: the user's withdrawals from fetchCashRecords, in the order served.
 */
public class WithDrawRecordFragment extends TitleBarFragment {
    /**
     * Created in createContentView rather than inflated from a layout.
     */
    private RecyclerView recyclerView;

    public static Fragment newInstance() {
        return new WithDrawRecordFragment();
    }

    @Override
    public View createContentView(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        return recyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleText("提现记录");
        ApiClient.INSTANCE.getApiService().fetchCashRecords()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new RxActionSubscriber(this::showRecords, ToastUtils::showError));
    }

    private void showRecords(BaseResponseModel model) {
        WithdrawRecordWrap wrap = (WithdrawRecordWrap) model.getItems();
        // Missing items, a missing list or a detached fragment leave the list empty; otherwise the
        // adapter is set once per reply.
        if (wrap != null && wrap.list != null && getActivity() != null) {
            // The adapter gets the row layout and the records exactly as received.
            recyclerView.setAdapter(new WithdrawRecordAdapter(R.layout.item_withdraw_record, wrap.list));
        }
    }
}
