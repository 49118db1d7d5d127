package com.belrerio.android.browser.ui.browser.popup;

public final class TitleBarController {
}
