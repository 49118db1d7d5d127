/*
 * Builds guide overlays as dialogs, using one of three constructors: the read-mode guide, one of
 * four attention guides picked by position, or either the fullscreen guide or the user guide
 * picked by a flag. Each constructor calls createDialog with a layout, finds its views in dialog
 * and applies themed drawables. Most of them attach a touch listener from this package that
 * dismisses the dialog on finger lift. The user guide instead keeps its layout, button and text so
 * that showReadModeHint or showNightModeHint can fill them. configureDismiss then attaches
 * clickListener to the button, so setClickListener only takes effect if it is called before
 * configureDismiss.
 */
package com.belrerio.android.browser.ui.cloudrun;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.ui.dialog.BaseDialog;
import com.belrerio.android.browser.util.BrowserUtils;

public final class GuideDialog extends BaseDialog {
    
    private ImageView guideImage;
    
    private RelativeLayout guideLayout;

    private Activity activity;

    private RelativeLayout fullscreenLayout;

    private RelativeLayout browserOrHomeLayout;

    private LinearLayout buttonLayout;

    private TextView buttonText;

    /**
     * Records which branch the boolean constructor took; the other two constructors leave it
     * false.
     */
    private boolean fullscreen = false;

    /**
     * Read-mode guide: themes the brightness, previous and next icons, and the whole readmodel_lin
     * layout dismisses the dialog on release. Unlike the other constructors, it does not store
     * activity.
     */
    public GuideDialog(Activity activity) {
        createDialog(R.layout.readmodel_guide, activity);
        RelativeLayout readLayout = (RelativeLayout) dialog.findViewById(R.id.readmodel_lin);
        ImageView readModeTop = (ImageView) dialog.findViewById(R.id.readmodel_flipper);
        ImageView readModePre = (ImageView) dialog.findViewById(R.id.readmodel_pre);
        ImageView readModeNext = (ImageView) dialog.findViewById(R.id.readmodel_next);
        readModeTop.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.function_read_brightness));
        readModePre.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.function_read_previous));
        readModeNext.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.function_read_next));
        readLayout.setOnTouchListener(readModeTouchListener);
    }

    /**
     * position 0 is the first-page guide, 1 the preview, 2 the subscribe and 3 the slide guide;
     * each case inflates its own layout and themes its own icon.
     */
    public GuideDialog(Activity activity, int position) {
        this.activity = activity;
        switch (position) {
        case 0:
            createDialog(R.layout.home_attention_first_page_guide, this.activity);
            guideLayout = (RelativeLayout) dialog.findViewById(R.id.attention_firstpage_guide);
            guideImage = (ImageView) dialog.findViewById(R.id.attention_more);
            guideImage.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.function_attention_more));
            break;
        case 1:
            createDialog(R.layout.home_attention_preview_guide, this.activity);
            guideLayout = (RelativeLayout) dialog.findViewById(R.id.attention_more_preview);
            guideImage = (ImageView) dialog.findViewById(R.id.attention_preview);
            guideImage.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.function_attention_preview));
            break;
        case 2:
            createDialog(R.layout.home_attention_subscribe_guide, this.activity);
            guideLayout = (RelativeLayout) dialog.findViewById(R.id.attention_subscribe_guide);
            guideImage = (ImageView) dialog.findViewById(R.id.attention_subscribe);
            guideImage.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.function_attention_subscribe));
            
            break;
        case 3:
            createDialog(R.layout.home_attention_slide_guide, this.activity);
            guideLayout = (RelativeLayout) dialog.findViewById(R.id.attention_slide_guide);
            guideImage = (ImageView) dialog.findViewById(R.id.attention_slide);
            guideImage.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.function_attention_slide));
            break;
        default:
            break;
        }
        guideLayout.setOnTouchListener(attentionTouchListener);
    }

    /**
     * true builds the fullscreen guide, whose themed top and bottom hints dismiss on release.
     * false builds the user guide, whose button only gets press feedback until configureDismiss
     * attaches a click listener.
     */
    public GuideDialog(Activity activity, boolean isfullscreen) {
        this.activity = activity;
        this.fullscreen = isfullscreen;
        if (fullscreen) {
            createDialog(R.layout.fullscreen_guide, this.activity);
            fullscreenLayout = (RelativeLayout) dialog.findViewById(R.id.fullscreen_guide_rela);
            ImageView topGuide = (ImageView) dialog.findViewById(R.id.top_guide);
            ImageView bottomGuide = (ImageView) dialog.findViewById(R.id.bottom_guide);
            topGuide.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.function_browser_top));
            bottomGuide.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.function_browser_bottom));
            fullscreenLayout.setOnTouchListener(fullscreenTouchListener);
        } else {
            createDialog(R.layout.user_guide, this.activity);
            browserOrHomeLayout = (RelativeLayout) dialog.findViewById(R.id.guide_browser_or_home);
            buttonLayout = (LinearLayout) dialog.findViewById(R.id.guide_button);
            buttonLayout.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.function_button_normal));
            buttonLayout.setOnTouchListener(buttonTouchListener);
            buttonText = (TextView) dialog.findViewById(R.id.button_text);
        }
    }

    /**
     * Instance initializers run before every constructor body, so these listeners already exist
     * when the constructors attach them, even though they are declared further down.
     */
    private View.OnTouchListener fullscreenTouchListener = new FullscreenGuideTouchListener(this);
    private View.OnTouchListener readModeTouchListener = new ReadModeGuideTouchListener(this);

    private View.OnTouchListener attentionTouchListener = new AttentionGuideTouchListener(this);

    /**
     * Needs a dialog from the boolean constructor with false, the only one that sets
     * browserOrHomeLayout and buttonText; it also makes the dialog dismissable through
     * configureDismiss.
     */
    public void showReadModeHint() {
        browserOrHomeLayout.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.menu_hua_dong_quan_ping));
        buttonText.setText(R.string.wo_dong_le);
        configureDismiss();
    }

    /**
     * Defaults to dismissing this dialog. configureDismiss reads it when called, so a listener
     * passed to setClickListener afterwards is not attached to the button.
     */
    View.OnClickListener clickListener = new GuideClickListener(this);
    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * Unlike showReadModeHint, this leaves the button without a click listener and the dialog's
     * cancel settings unchanged until configureDismiss is called.
     */
    public void showNightModeHint() {
        browserOrHomeLayout.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.function_zhi_neng_yu_du));
        buttonText.setText(R.string.wo_dong_le);
    }

    /**
     * Lets back presses and touches outside cancel the dialog and attaches the current
     * clickListener to the button; requires buttonLayout from the user-guide constructor.
     */
    public void configureDismiss() {
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        buttonLayout.setOnClickListener(clickListener);
    }

    /**
     * Swaps the user-guide button's background between pressed and normal; since it does not
     * consume events, clicks still reach clickListener.
     */
    View.OnTouchListener buttonTouchListener = new ButtonPressListener(this);
}
