// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.RemoteMessage (not on Maven Central).
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * A message as FCM delivers it: one flat map of keys. Keys starting with "google." or "gcm." and
 * "from", "message_type", "collapse_key" belong to FCM; all others are the app's data. A
 * notification payload is present when "gcm.n.e" is "1", its fields under "gcm.n.".
 */
public class RemoteMessage {

    private static final int PRIORITY_UNKNOWN = 0;
    private static final int PRIORITY_HIGH = 1;
    private static final int PRIORITY_NORMAL = 2;

    private final Map<String, String> raw;
    private Map<String, String> data;

    public RemoteMessage(Map<String, String> raw) {
        this.raw = new HashMap<>(raw);
    }

    public Map<String, String> getData() {
        if (data == null) {
            data = new HashMap<>();
            for (Map.Entry<String, String> entry : raw.entrySet()) {
                String key = entry.getKey();
                if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                        && !key.equals("message_type") && !key.equals("collapse_key")) {
                    data.put(key, entry.getValue());
                }
            }
        }
        return data;
    }

    public Notification getNotification() {
        return "1".equals(raw.get("gcm.n.e")) ? new Notification(raw.get("gcm.n.title"), raw.get("gcm.n.body")) : null;
    }

    public String getMessageId() {
        String id = raw.get("google.message_id");
        return id != null ? id : raw.get("message_id");
    }

    public String getMessageType() {
        return raw.get("message_type");
    }

    public String getCollapseKey() {
        return raw.get("collapse_key");
    }

    public String getFrom() {
        return raw.get("from");
    }

    public String getTo() {
        return raw.get("google.to");
    }

    /**
     * Time to live in seconds, 0 when not given.
     */
    public int getTtl() {
        String ttl = raw.get("google.ttl");
        try {
            return ttl != null ? Integer.parseInt(ttl) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The priority the sender asked for.
     */
    public int getOriginalPriority() {
        String priority = raw.get("google.original_priority");
        return toPriority(priority != null ? priority : raw.get("google.priority"));
    }

    /**
     * The priority the message was delivered with, which FCM may have lowered.
     */
    public int getPriority() {
        String priority = raw.get("google.delivered_priority");
        if (priority == null) {
            if ("1".equals(raw.get("google.priority_reduced"))) {
                return PRIORITY_NORMAL;
            }
            priority = raw.get("google.priority");
        }
        return toPriority(priority);
    }

    private static int toPriority(String priority) {
        if ("high".equals(priority)) {
            return PRIORITY_HIGH;
        }
        if ("normal".equals(priority)) {
            return PRIORITY_NORMAL;
        }
        return PRIORITY_UNKNOWN;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
