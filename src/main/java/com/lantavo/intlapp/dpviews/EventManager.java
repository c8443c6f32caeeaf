package com.lantavo.intlapp.dpviews;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Sets up the app-wide event bus once: events nobody subscribes to are dropped quietly, and a
 * subscriber that throws is logged, not rethrown.
 */
public final class EventManager {

    private static final EventManager INSTANCE = new EventManager();

    private boolean initialized;

    private EventManager() {
    }

    public static EventManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        try {
            EventBus.builder()
                    .logNoSubscriberMessages(false)
                    .sendNoSubscriberEvent(false)
                    .installDefaultEventBus();
        } catch (EventBusException e) {
            // The default bus was already used before init: it keeps its settings.
        }
    }
}
