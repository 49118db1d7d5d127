/*
 * Checks the new password on the reset screen when its field loses focus and shows at most one
 * error. The checks run in order: empty, then fewer than six characters, then failing pattern 3.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.manager.UserDataManager;

final class PasswordFocusListener implements View.OnFocusChangeListener {
    final ResetPwdByTelActivity activity;

    PasswordFocusListener(ResetPwdByTelActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            String pwd = activity.newPwdInput.getEditableText().toString().trim();
            if ("".equals(pwd)) {
                activity.newPwdInput.setError(activity.getString(R.string.login_password_null));
            } else if (pwd.length() < 6) {
                activity.newPwdInput
                        .setError(activity
                                .getString(R.string.user_center_modify_pd_length_not_enough));
            } else if ((!UserDataManager.getInstance().matchesPattern(pwd, 3))) {
                activity.newPwdInput.setError(activity
                        .getString(R.string.user_center_modify_tips));
            }
        }
    }
}
