/*
 * Inflates the search page into the given root, hidden, and connects the input box, result list
 * and buttons to listener classes that call back into the static helpers here. refreshList is the
 * hub: empty inputText lists the stored keywords from SearchManager, and otherwise keywords
 * containing the text, followed by server suggestions not already listed. inputEdit, suggestions,
 * historyItems and the mode ints are static, so every instance shares them and they outlive any
 * one instance. Showing the page focuses the input, rebuilds the list and posts message 1001;
 * leaving by a search or by Back hides the page and resets the modes.
 */
package com.belrerio.android.browser.ui.search;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.manager.SearchManager;
import com.belrerio.android.browser.service.request.WordSearchRequest;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.util.BrowserUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The search page ("guide page") over home or the browser: input box with the engine icon,
 * server suggestions, search history (kept and cleared) and the engine picker. The static modes
 * record where the page was opened from, so that closing it returns there.
 */
public final class BrowserMenu {
    /**
     * Both names point to the same EditText, and each new instance overwrites them.
     */
    public static EditText inputEdit, searchInput;
    /**
     * Cleared when the input changes and on reset; refreshList appends its entries under a lock on
     * this list.
     */
    public static final List suggestions = new ArrayList();
    /**
     * Rebuilt from searchHistory.loadKeywords() on every refresh with empty input.
     */
    public static final List historyItems = new ArrayList();
    /** Where the page was opened from: 1 home, 2 browser, 3 attention, 4 search intent. */
    public static int entryMode, menuMode, mode, menuState, openMode, caller;
    /**
     * The value resetState and reset write to the mode fields; setMode treats anything else as
     * history mode.
     */
    public static final int DEFAULT_MODE = 0;

    public Context context;
    public BrowserActivity activity;
    public View rootView;
    /**
     * Receives the delayed 1001 message posted when the page is shown.
     */
    public Handler handler = new SearchHandler(this);
    public SearchCategoryManager categoryManager;
    public SearchManager searchHistory = new SearchManager();
    public int maxHistorySize = 10;
    /**
     * inputEmpty drives refreshInputState, which enables the search button only when input exists.
     */
    public boolean isHistoryMode = false, inputEmpty = true, refreshOnTextChange = true;
    public String inputText = "";
    public View clearInputView, searchActionView, clearHistoryView, historyPanel;
    public TextView titleView;
    public Dialog clearDialog;
    public DialogInterface.OnClickListener clearListener = new ClearHistoryDialogListener(this);

    private final ListView listView;
    private final ArrayList listItems = new ArrayList();
    private final SearchAdapter adapter;
    private PopupWindow enginePopup;
    /**
     * Web pages by default; changed by setSelection or by picking an engine.
     */
    private SearchCategory category = SearchCategory.SEARCH_WEBPAGE;

    public BrowserMenu(ViewGroup root, BrowserBaseActivity activity) {
        this.context = activity;
        // Null when the host is not a BrowserActivity; onKeyDown then only hides the page and
        // resets state.
        this.activity = activity instanceof BrowserActivity ? (BrowserActivity) activity : null;
        // Inflated with attachToRoot false, added explicitly, then hidden until show is called.
        rootView = LayoutInflater.from(activity).inflate(R.layout.search_page, root, false);
        root.addView(rootView);
        rootView.setVisibility(View.GONE);
        inputEdit = searchInput = (EditText) rootView.findViewById(R.id.search_input);
        clearInputView = rootView.findViewById(R.id.delete_image);
        searchActionView = rootView.findViewById(R.id.search_button);
        titleView = (TextView) rootView.findViewById(R.id.search_title_text);
        historyPanel = rootView.findViewById(R.id.search_history_bar);
        clearHistoryView = rootView.findViewById(R.id.home_sub_bottom_clear_relativeLayout);
        listView = (ListView) rootView.findViewById(R.id.search_list);
        categoryManager = new SearchCategoryManager((ImageView) rootView.findViewById(R.id.search_engine_icon));
        adapter = new SearchAdapter(activity, listItems, true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SearchItemClickListener(this));
        listView.setOnScrollListener(new SearchScrollListener(this));
        inputEdit.addTextChangedListener(new SearchTextWatcher(this));
        inputEdit.setOnFocusChangeListener(new SearchFocusListener(this));
        inputEdit.setOnKeyListener(new SearchKeyListener2(this));
        View.OnClickListener click = new SearchClickListener(this);
        // One shared listener serves all five controls; every id must exist in search_page,
        // otherwise findViewById returns null and setting the listener throws.
        int[] ids = {R.id.search_button, R.id.home_sub_bottom_return_relativeLayout, R.id.input_img_layout,
                R.id.home_sub_bottom_clear_relativeLayout, R.id.delete_image};
        for (int id : ids) {
            rootView.findViewById(id).setOnClickListener(click);
        }
        // Clear and search controls start invisible, matching the empty input.
        clearInputView.setVisibility(View.INVISIBLE);
        searchActionView.setVisibility(View.INVISIBLE);
    }

    // ---- statics reached from the listeners ----

    public static void hideInputMethod(BrowserMenu page, EditText edit) {
        InputMethodManager imm = (InputMethodManager) page.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

    static void showInputMethod(BrowserMenu page, EditText edit) {
        InputMethodManager imm = (InputMethodManager) page.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Focus came by message 1001: the keyboard opens with the text selected. */
    static void openInputMethod(BrowserMenu page) {
        // Works on the static inputEdit; the page only supplies the context for the input method
        // service.
        inputEdit.selectAll();
        showInputMethod(page, inputEdit);
    }

    /** The input changed: old server suggestions no longer apply. */
    static void clearSuggestions(BrowserMenu page) {
        suggestions.clear();
    }

    static void selectEngine(BrowserMenu page, SearchEngineInfo engine, SearchCategory category) {
        // Either argument may be null: a null engine keeps the base URL and icon, and a null
        // category keeps the current one.
        if (engine != null) {
            page.categoryManager.baseUrl = engine.sourceUrl;
            page.categoryManager.showEngineIcon(engine);
        }
        if (category != null) {
            page.category = category;
        }
    }

    public static void clearHistoryItems(BrowserMenu page) {
        historyItems.clear();
        page.refreshList(false);
    }

    /** The engine picker of the current category. */
    public static void openSearchInput(BrowserMenu page) {
        // Any earlier picker is closed first, and nothing is shown when the current category has
        // no engines.
        page.dismissPopup();
        ArrayList engines = page.categoryManager.getEngines(page.category);
        if (engines == null || engines.isEmpty()) {
            return;
        }
        LinearLayout list = new LinearLayout(page.context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xfff4f4f4);
        View.OnClickListener click = new SearchEngineClickListener(page);
        // Each row stores its engine and the current category as view tags under two ids, and
        // every row shares one click listener.
        for (int i = 0; i < engines.size(); i++) {
            SearchEngineInfo engine = (SearchEngineInfo) engines.get(i);
            TextView item = new TextView(page.context);
            item.setText(engine.displayName);
            item.setPadding(20, 16, 20, 16);
            item.setTag(R.id.search_engine_tag_engine, engine);
            item.setTag(R.id.search_engine_tag_id, page.category);
            item.setOnClickListener(click);
            list.addView(item);
        }
        page.enginePopup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        page.enginePopup.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.browser_title_selected_bg));
        // The content takes focus in touch mode so that its key listener can receive key events.
        list.setFocusableInTouchMode(true);
        list.setOnKeyListener(new SearchKeyListener(page));
        page.enginePopup.showAsDropDown(page.rootView.findViewById(R.id.input_img_layout));
    }

    public static void refreshSearchList(BrowserMenu page) {
        page.refreshList(false);
    }

    public static void resetState() {
        // The chained assignment sets all four fields to 0; entryMode and caller are left alone,
        // so callers clear them separately.
        mode = menuMode = menuState = openMode = DEFAULT_MODE;
    }

    // ---- page ----

    public final boolean isShowing() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    public final void show() {
        setPageVisibility(View.VISIBLE);
    }

    /** Shows the page on category tab (0 = web pages). */
    public final void show(int tab) {
        setSelection(tab);
        show();
    }

    public final void setSelection(int tab) {
        SearchCategory[] all = SearchCategory.values();
        // Out-of-range indexes fall back to web pages; for example, -1 or values().length both
        // give SEARCH_WEBPAGE.
        category = tab >= 0 && tab < all.length ? all[tab] : SearchCategory.SEARCH_WEBPAGE;
    }

    public final void setTabIndex(int tab) {
        setSelection(tab);
    }

    public final void setInputText(String text) {
        inputEdit.setText(text == null ? "" : text);
        // Puts the caret after the last character.
        inputEdit.setSelection(inputEdit.length());
    }

    public final void reset() {
        dismissPopup();
        inputEdit.setText("");
        suggestions.clear();
        setMode(DEFAULT_MODE);
        refreshList(false);
    }

    public final void refresh() {
        refreshList(false);
    }

    public final void release() {
        dismissPopup();
        hideInputMethod(this, inputEdit);
    }

    public final void setPageVisibility(int visibility) {
        rootView.setVisibility(visibility);
        // When shown, the page is raised above its siblings, focused and its list rebuilt, and
        // message 1001 is posted 300 ms later.
        if (visibility == View.VISIBLE) {
            rootView.bringToFront();
            inputEdit.requestFocus();
            refreshList(false);
            handler.sendEmptyMessageDelayed(1001, 300L);
        } else {
            // Hiding closes the engine picker and the keyboard.
            dismissPopup();
            hideInputMethod(this, inputEdit);
        }
    }

    public final void setMenuVisibility(int visibility) {
        setPageVisibility(visibility);
    }

    public final void setPanelVisibility(int visibility) {
        historyPanel.setVisibility(visibility);
    }

    public final void setHistoryVisible(boolean visible) {
        refreshList(visible);
    }

    public final void showSearchPage() {
        show();
    }

    public final void setMode(int newMode) {
        mode = newMode;
        isHistoryMode = newMode != DEFAULT_MODE;
    }

    /** Opens the search of kw with the engine's base URL and leaves the page. */
    public final void performSearch(String baseUrl, String kw) {
        // Null, empty or whitespace-only keywords do nothing.
        if (kw == null || "".equals(kw.trim())) {
            return;
        }
        String url;
        try {
            // The keyword is URL-encoded as UTF-8 and appended to the base URL, so the keyword "a
            // b" is appended as "a+b".
            url = baseUrl + URLEncoder.encode(kw, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this fallback of appending the raw keyword is not
            // expected to run.
            url = baseUrl + kw;
        }
        // Adds an http scheme when the result has none.
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        // The page is hidden and every mode field cleared before the URL is handed to openUrl.
        setPageVisibility(View.GONE);
        resetState();
        entryMode = caller = 0;
        ((BrowserBaseActivity) context).openUrl(2, url);
    }

    /** Asks the suggestion service for q; the answer (JSON, array "s") comes as message 1110. */
    public final void requestSuggestions(final String q) {
        new WordSearchRequest(q, handler).send();
    }

    /** Empty input lists the search history (with delete); else history matches and suggestions. */
    public final void refreshList(boolean showDelete) {
        listItems.clear();
        // Branches on the inputText field, not on the EditText's current content.
        if ("".equals(inputText)) {
            // The lock on historyItems covers both the reload and the copy into the list.
            synchronized (historyItems) {
                historyItems.clear();
                ArrayList keywords = searchHistory.loadKeywords();
                if (keywords != null) {
                    historyItems.addAll(keywords);
                }
                listItems.addAll(historyItems);
            }
            adapter.setShowDelete(true);
            // The history panel and the clear control show only when there is history.
            historyPanel.setVisibility(listItems.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            clearHistoryView.setVisibility(listItems.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        } else {
            ArrayList keywords = searchHistory.loadKeywords();
            for (int i = 0; keywords != null && i < keywords.size(); i++) {
                // Matching is a case-sensitive substring test: "ab" matches "cab" but not "AB".
                if (String.valueOf(keywords.get(i)).contains(inputText)) {
                    listItems.add(keywords.get(i));
                }
            }
            synchronized (suggestions) {
                for (Object s : suggestions) {
                    // Suggestions equal to a history match already listed are skipped, so history
                    // comes first with no duplicates.
                    if (!listItems.contains(s)) {
                        listItems.add(s);
                    }
                }
            }
            adapter.setShowDelete(false);
            historyPanel.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    public final void refreshInputState() {
        searchActionView.setEnabled(!inputEmpty);
    }

    public final void dismissPopup() {
        if (enginePopup != null && enginePopup.isShowing()) {
            enginePopup.dismiss();
        }
    }

    public final void onLandscapeFocus() {
        showInputMethod(this, inputEdit);
    }

    /** Back closes the page and returns to the browser or home it was opened from. */
    public final boolean onKeyDown(int keyCode) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        setPageVisibility(View.GONE);
        // Returns to the browser when any of these mode fields is 2 or menuMode is 6; otherwise
        // home is preferred.
        boolean toBrowser = entryMode == 2 || menuMode == 2 || menuMode == 6 || caller == 2 || openMode == 2;
        if (activity != null) {
            // If the preferred page is missing, the code falls back to the other one, and finally
            // to initHome.
            if (activity.browserPage != null && (toBrowser || activity.homePage == null)) {
                activity.browserPage.setBottomVisibility(View.VISIBLE);
            } else if (activity.homePage != null) {
                activity.homePage.setHomeVisibility(View.VISIBLE);
            } else {
                activity.initHome();
            }
        }
        // The modes are cleared only after the return target is chosen, because that choice reads
        // them.
        resetState();
        entryMode = caller = 0;
        return true;
    }

    public final void onConfigurationChanged(Configuration config) {
        // Only the engine picker is closed on a configuration change.
        dismissPopup();
    }
}
