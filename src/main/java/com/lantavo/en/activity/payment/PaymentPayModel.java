/*
 * Drives card payment and card setup as RxJava chains that move between io workers and the main
 * thread, all sharing one PaymentBean per run. Each chain first resolves a publishable key and a
 * payment-method id in preparePayment, then calls the server through execute. When needed, it
 * starts Stripe's authentication on the main thread inside a headless ResultFragment. An io worker
 * then blocks on the fragment and the bean until results arrive, and the chain confirms with the
 * server. Failures become PaymentThrowable objects carrying a user-facing note, and bindCallbacks
 * routes every outcome to the listener. release cancels recorded calls, disposes the running chain
 * and drops the shared Stripe client.
 */
package com.lantavo.en.activity.payment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.net.entity.BillingDetails;
import com.lantavo.en.activity.net.entity.RegisterInfoEntity;
import com.lantavo.intlapp.dpviews.LoadingDialog;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import app.crypto.PasswordEncryptor;
import app.util.ResultRequester.ResultFragment;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiCall;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;
import com.example.dpnetword.entity.BaseResponseEntity;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentAuthConfig;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.SetupIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.Card;
import com.stripe.android.model.ConfirmSetupIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.model.SetupIntent;
import com.stripe.android.model.StripeIntent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * 支付模型类<br>
 * 禁止外部新建本类对象，使用{@link PaymentPayModelBuilder}进行创建
 */
public class PaymentPayModel {
    static final String TAG = "PaymentPayModel";
    /**
     * Shared by every instance: getStripe creates it once with the first key it receives and
     * reuses it until release sets it back to null.
     */
    private static Stripe stripe;
    /**
     * Holds every call started by execute, so release can cancel those still running; access is
     * guarded by the list's own monitor because execute runs on io workers.
     */
    private final List<ApiCall> requests;
    /**
     * Tag under which getResultFragment finds, or adds, the headless fragment in the activity's
     * support FragmentManager.
     */
    private final String fragmentTag = ResultFragment.class.getSimpleName();
    /**
     * Notes are translated once, when the model is built; getNetworkErrorNote chooses between the
     * first two by connectivity, and the third is shown when Stripe's authentication step does not
     * succeed.
     */
    private final String payFailedNote = LanguageUtils.t("pay_failed_note");
    private final String unavailableNote = LanguageUtils.t("Gobal_alert_unavailable");
    private final String stripeErrorNote = LanguageUtils.t("Stripe_error_3d");
    private Context context;
    private String paymentMethodId;
    private boolean saveCard;
    private String orderNo;
    private String password;
    private int timeout;
    private Card card;
    private BillingDetails billingDetails;
    private PaymentMethod.BillingDetails paymentBillingDetails;
    private RegisterInfoEntity registerInfo;
    /**
     * Package-visible so ErrorConsumer can report it. It starts from the builder and pay
     * overwrites it, first with the intent id from the server and then with the id from Stripe's
     * result.
     */
    String intentId;
    PaymentResultListener paymentListener;
    /**
     * Only the builder calls this; initStripeConfig at the end casts the context to
     * AppCompatActivity, so any other context throws here.
     */
    private PaymentPayModel(PaymentPayModelBuilder builder) {
        context = builder.context;
        paymentMethodId = builder.paymentMethodId;
        saveCard = builder.saveCard;
        orderNo = builder.orderNo;
        password = builder.password;
        timeout = builder.timeout;
        card = builder.card;
        intentId = builder.intentId;
        billingDetails = builder.billingDetails;
        paymentBillingDetails = builder.paymentBillingDetails;
        registerInfo = builder.registerInfo;
        requests = new ArrayList<>();
        initStripeConfig();
    }

    /**
     * Subscription of the latest pay or confirmSetup run, disposed by release; each new run
     * overwrites it.
     */
    private Disposable paymentDisposable;

    private SetupResultListener setupListener;

    /**
     * 支付，3DS验证在主线程进行
     */
    public void pay(final PaymentResultListener listener) {
        paymentListener = listener;
        // This bean is the one every step and the transformer share; FinallyAction notifies it
        // when the run ends.
        PaymentBean bean = new PaymentBean();
        paymentDisposable = preparePayment(bean)
                .flatMap(new Function<PaymentBean, ObservableSource<PaymentBean>>() {
                    @Override
                    public ObservableSource<PaymentBean> apply(final PaymentBean stripe) {
                        // The first pay call sends the payment-method id from preparePayment, plus
                        // the intentId if one is already known.
                        ApiRequest request = buildPayRequest(false, stripe.id);
                        PaymentBean execute = execute(request, stripe);
                        return Observable.just(execute);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<PaymentBean, ObservableSource<PaymentBean>>() {
                    @Override
                    public ObservableSource<PaymentBean> apply(final PaymentBean src) {

                        // Runs on the main thread because getResultFragment commits a fragment
                        // transaction and Stripe starts its authentication from that fragment.
                        String result = src.result;

                        // A failed call has three outcomes. An empty body gives the connectivity
                        // note. A body with an error code installs a PaymentCodeThrowable and also
                        // gives the connectivity note. Any other body shows the server's own note
                        // field.
                        if (!src.success) {
                            String note = "";
                            if (!TextUtils.isEmpty(result)) {
                                BaseResponseEntity rsp = JSON.parseObject(result, BaseResponseEntity.class);
                                String errorCode = rsp.getErrorCode();
                                if (TextUtils.isEmpty(errorCode)) {
                                    JSONObject requestResult = JSON.parseObject(result);
                                    note = requestResult.getString("note");
                                } else {
                                    // A PaymentCodeThrowable has no cause, so its mThrowable is
                                    // itself; ErrorConsumer therefore hands this object to the
                                    // listener, which can read the code through getErrorCode.
                                    src.throwable = new PaymentCodeThrowable(errorCode);
                                    note = getNetworkErrorNote();
                                }
                            } else {
                                note = getNetworkErrorNote();
                            }
                            PaymentThrowable throwable = src.getThrowable();
                            throwable.note = note;
                            throwable.result = result;
                            throwable.id = src.id;
                            throwable.intentId = intentId;
                            return Observable.error(throwable);

                        }


                        // A successful body is expected to hold a data object; without one the
                        // getString below throws, and the run ends through ErrorConsumer's
                        // non-PaymentThrowable path.
                        JSONObject requestResult = JSON.parseObject(result);
                        JSONObject data = requestResult.getJSONObject("data");

                        String orderNo = data.getString("orderNo");
                        // 支付成功后，后台有返回订单号
                        if (!TextUtils.isEmpty(orderNo)) {
                            // An orderNo here means the payment completed without authentication:
                            // resultFragment stays null, so the next step passes the bean straight
                            // on and the last step checks orderNo again.
                            return Observable.just(src);
                        }

                        // Otherwise the server returned an intent that needs authentication: its
                        // id replaces intentId, and clientSecret lets Stripe resume that intent.
                        intentId = data.getString("id");
                        String clientSecret = data.getString("clientSecret");


                        // Stripe receives this fragment as its host, and the same instance is
                        // stored on the bean so the io step below waits on it and reads its
                        // result.
                        ResultFragment fragment = getResultFragment();
                        // The key comes from the user-info cache, which preparePayment filled if
                        // it was empty.
                        PaymentConfiguration.init(context, loadPubKey());
                        src.stripe.authenticatePayment(fragment, clientSecret);
                        src.resultFragment = fragment;
                        return Observable.just(src);
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<PaymentBean, ObservableSource<PaymentBean>>() {
                    // Direct payments arrive with no fragment and pass straight on. Otherwise,
                    // unless the fragment already holds its result, this worker blocks until the
                    // fragment is notified or 306 s pass, then waits again until Stripe's callback
                    // wakes the bean.
                    @Override
                    public ObservableSource<PaymentBean> apply(final PaymentBean src) {

                        ResultFragment fragment = src.resultFragment;
                        if (fragment == null) {
                            return Observable.just(src);
                        }
                        // handleAuthResult sets success to false before anything that can throw,
                        // so an exception caught here is only logged and still fails the run at
                        // the check below.
                        try {
                            // 等待用户操作 (a result that came before this point is not waited for)
                            synchronized (fragment) {
                                // A requestCode of 0 is read as no result yet; the check and
                                // waitFor both use the fragment's monitor.
                                if (fragment.requestCode == 0) {
                                    waitFor(fragment);
                                }
                            }

                            handleAuthResult(1, src, fragment);
                        } catch (Throwable e) {
                            LogUtils.e(TAG, e);
                            if (e instanceof InterruptedException) {
                                Thread.currentThread().interrupt();
                            }
                        }
                        // Reached on a Stripe error, on an exception from handleAuthResult, or
                        // when the wait ended before a callback; every one of these reports the
                        // 3DS note with an empty result.
                        if (!src.success) {
                            PaymentThrowable throwable = src.getThrowable();
                            throwable.result = "";
                            throwable.note = stripeErrorNote;
                            throwable.id = src.id;
                            throwable.intentId = intentId;
                            return Observable.error(throwable);
                        }

                        // success is set to true only in onSuccess, which also stores
                        // paymentIntentResult, so the intent is present here.
                        PaymentIntent paymentIntent = src.paymentIntentResult.getIntent();
                        String status = paymentIntent.getStatus().getCode();
                        // Stripe's intent id now replaces intentId, both for the confirming call
                        // and for any error report.
                        intentId = paymentIntent.getId();
                        LogUtils.log(TAG, "onPaymentResult status:" + status + "   mIntentId:" + intentId);
                        // Succeeded and RequiresConfirmation are confirmed by a second pay call
                        // that carries the intent id alone, whose answer holds the orderNo; every
                        // other status fails with the 3DS note.
                        if (StripeIntent.Status.Succeeded.getCode().equals(status)) {
                            // 支付成功
                            return Observable.just(execute(buildPayRequest(true, intentId), src));
                        } else if (StripeIntent.Status.RequiresConfirmation.getCode().equals(status)) {
                            // 通过intentId确认订单
                            ApiRequest request = buildPayRequest(true, intentId);
                            PaymentBean execute = execute(request, src);
                            return Observable.just(execute);
                        } else {
                            PaymentThrowable throwable = src.getThrowable();
                            throwable.note = stripeErrorNote;
                            throwable.result = "";
                            throwable.id = src.id;
                            throwable.intentId = intentId;
                            return Observable.error(throwable);
                        }

                    }
                })
                .flatMap(new Function<PaymentBean, ObservableSource<PaymentBean>>() {
                    @Override
                    public ObservableSource<PaymentBean> apply(final PaymentBean src) {
                        // Only a successful call whose data holds an orderNo completes the
                        // payment; a bean that came through the direct path in the second step
                        // passes this same check again.
                        if (src.success) {
                            // 再次确认结果，成功时，后台都有返回orderNo
                            JSONObject requestResult = JSON.parseObject(src.result);
                            String orderNo = requestResult.getJSONObject("data").getString("orderNo");
                            if (!TextUtils.isEmpty(orderNo)) {
                                return Observable.just(src);
                            }
                        }

                        // Any other outcome, including a successful call without an orderNo, fails
                        // with the server's note, or with the connectivity note when the body is
                        // empty.
                        String note = "";
                        if (!TextUtils.isEmpty(src.result)) {
                            JSONObject requestResult = JSON.parseObject(src.result);
                            note = requestResult.getString("note");
                        } else {
                            note = getNetworkErrorNote();
                        }
                        PaymentThrowable throwable = src.getThrowable();
                        throwable.note = note;
                        throwable.result = src.result;
                        throwable.id = src.id;
                        throwable.intentId = intentId;
                        return Observable.error(throwable);
                    }
                })
                .compose(bindCallbacks(paymentListener, bean))
                .subscribe(
                        new Consumer<PaymentBean>() {
                            @Override
                            public void accept(PaymentBean result) {

                            }
                        },
                        new Consumer<Throwable>() {
                            // Empty yet required: without an error consumer, RxJava would pass the
                            // error to its global handler after ErrorConsumer has already reported
                            // it.
                            @Override
                            public void accept(Throwable e) {

                            }
                        }
                );
    }

    /**
     * 绑卡：创建并确认SetupIntent，3DS验证在主线程进行
     */
    public void confirmSetup(final SetupResultListener listener) {
        // Same shape as pay, but it creates and confirms a SetupIntent to save the card instead of
        // charging it, and the listener only ever receives notes.
        setupListener = listener;
        PaymentBean bean = new PaymentBean();
        paymentDisposable = preparePayment(bean)
                .flatMap(new Function<PaymentBean, ObservableSource<PaymentBean>>() {
                    @Override
                    public ObservableSource<PaymentBean> apply(final PaymentBean stripe) {
                        // Needs a card, because buildCardPrefixRequest reads its number; a run
                        // built with only a paymentMethodId throws here and ends through
                        // ErrorConsumer.
                        ApiRequest request = buildCardPrefixRequest();
                        PaymentBean execute = execute(request, stripe);
                        return Observable.just(execute);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<PaymentBean, ObservableSource<PaymentBean>>() {
                    @Override
                    public ObservableSource<PaymentBean> apply(final PaymentBean src) {
                        String result = src.result;
                        // Unlike pay, there is no error-code branch: a failed non-empty body
                        // always yields its note field.
                        if (!src.success) {
                            String note = "";
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject requestResult = JSON.parseObject(result);
                                note = requestResult.getString("note");
                            } else {
                                note = getNetworkErrorNote();
                            }
                            PaymentThrowable throwable = src.getThrowable();
                            throwable.note = note;
                            throwable.result = result;
                            throwable.id = src.id;
                            throwable.intentId = intentId;
                            return Observable.error(throwable);

                        }
                        JSONObject requestResult = JSON.parseObject(result);
                        JSONObject data = requestResult.getJSONObject("data");
                        String clientSecret = data.getString("clientSecret");
                        // src.id is the payment method that preparePayment created from the card,
                        // and the SetupIntent is confirmed with that method.
                        ConfirmSetupIntentParams params =
                                ConfirmSetupIntentParams.create(src.id, clientSecret);


                        ResultFragment fragment = getResultFragment();
                        src.stripe.confirmSetupIntent(fragment, params);
                        src.resultFragment = fragment;
                        return Observable.just(src);
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<PaymentBean, ObservableSource<PaymentBean>>() {

                    @Override
                    public ObservableSource<PaymentBean> apply(final PaymentBean src) {
                        // There is no null check as in pay, because the previous step always sets
                        // resultFragment before passing the bean on.
                        ResultFragment fragment = src.resultFragment;
                        try {
                            // 等待用户操作 (a result that came before this point is not waited for)
                            synchronized (fragment) {
                                if (fragment.requestCode == 0) {
                                    waitFor(fragment);
                                }
                            }
                            // 2 selects onSetupResult; in handleAuthResult, any value other than 1
                            // does the same.
                            handleAuthResult(2, src, fragment);
                        } catch (Throwable e) {
                            LogUtils.e(TAG, e);
                            if (e instanceof InterruptedException) {
                                Thread.currentThread().interrupt();
                            }
                        }

                        // Here a failed authentication reports the connectivity note, whereas pay
                        // reports the 3DS note in the same case.
                        if (!src.success) {
                            PaymentThrowable throwable = src.getThrowable();
                            throwable.result = "";
                            throwable.note = getNetworkErrorNote();
                            throwable.id = src.id;
                            throwable.intentId = intentId;
                            return Observable.error(throwable);
                        }
                        SetupIntent setupIntent = src.setupIntentResult.getIntent();
                        LogUtils.log(TAG, "onSetupResult status:" + setupIntent.getStatus() + "     mIntentId:" + setupIntent.getId());
                        String status = setupIntent.getStatus().getCode();
                        // Only Succeeded goes on to the server, which is sent the setup intent id.
                        // RequiresPaymentMethod and RequiresAction give the 3DS note, and every
                        // other status gives the connectivity note. These branches fill only note,
                        // the one field SetupResultListener receives.
                        if (StripeIntent.Status.Succeeded.getCode().equals(status)) {
                            ApiRequest request = buildSetupSuccessRequest(setupIntent);
                            PaymentBean execute = execute(request, src);
                            return Observable.just(execute);
                        } else if (StripeIntent.Status.RequiresPaymentMethod.getCode().equals(status)
                                || StripeIntent.Status.RequiresAction.getCode().equals(status)) {
                            // 添加绑卡，未成功，提示文本信息
                            PaymentThrowable throwable = src.getThrowable();
                            throwable.note = stripeErrorNote;
                            return Observable.error(throwable);
                        } else {

                            PaymentThrowable throwable = src.getThrowable();
                            throwable.note = getNetworkErrorNote();
                            return Observable.error(throwable);
                        }
                    }
                })
                .flatMap(new Function<PaymentBean, ObservableSource<PaymentBean>>() {
                    @Override
                    public ObservableSource<PaymentBean> apply(final PaymentBean src) {

                        // A success here is the server's answer to the setup-success call; there
                        // is no orderNo check as in pay.
                        if (src.success) {
                            return Observable.just(src);
                        } else {
                            String note = "";
                            if (!TextUtils.isEmpty(src.result)) {
                                JSONObject requestResult = JSON.parseObject(src.result);
                                note = requestResult.getString("note");
                            } else {
                                note = getNetworkErrorNote();
                            }
                            PaymentThrowable throwable = src.getThrowable();
                            throwable.note = note;
                            return Observable.error(throwable);
                        }
                    }
                })
                .compose(bindCallbacks(setupListener, bean))
                .subscribe(
                        new Consumer<PaymentBean>() {
                            @Override
                            public void accept(PaymentBean result) {

                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) {

                            }
                        }
                );
    }

    /**
     * notifyAll requires the object's monitor, hence the block; it wakes every thread that is in
     * waitFor on the same object.
     */
    void wakeUp(Object o) {
        synchronized (o) {
            o.notifyAll();
        }
    }

    /**
     * Posted only for payments, by ResultConsumer, before onPaymentSucceeded.
     */
    final void postPaymentSuccessEvent() {
        MessageEvent event = new MessageEvent("payment_success");
        EventBus.getDefault().post(event);
    }

    /**
     * 阻塞等待，直到被{@link #wakeUp(Object)}唤醒或超时
     */
    private void waitFor(Object lock) {
        // Waits at most 306000 ms (5 min 6 s) and then returns with no signal; callers read the
        // bean as it stands. An interrupt ends the wait early and stays set on the thread.
        try {
            // Callers already hold this monitor and re-entering it is allowed; wait releases it,
            // so the notifying thread can enter wakeUp.
            synchronized (lock) {
                lock.wait(306000L);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 接收Stripe完成后的结果
     */
    private void handleAuthResult(int requestCode, final PaymentBean bean, ResultFragment fragment) throws PaymentThrowable {
        // Cleared first so that a value left by execute or an earlier step cannot pass as this
        // step's result; whichever callback runs sets both fields again.
        bean.success = false;
        bean.finished = false;
        // The fragment's stored code and Intent are handed to Stripe as the request code and the
        // result data.
        int result = fragment.requestCode;
        Intent resultIntent = fragment.data;
        boolean res;
        // 1 handles a payment result and any other value a setup result; each callback stores its
        // outcome, marks the bean finished and wakes it.
        if (requestCode == 1) {
            res = bean.stripe.onPaymentResult(result, resultIntent, new ApiResultCallback<PaymentIntentResult>() {
                @Override
                public void onSuccess(PaymentIntentResult paymentIntentResult) {
                    LogUtils.log(TAG, "onSuccess");
                    bean.paymentIntentResult = paymentIntentResult;
                    bean.success = true;
                    bean.finished = true;
                    wakeUp(bean);
                }

                @Override
                public void onError(@NotNull Exception e) {
                    LogUtils.log(TAG, "onError:" + e);
                    PaymentThrowable throwable = new PaymentThrowable(e);
                    bean.throwable = throwable;
                    bean.success = false;
                    bean.finished = true;
                    wakeUp(bean);
                }
            }
            );
        } else {
            res = bean.stripe.onSetupResult(result, resultIntent, new ApiResultCallback<SetupIntentResult>() {
                @Override
                public void onSuccess(SetupIntentResult setupIntentResult) {
                    bean.setupIntentResult = setupIntentResult;
                    bean.success = true;
                    bean.finished = true;
                    wakeUp(bean);
                }

                @Override
                public void onError(@NotNull Exception e) {
                    PaymentThrowable throwable = new PaymentThrowable(e);
                    bean.throwable = throwable;
                    bean.success = false;
                    bean.finished = true;
                    wakeUp(bean);
                }
            }
            );
        }
        LogUtils.log(TAG, requestCode + "---->requestCode:" + result + "   resultIntent:" + resultIntent + "   result:" + res);
        // Stripe returned false for this code, so the step fails at once instead of waiting for a
        // callback.
        if (!res) {
            throw new PaymentThrowable();
        }

        // Callbacks may run on another thread. Testing finished under the bean's monitor, which
        // wakeUp also takes, means a callback that already ran is not waited for and one that runs
        // later cannot notify before the wait starts.
        synchronized (bean) {
            if (!bean.finished) {
                waitFor(bean);
            }
        }

    }

    @NonNull
    private ApiRequest createRequest(String url) {
        // The read timeout comes from the builder and is 70000 unless the caller sets another
        // value.
        ApiRequest request = new ApiRequest(url);
        request.setReadTimeout(timeout);
        return request;
    }

    private ApiRequest buildCardPrefixRequest() {
        ApiRequest request = createRequest(ApiUrls.CREATE_SETUP_INTENT);
        addUserId(request);
        // Sends the first six characters of the card number, so the card must be set and its
        // number must be at least six characters long.
        request.addParam("cardPrefix",
                card.getNumber().substring(0, 6)
        );
        return request;
    }

    /**
     * userId is added only when register info was supplied; otherwise the request carries none.
     */
    private void addUserId(ApiRequest request) {
        if (registerInfo != null) {
            request.addParam("userId",
                    registerInfo.getUserId()
            );
        }
    }

    private ApiRequest buildSetupSuccessRequest(SetupIntent setupIntent) {
        ApiRequest request = createRequest(ApiUrls.SETUP_INTENT_SUCCESS);
        addUserId(request);
        request.addParam("setupIntentId", setupIntent.getId());
        return request;
    }

    /**
     * intentPay true sends only the intent id; false sends the payment-method id plus any known
     * intentId. For example, buildPayRequest(true, "x") adds paymentIntentId=x and no
     * paymentMethodId.
     */
    private ApiRequest buildPayRequest(boolean intentPay, String id) {
        ApiRequest request = createRequest(ApiUrls.PAY);
        if (intentPay) {
            request.addParam("paymentIntentId", id);
        } else {
            request.addParam("paymentMethodId", id);
            if (!TextUtils.isEmpty(intentId)) {
                request.addParam("paymentIntentId", intentId);
            }
        }
        request.addParam("orderNo", orderNo);
        // saveCard is sent as "1" or "0", and billingDetails, when set, as JSON text.
        request.addParam("saveCard", saveCard ? "1" : "0");

        if (billingDetails != null) {
            request.addParam("billingDetails", JSON.toJSONString(billingDetails));
        }
        // reuse is true when no saved paymentMethodId was given, and then sends "0"; a saved id
        // sends "1". Only the true case adds cardPrefix, and only when a card is set.
        boolean reuse = TextUtils.isEmpty(paymentMethodId);
        request.addParam("reuse", reuse ? "0" : "1");
        if (reuse) {
            if (card != null) {
                // 未使用已保存的付款方式时，上传卡号前六位
                request.addParam("cardPrefix",
                        card.getNumber().substring(0, 6)
                );
            }
        }
        // An empty or null password adds nothing; otherwise the value passes through
        // PasswordEncryptor.encrypt before it is sent.
        if (!TextUtils.isEmpty(password)) {
            request.addParam("passWord", PasswordEncryptor.encrypt(password));
        }
        addUserId(request);
        return request;
    }

    /**
     * Returns pay_failed_note when the device is connected and Gobal_alert_unavailable when it is
     * offline; it is used wherever a failure carries no server note.
     */
    final String getNetworkErrorNote() {
        return NetWorkUtils.isNetworkConnected(context) ? payFailedNote : unavailableNote;
    }

    private Observable<PaymentBean> preparePayment(PaymentBean src) {

        // Moves to an io worker because this step may block on the key request and on creating the
        // payment method.
        return Observable.just(src)
                .observeOn(Schedulers.io())
                .flatMap(new Function<PaymentBean, ObservableSource<PaymentBean>>() {
                    @Override
                    public ObservableSource<PaymentBean> apply(final PaymentBean src) {
                        // The key is cached in user info; only an empty cache triggers the
                        // request, and the response's data string is stored for later runs.
                        String pubKey = loadPubKey();
                        if (TextUtils.isEmpty(pubKey)) {
                            ApiRequest request = createRequest(ApiUrls.PAYMENT_PUB_KEY);
                            PaymentBean execute = execute(request, src);
                            // A failed call and a body without data both report the connectivity
                            // note, with an empty result and id.
                            if (!execute.success) {
                                PaymentThrowable throwable = execute.getThrowable();
                                throwable.result = "";
                                throwable.note = getNetworkErrorNote();
                                throwable.id = "";
                                throwable.intentId = intentId;
                                return Observable.error(throwable);
                            }

                            String result = execute.result;

                            JSONObject requestResult = JSON.parseObject(result);
                            if (requestResult != null && requestResult.containsKey("data")) {
                                pubKey = requestResult.getString("data");
                                MyApplication.getUserInfo().setPaymentPubKey(pubKey);
                            } else {
                                // 服务器没有返回数据，提示网络问题
                                PaymentThrowable throwable = execute.getThrowable();
                                throwable.result = "";
                                throwable.note = getNetworkErrorNote();
                                throwable.id = "";
                                throwable.intentId = intentId;
                                return Observable.error(throwable);
                            }
                        }

                        // Because the client is static, a key fetched here is used only if no
                        // client exists yet.
                        Stripe stripe = getStripe(pubKey);
                        src.stripe = stripe;
                        String paymentId;
                        // A card creates a new payment method; otherwise the builder's
                        // paymentMethodId is used, which is null if neither value was set.
                        if (card != null) {
                            // 会发送创建支付的请求，必须在子线程操作
                            PaymentMethod paymentMethod = stripe.createPaymentMethodSynchronous(createPaymentParams(paymentBillingDetails));
                            paymentId = paymentMethod.id;

                        } else {
                            paymentId = paymentMethodId;
                        }
                        src.id = paymentId;
                        return Observable.just(src);
                    }
                });
    }

    private String loadPubKey() {
        return MyApplication.getUserInfo().getPaymentPubKey();
    }

    // #创建参数
    private PaymentMethodCreateParams createPaymentParams(PaymentMethod.BillingDetails billingDetails) {
        return PaymentMethodCreateParams.create(
                card.toPaymentMethodParamsCard(), billingDetails
        );
    }

    /**
     * 初始化配置
     */
    private void initStripeConfig() {
        // The theme is set on the context before createWithAppTheme reads the activity's theme,
        // and that call needs the context to be an AppCompatActivity.
        context.setTheme(2131952015);

        // 配置3D-authenticatePayment设置的主题
        PaymentAuthConfig.Stripe3ds2UiCustomization customization = PaymentAuthConfig.Stripe3ds2UiCustomization.Builder
                .createWithAppTheme((AppCompatActivity) context)
                .build();

        // 配置3D secure 2.0
        PaymentAuthConfig
                .init(new PaymentAuthConfig.Builder()
                        .set3ds2Config(new PaymentAuthConfig.Stripe3ds2Config.Builder()
                                .setTimeout(5)
                                .setUiCustomization(customization)
                                .build())
                        .build());
    }

    public void release() {
        // Holds the list's monitor so execute cannot add a call while the list is being iterated;
        // calls that are already cancelled are skipped.
        synchronized (requests) {
            for (ApiCall request : requests) {
                if (!request.isCancelled()) {
                    request.cancel();
                }
            }
        }
        // Disposing a running chain triggers the transformer's doFinally, which closes the dialog
        // and wakes the bean.
        if (paymentDisposable != null) {
            paymentDisposable.dispose();
        }
        // Clears the shared client for every instance, so the next getStripe builds a new one with
        // whatever key it is then given.
        stripe = null;
    }

    /**
     * 同步执行请求，请放心在子线程中执行
     */
    public PaymentBean execute(ApiRequest request, PaymentBean bean) {
        // A null bean is replaced by a fresh one, so the returned bean is never null.
        if (bean == null) {
            bean = new PaymentBean();
        }
        final PaymentBean target = bean;
        // Reset before the call, because a finished flag left true by an earlier step would skip
        // the wait below.
        target.finished = false;
        ApiCall call = HttpClient.execute(request, new ResponseCallback<String>(context, false) {
            // onError with a response stores the body and marks failure, and onSuccess stores the
            // body and marks success; onFailure changes nothing, leaving both fields as the
            // previous step left them.
            @Override
            public void onError(String response, final String errorCode) {
                super.onError(response, errorCode);
                target.result = response;
                target.success = false;
            }

            @Override
            public void onFailure(String errorCode) {

            }

            @Override
            public void onSuccess(String response) {

                target.result = response;
                target.success = true;
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // finished is set and the bean woken only here, so the wait below ends only once
                // onFinished runs.
                target.finished = true;
                wakeUp(target);
            }

            @Override
            public void onError(Throwable e, boolean netError) {
                super.onError(e, netError);
                // A thrown error is wrapped so that getThrowable later returns it with the cause
                // kept as mThrowable.
                PaymentThrowable pte = new PaymentThrowable(e);
                target.throwable = pte;
                target.success = false;
            }
        });
        // Registered under the list's monitor so that release sees the call.
        synchronized (requests) {
            requests.add(call);
        }
        // Same check-then-wait under the bean's monitor as in handleAuthResult; if the call
        // already finished, no wait happens.
        synchronized (target) {
            if (!target.finished) {
                waitFor(target);
            }
        }
        return target;
    }

    /**
     * Returns the shared client; a different key passed later is ignored while a client exists.
     */
    public synchronized Stripe getStripe(String pubKey) {
        if (stripe == null) {
            stripe = new Stripe(MyApplication.getInstance(), pubKey);
        }
        return stripe;
    }

    /**
     * Each run gets its own transformer over this model, its listener and the bean that
     * FinallyAction will wake.
     */
    public ObservableTransformer<PaymentBean, PaymentBean> bindCallbacks(PaymentListener listener, PaymentBean bean) {
        return new PaymentFlowTransformer(this, listener, bean);
    }

    /**
     * 获取无界面的支付结果监听Fragment
     */
    public ResultFragment getResultFragment() {
        // The fragment needs the support FragmentManager of an AppCompatActivity; any other
        // context throws.
        if (!(context instanceof AppCompatActivity)) {
            throw new RuntimeException("mContext instanceof AppCompatActivity");
        }
        FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
        ResultFragment fragment = (ResultFragment) fm.findFragmentByTag(fragmentTag);

        // Added by tag once and reused afterwards; commitNowAllowingStateLoss attaches it
        // immediately so Stripe can use it straight away, which is why this runs on the main
        // thread.
        if (fragment == null) {
            fragment = new ResultFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(fragment, fragmentTag);
            ft.commitNowAllowingStateLoss();
        }
        // reset is called on every fetch because the same fragment serves every run.
        fragment.reset();

        return fragment;
    }

    /**
     * show is called when a run is subscribed, and dismiss when it emits a bean or ends.
     */
    public interface PaymentListener {
        void dismiss();

        void show();
    }

    /**
     * Listener for payments; the dialog timeout is set to 300000, while each waitFor is capped at
     * 306000 ms.
     */
    public static abstract class PaymentResultListener implements PaymentListener {
        LoadingDialog dialog;

        public PaymentResultListener(Context context) {
            dialog = new LoadingDialog(context);
            dialog.setTimeout(
                    300000L
            );
        }

        @Override
        public void dismiss() {
            dialog.dismiss();
        }

        /**
         * @param result       请求结果
         * @param note         提示
         * @param stripeId     stripe id
         * @param stripeIntent intent id
         * @param throwable    原始异常
         */
        abstract public void onFailure(String result, String note, String stripeId, String stripeIntent, Throwable throwable);

        abstract public void onPaymentSucceeded(String json);

        @Override
        public void show() {
            dialog.show();
        }
    }

    /**
     * Listener for card setup; onFailure receives only a note, and onSetupSucceeded takes no data.
     */
    public static abstract class SetupResultListener implements PaymentListener {
        LoadingDialog dialog;

        public SetupResultListener(Context context) {
            dialog = new LoadingDialog(context);
            dialog.setTimeout(
                    300000L
            );
        }

        @Override
        public void dismiss() {
            dialog.dismiss();
        }

        abstract public void onFailure(String note);

        abstract public void onSetupSucceeded();

        @Override
        public void show() {
            dialog.show();
        }
    }

    /**
     * 支付请求异常，被{@link ErrorConsumer}捕获
     */
    public static class PaymentThrowable extends Throwable {
        /**
         * Never null: it holds the original cause, or this object when there is none;
         * ErrorConsumer passes it to the listener and logs it only when it is not a
         * PaymentThrowable.
         */
        Throwable mThrowable;
        /**
         * note, result, id and intentId are filled in by the failing step just before
         * Observable.error.
         */
        String note;
        public String result;
        public String id, intentId;

        public PaymentThrowable() {
            this(null);
        }

        public PaymentThrowable(Throwable throwable) {
            if (throwable == null) {
                mThrowable = this;
            } else {
                mThrowable = throwable;
            }
        }
    }

    /**
     * 支付请求异常，被{@link ErrorConsumer}捕获，错误码
     */
    public static class PaymentCodeThrowable extends PaymentThrowable {
        /**
         * Server error code from a failed first pay call, which the listener can read through
         * getErrorCode.
         */
        @NonNull
        private final String errorCode;

        public PaymentCodeThrowable(@NonNull final String errorCode) {
            this.errorCode = errorCode;
        }

        @NonNull
        public String getErrorCode() {
            return errorCode;
        }
    }

    /**
     * One bean per run: every step returns the same object, and it also serves as the monitor for
     * wait and notify between io workers and callbacks.
     */
    public static class PaymentBean {
        SetupIntentResult setupIntentResult;
        PaymentIntentResult paymentIntentResult;
        String result = "";
        ResultFragment resultFragment;
        String id;
        boolean success;
        Stripe stripe;
        boolean requirePass;
        PaymentThrowable throwable;
        /**
         * Set when the callback the current step waits for has run.
         */
        volatile boolean finished;

        /**
         * Created lazily, so a step can fill in fields even when no callback stored a throwable; a
         * stored one, such as a PaymentCodeThrowable, is reused.
         */
        public PaymentThrowable getThrowable() {
            if (throwable == null) {
                throwable = new PaymentThrowable();
            }
            return throwable;
        }

        @Override
        public String toString() {
            return "PaymentBean{" +
                    "mSetupIntentResult=" + setupIntentResult +
                    ", mPaymentIntentResult=" + paymentIntentResult +
                    ", mResultFragment=" + resultFragment +
                    ", mId='" + id + '\'' +
                    ", mResult='" + result + '\'' +
                    ", success=" + success +
                    ", mStripe=" + stripe +
                    ", mRequirePass=" + requirePass +
                    ", mThrowable=" + throwable +
                    '}';
        }
    }

    /**
     * 支付参数建造者，生成支付模型
     */
    public static class PaymentPayModelBuilder {
        private Context context;
        private String paymentMethodId;
        private boolean saveCard;
        private String orderNo;
        private String password;
        /**
         * Default read timeout applied to each ApiRequest through createRequest.
         */
        private int timeout = 70000;
        private Card card;
        private String intentId;
        private BillingDetails billingDetails;
        private PaymentMethod.BillingDetails paymentBillingDetails;
        private RegisterInfoEntity registerInfo;
        private PaymentPayModel payModel;

        public PaymentPayModelBuilder(Context context) {
            this.context = context;
        }

        public PaymentPayModel build() {
            // Releases the model this builder built last, cancelling its calls and disposing its
            // chain, before building a new one.
            releasePrevious();

            payModel = new PaymentPayModel(this);
            return payModel;
        }

        public void releasePrevious() {
            if (payModel != null) {
                payModel.release();
            }
        }

        /**
         * 以同一Context新建建造者
         */
        public PaymentPayModelBuilder copy() {
            // Only the context carries over; every other setting starts at its default, with
            // timeout at 70000.
            return new PaymentPayModelBuilder(context);
        }

        public PaymentPayModelBuilder setBillingDetails(BillingDetails billingDetails) {
            this.billingDetails = billingDetails;
            return this;
        }

        /**
         * A card makes preparePayment create a new payment method; without one, setPaymentMethodId
         * has to supply the id.
         */
        public PaymentPayModelBuilder setCard(Card card) {
            this.card = card;
            return this;
        }

        /**
         * A non-empty id makes buildPayRequest send reuse "1" and skip cardPrefix.
         */
        public PaymentPayModelBuilder setPaymentMethodId(String paymentMethodId) {
            this.paymentMethodId = paymentMethodId;
            return this;
        }

        /**
         * When set, it is sent as paymentIntentId with the first pay call.
         */
        public PaymentPayModelBuilder setIntentId(String intentId) {
            this.intentId = intentId;
            return this;
        }

        public PaymentPayModelBuilder setOrderNo(String orderNo) {
            this.orderNo = orderNo;
            return this;
        }

        public PaymentPayModelBuilder setPassword(String password) {
            this.password = password;
            return this;
        }

        /**
         * Supplies the userId parameter for every request that addUserId builds.
         */
        public PaymentPayModelBuilder setRegisterInfo(RegisterInfoEntity registerInfo) {
            this.registerInfo = registerInfo;
            return this;
        }

        public PaymentPayModelBuilder setSaveCard(boolean saveCard) {
            this.saveCard = saveCard;
            return this;
        }

        /**
         * Billing details attached to the payment method created from a card; the billingDetails
         * above are sent to the server as JSON instead.
         */
        public PaymentPayModelBuilder setPaymentBillingDetails(PaymentMethod.BillingDetails paymentBillingDetails) {
            this.paymentBillingDetails = paymentBillingDetails;
            return this;
        }
    }
}
