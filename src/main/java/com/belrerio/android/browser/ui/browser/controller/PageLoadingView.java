/*
 * Shows the page-loading indicator. The constructor inflates the loading layout into the given
 * container, finds its views through the activity, and sets a looping frame animation as the image
 * background. start restarts that animation from the first frame; hide clears the layout and stops
 * it. The text fields are read by LoadingTextHandler, which frameHandler drives.
 */
package com.belrerio.android.browser.ui.browser.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

public final class PageLoadingView {
	String[] frameTexts;
	int frameIndex;
	int maxIndex;
	int delayMillis;
	TextView pageText;
	/**
	 * Created with the field initializers, so it already exists before the constructor sets the
	 * text defaults.
	 */
	Handler frameHandler = new LoadingTextHandler(this);
	public LinearLayout loadingLayout;
	private ImageView loadingImage;
	private AnimationDrawable frameAnimation;
	
	private Context context;
	private RelativeLayout container;
	private Activity activity;
	
	public PageLoadingView( Context context,RelativeLayout container,Activity activity){
		this.frameTexts = null;
		this.frameIndex = 0;
		this.maxIndex = 0;// 最大索引
		// One second between text changes when frameHandler cycles the loading text.
		this.delayMillis = 1000;
		
		this.context = context;
		this.container = container;
		this.activity = activity;
		LayoutInflater.from(this.context).inflate(R.layout.browser_pageloading_layout, this.container);
		loadingLayout = (LinearLayout) this.activity.findViewById(R.id.browser_page_loading);
		loadingImage = (ImageView) activity.findViewById(R.id.browser_loading_bg);
		frameAnimation = new AnimationDrawable();
		loadFrames();
		loadingImage.setBackgroundDrawable(frameAnimation);
	}
	
	private void loadFrames() {
		// Frames are looked up by name, browser_pageloading0 through browser_pageloading11, at 150
		// ms each, so one cycle of 12 frames lasts 1.8 s.
		for (int i = 0; i <= 11; i++) {
			int fileId = context.getResources().getIdentifier("browser_pageloading" + i,
					"drawable", context.getPackageName());
			frameAnimation.addFrame(BrowserUtils.loadThemeDrawable(fileId), 150);
			frameAnimation.setOneShot(false);
		}
	}
	
	public final void start() {
		// 动画开始
		if (frameAnimation.isRunning()) {
			frameAnimation.stop();
		}
		frameIndex = 0;
		frameAnimation.start();
	}
	
	public final void hide() {
		// 动画停止
		if (loadingLayout.isShown()) {
			loadingLayout.setVisibility(View.GONE);
			loadingLayout.removeAllViews();
		}
		if (frameAnimation.isRunning()) {
			frameAnimation.stop();
		}
	}	
}
