/*
 * Click listener bound to both fast-page buttons; clicks do nothing, because paging happens in the
 * touch listener.
 */
package com.belrerio.android.browser.manager.websettings;

import android.view.View;

final class FastPageClickListener implements View.OnClickListener {

    final FastPageBar owner;

    FastPageClickListener(FastPageBar bar) {
        owner = bar;
    }

    @Override
    public final void onClick(View view) {
    }

}
