// Stand-in for the AppBrain SDK's app-event types.
package com.appbrain.i.c;

public enum AppEventType {
    FINAL_CHECK, INTERNAL_LOG, INVALID_URL
}
