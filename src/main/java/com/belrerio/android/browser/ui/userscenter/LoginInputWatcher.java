/*
 * Decides on every keystroke whether the login button is enabled. It reads both trimmed fields
 * again rather than using the changed text passed in, so an edit to either field re-checks both.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.text.Editable;
import android.text.TextWatcher;

import com.belrerio.android.browser.manager.UserDataManager;

final class LoginInputWatcher implements TextWatcher {
    final UserLoginActivity activity;

    LoginInputWatcher(final UserLoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public final void afterTextChanged(final Editable s) {
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count,
            final int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before,
            final int count) {
        final String name = activity.nameInput.getEditableText().toString().trim();
        final String pwd = activity.passwordInput.getEditableText().toString().trim();

        // The button is enabled only when the name is non-blank and the password has at least six
        // characters and matches pattern 3. For example, name "user" with password "abc12" stays
        // disabled, because the password has only five characters.
        if (("".equals(name)) || ("".equals(pwd))) {
            UserLoginActivity.updateLoginButtonState(activity, false);
        } else if ((pwd.length() < 6)
                || (!UserDataManager.getInstance().matchesPattern(pwd, 3))) {
            UserLoginActivity.updateLoginButtonState(activity, false);
        } else {
            UserLoginActivity.updateLoginButtonState(activity, true);
        }

    }

}
