/*
 * Enables the reset screen's sure button only while the trimmed phone field is non-empty and
 * matches pattern 1, and disables it otherwise. This is re-checked on every change to the field.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.text.Editable;
import android.text.TextWatcher;

import com.belrerio.android.browser.manager.UserDataManager;

final class PhoneInputWatcher implements TextWatcher {
    final ResetPwdByTelActivity activity;

    PhoneInputWatcher(ResetPwdByTelActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        String phone = activity.telInput.getEditableText().toString().trim();
        // The blank check short-circuits, so matchesPattern is never called with an empty string.
        if ((!"".equals(phone))
                && UserDataManager.getInstance().matchesPattern(phone, 1)) {
            ResetPwdByTelActivity.updateButtonStyle(activity, activity.sureButton, true);
        } else {
            ResetPwdByTelActivity.updateButtonStyle(activity, activity.sureButton, false);
        }

    }
}
