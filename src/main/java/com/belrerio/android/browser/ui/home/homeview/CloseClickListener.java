/*
 * Handles clicks on the home alert's buttons by view id; both known ids end by hiding the alert,
 * and any other id is ignored.
 */
package com.belrerio.android.browser.ui.home.homeview;

import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.manager.SettingManager;

final class CloseClickListener implements View.OnClickListener
{
    final HomeView homeView;
    
    CloseClickListener(HomeView homeview)
    {
        super();
        homeView = homeview;
    }
    
    public final void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.alert_button:
                // With no break here, the alert button falls through into the close case, so it
                // shows the update dialog and then also hides the alert.
                SettingManager.getInstance(homeView.activity).showUpdateDialog(true, null);
            case R.id.core_delete_img:
                homeView.hideAlert();
                break;
            default:
                break;
        }
    }
    
}
