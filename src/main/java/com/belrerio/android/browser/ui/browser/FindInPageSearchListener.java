/*
 * Runs the find-in-page search when the search button is clicked, using the dialog's text field,
 * WebView and static match count.
 */
package com.belrerio.android.browser.ui.browser;

import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.util.ReflectionUtil;

final class FindInPageSearchListener implements View.OnClickListener {
    FindInPageSearchListener(FindInPageDialog findInPageDialog) {
        this.dialog  = findInPageDialog;
    }

    @Override
    public final void onClick(View v) {
        // A stored match count of zero closes the dialog and hides the keyboard without searching.
        if (FindInPageDialog.matchCount == 0) {
            dialog.dismiss();
            FindInPageDialog.hideKeyboard(dialog);
            return;
        }

        if (dialog.webView == null) {
            throw new AssertionError("No WebView for FindDialog::onTextChanged");
        }
        CharSequence charSequence = dialog.searchEdit.getText();
        // Empty text clears earlier highlights and leaves nothing to navigate.
        if (charSequence.length() == 0) {
            dialog.disableNavButtons();
            dialog.webView.clearMatches();
        } else {
        	//通过反射打开findInPage模式
            ReflectionUtil.invokeDeclaredMethod(WebView.class, (SelectionWebView)dialog.webView
                    , "setFindIsUp", new Object[] {true}, new Class[] {boolean.class});
            // After the hidden setFindIsUp(true) is reached by reflection to enter find mode,
            // findAll highlights and counts the matches.
            final int matchCount = dialog.webView.findAll(charSequence.toString());
            // Next and previous need at least two matches. Zero shows a not-found toast and leaves
            // the keyboard up for retyping. One only hides the keyboard. Two or more also enable
            // navigation.
            if (matchCount < 2) {
                dialog.disableNavButtons();
                if (matchCount == 0) {
                    Toast.makeText(dialog.context, dialog.context.getResources().getString(R.string.page_not_found_txt), Toast.LENGTH_SHORT).show();
                } else {
                	FindInPageDialog.hideKeyboard(dialog);
                }
            } else {
            	FindInPageDialog.hideKeyboard(dialog);
                FindInPageDialog.enableNavButtons(dialog);
            }
        }
    }

    private final FindInPageDialog dialog;
}
