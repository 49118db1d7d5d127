/*
 * Enables the reset screen's modify-sure button only when the new password, confirm password and
 * verify code all pass their checks. This is re-evaluated on every keystroke in a watched field,
 * and every failing branch disables the button.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.text.Editable;
import android.text.TextWatcher;

import com.belrerio.android.browser.manager.UserDataManager;

final class ResetPasswordWatcher implements TextWatcher {
    final ResetPwdByTelActivity activity;

    ResetPasswordWatcher(ResetPwdByTelActivity resetPwdByTelActivity) {
        activity = resetPwdByTelActivity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        String pwd = activity.newPwdInput.getEditableText().toString().trim();
        String cfmPwd = activity.confirmPwdInput.getEditableText().toString().trim();
        String verify = activity.verifyInput.getEditableText().toString().trim();

        // All three trimmed fields must be non-empty before any pattern is tested.
        if ((!"".equals(pwd)) && (!"".equals(cfmPwd))
                && (!"".equals(verify))) {
            // The password needs six or more characters, must equal the confirmation, and both
            // must match pattern 3. The code must then be exactly four characters and match
            // pattern 4. Example: "abc123", "abc123" and code "12345" stay disabled because the
            // code has five characters, even if the passwords pass.
            if ((pwd.length() >= 6) && (pwd.equals(cfmPwd))
                    && (UserDataManager.getInstance().matchesPattern(pwd, 3))
                    && (UserDataManager.getInstance().matchesPattern(cfmPwd, 3))) {
                if ((verify.length() == 4)
                        && (UserDataManager.getInstance().matchesPattern(verify, 4))) {
                    ResetPwdByTelActivity.updateButtonStyle(activity, activity.modifySureButton, true);
                } else {
                    ResetPwdByTelActivity.updateButtonStyle(activity, activity.modifySureButton, false);
                }
            } else {
                ResetPwdByTelActivity.updateButtonStyle(activity, activity.modifySureButton, false);
            }
        } else {
            ResetPwdByTelActivity.updateButtonStyle(activity, activity.modifySureButton, false);
        }

    }
}
