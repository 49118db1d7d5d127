/*
 * Builds and lays out a prompt dialog that shows a shortened URL between two fixed messages, with
 * OK and cancel buttons whose listeners come from the caller. createPromptDialog lays the dialog
 * out before it is shown, guessing the button width from scaled units. adjustDialogLayout can be
 * called later on a showing dialog to redo the window size and margins with the measured button
 * width. Both methods share buildLayoutParams for the window and applyPromptMargins, which stacks
 * the buttons vertically in portrait and side by side in landscape.
 */
package com.belrerio.android.browser.manager.websettings;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;

public final class PromptDialog {

    public Activity activity = null;
    private String title = "";

    public PromptDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Edits the window's own attribute object in place and returns it; the caller still has to
     * pass it to setAttributes.
     */
    private static WindowManager.LayoutParams buildLayoutParams(Window window) {
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        int top = 6;
        wl.y = BrowserUtils.dpIntToPx(top,
                AppState.currentActivity);
        wl.width = AppState.screenWidth;
        int topBarHeight = BrowserUtils.dpIntToPx(50,
                AppState.currentActivity);
        int tabHeight = BrowserUtils.dpIntToPx(42,
                AppState.currentActivity);
        int offset = BrowserUtils.dpIntToPx(22,
                AppState.currentActivity);
        // The height leaves room for 50, 42 and 22 dp; if these convert to 100, 84 and 44 px, a
        // 1280 px screen gives 1052.
        wl.height = AppState.screenHeight - topBarHeight - tabHeight - offset;
        return wl;
    }

    public static void adjustDialogLayout(Dialog dialog) {
        // Only a showing dialog has measured views, which the margin math below needs.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        Window win = dialog.getWindow();
        WindowManager.LayoutParams wl = buildLayoutParams(win);
        View root = null;
        Button ok = null;
        root = win.getDecorView();
        if (root != null) {
            LinearLayout l01 = (LinearLayout) root
                    .findViewById(R.id.promptLinearLayout01);
            // The width of the button found under CancelButton02 stands for both buttons in the
            // landscape case.
            ok = (Button) root.findViewById(R.id.CancelButton02);
            if (l01 != null) {
                // Portrait centres one button: a 720 px screen and a 200 px button give 260.
                // Landscape centres two buttons plus a gap of 10 scaled units: a 1280 px screen,
                // 200 px buttons and scale 2 give (1280 - 400 - 20) / 2 = 430.
                int marginLeftPort = (AppState.screenWidth - ok.getWidth()) / 2;
                int topPort = (int) (30 * AppState.scaleFactor);
                int okPromptButtonMarginOffset = (int) (10 * AppState.scaleFactor);
                int marginLeftLand = (AppState.screenWidth - ok.getWidth() * 2 - okPromptButtonMarginOffset) / 2;
                applyPromptMargins(l01, marginLeftPort, topPort, marginLeftLand);
            }
        }
        win.setAttributes(wl);
    }

    private static void applyPromptMargins(LinearLayout l01, int marginLeftPort,
						    int topPort, int marginLeftLand) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) l01
                .getLayoutParams();
        if (lp != null) {
            boolean isPortrait = true;
            // A square screen counts as portrait.
            isPortrait = AppState.screenWidth > AppState.screenHeight ? false : true;
            if (isPortrait) {
                l01.setOrientation(LinearLayout.VERTICAL);
                lp.leftMargin = marginLeftPort;
                lp.topMargin = topPort;
            } else {
                l01.setOrientation(LinearLayout.HORIZONTAL);
                lp.leftMargin = marginLeftLand;
                // Landscape uses a fixed top margin of 20 scaled units instead of the topPort
                // argument.
                lp.topMargin = (int) (20 * AppState.scaleFactor);
            }
        }
    }

    public final Dialog createPromptDialog(String message,
            View.OnClickListener listenerOk, View.OnClickListener listenerCancel,
            DialogInterface.OnCancelListener listenerCancelListener) {
        // create view
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.safe_prompt_dialog, null);
        TextView tvPrompt = (TextView) v
                .findViewById(R.id.promptTextView02);
        Button ok = (Button) v
                .findViewById(R.id.OKButton01);
        Button cancel = (Button) v
                .findViewById(R.id.CancelButton02);
        LinearLayout l01 = (LinearLayout) v
                .findViewById(R.id.promptLinearLayout01);
        Resources res = activity.getApplicationContext()
                .getResources();
        String res1 = res.getString(R.string.damager_dialog_prompt_message1);
        String res2 = res.getString(R.string.damager_dialog_prompt_message2);
        // The shortened URL is wrapped in parentheses between the two resource strings.
        String shortUrl = BrowserUtils.truncateMiddle(message);
        String promptMessage = new StringBuilder().append(res1).append("(")
                .append(shortUrl).append(")").append(res2).toString();
        tvPrompt.setText(promptMessage);
        ok.setOnClickListener(listenerOk);
        cancel.setOnClickListener(listenerCancel);
        if (l01 != null) {
            // Before the dialog is shown no width has been measured, so each button is assumed to
            // be 146 scaled units wide; with screenWidth 720 and scale 2 this gives (720 - 292) /
            // 2 = 214.
            int marginLeftPort = (AppState.screenWidth
                    - ((int) (146 * AppState.scaleFactor))) / 2;
            int topPort = (int) (39 * AppState.scaleFactor);
            int okPromptButtonMarginOffset = (int) (10 * AppState.scaleFactor);
            int marginLeftLand = (AppState.screenWidth
                    - ((int) (146 * AppState.scaleFactor)) * 2 - okPromptButtonMarginOffset) / 2;
            applyPromptMargins(l01, marginLeftPort, topPort, marginLeftLand);
        }
        Dialog dialog = new Dialog(activity, R.style.TANCStyle);
        DialogUtils.configureDialog(dialog);
        // Android requires requestWindowFeature to come before setContentView, so this order must
        // stay.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        // The back key cancels the dialog, which calls the given cancel listener rather than
        // either button listener.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(listenerCancelListener);
        Window win = dialog.getWindow();
        // The window size is set before show; after rotation the caller can run adjustDialogLayout
        // to redo it.
        WindowManager.LayoutParams wl = buildLayoutParams(win);
        win.setAttributes(wl);
        dialog.show();
        return dialog;
    }
}
