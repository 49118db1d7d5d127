/*
 * Gives navigation rows pressed feedback by swapping their background as touches begin and end.
 * Returning false leaves the event to the view's own click and long-click handling.
 */
package com.belrerio.android.browser.ui.home.homenav;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

final class ItemTouchListener implements View.OnTouchListener {
    final HomeNavPresenter panel;

    ItemTouchListener(HomeNavPresenter navPresenter) {
        this.panel = navPresenter;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            // Down and move both apply the pressed group background.
            view.setBackgroundDrawable(BrowserUtils
                    .loadCachedDrawable(R.drawable.home_groupview_bg));
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // On release or cancel, the recently-read row gets its list background back; other
            // rows have theirs cleared with resource id 0.
            if (panel.activity.getString(R.string.recently_read_book).equals(
                    ((TextView) view.findViewById(R.id.app_listitem_text))
                            .getText())) {
                view.setBackgroundResource(R.drawable.home_expand_list_bg);
            } else {
                view.setBackgroundResource(0);
            }
            break;
        }
        return false;
    }
}
