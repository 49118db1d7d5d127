/*
 * Holds one menu row's title and selection-background views, so MenuAdapter can rebind a recycled
 * row without looking them up again.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.widget.ImageView;
import android.widget.TextView;

public final class MenuViewHolder
{

	public MenuViewHolder(HomeAttentionAddActivity homeattentionaddactivity)
	{
		activity = homeattentionaddactivity;
	}

	public TextView title;
	public ImageView selectBg;
	final HomeAttentionAddActivity activity;
}
