/*
 * An event carrying a type string and keyed values built by chaining put, with static helpers over
 * EventBus's default bus. Subscribers read values by key and cast them.
 */
package com.telrolia.ecloudbase.event;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * An app-wide event: a type and its values, sent through EventBus to the registered subscribers.
 */
public class AppEvent {
    private final String type;
    private final Map<String, Object> values = new HashMap<>();

    public AppEvent(String type) {
        this.type = type;
    }

    public AppEvent put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public String getType() {
        return type;
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public Object getValueOrDefault(String key, Object defaultValue) {
        // Tells a key stored with null from a missing key: the first gives null, the second gives
        // the default.
        return values.containsKey(key) ? values.get(key) : defaultValue;
    }

    public static void post(AppEvent event) {
        EventBus.getDefault().post(event);
    }

    public static void register(Object subscriber) {
        // EventBus throws when a subscriber registers twice, so a repeated call here does nothing.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
