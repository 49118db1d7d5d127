/*
 * Builds every row of the settings list from scratch on each getView call, ignoring convertView.
 * The constructor first strips some ids from the passed list in place; that list is
 * SettingActivity's settingsManager.settingList, so ItemClickListener sees the same positions.
 * getView picks a layout from the row's settingType and numeric id, then calls bindCheckItem or
 * bindTextItem, which fill the row through the shared scratch fields currentItem, itemLayout and
 * valueText; getView must set those before either helper runs. Last, the row's title is looked up
 * by resource name, and a row with no title view or no matching resource is left untitled.
 */
package com.belrerio.android.browser.ui.setting;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.SettingManager;
import com.belrerio.android.browser.module.SettingDetail;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.List;

public final class SettingAdapter extends ArrayAdapter {
    /**
     * These section names are compared with SettingDetail.settingType to choose which id switch in
     * getView applies.
     */
    private final String oftenType = "oftensetting";
    private final String browserType = "browsersetting";
    private final String privacyType = "privacysetting";
    private final String noticeType = "noticesetting";
    private final String otherType = "othersetting";
    /**
     * The row for id 38 stores its CheckBox in manager.defaultBrowserCheckBox, where
     * CheckChangeListener reads it.
     */
    SettingManager manager;
    private final List items;
    private LayoutInflater inflater;
    /**
     * currentItem, itemLayout and valueText describe the row being built and are overwritten on
     * every getView call.
     */
    private SettingDetail currentItem;
    private LinearLayout itemLayout;
    private TextView nameText;
    private TextView valueText;
    private int settingId = 0;
    private String settingValueText = "";
    private List cachedList = null;
    private List backupList = null;
    private String packageName = "";
    private Resources resources;
    private String displayText = "";

    @SuppressWarnings("unchecked")
	public SettingAdapter(Context con, List list) {
        // ArrayAdapter keeps this same list object, so the removals below also change what the
        // adapter and every holder of settingList see.
        super(con, 0, list);
        packageName = getContext().getPackageName();
        resources = getContext().getResources();
        items = list;
        // Walks from the last index down to 1 so a removal does not shift the indices still to be
        // checked; rows with ids 60, 61, 62, 63, 68, 69, 10 and 37 are taken out.
        for (int i = items.size() - 1; i > 0; i--) {
        	 if (BrowserUtils.parseIntOrDefault((
                     (SettingDetail) items.get(i)).settingName) == 60
                     || BrowserUtils.parseIntOrDefault((
                             (SettingDetail) items.get(i)).settingName) == 61
                             || BrowserUtils.parseIntOrDefault((
                                     (SettingDetail) items.get(i)).settingName) == 62
                                     || BrowserUtils.parseIntOrDefault((
                                             (SettingDetail) items.get(i)).settingName) == 63
                                             || BrowserUtils.parseIntOrDefault((
                                                     (SettingDetail) items.get(i)).settingName) == 68
                                                     || BrowserUtils.parseIntOrDefault((
                                                             (SettingDetail) items.get(i)).settingName) == 69
                                                             || BrowserUtils.parseIntOrDefault((
                                                                     (SettingDetail) items.get(i)).settingName) == 10
                                                                     || BrowserUtils.parseIntOrDefault((
                                                                             (SettingDetail) items.get(i)).settingName) == 37) {
            	 items.remove(i);
            }

        }
        manager = SettingManager.getInstance(con);
        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Inflates a check-box row, labels its value text with labelResId and sets the box from
     * settingValue; Boolean.parseBoolean checks it only for "true" in any letter case. For id 10
     * only the part before the first "$" counts, so "true$x" checks the box.
     */
    private void bindCheckItem(int paramId, int labelResId) {
        inflateItem(R.layout.setting_check_list_item, R.id.setting_item_value,
                true);
        valueText.setText(labelResId);
        settingValueText = currentItem.settingValue;
        if (paramId == 10) {
            settingValueText = settingValueText.split("\\$")[0];
        }
        CheckBox box_value = ((CheckBox) itemLayout
                .findViewById(R.id.setting_value));
        boolean boolValue = Boolean.parseBoolean(settingValueText);
        box_value.setChecked(boolValue);
    }

    private void inflateItem(int layoutId, int valueViewId,
            boolean bindValue) {
        // attachToRoot is true, so the inflated layout goes straight into itemLayout and
        // findViewById below searches it.
        inflater.inflate(layoutId, itemLayout, true);
        // When bindValue is false, valueText is not updated.
        if (bindValue) {
            valueText = (TextView) itemLayout.findViewById(valueViewId);
        }
    }
    
    /**
     * Inflates a text row and writes the current choice into valueText. For most ids the text is
     * the optionsArrayId entry at the index in settingValueDisplay; id 41 reads settingValue
     * instead.
     */
    private void bindTextItem(int paramId, int optionsArrayId) {
        inflateItem(R.layout.setting_list_item, R.id.setting_value, true);
        int selectedIndex = 0;
        switch (paramId) {
        case 9:
            // A negative stored font size falls back to entry 1, so "-1" shows entry 1 and "2"
            // shows entry 2; a non-numeric value makes Integer.parseInt throw out of getView.
            selectedIndex = Integer
                    .parseInt(currentItem.settingValueDisplay) >= 0 ? Integer
                    .parseInt(currentItem.settingValueDisplay) : 1;
            String[] fontSizeOptions = resources
                    .getStringArray(optionsArrayId);
            displayText = fontSizeOptions[selectedIndex];
            break;
        case 16:
            // For id 16 optionsArrayId is a string resource, not an array: the row shows the
            // stored value, a line break, then that text.
            displayText = new StringBuilder(String.valueOf(manager
                    .getSettingValue(paramId)))
                    .append("\n")
                    .append(resources.getString(optionsArrayId)).toString();
            break;
        case 20:
            // A display value of "0" shows the first user-agent entry; any other value shows the
            // setting_ua_text string.
            displayText = "0".equals(currentItem.settingValueDisplay) ? resources
                    .getStringArray(R.array.setting_ua_item)[0] : getContext()
                    .getString(R.string.setting_ua_text);
            break;
        case 41:
            selectedIndex = BrowserUtils.parseIntOrDefault(currentItem.settingValue);
            displayText = resources.getStringArray(optionsArrayId)[selectedIndex];
            break;
        default:
            selectedIndex = BrowserUtils.parseIntOrDefault(currentItem.settingValueDisplay);
            displayText = resources.getStringArray(optionsArrayId)[selectedIndex];
            break;
        }
        valueText.setText(displayText);
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new LinearLayout is made on every call, so no row view is reused.
        currentItem = (SettingDetail) items.get(position);
        itemLayout = new LinearLayout(getContext());
        settingId = BrowserUtils.parseIntOrDefault(currentItem.settingName);
        // settingName "100" marks a section title row, which is made disabled and unfocusable.
        if (currentItem.settingName.equals("100")) {
            inflater.inflate(R.layout.setting_context_title, itemLayout, true);
            itemLayout.setEnabled(false);
            itemLayout.setFocusable(false);
        } else if ((currentItem.settingType.equals(oftenType))) {
            switch (settingId) {
            case 11:
                bindTextItem(settingId, R.array.setting_image_quality_item);
                break;
            case 20:
                bindTextItem(settingId, R.array.setting_ua_item);
                break;
            case 16:
                bindTextItem(settingId, R.string.setting_download_text);
                break;
            case 12:
                bindCheckItem(settingId, R.string.setting_cloud_prepare_read_item);
                break;
            case 15:
                bindCheckItem(settingId, R.string.setting_hide_zoom_button_item);
                break;
            case 24:
                bindCheckItem(settingId, R.string.setting_check_rss_text);
                break;
            case 14:
                bindCheckItem(settingId, R.string.setting_open_in_new_window_item);
                break;
            case 32:
                bindCheckItem(settingId, R.string.setting_fastpage_btn_note);
                break;
            case 321:
                bindCheckItem(settingId, R.string.setting_fastpage_vol_note);
                break;
            case 17:
                bindCheckItem(settingId, R.string.preview_item);
                break;
            default:
                break;
            }
        } else if (currentItem.settingType.equals(browserType)) {
            switch (settingId) {
            case 13:
                bindTextItem(settingId, R.array.setting_sensitivity_item);
                break;
            case 9:
                bindTextItem(settingId, R.array.setting_font_size);
                break;
            case 31:
                bindCheckItem(settingId, R.string.setting_javascript_item);
                break;
            case 36:
                bindCheckItem(settingId, R.string.setting_open_flash_item);
                break;
            case 42:
                bindTextItem(settingId, R.array.setting_status_bar_item);
                break;
            case 33:
                bindCheckItem(settingId, R.string.setting_ttplayer_item);
                break;
            case 41:
                bindTextItem(settingId, R.array.setting_pagination);
                break;
            default:
                break;
            }
        } else if (currentItem.settingType.equals(privacyType)) {
            switch (settingId) {
            case 64:
                // Row 64 is a text row whose value is a fixed label rather than a stored value.
                inflateItem(R.layout.setting_list_item, R.id.setting_value, true);
                valueText.setText(R.string.setting_clear_record_item);
                break;
            case 67:
                bindCheckItem(settingId, R.string.setting_open_seamless_item);
                break;
            case 65:
                bindCheckItem(settingId, R.string.setting_safe_check_item);
                break;
            case 66:
                bindCheckItem(settingId, R.string.setting_exit_auto_clear_cache_item);
                break;
            case 80:
                // Row 80's layout has no value view, so no valueText lookup is made.
                inflateItem(R.layout.setting_privacy_list_item, 0, false);
                break;
            default:
                break;
            }
            
        } else if (currentItem.settingType.equals(noticeType)) {
            switch (settingId) {
            case 45:
                bindCheckItem(settingId, R.string.setting_pushnotice_item);
                break;
            case 46:
                bindCheckItem(settingId, R.string.setting_sweetremind_item);
                break;
            default:
                break;
            }
            
        } else if (currentItem.settingType.equals(otherType)) {
            switch (settingId) {
            case 70:
            case 72:
                // Rows 70 and 72 get the privacy-style layout with no value bound.
                inflater.inflate(R.layout.setting_privacy_list_item,
                        itemLayout, true);
                break;
            case 38:
                // The checked state comes from the manager's default-browser query, not
                // settingValue. manager.defaultBrowserCheckBox is replaced every time this row is built.
                boolean hasDefaultBrowser = manager.isDefaultBrowser();
                inflater.inflate(R.layout.setting_check_list_item_simple,
                        itemLayout, true);
                manager.defaultBrowserCheckBox = ((CheckBox) itemLayout
                        .findViewById(R.id.setting_value));
                manager.defaultBrowserCheckBox.setChecked(hasDefaultBrowser);
                manager.defaultBrowserCheckBox
                        .setOnCheckedChangeListener(new CheckChangeListener(this));
                break;
            default:
                break;
            }
        }
        // Rows whose id matched no case have an empty itemLayout, so nameText is null here and the
        // resulting NullPointerException is absorbed by the catch below.
        nameText = (TextView) itemLayout.findViewById(R.id.setting_name);
        try {
            // settingNameDisplay is a string resource name looked up in this package;
            // getIdentifier returns 0 when it is missing, getString then throws, and the catch
            // leaves the row untitled.
            nameText.setText(getContext().getString(
                    AppState.currentActivity
                            .getResources()
                            .getIdentifier(currentItem.settingNameDisplay,
                                    "string", packageName)));
            nameText.getText().toString();
            BrowserUtils.noOp();
        } catch (Exception e) {
            BrowserUtils.noOp();
        }
        return itemLayout;
    }
}
