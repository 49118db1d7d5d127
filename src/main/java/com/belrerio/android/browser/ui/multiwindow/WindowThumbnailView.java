package com.belrerio.android.browser.ui.multiwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.widget.ImageView;

import com.belrerio.android.browser.module.SelectionWebView;

/**
 * Draws a tab's captured picture, scaled to the thumbnail width and shifted to the web view's
 * current viewport.
 */
final class WindowThumbnailView extends ImageView {
	private SelectionWebView webView;	
	private Picture picture;
    final MultiWindowAdapter adapter;
    
    public WindowThumbnailView(MultiWindowAdapter adapter, Context context, SelectionWebView currentWebView, Picture picture) {
        super(context);
        this.adapter = adapter;
        webView = currentWebView;
        this.picture = picture;
    }
        
    @Override
    protected final void onDraw(Canvas dstCanvas) {
        // The save and restore keep the scale and translate from affecting later drawing on this
        // canvas.
        dstCanvas.save(); 
        
        int className = getWidth();
        float webViewScale = className*webView.getScale();
        // fit the page content to the width of the thumbnail.
        float scale = webViewScale/webView.getWidth()+0.0125f;
        dstCanvas.scale(scale, scale);        
        
        // Dividing by the web view scale turns the scroll offset into unscaled picture
        // coordinates.
        float scrollX = webView.getScrollX()/webView.getScale();
        float scrollY = webView.getScrollY()/webView.getScale();
        // scroll the thumbnail to the current view port location of the corresponding webView. 
        dstCanvas.translate(-scrollX, -scrollY);
        // set the background color to white, or the transparent area of a thumbnail
        // may display the underlying background color of the tab panel.
        dstCanvas.drawRGB(255, 255, 255);
        if(picture != null){
        	dstCanvas.drawPicture(picture);
        }
        dstCanvas.restore();
    }
}
