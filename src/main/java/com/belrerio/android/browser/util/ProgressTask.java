/*
 * Simulates page-load progress for a SelectionWebView. On a background thread it raises the view's
 * loadProgress field, and on the UI thread it mirrors each value onto a progress bar. The bar
 * changes only while the task's view is the one being displayed. Cancelling the task with
 * interruption stops the loop early.
 */
package com.belrerio.android.browser.util;

import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.module.SelectionWebView;

/**
 * 浏览器顶部网页加载进度显示的工具类
 */
public final class ProgressTask extends AsyncTask
{
	ProgressBar progressBar;
	SelectionWebView tab;
	
	/**
	 * 构造函数
	 * @param bar 网页加载进度显示控件的对象
	 * @param v 对应的SelectionWebView的实例对象
	 */
	public ProgressTask(ProgressBar bar, SelectionWebView v)
	{
		progressBar = bar;
		tab = v;
	}
	
	/**
	 * 每350毫秒将进度加2，直到进度超过90或线程被中断
	 * @return 对应的SelectionWebView实例
	 */
	private SelectionWebView advanceProgress()
	{
		// From 0, loadProgress takes 46 steps, about 16.1 s, to
		// reach 92 and stop.
		while((tab != null) && (tab.loadProgress <= 90)
			&& (tab != null))
		{
			// Writes into the view's own field, so other code reading loadProgress sees the
			// simulated value. Starting from 50, the loop runs 21 times to reach 92.
			tab.loadProgress += 2;
			// The Integer[] is passed as the varargs array itself, which is why onProgressUpdate
			// can cast values back to Integer[].
			publishProgress(new Integer[]{tab.loadProgress});
			try
			{
				Thread.sleep(350);
			}
			catch (InterruptedException e)
			{
				return tab;
			}
		}
		return tab;
	}

	@Override
	protected final Object doInBackground(Object... params)
	{
		return advanceProgress();
	}

	/**
	 * 在任务取消时的一些操作
	 */
	@Override
	protected final void onCancelled()
	{
		super.onCancelled();
	}

	/**
	 * 在任务开始处理前所要执行的部分
	 */
	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}

	/**
	 * 网页加载进度
	 * @param values 表示加载进度百分比
	 */
	@Override
	protected final void onProgressUpdate(Object... values)
	{
		Integer[] percent = (Integer[]) values;
		// The secondary view takes precedence; the main view's progress is shown only when no
		// secondary view exists.
		if(AppState.secondaryWebView == tab)
		{
			progressBar.setProgress(percent[0]);
		}
		else if(AppState.secondaryWebView == null)
		{
			if(AppState.mainWebView == tab)
			{
				progressBar.setProgress(percent[0]);
			}
		}
	}
}
