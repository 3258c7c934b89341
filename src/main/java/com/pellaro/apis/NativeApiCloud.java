/*
 * Wraps an Alibaba OSS client for JavaScript: upload a local file, upload a string, append to an
 * object, and read an object's append offset and content type. doCloudRefreshToken builds the
 * client from STS credentials and stores it in a static field that every other method reads. That
 * makes it a required first call, and each later call swaps in a new client. The upload, append
 * and head calls are asynchronous: each bridge method returns at once, and the SDK callback
 * resolves or rejects the promise. doCloudGetObjectInfo also makes one synchronous existence check
 * before its asynchronous head request.
 */
package com.pellaro.apis;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.AppendObjectRequest;
import com.alibaba.sdk.android.oss.model.AppendObjectResult;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import javax.annotation.Nonnull;

/**
 * 云存储相关API封装
 */
public class NativeApiCloud extends ReactContextBaseJavaModule {

    /**
     * Null until doCloudRefreshToken first runs. Shared by every instance and replaced whole on
     * each refresh, so requests use whichever client was current when they started.
     */
    private static OSS oss = null;

    public NativeApiCloud(ReactApplicationContext reactContext) {
        super(reactContext);
    }
    /**
     * 刷新令牌
     *
     * @param id
     * @param key
     * @param endpoint
     * @param token
     */
    @ReactMethod
    public static void doCloudRefreshToken(String id, String key,
                                            String endpoint, String token) {
        // JavaScript passes id, key, endpoint, token, while the provider takes id, key, token. The
        // endpoint goes to the client instead.
        OSSStsTokenCredentialProvider mOSSCredentialProvider = new OSSStsTokenCredentialProvider(id, key, token);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

        // The client is built on the application context of the main activity, so that activity
        // must already be set when this runs.
        oss = new OSSClient(NativeApi.getMainActivity().getApplicationContext(), endpoint, mOSSCredentialProvider, conf);
    }

    /**
     * 上传文件
     *
     * @param account 账号
     * @param filename 文件名
     * @param tempFileName 临时文件名
     */
    @ReactMethod
    public static void doCloudUploadFile(String account, String filename, String tempFileName, Promise p) {
        // Here account is the bucket name and filename the object key. The SDK reads the upload
        // from the local file path in tempFileName.
        PutObjectRequest put = new PutObjectRequest(account, filename, tempFileName);
        // The promise stays pending until one of the two callbacks below settles it.
        oss.asyncPutObject(put,new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                // Only the string "ok" reaches JavaScript. The ETag and request id are only
                // logged.
                p.resolve("ok");
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                String code = "UNKNOWN";
                String msg = "UNKNOWN";
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    // The message is appended with no separator, so a client message "timeout"
                    // gives the code "NET_WORK_ERRtimeout".
                    code = "NET_WORK_ERR"+clientException.getMessage();
                    msg = "网络异常";
                }
                // Runs after the client branch, so when both exceptions are present the service
                // code and message win.
                if (serviceException != null) {
                    // 服务异常
                    code = "SVR_ERR";
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    msg = "服务异常"+serviceException.getRawMessage();
                }
                p.reject(code,msg);
            }
        });
    }

    /**
     * 上传文件
     *
     * @param account 账号
     * @param filename 文件名
     * @param data 数据
     */
    @ReactMethod
    public static void doCloudUploadData(String account, String filename, String data, Promise p) {
        // The string is encoded with the platform default charset, UTF-8 on Android, and uploaded
        // as the object's whole content. Its success and failure handling matches
        // doCloudUploadFile.
        PutObjectRequest put = new PutObjectRequest(account, filename, data.getBytes());
        oss.asyncPutObject(put,new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                p.resolve("ok");
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                String code = "UNKNOWN";
                String msg = "UNKNOWN";
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    code = "NET_WORK_ERR"+clientException.getMessage();
                    msg = "网络异常";
                }
                if (serviceException != null) {
                    // 服务异常
                    code = "SVR_ERR";
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    msg = "服务异常"+serviceException.getRawMessage();
                }
                p.reject(code,msg);
            }
        });
    }

    /**
     * 追加文件
     *
     * @param account 账号
     * @param filename 文件名
     * @param data 数据
     * @param position 位置
     */
    @ReactMethod
    public static void doCloudAppend(String account, String filename, String data,String position,Promise p) {
        // position arrives as a decimal string and is parsed with Long.parseLong before the
        // request is sent. Non-numeric text throws NumberFormatException. For OSS appends the
        // position must equal the object's current length, which doCloudGetObjectInfo returns.
        AppendObjectRequest appendObjectRequest = new AppendObjectRequest(account,filename,data.getBytes());
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("text/plain");
        appendObjectRequest.setMetadata(metadata);
        //追加起始位置
        appendObjectRequest.setPosition(Long.parseLong(position));
        //文件追加进度条
        appendObjectRequest.setProgressCallback(new OSSProgressCallback<AppendObjectRequest>() {
            // The progress callback is empty, so no progress reaches JavaScript.
            @Override
            public void onProgress(AppendObjectRequest request, long currentSize, long totalSize) {
            }
        });
        //异步追加
        oss.asyncAppendObject(appendObjectRequest, new OSSCompletedCallback<AppendObjectRequest, AppendObjectResult>() {
            @Override
            public void onSuccess(AppendObjectRequest request, AppendObjectResult result) {
                Log.d("AppendObject", "AppendSuccess");
                // The next position is only logged. JavaScript gets "ok" and must ask
                // doCloudGetObjectInfo for the offset of the following append.
                Log.d("NextPosition", result.getNextPosition() + "");
                //在下一次调用appendObject传入的，即position=result.getNextPosition();
                p.resolve("ok");
            }
            @Override
            public void onFailure(AppendObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Every failure, client or service, rejects with the same code and message, so the
                // cause is only in the SDK exceptions here.
                p.reject("UNKNOWN","UNKNOWN");
            }
        });
    }

    /**
     * 获取文件信息
     *
     * @param account 账号
     * @param filename 文件名
     */
    @ReactMethod
    public static void doCloudGetObjectInfo(String account, String filename, Promise p) {
        try {
            // This existence check is a synchronous network call on the thread that invoked the
            // bridge method. A confirmed absence rejects with NOT_EXISTS and stops here.
            if(!oss.doesObjectExist(account, filename)){
                p.reject("NOT_EXISTS","NOT_EXISTS");
                return;
            }
        }catch (ClientException e) {
            // An exception from the check is caught without rejecting, and execution continues to
            // the head request, whose callback then settles the promise.
            e.printStackTrace();
        } catch (ServiceException e) {
        }

        // A head request fetches the object's headers and metadata without its body.
        HeadObjectRequest request = new HeadObjectRequest(account, filename);
        // headObject
        oss.asyncHeadObject(request, new OSSCompletedCallback<HeadObjectRequest, HeadObjectResult>() {
            @Override
            public void onSuccess(HeadObjectRequest request, HeadObjectResult result) {
                WritableMap map = Arguments.createMap();
                // The "Content-Length" entry carries the x-oss-next-append-position header, the
                // offset for the next append. For example, after 5 bytes were appended at position
                // "0" it is "5", which the next doCloudAppend passes as position. If the header is
                // missing, get returns null and the entry is null.
                map.putString("Content-Length",result.getResponseHeader().get("x-oss-next-append-position"));
                map.putString("Content-Type",result.getMetadata().getContentType());
                p.resolve(map);
            }

            @Override
            public void onFailure(HeadObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                String code = "UNKNOWN(getObjectInfo)";
                String msg = "UNKNOWN";
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    code = "NET_WORK_ERR(getObjectInfo)";
                    msg = "网络异常";
                }
                if (serviceException != null) {
                    // 服务异常
                    code = "SVR_ERR(getObjectInfo)";
                    msg = "服务异常"+serviceException.getRawMessage();
                }
                p.reject(code,msg);
            }
        });
    }

    @Override
    public @Nonnull String getName() {
        // JavaScript finds this module under this name.
        return "NativeApiCloud";
    }
}
