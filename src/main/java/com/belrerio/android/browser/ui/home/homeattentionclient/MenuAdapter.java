/*
 * Feeds the menu list from activity.menuItems, each entry a map whose title value is shown
 * trimmed. Only the row at selectedIndex shows its selection background. getView also stores that
 * row's background view in the static headerImage, which SlideAnimationListener hides when a slide
 * starts.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrerio.android.browser.R;

import java.util.Map;

public final class MenuAdapter extends BaseAdapter
{

	public MenuAdapter(HomeAttentionAddActivity homeattentionaddactivity, Context context)
	{
		activity = homeattentionaddactivity;
		// Row 0 starts selected until MenuItemClickListener calls setSelectedIndex.
		selectedIndex = 0;
		inflater = LayoutInflater.from(context);
	}

	public final void setSelectedIndex(int i)
	{
		selectedIndex = i;
	}

	public final int getCount()
	{
		return activity.menuItems.size();
	}

	public final Object getItem(int i)
	{
		return activity.menuItems.get(i);
	}

	public final long getItemId(int i)
	{
		return (long)i;
	}

	public final View getView(int i, View view, ViewGroup viewgroup)
	{
		MenuViewHolder menuviewholder;
		// Recycled rows carry their MenuViewHolder in the view tag, so findViewById runs only when
		// a row is first inflated.
		if (view == null)
		{
			menuviewholder = new MenuViewHolder(activity);
			view = inflater.inflate(R.layout.home_attention_menu_cell, null);
			menuviewholder.title = (TextView)view.findViewById(R.id.menu_title);
			menuviewholder.selectBg = (ImageView)view.findViewById(R.id.menu_select_bg);
			view.setTag(menuviewholder);
		} else
		{
			menuviewholder = (MenuViewHolder)view.getTag();
		}
		menuviewholder.title.setText(((Map)activity.menuItems.get(i)).get("title").toString().trim());
		// Every bound row sets its visibility one way or the other, because a recycled view may
		// come from the previously selected row.
		if (i == selectedIndex)
		{
			HomeAttentionAddActivity.headerImage = menuviewholder.selectBg;
			menuviewholder.selectBg.setVisibility(0);
		} else
		{
			menuviewholder.selectBg.setVisibility(8);
		}
		return view;
	}

	private int selectedIndex;
	private LayoutInflater inflater;
	final HomeAttentionAddActivity activity;
}
