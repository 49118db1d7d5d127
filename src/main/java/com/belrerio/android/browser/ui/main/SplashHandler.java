/*
 * Runs delayed splash work for its SplashView by message code. Code 1 starts home setup on the
 * owning activity when one is set, code 2 clears old launch images from file storage, and other
 * codes are ignored.
 */
package com.belrerio.android.browser.ui.main;

import android.os.Handler;
import android.os.Message;

import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.ui.browser.BrowserActivity;

final class SplashHandler extends Handler
{
    final SplashView owner;
    
    SplashHandler(SplashView view)
    {
        super();
        owner = view;
    }
    
    public final void handleMessage(Message paramMessage)
    {
        switch (paramMessage.what)
        {
            case 1:
                // The activity is cast to BrowserActivity, so a splash owned by any other activity
                // type would throw here.
                if (owner.activity != null)
                {
                    ((BrowserActivity) owner.activity).initHome();
                }
                break;
            case 2:
                FileStorage.clearOldLaunchImages();
                break;
            default:
                break;
        }
    }
}
