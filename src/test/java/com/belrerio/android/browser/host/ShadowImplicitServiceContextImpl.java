/*
 * Turns Robolectric's service-intent check into a no-op, so services bound or started by an
 * implicit intent go through.
 */
package com.belrerio.android.browser.host;

import android.content.Intent;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host binds services by implicit intents, as SDK 10 did (newer SDKs only refuse that for apps that
 * target them); Robolectric refuses every implicit service intent.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowImplicitServiceContextImpl extends ShadowContextImpl {
    /**
     * With an empty body no intent is rejected, whether explicit or implicit.
     */
    @Override
    protected void validateServiceIntent(Intent service) {
    }
}
