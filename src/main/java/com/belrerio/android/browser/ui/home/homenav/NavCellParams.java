/*
 * Layout parameters that carry a cell span, with offset fixed at 0.
 */
package com.belrerio.android.browser.ui.home.homenav;

import android.view.ViewGroup;

/**
 * Layout parameters for a navigation cell.
 */
public final class NavCellParams extends ViewGroup.LayoutParams {
    public final int span;

    public final int offset;

    public NavCellParams(int span) {
        // Width and height both start at 0.
        super(0, 0);
        this.span = span;
        this.offset = 0;
    }

}
