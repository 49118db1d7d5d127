/*
 * Builds the content view of a centered popup with four rows: close window, choose text, add
 * bookmark and share page. The constructor inflates the layout and looks up each row and its
 * label. It attaches one shared touch listener and the caller's single click listener to every
 * row, then stores the root in the inherited v for the base class to show. updateTexts reloads all
 * four labels from resources, and showPopup centers the popup through the helper.
 */
package com.belrerio.android.browser.ui.popup;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.util.PopupHelper;

public final class LongUnknownPopup extends MultiWindowView {

    private LinearLayout rootLayout = null;

    private TextView closeWindowText = null;
    private TextView choiceText = null;
    private TextView addBookmarkText = null;
    private TextView sharePagesText = null;

    private LinearLayout closeWindowLayout = null;
    private LinearLayout choiceLayout = null;
    private LinearLayout bookmarkLayout = null;
    private LinearLayout sharePagesLayout = null;

    /**
     * The lookups assume the layout contains every id used below. findViewById returns null for a
     * missing id, and the listener calls that follow would then throw.
     */
    public LongUnknownPopup(Context context, View.OnClickListener listener) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootLayout = (LinearLayout) layoutInflater.inflate(R.layout.popup_long_unknow, null, false);
        closeWindowLayout = (LinearLayout) rootLayout.findViewById(R.id.browser_ll_close_window);
        choiceLayout = (LinearLayout) rootLayout.findViewById(R.id.browser_ll_choicetext);
        bookmarkLayout = (LinearLayout) rootLayout.findViewById(R.id.browser_ll_add_bookmark);
        sharePagesLayout = (LinearLayout) rootLayout.findViewById(R.id.share_web_pages_layout);

        closeWindowText = (TextView) rootLayout.findViewById(R.id.browser_close_window_text);
        choiceText = (TextView) rootLayout.findViewById(R.id.choicetext_text);
        addBookmarkText = (TextView) rootLayout.findViewById(R.id.add_bookmark_text);
        sharePagesText = (TextView) rootLayout.findViewById(R.id.share_web_pages_text);

        closeWindowLayout.setOnTouchListener(BrowserBaseActivity.noImagePressTouchListener);
        choiceLayout.setOnTouchListener(BrowserBaseActivity.noImagePressTouchListener);
        bookmarkLayout.setOnTouchListener(BrowserBaseActivity.noImagePressTouchListener);
        sharePagesLayout.setOnTouchListener(BrowserBaseActivity.noImagePressTouchListener);

        // All four rows share one listener, so it receives the clicked row as its view argument
        // and must tell the rows apart itself.
        closeWindowLayout.setOnClickListener(listener);
        choiceLayout.setOnClickListener(listener);
        bookmarkLayout.setOnClickListener(listener);
        sharePagesLayout.setOnClickListener(listener);

        v = rootLayout;
    }

    /**
     * Call after construction whenever labels must follow the context's current resources; every
     * field it uses is set by the constructor.
     */
    public final void updateTexts(Context context) {
        Resources resources = context.getResources();
        closeWindowText.setText(resources.getString(R.string.close_window));
        choiceText.setText(resources.getString(R.string.menu_browser_choicetext));
        addBookmarkText.setText(resources.getString(R.string.add_bookmark));
        sharePagesText.setText(resources.getString(R.string.share_web_pages));
    }

    @Override
    public final void showPopup(PopupHelper helper) {
        helper.showCenter();
    }
}
