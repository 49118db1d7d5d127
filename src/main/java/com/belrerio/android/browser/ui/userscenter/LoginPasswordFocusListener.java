/*
 * When the login password field loses focus while empty or holding only spaces, it gets an
 * empty-password error. Other content is left alone, and gaining focus does nothing.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.view.View;

import com.belrerio.android.browser.R;

final class LoginPasswordFocusListener implements View.OnFocusChangeListener {
    final UserLoginActivity activity;

    LoginPasswordFocusListener(final UserLoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public final void onFocusChange(View v, final boolean hasFocus) {
        if (!hasFocus) {
            final String pwd = activity.passwordInput.getEditableText().toString().trim();
            if ("".equals(pwd)) {
                activity.passwordInput.setError(activity.getString(R.string.login_password_null));
            }
        }
    }
}
