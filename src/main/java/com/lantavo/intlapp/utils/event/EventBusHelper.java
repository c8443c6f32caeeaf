package com.lantavo.intlapp.utils.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Register/unregister/post on the default EventBus; receivers get a {@link MessageEvent}.
 */
public class EventBusHelper {

    /**
     * EventBus throws on a second register of the same subscriber, so that case is skipped.
     */
    public static void register(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (subscriber != null && !bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (subscriber != null && bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public static void post(String message) {
        post(message, null);
    }

    public static void post(String message, Object data) {
        EventBus.getDefault().post(new MessageEvent(message, data));
    }
}
