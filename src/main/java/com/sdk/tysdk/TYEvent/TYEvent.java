package com.sdk.tysdk.TYEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The SDK's event bus: greenrobot's EventBus under the SDK's own name.
 */
public class TYEvent {
    public static EventBus getDefault() {
        return EventBus.getDefault();
    }
}
