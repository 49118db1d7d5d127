/*
 * Wires up the home screen's bottom bar. It looks up the forward, backward, home, window and menu
 * buttons under menuView, sets their starting images, and attaches one shared click listener and
 * one shared touch listener to all five. It also owns the HomeBottomFlipper and gives it a
 * BottomBarHandler, so a swipe can later push the screen into full screen through
 * setIncludeVisibility and HomeView. updateButtons sets the enabled state and images of backward
 * and forward for a page code, and copies them to the guide's bottom panel while the guide is
 * showing. restoreButtons undoes what the menu click does.
 */
package com.belrerio.android.browser.ui.home.homebottom;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.home.homeview.HomeView;
import com.belrerio.android.browser.util.BrowserUtils;

/**
 * explorer bottom menu bar
 * 
 */
public final class HomeBottomBar
{
    BrowserBaseActivity activity;
    View                    rootView;
    Resources               resources;
    /**
     * The listeners and the handler in this package reach HomeView through this field.
     */
    HomeView          homeView;

    public HomeBottomFlipper flipper;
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
     * Field initialisers run before the constructor body, so the handler already exists when it is
     * passed to the flipper.
     */
    private Handler handler = new BottomBarHandler(this);

    private View.OnTouchListener touchListener = new BottomBarTouchListener(this);

    /**
     * Set by BottomBarClickListener when the menu button opens the guide; cleared by
     * restoreButtons.
     */
    public boolean          menuActive          = false;
    /**
     * The listeners are built with a partly constructed this, but they only store the reference
     * and read the bar's fields later, on a click or touch.
     */
    public View.OnClickListener clickListener           = new BottomBarClickListener(this);

    public HomeBottomBar(View view, BrowserBaseActivity activity, HomeView lView)
    {
        this.rootView = view;
        this.activity = activity;
        this.homeView = lView;
        this.resources = activity.getResources();
        // The view with this id must be a HomeBottomFlipper, or the cast throws
        // ClassCastException.
        this.flipper = (HomeBottomFlipper) this.rootView.findViewById(R.id.home_bottom_view);
        this.flipper.setHandler(this.handler);
        this.menuView = (LinearLayout) this.rootView.findViewById(R.id.home_bottom_menu);
        menuView.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.bottom_background));
        this.includeView = (LinearLayout) this.rootView.findViewById(R.id.home_bottom_include);

        // Forward and backward start disabled with their "_un" images until updateButtons changes
        // them.
        forwardLayout = (RelativeLayout) this.menuView.findViewById(R.id.bottom_forward_layout);
        forwardLayout.setEnabled(false);
        forwardImage = (ImageView) forwardLayout.findViewById(R.id.bottom_forward_img);
        forwardImage.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bottombar_previous_un));

        backwardLayout = (RelativeLayout) this.menuView.findViewById(R.id.bottom_backward_layout);
        backwardLayout.setEnabled(false);
        backwardImage = (ImageView) backwardLayout.findViewById(R.id.bottom_backward_img);
        backwardImage.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bottombar_backward_un));

        homeLayout = (RelativeLayout) this.menuView.findViewById(R.id.bottom_home_layout);
        homeImage = (ImageView) homeLayout.findViewById(R.id.bottom_home_img);
        homeImage.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bottombar_home));
        
        windowLayout = (RelativeLayout) this.menuView.findViewById(R.id.bottom_window_layout);
        windowImage = (ImageView) windowLayout.findViewById(R.id.bottom_window_img);
        // Only the count text view is looked up for the window button; its image is left as the
        // layout sets it.
        windowNumText = (TextView) windowLayout.findViewById(R.id.bottom_widow_num);
        menuLayout = (RelativeLayout) this.menuView.findViewById(R.id.bottom_menu_layout);
        menuImage = (ImageView) menuLayout.findViewById(R.id.bottom_menu_img);
        menuImage.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bottombar_menu));
        
        // Every button gets the click listener. The touch listener only draws the pressed
        // background and returns false, so the click still fires.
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

    /**
     * Reverses the menu click. It reattaches the touch and click listeners to window, forward and
     * backward, and re-enables home. Until it runs after a menu click, those three buttons do
     * nothing when tapped.
     */
    public final void restoreButtons()
    {
        this.menuActive = false;
        windowLayout.setOnTouchListener(this.touchListener);
        windowLayout.setOnClickListener(this.clickListener);
        forwardLayout.setOnTouchListener(this.touchListener);
        forwardLayout.setOnClickListener(this.clickListener);
        backwardLayout.setOnTouchListener(this.touchListener);
        backwardLayout.setOnClickListener(this.clickListener);
        homeLayout.setEnabled(true);
    }

    /**
     * page selects which buttons are enabled: 1 enables backward only, 2 forward only, 3 both, and
     * any other value disables both. Clearing backwardLayout's background first removes a pressed
     * highlight the touch listener may have left on it.
     */
    public final void updateButtons(final int page)
    {
        backwardLayout.setBackgroundResource(0);
        switch (page)
        {
        case 1:
            backwardLayout.setEnabled(true);
            backwardImage.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bottombar_backward_normal));
            forwardLayout.setEnabled(false);
            forwardImage.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bottombar_previous_un));
            break;
        case 2:
            backwardLayout.setEnabled(false);
            backwardImage.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bottombar_backward_un));
            forwardLayout.setEnabled(true);
            forwardImage.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bottombar_previous_normal));
            break;
        case 3:
            backwardLayout.setEnabled(true);
            backwardImage.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bottombar_backward_normal));
            forwardLayout.setEnabled(true);
            forwardImage.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bottombar_previous_normal));
            break;
        default:
            backwardLayout.setEnabled(false);
            backwardImage.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bottombar_backward_un));
            forwardLayout.setEnabled(false);
            forwardImage.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bottombar_previous_un));
            break;
        }
        
        // The guide's panel is synced only while the guide is showing, so it mirrors this bar's
        // new state. For example, page 2 leaves the panel's backward button disabled and its
        // forward button enabled.
        if (this.homeView.homeGuide != null && this.homeView.homeGuide.isShowing() && this.homeView.homeGuide.bottomPanel != null)
        {
            syncBackwardButton(this.homeView.homeGuide.bottomPanel.backwardLayout, this.homeView.homeGuide.bottomPanel.backwardImage);
            syncForwardButton(this.homeView.homeGuide.bottomPanel.forwardLayout, this.homeView.homeGuide.bottomPanel.forwardImage);
        }
    }

 // sync forward button
    public final void syncForwardButton(RelativeLayout forwardBtn, ImageView forwardImg)
    {
        if (forwardBtn != null && forwardImg != null)
        {
            forwardBtn.setEnabled(this.forwardLayout.isEnabled());
            forwardImg.setImageBitmap(((BitmapDrawable) this.forwardImage.getDrawable()).getBitmap());
        }
    }
    
    /**
     * BottomBarHandler calls this with View.GONE when the screen enters full screen.
     */
    public final void setIncludeVisibility(final int viewVisibility)
    {
        this.includeView.setVisibility(viewVisibility);
    }
    
 // sync backward button
    public final void syncBackwardButton(RelativeLayout backwardBtn, ImageView backwardImg)
    {
        if (backwardBtn != null && backwardImg != null)
        {
            backwardBtn.setEnabled(this.backwardLayout.isEnabled());
            backwardImg.setImageBitmap(((BitmapDrawable) this.backwardImage.getDrawable()).getBitmap());
        }
    }

}
