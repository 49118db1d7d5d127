/*
 * When the confirm-password field on the reset screen loses focus, it is checked. A blank value
 * gets an empty-password error on that field itself. Trimmed text that differs from the new
 * password puts the mismatch error on the new-password field instead.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.view.View;

import com.belrerio.android.browser.R;

final class ConfirmPasswordFocusListener implements View.OnFocusChangeListener {
    final ResetPwdByTelActivity activity;

    ConfirmPasswordFocusListener(ResetPwdByTelActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Nothing is checked when focus arrives, only when it leaves.
        if (!hasFocus) {
            String cfmPwd = activity.confirmPwdInput.getEditableText().toString().trim();
            if ("".equals(cfmPwd)) {
                activity.confirmPwdInput.setError(activity.getString(R.string.login_password_null));
            } else if (!cfmPwd.equals(activity.newPwdInput.getEditableText().toString().trim())) {
                activity.newPwdInput.setError(activity
                        .getString(R.string.user_center_modify_confirm_not_match));
            }
        }
    }
}
