/*
 * Feeds a list view one row per element of a list the caller supplies. Each row is a
 * register_info_adapter layout with the element written into its content text view, and rows are
 * recycled through convertView.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrerio.android.browser.R;

import java.util.ArrayList;

//---------------------------------------------------------
// 注册信息适配器
//---------------------------------------------------------
public final class RegisterInfoAdapter extends BaseAdapter
 {
  //-------------------------------------------------------
  private Context context;
  /**
   * This is the caller's own list, kept by reference, so later changes to it show after
   * notifyDataSetChanged. Every element must be a CharSequence, or the cast in getView throws
   * ClassCastException.
   */
  private ArrayList items;
  
  public RegisterInfoAdapter(ArrayList descs, Context ctx) 
    {
      context = ctx;
      items = descs;
    }
  //-------------------------------------------------------
  public final int getCount() 
    {
    return items.size();
    }
  //-------------------------------------------------------
  public final Object getItem(int position) 
    {
    return null;
    }
  //-------------------------------------------------------
  public final long getItemId(int position) {
    return 0;
  }
  //-------------------------------------------------------
  public final View getView(int position, View convertView, ViewGroup parent) 
    { 
     if (convertView == null)
      {
    	// The row is inflated with a null parent, so layout parameters on the row layout's root
    	// are not applied.
    	convertView = LayoutInflater.from(context).inflate(R.layout.register_info_adapter, null);      
      }
     TextView content =(TextView) convertView.findViewById(R.id.content);
     content.setText((CharSequence)items.get(position));
  	 return convertView;
   }
  //-------------------------------------------------------
 }
