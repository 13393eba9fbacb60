/*
 * Keeps a shared list of small red packets fetched from the server and shows them in a five-column
 * grid popup placed just under an anchor view. A fetch replaces the static list, then either opens
 * the popup and starts a one-second ticker, or runs a caller's action. Each tick calls
 * countDownTime on every packet, redraws the grid and passes the tick number to an optional
 * listener. hidePopup dismisses the popup, stops the ticker and reports that it finished. Tapping
 * a cell reports that packet's type and action to the server, and a reply closes the popup and
 * opens a reward dialog.
 */
package com.galmetra.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.logger.Logger;
import com.galmetra.bean.SubmitResponse;
import com.galmetra.bean.TinyRedPack;
import com.galmetra.bwguesssong.R;
import com.galmetra.control.BusProvider;
import com.galmetra.event.ControlGuessSongEvent;
import com.galmetra.helper.AdHelper;
import com.galmetra.network.ApiClient;
import com.galmetra.network.RxSchedulers;
import com.galmetra.network.action.Action0;
import com.galmetra.network.model.BaseResponseModel;
import com.galmetra.ui.dialog.CustomDialog;
import com.galmetra.widget.TinyRedPackItemView;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TinyRedPackManager {
    /**
     * Static, so every manager instance and the grid adapter read and replace the same list.
     */
    private static LinkedList<TinyRedPack> redPackList = new LinkedList<>();
    /**
     * Created lazily by getInstance; the constructor is public, but any other instance still
     * shares redPackList.
     */
    private static TinyRedPackManager instance;

    private final String tag = "TinyRedPackManager";
    public boolean shown = false;
    /**
     * Subscription of the latest cell-tap report, kept so hidePopup can dispose it; each tap
     * overwrites it.
     */
    private Disposable requestDisposable;

    private PopupWindow popupWindow = null;
    private boolean initialized = false;
    private View contentView = null;
    private Adapter adapter;
    /**
     * Last non-null view passed to fetchAndShow; a null view there keeps the previous anchor.
     */
    private View anchorView;
    /**
     * Anchor height and screen position, measured only when the popup is built, not on every show.
     */
    private int anchorHeight;
    private int anchorY;
    private int anchorX;
    private CountDownListener listener;
    /**
     * At most one ticker is live, because startCountDown disposes the previous one before
     * subscribing.
     */
    private Disposable countDownDisposable;

    public static long minTime = Long.MAX_VALUE;
    public static long lastRefreshTime = 0;


    public TinyRedPackManager() {

    }

    public static TinyRedPackManager getInstance() {
        if (instance == null) {
            instance = new TinyRedPackManager();
        }
        return instance;
    }

    public int getRedPackCount() {
        return redPackList.size();
    }

    /**
     * Counts packets whose need_time is zero or below, e.g. need times [0, 5, -1] give 2; an empty
     * list gives 0.
     */
    public int getReadyCount() {
        int count = 0;
        if (!ListUtils.isEmpty(redPackList)) {
            for (int i = 0; i < redPackList.size(); i++) {
                if (redPackList.get(i).getNeed_time() <= 0) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Closes any popup already showing, then shows it full width with its top at anchorY +
     * anchorHeight - feed_item_line_height, e.g. an anchor at y 300 and 120 high with a 2 px line
     * height gives y 418.
     */
    public void showPopup(Context context, View anchor) {
        if (popupWindow != null&&popupWindow.isShowing()){
            popupWindow.dismiss();
        }

        // The content view, adapter, popup and anchor position are built on the first call and
        // again for a new context (another screen). Later calls from the same screen reuse them,
        // so the X/Y measured from its first anchor stay in use even if another anchor is passed.
        if (null == popupWindow || contentView.getContext() != context) {
            contentView = LayoutInflater.from(context).inflate(R.layout.view_tiny_red_pack_content, null);
            // The other_red_pack view goes through hidePopup, so it also stops the count-down and
            // notifies the listener.
            contentView.findViewById(R.id.other_red_pack).setOnClickListener(v ->hidePopup());
            RecyclerView gridList = contentView.findViewById(R.id.tiny_pack_gird_item);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 5);
            gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
            gridList.setLayoutManager(gridLayoutManager);
            adapter = new Adapter(context);
            gridList.setAdapter(adapter);

            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            anchorX = location[0];
            anchorY = location[1];
            anchorHeight = anchor.getHeight();
            // Focusable, so the popup takes touches; together with outside touch and the
            // background drawable below, a tap outside dismisses it.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    true);
            popupWindow.setOutsideTouchable(true);
            // 设置非PopupWindow区域可触摸
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                // Left empty, so a dismissal by an outside tap leaves the ticker running; only
                // hidePopup disposes it.
                @Override
                public void onDismiss() {
                }
            });
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        popupWindow.setAnimationStyle(R.style.pop_animation);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, anchorX, anchorHeight + anchorY - context.getResources().getDimensionPixelSize(R.dimen.feed_item_line_height));
        popupWindow.update();
    }

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    public interface CountDownListener {
        void countDownTick(long tickCount);
        void countDownFinished();
    }

    public LinkedList<TinyRedPack> getRedPacks() {
        return redPackList;
    }

    /**
     * On success, replaces the list, shows the popup at anchorView and restarts the ticker, in
     * that order, because the ticker redraws through the adapter that showPopup creates. On error
     * it only logs, so the list and popup stay as they were.
     */
    public void fetchAndShow(Context context, View view) {
        if (view != null) {
            this.anchorView = view;
        }
        ApiClient.INSTANCE.getApiService().fetchBreakRedList()
                .compose(RxSchedulers.ioToMain()).subscribe(baseResponseModel -> {
                    List<TinyRedPack> red_list = baseResponseModel.getItems().red_list;
                    // Clears the list and then adds all, so the list holds exactly the server's
                    // packets and no entries from before.
                    redPackList.clear();
                    redPackList.addAll(red_list);
                    showPopup(context, anchorView);
                    startCountDown();
                },throwable -> {
                    Logger.t(tag).e(throwable,"show");
                });
    }

    /**
     * Same refresh as fetchAndShow without touching the popup; the action runs only after a
     * successful fetch, never on error.
     */
    public void  fetchThen(Action0 action){
        ApiClient.INSTANCE.getApiService().fetchBreakRedList()
                .compose(RxSchedulers.ioToMain()).subscribe(baseResponseModel -> {
                    List<TinyRedPack> red_list = baseResponseModel.getItems().red_list;
                    redPackList.clear();
                    redPackList.addAll(red_list);
                    action.call();
                },throwable -> {
                    Logger.t(tag).e(throwable,"show");
                });
    }

    private void startCountDown() {
        if (null != countDownDisposable) {
            countDownDisposable.dispose();
            countDownDisposable = null;
        }

        // Calls countDownTime on every packet, then redraws the grid; it needs adapter to exist,
        // so the popup must have been built before the ticker starts.
        Runnable showAll = new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < redPackList.size(); ++i) {
                    TinyRedPack pack = redPackList.get(i);
                    pack.countDownTime();
                }
                adapter.notifyDataSetChanged();
            }
        };
        // doOnSubscribe runs one pass at once, then each tick runs another, so after n seconds
        // packets have had n + 1 passes. Tick values start at 0, and the empty error handler means
        // a failed ticker just stops.
        countDownDisposable = Observable.interval(1,TimeUnit.SECONDS)
                .compose(RxSchedulers.ioToMain())
                .doOnSubscribe(disposable -> showAll.run())
                .subscribe(tick ->{
                    Logger.t(tag).d(" startCountDown %s ",tick);
                    showAll.run();
                    if (listener != null) {
                        listener.countDownTick(tick);
                    }
                },throwable -> {

                });
    }

    /**
     * Dismisses, disposes the ticker, reports countDownFinished only if a ticker was running, then
     * disposes any pending tap request; exceptions from these steps are swallowed.
     */
    public void hidePopup() {
        try {
            if (popupWindow != null&&popupWindow.isShowing()){
                popupWindow.dismiss();
            }
            if (null != countDownDisposable) {
                countDownDisposable.dispose();
                countDownDisposable = null;
                if (listener != null) {
                    listener.countDownFinished();
                }
            }
            if (null != requestDisposable) {
                requestDisposable.dispose();
            }
        } catch (Exception e) {
        }
    }

    public void clearListener(){
        listener = null;
    }

    /**
     * Inner class, so it reads the outer redPackList and writes the outer requestDisposable.
     */
    class Adapter extends RecyclerView.Adapter {
        private Context context;

        public Adapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((ViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // Follows the shared list, so a fetch that changes its size shows up on the next
            // redraw.
            return redPackList.size();
        }

        public ViewHolder inflateHolder(ViewGroup parent, int viewType) {
            View content = LayoutInflater.from(context).inflate(R.layout.tiny_red_pack_item_content, parent, false);
            return new ViewHolder(content);
        }

        public void bindHolder(ViewHolder holder, int position) {
            // Keeps each bound holder out of the recycled pool.
            holder.setIsRecyclable(false);
            TinyRedPack redPack = redPackList.get(position);
            // Passes the packet's remaining time and total time, which the ticker changes and
            // redraws every second.
            holder.packView.setTime(redPackList.get(position).getNeed_time(), redPackList.get(position).getTotal_time());
            holder.packView.setRedPackImg(R.drawable.small_red_open);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the packet's type and action with an empty third argument; redPack
                    // is captured at bind time, and a second tap before the reply replaces the
                    // subscription that hidePopup can cancel.
                    requestDisposable = ApiClient.INSTANCE.getApiService().reportVideoAd(redPack.type, redPack.action, "")
                            .compose(RxSchedulers.ioToMain())
                            .subscribe(model->{onRedPackResponse(redPack,model);},e->{onRedPackError(e);});
                }

                // Hides the popup first, which also stops the ticker, and does nothing more when
                // the reply has no items. It loads a reward video ad only when the reply carries
                // none, and the dialog's callback posts ControlGuessSongEvent(false) on the bus.
                private void onRedPackResponse(TinyRedPack redPack,BaseResponseModel<SubmitResponse> model) throws Exception {
                    hidePopup();
                    if (model.items==null) return;

                    if (model.items.getRewardVideoAd()==null){
                        AdHelper.loadRewardVideoAd();
                    }
                    CustomDialog.create(context).showGetRedPacketDialog(model.items, redPack.type,new Action0() {
                        @Override
                        public void call() {
                            BusProvider.post(new ControlGuessSongEvent(false));
                        }
                    }).show();
                }

                private void onRedPackError(Throwable throwable) throws Exception {
                    Logger.t(tag).e(throwable,"show");
                }
            });
        }
    }

    /**
     * Holds the item view that shows one packet's time bar and image.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TinyRedPackItemView packView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            packView = itemView.findViewById(R.id.tiny_red_pack_item);
        }
    }
}
