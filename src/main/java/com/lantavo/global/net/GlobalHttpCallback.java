/*
 * Turns failed HTTP responses and transport exceptions into an ErrorEntity with a localized
 * message, and routes it through dispatchError. A received response goes onResponseInfo →
 * handleFailure, which builds a language key from the error code and optional invalidType. An
 * exception goes onError → onErrorEntity, which maps HTTP status codes and network exception types
 * to messages. dispatchError first handles error code 30041 by resetting KeyManager and showing a
 * toast; otherwise it shows the error through FormUiHelper only when shouldHandleError allows it.
 * The showAlert flag is shared state, and handleFailure can clear it for later calls on the same
 * instance.
 */
package com.lantavo.global.net;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.HttpException;
import com.lantavo.global.net.entity.BaseGlobalRespEntity;
import com.lantavo.global.net.entity.ErrorEntity;
import com.lantavo.global.utils.LoginUtils;
import com.lantavo.intlapp.utils.ToastUtils;
import com.example.dpnetword.callback.HttpCallBack;
import com.example.dpnetword.entity.BaseResponseEntity;

import airport.nearby.FormUiHelper;

import app.crypto.KeyManager;

import app.network.HttpRetryListener;

import app.http.HttpUtils;

import app.http.RequestParams;

import language.LanguageManager;

import com.lantavo.intlapp.utils.LogUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Objects;

import app.constant.CommonStrings;

public abstract class GlobalHttpCallback<T> extends HttpCallBack<T> implements HttpRetryListener {
    // 404
    final int notFoundCode = 404;
    // 500
    final int serverErrorCode = 500;
    // 504
    final int gatewayTimeoutCode = 504;
    /**
     * 503 shares the 500 message in onError.
     */
    final int serviceUnavailableCode = 503;

    // 是否显示弹窗警告
    private boolean showAlert;

    /**
     * The defaults are: dialog shown, no cache, request type -1. Every constructor ends up in the
     * Builder constructor.
     */
    public GlobalHttpCallback(Context context) {
        this(context, true);
    }

    public GlobalHttpCallback(Context context, boolean showDialog) {
        this(context, showDialog, false);
    }

    public GlobalHttpCallback(Context context, boolean showDialog, boolean keepCache) {
        this(context, showDialog, keepCache,-1);
    }

    public GlobalHttpCallback(Context context, boolean showDialog, boolean keepCache,int requestType) {
        this(
                Builder.of(context)
                        .setShowDialog(showDialog)
                        .setKeepCache(keepCache)
                        .setRequestType(requestType));
    }

    public GlobalHttpCallback(Builder builder) {
        super(builder);
        // showAlert starts from the builder's dialog flag. handleFailure can set it to false, and
        // nothing in this class sets it back, so a reused instance stays silent after that.
        this.showAlert = builder.isShowDialog();
    }

    /**
     * Builds a resource key and then looks it up. For example, code "1001" with invalidType "rule"
     * gives the key ec_1001_rule. A null code becomes "null" through String.format.
     */
    private String formatString(String format, Object... args) {
        return LanguageManager.getString(String.format(format, args));
    }

    @Override
    public void onResponseInfo(String route, String result) {
        super.onResponseInfo(route, result);
        // The raw body, or a network-error text when the body is empty, serves only as a fallback;
        // handleFailure replaces it with a localized message when it can.
        String errMsg =
                TextUtils.isEmpty(result)
                        ? LanguageManager.getString("error_net_error")
                        : result;
        T res = parseResult(route);
        // Every response passed here is treated as a failure.
        handleFailure(res, errMsg);
    }

    @Override
    public void showMessage(String s, boolean b) {
       // 不弹出提示框
    }

    /**
     * 通用请求错误处理方法
     * 处理公共错误
     */
    public void dispatchError(ErrorEntity err,@Nullable T res) {

        // The decryption check comes before the showAlert check, so the key reset happens even
        // when dialogs are off.
        if(handleDecryptError(err))
            return;

        // 判断是否需要显示异常
        if(!shouldHandleError(err,res))
            return;

        FormUiHelper.showError(getContext(),err,this);

    }

    /**
     *  响应数据解密失败
     * @return true 解密失败 不继续以下操作
     */
    protected boolean handleDecryptError(ErrorEntity err){
        // 解密失败
        if(String.valueOf(30041).equals(err.getErrCode())) {
            {
                // The keys are reset and the server message is shown as a toast; returning true
                // skips the dialog.
                KeyManager.reset();
                ToastUtils.showLong(err.getErrMsg());
                LogUtils.log("解密失败 公钥过期");
            }
            return true;
        }
        return false;
    }

    /***
     * 是否需要处理失败异常
     * 默认根据业务方在响应数据中是否有提示警告信息来判断
     */
    protected boolean shouldHandleError(ErrorEntity err,@Nullable T res){
        // 响应的数据没有提示警告的话 不弹出提示
        return showAlert;
    }

     /**
     * @param entity BaseResponseEntity
     * @return 是否需要重新登录
     */
    public boolean isLoginRequired(BaseResponseEntity<?> entity) {
        // The code is compared as a string. Objects.equals makes a null error code give false
        // rather than throw.
        return Objects.equals(String.valueOf(30012),
                entity.getErrorCode());
    }


    public void onErrorEntity(Throwable throwable,ErrorEntity err){
        // A transport error has no response object, so res is null.
        dispatchError(err,null);
    }



    /**
     * 网络请求返回错误
     */
    public void handleFailure(T data, String result) {
        ErrorEntity errEntity = new ErrorEntity();
        errEntity.setErrMsg(result);
        // No exception was thrown for a failed response, so a generic HttpException is attached to
        // mark it.
        errEntity.setThrowable(new HttpException("This request is failed."));
        if (data instanceof BaseResponseEntity) {
            BaseResponseEntity entity = (BaseResponseEntity) data;
            errEntity.setErrCode(entity.getErrorCode());

            String errMsg;
            Object mResult = entity.getResult();
            // 根据{invalidType}定义特殊的错误提示
            if (mResult instanceof BaseGlobalRespEntity) {
                BaseGlobalRespEntity mBaseGlobalRespEntity = (BaseGlobalRespEntity) mResult;

                // 只有消息提示才显示弹窗
                if(!"alert".equals(mBaseGlobalRespEntity.getOutputType()))
                    showAlert = false;

                final String invalidType = mBaseGlobalRespEntity.getInvalidType();
                if (!TextUtils.isEmpty(invalidType)) {
                    //errCode 格式  ec_{errorCode}_{rule}
                    errMsg = formatString("ec_%s_%s", errEntity.getErrCode(), invalidType);
                } else {
                    // 默认错误编码格式 ec_{errorCode}
                    errMsg = formatString("ec_%s", errEntity.getErrCode());
                }
            } else {
                errMsg = formatString("ec_%s", errEntity.getErrCode());
            }

            // 根据错误编码，查找新的local显示信息
            if (!TextUtils.isEmpty(errMsg)) {
                result = errMsg;
                errEntity.setErrMsg(result);
            }
        }
        // The final fallback, so dispatchError never receives an empty message.
        if (TextUtils.isEmpty(errEntity.getErrMsg())) {
            errEntity.setErrMsg(LanguageManager.getString("error_unexpected"));
        }
        dispatchError(errEntity,data);
    }

    public void navigateToLogin(Context context, String message) {
        // An empty message becomes the key "session_expired".
        LoginUtils.toLogin(context, TextUtils.isEmpty(message) ? "session_expired" : message);
    }


    @Override
    public void onError(Throwable throwable, boolean isOnCallback) {
        super.onError(throwable, isOnCallback);
        // The generic message and the code "app_error_code" stay for unlisted status codes and
        // other exception types.
        String errMsg = CommonStrings.GENERIC_ERROR;
        ErrorEntity errEntity = new ErrorEntity();
        errEntity.setErrCode("app_error_code");
        if (throwable instanceof HttpException) {
            int code = ((HttpException) throwable).getStatusCode();
            // The status replaces the code. For example, 502 gives code "502" with the generic
            // message.
            errEntity.setErrCode(code + "");
            if (code == notFoundCode) {
                errMsg = LanguageManager.getString("error_net_404");
            } else if (code == serverErrorCode || code == serviceUnavailableCode) {
                errMsg = LanguageManager.getString("error_net_500_503");
            } else if (code == gatewayTimeoutCode) {
                errMsg = LanguageManager.getString("error_net_504");
            }
        } else {
            if ((throwable instanceof UnknownHostException)
                    || (throwable instanceof ConnectException)) {
                errMsg = LanguageManager.getString("error_net_error");
            } else if (throwable instanceof SocketTimeoutException) {
                errMsg = LanguageManager.getString("error_net_timeout");
            }
        }

        errEntity.setErrMsg(errMsg);
        errEntity.setThrowable(throwable);
        onErrorEntity(throwable,errEntity);
    }

    @Override
    public void retry() {
        RequestParams mRequestParams = getRequestParams();
        // Without stored parameters or a request method, the retry silently does nothing.
        if (mRequestParams == null || TextUtils.isEmpty(mRequestParams.getRequestMethod())) {
            return;
        }
        LogUtils.d("发起重试...请求信息:\n" + mRequestParams);
        // prepareRequest runs before the request is issued again.
        prepareRequest();
        // The request goes out again with the stored method and parameters, and this callback
        // handles its result.
        HttpUtils.request(
                getContext(),
                "",
                mRequestParams.getRequestMethod(),
                mRequestParams,
                this);
    }
}
