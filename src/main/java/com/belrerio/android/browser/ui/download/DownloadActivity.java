/*
 * Shows downloads as an expandable list with two groups: index 0 for tasks in the "download list"
 * and index 1 for the "reDownload list", both read from DownloadTaskManager. A long press on a
 * child opens a popup at the last touch point recorded by TouchPositionListener. The popup's
 * buttons go to ButtonClickListener, which sets selectedItem and deleteFileCheckBox and calls
 * setTopBarColor; that shows a confirm dialog whose listener acts through downloadManager. After
 * each change, refreshList rebuilds the groups with a new adapter and reopens the groups held in
 * expandedGroups. openDownloadItem picks a viewer by file extension.
 */
package com.belrerio.android.browser.ui.download;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.appcontext.FileTypes;
import com.belrerio.android.browser.connection.DownloadHandler;
import com.belrerio.android.browser.manager.DownloadTaskManager;
import com.belrerio.android.browser.module.DownloadItem;
import com.belrerio.android.browser.service.receiver.SystemReceiver;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;
import com.belrerio.android.browser.util.PopupHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DownloadActivity extends BrowserBaseActivity {

    /**
     * These hold the raw screen coordinates of the last touch on the list. TouchPositionListener
     * writes them and the long-press popup reads them; being static, every instance shares them.
     */
    static float lastTouchX = 0f;
    static float lastTouchY = 0f;

    /**
     * 下载列表
     */
    ExpandableListView listView = null;
    /**
     * 已展开的组
     */
    Set expandedGroups = new HashSet();

    /**
     * 适配器list
     */
    ArrayList groupDataList = null;

    /**
     * A new instance replaces this on every loadGroups call; refreshList and onResume use
     * whichever is current.
     */
    private DownloadAdapter groupAdapter;

    /**
     * 适配器选中的列
     */
    private int selectedGroup = 0;

    /**
     * 保存所选的下载选项
     */
    DownloadItem selectedItem = null;
    private RelativeLayout headerLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout bottomLayout = null;
    private RelativeLayout clearButtonLayout = null;
    private RelativeLayout returnButtonLayout = null;
    private ArrayList unusedList = null;
    /**
     * Fetched once in onCreate; ButtonClickListener offers delete-all only while it has entries.
     */
    ArrayList reDownloadList = null;
    private LinearLayout deleteLayout = null;
    /**
     * Set when a long-press popup is attached; the delete, details and reload actions in
     * ButtonClickListener do nothing while it is null.
     */
    PopupWindow popupWindow;
    private PopupHelper popupHelper;
    /**
     * Created in onCreate and set to null in onDestroy; each listener checks it before use.
     */
    DownloadTaskManager downloadManager = null;
    private LayoutInflater inflater = null;
    private LinearLayout popupView = null;

    private LinearLayout reloadLayout;
    private LinearLayout unusedLayout = null;
    private ImageView unusedImage = null;
    private TextView unusedText = null;

    private LinearLayout detailsLayout = null;

    private TextView redownloadTextView = null;

    private DownloadHandler downloadController;

    /**
     * ButtonClickListener creates a new box before each delete dialog, setTopBarColor makes it the
     * dialog body, and the confirm listeners read it to decide whether files are removed too.
     */
    CheckBox deleteFileCheckBox = null;

    public View.OnClickListener buttonClickListener = new ButtonClickListener(this);

    public View.OnClickListener killLinkClickListener = new VirusPromptClickListener(this);
    private ExpandableListView.OnGroupExpandListener groupExpandListener = new GroupExpandListener(this);

    private ExpandableListView.OnGroupCollapseListener groupCollapseListener = new GroupCollapseListener(this);

    private BroadcastReceiver systemReceiver;

    private View.OnTouchListener touchPositionListener = new TouchPositionListener(this);

    /**
     * Kept in fields so that onDestroy can dismiss any dialog still showing.
     */
    private AlertDialog deleteRunningDialog;
    private AlertDialog deleteStoppedDialog;
    private AlertDialog deleteDownloadDialog;
    private AlertDialog virusWarningDialog;

    /**
     * Any open long-press popup is closed before the configuration change is passed on.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        BrowserUtils.dismissPopup(popupWindow);
        super.onConfigurationChanged(newConfiguration);
    }

    /**
     * Sets up the download list, its listeners and the bottom bar.
     */
    @Override
    protected void onCreate(Bundle icicle) {

        // Eliminate the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(icicle);

        // The no-title request has to come before this, because window features must be set before
        // content is added.
        setContentView(R.layout.download_activity);
        BrowserUtils.setPersistentFlag(this);

        // Only allow a single DownloadActivity be displayed at a time:
        if (AppState.currentActivity != null && AppState.currentActivity.getClass() == DownloadActivity.class) {
            finish();
        }
        AppState.currentActivity = this;

        // The manager and the handler refer to each other: the handler is built with the manager
        // and then installed into it.
        downloadManager = new DownloadTaskManager(this);
        downloadController = new DownloadHandler(this, downloadManager);
        downloadManager.setHandler(downloadController);

        // The "index" extra names a notification to cancel. It must be a decimal integer string,
        // because parseInt throws NumberFormatException on anything else.
        if (getIntent().hasExtra("index")) {
            String s = getIntent().getStringExtra("index");
            int mLongId = Integer.parseInt(s);
            s = Integer.toString(mLongId);
            BrowserUtils.noOp();
            if (downloadManager != null)
                DownloadTaskManager.cancelNotification(mLongId);
        }

        // Set up layout
        systemReceiver = new SystemReceiver();
        // Registered here and unregistered in onDestroy.
        registerReceiver(systemReceiver, SystemReceiver.createIntentFilter());

        listView = (ExpandableListView) findViewById(R.id.download_listView);

        // Null removes the default indicator; group arrows come from each group map's
        // "download_upImage" entry instead.
        listView.setGroupIndicator(null);

        bottomLayout = (RelativeLayout) findViewById(R.id.download_bottom);
        clearButtonLayout = (RelativeLayout) findViewById(R.id.home_sub_bottom_clear_relativeLayout);
        returnButtonLayout = (RelativeLayout) findViewById(R.id.home_sub_bottom_return_relativeLayout);

        applyBottomBarSkin((View) returnButtonLayout.getParent());

        final TextView titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText(R.string.download_manager);

        popupHelper = new PopupHelper(findViewById(R.id.download_main));

        // The clear button shows only while the redownload list has entries; refreshList repeats
        // this check after changes.
        reDownloadList = DownloadTaskManager.getTaskList("reDownload list");
        if (reDownloadList != null && clearButtonLayout != null) {
            if (reDownloadList.size() == 0) {
                clearButtonLayout.setVisibility(View.INVISIBLE);
            } else {
                clearButtonLayout.setVisibility(View.VISIBLE);
            }
        }

        // Initialize list contents
        loadGroups();

        // loadGroups ran before these listeners were set, so the expansions it made were not
        // recorded in expandedGroups.
        if (listView != null) {
            listView.setOnGroupExpandListener(groupExpandListener);
            listView.setOnGroupCollapseListener(groupCollapseListener);
        }

        Bundle extras = getIntent().getExtras();
        // A download passed in the intent starts only when AppState.downloadLinkKey is non-empty
        // and the extras carry "downloadUrl". The key is then cleared, so another creation won't
        // start the download again unless the key is set anew.
        if (AppState.downloadLinkKey != null && !"".equals(AppState.downloadLinkKey) && extras != null && extras.containsKey("downloadUrl")
                && downloadManager != null) {
            downloadManager.startFromBundle(extras, downloadController);
            AppState.downloadLinkKey = null;
        }

        // Through refreshList, loadGroups runs again, this time with the expand and collapse
        // listeners attached.
        refreshList();

        if (listView != null) {
            // Long presses on the list reach onCreateContextMenu through this registration.
            registerForContextMenu(listView);

            if (clearButtonLayout != null) {
                // The return button and the touch recorder are wired only when the clear button
                // was found too.
                clearButtonLayout.setOnClickListener(buttonClickListener);
                clearButtonLayout.setOnTouchListener(menuButtonTouchListener);
                if (returnButtonLayout != null) {
                    returnButtonLayout.setOnClickListener(buttonClickListener);
                    returnButtonLayout.setOnTouchListener(menuButtonTouchListener);
                    listView.setOnTouchListener(touchPositionListener);
                }
            }
        }
    }

    /**
     * super is not called, so no state is saved for recreation, not even the views' own.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Don't save state
    }

    /**
     * Rebuilds both group maps and installs a new DownloadAdapter on the list. Each label shows
     * its list's size: a download list of 3 tasks gives the download_text string followed by " ( 3
     * )".
     */
    private void loadGroups() {

        groupDataList = new ArrayList();

        Map groupData = new HashMap();
        groupData.put("download_upImage", R.drawable.history_list_arrow);
        groupData.put("downloading", (getResources().getString(R.string.download_text)) + " ( "
                + DownloadTaskManager.getTaskList("download list").size() + " )");
        groupDataList.add(groupData);

        Map groupData2 = new HashMap();
        groupData2.put("download_upImage", R.drawable.history_list_arrow);
        groupData2.put("downloading", (getResources().getString(R.string.reDownload_text)) + " ( "
                + DownloadTaskManager.getTaskList("reDownload list").size() + " )");
        groupDataList.add(groupData2);

        // Each key maps to the view id at the same index: the arrow image and the label text.
        String groupFrom[] = new String[] { "download_upImage", "downloading" };
        int groupTo[] = new int[] { R.id.download_upImage, R.id.download_textView };

        groupAdapter = new DownloadAdapter(this, downloadManager, groupDataList, groupFrom, groupTo);

        if (listView != null) {
            listView.setAdapter(groupAdapter);

            // && binds before ||, so both groups expand whenever the redownload list has tasks, or
            // when none are recorded and the download list has tasks; otherwise the recorded
            // groups reopen.
            if (expandedGroups.isEmpty() && DownloadTaskManager.getTaskList("download list").size() > 0
                    || DownloadTaskManager.getTaskList("reDownload list").size() > 0) {
                listView.expandGroup(0);
                listView.expandGroup(1);
            } else {
                Iterator it = expandedGroups.iterator();
                while (it.hasNext()) {
                    // Each recorded group reopens only while the download list is non-empty, and
                    // selectedGroup takes each index in turn.
                    ArrayList downloadList = DownloadTaskManager.getTaskList("download list");
                    selectedGroup = ((Integer) it.next()).intValue();
                    if (downloadList != null && downloadList.size() > 0) {
                        listView.expandGroup(selectedGroup);
                    }
                }
            }
        }
    }

    /**
     * Shows the long-press popup for a download item.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, view, menuInfo);
        // The cast relies on the menu coming from the ExpandableListView registered in onCreate.
        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
        int type = ExpandableListView.getPackedPositionType(info.packedPosition);
        int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
        int child = ExpandableListView.getPackedPositionChild(info.packedPosition);

        // Only create a popup for child items
        if (type == 1) {
            // Type 1 is ExpandableListView.PACKED_POSITION_TYPE_CHILD. The child position indexes
            // straight into a task list: "download list" for group 0 and "reDownload list" for any
            // other group.
            if (group == 0) { // 点击长按到正在下载列表
                selectedItem = (DownloadItem) DownloadTaskManager.getTaskList("download list").get(child);
            } else { // 点击长按到已下载列表
                selectedItem = (DownloadItem) DownloadTaskManager.getTaskList("reDownload list").get(child);
            }
            selectedGroup = group;

            if (inflater == null) {
                inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            // A new popup view is inflated on each long press, so its listeners are attached
            // afresh.
            popupView = (LinearLayout) inflater.inflate(R.layout.popup_long_download, null, false);

            deleteLayout = (LinearLayout) popupView.findViewById(R.id.download_delete);
            deleteLayout.setOnClickListener(buttonClickListener);
            deleteLayout.setOnTouchListener(noImagePressTouchListener);

            reloadLayout = (LinearLayout) popupView.findViewById(R.id.download_reload);

            redownloadTextView = (TextView) popupView.findViewById(R.id.download_redownload_text);
            // The reload row starts gray with no click listener. Only statuses 4, 5 and 2 give it
            // a listener and the active color, so for any other status tapping it does nothing.
            redownloadTextView.setTextColor(getResources().getColor(R.color.gray));

            detailsLayout = (LinearLayout) popupView.findViewById(R.id.download_details);
            detailsLayout.setOnClickListener(buttonClickListener);
            detailsLayout.setOnTouchListener(noImagePressTouchListener);

            if (reloadLayout != null && redownloadTextView != null && popupHelper != null && popupView != null && selectedItem != null) {
                if ((selectedItem.getStatus() == 4) || (selectedItem.getStatus() == 5)
                        || (selectedItem.getStatus() == 2)) {

                    reloadLayout.setOnClickListener(buttonClickListener);
                    reloadLayout.setOnTouchListener(noImagePressTouchListener);

                    redownloadTextView.setTextColor(getResources().getColor(R.color.presslongTextColor));
                }

                // The popup is shown at the last recorded touch point.
                popupWindow = popupHelper.attachContent(popupView);
                popupHelper.showAtPointTall(lastTouchX, lastTouchY);
            }

            // If it did not show there, it is centered instead.
            if (popupWindow != null && popupHelper != null) {
                BrowserUtils.performHaptic(view);
                if (!popupWindow.isShowing()) {
                    popupHelper.showCenter();
                }
            }

        }

    }

    /**
     * Clean up the receiver, the dialogs and the views.
     */
    @Override
    protected void onDestroy() {
        // The receiver registered in onCreate is removed, and open dialogs are dismissed so that
        // none outlives the activity's window.
        super.onDestroy();
        unregisterReceiver(systemReceiver);
        if (downloadManager != null)
            downloadManager.dismissDialogs();
        DialogUtils.dismissAlertDialog(deleteRunningDialog);
        DialogUtils.dismissAlertDialog(deleteStoppedDialog);
        DialogUtils.dismissAlertDialog(deleteDownloadDialog);
        DialogUtils.dismissAlertDialog(virusWarningDialog);

        // Views, the manager and the shared state are released for collection.
        listView = null;
        groupAdapter = null;
        // 清空已展开的Group
        expandedGroups = null;
        groupDataList = null;
        headerLayout = null;
        contentLayout = null;
        selectedItem = null;
        downloadController = null;
        bottomLayout = null;
        clearButtonLayout = null;
        returnButtonLayout = null;
        unusedList = null;
        reDownloadList = null;
        deleteLayout = null;
        popupWindow = null;
        popupHelper = null;
        downloadManager = null;
        inflater = null;
        popupView = null;
        unusedLayout = null;
        detailsLayout = null;
        redownloadTextView = null;
        deleteFileCheckBox = null;
        systemReceiver = null;
        unusedImage = null;
        unusedText = null;
        reloadLayout = null;

        BrowserUtils.dismissPopup(popupWindow);
    }

    /**
     * Finishes the activity on the first back press; every key is passed
     * along to super.onKeyDown.
     * 
     * @param keyCode
     *            Which key was pressed.
     * @param event
     *            Other information about the event (such as if it was a long
     *            press).
     * 
     * @return The result of super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK: {
            if (event.getRepeatCount() == 0) {
                finish();
            }
            break;
        }
        default: {
            // pass it along to super.onKeyDown
        }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens selectedItem through the manager, not an argument. It is reached from the .apk branch
     * of openDownloadItem and from VirusWarningConfirmListener after the warning.
     */
    final void startSelectedDownload() {
        if (downloadManager != null) {
            downloadManager.openDownloadedFile(selectedItem);
        }
    }

    /**
     * Shows one of three confirm dialogs, each with deleteFileCheckBox as its body, so the caller
     * must create the box first. Type 1 deletes the whole redownload list, while 6 and 7 act on
     * selectedItem (ButtonClickListener picks 7 for status 2); any other value shows nothing.
     */
    public final void setTopBarColor(int type) {
        switch (type) {
        case 1: {

            // Cancel uses CancelDialogListener, whose onClick does nothing; the dialog still
            // closes, since AlertDialog buttons dismiss it.
            deleteDownloadDialog = DialogUtils.configureAlertDialog(new AlertDialog.Builder(this).setTitle(R.string.download_del_down_title).setView(deleteFileCheckBox)
                    .setMessage(R.string.download_del_down_mes).setPositiveButton(R.string.ok, new DeleteAllConfirmListener(this))
                    .setNegativeButton(R.string.cancel, new CancelDialogListener(this)).create());
            deleteDownloadDialog.show();

            break;
        }
        case 6: {

            deleteRunningDialog = DialogUtils.configureAlertDialog(new AlertDialog.Builder(this).setTitle(R.string.download_del_running_title).setView(deleteFileCheckBox)
                    .setPositiveButton(R.string.ok, new DeleteRunningConfirmListener(this)).setNegativeButton(R.string.cancel, new DismissDialogListener(this)).create());

            deleteRunningDialog.show();

            break;
        }
        case 7: {

            // A null cancel listener still closes the dialog.
            deleteStoppedDialog = DialogUtils.configureAlertDialog(new AlertDialog.Builder(this).setTitle(R.string.download_del_down_title).setView(deleteFileCheckBox)
                    .setPositiveButton(R.string.ok, new DeleteStoppedConfirmListener(this)).setNegativeButton(R.string.cancel, null).create());
            deleteStoppedDialog.show();

            break;
        }
        }
    }

    /**
     * Chooses a viewer by how the name ends, testing .html, images, audio, video and .apk in that
     * order; any other ending does nothing, as does null.
     */
    public final void openDownloadItem(DownloadItem selectFile) {
        if (selectFile == null) {
            return;
        }

        // .html is matched case-sensitively and reopens the download's URL in BrowserActivity
        // rather than the saved file.
        if (selectFile.name.endsWith(".html")) {
            String downUrl = selectFile.downUrl;
            Intent it = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("url", downUrl);
            it.putExtras(bundle);
            it.setClass(this, BrowserActivity.class);
            startActivity(it);
        } else if (BrowserUtils.endsWithAny(FileTypes.IMAGE_EXTENSIONS, selectFile.name)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + selectFile.src + selectFile.name), "image/*");
            startActivity(intent);
        } else if (BrowserUtils.endsWithAny(FileTypes.AUDIO_EXTENSIONS, selectFile.name)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Audio and video build the URI from a File of the same joined path.
            intent.setDataAndType(Uri.fromFile(new File(selectFile.src + selectFile.name)), "audio/*");
            startActivity(intent);
        } else if (BrowserUtils.endsWithAny(FileTypes.VIDEO_EXTENSIONS, selectFile.name)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);

            intent.setDataAndType(Uri.fromFile(new File(selectFile.src + selectFile.name)), "video/*");
            startActivity(intent);
        } else if (selectFile.name.toLowerCase().endsWith(".apk")) {
            // An .apk with kill status 105 while AppState.isApkScanEnabled is set shows a warning
            // first. Confirming the warning still opens it.
            if (AppState.isApkScanEnabled && (selectFile.getKillStatus() == 105)) {

                virusWarningDialog = DialogUtils.configureAlertDialog(new AlertDialog.Builder(this).setTitle(R.string.damager_prompt)
                        .setMessage(R.string.damager_prompt_message).setPositiveButton(R.string.ok, new VirusWarningConfirmListener(this))
                        .setNegativeButton(R.string.cancel, null).create());
                virusWarningDialog.show();

            } else {
                // startSelectedDownload opens selectedItem; ButtonClickListener passes
                // selectedItem here, so both refer to the same item.
                startSelectedDownload();
            }
        }

    }

    /**
     * Reloads the groups, updates the clear button and refreshes the list.
     */
    public final void refreshList() {

        // Does nothing until loadGroups has created an adapter, or when the clear button is
        // missing.
        if (groupAdapter == null || clearButtonLayout == null) {
            return;
        }

        // loadGroups replaces groupAdapter, so the notify below reaches the new adapter.
        loadGroups();

        if (DownloadTaskManager.getTaskList("reDownload list").size() == 0) {
            clearButtonLayout.setVisibility(View.INVISIBLE);
        } else {
            clearButtonLayout.setVisibility(View.VISIBLE);
        }

        groupAdapter.notifyDataSetChanged();
    }

    /**
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {

        super.onResume();

        // The shared static player reports completion to the current adapter's listener;
        // groupAdapter was already set in onCreate, which runs before onResume.
        if (DownloadAdapter.mediaPlayer != null) {
            DownloadAdapter.mediaPlayer.setOnCompletionListener(groupAdapter.completionListener);
        }
    }

}
