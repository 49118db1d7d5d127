/*
 * Settings screen for reading mode. onCreate builds three rows from stored values (night mode,
 * font size and pre-read page count) and shows them through ReadModelSettingAdapter. Night mode
 * and its brightness share setting 10 as a "flag$level" string, which getStoredBrightness reads
 * and saveNightMode writes. Font size and page count are kept in ConfigPrefs under textSize and
 * pageNumber, and the static dialog builders preload these values and pass changes to listener
 * fields made along with the activity.
 */
package com.belrerio.android.browser.ui.reader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.manager.SettingManager;
import com.belrerio.android.browser.module.SettingItem;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;

import java.util.ArrayList;

public class ReadModelSettingActivity extends BrowserBaseActivity {
    AlertDialog.Builder dialogBuilder;
    AlertDialog fontSizeDialog;
    /**
     * Index that the font size dialog preselects; createFontSizeDialog updates it from the stored
     * size.
     */
    int selectedFontIndex = 0;
    /**
     * Rows in the order they are shown: night mode, then font size, then page number.
     */
    ArrayList settingItems;
    /**
     * Scratch reference reused while each row is built in onCreate; afterwards it points at the
     * page number row.
     */
    SettingItem currentSetting;
    ReadModelSettingAdapter settingsAdapter;
    private RelativeLayout backButtonLayout = null;
    TextView pageNumberView;
    public static boolean nightModeOn = false;
    CheckBox nightModeBox = null;
    private ListView settingList = null;
    private AdapterView.OnItemClickListener itemClickListener = new ReadModelItemClickListener(this);
    /**
     * Loaded in onCreate. fontSizeTypes[0], [1] and [2] pair with fontSizeNames[0], [1] and [2] in
     * the size mappings below.
     */
    int[] fontSizeTypes = null;
    String[] fontSizeNames;
    /**
     * Built together with the activity, so the static dialog builders can reuse the same
     * listeners.
     */
    DialogInterface.OnClickListener fontSizeClickListener = new ReadModelSelectListener(this);
    DialogInterface.OnClickListener fontSizeOkListener = new ReadModelTextSizeListener(this);
    DialogInterface.OnClickListener pageNumberOkListener = new ReadModelPageNumberListener(this);
    /**
     * Brightness level read when the brightness dialog opens, before any change is made.
     */
    int savedBrightness;
    private AlertDialog brightnessDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 1 is Window.FEATURE_NO_TITLE, and it must be requested before any content is set.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_setting);
        BrowserUtils.setPersistentFlag(this);
        this.fontSizeNames = getResources().getStringArray(R.array.text_size);
        this.fontSizeTypes = getResources().getIntArray(R.array.text_size_type);
        this.settingItems = new ArrayList();
        this.currentSetting = new SettingItem();
        this.currentSetting.settingType = "readmodelnightmodel";
        SettingManager.getInstance(this);
        // Only the part before '$' is parsed, so "true$6" turns the box on. Boolean.parseBoolean
        // gives false for anything but "true" in any case.
        this.currentSetting.settingBoolValue = Boolean.parseBoolean(SettingManager.getSettingValue(10).split("\\$")[0]);
        this.settingItems.add(this.currentSetting);
        this.currentSetting = new SettingItem();
        this.currentSetting.settingType = "readmodelfontsize";
        this.currentSetting.settingTitile = getString(R.string.fontSize);
        ConfigPrefs.getInstance();
        // The first size type shows the first name and the last type the third (the reader's
        // 1..5 scale: 1, 3, 5). Any other value, including the default fontSizeTypes[1], shows
        // the middle name.
        int value = ConfigPrefs.getInt("textSize", this.fontSizeTypes[1]);
        if (value == this.fontSizeTypes[0]) {
            this.currentSetting.settingValue = this.fontSizeNames[0];
        } else if (value == this.fontSizeTypes[2]) {
            this.currentSetting.settingValue = this.fontSizeNames[2];
        } else {
            this.currentSetting.settingValue = this.fontSizeNames[1];
        }
        this.settingItems.add(this.currentSetting);
        this.currentSetting = new SettingItem();
        this.currentSetting.settingType = "readmodelpagenumber";
        this.currentSetting.settingTitile = getString(R.string.readAhead_set);
        SettingItem settingItem = this.currentSetting;
        ConfigPrefs.getInstance();
        // Defaults to "5" when nothing is saved, the same default createPageNumberDialog uses.
        settingItem.settingValue = ConfigPrefs.getString("pageNumber", "5");
        this.settingItems.add(this.currentSetting);
        this.backButtonLayout = (RelativeLayout) findViewById(R.id.goback_button_relativeLayout);
        this.backButtonLayout.setOnTouchListener(BrowserBaseActivity.menuButtonTouchListener);
        // Clicks go to ReadModelCloseListener, and touches go to the shared BrowserBaseActivity
        // listener.
        this.backButtonLayout.setOnClickListener(new ReadModelCloseListener(this));
        this.nightModeBox = (CheckBox) findViewById(R.id.nightbox);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.readSettingTitle);
        this.settingList = (ListView) findViewById(R.id.setting_list);
        // The adapter receives the list built above, so every row must be added before this point.
        this.settingsAdapter = new ReadModelSettingAdapter(this, this.settingItems);
        this.settingList.setAdapter(this.settingsAdapter);
        this.settingList.setOnItemClickListener(this.itemClickListener);
    }

    /**
     * Opens a dialog whose seek bar runs from 0 to 10 and starts at the stored level. The level
     * before any change is kept in savedBrightness, and AppState.isNightModeEnabled is raised as
     * soon as the dialog opens, before either button is pressed. Cancel gets the night mode
     * checkbox passed in.
     */
    public final void showBrightnessDialog(CheckBox nightModeBox) {
        this.savedBrightness = getStoredBrightness();
        AppState.isNightModeEnabled = true;
        SeekBar seekbar = new SeekBar(this);
        // -1 and -2 are MATCH_PARENT for the width and WRAP_CONTENT for the height.
        seekbar.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        seekbar.setPadding(20, 0, 20, 0);
        seekbar.setMax(10);
        seekbar.setProgress(getStoredBrightness());
        seekbar.setOnSeekBarChangeListener(new ReadModelBrightnessListener(this));
        // The dialog is built on AppState.currentActivity rather than on this activity, so that
        // activity must still be alive here.
        this.brightnessDialog = new AlertDialog.Builder(AppState.currentActivity).create();
        DialogUtils.configureAlertDialog(this.brightnessDialog);
        this.brightnessDialog.setTitle(R.string.night_mode);
        this.brightnessDialog.setMessage(AppState.currentActivity.getString(R.string.adjust_screen_brightness));
        this.brightnessDialog.setView(seekbar);
        // In this older AlertDialog API, setButton2 sets the negative (Cancel) button and
        // setButton sets the positive (OK) button.
        this.brightnessDialog.setButton2(getString(R.string.cancel), new ReadModelNightConfirmListener(this, nightModeBox));
        this.brightnessDialog.setButton(getString(R.string.ok), new ReadModelBrightnessConfirmListener(this));
        this.brightnessDialog.show();
    }

    /**
     * The level is always recorded in AppState.nightBrightnessLevel. It is applied only above 3, so
     * levels 0 to 3 are recorded but not applied.
     */
    public final void setNightBrightness(int brightnessValue) {
        AppState.nightBrightnessLevel = brightnessValue;
        if (brightnessValue > 3) {
            applyBrightnessSetting();
        }
    }

    /** Brightness level stored after the '$' of the night mode setting, 3 when none is stored. */
    public final int getStoredBrightness() {
        SettingManager.getInstance(this);
        String value = SettingManager.getSettingValue(10);
        // The '$' must come after at least one character. For "true$6" the split gives "true" and
        // "6", and 6 is returned; a level that is not numeric makes parseInt throw.
        if (value.indexOf("$") > 0) {
            return Integer.parseInt(value.split("\\$")[1]);
        }
        return 3;
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed before super.onDestroy, so they do not stay attached to a
        // finished window.
        DialogUtils.dismissDialog(this.fontSizeDialog);
        DialogUtils.dismissAlertDialog(this.brightnessDialog);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. The screen finishes, and the key is still passed on to
        // super.
        if (keyCode == 4) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Turns night mode on with the given level. For example, 6 stores "true$6", which
     * getStoredBrightness reads back as 6.
     */
    public final void saveNightMode(int index) {
        // It always writes true before the '$', so this method cannot turn night mode off.
        SettingManager.getInstance(this).saveSettingValue(10, "true$" + index);
    }

    /**
     * Preselects the name for the stored size using the same first/last/other mapping as onCreate. If no
     * name matches, selectedFontIndex keeps its previous value, which starts at 0.
     */
    static AlertDialog createFontSizeDialog(ReadModelSettingActivity activity) {
        int length = activity.fontSizeNames.length;
        ConfigPrefs.getInstance();
        int textSize = ConfigPrefs.getInt("textSize", activity.fontSizeTypes[1]);
        String currentName = textSize == activity.fontSizeTypes[0] ? activity.fontSizeNames[0] : textSize == activity.fontSizeTypes[2] ? activity.fontSizeNames[2] : activity.fontSizeNames[1];
        // The chosen name is found by its text, so if two names were equal the first one would be
        // selected.
        for (int i = 0; i < length; i++) {
            if (activity.fontSizeNames[i].equals(currentName)) {
                activity.selectedFontIndex = i;
                break;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Cancel has a null listener, so pressing it runs no code here apart from closing the
        // dialog.
        builder.setTitle(R.string.fontSize_setting).setSingleChoiceItems(activity.fontSizeNames, activity.selectedFontIndex, activity.fontSizeClickListener)
                .setPositiveButton(R.string.ok, activity.fontSizeOkListener).setNegativeButton(R.string.cancel, null);
        return DialogUtils.configureAlertDialog(builder.create());
    }

    /**
     * Builds the pre-read page count dialog from read_setting_pagenumber and keeps its label in
     * pageNumberView. It loads the saved count (default "5") and sets the bar one lower because
     * progress starts at zero, so "5" puts the bar at 4. OK goes to pageNumberOkListener.
     */
    static AlertDialog createPageNumberDialog(ReadModelSettingActivity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.read_setting_pagenumber, null);
        activity.pageNumberView = (TextView) view.findViewById(R.id.pageshow);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        ConfigPrefs.getInstance();
        String pageNumber = ConfigPrefs.getString("pageNumber", "5");
        activity.pageNumberView.setText(pageNumber);
        seekBar.setProgress(BrowserUtils.parseIntOrDefault(pageNumber) - 1);
        seekBar.setOnSeekBarChangeListener(new ReadModelPageSeekListener(activity));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.readAhead_set)).setView(view)
                .setPositiveButton(R.string.ok, activity.pageNumberOkListener).setNegativeButton(R.string.cancel, null);
        return DialogUtils.configureAlertDialog(builder.create());
    }
}
