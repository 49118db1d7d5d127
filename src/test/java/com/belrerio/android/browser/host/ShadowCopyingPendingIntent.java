/*
 * Copies each intent before handing it to Robolectric's pending-intent store. A caller that edits
 * or reuses its Intent afterwards then does not change what an earlier pending intent holds.
 */
package com.belrerio.android.browser.host;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPendingIntent;

/**
 * The host's pending intents: the system keeps a copy of the intent, so the caller may change and reuse its Intent
 * object; Robolectric keeps the caller's object itself. These take the copy first.
 */
@Implements(PendingIntent.class)
public class ShadowCopyingPendingIntent extends ShadowPendingIntent {
    @Implementation
    protected static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
        // For example, a caller sets extra a=1, gets a broadcast, then sets a=2 on the same
        // Intent: the stored copy still holds a=1.
        return ShadowPendingIntent.getBroadcast(context, requestCode, new Intent(intent), flags);
    }

    @Implementation
    protected static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags) {
        // A null intent is passed on as null rather than copied.
        return ShadowPendingIntent.getActivity(context, requestCode, intent == null ? null : new Intent(intent), flags);
    }
}
