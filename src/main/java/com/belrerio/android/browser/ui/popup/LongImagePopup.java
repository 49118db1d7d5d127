/*
 * Builds the content view of a centered popup with three tappable rows for an image: save, browse
 * and share. The constructor inflates the layout, finds each row and its label, gives every row
 * the same touch listener and the caller's click listener, then stores the root in the inherited v
 * so the base class can place it in a popup or dialog. The browse row is disabled when a browser
 * activity is showing its home screen, and updateTexts reloads all three labels from the given
 * context's resources.
 */
package com.belrerio.android.browser.ui.popup;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.util.PopupHelper;

public final class LongImagePopup extends MultiWindowView {

    /**
     * Root of the inflated layout; it becomes v at the end of the constructor.
     */
    private LinearLayout rootLayout = null;

    private TextView saveImageText = null;
    private TextView browserImageText = null;
    private TextView shareWeiboText = null;

    private LinearLayout saveImageLayout = null;
    private LinearLayout browserImageLayout = null;
    private LinearLayout shareWeiboLayout = null;

    public LongImagePopup(Context context, View.OnClickListener listener) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootLayout = (LinearLayout) layoutInflater.inflate(R.layout.popup_long_image, null, false);
        saveImageLayout = (LinearLayout) rootLayout.findViewById(R.id.browser_ll_saveImage);
        saveImageText = (TextView) rootLayout.findViewById(R.id.save_image_text);
        browserImageLayout = (LinearLayout) rootLayout.findViewById(R.id.browser_ll_browserImage);
        browserImageText = (TextView) rootLayout.findViewById(R.id.browser_image_text);
        // Checked once, at construction: if the home screen appears or disappears later, the
        // browse row keeps the state set here. A disabled row does not fire the click listener,
        // and the gray text shows that state.
        if ((AppState.currentActivity instanceof BrowserActivity)
                && (((BrowserActivity)AppState.currentActivity).isHomeShowing())) {
            browserImageLayout.setEnabled(false);
            browserImageText.setTextColor(context.getResources().getColor(R.color.gray));
        }
        shareWeiboLayout = (LinearLayout) rootLayout.findViewById(R.id.share_weibo_layout);
        shareWeiboText = (TextView) rootLayout.findViewById(R.id.share_weibo_text);

        saveImageLayout.setOnTouchListener(BrowserBaseActivity.noImagePressTouchListener);
        browserImageLayout.setOnTouchListener(BrowserBaseActivity.noImagePressTouchListener);
        shareWeiboLayout.setOnTouchListener(BrowserBaseActivity.noImagePressTouchListener);

        saveImageLayout.setOnClickListener(listener);
        browserImageLayout.setOnClickListener(listener);
        shareWeiboLayout.setOnClickListener(listener);
        v = rootLayout;
    }

    /**
     * Re-reads the three labels, so the texts match the resources of the context passed here.
     */
    public final void updateTexts(Context context) {
        Resources resources = context.getResources();
        saveImageText.setText(resources.getString(R.string.browser_image_save));
        browserImageText.setText(resources.getString(R.string.browser_image_browser));
        shareWeiboText.setText(resources.getString(R.string.share_to_weibo));
    }

    @Override
    public final void showPopup(PopupHelper helper) {
        helper.showCenter();
    }
}
