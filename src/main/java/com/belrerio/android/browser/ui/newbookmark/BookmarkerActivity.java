/*
 * Shows the browser's bookmarks in a TouchListView and lets the user open, edit, delete, reorder
 * and file them, add folders, import bookmarks from the system browser or a chosen file, export
 * them and clear them. A BookmarkManager owns the bookmark cache. onCreate builds it, onResume
 * rebuilds it unless skipReload or quickMode is set, and then reloadList copies the items for the
 * static listTypeFlag into bookmarkList, which refreshListView wraps in a new BookmarkAdapter.
 * Dragging a row runs in order: startDrag adds a floating image and a one-pixel drop line to the
 * WindowManager, updateDropTarget picks dropType and dropPosition on each move, moveBookmark
 * applies the choice, and clearDragViews removes the floating views. Dialogs are built by the show
 * methods, and listener classes created with this activity do the work on confirm. onDestroy
 * dismisses every dialog field.
 */
package com.belrerio.android.browser.ui.newbookmark;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Browser;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.connection.DialogHandler;
import com.belrerio.android.browser.manager.BookmarkManager;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.manager.HomeManager;
import com.belrerio.android.browser.manager.SettingManager;
import com.belrerio.android.browser.manager.TabManager;
import com.belrerio.android.browser.manager.UploadManager;
import com.belrerio.android.browser.module.BookmarkItem;
import com.belrerio.android.browser.module.FavoriteItem2;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.TouchListView;
import com.belrerio.android.browser.ui.fileManager.FileManagerActivity;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;
import com.belrerio.android.browser.util.PopupHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class BookmarkerActivity extends BrowserBaseActivity {
    static String rootDirId = "0";
    /**
     * Static, so the value is shared by every instance. 1 lists the top level; 0 adds a leading
     * return row and makes the back key return to 1 instead of finishing. onCreate and
     * addQuickLink reset it to 1.
     */
    public static int listTypeFlag = 1;
    public static float dragScaleX = 0.0f;
    public static float dragScaleY = 0.0f;
    LinearLayout openBackButton;
    int dragBackgroundColor;
    EditText pageNameEdit;
    EditText pageUrlEdit;
    Spinner saveUrlSpinner;
    BookmarkManager bookmarkManager;
    PopupHelper newBookmarkView;
    BookmarkItem currentBookmark;
    PopupWindow popupWindow;
    LinearLayout longMarkPopupView;
    TableLayout longDirPopupView;
    TableLayout bookmarkManagerPopup;
    ProgressDialog progressDialog2;
    private Dialog guideDialog;
    private Dialog addBookmarkDialog;
    private Dialog editBookmarkDialog;
    private Dialog pendingDialog;
    private Dialog editDirDialog;
    Dialog deleteDirDialog;
    Dialog deleteDirContentDialog;
    Dialog clearBookmarkDialog;
    Dialog addDirDialog;
    Dialog exportDialog;
    WindowManager.LayoutParams dropIndicatorParams;
    Bitmap dragBitmap;
    ImageView dragView;
    /**
     * Subtracted from the touch y, with statusBarHeight added, to place the floating drag image in
     * window coordinates.
     */
    int dragTouchOffset;
    /**
     * Adapter index that moveBookmark receives as its target. For a reorder it is the index the
     * item is inserted at.
     */
    int dropPosition;
    ImageView dropIndicator;
    WindowManager windowManager;
    ViewGroup currentDropTarget;
    /**
     * Height in pixels that updateDropTarget splits into halves or thirds to decide where a drop
     * lands. It is set in onCreate from the list's divider height override.
     */
    int itemHeight;
    /**
     * When true, folder rows are handled like plain reorder targets, so nothing can be dropped
     * into them.
     */
    boolean dragIntoDisabled;
    int statusBarHeight;
    WindowManager.LayoutParams dragParams;
    ViewGroup dropHintContainer;
    TextView backText;
    ArrayList bookmarkList = null;
    boolean autoRefresh = true;
    TouchListView bookmarkListView = null;
    private RelativeLayout addBottomLayout = null;
    private RelativeLayout backBottomLayout = null;
    private RelativeLayout emptyTipLayout = null;
    LayoutInflater inflater = null;
    private BookmarkAdapter bookmarkAdapter = null;
    /**
     * -1 means no drop has been chosen. updateDropTarget sets 0 for a reorder and 1 for a drop
     * into the row under the finger.
     */
    int dropType = -1;
    /**
     * Set in onCreate so the first onResume does not clear and rebuild the cache that onCreate has
     * just built.
     */
    private boolean skipReload = false;
    boolean guideEnabled = true;
    /**
     * Receives the completion codes that importSystemBookmarks and the asynchronous file import
     * send, such as 1, 3 and UploadManager.maxTasks.
     */
    Handler messageHandler = new BookmarkerHandler(this);
    DialogInterface.OnKeyListener guideKeyListener = new DialogKeyListener(this);
    private View.OnTouchListener listTouchListener = new BookmarkTouchListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);
    private AdapterView.OnItemSelectedListener itemSelectedListener = new ItemSelectedListener(this);
    private View.OnClickListener bottomClickListener = new BookmarkMenuClickListener(this);
    private View.OnClickListener longMarkClickListener = new BookmarkActionClickListener(this);
    private View.OnClickListener longDirClickListener = new BookmarkDeleteClickListener(this);
    private View.OnClickListener manageClickListener = new BookmarkerButtonClickListener(this);
    DialogInterface.OnKeyListener addDialogKeyListener = new BookmarkKeyListener(this);
    DialogInterface.OnKeyListener clearDialogKeyListener = new DialogDismissKeyListener(this);

    /**
     * Both buttons get the same listener, so the listener has to tell OK from Cancel by the button
     * argument it receives. A null view or a null message simply leaves that part out of the
     * dialog.
     */
    public static Dialog createDialog(Activity activity, String title, View view, String message, DialogInterface.OnClickListener listener) {
        return DialogUtils.configureAlertDialog(new AlertDialog.Builder(activity).setTitle(title).setView(view).setMessage(message).setPositiveButton((int) R.string.ok, listener).setNegativeButton((int) R.string.cancel, listener).create());
    }

    /**
     * Collects item ids for the inclusive span between the two adapter positions in ascending
     * order, whichever argument is larger. For example, start 5 and end 2 give the ids at 2, 3, 4
     * and 5. Equal positions give a single id. Both positions must be valid indexes in
     * bookmarkAdapter.
     */
    private ArrayList getIdsInRange(int start, int end) {
        ArrayList idList = new ArrayList();
        if (start - end < 0) {
            for (int i = start; i <= end; i++) {
                idList.add(((BookmarkItem) this.bookmarkAdapter.getItem(i)).id);
            }
        } else {
            for (int i2 = end; i2 <= start; i2++) {
                idList.add(((BookmarkItem) this.bookmarkAdapter.getItem(i2)).id);
            }
        }
        return idList;
    }

    // Replaces the dialog's internal button handler through reflection.
    private static void patchDialogHandler(Dialog dialog) {
        // A null dialog is skipped. If either private field is missing or any reflective step
        // throws, the exception is swallowed and the dialog keeps its normal button handling.
        if (dialog != null) {
            try {
                Field alert = dialog.getClass().getDeclaredField("mAlert");
                alert.setAccessible(true);
                Object alertController = alert.get(dialog);
                Field field = alertController.getClass().getDeclaredField("mHandler");
                field.setAccessible(true);
                field.set(alertController, new DialogHandler(dialog));
            } catch (Exception e) {
                e.toString();
                BrowserUtils.noOp();
            }
        }
    }

    static void startDrag(BookmarkerActivity activity, Bitmap bitmap, int y) {
        // Resets dropType so a choice left over from an earlier drag cannot be reused before the
        // first move event.
        activity.dropType = -1;
        activity.dragView = new ImageView(activity);
        activity.dragView.setBackgroundColor(activity.dragBackgroundColor);
        activity.dragView.setImageBitmap(bitmap);
        // Keeps the bitmap so clearDragViews can recycle it once the drag ends. From here on the
        // activity owns it.
        activity.dragBitmap = bitmap;
        // Places the image under the finger. For example, y 300, touch offset 20 and status bar 25
        // give a window y of 305.
        activity.dragParams.y = (y - activity.dragTouchOffset) + activity.statusBarHeight;
        activity.dropIndicator = new ImageView(activity);
        activity.dropIndicator.setBackgroundColor(-16711698);
        // The drop line starts hidden (INVISIBLE). updateDropTarget shows it only when a drop
        // lands above a row that has no usable divider.
        activity.dropIndicator.setVisibility(4);
        // Both views are top-level windows, so they stay on screen until clearDragViews removes
        // them.
        activity.windowManager.addView(activity.dragView, activity.dragParams);
        activity.windowManager.addView(activity.dropIndicator, activity.dropIndicatorParams);
    }

    /**
     * Does nothing for a null item. Otherwise it saves the item's URL as a home site through
     * HomeManager, opens that URL with mode 2, closes the menu and returns the list to the top
     * level.
     */
    static void addQuickLink(BookmarkerActivity activity, BookmarkItem item) {
        if (item != null) {
            String url = item.url;
            FavoriteItem2 site = new FavoriteItem2();
            site.url = url;
            HomeManager.getHomeManagerObject().addOrUpdateOneSite(site);
            BrowserActionManager.getInstance();
            // Page index 1 is used when the home setting is on or bookmark mode is set. Index 1
            // also ends bookmark mode, and otherwise index 0 is used.
            if (!BrowserActionManager.isFeatureEnabled() && !AppState.isBookmarkMode) {
                AppState.pageIndex = 0;
            } else {
                AppState.pageIndex = 1;
                AppState.isBookmarkMode = false;
            }
            AppState.isMenuOpen = false;
            activity.openUrl(2, url);
            listTypeFlag = 1;
        }
    }

    /**
     * Asks the launcher, by broadcast, to add a home-screen shortcut whose intent views the URL.
     * If AppState.currentActivity is set, the shortcut targets this package's BrowserActivity.
     * Otherwise it has no component and the system resolves the VIEW intent.
     */
    public static void addDesktopShortcut(String icTitle, String url, Context context) {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        Intent shortIntent = new Intent("android.intent.action.VIEW");
        shortIntent.setData(Uri.parse(url));
        if (AppState.currentActivity != null) {
            shortIntent.setComponent(new ComponentName(AppState.currentActivity.getPackageName(), String.valueOf(AppState.currentActivity.getPackageName()) + ".ui.browser.BrowserActivity"));
        }
        // FLAG_ACTIVITY_NEW_TASK, so the intent can start an activity from the launcher, outside
        // any existing task.
        shortIntent.addFlags(268435456);
        shortcut.putExtra("android.intent.extra.shortcut.NAME", icTitle);
        shortcut.putExtra("android.intent.extra.shortcut.INTENT", shortIntent);
        shortcut.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(context, R.drawable.bookmark_desktop));
        context.sendBroadcast(shortcut);
    }

    /**
     * Returns true when TabManager can take another tab. Otherwise it greys out and disables the
     * open-in-background entry and returns false. The method never re-enables that entry, but each
     * initViews call inflates a fresh, enabled popup.
     */
    static boolean checkOpenBackEnabled(BookmarkerActivity activity) {
        boolean enabled = false;
        if (!TabManager.getInstance().canAddTab()) {
            activity.backText.setTextColor(activity.getResources().getColor(R.color.gray));
            activity.openBackButton.setEnabled(false);
        } else {
            enabled = true;
        }
        return enabled;
    }

    static void showAddDirDialog(BookmarkerActivity activity) {
        // The folder-name layout is inflated fresh each time. NameInputListener is given that view
        // so it can read the typed name when OK is pressed.
        activity.inflater = LayoutInflater.from(activity.getBaseContext());
        View textEntryView = activity.inflater.inflate((int) R.layout.editdir, (ViewGroup) null);
        activity.addDirDialog = createDialog(activity, activity.getString(R.string.bookmark_addDir), textEntryView, null, new NameInputListener(activity, textEntryView));
        DialogUtils.configureDialog(activity.addDirDialog);
        // The handler is patched after DialogUtils has configured the dialog and before it is
        // shown, because show makes the dialog build its controller's buttons.
        patchDialogHandler(activity.addDirDialog);
        activity.addDirDialog.show();
    }

    private DialogInterface.OnClickListener guideClickListener() {
        return new ImportDialogClickListener(this);
    }

    /**
     * Can be called more than once, because each part is null-checked and nulled after removal.
     * onPause, onConfigurationChanged and moveBookmark all rely on this. A NullPointerException
     * from removeView is printed, and the rest of the cleanup still runs.
     */
    final void clearDragViews() {
        this.dropType = -1;
        if (this.dragView != null) {
            try {
                this.windowManager.removeView(this.dragView);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // The image view lets go of the bitmap before the bitmap is recycled below, so no view
            // is left pointing at a recycled bitmap.
            this.dragView.setImageDrawable(null);
            this.dragView = null;
        }
        if (this.dragBitmap != null) {
            this.dragBitmap.recycle();
            this.dragBitmap = null;
        }
        if (this.dropIndicator != null) {
            try {
                this.windowManager.removeView(this.dropIndicator);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            this.dropIndicator = null;
        }
    }

    /**
     * Inflates the three popup layouts again on every call, replacing the previous views. onResume
     * calls it each time, so any state set on the old popups, such as the disabled
     * open-in-background entry, is lost. Every entry in one popup shares one click listener, so
     * each listener must tell entries apart by view id.
     */
    private void initViews() {
        this.newBookmarkView = new PopupHelper(findViewById(R.id.new_bookmark));
        LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
        this.longMarkPopupView = (LinearLayout) inflater.inflate((int) R.layout.popup_long_mark, (ViewGroup) null, false);
        this.backText = (TextView) this.longMarkPopupView.findViewById(R.id.backText);
        this.openBackButton = (LinearLayout) this.longMarkPopupView.findViewById(R.id.bookmark_openback);
        LinearLayout addQuickB = (LinearLayout) this.longMarkPopupView.findViewById(R.id.bookmark_add_quicklink);
        LinearLayout editBookmark = (LinearLayout) this.longMarkPopupView.findViewById(R.id.bookmark_editBookmark);
        LinearLayout deleteBookmark = (LinearLayout) this.longMarkPopupView.findViewById(R.id.bookmark_deleteBookmark);
        this.openBackButton.setOnClickListener(this.longMarkClickListener);
        this.openBackButton.setOnTouchListener(this.noImagePressTouchListener);
        addQuickB.setOnClickListener(this.longMarkClickListener);
        addQuickB.setOnTouchListener(this.noImagePressTouchListener);
        editBookmark.setOnClickListener(this.longMarkClickListener);
        editBookmark.setOnTouchListener(this.noImagePressTouchListener);
        deleteBookmark.setOnClickListener(this.longMarkClickListener);
        deleteBookmark.setOnTouchListener(this.noImagePressTouchListener);
        this.longDirPopupView = (TableLayout) inflater.inflate((int) R.layout.popup_long_dir, (ViewGroup) null, false);
        ImageView editDirImg = (ImageView) this.longDirPopupView.findViewById(R.id.editDirImg);
        ImageView delDirImg = (ImageView) this.longDirPopupView.findViewById(R.id.delDirImg);
        ImageView delAllImg = (ImageView) this.longDirPopupView.findViewById(R.id.delAllImg);
        editDirImg.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.center_pop_menu_edit_directory));
        delDirImg.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.center_pop_menu_delete_directory));
        delAllImg.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.center_pop_menu_clear));
        // The folder popup reuses the bookmark entry ids, but these views sit in their own layout
        // and go to longDirClickListener, not longMarkClickListener.
        LinearLayout editDir = (LinearLayout) this.longDirPopupView.findViewById(R.id.bookmark_editBookmark);
        LinearLayout delDir = (LinearLayout) this.longDirPopupView.findViewById(R.id.bookmark_deleteBookmark);
        LinearLayout clearAll = (LinearLayout) this.longDirPopupView.findViewById(R.id.bookmark_deleteAll);
        editDir.setOnClickListener(this.longDirClickListener);
        editDir.setOnTouchListener(this.menuIconTouchListener);
        delDir.setOnClickListener(this.longDirClickListener);
        delDir.setOnTouchListener(this.menuIconTouchListener);
        clearAll.setOnClickListener(this.longDirClickListener);
        clearAll.setOnTouchListener(this.menuIconTouchListener);
        this.bookmarkManagerPopup = (TableLayout) inflater.inflate((int) R.layout.new_popup_menu_bookmark_manager, (ViewGroup) null, false);
        LinearLayout addBook = (LinearLayout) this.bookmarkManagerPopup.findViewById(R.id.bookmark_add_bookmark);
        addBook.setOnTouchListener(this.menuIconTouchListener);
        addBook.setOnClickListener(this.manageClickListener);
        LinearLayout addDir = (LinearLayout) this.bookmarkManagerPopup.findViewById(R.id.bookmark_add_dir);
        addDir.setOnTouchListener(this.menuIconTouchListener);
        addDir.setOnClickListener(this.manageClickListener);
        LinearLayout sysn = (LinearLayout) this.bookmarkManagerPopup.findViewById(R.id.bookmark_syn);
        sysn.setOnTouchListener(this.menuIconTouchListener);
        sysn.setOnClickListener(this.manageClickListener);
        LinearLayout importB = (LinearLayout) this.bookmarkManagerPopup.findViewById(R.id.bookmark_import);
        importB.setOnTouchListener(this.menuIconTouchListener);
        importB.setOnClickListener(this.manageClickListener);
        LinearLayout exportB = (LinearLayout) this.bookmarkManagerPopup.findViewById(R.id.bookmark_export);
        exportB.setOnTouchListener(this.menuIconTouchListener);
        exportB.setOnClickListener(this.manageClickListener);
        LinearLayout clearB = (LinearLayout) this.bookmarkManagerPopup.findViewById(R.id.bookmark_clear);
        clearB.setOnTouchListener(this.menuIconTouchListener);
        clearB.setOnClickListener(this.manageClickListener);
    }

    static void showDeleteDirDialog(BookmarkerActivity activity) {
        // The folder to delete is whatever BookmarkManager reports as the edit item. If that is
        // null, the dialog is still shown, with an empty message.
        activity.currentBookmark = activity.bookmarkManager.getEditItem();
        String message = activity.currentBookmark != null
                ? String.valueOf(activity.getString(R.string.dir_del_text)) + " \"" + activity.currentBookmark.name + "\"?" : "";
        activity.deleteDirDialog = createDialog(activity, activity.getResources().getString(R.string.dir_del_title), null, message, new DeleteSelectedListener(activity));
        activity.deleteDirDialog.show();
    }

    static void showDeleteDirContentDialog(BookmarkerActivity activity) {
        activity.currentBookmark = activity.bookmarkManager.getEditItem();
        String message = activity.currentBookmark != null
                ? String.valueOf(activity.getString(R.string.dir_del_content_title)) + "\"" + activity.currentBookmark.name + "\"?" : "";
        // The same string serves as the title and as the start of the message. The folder name in
        // quotes follows it directly, with no space.
        activity.deleteDirContentDialog = createDialog(activity, activity.getResources().getString(R.string.dir_del_content_title), null, message, new MoveSelectedListener(activity));
        activity.deleteDirContentDialog.show();
    }

    static void showClearBookmarkDialog(BookmarkerActivity activity) {
        // Replaces progressDialog2 with a non-cancelable, indeterminate dialog carrying the
        // clearing message. It is not shown here; only the confirmation dialog below is.
        activity.progressDialog2 = new ProgressDialog(activity);
        DialogUtils.configureProgressDialog(activity.progressDialog2);
        activity.progressDialog2.setMessage(activity.getString(R.string.bookmark_clear_message));
        activity.progressDialog2.setIndeterminate(true);
        activity.progressDialog2.setCancelable(false);
        activity.clearBookmarkDialog = createDialog(activity, activity.getString(R.string.bookmark_clear), null, activity.getString(R.string.bookmark_clearall), new ExportConfirmListener(activity));
        // The key listener is attached to the progress dialog, not to the confirmation dialog.
        DialogUtils.configureDialogWithListener(activity.progressDialog2, activity.clearDialogKeyListener);
        activity.clearBookmarkDialog.show();
    }

    static void showExportBookmarkDialog(BookmarkerActivity activity) {
        activity.inflater = LayoutInflater.from(activity.getBaseContext());
        View textEntryView = activity.inflater.inflate((int) R.layout.editdir, (ViewGroup) null);
        ((TextView) textEntryView.findViewById(R.id.edit_dir_name)).setText((int) R.string.bookmark_export_file_name);
        // The download directory setting (16) is the export directory; it is also shown in the
        // dialog title.
        SettingManager.getInstance(activity);
        String exportDir = SettingManager.getSettingValue(16);
        // An empty setting falls back to AppState.downloadDirectory. The directory chosen is shown
        // after the title text and passed to ExportListener.
        if ("".equals(exportDir)) {
            exportDir = AppState.downloadDirectory;
        }
        new StringBuilder("exportFileDir = ").append(exportDir).toString();
        BrowserUtils.noOp();
        activity.exportDialog = createDialog(activity, String.valueOf(activity.getResources().getString(R.string.bookmark_export_dir_title)) + exportDir, textEntryView, null, new ExportListener(activity, textEntryView, exportDir));
        activity.exportDialog.show();
    }

    /**
     * Replaces progressDialog2 with the same non-cancelable, indeterminate setup that onCreate
     * uses, without showing it.
     */
    void initProgressDialog() {
        this.progressDialog2 = new ProgressDialog(this);
        DialogUtils.configureProgressDialog(this.progressDialog2);
        this.progressDialog2.setMessage(getString(R.string.add_system_bookmark));
        this.progressDialog2.setIndeterminate(true);
        this.progressDialog2.setCancelable(false);
    }

    static void disableGuide(BookmarkerActivity activity) {
        activity.guideEnabled = false;
    }

    // state 0 reorders the item, state 1 moves it into the target folder
    public final void moveBookmark(int from, int to, int state) {
        new StringBuilder(String.valueOf(to)).toString();
        BrowserUtils.noOp();
        new StringBuilder(String.valueOf(from)).toString();
        BrowserUtils.noOp();
        new StringBuilder(String.valueOf(state)).toString();
        BrowserUtils.noOp();
        // The dragged item is read before any insert or remove changes the indexes.
        BookmarkItem item = (BookmarkItem) this.bookmarkAdapter.getItem(from);
        switch (state) {
            case 0:
                // Moving up or staying put: the ids from to through from, and the distance from
                // minus to, go to swapRanks. For example, from 5 to 2 passes the ids at 2 through
                // 5 with 3. The item is then removed and inserted at 2.
                if (from >= to) {
                    this.bookmarkManager.swapRanks(getIdsInRange(from, to), from - to);
                    this.bookmarkAdapter.remove(item);
                    this.bookmarkAdapter.insert(item, to);
                } else {
                    // Moving down: with from 2 and to 6, the ids at 2 through 5 are passed with
                    // -3. The item is inserted at 6 before the copy at 2 is removed, so the target
                    // index is still valid when inserting. After the removal the item sits at 5,
                    // just above the row that had been at 6.
                    this.bookmarkManager.swapRanks(getIdsInRange(from, to - 1), (from - to) + 1);
                    this.bookmarkAdapter.insert(item, to);
                    this.bookmarkAdapter.remove(item);
                }
                // Re-sorts the manager's cache so it matches the ranks just written.
                this.bookmarkManager.sortCache();
                break;
            case 1:
                // The row at to is taken as the destination folder. Only a successful moveToFolder
                // removes the item from this list.
                String folderId = ((BookmarkItem) this.bookmarkAdapter.getItem(to)).id;
                String bookmarkId = item.id;
                if (this.bookmarkManager.moveToFolder(bookmarkId, folderId)) {
                    this.bookmarkAdapter.remove(item);
                    break;
                }
                this.bookmarkManager.sortCache();
                // falls through to refresh the list when the move failed
            default:
                this.bookmarkAdapter.notifyDataSetChanged();
                break;
        }
        // Clears the highlight from the last hovered row, making its background transparent and
        // restoring its theme divider.
        if (!(this.currentDropTarget == null || this.currentDropTarget.findViewById(R.id.divede) == null)) {
            this.currentDropTarget.setBackgroundColor(0);
            this.currentDropTarget.findViewById(R.id.divede).setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.list_line));
        }
        this.dropIndicator.setVisibility(4);
        clearDragViews();
    }

    /**
     * Runs for every move event of a drag. It moves the floating image to the finger and then
     * chooses dropType and dropPosition from the row under the finger and how far down that row
     * the finger is. When the finger is over no row, pointToPosition returns -1, and the previous
     * choice and highlight stay in place.
     */
    public final void updateDropTarget(MotionEvent event, int from) {
        ViewGroup item;
        // GONE. The container is hidden and emptied on every move.
        this.dropHintContainer.setVisibility(8);
        this.dropHintContainer.removeAllViews();
        int x = (int) event.getX();
        int y = (int) event.getY();
        int position = this.bookmarkListView.pointToPosition(x, y);
        this.dragParams.y = (y - this.dragTouchOffset) + this.statusBarHeight;
        this.windowManager.updateViewLayout(this.dragView, this.dragParams);
        if (position != -1) {
            BookmarkItem item2 = (BookmarkItem) this.bookmarkListView.getAdapter().getItem(position);
            if (item2 != null) {
                // Clears the previous row's tint or divider highlight before a new row is chosen.
                // This is skipped when the previous target was the hint container.
                if (!(this.currentDropTarget == null || this.currentDropTarget == this.dropHintContainer)) {
                    if (this.currentDropTarget.findViewById(R.id.divede) != null) {
                        this.currentDropTarget.setBackgroundColor(0);
                        this.currentDropTarget.findViewById(R.id.divede).setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.list_line));
                        this.dropIndicator.setVisibility(4);
                    }
                }
                // getChildAt takes an index among the visible children, so the first visible
                // position is subtracted from the adapter position.
                this.currentDropTarget = (ViewGroup) this.bookmarkListView.getChildAt(position - this.bookmarkListView.getFirstVisiblePosition());
                // A plain bookmark row has a null isDir. For example, with itemHeight 90 and a row
                // top of 300, y below 360 tints the row and sets dropType 1. Otherwise its divider
                // is highlighted and the item goes after the row.
                if (item2.isDir == null) {
                    if (y < this.currentDropTarget.getTop() + ((this.itemHeight * 2) / 3)) {
                        this.dropType = 1;
                        this.dropPosition = position;
                        this.currentDropTarget.setBackgroundColor(1442840320);
                    } else {
                        this.currentDropTarget.findViewById(R.id.divede).setBackgroundColor(-16711698);
                        this.dropType = 0;
                        this.dropPosition = position + 1;
                        // Dropping after the row just above the dragged item would leave it where
                        // it is, so the target moves one further.
                        if (this.dropPosition == from) {
                            this.dropPosition++;
                        }
                    }
                } else if (!"1".equals(item2.isDir) || this.dragIntoDisabled) {
                    if (y < this.currentDropTarget.getTop() + (this.itemHeight / 2)) {
                        // When the row directly above is the dragged row itself, the row above
                        // that one gets the highlight instead.
                        if (position - from == 1) {
                            item = (ViewGroup) this.bookmarkListView.getChildAt((position - this.bookmarkListView.getFirstVisiblePosition()) - 2);
                        } else {
                            item = (ViewGroup) this.bookmarkListView.getChildAt((position - this.bookmarkListView.getFirstVisiblePosition()) - 1);
                        }
                        // Without a previous row that has a divider, the floating line is placed
                        // at this row's top in window coordinates. It is only made visible once
                        // its y reaches 65.
                        if (item == null || item.findViewById(R.id.divede) == null) {
                            this.dropIndicatorParams.y = this.currentDropTarget.getTop() + this.statusBarHeight;
                            if (this.dropIndicatorParams.y >= 65) {
                                this.dropIndicator.setVisibility(0);
                            }
                            this.windowManager.updateViewLayout(this.dropIndicator, this.dropIndicatorParams);
                        } else {
                            this.currentDropTarget = item;
                            this.currentDropTarget.findViewById(R.id.divede).setBackgroundColor(-16711698);
                        }
                        this.dropType = 0;
                        this.dropPosition = position;
                    } else {
                        this.currentDropTarget.findViewById(R.id.divede).setBackgroundColor(-16711698);
                        this.dropType = 0;
                        this.dropPosition = position + 1;
                    }
                } else if (y <= this.currentDropTarget.getTop() + (this.itemHeight / 3) || y >= this.currentDropTarget.getTop() + ((this.itemHeight * 2) / 3)) {
                    if (y < this.currentDropTarget.getTop() + (this.itemHeight / 3)) {
                        if (position - from == 1) {
                            item = (ViewGroup) this.bookmarkListView.getChildAt((position - this.bookmarkListView.getFirstVisiblePosition()) - 2);
                        } else {
                            item = (ViewGroup) this.bookmarkListView.getChildAt((position - this.bookmarkListView.getFirstVisiblePosition()) - 1);
                        }
                        if (item != null) {
                            this.currentDropTarget = item;
                            this.currentDropTarget.findViewById(R.id.divede).setBackgroundColor(-16711698);
                        } else {
                            this.dropIndicatorParams.y = this.currentDropTarget.getTop() + this.statusBarHeight;
                            if (this.dropIndicatorParams.y >= 65) {
                                this.dropIndicator.setVisibility(0);
                            }
                            this.windowManager.updateViewLayout(this.dropIndicator, this.dropIndicatorParams);
                        }
                        this.dropType = 0;
                        this.dropPosition = position;
                    } else {
                        this.currentDropTarget.findViewById(R.id.divede).setBackgroundColor(-16711698);
                        this.dropType = 0;
                        this.dropPosition = position + 1;
                    }
                } else {
                    this.dropType = 1;
                    this.dropPosition = position;
                    this.currentDropTarget.setBackgroundColor(1442840320);
                }
            }
        }
    }

    /**
     * The file result is handled in onActivityResult with request code 0. Setting quickMode makes
     * the onResume that follows the picker skip rebuilding the cache.
     */
    @Override
    public final void openFileManager() {
        Intent act = new Intent();
        act.setClass(this, FileManagerActivity.class);
        AppState.isPopupBlocked = true;
        this.bookmarkManager.quickMode = true;
        startActivityForResult(act, 0);
    }

    public final void importSystemBookmarks() {
        String[] selectionArgs = {"1"};
        // The query goes through AppState.currentActivity's resolver, not necessarily this
        // activity's.
        ContentResolver cr = AppState.currentActivity.getContentResolver();
        Cursor c = null;
        // On newer SDKs it requests the history projection with the bookmark filter written
        // inline, most-visited first. On older ones it selects all columns with the filter as a
        // bound argument.
        if (BrowserUtils.isSdkAboveEleven()) {
            c = cr.query(Browser.BOOKMARKS_URI, Browser.HISTORY_PROJECTION, "bookmark = 1", null, "visits DESC");
        } else {
            c = cr.query(Browser.BOOKMARKS_URI, null, "bookmark=?", selectionArgs, null);
        }
        if (c != null) {
            // Hands the cursor to the activity so the activity deactivates and closes it along
            // with its own lifecycle.
            startManagingCursor(c);
            int total = c.getCount();
            c.moveToFirst();
            // An exception stops the copy partway, and rows already added are kept. In quickMode
            // the limit sets AppState.isBookmarkLimitReached instead of toasting off the UI thread.
            this.bookmarkManager.quickMode = true;
            try {
                for (int i = 0; i < total; i++) {
                    // Every row is added under the root folder id "0", using the row's title and
                    // url columns.
                    this.bookmarkManager.addBookmarkUnder("0", c.getString(c.getColumnIndex("title")), c.getString(c.getColumnIndex("url")));
                    c.moveToNext();
                }
            } catch (Exception e) {
                BrowserUtils.noOp();
            } finally {
                // At the limit UploadManager.maxTasks tells it once; else message 1 is only sent
                // when the cursor had rows. The progress dialog is dismissed on every path where a
                // cursor exists.
                this.bookmarkManager.quickMode = false;
                if (AppState.isBookmarkLimitReached) {
                    this.messageHandler.sendEmptyMessage(UploadManager.maxTasks);
                } else if (total > 0) {
                    this.messageHandler.sendEmptyMessage(1);
                }
                this.progressDialog2.dismiss();
            }
            return;
        }
        // Reached only when the query returned no cursor. In that case the progress dialog is left
        // as it is.
        this.messageHandler.sendEmptyMessage(3);
    }

    /**
     * Replaces bookmarkList with the manager's items for the current listTypeFlag. At flag 0 a
     * synthetic row with id "0" and the return text is put in front, so the real items start at
     * index 1.
     */
    public final void reloadList() {
        new StringBuilder(";;listTypeFlag==").append(listTypeFlag).toString();
        BrowserUtils.noOp();
        this.bookmarkList = this.bookmarkManager.listItems(listTypeFlag);
        if (listTypeFlag == 0) {
            BookmarkItem mb = new BookmarkItem();
            mb.name = getString(R.string.returnlastpage);
            mb.id = "0";
            this.bookmarkList.add(0, mb);
        }
        if (this.bookmarkList == null) {
            this.bookmarkList = new ArrayList();
        }
    }

    /**
     * A new adapter is built on every call, which resets the list's scroll position. onResume
     * restores a selection after calling this. An empty list hides the list view (GONE) and shows
     * the empty tip instead.
     */
    public final void refreshListView() {
        if (this.bookmarkList.size() > 0) {
            this.bookmarkListView.setVisibility(0);
            this.emptyTipLayout.setVisibility(8);
            this.bookmarkAdapter = new BookmarkAdapter(this.bookmarkList, this.bookmarkManager);
            this.bookmarkListView.setAdapter(this.bookmarkAdapter);
        } else {
            this.bookmarkListView.setVisibility(8);
            this.emptyTipLayout.setVisibility(0);
        }
    }

    public final void showAddBookmarkDialog() {
        // Each call overwrites pageNameEdit, pageUrlEdit and saveUrlSpinner, so the confirm
        // listener reads the fields of the most recently built dialog.
        this.inflater = LayoutInflater.from(this);
        View textEntryView = this.inflater.inflate((int) R.layout.bookmark_new, (ViewGroup) null);
        this.pageNameEdit = (EditText) textEntryView.findViewById(R.id.pageName);
        this.pageNameEdit.requestFocus();
        this.pageUrlEdit = (EditText) textEntryView.findViewById(R.id.pageUrl);
        this.saveUrlSpinner = (Spinner) textEntryView.findViewById(R.id.saveUrl);
        // The folder spinner is filled for the current list level, so it can offer the folders to
        // save into.
        this.bookmarkManager.fillFolderSpinner(this.saveUrlSpinner, this, listTypeFlag);
        this.addBookmarkDialog = createDialog(this, getResources().getString(R.string.bookmark_new), textEntryView, null, new AddBookmarkDialogClickListener(this));
        DialogUtils.configureDialog(this.addBookmarkDialog);
        this.pageNameEdit.setOnLongClickListener(new FocusOnLongClickListener(this));
        this.pageUrlEdit.setOnLongClickListener(new SecondFocusOnLongClickListener(this));
        // Order matters here: DialogUtils configuration first, then the handler patch and the key
        // listener, then show.
        patchDialogHandler(this.addBookmarkDialog);
        DialogUtils.configureDialogWithListener(this.addBookmarkDialog, this.addDialogKeyListener);
        this.addBookmarkDialog.show();
    }

    public final void showEditBookmarkDialog() {
        this.inflater = LayoutInflater.from(this);
        View textEntryView = this.inflater.inflate((int) R.layout.bookmark_new, (ViewGroup) null);
        this.pageNameEdit = (EditText) textEntryView.findViewById(R.id.pageName);
        this.pageUrlEdit = (EditText) textEntryView.findViewById(R.id.pageUrl);
        this.saveUrlSpinner = (Spinner) textEntryView.findViewById(R.id.saveUrl);
        // The fields and the folder spinner are filled only when an edit item exists. Otherwise
        // the dialog opens blank with an unfilled spinner.
        this.currentBookmark = this.bookmarkManager.getEditItem();
        if (this.currentBookmark != null) {
            this.pageNameEdit.setText(this.currentBookmark.name);
            this.pageUrlEdit.setText(this.currentBookmark.url);
            this.bookmarkManager.fillFolderSpinner(this.saveUrlSpinner, this, listTypeFlag);
        }
        this.editBookmarkDialog = createDialog(this, getResources().getString(R.string.bookmark_title_middle), textEntryView, null, new AddBookmarkListener(this));
        patchDialogHandler(this.editBookmarkDialog);
        this.editBookmarkDialog.show();
    }

    /**
     * Deletes BookmarkManager's edit item and rebuilds the list from the manager. A long toast
     * reports success without checking any result from deleteItem.
     */
    public final void deleteBookmark() {
        this.currentBookmark = this.bookmarkManager.getEditItem();
        this.bookmarkManager.deleteItem(this.currentBookmark);
        reloadList();
        refreshListView();
        Toast.makeText(this, R.string.deleteSucess, 1).show();
    }

    public final void showEditDirDialog() {
        this.inflater = LayoutInflater.from(this);
        View textEntryView = this.inflater.inflate((int) R.layout.editdir, (ViewGroup) null);
        this.pageNameEdit = (EditText) textEntryView.findViewById(R.id.pageName);
        // Pre-fills the name field with the folder's current name when an edit item exists.
        // AddFolderListener applies the change on OK.
        this.currentBookmark = this.bookmarkManager.getEditItem();
        if (this.currentBookmark != null) {
            this.pageNameEdit.setText(this.currentBookmark.name);
        }
        this.editDirDialog = createDialog(this, getResources().getString(R.string.dir_edit_title), textEntryView, null, new AddFolderListener(this));
        patchDialogHandler(this.editDirDialog);
        this.editDirDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on RESULT_OK. The picker returns the path inside a Bundle extra "FileName"
        // under the key "filename". An empty or null path returns at once, without starting an
        // import.
        if (resultCode == -1) {
            String filePath = data.getBundleExtra("FileName").getString("filename");
            if ("".equals(filePath) || filePath == null) {
                return;
            }
            this.progressDialog2 = new ProgressDialog(this);
            DialogUtils.configureProgressDialog(this.progressDialog2);
            this.progressDialog2.setMessage(getString(R.string.add_system_bookmark));
            this.progressDialog2.setIndeterminate(true);
            this.progressDialog2.setCancelable(false);
            this.progressDialog2.show();
            // The import runs asynchronously and reports through messageHandler, which is what the
            // shown progress dialog waits on.
            this.bookmarkManager.importFileAsync(filePath, this.messageHandler, false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any open popup is dismissed, because it was sized for the old configuration.
        BrowserUtils.dismissPopup(this.popupWindow);
        LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
        if (this.longMarkPopupView == null) {
            this.longMarkPopupView = (TableLayout) inflater.inflate((int) R.layout.popup_long_mark, (ViewGroup) null, false);
        }
        if (this.longDirPopupView == null) {
            this.longDirPopupView = (TableLayout) inflater.inflate((int) R.layout.popup_long_dir, (ViewGroup) null, false);
        }
        TextView txtEditMarkTxt = (TextView) this.longMarkPopupView.findViewById(R.id.bookmark_edit_txt);
        TextView txtDelMarkTxt = (TextView) this.longMarkPopupView.findViewById(R.id.bookmark_delete_txt);
        TextView backText2 = (TextView) this.longMarkPopupView.findViewById(R.id.backText);
        TextView txtAddQuickMarkTxt = (TextView) this.longMarkPopupView.findViewById(R.id.bookmark_add_quick_txt);
        TextView editDirTxT = (TextView) this.longDirPopupView.findViewById(R.id.dir_edit_title_txt);
        TextView delDirTxT = (TextView) this.longDirPopupView.findViewById(R.id.dir_del_title_txt);
        // The popup texts are set again from resources so they follow a new configuration such as
        // a changed locale.
        backText2.setText((int) R.string.dialog_open_back);
        txtAddQuickMarkTxt.setText((int) R.string.add_quicklink_menu);
        txtDelMarkTxt.setText((int) R.string.bookmark_title_right);
        txtEditMarkTxt.setText((int) R.string.bookmark_title_middle);
        editDirTxT.setText((int) R.string.dir_edit_title);
        delDirTxT.setText((int) R.string.dir_del_title);
        // Ends any drag in progress, so floating windows positioned for the old layout are not
        // left behind.
        clearDragViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FEATURE_NO_TITLE has to be requested before setContentView, so this line comes first.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        this.skipReload = true;
        AppState.currentActivity = this;
        this.bookmarkManager = new BookmarkManager();
        // Empties the static cache before initCache fills it again. skipReload above stops
        // onResume from repeating this straight away.
        BookmarkManager.clearCache();
        this.bookmarkManager.initCache(false);
        listTypeFlag = 1;
        this.currentBookmark = this.bookmarkManager.getEditItem();
        this.progressDialog2 = new ProgressDialog(this);
        DialogUtils.configureProgressDialog(this.progressDialog2);
        this.progressDialog2.setMessage(getString(R.string.add_system_bookmark));
        this.progressDialog2.setIndeterminate(true);
        this.progressDialog2.setCancelable(false);
        ConfigPrefs.getInstance();
        // The guide dialog is shown while the preference stays true, which is its default when the
        // key has never been written.
        if (ConfigPrefs.getBoolean("bookamrkIsFirstCalled", true)) {
            this.guideDialog = new AlertDialog.Builder(this).setMessage((int) R.string.guide_bookmark_message).setTitle((int) R.string.guide_system_bookmark).setPositiveButton((int) R.string.ok, guideClickListener()).setNegativeButton((int) R.string.cancel, guideClickListener()).create();
            DialogUtils.configureDialogWithListener(this.guideDialog, this.guideKeyListener);
            this.guideDialog.show();
        }
        setContentView((int) R.layout.new_bookmark);
        RelativeLayout bottomBook = (RelativeLayout) findViewById(R.id.bookmark_bottom);
        Bitmap bitmapd = BrowserUtils.decodeRawBitmapLowMem(this, R.drawable.bottom_background);
        if (bottomBook != null) {
            bottomBook.setBackgroundDrawable(new BitmapDrawable(bitmapd));
        }
        this.bookmarkListView = (TouchListView) findViewById(R.id.bookmark_list);
        this.addBottomLayout = (RelativeLayout) findViewById(R.id.app_report_add);
        this.backBottomLayout = (RelativeLayout) findViewById(R.id.app_report_back);
        this.emptyTipLayout = (RelativeLayout) findViewById(R.id.empty_content_tip_layout);
        this.bookmarkListView.setOnItemClickListener(this.itemClickListener);
        this.bookmarkListView.setOnItemLongClickListener(this.itemLongClickListener);
        this.bookmarkListView.setOnItemSelectedListener(this.itemSelectedListener);
        this.bookmarkListView.setOnTouchListener(this.listTouchListener);
        this.addBottomLayout.setOnClickListener(this.bottomClickListener);
        this.backBottomLayout.setOnClickListener(this.bottomClickListener);
        this.addBottomLayout.setOnTouchListener(this.menuButtonTouchListener);
        this.backBottomLayout.setOnTouchListener(this.menuButtonTouchListener);
        initViews();
        // The floating drag image: pinned to the top with gravity 48 (TOP) so its y is an offset
        // from the screen top, sized to the image (WRAP_CONTENT), with a translucent pixel format
        // and no animation.
        this.dragParams = new WindowManager.LayoutParams();
        this.dragParams.gravity = 48;
        this.dragParams.x = 0;
        this.dragParams.height = -2;
        this.dragParams.width = -2;
        this.dragParams.flags = 408;
        this.dragParams.format = -3;
        this.dragParams.windowAnimations = 0;
        this.dropIndicatorParams = new WindowManager.LayoutParams();
        this.dropIndicatorParams.gravity = 48;
        this.dropIndicatorParams.x = 0;
        // The drop line spans the full width (MATCH_PARENT) at a height of one pixel and uses the
        // same flags as the drag image.
        this.dropIndicatorParams.width = -1;
        this.dropIndicatorParams.height = 1;
        this.dropIndicatorParams.flags = 408;
        this.dropIndicatorParams.format = -3;
        this.dropIndicatorParams.windowAnimations = 0;
        this.windowManager = (WindowManager) getSystemService("window");
        this.itemHeight = this.bookmarkListView.getDividerHeightOverride();
        this.dragBackgroundColor = getResources().getColor(R.color.dragndrop_background_color);
    }

    @Override
    protected void onDestroy() {
        // Every dialog field and the popup are dismissed so none stays attached to the destroyed
        // window. A field that was never created is simply passed as null.
        DialogUtils.dismissDialog((Dialog) this.progressDialog2);
        DialogUtils.dismissDialog(this.guideDialog);
        DialogUtils.dismissDialog(this.addBookmarkDialog);
        DialogUtils.dismissDialog(this.editBookmarkDialog);
        DialogUtils.dismissDialog(this.pendingDialog);
        DialogUtils.dismissDialog(this.editDirDialog);
        DialogUtils.dismissDialog(this.deleteDirDialog);
        DialogUtils.dismissDialog(this.deleteDirContentDialog);
        DialogUtils.dismissDialog(this.clearBookmarkDialog);
        DialogUtils.dismissDialog(this.addDirDialog);
        DialogUtils.dismissDialog(this.exportDialog);
        BrowserUtils.dismissPopup(this.popupWindow);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean z = true;
        switch (keyCode) {
            // Back (KEYCODE_BACK) finishes the activity at the top level. From the flag 0 listing
            // it returns to the top level and reloads the list instead.
            case 4:
                if (listTypeFlag != 0) {
                    finish();
                    break;
                } else {
                    listTypeFlag = 1;
                    reloadList();
                    refreshListView();
                    break;
                }
            // DPAD_CENTER is consumed and reported as handled without doing anything.
            case 23:
                break;
            default:
                z = super.onKeyDown(keyCode, event);
                break;
        }
        return z;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the floating drag windows when the activity leaves the foreground, so they do
        // not stay on screen over other apps.
        clearDragViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cache is rebuilt on every resume except the one right after onCreate and those while
        // quickMode is set. openFileManager sets quickMode before opening the picker.
        if (!this.skipReload && !this.bookmarkManager.quickMode) {
            BookmarkManager.clearCache();
            this.bookmarkManager.initCache(false);
        }
        this.skipReload = false;
        initViews();
        reloadList();
        refreshListView();
        // Restores the list selection from AppState.activeTabIndex, but only when that index is in
        // range for the rebuilt list.
        if (this.bookmarkListView != null && AppState.activeTabIndex >= 0 && AppState.activeTabIndex < this.bookmarkListView.getCount()) {
            this.bookmarkListView.setSelection(AppState.activeTabIndex);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
