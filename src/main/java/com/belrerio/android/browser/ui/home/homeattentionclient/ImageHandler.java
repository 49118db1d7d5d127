/*
 * Handles message 529 by showing the bitmap in msg.obj, cropped to fill, in the image holder at
 * index msg.arg1; other codes are ignored.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView.ScaleType;

final class ImageHandler extends Handler {
	final HomeAttentionListActivity activity;
	
	ImageHandler(HomeAttentionListActivity homeattentionlistactivity) {
		super();
		activity = homeattentionlistactivity;
	}

	@Override
	public final void handleMessage(Message msg) {
            switch(msg.what) {
	            // a downloaded image is ready for the given index
	            case 529 :
	            	final int index;
	    			final Bitmap bitmap;
	    				index = msg.arg1;
	    				// An index outside the holders list, say 8 with 6 holders, or a null list
	    				// drops the message.
	    				if(HomeAttentionListActivity.imageHolders != null && index >= 0 && index < HomeAttentionListActivity.imageHolders.size()) {   
	    				bitmap = (Bitmap) msg.obj;	    				
	    				(HomeAttentionListActivity.imageHolders.get(index)).getImageView().setScaleType(ScaleType.CENTER_CROP);
	    				((ImageViewHolder)HomeAttentionListActivity.imageHolders.get(index)).getImageView().setImageBitmap(bitmap);
	    				}
	            	 	break;
	            default:
	            	break;
            }
    	}
    }
