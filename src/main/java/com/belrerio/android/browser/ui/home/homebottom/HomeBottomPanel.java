/*
 * Builds a row of buttons that HomeView's home guide holds as its bottomPanel, matching
 * HomeBottomBar. It finds the same five buttons, sets their starting images and states, and
 * attaches a PanelClickListener and a PanelTouchListener to each. While the guide is showing,
 * HomeBottomBar.updateButtons copies its own forward and backward state onto this panel's public
 * fields. Unlike the bar, the panel has no flipper or handler, and it enables the window button
 * only when TabManager reports at least one tab.
 */
package com.belrerio.android.browser.ui.home.homebottom;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.manager.TabManager;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.home.homeview.HomeView;
import com.belrerio.android.browser.util.BrowserUtils;

/**
 * explorer bottom menu bar
 * 
 */
public final class HomeBottomPanel
{
    BrowserBaseActivity activity;
    View                    rootView;
    Resources               resources;
    /**
     * PanelClickListener reads homeView for every action.
     */
    HomeView          homeView;
    public View          menuView;
    public View          includeView;
    
    public RelativeLayout   forwardLayout;
    public ImageView        forwardImage;

    public RelativeLayout   backwardLayout;
    public ImageView        backwardImage;

    public RelativeLayout   homeLayout;
    public ImageView        homeImage;

    public RelativeLayout   windowLayout;
    public ImageView        windowImage;
    public TextView         windowNumText;

    public RelativeLayout   menuLayout;
    public ImageView        menuImage;


    /**
     * Both listeners are created by field initialisers before the constructor body runs, and they
     * only keep the reference.
     */
    private View.OnTouchListener touchListener = new PanelTouchListener(this);

    public View.OnClickListener clickListener           = new PanelClickListener(this);

    public HomeBottomPanel(View view, final BrowserBaseActivity activity, HomeView lView)
    {
        this.rootView = view;
        this.activity = activity;
        this.homeView = lView;
        this.resources = activity.getResources();
        this.menuView = (LinearLayout) this.rootView.findViewById(R.id.home_bottom_menu);
        menuView.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.bottom_background));
        this.includeView = (LinearLayout) this.rootView.findViewById(R.id.home_bottom_include);

        // Buttons are looked up from rootView directly rather than under menuView, as
        // HomeBottomBar does, so the ids only need to exist somewhere in the inflated view.
        forwardLayout = (RelativeLayout) this.rootView.findViewById(R.id.bottom_forward_layout);
        // Forward and backward start disabled with their "_un" images, until HomeBottomBar syncs
        // them.
        forwardLayout.setEnabled(false);
        forwardImage = (ImageView) forwardLayout.findViewById(R.id.bottom_forward_img);
        forwardImage.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bottombar_previous_un));

        backwardLayout = (RelativeLayout) this.rootView.findViewById(R.id.bottom_backward_layout);
        backwardLayout.setEnabled(false);
        backwardImage = (ImageView) backwardLayout.findViewById(R.id.bottom_backward_img);
        backwardImage.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bottombar_backward_un));

        homeLayout = (RelativeLayout) this.rootView.findViewById(R.id.bottom_home_layout);
        homeImage = (ImageView) homeLayout.findViewById(R.id.bottom_home_img);
        homeImage.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bottombar_home));
        
        windowLayout = (RelativeLayout) this.rootView.findViewById(R.id.bottom_window_layout);
        windowImage = (ImageView) windowLayout.findViewById(R.id.bottom_window_img);
        windowNumText = (TextView) windowLayout.findViewById(R.id.bottom_widow_num);
        menuLayout = (RelativeLayout) this.rootView.findViewById(R.id.bottom_menu_layout);
        menuImage = (ImageView) menuLayout.findViewById(R.id.bottom_menu_img);
        menuImage.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bottombar_menu));
        
        //window
        if(TabManager.getInstance().getTabCount() > 0)
        {
        	// With one or more tabs the window button is made clickable and enabled. With zero
        	// tabs it is disabled, so taps on it do not reach the click listener attached below.
        	windowLayout.setClickable(true);
        	windowLayout.setEnabled(true);
        }  
        else 
        	windowLayout.setEnabled(false);
        
        // The listeners are attached to disabled buttons as well and take effect once a button is
        // enabled.
        windowLayout.setOnClickListener(this.clickListener);
        forwardLayout.setOnClickListener(this.clickListener);
        backwardLayout.setOnClickListener(this.clickListener);

        homeLayout.setOnClickListener(this.clickListener);
        menuLayout.setOnClickListener(this.clickListener);

        menuLayout.setOnTouchListener(this.touchListener);
        windowLayout.setOnTouchListener(this.touchListener);
        backwardLayout.setOnTouchListener(this.touchListener);
        homeLayout.setOnTouchListener(this.touchListener);
        forwardLayout.setOnTouchListener(this.touchListener);
                
    }

}
