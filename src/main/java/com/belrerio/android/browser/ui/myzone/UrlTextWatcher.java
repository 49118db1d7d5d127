/*
 * Keeps the OK button of the quick link form enabled only while both the name and the url field
 * hold non-blank text. The check runs again on every text change.
 */
package com.belrerio.android.browser.ui.myzone;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 
 * 名称或url 内容改变时触发验证事件
 *
 */
final class UrlTextWatcher implements TextWatcher {
    final MyZoneTabActivity activity;

    UrlTextWatcher(MyZoneTabActivity myzonetabactivity) {
        super();
        activity = myzonetabactivity;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence charsequence, int i,
                                        int j, int k) {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j,
                                    int k) {
        // Both fields are read from the activity rather than from the changed text, so one watcher
        // can serve both inputs. Text that is only whitespace counts as empty.
        if (activity.nameEdit.getEditableText().toString().trim().equals("") || activity.urlEdit.getEditableText().toString().trim().equals("")) {
            activity.okLayout.setEnabled(false);
            activity.okText.setTextColor(-7829368);
        } else {
            activity.okLayout.setEnabled(true);
            activity.okText.setTextColor(-1);
        }
    }
}
