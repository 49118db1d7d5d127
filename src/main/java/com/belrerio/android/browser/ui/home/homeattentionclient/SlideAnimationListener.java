/*
 * Swaps the moving marker image and the selected row's background around a slide. At the start the
 * marker shows and headerImage hides; at the end the marker hides and the adapter rebinds, making
 * the newly selected row's background visible.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.view.animation.Animation;

final class SlideAnimationListener
		implements android.view.animation.Animation.AnimationListener
{

	SlideAnimationListener(HomeAttentionAddActivity homeattentionaddactivity)
	{
		activity = homeattentionaddactivity;
	}

	public final void onAnimationEnd(Animation animation)
	{
		activity.animationImage.setVisibility(4);
		activity.menuAdapter.notifyDataSetChanged();
	}

	public final void onAnimationRepeat(Animation animation)
	{
	}

	public final void onAnimationStart(Animation animation)
	{
		activity.animationImage.setVisibility(0);
		HomeAttentionAddActivity.headerImage.setVisibility(4);
	}

	final HomeAttentionAddActivity activity;
}
