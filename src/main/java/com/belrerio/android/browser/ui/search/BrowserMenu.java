package com.belrerio.android.browser.ui.search;

import android.view.ViewGroup;
import com.belrerio.android.browser.ui.BrowserBaseActivity;

public final class BrowserMenu {
    public BrowserMenu(ViewGroup root, BrowserBaseActivity activity) {}
}
