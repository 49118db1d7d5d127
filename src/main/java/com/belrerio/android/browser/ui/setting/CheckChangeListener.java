package com.belrerio.android.browser.ui.setting;

import android.widget.CompoundButton;

/**
 * Forces manager.defaultBrowserCheckBox back to unchecked whenever it becomes checked. Nothing is saved
 * here.
 */
final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SettingAdapter adapter;

    CheckChangeListener(final SettingAdapter st) {
        adapter = st;
    }

    @Override
    public final void onCheckedChanged(CompoundButton v, boolean checked) {
        if (adapter.manager.defaultBrowserCheckBox.isChecked()) {
            // setChecked(false) fires this listener again. The box is then unchecked, so it stops
            // after one more call.
            adapter.manager.defaultBrowserCheckBox.setChecked(false);
        }
    }
}
