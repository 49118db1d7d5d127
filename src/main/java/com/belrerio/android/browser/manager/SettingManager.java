/*
 * Keeps every browser setting in a static cache loaded from the TB_Setting table, copies key
 * values into AppState flags, and shows the dialogs that change them. Each show...Dialog method
 * first calls initSettingLayout to pick the list row to update. It then loads the matching label
 * and value arrays into settingItems and settingValues and builds a RadioGroup whose button ids
 * equal the array indexes. The static apply... methods are called from the listener classes with
 * that shared state. They read the checked id, update the row text, save the SettingDetail through
 * saveSetting and dismiss settingDialog. Only one settings dialog can be in flight at a time,
 * because settingItems, settingValues, settingLayout and settingDialog are all overwritten per
 * dialog.
 */
package com.belrerio.android.browser.manager;

import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebViewDatabase;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.websettings.TextSizeManager;
import com.belrerio.android.browser.manager.websettings.UserAgentProvider;
import com.belrerio.android.browser.manager.websettings.WebSettingsManager;
import com.belrerio.android.browser.module.DownloadItem;
import com.belrerio.android.browser.module.HistoryItem;
import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.module.SettingDetail;
import com.belrerio.android.browser.module.TabHistoryStack;
import com.belrerio.android.browser.service.database.SiteDataStore;
import com.belrerio.android.browser.service.request.UserAgentRequest;
import com.belrerio.android.browser.service.suggest.SuggestManager;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.cloudrun.DefaultBrowserGuide;
import com.belrerio.android.browser.ui.imagesave.DownloadTask;
import com.belrerio.android.browser.ui.menu.MenuManager;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;
import com.belrerio.android.browser.util.PlayerDialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Singleton that owns the setting rows, mirrors them into AppState and drives the setting dialogs;
 * obtain it through getInstance.
 */
public final class SettingManager {
    /**
     * Position in settingList of the user agent row last shown by showUserAgentDialog, kept so
     * onUserAgentUpdated can rebuild the same dialog.
     */
    int selectedIndex;
    /**
     * Values parallel to settingItems for the dialog currently open; index i of a radio button, of
     * settingItems and of settingValues always belong together.
     */
    public String[] settingValues;
    /**
     * Setting list row whose R.id.setting_value text is rewritten when a choice is applied; set by
     * initSettingLayout.
     */
    LinearLayout settingLayout;
    /**
     * Vertical container holding the user agent RadioGroup as child 0; onUserAgentUpdated reads
     * the checked button from it.
     */
    LinearLayout uaContentLayout;
    static SettingManager instance = null;
    /**
     * Every loaded SettingDetail keyed by its settingName string, for example "20" for the user
     * agent row; static, so it outlives the instance and is filled only once.
     */
    static HashMap settingCache = new HashMap();
    static boolean unusedFlag = false;
    /**
     * When false, clearing history keeps rows with sourceFlag "historyinput"; when true, the whole
     * TB_History table is emptied.
     */
    static boolean clearAllHistory = false;
    // 屏幕方向：未指定、竖屏、横屏
    public static final int[] orientationValues = {-1, 1, 0};
    /**
     * Table emptied inside webviewDbName by clearWebCache.
     */
    private final String cacheTableName = "cache";
    private final String webviewDbName = "webviewCache.db";
    /**
     * Setting 10 holds a "boolean$number" string: loadSettings reads the part before "$" as night
     * mode and getPaginationSize reads the part after it.
     */
    private final int nightModeSettingId = 10;
    private final int defaultSettingId = 0;
    private final float textSize = 20f;
    /**
     * Message codes sent to uiHandler: clearHistoryMsg after history or input suggestions are
     * cleared, noneCheckedMsg when the clear dialog had nothing checked.
     */
    private final int clearHistoryMsg = 111;
    private final int noneCheckedMsg = 112;
    private final int clearSuccessMsg = 113;
    private Dialog flashDialog;
    /**
     * Visible setting rows in table order; rows 39, 19, 30, 22 and 35 are cached but left out of
     * this list.
     */
    public ArrayList settingList = new ArrayList();
    private View fontSizeView;
    private RadioGroup fontSizeGroup;
    private Dialog fastpageDialog;
    public ProgressDialog progressDialog;
    Thread workerThread = null;
    AlertDialog clearRecordDialog;

    /**
     * User agent labels in display order; index 0 is always the entry mapped to the device's real
     * user agent.
     */
    public ArrayList uaKeys;
    /**
     * Maps each user agent label in uaKeys to the agent string sent for it; LinkedHashMap keeps
     * insertion order in step with uaKeys.
     */
    public LinkedHashMap uaValueMap;
    String[] settingItems;
    private AlertDialog alertDialog;
    /**
     * User agent row being edited, taken from settingList by showUserAgentDialog and saved again
     * after an agent update.
     */
    SettingDetail currentSetting;
    /**
     * Snapshot "ql=..,ps=..,rm=.." written by saveSettingParams; reportSettings compares a fresh
     * string against it to skip unchanged reports.
     */
    private StringBuffer savedParams;
    View currentView = null;
    /**
     * True when the user agent dialog is confirmed with a button rather than applied on each
     * check, so the index must be read from the group.
     */
    boolean selectFromGroup = false;
    /**
     * When true, applyUserAgentSelection also refreshes the menu after saving.
     */
    boolean refreshOnClose = false;
    DownloadTaskManager downloader = null;
    private LayoutInflater layoutInflater = null;
    private final SiteDataStore siteDataStore;
    public CheckBox defaultBrowserCheckBox = null;
    /**
     * Context used for resources and views; the constructor falls back to AppState.currentActivity
     * when null is passed.
     */
    final Context context;
    ConfigPrefs configPrefs;
    /**
     * Session id read at construction; reportSettings re-reads it each time before deciding
     * whether to send.
     */
    private String sessionId = ConfigPrefs.getInstance().getString("sid", "");
    public Dialog settingDialog;
    LinearLayout uaLayout;
    /**
     * Receives clearHistoryMsg and noneCheckedMsg from the clear paths, which may run on
     * ClearItemsThread.
     */
    Handler uiHandler = new ClearResultHandler(this);
    Handler updateHandler = new UpdateResultHandler(this);

    /**
     * Listener objects built once and reused by every dialog; each receives this manager and works
     * on its shared fields.
     */
    private RadioGroup.OnCheckedChangeListener uaCheckListener = new SettingModeRadioListener(this);
    private DialogInterface.OnClickListener uaClickListener = new SettingDialogClickListener(this);
    private DialogInterface.OnDismissListener dismissListener = new SettingDismissListener(this);

    private View.OnClickListener fontSizeClickListener = new OptionClickListener(this);

    int clearItemId = 0;

    private DialogInterface.OnClickListener updateClickListener = new DownloadConfirmListener(this);
    
    /**
     * True only when the user agent row exists and its display value is "0", which
     * applyUserAgentSelection and resetSetting store for the first, real-agent entry.
     */
    public static boolean isDefaultUaSetting() {
        SettingDetail settingModel = SettingManager.getSetting(20);
        return settingModel != null && "0".equals(settingModel.settingValueDisplay);
    }

    /**
     * Looks up a cached row by numeric id converted to its string key; returns null when the id
     * was never loaded.
     */
    public static SettingDetail getSetting(int s) {
        return (SettingDetail) settingCache.get(String.valueOf(s));
    }

    /**
     * Loads the table only when the static cache is empty, so a second instance would reuse rows
     * already in memory.
     */
    private SettingManager(Context context) {
        super();
        this.context = context==null ? AppState.currentActivity : context;
        siteDataStore = SiteDataStore.getInstance();
        
        configPrefs = ConfigPrefs.getInstance();
        if (settingCache.isEmpty()) {
            loadSettings();
        }
    }

    /**
     * Creates the instance on first call with that context; later calls return it and ignore their
     * context argument.
     */
    public synchronized static SettingManager getInstance(final Context context) {
        if (instance == null) {
            instance = new SettingManager(context);
        }

        return instance;
    }

    // 切换 UA 时显示进度框并启动更新线程
    static void startUaUpdate(SettingManager manager, DialogInterface dialog) {
        // Builds the indeterminate progress dialog on the current activity and stores it on the
        // manager so onUserAgentUpdated and dismissProgressDialog can close it.
        manager.progressDialog = new ProgressDialog(AppState.currentActivity);
        DialogUtils.configureAlertDialog(manager.progressDialog);
        manager.progressDialog.setIndeterminate(true);
        manager.progressDialog.setMessage(manager.context.getString(R.string.update_ua_message));
        manager.progressDialog.setCancelable(true);
        // The selection dialog is dismissed before the progress dialog shows; onUserAgentUpdated
        // later rebuilds it from the saved view, index and flags.
        dialog.dismiss();
        manager.progressDialog.show();
        manager.workerThread = new UserAgentUpdateThread(manager);
        manager.workerThread.start();
    }

    // 保存字体大小并应用到当前页面
    static void applyFontSize(SettingManager manager, View view) {
        // Reloads the font size labels because settingItems may still hold another dialog's array.
        manager.settingItems = manager.getStringArray2(R.array.setting_font_size);
        if (view != null) {
            BrowserUtils.noOp();
            // Each font size button carries its index as a tag, so "2" selects label 2 and is
            // stored as both display and value of setting 9.
            String index = view.getTag().toString();
            ((TextView) manager.settingLayout.findViewById(R.id.setting_value))
                    .setText(manager.settingItems[Integer.parseInt(index)]);
            SettingDetail setting = (SettingDetail) settingCache.get(String.valueOf(9));
            if (setting != null) {
                setting.settingValueDisplay = index;
                setting.settingValue = index;
                manager.saveSetting(setting);
            }
            manager.settingDialog.dismiss();
            // Only the main WebView's tab is updated; other tabs keep their text size until
            // reloaded from their own stack.
            if (AppState.mainWebView != null) {
                SelectionWebView webView = AppState.mainWebView;
                TabHistoryStack stack = TabManager.getInstance().findTab(webView);
                if (stack != null) {
                    // Maps the stored index to a WebView size: "0" gives SMALLER, "1" NORMAL, "2"
                    // LARGER and any other value LARGEST.
                    stack.textSize = "0".equals(index) ? WebSettings.TextSize.SMALLER
                            : "1".equals(index) ? WebSettings.TextSize.NORMAL
                            : "2".equals(index) ? WebSettings.TextSize.LARGER : WebSettings.TextSize.LARGEST;
                    // The view is touched only when the size really changes and the user has not
                    // locked its text size.
                    if (stack.textSize != webView.textSize && !webView.textSizeLocked) {
                        WebSettings settings = webView.getSettings();
                        TextSizeManager.textSize = stack.textSize;
                        webView.textSize = TextSizeManager.textSize;
                        // The view's settings are registered only for the refresh call and then
                        // unregistered again.
                        TextSizeManager.getInstance().register(settings);
                        TextSizeManager.getInstance().refresh();
                        TextSizeManager.getInstance().unregister(settings);
                    }
                }
            }
        }
    }

    /**
     * Applies the sensitivity radio choice: updates AppState.swipeSensitivity, the row text and
     * setting 13, then closes the dialog.
     */
    static void applySensitivitySelection(SettingManager manager, RadioGroup group) {
        if (group != null) {
            // Button ids are array indexes, so the checked id indexes settingItems and
            // settingValues directly; it is -1 when nothing is checked.
            int checkedId = group.getCheckedRadioButtonId();
            applySensitivity(checkedId);
            ((TextView) manager.settingLayout.findViewById(R.id.setting_value))
                    .setText(manager.settingItems[checkedId]);
            SettingDetail setting = (SettingDetail) settingCache.get(String.valueOf(13));
            if (setting != null) {
                setting.settingValueDisplay = String.valueOf(checkedId);
                // Display keeps the index while the stored value comes from the sensitivity values
                // array loaded by buildRadioGroup(13).
                setting.settingValue = manager.settingValues[checkedId];
                manager.saveSetting(setting);
            }
            manager.settingDialog.dismiss();
        }
    }

    /**
     * Saves the chosen user agent into setting; when fromGroup is true the index argument is
     * replaced by the group's checked id.
     */
    static void applyUserAgentSelection(SettingManager manager, SettingDetail setting, LinearLayout layout,
            boolean fromGroup, int index, boolean refresh) {
        if (fromGroup) {
            index = ((RadioGroup) layout.getChildAt(0)).getCheckedRadioButtonId();
        }
        TextView valueView = (TextView) manager.settingLayout.findViewById(R.id.setting_value);
        // Entry 0 is saved with display "0" and shows its own label; any other entry saves its
        // label as display and the row shows a generic text.
        if (index == 0) {
            setting.settingValueDisplay = "0";
            valueView.setText((CharSequence) manager.uaKeys.get(index));
        } else {
            setting.settingValueDisplay = (String) manager.uaKeys.get(index);
            valueView.setText(R.string.setting_ua_text);
        }
        // The agent string comes from uaValueMap by label, so entry 0 or an "android" entry yields
        // the device's real agent.
        setting.settingValue = (String) manager.uaValueMap.get(manager.uaKeys.get(index));
        // Downloads use the same agent as the selected browsing agent.
        AppState.downloadUserAgent = setting.settingValue;
        manager.saveSetting(setting);
        if (refresh) {
            MenuManager.refreshMenu();
        }
        manager.settingDialog.dismiss();
    }

    /**
     * Applies the orientation choice at once: checked index 0, 1 or 2 requests -1, 1 or 0 through
     * orientationValues.
     */
    static void applyScreenOrientation(SettingManager manager, String oldValue, RadioGroup group) {
        if (oldValue != null) {
            int checkedId = group.getCheckedRadioButtonId();
            AppState.currentActivity.setRequestedOrientation(orientationValues[checkedId]);
            SettingDetail setting = (SettingDetail) settingCache.get(String.valueOf(35));
            if (setting != null) {
                setting.settingValueDisplay = String.valueOf(checkedId);
                // Stores the Android orientation constant itself as the value, for example index 2
                // saves "0", while display keeps the index.
                setting.settingValue = String.valueOf(orientationValues[checkedId]);
                manager.saveSetting(setting);
            }
            manager.settingDialog.dismiss();
        }
    }

    /**
     * Applies the status bar choice to setting 42 and sets AppState.renderMode, clearing the two
     * flags reset alongside it.
     */
    static void applyStatusBarSelection(SettingManager manager, String oldValue, RadioGroup group, int index) {
        if (group != null) {
            // index is taken from the group only for button-confirmed selection; otherwise the
            // caller's index is used.
            if (manager.selectFromGroup) {
                index = group.getCheckedRadioButtonId();
            }
            String value = manager.settingValues[index];
            ((TextView) manager.settingLayout.findViewById(R.id.setting_value)).setText(manager.settingItems[index]);
            AppState.isBookmarkSynced = false;
            AppState.isTrackingEnabled = false;
            // Value "0" gives renderMode 1, "1" gives 2 and anything else 3; each case reapplies
            // the activity's window flags.
            if ("0".equals(value)) {
                AppState.renderMode = 1;
                BrowserUtils.applyWindowFlags(AppState.currentActivity);
            } else if ("1".equals(value)) {
                AppState.renderMode = 2;
                BrowserUtils.applyWindowFlags(AppState.currentActivity);
            } else {
                AppState.renderMode = 3;
                BrowserUtils.applyWindowFlags(AppState.currentActivity);
            }
            // saveIndexSetting reads settingValues, which showStatusBarDialog loaded with
            // loadItemsFor(42).
            manager.saveIndexSetting(index, 42);
            manager.settingDialog.dismiss();
            if (oldValue != null) {
                getInstance(manager.context);
                oldValue.equals(getSettingValue(42));
            }
        }
    }

    /**
     * Applies the image quality choice to setting 11, toggles no-image mode, optionally toasts the
     * new label and reports settings if the value changed.
     */
    static void applyImageQualitySelection(SettingManager manager, String oldValue, RadioGroup group, int index,
            boolean fromGroup, boolean showToast) {
        if (group != null) {
            if (fromGroup) {
                index = group.getCheckedRadioButtonId();
            }
            String value = manager.settingValues[index];
            ((TextView) manager.settingLayout.findViewById(R.id.setting_value)).setText(manager.settingItems[index]);
            // Value "0" turns on AppState.isNoImageMode; any other value turns it off.
            setImageQualityFlag(value);
            manager.saveIndexSetting(index, 11);
            if (showToast) {
                manager.showValueToast(value, R.string.current_image_quality);
            }
            manager.settingDialog.dismiss();
            // oldValue is the value captured when the dialog opened; a report is sent only when
            // the saved value now differs.
            if (oldValue != null) {
                getInstance(manager.context);
                if (!oldValue.equals(getSettingValue(11))) {
                    manager.reportSettings(true);
                }
            }
        }
    }

    // 保存勾选状态并在后台线程中清除勾选的数据
    static void clearSelectedData(SettingManager manager, int[] checkIds, int[] settingIds, View view) {
        // Collects the clear types whose boxes are checked and persists each box state; arrays are
        // matched by position, so checkIds[i], settingIds[i] and types[i] describe the same item.
        ArrayList list = new ArrayList();
        // String resource ids double as type codes understood by clearDataByType.
        int[] types = {R.string.setting_clear_cache, R.string.setting_clear_history, R.string.setting_clear_cookie,
                R.string.setting_clear_form_data, R.string.setting_clear_search_data,
                R.string.setting_clear_input_data};
        for (int i = 0; i < types.length; i++) {
            if (((CheckBox) view.findViewById(checkIds[i])).isChecked()) {
                list.add(Integer.valueOf(types[i]));
                manager.saveSettingValue(settingIds[i], "true");
            } else {
                manager.saveSettingValue(settingIds[i], "false");
            }
        }
        // Clearing runs off the UI thread; the list may be empty, in which case nothing is
        // cleared.
        new ClearItemsThread(manager, list).start();
    }

    // 保存勾选状态，有勾选项时弹出确认框
    static void confirmClearData(SettingManager manager, int[] checkIds, int[] settingIds, View view,
            Context context) {
        // Same collection and persistence as clearSelectedData, but asks for confirmation before
        // any clearing happens.
        ArrayList list = new ArrayList();
        int[] types = {R.string.setting_clear_cache, R.string.setting_clear_history, R.string.setting_clear_cookie,
                R.string.setting_clear_form_data, R.string.setting_clear_search_data,
                R.string.setting_clear_input_data};
        for (int i = 0; i < types.length; i++) {
            if (((CheckBox) view.findViewById(checkIds[i])).isChecked()) {
                list.add(Integer.valueOf(types[i]));
                manager.saveSettingValue(settingIds[i], "true");
            } else {
                manager.saveSettingValue(settingIds[i], "false");
            }
        }
        // Nothing checked: only the noneCheckedMsg message is sent and no dialog opens.
        if (list.size() == 0) {
            manager.uiHandler.sendEmptyMessage(manager.noneCheckedMsg);
        } else {
            TextView messageView = new TextView(context);
            messageView.setTextSize(20.0F);
            messageView.setTextColor(context.getResources().getColor(R.color.white));
            messageView.setPadding(15, 15, 0, 15);
            messageView.setText(R.string.alert_clear_record);
            // The OK button gets the same arrays and view so the confirmed path can read the
            // checkboxes again.
            manager.clearRecordDialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.quicklink_overflow_title).setIcon(0)
                    .setView(messageView)
                    .setPositiveButton(R.string.ok2, new ClearDoneDialogListener(manager, checkIds, settingIds, view))
                    .setNegativeButton(R.string.cancel, new DialogDismissListener(manager)).create();
            DialogUtils.configureAlertDialog(manager.clearRecordDialog);
            manager.clearRecordDialog.show();
        }
    }

    // UA 更新完成后重新显示 UA 对话框并保存选中项
    static void onUserAgentUpdated(SettingManager manager) {
        // Runs after the update thread finishes; the progress dialog created in startUaUpdate must
        // exist here.
        manager.progressDialog.dismiss();
        // Rebuilding calls buildUserAgentGroup again, so labels and agents fetched by the update
        // are shown and the previously saved label is re-checked.
        manager.showUserAgentDialog(manager.currentView, manager.selectedIndex, manager.selectFromGroup,
                manager.refreshOnClose);
        // Saves whatever is checked in the rebuilt group, which is the stored label or entry 0 if
        // that label no longer exists.
        int checkedId = ((RadioGroup) manager.uaContentLayout.getChildAt(0)).getCheckedRadioButtonId();
        ((TextView) manager.settingLayout.findViewById(R.id.setting_value))
                .setText(checkedId == 0 ? (String) manager.uaKeys.get(checkedId)
                : manager.context.getString(R.string.setting_ua_text));
        // Same display rule as applyUserAgentSelection: "0" for the first entry, otherwise the
        // label itself.
        manager.currentSetting.settingValueDisplay = checkedId == 0 ? "0" : (String) manager.uaKeys.get(checkedId);
        manager.currentSetting.settingValue = (String) manager.uaValueMap.get(manager.uaKeys.get(checkedId));
        manager.saveSetting(manager.currentSetting);
        AppState.downloadUserAgent = manager.currentSetting.settingValue;
    }

    static void dismissProgressDialog(SettingManager manager) {
        if (manager.progressDialog != null) {
            manager.progressDialog.dismiss();
        }
    }

    /**
     * Applies the pagination choice to setting 41 and reports settings when the value differs from
     * the one captured at dialog open.
     */
    static void applyPaginationSelection(SettingManager manager, String oldValue, RadioGroup group, int index,
            boolean fromGroup, boolean showToast) {
        if (group != null) {
            if (fromGroup) {
                index = group.getCheckedRadioButtonId();
            }
            ((TextView) manager.settingLayout.findViewById(R.id.setting_value)).setText(manager.settingItems[index]);
            manager.saveIndexSetting(index, 41);
            if (showToast) {
                // The index is passed as text, so the toast appears only when that text equals one
                // of the pagination values.
                manager.showValueToast(String.valueOf(index), R.string.current_pagination);
            }
            manager.settingDialog.dismiss();
            if (oldValue != null) {
                getInstance(manager.context);
                if (!oldValue.equals(getSettingValue(41))) {
                    manager.reportSettings(true);
                }
            }
        }
    }

    /**
     * Reads every TB_Setting row into settingList and settingCache, then copies selected values
     * into AppState flags.
     */
    private void loadSettings() {
        // The "pageBox" preference is read from preferences, not from the table, and defaults to
        // false.
        boolean bpageBox = configPrefs.getBoolean("pageBox", false);
        AppState.isDialogOpen = bpageBox;
        if (context != null) {
            // 加载系统设置项信息
            ArrayList settingListLocal = siteDataStore.queryAll("TB_Setting", SettingDetail.class);
            // Requires a non-null context; when none was available the cache stays empty and the
            // next getInstance call is not retried since the instance already exists.
            int size = settingListLocal.size();
            for (int i = 0; i < size; i++) {
                SettingDetail setting = (SettingDetail)settingListLocal.get(i);
                // Records the user agent row's position in the full query result, counted before
                // any row is skipped or hidden.
                if (Integer.parseInt(setting.settingName) == 20) {
                    AppState.prefetchCount = i;
                }
                // Rows 39, 19, 30, 22 and 35 are hidden from the list but still cached so their
                // values remain readable.
                boolean isVisible = (Integer.parseInt(setting.settingName) != 39
                            && Integer.parseInt(setting.settingName) != 19
                            && Integer.parseInt(setting.settingName) != 30
                            && Integer.parseInt(setting.settingName) != 22
                            && Integer.parseInt(setting.settingName) != 35);
                if (isVisible) {
                    // Row 36 needs SDK 8 and row 17 needs SDK 7; on older systems they are skipped
                    // entirely.
                    boolean notShowOnNonTablet = (Integer.parseInt(setting.settingName) == 36
                            && Build.VERSION.SDK_INT < 8);
                    notShowOnNonTablet |= Integer.parseInt(setting.settingName) == 17
                            && Build.VERSION.SDK_INT < 7;

                    // 系统版本不支持的设置项不加入列表也不缓存
                    if (notShowOnNonTablet) {
                        continue;
                    }
                    settingList.add(setting);
                }
                // Hidden rows fall through to here, so only the SDK-skipped rows are missing from
                // the cache.
                settingCache.put(setting.settingName, setting);
            }
            // Each flag below is set only when its row exists; otherwise AppState keeps its prior
            // value.
            SettingDetail pictureMode = (SettingDetail) settingCache.get(String.valueOf(11));
            if (pictureMode != null) {
                setImageQualityFlag(pictureMode.settingValue);
            }

            SettingDetail downloadPause = (SettingDetail) settingCache.get(String.valueOf(65));
            if (downloadPause != null) {
                AppState.isApkScanEnabled = Boolean.parseBoolean(downloadPause.settingValue);
            }

            SettingDetail WebGLMode = (SettingDetail) settingCache.get(String.valueOf(67));
            if (WebGLMode != null) {
                AppState.isNoTraceMode = Boolean.parseBoolean(WebGLMode.settingValue);
            }

            SettingDetail backAlert = (SettingDetail) settingCache.get(String.valueOf(12));
            if (backAlert != null) {
                AppState.isSmartPrereadEnabled = Boolean.parseBoolean(backAlert.settingValue);
            }

            SettingDetail flaskSetValue = (SettingDetail) settingCache.get(String.valueOf(33));
            if (flaskSetValue != null) {
                AppState.isTPlayerDefault = Boolean.parseBoolean(flaskSetValue.settingValue);
            }

            // current user agent (setting 20), sent with downloads
            AppState.downloadUserAgent = getSettingValue(20);

            // Setting 10 is split on "$" and only the first part is read as the boolean, so
            // "true$3" enables night mode.
            SettingDetail nightModeSetting = (SettingDetail) settingCache.get(String.valueOf(nightModeSettingId));
            if (nightModeSetting != null) {
                AppState.isNightModeEnabled = Boolean.parseBoolean(nightModeSetting.settingValue.split("\\$")[0]);
                BrowserUtils.noOp();
            }

            //字体大小
            SettingDetail textSizeSetValue = (SettingDetail) settingCache.get(String.valueOf(22));
            if (textSizeSetValue != null) {
                BrowserUtils.noOp();
            }

            //加载灵敏度信息
            SettingDetail sensitivityDetail = (SettingDetail) settingCache.get(String.valueOf(13));
            // An empty or missing sensitivity value leaves AppState.swipeSensitivity unchanged.
            if (sensitivityDetail != null) {
                String sensitivity = sensitivityDetail.settingValue;
                BrowserUtils.noOp();
                // The stored value is passed to applySensitivity as an index, so only "0" to "3"
                // change anything.
                if (sensitivity != null && !"".equals(sensitivity)) {
                    applySensitivity(Integer.parseInt(sensitivity));
                }

            }

        }

    }

    /**
     * Rebuilds uaKeys and uaValueMap from resources or the "ua" preference, then returns a
     * RadioGroup with one button per label.
     */
    private RadioGroup buildUserAgentGroup() {
        
        String realUserAgent = AppState.userAgentString;
        // Both collections are recreated on each call, so they always match the group just built.
        uaValueMap = new LinkedHashMap();
        uaKeys = new ArrayList();
        settingItems = getStringArray2(R.array.setting_ua_item);
        settingValues = getStringArray2(R.array.setting_ua_values);
        String uaData = configPrefs.getString("ua", "");
        // Without a fetched list, the resource arrays are used and the first two entries are
        // replaced by the real device agent.
        if ("".equals(uaData)) {
            //替换其中的值
            int size = settingItems.length;
            for (int g = 0; g < size; g++) {
                if (g < 2) {
                    settingValues[g] = realUserAgent;

                }
                uaValueMap.put(settingItems[g], settingValues[g]);
                uaKeys.add(settingItems[g]);
            }
        } else {
            uaValueMap.clear();
            uaKeys.clear();
            // Fetched format: entries separated by "itemSplit", each "label" + "itemValueSplit" +
            // "agent"; for example "AitemValueSplitXitemSplitandroiditemValueSplitY" yields keys
            // [item0, "A", "android"] with agents [real, "X", real].
            String[] kv = uaData.split("itemSplit");
            // The first resource label always leads, mapped to the real agent, whatever the
            // fetched list holds.
            uaValueMap.put(settingItems[0], realUserAgent);
            uaKeys.add(settingItems[0]);
            for (String i : kv) {
                String[] u = i.split("itemValueSplit");
                // A fetched entry labelled "android" in any case is given the real device agent
                // instead of the fetched text.
                if ("android".equals(u[0].toLowerCase())) {
                    u[1] = realUserAgent;
                }
                uaValueMap.put(u[0], u[1]);
                uaKeys.add(u[0]);
            }
        }

        // Read to pre-check the stored label; the loop below dereferences it for every entry after
        // the first.
        SettingDetail uaSetting = (SettingDetail) settingCache.get(String.valueOf(20));

        RadioGroup group = new RadioGroup(context);
        group.setPadding(10, 0, 0, 0);

        if (context != null) {
            int itemSize = uaKeys.size();
            for (int i = 0; i < itemSize; i++) {
                RadioButton button = new RadioButton(context);
                button.setTextSize(textSize);
                button.setTextColor(context.getResources().getColor(R.color.sys_default_txtcolor));
                // Button id equals the index into uaKeys, which the apply methods rely on.
                button.setId(i);
                button.setText((String) uaKeys.get(i));
                group.addView(button);
                // Entry 0 is checked first; a later label equal to the stored display is checked
                // afterwards and the group keeps only that one.
                if (i == 0) {
                    button.setChecked(true);
                } else if (((String) uaKeys.get(i)).equals(uaSetting.settingValueDisplay)) {
                    button.setChecked(true);
                }

            }
        }
        return group;
    }

    /**
     * Opens the system resolver for a browsable VIEW intent so the user can choose a default
     * browser; returns false when the start throws.
     */
    private static boolean startDefaultBrowserChooser() {
        boolean start = false;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse("http://m.baidu.com#HWmini_SET_DEFAULT_Flag"));
        // The explicit component forces the chooser screen rather than any preferred activity.
        intent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
        try {
            AppState.currentActivity.startActivity(intent);
            start = true;
        } catch (Exception e) {
        }
        return start;
    }

    /**
     * Stores index as display and settingValues[index] as value, so the arrays for itemKeyId must
     * be loaded first; a missing row is ignored.
     */
    public final void saveIndexSetting(int index, int itemKeyId) {
        SettingDetail setting = (SettingDetail) settingCache.get(String.valueOf(itemKeyId));
        if (setting != null) {
            setting.settingValueDisplay = String.valueOf(index);
            setting.settingValue = settingValues[index];
            saveSetting(setting);
        }
    }

    /**
     * Changes only the stored value, leaving display untouched; missing rows are ignored.
     */
    public final void saveSettingValue(int itemKeyId, String itemValue) {
        SettingDetail setting = (SettingDetail) settingCache.get(String.valueOf(itemKeyId));
        if (setting != null) {
            setting.settingValue = itemValue;
            saveSetting(setting);
        }
    }

    /**
     * Stamps the change time and writes the row back by its id; every save path ends here.
     */
    private void saveSetting(SettingDetail setting) {
        setting.time = BrowserUtils.currentDateTime();
        siteDataStore.updateById("TB_Setting", setting);
    }

    /**
     * Opens the sensitivity picker; s holds the value before any change for the listener's
     * comparison.
     */
    public final void showSensitivityDialog(final View v) {
        String s = getSettingValue(13);
        initSettingLayout(v);

        RadioGroup radio = buildRadioGroup(13);
        radio.setOnCheckedChangeListener(new SettingRadioListener(this, s, radio));
        final ScrollView sv = new ScrollView(context);
        sv.addView(radio);
        settingDialog = BrowserUtils.createLevelDialog(context.getString(R.string.setting_sensitivity), sv, null, 1);

        DialogUtils.configureDialog(settingDialog);
        settingDialog.setOnDismissListener(dismissListener);
        settingDialog.show();
    }

    /**
     * Maps a sensitivity index to AppState.swipeSensitivity; any index outside 0 to 3 leaves it
     * unchanged.
     */
    static void applySensitivity(int index) {
        switch (index) {
            case 0:
                AppState.swipeSensitivity = 0;
                break;
            case 1:
                AppState.swipeSensitivity = 0.35;
                break;
            case 2:
                // Index 2 depends on screen size: a 3.5 inch screen gives 0.32, 5.0 gives 0.28 and
                // 4.0 gives 0.30.
                if (AppState.screenDiagonalInches < 3.7D)
                    AppState.swipeSensitivity = 0.32D;
                else if (AppState.screenDiagonalInches > 4.3D)
                    AppState.swipeSensitivity = 0.28D;
                else
                    AppState.swipeSensitivity = 0.30D;
                break;
            case 3:
                AppState.swipeSensitivity = 0.25;
                break;
        }
    }

    /**
     * Opens the status bar picker, building the group inline without the recommended-label suffix
     * used by buildRadioGroup.
     */
    public final void showStatusBarDialog(final View v) {
        SettingManager.getInstance(context);
        // Captured before any change so the listener can compare old and new values.
        String s = getSettingValue(42);
        initSettingLayout(v);
        final SettingDetail sd = (SettingDetail) settingCache.get(String.valueOf(42));
        loadItemsFor(42);
        final String save = getDisplayName(sd.settingValue);
        getDisplayName(sd.settingDefaultValue);
        RadioGroup group = new RadioGroup(context);
        group.setPadding(10, 0, 0, 0);
        if (context != null) {
            int itemsize = settingItems.length;
            for (int i = 0; i < itemsize; i++) {
                RadioButton button = new RadioButton(context);
                button.setTextSize(textSize);
                button.setTextColor(context.getResources().getColor(R.color.sys_default_txtcolor));
                button.setId(i);
                button.setText(settingItems[i]);
                group.addView(button);
                // Checks the button whose label matches the stored value's label; none is checked
                // when the value is not in the array.
                if (settingItems[i].equals(save)) {
                    button.setChecked(true);
                } else {
                    button.setChecked(false);
                }
            }
        }
        group.setOnCheckedChangeListener(new SettingValueRadioListener(this, s, group));
        final ScrollView sv = new ScrollView(context);
        sv.addView(group);

        settingDialog = BrowserUtils.createLevelDialog(context.getString(R.string.setting_system_status_bar), sv, null, 1);
        DialogUtils.configureDialog(settingDialog);
        settingDialog.setOnDismissListener(dismissListener);
        settingDialog.show();
    }

    /**
     * Opens the user agent picker for settingList row index; the arguments are kept in fields so
     * the dialog can be rebuilt after an update.
     */
    public final void showUserAgentDialog(View v, int index, boolean fromGroup, boolean refresh) {
        selectFromGroup = fromGroup;
        refreshOnClose = refresh;
        currentView = v;
        initSettingLayout(v);
        selectedIndex = index;
        // index indexes settingList, the visible rows, not the full table.
        currentSetting = (SettingDetail) settingList.get(index);
        uaLayout = new LinearLayout(context);
        uaLayout.setOrientation(LinearLayout.VERTICAL);
        RadioGroup group = buildUserAgentGroup();
        // Live-apply mode: without a confirm step each check change is applied through
        // uaCheckListener.
        if (!fromGroup) {
            group.setOnCheckedChangeListener(uaCheckListener);
        }
        uaLayout.addView(group);
        uaContentLayout = uaLayout;
        final ScrollView sv = new ScrollView(context);
        sv.addView(uaLayout);
        // Both variants share uaClickListener for their buttons; only the dialog factory differs.
        if (!fromGroup) {
            settingDialog = BrowserUtils.createLevelDialog(context.getString(R.string.setting_ua), sv, uaClickListener, 2);
        } else {
            settingDialog = BrowserUtils.createDialogWithView(context.getString(R.string.setting_ua), sv, uaClickListener);
        }
        DialogUtils.configureDialog(settingDialog);
        settingDialog.setOnDismissListener(dismissListener);
        settingDialog.show();
    }

    /**
     * Checked shows a hint and opens the chooser; unchecked clears every preferred activity this
     * package holds.
     */
    public final void setDefaultBrowser(boolean isChecked) {
        PackageManager pkgMgr = context.getPackageManager();
        if (isChecked) {
            Toast.makeText(AppState.currentActivity, (String) AppState.currentActivity.getResources().getString(R.string.default_browser_tip), Toast.LENGTH_LONG).show();
            startDefaultBrowserChooser();
        } else {
            pkgMgr.clearPackagePreferredActivities(context.getPackageName());
        }
    }


    /**
     * Shows the update prompt; with an update the inflated layout and two buttons are shown,
     * otherwise only sMsg with one button.
     */
    public final void showUpdateDialog(boolean hasUpdate, String sMsg) {
        initSettingLayout(null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(AppState.currentActivity);
        builder.setTitle(R.string.core_hint);
        final LayoutInflater inflater = (LayoutInflater) AppState.currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout content = (LinearLayout) inflater.inflate(R.layout.core_update_dialog_msg, null);
        final ScrollView sv = new ScrollView(context);
        sv.addView(content);

        if (hasUpdate) {
            builder.setView(sv);
            builder.setPositiveButton(R.string.core_button_posivite, updateClickListener);
            builder.setNegativeButton(R.string.core_button_negative, updateClickListener);
        } else {
            builder.setMessage(sMsg);
            builder.setNegativeButton(R.string.ok, updateClickListener);
        }


        // Requires AppState.updateInfoMap to hold a numeric "fs" entry; its byte count is
        // formatted into the fs_size text.
        final long fsSize = Long.valueOf((String) AppState.updateInfoMap.get("fs"));

        final TextView oc2 = (TextView) sv.findViewById(R.id.fs_size);
        oc2.setText(context.getString(R.string.core_update_question1, DownloadTaskManager.formatSize(fsSize, true)));

        settingDialog = builder.create();
        settingDialog.show();
    }

    /**
     * Reads a string array resource from the manager's context.
     */
    private String[] getStringArray2(int id) {
        return context.getResources().getStringArray(id);
    }

    /**
     * Restores each row to its default through resetSetting and reverts the side effects kept
     * outside the table.
     */
    public final void resetAllSettings() {
        if (context != null) {
            resetSetting(20);
            // Dropping the fetched agent list makes buildUserAgentGroup fall back to the resource
            // arrays.
            configPrefs.remove("ua");
            configPrefs.remove("useragent_vn");
            resetSetting(9);
            resetSetting(11);
            resetSetting(12);
            resetSetting(10);
            AppState.isNightModeEnabled = false;
            ((BrowserBaseActivity)AppState.currentActivity).applyBrightnessSetting();
            resetSetting(14);
            resetSetting(32);
            resetSetting(321);
            resetSetting(15);
            // These SDK checks match the rows loadSettings skipped, since resetSetting needs each
            // row to be cached.
            if (Build.VERSION.SDK_INT >= 7) {
                resetSetting(17);
            }
            resetSetting(16);
            resetSetting(24);
            resetSetting(13);
            resetSetting(41);
            resetSetting(33);
            resetSetting(31);
            resetSetting(42);
            if (Build.VERSION.SDK_INT >= 8) {
                resetSetting(36);
            }
            setDefaultBrowser(false);
            resetSetting(67);
            resetSetting(65);
            resetSetting(66);
            resetSetting(60);
            resetSetting(62);
            resetSetting(61);
            resetSetting(63);
            resetSetting(68);
            resetSetting(69);
            resetSetting(45);
            resetSetting(46);
        }
    }

    /**
     * Shows the clear-data dialog with each box pre-checked from its saved state.
     */
    public final void showClearDataDialog(Context context) {
        final LayoutInflater localView = LayoutInflater.from(context);
        ScrollView sl = (ScrollView) localView.inflate(R.layout.pop_settingclear_list, null);

        int[] cr_mark = new int[] {
                R.id.clear_task1_result, R.id.clear_task2_result, R.id.clear_task3_result, R.id.clear_task4_result,
                R.id.clear_task5_result, R.id.clear_task6_result
        };

        // Setting ids holding each box's last state, in the same order as the clear types in
        // clearSelectedData.
        int[] sm_setting = new int[] {
                62, 60, 61, 63, 68, 69
        };

        int[] cb_mark = new int[] {
                R.id.clear_task1, R.id.clear_task2, R.id.clear_task3, R.id.clear_task4, R.id.clear_task5, R.id.clear_task6
        };

        // Each box is checked when its setting's value parses as "true"; a missing setting reads
        // as "" and leaves it unchecked.
        for (int i = 0; i < cb_mark.length; i++) {
            CheckBox cb = (CheckBox) sl.findViewById(cr_mark[i]);
            cb.setChecked(Boolean.parseBoolean(getSettingValue(sm_setting[i])));
        }

        // The listener gets the same view and id arrays so it can read the boxes when the dialog
        // is confirmed.
        settingDialog = (AlertDialog) BrowserUtils.createContextDialog(context, R.string.setting_clear_record, sl, new ScrollClearDialogListener(this, cr_mark, sm_setting, sl, context));

        settingDialog.show();
    }

    /**
     * Opens the image quality picker; s is the value at open time, used by the listener to detect
     * a change.
     */
    public final void showImageQualityDialog(final View v) {
        SettingManager.getInstance(context);
        String s = getSettingValue(11);
        initSettingLayout(v);
        RadioGroup radio = buildRadioGroup(11);

        radio.setOnCheckedChangeListener(new FlaggedRadioListener(this, s, radio));
        final ScrollView sv = new ScrollView(context);
        sv.addView(radio);
        new FlaggedDialogListener(this, s, radio);

        settingDialog = BrowserUtils.createLevelDialog(context.getString(R.string.setting_image_quality), sv, null, 1);

        DialogUtils.configureDialog(settingDialog);
        settingDialog.setOnDismissListener(dismissListener);
        settingDialog.show();
    }

    /**
     * Stores a boolean in setting 39, inserting a new row when none is cached and taking the new
     * id from the insert result.
     */
    public final void saveBooleanSetting(boolean boolValue) {
        SettingDetail setting = (SettingDetail) settingCache.get(String.valueOf(39));
        if (setting == null) {
            setting = new SettingDetail();
            setting.settingName = String.valueOf(39);
            setting.settingValue = String.valueOf(boolValue);
            setting.id = String.valueOf(siteDataStore.insert("TB_Setting", setting));
        } else {
            setting.settingValue = String.valueOf(boolValue);
            saveSetting(setting);
        }
    }

    /**
     * Removes all saved icons, deletes everything under the app cache directory and empties the
     * cache table of webviewDbName.
     */
    public final void clearWebCache() {
        HomeManager.iconDatabase.removeAllIcons();
        if (context != null) {
            File dir = context.getCacheDir();
            if (dir != null && dir.exists()) {
                // deleteRecursive empties the directory but leaves the directory itself in place.
                deleteRecursive(dir);
                BrowserUtils.noOp();
                // clear cache db table
                SQLiteDatabase cacheDB = null;
                try {
                    // Failure to open or delete is swallowed; the database is closed in finally
                    // whichever way the try ends.
                    cacheDB = context.openOrCreateDatabase(webviewDbName, Context.MODE_PRIVATE, null);
                    cacheDB.delete(cacheTableName, null, null);
                } catch (Exception e) {
                    BrowserUtils.noOp();
                } finally {
                    if (cacheDB != null && cacheDB.isOpen()) {
                        cacheDB.close();
                    }
                }
            }
        }

    }

    /**
     * Depth-first delete: a subdirectory's contents go first, since File.delete only removes empty
     * directories.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            for (int i = 0; i < children.length; i++) {
                if (children[i].isDirectory()) {
                    deleteRecursive(children[i]);
                }
                // Deletes both files and the already emptied subdirectories; a failed delete is
                // not reported.
                children[i].delete();
            }
        }
    }

    /**
     * Performs one clear action chosen by a string resource id; unknown ids do nothing.
     */
    public final void clearDataByType(int type) {
        switch (type) {
        case R.string.setting_clear_cache:
            clearWebCache();
            break;

        case R.string.setting_clear_cookie:
            if (this.context != null) {
                CookieSyncManager.createInstance(this.context);
                CookieManager.getInstance().removeAllCookie();
            }
            break;

        // Every tab first drops its other history entries, then stored history rows are removed.
        case R.string.setting_clear_history:
            ArrayList tabList = TabManager.getInstance().getTabs();
            int size = tabList.size();
            for (int i = 0; i < size; i++) {
                TabHistoryStack stack = (TabHistoryStack)tabList.get(i);
                stack.closeOtherTabs();
            }

            if (this.context != null) {
                // Partial clear deletes rows not from typed input and marks the typed rows
                // inputFlag "0".
                if (!clearAllHistory) {
                    this.siteDataStore.delete("TB_History", "sourceFlag<>?", new String[]{"historyinput"});
                    HistoryItem item = new HistoryItem();
                    item.inputFlag = "0";
                    this.siteDataStore.update("TB_History", item, "sourceFlag = ?", new String[]{"historyinput"});
                } else {
                    // Full clear uses null selection and arguments, deleting every TB_History row.
                    this.siteDataStore.delete("TB_History", (String) null, (String[]) null);
                }

                SuggestManager.getInstance();
                ArrayList mList = SuggestManager.getCachedList("associate");
                AppState.blockedHosts.clear();
                mList.addAll(SuggestManager.getCachedList("servicesend"));
            }
            this.uiHandler.sendEmptyMessage(clearHistoryMsg);
            HomeManager.getHomeManagerObject().clearFrequentlySiteCacheList();
            break;

        // Form data, saved HTTP auth credentials and saved passwords are all cleared together.
        case R.string.setting_clear_form_data:
            if (this.context != null) {
                WebViewDatabase.getInstance(this.context).clearFormData();
                WebViewDatabase.getInstance(this.context).clearHttpAuthUsernamePassword();
                WebViewDatabase.getInstance(this.context).clearUsernamePassword();
            }
            break;
        case R.string.setting_clear_search_data:
            if (this.context != null) {
                new SearchManager().clearKeywords();
            }
            break;
        case R.string.setting_clear_input_data: //清除输入框地址栏联想词
            SuggestManager.getInstance();
            // Empties the cached association list, then removes typed rows marked inputFlag "0"
            // and marks the remaining typed rows "1".
            ArrayList list = SuggestManager.getCachedList("associate");
            list.clear();
            this.uiHandler.sendEmptyMessage(clearHistoryMsg);

            // Together with the history case this means typed rows kept by a history clear are
            // marked "0" and removed by the next input clear.
            this.siteDataStore.delete("TB_History", "sourceFlag=? and inputFlag=?", new String[]{"historyinput", "0"});
            HistoryItem itemUrl = new HistoryItem();
            itemUrl.inputFlag = "1";
            this.siteDataStore.update("TB_History", itemUrl, "sourceFlag = ?", new String[]{"historyinput"});
            break;
        default:
            break;
        }

    }

    /**
     * Shows toastId's text followed by the label whose value equals the argument; no toast when
     * nothing matches.
     */
    private void showValueToast(String index, int toastId) {
        int size = settingValues.length;
        for (int i = 0; i < size; i++) {
            if (index.equals(settingValues[i])) {
                Toast.makeText(AppState.currentActivity, AppState.currentActivity.getString(toastId) + settingItems[i], Toast.LENGTH_LONG).show();
                break;
            }
        }
    }

    /**
     * Opens the font size picker with the button for row position's display index checked.
     */
    public final void showFontSizeDialog(View v, int position) {
        initSettingLayout(v);
        String sList = ((SettingDetail) settingList.get(position)).settingValueDisplay;
        // The inflater is created once and reused.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(context);
        }
        // Because the first inflation sets fontSizeGroup, this branch runs on every call and
        // attaches the click listener to freshly inflated buttons.
        if (this.fontSizeView == null || this.fontSizeGroup != null) {
            this.fontSizeView = layoutInflater.inflate(R.layout.setting_fontsize, null);
            this.fontSizeGroup = (RadioGroup) fontSizeView.findViewById(R.id.size_group);
            int fontChild = this.fontSizeGroup.getChildCount();
            for (int i = 0; i < fontChild; i++) {
                RadioButton button = (RadioButton) this.fontSizeGroup.getChildAt(i);
                button.setOnClickListener(fontSizeClickListener);
            }
        }

        RadioGroup fontSizeGroup = this.fontSizeGroup;

        // The display value must be numeric; only indexes 0 to 3 pre-check a button, others leave
        // the group as inflated.
        int fontIndex = Integer.parseInt(sList);
        if (fontIndex >= 0 && fontIndex < 4) {
            RadioButton selectedButton = (RadioButton) fontSizeGroup.getChildAt(fontIndex);
            selectedButton.setChecked(true);
        }
        // A view can have only one parent, so it is detached from any earlier dialog before being
        // reused.
        if (this.fontSizeView.getParent() != null) {
            ((ViewGroup) this.fontSizeView.getParent()).removeAllViews();
        }
        settingDialog = BrowserUtils.createViewDialog(this.fontSizeView, context.getString(R.string.setting_text_size));
        settingDialog.setOnDismissListener(dismissListener);
        settingDialog.show();
    }

    /**
     * Returns the cached value for a setting id, or "" when the id is not cached.
     */
    public static String getSettingValue(int itemKeyId) {
        SettingDetail m = (SettingDetail) settingCache.get(String.valueOf(itemKeyId));
        if (m == null)
            return "";
        else {
            //UA 为默认或 android 项时使用真实 UA
            if (itemKeyId == 20
                    && ("0".equals(m.settingValueDisplay) || "android".equals(m.settingValueDisplay.toLowerCase()))) {
                // Overwrites the cached agent with the live device agent in memory only; the table
                // keeps its old value until the next save.
                m.settingValue = AppState.userAgentString;
            }
            return m.settingValue;
        }
    }

    /**
     * Maps a stored value to its label through the parallel arrays; returns "" when the value is
     * absent.
     */
    private String getDisplayName(String settingValue) {
        int size = settingValues.length;
        for (int i = 0; i < size; i++) {
            if (settingValue.equals(settingValues[i])) {
                return settingItems[i];
            }
        }
        return "";
    }

    /**
     * Loads the arrays for itemKeyId and builds one button per label, checking the stored choice
     * and marking the default.
     */
    private RadioGroup buildRadioGroup(int itemKeyId) {
        final SettingDetail sd = (SettingDetail) settingCache.get(String.valueOf(itemKeyId));
        loadItemsFor(itemKeyId);
        final String save = getDisplayName(sd.settingValue);
        // Labels of the current and default values; both are "" when the value is not in the
        // loaded array.
        final String def = getDisplayName(sd.settingDefaultValue);

        RadioGroup group = new RadioGroup(context);
        group.setPadding(10, 0, 0, 0);
        final String commend = context.getString(R.string.setting_commend);
        if (context != null) {
            int itemsize = settingItems.length;
            for (int i = 0; i < itemsize; i++) {
                RadioButton button = new RadioButton(context);
                button.setTextSize(textSize);
                button.setTextColor(context.getResources().getColor(R.color.sys_default_txtcolor));
                button.setId(i);

                // The default option gets the recommended suffix, for example label "Medium"
                // becomes "Medium" plus the suffix text.
                button.setText(settingItems[i]+(def.equals(settingItems[i]) ? commend : ""));
                group.addView(button);

                // At most one button matches, since labels are compared to the single saved label.
                if (settingItems[i].equals(save)) {
                    button.setChecked(true);
                } else {
                    button.setChecked(false);
                }
            }
        }
        return group;
    }

    /**
     * Sets the row whose value text will be updated; without a row, a detached copy of the list
     * item layout is inflated so later lookups of R.id.setting_value still succeed.
     */
    private void initSettingLayout(View v) {
        if (v != null) {
            settingLayout = (LinearLayout) v;
        } else {
            settingLayout = new LinearLayout(context);
            LayoutInflater localView = LayoutInflater.from(context);
            localView.inflate(R.layout.setting_list_item, settingLayout, true);
        }

    }

    /**
     * Opens the pagination picker; s holds the value at open time for the change check.
     */
    public final void showPaginationDialog(View v) {
        SettingManager.getInstance(context);
        String s = getSettingValue(41);
        initSettingLayout(v);
        RadioGroup radio = buildRadioGroup(41);
        radio.setOnCheckedChangeListener(new FlaggedRadioListenerB(this, s, radio));
        final ScrollView sv = new ScrollView(context);
        sv.addView(radio);
        new FlaggedDialogListenerB(this, s, radio);

        settingDialog = BrowserUtils.createLevelDialog(context.getString(R.string.setting_pagination), sv, null, 1);

        DialogUtils.configureDialog(settingDialog);
        settingDialog.setOnDismissListener(dismissListener);
        settingDialog.show();
    }

    /**
     * Returns the number after "$" in setting 10, for example "true$5" gives 5; returns 3 when "$"
     * is absent or first.
     */
    public final int getPaginationSize() {
        SettingManager.getInstance(context);
        String paginationValue = getSettingValue(nightModeSettingId);

        // indexOf must be above 0, so a value starting with "$" also falls back to 3.
        if (paginationValue.indexOf("$")>0){
            String[] values = paginationValue.split("\\$");
            return Integer.parseInt(values[1]);
        }
        else
            return 3;
    }

    /**
     * Stores the current quality, pagination and mode values so reportSettings can tell whether
     * they changed.
     */
    public final void saveSettingParams() {
        savedParams = new StringBuffer("");
        String ql = getSettingValue(11);
        int ps = BrowserUtils.parseIntOrDefault(getSettingValue(41));
        // An unparsable pagination value is reported as 1.
        if (ps == -1) {
            ps = 1;
        }
        // Setting 12 true becomes rm=0, false or missing becomes rm=1; for example 11="1", 41
        // unparsable and 12 "true" give "ql=1,ps=1,rm=0".
        String rm = Boolean.parseBoolean(getSettingValue(12)) ? "0" : "1";
        savedParams.append("ql=" + ql + ",");
        savedParams.append("ps=" + ps + ",");
        savedParams.append("rm=" + rm);
        String message = "save settingParam=" + savedParams.toString();
        BrowserUtils.noOp();
    }

    /**
     * Only the value "0" enables no-image mode.
     */
    private static void setImageQualityFlag(String selectValue) {
        AppState.isNoImageMode = "0".equals(selectValue);
    }

    /**
     * Returns whether the player package is installed; when it is not, starts or resumes getting
     * it and still returns false.
     */
    public final boolean ensureTPlayerInstalled() {

        boolean installed = BrowserUtils.isPackageInstalled(AppState.currentActivity, "com.tiantian.android.player");
        if (!installed) {
            if (downloader == null) {
                downloader = new DownloadTaskManager(AppState.currentActivity.getApplicationContext());
            }

            // Looks for an existing download of the player package under the mapped host.
            DownloadItem task = downloader.getRedownloadTask(ConfigManager.mapHosts("http://www.player-host.example/clientsetup/TPlayer_armv7_neon_009.apk"));

            // A running download only shows a toast.
            if (downloader.isDownloading(ConfigManager.mapHosts("http://www.player-host.example/clientsetup/TPlayer_armv7_neon_009.apk"))) {
                Toast.makeText(AppState.currentActivity, R.string.downloading_tplayer, Toast.LENGTH_LONG).show();
            } else if (task != null) {
                String realPath = task.src + task.name;
                File fp = new File(realPath);
                if (fp.exists()) {
                    downloader.openDownloadedFile(task);
                } else {
                    downloader.cancelDownload(task, false);
                    new DownloadTask((BrowserBaseActivity) AppState.currentActivity, BrowserActionManager.getInstance()).showSaveDialog(ConfigManager.mapHosts("http://www.player-host.example/clientsetup/TPlayer_armv7_neon_009.apk"),
                            null);
                }
            } else {
                // With no download task at all, the player download prompt is shown.
                PlayerDialogHelper helper = PlayerDialogHelper.getInstance(BrowserActionManager.getInstance());

                Dialog tplayerDialog = helper.showDownloadDialog(AppState.currentActivity);

                tplayerDialog.show();
            }
        }
        return installed;
    }

    /**
     * Restores one cached row to its default, updates the display index and AppState side effects
     * for that id, then saves it; the row must be cached.
     */
    private void  resetSetting(int  settingType) {
        SettingDetail item = (SettingDetail) settingCache.get(String.valueOf(settingType));
        // reset setting
        item.settingValue = item.settingDefaultValue;
        // Display indexes set here match each setting's default choice, for example "2" for status
        // bar with renderMode 3.
        switch (settingType){
            case 9:
                // "-1" lies outside 0 to 3, so showFontSizeDialog pre-checks no font button after
                // a reset.
                item.settingValueDisplay = "-1";
                break;
            case 11:
                item.settingValueDisplay = "1";
                setImageQualityFlag(item.settingDefaultValue);
                break;
            case 13:
                item.settingValueDisplay = "2";
                applySensitivity(2);
                break;
            case 15:
                AppState.isZoomControlsEnabled = Boolean.parseBoolean(item.settingDefaultValue);
                if (AppState.mainWebView != null) {
                    WebSettingsManager.getInstance().refresh();
                }
                break;
            case 20:
                item.settingValueDisplay = "0";
                AppState.downloadUserAgent = item.settingValue;
                break;
            case 42:
                item.settingValueDisplay = "2";
                AppState.renderMode = 3;
                AppState.isBookmarkSynced = false;
                AppState.isTrackingEnabled = false;
                BrowserUtils.applyWindowFlags(AppState.currentActivity);
                break;
            // Notification preferences also live in ConfigPrefs, so the default is copied there
            // too.
            case 45: {
                ConfigPrefs pref = ConfigPrefs.getInstance();
                pref.setString("open_push_notice", item.settingDefaultValue);
                break;
            }
            case 46: {
                ConfigPrefs pref = ConfigPrefs.getInstance();
                pref.setString("open_sweet_remind", item.settingDefaultValue);
                break;
            }
            case 65:
                AppState.isApkScanEnabled = Boolean.parseBoolean(item.settingDefaultValue);
                break;
            case 67:
                AppState.isNoTraceMode = Boolean.parseBoolean(item.settingDefaultValue);
                WebSettingsManager.getInstance().refresh();
                break;
            default:
                break;
        }
        saveSetting(item);
    }

    /**
     * Opens the orientation picker detached from any list row, so the row update goes to a
     * temporary layout.
     */
    public final void showScreenOrientationDialog(){
        String s = getSettingValue(35);
        initSettingLayout(null);
        final RadioGroup radio = buildRadioGroup(35);
        radio.setOnCheckedChangeListener(new SettingRefreshRadioListener(this, s, radio));
        final ScrollView sv = new ScrollView(context);
        sv.addView(radio);

        settingDialog = BrowserUtils.createLevelDialog(context.getString(R.string.setting_screenorientation), sv, null, 1);

        DialogUtils.configureDialog(settingDialog);
        settingDialog.setOnDismissListener(dismissListener);
        settingDialog.show();
    }

    /**
     * Loads the label and value arrays for a setting id into settingItems and settingValues; other
     * ids keep the previous arrays.
     */
    public final void loadItemsFor(int itemKeyId) {
        switch (itemKeyId) {
            case 11:
                settingItems = getStringArray2(R.array.setting_image_quality_item);
                settingValues = getStringArray2(R.array.setting_image_quality_values);
                break;

            case 13:
                settingItems = getStringArray2(R.array.setting_sensitivity_item);
                settingValues = getStringArray2(R.array.setting_sensitivity_value);
                break;

            case 22:
                settingItems = getStringArray2(R.array.setting_text_size);
                settingValues = getStringArray2(R.array.setting_text_size_value);
                break;

            case 35:
                settingItems = getStringArray2(R.array.screen_orientation);
                settingValues = getStringArray2(R.array.screen_orientation_values);
                break;

            case 41:
                settingItems = getStringArray2(R.array.setting_pagination);
                settingValues = getStringArray2(R.array.setting_pagination_values);
                break;

            case 42:
                settingItems = getStringArray2(R.array.setting_status_bar_item);
                settingValues = getStringArray2(R.array.setting_status_bar_values);
                break;

            default:
                break;
        }

    }

    /**
     * Closes every dialog this manager may hold, whichever were ever created.
     */
    public final void dismissAllDialogs() {
        DialogUtils.dismissDialog(settingDialog);
        DialogUtils.dismissAlertDialog(alertDialog);
        DialogUtils.dismissProgressDialog(progressDialog);
        DialogUtils.dismissDialog(flashDialog);
        DialogUtils.dismissAlertDialog(clearRecordDialog);
        DialogUtils.dismissDialog(fastpageDialog);
    }

    /**
     * Shows an error toast below SDK 8, otherwise an informational dialog with a single OK button.
     */
    public final void showFlashPluginDialog() {
        if (Build.VERSION.SDK_INT < 8) {
            Toast.makeText(context, R.string.setting_flashplugin_error, Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(AppState.currentActivity);
            builder.setTitle(R.string.setting_download_flashplugin_toast).setMessage(R.string.setting_download_flashplugin_msg)
                    .setPositiveButton(R.string.ok, null);
            flashDialog = DialogUtils.configureAlertDialog(builder.create());
            flashDialog.show();
        }
    }

    /**
     * Sets night brightness level 2 and reapplies brightness on the current activity, which must
     * be a BrowserBaseActivity.
     */
    public static void resetBrowserUi() {
        AppState.nightBrightnessLevel = 2;
        ((BrowserBaseActivity) AppState.currentActivity).applyBrightnessSetting();
    }
    
    /**
     * Public entry to the chooser; the start result is discarded.
     */
    public static void launchDefaultBrowserChooser(){
        startDefaultBrowserChooser();
    }

    /**
     * Shows the fast page options with both boxes reflecting the current AppState flags; the click
     * listener reads them on confirm.
     */
    public final void showFastpageDialog() {
        final LayoutInflater localView = LayoutInflater.from(AppState.currentActivity);
        ScrollView sl = (ScrollView) localView.inflate(R.layout.fastpage_mode_setting, null);

        CheckBox chk_btn = (CheckBox) sl.findViewById(R.id.fastpage_chk_btn);
        CheckBox chk_Volctr = (CheckBox) sl.findViewById(R.id.fastpage_chk_volctr);
        chk_btn.setChecked(AppState.isFastPageBarEnabled);
        chk_Volctr.setChecked(AppState.isVolumeKeyPagingEnabled);

        DialogInterface.OnClickListener rbClickListener = new ClearConfirmClickListener(this, chk_btn, chk_Volctr);
        fastpageDialog = BrowserUtils.createContextDialog(AppState.currentActivity, R.string.menu_fastpage_mode, sl,
                rbClickListener);

        fastpageDialog.show();
    }


    /**
     * Shows the default browser guide with a close handler bound to this manager.
     */
    public final void showShareMenu() {
        DefaultBrowserGuide guide = new DefaultBrowserGuide(AppState.currentActivity);
        guide.setButtonClickListener(new DialogCloseClickListener(this, guide));
        guide.setStartText();
        guide.show();
    }

    /**
     * Scans installed packages for one fixed package name; true on the first match.
     */
    public final boolean isFlashPluginInstalled() {
        PackageManager pkgMgr = context.getPackageManager();
        List<PackageInfo> plugins = pkgMgr.getInstalledPackages(PackageManager.GET_SERVICES);
        for (PackageInfo pkg : plugins) {
            if ("com.adobe.flashplayer".equals(pkg.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when this package holds any preferred activity, not only one for web links.
     */
    public final boolean isDefaultBrowser() {
        List<ComponentName> activities = new ArrayList<ComponentName>();
        ArrayList<IntentFilter> filters = new ArrayList<IntentFilter>();
        context.getPackageManager().getPreferredActivities(filters, activities, context.getPackageName());
        return activities.size() > 0;
    }

    // 将当前 UA 与 sessionId 上报；参数未变化时不上报
    public final void reportSettings(boolean removeUA) {
		
		// Re-fetches preferences and the session id, so a session saved after construction is
		// used.
		if (configPrefs == null) {
            configPrefs = ConfigPrefs.getInstance();
        }
		sessionId = configPrefs.getString("sid", "");
		// The secondary WebView's in-memory cache is cleared on every call, even when nothing is
		// sent.
		if (AppState.secondaryWebView != null) {
            AppState.secondaryWebView.clearCache(false);
        }
        // Nothing is sent without a session id.
        if(!"".equals(sessionId)){
            // Unless removeUA is true, a report is sent only when the current parameters differ
            // from savedParams, so saveSettingParams must have run first.
            if (!removeUA) {
                StringBuffer vnInfo = new StringBuffer("");
                String ql = getSettingValue(11);
                int ps = BrowserUtils.parseIntOrDefault(getSettingValue(41));
                if (ps == -1) {
                    ps = 1;
                }
                String rm = Boolean.parseBoolean(getSettingValue(12)) ? "0" : "1";
                vnInfo.append("ql=" + ql + ",");
                vnInfo.append("ps=" + ps + ",");
                vnInfo.append("rm=" + rm);


                if (vnInfo.toString().equals(savedParams.toString())) {
                    return;
                }
            }
            // The request carries the current agent plus " sessionId/" and the id, followed by the
            // provider's parameters.
            UserAgentRequest uar = new UserAgentRequest();
            String oldUa =getSettingValue(20);
            oldUa = oldUa + " sessionId/" + sessionId;
            UserAgentProvider provider =  UserAgentProvider.getInstance();
            String params = provider.buildParameters();
            params = oldUa + params;

            uar.setUserAgent(params);
            uar.send();

        }
    }

}
