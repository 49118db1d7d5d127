/*
 * Adapter for a checkable menu list whose items are Maps with title, image and ischecked keys.
 * getView inflates a fresh cell for every row and fills it. It attaches a FocusToggleListener for
 * that position and records rows whose ischecked value is "1" in checkedItems. One configuration
 * shows a fixed check image on row 0 instead of a checkbox.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.service.database.SiteDataStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class MenuListAdapter extends BaseAdapter {  
	 ArrayList items;
	 private int userColumns;
	 Context context;
	 ArrayList extraItems;
	 private LayoutInflater inflater;
	 /**
	  * getView adds each drawn checked row here, keyed by its position.
	  */
	 Map checkedItems = new HashMap();
	 SiteDataStore dataService = null;
	 int defaultColumns = 1;//默认栏目个数
	 
	 public MenuListAdapter(Context ctx,ArrayList items, int userColumns ,ArrayList extraItems, int defaultColumns) { 
		 this.context = ctx;
		 inflater = LayoutInflater.from(ctx);
		 this.items = items;
		 this.userColumns  = userColumns;
		 this.extraItems  = extraItems;
		 this.defaultColumns = defaultColumns;
		 
			if (dataService == null) {
				dataService = SiteDataStore.getInstance();
			}
	}

	public final int getCount() { 
		return items.size(); 
	} 
	public final Object getItem(int position) { 
		return items.get(position); 
	} 
	public final long getItemId(int position) { 
		return position; 
	} 
	public final View getView(final int position, View convertView, ViewGroup parent) { 
		AttentionItemHolder holder;
		// convertView is never reused; a new cell is inflated on every call.
		convertView = inflater.inflate(R.layout.home_attention_menulist_cell, null);
		holder = new AttentionItemHolder(this);
		holder.imageView =(ImageView)convertView.findViewById(R.id.menulist_img);
		holder.titleView = (TextView)convertView.findViewById(R.id.menulist_title);
		holder.checkBox = (CheckBox)convertView.findViewById(R.id.menulist_checkbox);
		holder.thumbView = (ImageView)convertView.findViewById(R.id.menulist_check);
		
		holder.checkBox.setOnClickListener(new FocusToggleListener(this,position));
		convertView.setTag(holder);
		// When userColumns equals defaultColumns + 2 (e.g. 1 and 3), row 0 shows the fixed check
		// image with no checkbox.
		if(userColumns==this.defaultColumns+2&&position==0){
			holder.checkBox.setVisibility(View.GONE);
			holder.thumbView.setVisibility(View.VISIBLE);
		}else{
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.thumbView.setVisibility(View.GONE);
			// ischecked must be present, since it is read with toString and compared as text with
			// "1".
			if(((Map)items.get(position)).get("ischecked").toString().equals(String.valueOf(1))){
				holder.checkBox.setChecked(true);
				checkedItems.put(position, (((Map)items.get(position))));

			}
			else {
				holder.checkBox.setChecked(false);
			}
				
		}
		
		holder.titleView.setText((String)((Map)items.get(position)).get("title"));
		// The image value is either an Integer resource id or a Bitmap; any other type fails the
		// cast.
		if(((Map)items.get(position)).get("image")!=null){
			if(((Map)items.get(position)).get("image").getClass().equals(Integer.class))
				holder.imageView.setImageResource((Integer)((Map)items.get(position)).get("image"));
			else
				holder.imageView.setImageBitmap((Bitmap)((Map)items.get(position)).get("image"));
		}
			

		return convertView;
	}
	


}
