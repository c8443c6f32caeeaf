// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessagingService (not on Maven Central).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives what FCM delivers as intents started on the service: a message (action
 * com.google.android.c2dm.intent.RECEIVE, the message's keys as string extras) or a new
 * registration token (action com.google.firebase.messaging.NEW_TOKEN, extra "token"). A message
 * is always handed to onMessageReceived, as FCM does while the app is in the foreground.
 */
public class FirebaseMessagingService extends Service {

    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            handleIntent(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void handleIntent(Intent intent) {
        if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
            return;
        }
        if (!ACTION_RECEIVE.equals(intent.getAction())) {
            return;
        }
        String messageId = intent.getStringExtra("google.message_id");
        String type = intent.getStringExtra("message_type");
        if ("deleted_messages".equals(type)) {
            onDeletedMessages();
        } else if ("send_event".equals(type)) {
            onMessageSent(messageId);
        } else if ("send_error".equals(type)) {
            onSendError(messageId, new Exception(intent.getStringExtra("error")));
        } else {
            Map<String, String> raw = new HashMap<>();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value instanceof String) {
                        raw.put(key, (String) value);
                    }
                }
            }
            onMessageReceived(new RemoteMessage(raw));
        }
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, Exception exception) {
    }

    public void onNewToken(String token) {
    }
}
