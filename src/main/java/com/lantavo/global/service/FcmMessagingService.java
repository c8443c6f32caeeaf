package com.lantavo.global.service;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import airport.nearby.PushNotificationHandler;
import push.PushStub;

import com.lantavo.intlapp.utils.LogUtils;

/**
 * Passes FCM callbacks on to PushNotificationHandler; the deleted, sent and send-error callbacks
 * only log.
 */
public class FcmMessagingService extends FirebaseMessagingService {

    @Override
    public void handleIntent(Intent intent) {
        // The SDK's default handling runs first, then every incoming intent also goes to
        // openFromIntent.
        super.handleIntent(intent);
        PushNotificationHandler.openFromIntent( intent );
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        LogUtils.error("onDeletedMessages" );
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        PushNotificationHandler.handleRemoteMessage( remoteMessage );
    }

    @Override
    public void onMessageSent(@NonNull String s) {
        super.onMessageSent(s);
        LogUtils.error("onMessageSent: " + s );
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        LogUtils.error("Firebase Token: " + token );
        PushStub.getInstance().uploadToken(token);
    }

    @Override
    public void onSendError(@NonNull String s, @NonNull Exception e) {
        super.onSendError(s, e);
        LogUtils.error("onSendError, content" + s + ", cause: " + e.getMessage()  );
    }
}
