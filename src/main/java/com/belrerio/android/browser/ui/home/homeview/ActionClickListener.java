/*
 * Click handler for the default-browser guide. It first closes the guide, then records in the
 * settings that this browser is the default, writing the flag only when the settings do not
 * already report it.
 */
package com.belrerio.android.browser.ui.home.homeview;

import android.view.View;

import com.belrerio.android.browser.manager.SettingManager;
import com.belrerio.android.browser.ui.cloudrun.DefaultBrowserGuide;

final class ActionClickListener implements View.OnClickListener
{
    private final DefaultBrowserGuide action;
    final HomeView homeView;
    
    ActionClickListener(HomeView homeview, DefaultBrowserGuide defaultBrowserGuide)
    {
        super();
        homeView = homeview;
        action = defaultBrowserGuide;
    }
    
    public final void onClick(View view)
    {
        action.dismiss();
        if (!SettingManager.getInstance(homeView.activity).isDefaultBrowser())
        {
            SettingManager.getInstance(homeView.activity).setDefaultBrowser(true);
        }
    }
    
}
