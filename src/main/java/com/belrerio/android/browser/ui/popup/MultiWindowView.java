/*
 * Wraps one content view, v, which subclasses set in their constructors, and shows it either in a
 * Dialog or in a PopupWindow placed by a PopupHelper. Both are built lazily on first show and then
 * cached in dialog and in helper and popWindow, so later calls reuse them and ignore changed
 * arguments. The dialog methods set up the content, cancel-on-outside-touch behavior and the
 * window size or position. The popup methods create the helper from a parent view and delegate
 * placement to it.
 */
package com.belrerio.android.browser.ui.popup;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.PopupHelper;

/**
 * 
 * 具体的Popup/Dialog封装
 * 
 */
public class MultiWindowView {

    public View v = null;
    /**
     * Null until createPopup runs; every popup show method checks it so the popup is created only
     * once.
     */
    protected PopupHelper helper = null;
    protected PopupWindow popWindow = null;
    public Dialog dialog = null;
    public Window window = null;
    /**
     * Style used by showDialogWithView; only createDialog(Activity, int) sets it, otherwise it
     * keeps the int default 0.
     */
    int dialogStyle;

    private void configureDialog(View view) {
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
    }

    /**
     * Builds the dialog from v on the first call, then shows it only if hidden, so repeated calls
     * do not call show again while it is visible.
     */
    public Dialog showDialog(Activity context) {
        if (dialog == null) {
            buildDialog(v, context);
        }
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }

        return dialog;
    }

    /** The dialog showing v, built on first use (shown by the caller). */
    public Dialog createDialog(Activity context) {
        if (dialog == null) {
            buildDialog(v, context);
        }
        return dialog;
    }

    public final boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Replaces any existing dialog without setting content; the caller must set it, or
     * showDialogWithView does so when it builds the dialog from the stored style.
     */
    public final Dialog createDialog(Activity context, int style) {
        dialog = new Dialog(context, style);
        dialogStyle = style;
        return dialog;
    }

    /**
     * Content is set again each time the dialog is shown from hidden, so the view passed now
     * replaces earlier content.
     */
    public final Dialog showDialogWithView(Activity context, View view) {
        if (dialog == null) {
            createDialog(context, dialogStyle);
            configureDialog(view);
        }
        if (dialog != null) {
            if (!dialog.isShowing()) {
                configureDialog(view);
                dialog.show();
            }
        }

        return dialog;
    }

    public final Dialog buildDialog(View view, Activity context) {
        dialog = new Dialog(context, R.style.dialogMessage);
        configureDialog(view);
        return dialog;
    }

    public final PopupWindow showAtPointTall(View parent, float x, float y) {
        if (helper == null) {
            createPopup(parent);
        }
        helper.showAtPointTall(x, y);
        return popWindow;
    }

    /**
     * Has no effect until a dialog exists, so call it after showDialog, createDialog or
     * buildDialog. It makes the window fullscreen and anchors it to the bottom at the given size.
     */
    public final void setDialogSize(int widthSpec, int heightSpec) {
        if (dialog != null) {
            // Set the layout of the dialog
            window = dialog.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.width = widthSpec;
            attr.height = heightSpec;
            window.setLayout(widthSpec, heightSpec);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public final void setDialogPosition(int x, int y, int gravity) {
        if (dialog != null) {
            // Set the layout of the dialog
            window = dialog.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.x = x;
            attr.y = y;
            window.setLayout(x, y);

            // Final position: left edge, vertical offset given by the last argument
            attr.x = 0;
            attr.y = gravity;
            dialog.onWindowAttributesChanged(attr);
        }
    }

    /**
     * Replaces helper and popWindow. The show methods call this only while helper is null, so the
     * parent used is the one from the first show.
     */
    public final void createPopup(View parent) {
        helper = new PopupHelper(parent);
        popWindow = helper.attachContent(v);
    }

    public void showPopup(PopupHelper helper) {
        helper.showWide();
    }

    public PopupWindow showPopup(View parent) {
        if (helper == null) {
            createPopup(parent);
        }
        showPopup(helper);
        return popWindow;
    }

    public final PopupWindow showAtPointWide(View parent, float x, float y) {
        if (helper == null) {
            createPopup(parent);
        }
        helper.showAtPointMedium(x, y);
        return popWindow;
    }

    public final PopupWindow showAtPointMedium(View parent, float x, float y) {
        if (helper == null) {
            createPopup(parent);
        }
        helper.showAtPointLow(x, y);

        return popWindow;
    }

    /**
     * Returns false before any popup is created, since popWindow starts null.
     */
    public final boolean isShowingPopup() {
        if (popWindow != null && popWindow.isShowing()) {
            return true;
        } else {
            return false;
        }
    }
}
