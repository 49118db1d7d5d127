/*
 * Runs home-view work on the handler's thread, chosen by message code: visibility changes, dialog
 * dismissal, keyboard closing, a version fetch and the handling of version-check results. Code 115
 * hands this same handler to DeviceInfoManager.fetchVersion. Code 1110 reads a result from
 * msg.obj, and arg1 picks the branch. Every 1110 branch except 1152 increments AppState.searchType
 * and then shows the default-browser dialog when the home view says the guide can't be shown.
 */
package com.belrerio.android.browser.ui.home.homeview;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.ConfigParser;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.manager.DeviceInfoManager;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;

import java.util.HashMap;

import org.json.JSONObject;

final class HomeHandler extends Handler
{
    final HomeView homeView;
    
    HomeHandler(HomeView paramHomeView)
    {
        homeView = paramHomeView;
    }
    
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
            // The tab menu is hidden only in home full-screen mode on the first home page (index
            // 0) and shown in every other case. Either way, the bottom bar include and the tab
            // indicator are hidden.
            case 110:
                if (AppState.isHomeFullScreen && AppState.homePageIndex == 0)
                {
                    homeView.tabMenuContainer.setVisibility(View.GONE);
                }
                else
                {
                    homeView.tabMenuContainer.setVisibility(View.VISIBLE);
                }
                
                homeView.bottomView.setIncludeVisibility(View.GONE);
                homeView.tabView.setIndicatorVisibility(View.GONE);
                break;
            
            case 111:
                DialogUtils.dismissDialog(homeView.mainDialog);
                break;
            
            case 112:
                homeView.setBottomVisible(false);
                break;
            
            case 113:
                HomeView.clearSplashFlag();
                break;
            
            case 114:
                BrowserUtils.closeKeyboard((Activity) homeView.activity);
                break;
            
            case 115:
                DeviceInfoManager.fetchVersion(homeView.homeHandler, true);
                break;
            
            case 1110:
                switch (message.arg1)
                {
                    // For arg1 100, obj must be a version JSON object; it is kept on the home
                    // view, then parsed into a string map read by the keys um and c.
                    case 100: {
                        int updateMode;
                        homeView.versionInfo = (JSONObject) message.obj;
                        ConfigParser.getInstance();
                        HashMap<String, String> updateInfo = ConfigParser.parseUpdateInfo(homeView.versionInfo);
                        if (updateInfo != null)
                        {
                            // If um reads as 1 and c is present, the update dialog is shown. Mode
                            // 1 without a channel does nothing here, and any other mode goes to
                            // the alert path; for example, um "0" calls showAlertIfReady.
                            updateMode = BrowserUtils.parseIntOrDefault(updateInfo.get("um"));
                            String channel = updateInfo.get("c");
                            if (updateMode == 1)
                            {
                                if (channel != null)
                                {
                                    ConfigPrefs.getInstance();
                                    // version_atv is reset to "0" before the dialog opens, and
                                    // bubbleShowing is set afterward to record that an update
                                    // prompt is up.
                                    ConfigPrefs.setString("version_atv", "0");
                                    homeView.actionManager.showUpdateDialog(R.string.set_title, channel,
                                            homeView.createDialogClickListener(), homeView.homeHandler);
                                    homeView.bubbleShowing = true;
                                }
                            }
                            else
                            {
                                homeView.showAlertIfReady();
                            }
                        }
                        // searchType is incremented even when parsing returned null, so each 100
                        // reply advances it exactly once.
                        AppState.searchType++;
                        if (!homeView.canShowGuide())
                        {
                            homeView.showDefaultBrowserDialog();
                        }
                        break;
                    }
                    
                    // 1152 only tries the alert; unlike the other branches, it leaves searchType
                    // and the default-browser dialog untouched.
                    case 1152:
                        homeView.showAlertIfReady();
                        break;
                    
                    // The raw JSON is saved as update info, and the alert is attempted only when
                    // AppState.isWifiOnly is set.
                    case 11110233: {
                        ConfigParser.getInstance();
                        ConfigParser.saveUpdateInfo((JSONObject) message.obj);
                        if (AppState.isWifiOnly)
                        {
                            homeView.showAlertIfReady();
                        }
                        AppState.searchType++;
                        if (!homeView.canShowGuide())
                        {
                            homeView.showDefaultBrowserDialog();
                        }
                        break;
                    }
                    
                    // Any other arg1 still advances searchType and runs the guide check, so
                    // unknown results follow the same guide flow.
                    default: {
                        AppState.searchType++;
                        if (!homeView.canShowGuide())
                        {
                            homeView.showDefaultBrowserDialog();
                        }
                        break;
                    }
                }
                break;
            
            case 10011:
                
                // obj must be a non-null Integer; null throws on unboxing, and any other type
                // throws on the cast.
                int tabIndex = (Integer) message.obj;
                homeView.tabView.setSelectedDot(tabIndex);
                break;
            
            case 100010:
                
                HomeView.markGuideReady(homeView);
                break;
            
            default:
                break;
        }
    }
}
