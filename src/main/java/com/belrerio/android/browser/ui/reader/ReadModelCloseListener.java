/*
 * Click listener that closes the reader settings screen by finishing the activity it was built
 * with.
 */
package com.belrerio.android.browser.ui.reader;

import android.view.View;

final class ReadModelCloseListener implements View.OnClickListener {

    ReadModelCloseListener(ReadModelSettingActivity c) {
        activity = c;
    }

    public final void onClick(View view) {
        activity.finish();
    }

    final ReadModelSettingActivity activity;

}
