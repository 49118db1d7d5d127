/*
 * Grid view for the home app items that holds the shared interaction state: the greyed icon, the
 * long-pressed position and the delete popup. initPopup must be called once with the hosting
 * activity before use. It inflates the delete popup and installs the click, long-click and touch
 * listeners, each of which holds this grid and reads or writes its package-private fields.
 * Rotation switches between seven and four columns and asks the manager to lay the grid out again.
 */
package com.belrerio.android.browser.ui.home.homeapp;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.manager.AppCenterManager;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.util.PopupHelper;

public class AppCenterGrid extends GridView {

    public AppCenterGrid(Context context) {
        super(context);
    }

    public AppCenterGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Position of the last accepted long press, and -1 until then; DeleteClickListener deletes
     * this position.
     */
    int selectedPosition = -1;

    /**
     * Icon currently greyed by HighlightTouchListener; ClearHighlightTouchListener clears its
     * filter and resets this to null.
     */
    ImageView highlightedImage = null;

    public final void setHighlightedImage(ImageView _image) {
        this.highlightedImage = _image;
    }

    /**
     * ItemLongClickListener creates both anew on each accepted long press; DeleteClickListener
     * dismisses popupWindow.
     */
    PopupHelper popupHelper = null;
    PopupWindow popupWindow = null;

    private LinearLayout deleteLayout;
    private TextView deleteText;
    /**
     * Inflated once in initPopup and attached to every new popup, so the delete row and its click
     * listener are set up only once.
     */
    LinearLayout popupView = null;

    BrowserBaseActivity activity;

    public final void initPopup(BrowserBaseActivity context) {
        this.activity = context;

        popupView = (LinearLayout) LayoutInflater.from(activity).inflate(
                R.layout.appcenter_delete, null, false);
        deleteLayout = (LinearLayout) popupView
                .findViewById(R.id.appcenter_item_delete);
        deleteText = (TextView) popupView
                .findViewById(R.id.appcenter_item_delete_txt);
        deleteLayout.setOnClickListener(clickListener);

        deleteLayout
                .setOnTouchListener(BrowserBaseActivity.noImagePressTouchListener);

        setOnItemClickListener(itemClickListener);
        setOnItemLongClickListener(itemLongClickListener);
        setOnTouchListener(touchListener);
    }

    /********************** Listener *********************/

    private OnItemClickListener itemClickListener = new ItemClickListener(this);
    /**
     * The listener objects are field initializers and exist as soon as the grid is constructed,
     * but only initPopup installs them.
     */
    public OnTouchListener touchListener = new ClearHighlightTouchListener(this);
    private OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(
            this);

    public OnClickListener clickListener = new DeleteClickListener(this);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Uses the display's current pixel size rather than newConfig, and reads activity, which
        // is null until initPopup has run. A square display (width equal to height) takes the
        // four-column branch.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        if (width > height) {
            setNumColumns(7);
            AppCenterManager.getInstance().setWideLayout(true);
            AppCenterManager.getInstance().layoutGrid();
        } else {
            setNumColumns(4);
            AppCenterManager.getInstance().setWideLayout(false);
            AppCenterManager.getInstance().layoutGrid();
        }
    }
}
