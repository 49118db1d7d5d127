// Stand-in for the callback interface of the outside Alipay payment plugin's AIDL service (not
// served by any registry). The plugin uses it to open its own screens from the calling app.
package com.alipay.android.app;

import android.os.Bundle;

public interface IRemoteServiceCallback {
    void startActivity(String packageName, String className, int callingPid, Bundle bundle);
}
