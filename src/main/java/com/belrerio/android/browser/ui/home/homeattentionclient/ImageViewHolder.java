/*
 * Pairs an ImageView with its activity and an index. Only the view can be read back, through
 * getImageView, which both handlers use to set the scale type and bitmap.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.widget.ImageView;

// store the imageview and its index for future reference
	final class ImageViewHolder {
		final HomeAttentionListActivity activity;
	    private ImageView imageView;
	     
	    private int position;
	  
	    public ImageViewHolder(HomeAttentionListActivity homeattentionlistactivity, ImageView iv, int i) {
	    	activity = homeattentionlistactivity;
	        this.imageView = iv;
	        this.position = i;
	    }
	  
	    public final ImageView getImageView() {
	        return this.imageView;
	    }
		
	}
