/*
 * Saves the login screen's auto-login checkbox into the shared ConfigPrefs each time it toggles,
 * so the stored value follows the box.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.widget.CompoundButton;

import com.belrerio.android.browser.manager.ConfigPrefs;

final class AutoLoginCheckListener implements CompoundButton.OnCheckedChangeListener {
    final UserLoginActivity activity;

    AutoLoginCheckListener(final UserLoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton btn, final boolean checked) {
        // The key is spelled "antoLogin", and any code reading this setting must use the same
        // spelling.
        ConfigPrefs.getInstance().setBoolean("antoLogin", checked);
    }

}
