package com.lantavo.global.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.annotation.Nullable;

import receiver.ScreenReceiver;

import io.reactivex.functions.Consumer;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.lantavo.global.GlobalApp;
import com.lantavo.global.net.entity.AirportEntity;
import com.lantavo.global.net.entity.LocationEntity;
import com.lantavo.global.net.entity.PushConfigEntity;
import com.lantavo.intlapp.modules.daemon.AbsWorkService;
import com.lantavo.intlapp.utils.BaiduLocationUtil;

import airport.nearby.PushConfigHolder;
import push.PushStub;

import app.http.Cancelable;
import app.http.HttpUtils;

import app.util.LocationLogListener;
import com.lantavo.intlapp.utils.LogUtils;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * All state is static, so the static start and stop methods can be called without a service
 * reference and act on the one shared location client and subscription.
 */
public class LocationService extends AbsWorkService {

    private static BaiduLocationUtil locationUtil;
    private static Disposable locateDisposable;
    private static Cancelable requestTag;
    private static boolean stopped;
    private ScreenReceiver screenReceiver;
    private static long locateFrequency;
    private static AirportEntity airport;
    private static LocationEntity locationEntity;

    /**
     * 位置监听器
     */
    private static LocationLogListener locationListener = new LocationLogListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            super.onReceiveLocation( location );
            handleLocation( GlobalApp.getInstance(), location );
            LocationService.onLocationReceived( this, location );
        }
    };

    private static void onLocationReceived(LocationLogListener locationLogListener, BDLocation location) {

    }

    /**
     * Stops the client but keeps the client, the subscription and the work, so startLocateOnly can
     * resume it. Exceptions are logged, not thrown.
     */
    public static void stopLocateOnly() {
        try {
            LogUtils.info("stopLocateOnly..." );
            if ( locationUtil != null ) {
                locationUtil.stop();
            }
        } catch ( Exception e ) {
            LogUtils.error("stop locate error:" + e.getMessage()  );
        }
    }

    /**
     * Full teardown: cancels the pending request, marks the service stopped, disposes and drops
     * the client, then cancels the work. After this, startLocateOnly does nothing until
     * onStartWork creates a new client.
     */
    public static void stopLocating() {
        LogUtils.info("停止定位..." );
        HttpUtils.cancelRequest(requestTag, "LocationService");
        stopped = true;
        disposeIfNeeded();
        AbsWorkService.cancelWork();
    }

    public static void startLocateOnly() {
        try {
            LogUtils.info("startLocateOnly..." );
            // stopped is cleared even when no client exists. If start throws, it is set back to
            // true so isStopped reports it.
            stopped = false;
            if ( locationUtil != null ) {
                locationUtil.start();
                onLocateStarted();
            }
        } catch ( Exception e ) {
            e.printStackTrace();
            stopped = true;
        }
    }


    @Override
    public Boolean isRunning(Intent intent, int flags, int startId) {
        // True only while the subscription made in startLocating is still undisposed.
        return ( locateDisposable != null && !locateDisposable.isDisposed() );
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent, Void v) {
        return null;
    }

    @Override
    public Boolean isStopped(Intent intent, int flags, int startId) {
        return stopped;
    }


    @Override
    public void onKilled(Intent parentIntent) {
        LogUtils.log("Location Service is killed." );
        airport = null;
        locationEntity = null;
        stopLocating();
        unregisterScreenReceiver();
    }

    @Override
    public void onStartWork(Intent intent, int flags, int startId) {
        LogUtils.info("startWork" );
        registerScreenReceiver();
        // Order matters: disposeIfNeeded stops and nulls locationUtil. Creating the client first
        // would have it torn down right away, leaving null for startLocating.
        disposeIfNeeded();
        if ( locationUtil == null ) {
            locationUtil = new BaiduLocationUtil( getApplicationContext() );
        }
        startLocating();
    }

    @Override
    public void onStopWork(Intent intent, int flags, int startId) {
        LogUtils.log("stopWork" );
        stopLocating();
        unregisterScreenReceiver();
    }

    private void registerScreenReceiver() {
        // The null check registers the receiver only once across repeated starts. Unregistering
        // resets it to null, so the next start registers again.
        if ( screenReceiver == null ) {
            screenReceiver = new ScreenReceiver();
            final IntentFilter filter = new IntentFilter();
            filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            getApplicationContext().registerReceiver( screenReceiver, filter );
        }
    }

    private void unregisterScreenReceiver() {
        try {
            if ( screenReceiver != null ) {
                getApplicationContext().unregisterReceiver( screenReceiver );
                screenReceiver = null;
            }
        } catch (Exception e) {
            LogUtils.error( e.getMessage() );
        }
    }


    private void startLocating() {
        // The observable emits one message and then completes. On that emission the scan span is
        // applied and location starts with the shared static listener.
        locateDisposable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> localEmitter) {
                localEmitter.onNext( "onNext:定位Observable创建" );
                localEmitter.onComplete();
            }
        }).doOnNext(new Consumer<String>() {
            @Override
            public void accept(String message) {
                LogUtils.info( message );
            }
        }).subscribe(new Consumer<String>() {
            @Override
            public void accept(String message) {
                updateScanSpan( LocationService.this.getApplicationContext() );
                locationUtil.startLocation( locationListener );
            }
        });
    }

    private static void onLocateStarted() {
    }


    /**
     * Every fix cancels the request still tagged with requestTag. A valid fix is uploaded; an
     * invalid one stops the client without disposing it.
     */
    private static void handleLocation(Context context, BDLocation location) {
        HttpUtils.cancelRequest(requestTag, "LocationService");
        if (isValidLocation(location)) {
            uploadLocation(context, location);
        }
        else  {
            stopLocateOnly();
        }
    }

    private static void uploadLocation(Context context, BDLocation location) {
        if ( !isValidLocation( location )) {
            LogUtils.info("无法获取到定位信息" );
            return;
        }
        try {
            requestTag = PushStub.getInstance().uploadLocation(location.getLatitude(), location.getLongitude());
        } catch (Exception e) {
            LogUtils.log( e.getMessage() );
        }
    }

    public static long getLocateFrequency() {
        // Cached in a static field. Only the first nonzero result is kept, and nothing here resets
        // it. Missing config or a 0 value gives 30 seconds.
        if ( 0 == locateFrequency ) {
            PushConfigEntity.DataBean pushConfigData = PushConfigHolder.getPushConfigData();
            if ( pushConfigData == null || pushConfigData.getLocateFrequency() == 0 ) {
                locateFrequency = 30;//默认30秒获取一次定位
            } else {
                locateFrequency = pushConfigData.getLocateFrequency();
            }
        }
        return locateFrequency;
    }

    /**
     * 判断定位结果是否有效（经纬度是否存在）
     */
    public static boolean isValidLocation(BDLocation location) {
        // location must be non-null. Both latitude and longitude must differ from
        // INVALID_COORDINATE.
        return ( BaiduLocationUtil.INVALID_COORDINATE != location.getLatitude() &&
                BaiduLocationUtil.INVALID_COORDINATE != location.getLongitude() );
    }


    private static void disposeIfNeeded() {
        try {
            LogUtils.info("disposeIfNeeded" );
            // Any exception ends the teardown early and is only printed, so the client may then
            // stay non-null.
            if (locateDisposable != null && !locateDisposable.isDisposed()) {
                locateDisposable.dispose();
            }
            if (locationUtil != null) {
                locationUtil.stop();
                locationUtil.unregisterListener( locationListener );
                locationUtil = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void updateScanSpan( Context context ) {
        if ( locationUtil != null ) {
            LocationClientOption option = LocationService.locationUtil.getLocationOption();
            long locateFrequencyCreate = getLocateFrequency();
            // Seconds to milliseconds: 30 gives 30000. The int cast below holds up to about 24
            // days.
            long millis = locateFrequencyCreate * 1000L;
            LogUtils.info( "定位间隔(ms) : " + millis  );
            option.setScanSpan( (int) millis );
            locationUtil.setLocationOption( option );
        }
    }
}
