/*
 * Uploads one local image to Alibaba Cloud OSS in two asynchronous steps: uploadImage fetches
 * temporary STS credentials from the backend, and its success handler hands them to startUpload,
 * which builds a client and starts the put. Progress and outcome go to two optional listeners. The
 * first is an Action1 receiving UploadCallbackData with a percent and an ok flag; the second is a
 * CallBackFunction receiving a JSON string whose callback_event is uploadSuccess or uploadFail,
 * tagged with task_id and pos. One non-cancelable progress dialog spans the whole operation and is
 * dismissed on every outcome. The returned Disposable cancels whichever step is running.
 */
package com.galmetra.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.galmetra.App;
import com.galmetra.bean.OSSToken;
import com.galmetra.bean.UploadCallbackData;
import com.galmetra.control.myjsbridge.CallBackFunction;
import com.galmetra.network.ApiClient;
import com.galmetra.network.RxSchedulers;
import com.galmetra.network.action.Action1;
import com.galmetra.network.model.BaseResponseModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;

public class OSSUploadManager {

    /**
     * Region endpoint given to every OSSClient built in startUpload.
     */
    private static String endpoint = "https://oss-cn-beijing.aliyuncs.com";
    /**
     * Shared by all uploads, but it receives the timeouts and retry limit only when the
     * constructor runs; static uploads started before any instance exists use the
     * ClientConfiguration defaults.
     */
    private static ClientConfiguration clientConfig = new ClientConfiguration();

    private static String tag = "OSSUploadManager";

    /**
     * Changes the static config rather than instance state, so each construction reapplies these
     * values for all later uploads: 15000 ms connect and socket timeouts, at most 5 concurrent
     * requests and 2 retries.
     */
    public OSSUploadManager() {
        //初始化设置
        clientConfig.setConnectionTimeout(15000);
        clientConfig.setSocketTimeout(15000);
        clientConfig.setMaxConcurrentRequest(5);
        clientConfig.setMaxErrorRetry(2);
    }

    /**
     * 获取OSS凭证后上传本地图片，通过回调通知进度和结果
     */
    public static Disposable uploadImage(final Context context, final String taskId, final String pos, final String localImagePath, final CallBackFunction callBackFunction, final Action1<UploadCallbackData> callback) {
        // Holds the token request and, once credentials arrive, the upload subscription. It is
        // the returned Disposable, so disposing it also cancels the upload.
        CompositeDisposable disposables = new CompositeDisposable();
        // Created here and passed to every later step, so all paths update and dismiss the same
        // dialog. Its max of 100 matches the percent from onUploadProgress, and
        // setCancelable(false) keeps the back key from closing it.
        final ProgressDialog progressDialog = new ProgressDialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
        progressDialog.setMax(100);
        progressDialog.setTitle("图片上传");
        progressDialog.setMessage("上传中,请稍后...");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(false);
        // Only the token response decides whether startUpload runs. Any exception thrown by
        // startUpload inside the success consumer is routed by RxJava to the error consumer below,
        // which then reports it as a token failure.
        Disposable disposableToken = ApiClient.INSTANCE.getApiService().fetchOssToken()
                .compose(RxSchedulers.ioToMain())
                .doOnSubscribe(new Consumer<Disposable>() {
                    // Reports 0 percent with an ok flag and shows the dialog as soon as the token
                    // request is subscribed, before any response arrives.
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (callback != null) {
                            callback.call(new UploadCallbackData(0, true));
                        }
                        if (progressDialog != null) {
                            progressDialog.show();
                        }
                    }
                })
                .subscribe(new Consumer<BaseResponseModel<OSSToken>>() {
                    @Override
                    public void accept(BaseResponseModel<OSSToken> responseModel) throws Exception {
                        startUpload(localImagePath, progressDialog, callback, callBackFunction, taskId, pos, disposables, responseModel);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // error_msg joins a fixed label with throwable.getMessage(), which appears
                        // as the text "null" when there is no message. The listeners are notified
                        // on the UI thread, while the report is sent from the current thread.
                        final JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("callback_event", "uploadFail");
                        jsonObject.addProperty("task_id", taskId);
                        jsonObject.addProperty("pos", pos);
                        jsonObject.addProperty("error_msg", "oss_get_token 接口报错 throwable msg" + throwable.getMessage());
                        RunUtils.runOnUiThread(() -> notifyFailure(progressDialog, callBackFunction, jsonObject, callback));
                        MobclickAgent.reportError(App.getAppContext(), jsonObject.toString());
                    }

                    private void notifyFailure(ProgressDialog progressDialog, CallBackFunction callBackFunction, JsonObject jsonObject, Action1<UploadCallbackData> callback) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (callBackFunction != null) {
                            callBackFunction.onCallBack(jsonObject.toString());
                        }
                        if (callback != null) {
                            callback.call(new UploadCallbackData(0, false));
                        }
                    }

                });
        // The upload subscription joins this same composite later, from startUpload.
        disposables.add(disposableToken);
        return disposables;

    }

    private static void startUpload(final String localImagePath, final ProgressDialog progressDialog,
                                    final Action1<UploadCallbackData> callback,
                                    final CallBackFunction callBackFunction,
                                    final String taskId,
                                    final String pos,
                                    final CompositeDisposable disposables,
                                    BaseResponseModel<OSSToken> responseModel)
            throws Exception {
        // All three STS fields must be non-empty. A null token or any blank field falls to the
        // else branch, which reports a backend failure without another network call.
        final OSSToken ossToken = responseModel.getItems();
        if (null != ossToken
                && !TextUtils.isEmpty(ossToken.AccessKeyId)
                && !TextUtils.isEmpty(ossToken.AccessKeySecret)
                && !TextUtils.isEmpty(ossToken.SecurityToken)) {

            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(ossToken.AccessKeyId, ossToken.AccessKeySecret, ossToken.SecurityToken);
            // A new client is built for each upload from the temporary credentials and the shared
            // config.
            final OSS oss = new OSSClient(App.getAppContext(), endpoint, credentialProvider, clientConfig);
            File file = new File(localImagePath);
            // The check runs after the client is built but before any request, so a missing file
            // ends the upload with only a failure notice on the UI thread.
            if (!file.exists()) {
                RunUtils.runOnUiThread(() -> onFileMissing(progressDialog, callback, callBackFunction, taskId, pos));
                return;
            }

            // The key input includes the current time in milliseconds, so two uploads of the same
            // path give EncryptUtils.encrypt different input. The key always ends in .jpg,
            // whatever the file's format.
            final String objectKey = EncryptUtils.encrypt(System.currentTimeMillis() + localImagePath) + ".jpg";
            final PutObjectRequest putObjectRequest = new PutObjectRequest(ossToken.bucketName, objectKey, localImagePath);
            // Asks the SDK to check a CRC64 checksum of the uploaded data.
            putObjectRequest.setCRC64(OSSRequest.CRC64Config.YES);
            putObjectRequest.setProgressCallback((request, currentSize, totalSize) ->
                    onUploadProgress(callback, progressDialog, taskId, pos, request, currentSize, totalSize));

            // A one-slot array lets the anonymous callbacks and the dispose action read the task,
            // which is assigned only inside subscribe.
            final OSSAsyncTask[] task = new OSSAsyncTask[1];
            // No scheduler is applied, so subscribe() at the end runs this body on the current
            // thread. It starts the asynchronous put and emits the task once without completing;
            // the Observable serves to tie cancellation of the put to disposal.
            Disposable uploadDisposable =  Observable.create(new ObservableOnSubscribe<OSSAsyncTask>() {
                @Override
                public void subscribe(ObservableEmitter<OSSAsyncTask> emitter) throws Exception {
                    Logger.t(tag).d((Object) "oss asyncPutObject");
                    //在此方法中进行http请求
                    task[0] = oss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            Logger.t(tag).d("PutObject %s", "uploadSuccess");
                            Logger.t(tag).d("ETag  %s ", result.getETag());
                            Logger.t(tag).d("RequestId  %s", result.getRequestId());

                            final JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("callback_event", "uploadSuccess");
                            // Only the success JSON carries objectKey and bucketName, which
                            // identify the stored object; its listeners are reached on the UI
                            // thread.
                            jsonObject.addProperty("objectKey", objectKey);
                            jsonObject.addProperty("bucketName", ossToken.bucketName);
                            jsonObject.addProperty("task_id", taskId);
                            jsonObject.addProperty("pos", pos);
                            Logger.t(tag).json(jsonObject.toString());
                            RunUtils.runOnUiThread(() -> notifySuccess(progressDialog, callback, callBackFunction, jsonObject));
                        }

                        // Reports 100 percent to the Action1 before passing the JSON to the JS
                        // callback.
                        private  void notifySuccess(ProgressDialog progressDialog,
                                                            Action1<UploadCallbackData> callback,
                                                            CallBackFunction callBackFunction,
                                                            JsonObject jsonObject) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            if (callback != null) {
                                callback.call(new UploadCallbackData(100, true));
                            }
                            if (callBackFunction != null) {
                                callBackFunction.onCallBack(jsonObject.toString());
                            }

                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                            final JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("callback_event", "uploadFail");
                            jsonObject.addProperty("task_id", taskId);
                            jsonObject.addProperty("pos", pos);
                            // When both exceptions are present, the server block runs second and
                            // addProperty replaces msg and error_platform, so the JSON shows the
                            // server values. error_code appears only for server errors.
                            if (clientException != null) {
                                Logger.e(clientException, "oss uploadImage onFailure");
                                jsonObject.addProperty("msg", clientException.toString());
                                jsonObject.addProperty("error_platform", "client");
                            }
                            if (serviceException != null) {
                                jsonObject.addProperty("error_code", serviceException.getErrorCode());
                                jsonObject.addProperty("msg", serviceException.getRawMessage());
                                jsonObject.addProperty("error_platform", "server");
                            }

                            Logger.t(tag).json(jsonObject.toString());
                            RunUtils.runOnUiThread(() -> notifyFailure(progressDialog, callBackFunction, jsonObject, callback));
                            MobclickAgent.reportError(App.getAppContext(), serviceException);
                        }

                        private  void notifyFailure(ProgressDialog progressDialog,
                                                    CallBackFunction callBackFunction,
                                                    JsonObject jsonObject,
                                                    Action1<UploadCallbackData> callback) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            if (callBackFunction != null) {
                                callBackFunction.onCallBack(jsonObject.toString());
                            }
                            if (callback != null) {
                                callback.call(new UploadCallbackData(0, false));
                            }
                        }
                    });

                    // Attached after asyncPutObject, so task[0] is already set. From then on any
                    // dismissal, including those done by the notify methods, cancels the put if it
                    // has not completed.
                    if (progressDialog!=null){
                        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                cancelTask(task, dialog);
                            }

                            private void cancelTask(OSSAsyncTask[] task, DialogInterface dialog) {
                                if (task[0] != null && !task[0].isCompleted()) {
                                    task[0].cancel();
                                }
                            }
                        });
                    }

                    //发送事件到下游
                    emitter.onNext(task[0]);
                }
            }).doOnDispose(new Action() {
                @Override
                public void run() throws Exception {
                    // 订阅被取消时中断此次请求
                    if (task[0] != null) {
                        // Unlike the dismiss listener, this does not check isCompleted before
                        // cancelling.
                        task[0].cancel();
                    }
                }
            }).subscribe();
            // Disposing the composite, which uploadImage returns, runs the doOnDispose action.
            disposables.add(uploadDisposable);
        } else {
            //呼叫失败
            final JsonObject jsonObject = new JsonObject();
            // Uses error_msg, like the token-error path, whereas the client and server failures
            // use msg.
            jsonObject.addProperty("callback_event", "uploadFail");
            jsonObject.addProperty("task_id", taskId);
            jsonObject.addProperty("pos", pos);
            jsonObject.addProperty("error_msg", "没有oss 信息,后端查");
            RunUtils.runOnUiThread(() -> notifyFailure(progressDialog, callBackFunction, jsonObject, callback));
            MobclickAgent.reportError(App.getAppContext(), jsonObject.toString());
        }
    }

    /**
     * Notifies the Action1 even without a JS callback, but builds the JSON and reports to
     * MobclickAgent only when callBackFunction is non-null.
     */
    private static void onFileMissing(final ProgressDialog progressDialog,
                                      final Action1<UploadCallbackData> callback,
                                      final CallBackFunction callBackFunction,
                                      final String taskId,
                                      final String pos) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (callback != null) {
            callback.call(new UploadCallbackData(0, false));
        }
        if (callBackFunction != null) {
            final JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("callback_event", "uploadFail");
            jsonObject.addProperty("task_id", taskId);
            jsonObject.addProperty("pos", pos);
            jsonObject.addProperty("msg", "file not exist");
            callBackFunction.onCallBack(jsonObject.toString());
            MobclickAgent.reportError(App.getAppContext(), jsonObject.toString());
        }
    }

    private static void onUploadProgress(final Action1<UploadCallbackData> callback,
                                         final ProgressDialog progressDialog,
                                         final String taskId,
                                         final String pos,
                                         PutObjectRequest request,
                                         long currentSize,
                                         long totalSize) {
        // The multiplication is done in long before dividing, so large files do not overflow. For
        // example, 512000 of 2048000 bytes gives 51200000 / 2048000 = 25. Integer division rounds
        // down, and a totalSize of 0 would throw ArithmeticException.
        int progress = (int) (100 * currentSize / totalSize);
        Logger.d((Object) ("上传进度: " + progress + "%"));
        if (callback != null) {
            callback.call(new UploadCallbackData(progress, true));
        }

        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }

        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("callback_event", "uploading");
        jsonObject.addProperty("progress", progress);
        jsonObject.addProperty("task_id", taskId);
        jsonObject.addProperty("pos", pos);
    }

    /**
     * Used by the no-token path. It dismisses first, then calls the JS callback, and finally
     * reports a 0 percent failure to the Action1.
     */
    private static void notifyFailure(final ProgressDialog progressDialog,
                                      final CallBackFunction callBackFunction,
                                      final JsonObject jsonObject,
                                      final Action1<UploadCallbackData> callback) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (callBackFunction != null) {
            callBackFunction.onCallBack(jsonObject.toString());
        }
        if (callback != null) {
            callback.call(new UploadCallbackData(0, false));
        }
    }


}
