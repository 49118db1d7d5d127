/*
 * Shows a find-in-page bar over a WebView. setWebView must come before show, findNext or dismiss;
 * all three use the view, and findNext throws without it. show makes the bar visible, takes focus
 * from the WebView, clears the search text, attaches itself as a text watcher, disables the arrows
 * and opens the keyboard 200 ms later. Typing switches the done button between cancel and find
 * labels and sets matchCount; Enter in the field moves to the next match, and dismiss notifies the
 * WebView and hides the bar.
 */
package com.belrerio.android.browser.ui.browser;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.util.ReflectionUtil;

import java.util.Timer;

public class FindInPageDialog extends RelativeLayout implements TextWatcher {
    EditText searchEdit;
    View nextButton;
    View previousButton;
    InputMethodManager inputMethodManager;
    private Button doneButton;
    private View.OnClickListener nextClickListener = new FindInPageNextListener(this);
    private View.OnClickListener doneClickListener = new FindInPageSearchListener(this);
    private View.OnClickListener previousClickListener = new FindInPagePreviousListener(this);
    Context context;

    public FindInPageDialog(Context context2) {
        super(context2);
        context = context2;
    }

    public FindInPageDialog(Context context2, AttributeSet attrs) {
        super(context2, attrs);
        context = context2;
    }

    public FindInPageDialog(Context context2, AttributeSet attrs, int defStyle) {
        super(context2, attrs, defStyle);
        context = context2;
    }

    static void hideKeyboard(FindInPageDialog dialog) {
        dialog.inputMethodManager.hideSoftInputFromWindow(dialog.searchEdit.getWindowToken(), 0);
    }

    /**
     * Disabled arrows also lose focusability, so focus skips them until enableNavButtons restores
     * both.
     */
    final void disableNavButtons() {
        previousButton.setEnabled(false);
        nextButton.setEnabled(false);
        previousButton.setFocusable(false);
        nextButton.setFocusable(false);
    }

    final void findNext() {
        if (webView == null) {
            throw new AssertionError("No WebView for FindDialog::findNext");
        }
        // true searches forward.
        webView.findNext(true);
    }

    static void enableNavButtons(FindInPageDialog dialog) {
        dialog.previousButton.setFocusable(true);
        dialog.nextButton.setFocusable(true);
        dialog.previousButton.setEnabled(true);
        dialog.nextButton.setEnabled(true);
    }

    public final void dismiss() {
        // The reflective call needs webView to be a SelectionWebView, or the cast fails. The bar
        // then goes GONE (8) and the WebView can take focus again, undoing show.
        ReflectionUtil.invokeDeclaredMethod(WebView.class, (SelectionWebView) webView, "notifyFindDialogDismissed",null,null);
        setVisibility(8);
        webView.setFocusable(true);
    }

    WebView webView;

    public final void setWebView(WebView webView2) {
        webView = webView2;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    public final void show() {
        if (getVisibility() != 0) {
            setVisibility(0);
        }
        webView.setFocusable(false);
        searchEdit.requestFocus();
        searchEdit.setText("");
        Spannable text = searchEdit.getText();
        // Attaching the dialog as a span on the editable text makes it receive the text-change
        // callbacks; 18 is SPAN_INCLUSIVE_INCLUSIVE, so the empty span grows to cover typed text.
        text.setSpan(this, 0, text.length(), 18);
        disableNavButtons();
        // The keyboard is requested 200 ms later on a Timer thread, after the edit field has taken
        // focus.
        new Timer().schedule(new ShowKeyboardTask(this), 200);
    }

    /**
     * Shared by all instances: 0 while the search text is empty, 1 otherwise.
     */
    static int matchCount = 0;

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 66 is KEYCODE_ENTER and 1 is ACTION_UP: releasing Enter in the field runs findNext and
        // consumes the event, while other keys pass on.
        if (event.getKeyCode() == 66 && event.getAction() == 1) {
            if (searchEdit.hasFocus()) {
                findNext();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((FindInPageDialog) findViewById(R.id.findControls)).setOnClickListener(null);
        searchEdit = (EditText) findViewById(R.id.page_search_edit);
        View view = nextButton = findViewById(R.id.page_search_next);
        view.setOnClickListener(nextClickListener);
        View view2 = previousButton = findViewById(R.id.page_search_previous);
        view2.setOnClickListener(previousClickListener);
        doneButton = (Button) findViewById(R.id.page_search_done);
        doneButton.setText(R.string.find_in_page_button_cancel);
        doneButton.setOnClickListener(doneClickListener);
        // The arrows start disabled, the same state show leaves them in.
        disableNavButtons();
        // "input_method" is Context.INPUT_METHOD_SERVICE; the manager stays null until inflation
        // finishes, so hideKeyboard needs it first.
        inputMethodManager = (InputMethodManager) context.getSystemService("input_method");
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        // Reads the field itself rather than the callback arguments: empty text shows the cancel
        // label and any text shows the find label.
        if (searchEdit.getText().length() == 0) {
            doneButton.setText(R.string.find_in_page_button_cancel);
            matchCount = 0;
            return;
        }
        doneButton.setText(R.string.find_in_page_button_find);
        matchCount = 1;
    }
}
