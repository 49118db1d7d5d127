/*
 * Lists books saved for later reading. They are loaded once from LaterViewManager in onCreate into
 * a books list that ReadBookAdapter also reads. Taps, long presses and touches go to small
 * listener classes, which call back into the static helpers here to open a book, show the bottom
 * menu, confirm clearing or delete selectedBook. Deleting removes the book from the in-memory list
 * and from the manager, refreshes the adapter and hides the clear button once nothing is left. An
 * empty list swaps the list view for a tip layout.
 */
package com.belrerio.android.browser.ui.recentlyreadbook;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.BookUrlManager;
import com.belrerio.android.browser.manager.BrowseModeManager;
import com.belrerio.android.browser.manager.LaterViewManager;
import com.belrerio.android.browser.module.RankedLink;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;
import com.belrerio.android.browser.util.PopupHelper;

import java.util.List;

public class LaterReadBookActivity extends BrowserBaseActivity {

    private ListView listView = null;
    LayoutInflater inflater;
    View popupLongView;
    TableLayout popupMenu;
    RelativeLayout popupBackupLayout,popupDeleteLayout;
    private RelativeLayout openLayout,deleteLayout;
    private ImageView readLine;

    /**
     * Shared with the adapter, so removals here appear after notifyDataSetChanged; null until
     * onCreate fills it.
     */
    List books = null;
    LaterViewManager laterReadManager;
    RelativeLayout bottomInclude = null;
    private RelativeLayout clearLayout = null;
    private RelativeLayout emptyLayout;
    private RelativeLayout returnLayout = null;
    AlertDialog clearDialog;
    ProgressDialog progressDialog7 = null;
    ReadBookAdapter adapter = null;
    /**
     * Book that the popup actions work on; it starts as a new RankedLink and is what
     * deleteSelectedBook removes.
     */
    RankedLink selectedBook = new RankedLink();
    PopupHelper popupHelper = null;
    PopupWindow popupWindow = null;
    float startX,startY;
    /**
     * Listeners are built with this activity when the fields are initialised, before onCreate, and
     * are attached to views there.
     */
    private AdapterView.OnItemClickListener itemClickListener = new LaterItemClickListener(this);
    
    View.OnTouchListener touchListener = new LaterItemTouchListener(this);
    
    private AdapterView.OnItemLongClickListener itemLongClickListener=new LaterItemLongClickListener(this);
    private View.OnClickListener clickListener = new LaterActionClickListener(this);
    View.OnClickListener secondClickListener = new LaterItemActionListener(this);
    DialogInterface.OnClickListener dialogListener = new ClearAllDialogListener(this);
    public static View.OnTouchListener highlightTouchListener = new HighlightTouchListener();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The centre key and back both finish the screen and report the key as handled; other keys
        // go to the base class.
        boolean resultCode = true;
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
            this.finish();
        }else if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }else {
            resultCode = super.onKeyDown(keyCode, event);
        }
        return resultCode;
    }

    /**
     * Converts the stored url to its read url, picks the open mode, marks the book as opened from
     * the later list and hands off to openUrl. Mode 0 is used only when BrowseModeManager is
     * inactive and no mode switch is pending; otherwise mode 1 is used and the pending switch is
     * cleared.
     */
    static void openBook(LaterReadBookActivity activity, String url) {
        String readUrl = BookUrlManager.getReadUrl(url);
        BrowseModeManager.getInstance();
        if (!BrowseModeManager.isActive() && !AppState.pendingModeSwitch) {
            AppState.openMode = 0;
        } else {
            AppState.openMode = 1;
            AppState.pendingModeSwitch = false;
        }
        AppState.openedFromRecent = false;
        AppState.openedFromLater = true;
        activity.openUrl(2, readUrl);
    }

    /**
     * Attaches the prepared bottom menu to the popup helper and shows it; popupWindow is kept so
     * onDestroy can dismiss it.
     */
    static void showPopupMenu(LaterReadBookActivity activity) {
        activity.popupWindow = activity.popupHelper.attachContent(activity.popupMenu);
        activity.popupHelper.showMenuMode();
    }

    /**
     * Both buttons go to the one dialogListener, which gets the pressed button as its which
     * argument; the dialog is kept so onDestroy can dismiss it.
     */
    static void showClearDialog(LaterReadBookActivity activity) {
        activity.clearDialog = DialogUtils.configureAlertDialog(new AlertDialog.Builder(activity)
                .setTitle(R.string.laterly_clear_title).setIcon(null).setMessage(R.string.laterly_clear_message)
                .setPositiveButton(R.string.ok, activity.dialogListener)
                .setNegativeButton(R.string.cancel, activity.dialogListener).create());
        activity.clearDialog.show();
    }

    /**
     * Hides the clear button when the list is null or empty, but never shows it again.
     */
    final void hideClearButtonIfEmpty() {
        if (books == null || books.size() <= 0) {
            clearLayout.setVisibility(View.INVISIBLE);
            return;
        }
    }

    /** Redraws the list after it changed and shows the empty tip once it is empty. */
    final void refreshList() {
        // adapter stays null when the screen opened with no books, so the notify is skipped then.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        hideClearButtonIfEmpty();
        // books must be non-null here, unlike in hideClearButtonIfEmpty.
        if (books.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            readLine.setVisibility(View.GONE);
        }
    }

    /**
     * Removes selectedBook from the list and the manager's store, redraws the list and confirms
     * with a toast, then lets finishIfEmpty act on the activity. Requires the adapter, which
     * exists only when books was non-empty at creation.
     */
    static void deleteSelectedBook(LaterReadBookActivity activity) {
        activity.books.remove(activity.selectedBook);
        activity.laterReadManager.removeItem(activity.selectedBook);
        activity.adapter.notifyDataSetChanged();
        Toast.makeText(activity, R.string.deleteSucess, Toast.LENGTH_LONG).show();
        activity.laterReadManager.finishIfEmpty(activity);
        activity.hideClearButtonIfEmpty();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is set, so this precedes
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laterread);
        // The night mode confirm listener casts AppState.currentActivity to BrowserBaseActivity,
        // so this screen registers itself here.
        AppState.currentActivity = this;
        laterReadManager = new LaterViewManager();
        inflater = LayoutInflater.from(this);
        // Loaded only here; onResume redraws but does not reload from the manager.
        books = laterReadManager.getList();

        /** init view element */
        listView = (ListView)findViewById(R.id.laterread_brwlist_view);
        bottomInclude = (RelativeLayout)findViewById(R.id.laterread_bottom_include);
        clearLayout = (RelativeLayout)findViewById(R.id.home_sub_bottom_clear_relativeLayout);
        ImageView clear = (ImageView)findViewById(R.id.home_sub_bottom_clear_img);

        // The visibility block at the end of onCreate sets the clear button again from the list
        // size.
        hideClearButtonIfEmpty();

        returnLayout = (RelativeLayout)findViewById(R.id.home_sub_bottom_return_relativeLayout);
        applyBottomBarSkin((View)returnLayout.getParent());

        clear.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bottombar_settings_normal));

        emptyLayout = (RelativeLayout)findViewById(R.id.empty_content_tip_inner_layout);
        readLine = (ImageView)findViewById(R.id.book_read_line);

        /* long press popup menu */
        popupHelper = new PopupHelper(findViewById(R.id.laterread) /* rootView */);
        popupLongView = (LinearLayout)inflater.inflate(R.layout.pop_long_laterread, null);
        openLayout  = (RelativeLayout)popupLongView.findViewById(R.id.later_read_open_layout);
        deleteLayout  = (RelativeLayout)popupLongView.findViewById(R.id.later_read_delete_layout);

        /* init popup menu element */
        popupMenu = (TableLayout)inflater.inflate(R.layout.popup_menu_readlater_recent, null);
        popupBackupLayout = (RelativeLayout)popupMenu.findViewById(R.id.readlater_dada_backup_layout);
        popupDeleteLayout = (RelativeLayout)popupMenu.findViewById(R.id.readlater_delete_layout);

        ImageView deleteImage = (ImageView)popupMenu.findViewById(R.id.readlater_delete_img);
        deleteImage.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.center_pop_menu_clear));

        ImageView backupImage = (ImageView)popupMenu.findViewById(R.id.readlater_dada_backup_img);
        backupImage.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.recent_menu_data_backup));

        /** set listeners */
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        listView.setOnTouchListener(touchListener);
        
        clearLayout.setOnClickListener(clickListener);
        returnLayout.setOnClickListener(clickListener);
        clearLayout.setOnTouchListener(menuButtonTouchListener);
        returnLayout.setOnTouchListener(menuButtonTouchListener);

        // The open and delete rows of the long-press popup share secondClickListener, which
        // receives the tapped view.
        openLayout.setOnClickListener(secondClickListener);
        deleteLayout.setOnClickListener(secondClickListener);
        openLayout.setOnTouchListener(highlightTouchListener);
        deleteLayout.setOnTouchListener(highlightTouchListener);
        
        popupBackupLayout.setOnTouchListener(menuIconTouchListener);
        popupBackupLayout.setOnClickListener(clickListener);

        popupDeleteLayout.setOnTouchListener(menuIconTouchListener);
        popupDeleteLayout.setOnClickListener(clickListener);

        // With books, the list and clear button show. Otherwise the tip replaces the list, the
        // clear button is gone and the adapter stays null.
        if (books.size() > 0) {
            adapter = new ReadBookAdapter(books);
            listView.setAdapter(adapter);
            emptyLayout.setVisibility(View.GONE);
            clearLayout.setVisibility(View.VISIBLE);
            readLine.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            clearLayout.setVisibility(View.GONE);
            readLine.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        // Dismisses any popup or dialog still showing so neither outlives the window.
        BrowserUtils.dismissPopup(popupWindow);
        DialogUtils.dismissAlertDialog(clearDialog);

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws rows in case the shared list changed while the screen was in the background.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
