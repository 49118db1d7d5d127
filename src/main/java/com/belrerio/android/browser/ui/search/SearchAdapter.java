/*
 * Binds search-history keywords from a List of strings to rows of the new_search_item layout, each
 * with an optional delete area. When showDelete is set, every bound row gets new touch and click
 * listeners on that area. The click listener captures the row's position and edits items,
 * searchHistory and currentItem on this adapter. Errors during binding are swallowed, and the row
 * is returned as far as it was filled.
 */
package com.belrerio.android.browser.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.manager.SearchManager;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.List;

public final class SearchAdapter extends ArrayAdapter
{
  /**
   * The list passed in is stored as items, so deletions made through DeleteClickListener change
   * the caller's list too.
   */
  public SearchAdapter(Context context, List s, boolean drawDelete)
  {
    super(context, R.layout.new_search_item, s);
    itemView = null;
    layoutRes = R.layout.new_search_item;
    showDelete = false;
    items = null;
    logTag = "SearchAdapter";
    items = s;
    this.context = context;
    showDelete = drawDelete;
    searchHistory = new SearchManager();
  }

  public final void setShowDelete(boolean delete)
  {
    showDelete = delete;
  }

  @Override
  public final View getView(final int position, View view, ViewGroup viewgroup)
  {
    // A new row is a RelativeLayout with the layout inflated into it. Recycled views are cast back
    // to RelativeLayout, which holds because this method returns only such rows.
    if(view == null)
    {
      itemView = new RelativeLayout(getContext());
      LayoutInflater layoutinflater = (LayoutInflater)getContext().getSystemService("layout_inflater");
      LayoutInflater.from(context).inflate(R.layout.new_search_item, viewgroup, false);
      layoutinflater.inflate(layoutRes, itemView, true);
    } else
    {
      itemView = (RelativeLayout)view;
    }
    
    try
    {
	    if(items != null)
	    {
	      deleteLayout = (RelativeLayout)itemView.findViewById(R.id.delete_image_layout);
	      // currentItem and deleteLayout are adapter fields that each bind overwrites, so they
	      // reflect the last row bound rather than any particular row.
	      currentItem = (String)items.get(position);
	      if(currentItem != null)
	        ((TextView)itemView.findViewById(R.id.se_listitem_text)).setText(currentItem);
	      if(showDelete)
	      {
	        ((ImageView)itemView.findViewById(R.id.search_img_cancel)).setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.bookmark_item_delete_image_normal));
	        ((ImageView)itemView.findViewById(R.id.search_img_cancel)).setVisibility(View.VISIBLE);
	        deleteLayout.setVisibility(View.VISIBLE);
	        deleteLayout.setOnTouchListener(new DeleteTouchListener(this));
	        deleteLayout.setOnClickListener(new DeleteClickListener(this, position));
	      } else
	      {
	        ((ImageView)itemView.findViewById(R.id.search_img_cancel)).setVisibility(View.INVISIBLE);
	        deleteLayout.setVisibility(View.INVISIBLE);
	      }
	    }
    }
    catch(Exception e)
    {
      e.toString();
      BrowserUtils.noOp();
    }
    return itemView;
  }

  String currentItem;
  Context context;
  private RelativeLayout deleteLayout;
  private RelativeLayout itemView;
  private String logTag;
  private int layoutRes;
  List items;
  SearchManager searchHistory;
  boolean showDelete;
}
