/*
 * Runs a chat-style feedback thread. It loads pages of past messages from the API, the first page
 * into an empty list and later pages in front of it on pull-down. It sends new entries as text
 * (classify 1) or as an uploaded image (classify 2). The image path runs permission checks, then
 * the picker, then compression, then upload to object storage, and finally sendFeedback with a
 * JSON description of the stored file. The fields page, initialLoaded, permissionDialog,
 * progressDialog and imagePicker are shared between these callbacks. onActivityResult must forward
 * picker results for the image path to finish.
 */
package com.galmetra.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.galmetra.App;
import com.galmetra.adapter.adapter.FeedBackAdapter;
import com.galmetra.bean.FeedBack;
import com.galmetra.bean.FeedBackMessage;
import com.galmetra.bean.ImagePackage;
import com.galmetra.bwguesssong.R;
import com.galmetra.control.myjsbridge.CallBackFunction;
import com.galmetra.control.netstatus.NetCheckUtils;
import com.galmetra.control.rxpermissions2.RxPermissions;
import com.galmetra.listener.SimpleTextWatcher;
import com.galmetra.network.ApiClient;
import com.galmetra.network.RxActionSubscriber;
import com.galmetra.network.RxSchedulers;
import com.galmetra.network.action.Action0;
import com.galmetra.network.model.BaseResponseModel;
import com.galmetra.preference.AppFileManager;
import com.galmetra.ui.dialog.MyProgressDialog;
import com.galmetra.utils.ClipboardUtil;
import com.galmetra.utils.DeviceUtils;
import com.galmetra.utils.ImageUtils;
import com.galmetra.utils.JsonUtils;
import com.galmetra.utils.OSSUploadManager;
import com.galmetra.utils.PermissionTools;
import com.galmetra.utils.RunUtils;
import com.galmetra.utils.TakeGalleryOrCamera;
import com.galmetra.utils.ToastUtils;
import com.galmetra.widget.TitleBar;
import com.galmetra.widget.listview.PullToRefreshBase;
import com.galmetra.widget.listview.PullToRefreshListView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 反馈
 */
public class FeedbackFragment extends TitleBarFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView> {
    /**
     * Classify value sent for typed messages; image messages pass the literal 2 to sendFeedback.
     */
    private static final int TYPE_TEXT                  = 1;
    @BindView(R.id.iv_feedback_add)
    View iv_feedback_add;
    @BindView(R.id.lv_list)
    PullToRefreshListView mListView;
    @BindView(R.id.et_message_editor)
    EditText mEditor;
    @BindView(R.id.tv_message_send)
    TextView mTextSend;
    private String draft;
    private TitleBar titleBar;
    /**
     * Stays false until the first successful response with a body; it decides between replacing
     * the list and prepending to it.
     */
    private boolean initialLoaded;
    /**
     * page is the next page to request: it is set to 1 in onActivityCreated and advances only
     * after a successful response with a body.
     */
    private int totalCount, page;
    private FeedBackAdapter adapter;
    private MyProgressDialog progressDialog;
    /**
     * Created anew on each pick and kept so onActivityResult can hand it the picker's result.
     */
    private TakeGalleryOrCamera<Fragment>   imagePicker;
    /**
     * Shared by both permission prompts; whichever was created last is the one the grant handlers
     * dismiss.
     */
    private AlertDialog              permissionDialog;

    public static Fragment newInstance() {
        return new FeedbackFragment();
    }

    public FeedbackFragment() {
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);


    }

    @Override
    public View createContentView(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reset before the first load, so a recreated activity starts again from page 1.
        page = 1;
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        titleBar = getTitleBar();
        // Back presses arrive in onClick under R.id.titlebar_back.
        titleBar.setBackListener(this);
        titleBar.setTitle("意见反馈");
        mEditor.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send is enabled only for three or more characters, e.g. "ok" (2) keeps it
                // disabled and "yes" (3) enables it.
                mTextSend.setEnabled(s.length() > 2);
                // This only warns once the text reaches 139 characters; it does not cut the input.
                if (s.length() >= 139) {
                    ToastUtils.showUniqueToast("亲，已经达到最大反馈字数");
                }
            }
        });
        mTextSend.setOnClickListener(this);
        iv_feedback_add.setOnClickListener(this);
        ListView refreshableView = mListView.getRefreshableView();
        // Keeps the list scrolled to the bottom whenever items are added, so newly sent messages
        // stay in view.
        refreshableView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mListView.setOnRefreshListener(this);
        // Only pull-down is used; onPullUpToRefresh is empty.
        mListView.setFooterShown(false);
        adapter = new FeedBackAdapter(getActivity(),new ArrayList<>());
        mListView.setAdapter(adapter);
        adapter.setOnFeedItemClickListener(new FeedBackAdapter.OnFeedItemClickListener() {
            @Override
            public void onTextLongClick(String content) {
                ClipboardUtil.copyTextWithToast(content, App.getResString(R.string.str_copy_suc, new Object[0]));
            }

            @Override
            public void onImageClick(View v, ArrayList<String> imageUrls, int position) {
                ImageUtils.previewImages(FeedbackFragment.this, v, imageUrls, position);
            }
        });
        // Created once here and shown or hidden by the compression callbacks.
        progressDialog=new MyProgressDialog(getContext(),R.string.commiting);
        loadFeedback();
    }

    private void loadFeedback() {
        titleBar.setLoading(true);
        // Both callbacks run on the main thread because of ioToMain, and each one clears the title
        // bar loading state.
        ApiClient.INSTANCE.getApiService().fetchFeedbackPage(page)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new RxActionSubscriber(
                        model -> FeedbackFragment.this.onLoadSuccess(model),
                        thr -> FeedbackFragment.this.onLoadError(thr)));
    }

    private void onLoadSuccess(BaseResponseModel model) throws Exception {
        // A detached fragment ignores the result, and page is then not advanced.
        if (getActivity() == null)
            return;
        titleBar.setLoading(false);
        mListView.onRefreshComplete();

        FeedBack feedBack = (FeedBack) model.getItems();
        // With no body, the refresh ends but page stays the same, so the next pull asks for the
        // same page again.
        if (null == feedBack) {
            return;
        }
        ArrayList<FeedBackMessage> items = feedBack.items;
        totalCount = feedBack.count;
        // E.g. the first load fetches page 1 and sets page to 2, and the next pull fetches page 2
        // and sets it to 3.
        page++;
        if (!initialLoaded) {
            initialLoaded = true;
            // The first page fills the list and jumps to its last row; later pages hold older
            // messages, so they go in front.
            adapter.setItems(items);
            mListView.getRefreshableView().setSelection(adapter.getCount());
        }else{
            adapter.addItemsToFront(items);
        }
        mListView.onRefreshComplete();
    }

    private void onLoadError(Throwable thr) throws Exception {
        // Logging comes before the detached check, so failures are recorded even after the
        // fragment has left.
        Logger.e(thr, "feedback_get");
        if (getActivity() == null)
            return;
        titleBar.setLoading(false);
        mListView.onRefreshComplete();
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_back:
                // Finishing is routed through RunUtils.runOnUiThread before touching the activity.
                RunUtils.runOnUiThread(() -> finishActivity());
                break;
            case R.id.tv_message_send:
                // The raw editor text is sent; the length rule in the text watcher is the only
                // check on it.
                sendFeedback(TYPE_TEXT, mEditor.getText().toString());
                break;
            case R.id.iv_feedback_add:
                // With storage permission already held, the flow skips this prompt and goes
                // straight to the four-permission check.
                if(PermissionTools.hasStoragePermission(getContext())) {
                    pickImageWithPermission();
                    return;
                }
                // Unlike checkAndRequestPermissions with quitIfDenied false, closing this prompt
                // always finishes the activity.
                permissionDialog  = new AlertDialog.Builder(getActivity())
                        .setTitle("提示")
                        .setMessage(R.string.permissions_prompt_phone_state)
                        .setNegativeButton("关闭", (dialog, which) -> {
                            dialog.dismiss();
                            getActivity().finish();
                        })
                        .setPositiveButton("去设置",(dialog,which)-> DeviceUtils.openAppSettings(getActivity()))
                        .setCancelable(false)
                        .create();
                permissionDialog.show();
                // The dialog stays up until a result with granted set arrives. Any other result
                // leaves it showing.
                Disposable disposable = new RxPermissions(this)
                        .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(permission -> {
                            if (permission.granted){
                                if (permissionDialog != null && permissionDialog.isShowing()) {
                                    permissionDialog.dismiss();
                                }
                                // This leads into checkAndRequestPermissions, which may raise a
                                // second prompt if any of its four permissions is still missing.
                                pickImageWithPermission();
                            }
                        });

                // The subscription is added to the disposables composite, so it ends when that composite is
                // disposed.
                disposables.add(disposable);
                break;
        }
    }

    private void finishActivity() {
        getActivity().finish();
    }



    private void pickImageWithPermission() {
        // quitIfDenied is false, so declining that prompt keeps the screen open; the subscription
        // joins disposables.
        checkAndRequestPermissions(this, false, () -> openImagePicker(),disposables);
    }

    private void openImagePicker() {
        // The activity is captured now and reused by the selection listener, which compresses
        // against this same activity.
        Activity activity = getActivity();
        imagePicker = new TakeGalleryOrCamera<>(this);
        imagePicker.setCrop(false);
        imagePicker.setOnImageSelectedListener(imagePackage ->compressAndUpload(activity,imagePackage));
        // The picker is created and stored even when detached, but it is shown only while an
        // activity is attached.
        if (activity != null) {
            imagePicker.showPicker(getActivity());
        }
    }
    private void compressAndUpload(Activity activity,ImagePackage imagePackage) {
        // Luban skips compressing files up to 100 KB, and the filter leaves GIF paths
        // uncompressed; output goes to the thumbnail directory.
        Luban.with(activity)
                .load( imagePackage.getUri())
                .ignoreBy(100)
                .setTargetDir(AppFileManager.thumbnailDir.getAbsolutePath())
                .filter(path -> isNotGif(path))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        if (progressDialog != null) {
                            progressDialog.show();
                        }
                    }

                    @Override
                    public void onSuccess(File file) {
                        if(progressDialog!=null){
                            progressDialog.dismiss();
                        }
                        // When the file is null, nothing is uploaded or sent; the dialog is
                        // already closed.
                        if (file != null) {
                            OSSUploadManager.uploadImage(getActivity(), null, null, file.getAbsolutePath(), new CallBackFunction() {
                                @Override
                                public void onCallBack(String data) {
                                    // The upload reports through a JSON string, which is parsed
                                    // into a map whose callback_event marks the outcome.
                                    Map<String, String> uploadResult = JsonUtils.jsonToMap(data);
                                    if ("uploadSuccess".equals(uploadResult.get("callback_event"))) {
                                        // The sent content looks like
                                        // {"objectKey":…,"bucketName":…,"image_width":…,"image_height":…};
                                        // the width and height are added only when image info
                                        // exists.
                                        JsonObject jsonObject = new JsonObject();
                                        jsonObject.addProperty("objectKey", uploadResult.get("objectKey"));
                                        jsonObject.addProperty("bucketName", uploadResult.get("bucketName"));
                                        if (imagePackage.getImageInfo() != null) {
                                            jsonObject.addProperty("image_width", imagePackage.getImageInfo().width);
                                            jsonObject.addProperty("image_height", imagePackage.getImageInfo().height);
                                        }
                                        sendFeedback(2,jsonObject.toString());
                                    } else {
                                        // Any event other than uploadSuccess ends here with a
                                        // toast; nothing is retried.
                                        ToastUtils.postToast("提交图片失败，请重试");
                                    }
                                }
                            }, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(progressDialog!=null){
                            progressDialog.dismiss();
                        }
                        Logger.e(e,"压缩文件失败");
                        ToastUtils.postToast("请重新选择图片");
                    }
                }).launch();
    }
    private static boolean isNotGif(String path) {
        // A null or empty path returns false; the extension check ignores case, so "a.GIF" gives
        // false and "a.jpg" gives true.
        return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        // When the device is online, the next page loads; offline, the indicator is stopped
        // without a request.
        if (NetCheckUtils.isNetworkConnected(App.getAppContext())) {
            loadFeedback();
        } else {
            // Completion is posted to the list's queue, so it runs after this refresh callback
            // returns.
            mListView.post(()->hideRefreshing());

        }
    }

    private void hideRefreshing() {
        mListView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {

    }

    /**
     * If any of the four permissions is missing, the prompt is shown and all four are requested.
     * onGranted runs for every emitted result with granted set. When all four are already held,
     * onGranted runs at once and no dialog appears.
     */
    public void checkAndRequestPermissions(Fragment fragment, boolean quitIfDenied, Action0 onGranted,CompositeDisposable container) {
        // All four permissions are checked, and missing any single one leads to the
        // prompt-and-request branch.
        int permissionReadState = ActivityCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.READ_PHONE_STATE);
        int permissionWifiState = ActivityCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.ACCESS_WIFI_STATE);
        int permissionReadExternal = ActivityCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionWriteExternal = ActivityCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionReadState != PackageManager.PERMISSION_GRANTED ||
                permissionWifiState != PackageManager.PERMISSION_GRANTED ||
                permissionReadExternal != PackageManager.PERMISSION_GRANTED ||
                permissionWriteExternal != PackageManager.PERMISSION_GRANTED) {
            // This overwrites the shared permissionDialog, so the grant handler below dismisses
            // this dialog, not an earlier one.
            permissionDialog  = new AlertDialog.Builder(fragment.getActivity())
                    .setTitle("提示")
                    .setMessage(R.string.permissions_prompt_phone_state)
                    .setNegativeButton("关闭", (dialog, which) -> {
                        dialog.dismiss();
                        // Only callers passing true have the activity finish when the prompt is
                        // closed.
                        if (quitIfDenied) {
                            fragment.getActivity().finish();
                        }
                    })
                    .setPositiveButton("去设置",(dialog,which)-> DeviceUtils.openAppSettings(fragment.getActivity()))
                    .setCancelable(false)
                    .create();
            permissionDialog.show();
            Disposable disposable = new RxPermissions(fragment)
                    .requestEach(Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_WIFI_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(permission -> {
                        if (permission.granted){

                            if (permissionDialog != null && permissionDialog.isShowing()) {
                                permissionDialog.dismiss();
                            }
                            onGranted.call();
                        }
                    });
            // With no container, the request subscription is not tracked by anything here.
            if(container!=null){
                container.add(disposable);
            }


        } else {
            onGranted.call();
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive before any picker was opened are ignored.
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data, false);
        }
    }

    /**
     * classify 1 carries the typed text and classify 2 the image JSON built after upload.
     */
    private void sendFeedback(int classify,String content) {
        titleBar.setLoading(true);
        ApiClient.INSTANCE.getApiService().submitFeedback(classify,content)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new RxActionSubscriber(
                        model -> FeedbackFragment.this.onSendSuccess(model),
                        thr -> FeedbackFragment.this.onSendError(thr)));
    }

    private void onSendSuccess(BaseResponseModel model) throws Exception {
        if (getActivity() == null)
            return;

        titleBar.setLoading(false);
        FeedBack feedBack = (FeedBack) model.getItems();
        if (null == feedBack) {
            return;
        }
        ArrayList<FeedBackMessage> items = feedBack.items;
        // The editor is cleared only after a successful response with a body, so text from a
        // failed send stays for another try.
        mEditor.setText(null);
        // The returned messages go at the end, and the list jumps to the last row.
        adapter.addItems(items);
        mListView.getRefreshableView().setSelection(adapter.getCount());
    }

    private void onSendError(Throwable thr) throws Exception {
        // Send failures use the same log tag as load failures; the toast follows only while
        // attached.
        Logger.e(thr, "feedback_get");
        if (getActivity() == null)
            return;
        titleBar.setLoading(false);
        mListView.onRefreshComplete();
        ToastUtils.postToast(App.getResString(R.string.feedback_fail, new Object[0]));

    }
}
