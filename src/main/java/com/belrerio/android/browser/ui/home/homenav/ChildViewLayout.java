/*
 * Stacks visible children top to bottom at x = 0, each at its stored measured size, and reports
 * its own height as the sum of those heights. onMeasure measures a child only while its measured
 * height is still 0, so a child keeps the size from its first non-zero measure until something
 * else remeasures it. onLayout then reads those stored sizes in the same order, so positions match
 * the measured total.
 */
package com.belrerio.android.browser.ui.home.homenav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ChildViewLayout extends ViewGroup {
    private int totalHeight;
    public ChildViewLayout(Context context) {
    	super(context);
	}

	public ChildViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

	public ChildViewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onLayout(boolean flag, int i, int j, int k, int l) {
		int topPos = 0;// 布局时的y坐标初始值
		int count = getChildCount();// 获取子元素的总个数
		for (int index = 0; index < count; index++) {// 遍历所有元素获取宽度与高度来布局
			View view = getChildAt(index);
			if (view.getVisibility() == View.GONE) {// 如果视图消失则跳过
				continue;// 进入下次循环
			}

			int width = view.getMeasuredWidth();
			int height = view.getMeasuredHeight();

			view.layout(0, topPos, width, topPos + height);

			topPos += height;// 布局完毕后y坐标也递增
		}
	}

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		// totalHeight is reset on every pass because it is a field; it is read only in this
		// method.
		totalHeight = 0;// 测量累计数为0
		int count = getChildCount();// 获取子元素的总个数
		for (int index = 0; index < count; index++) {// 遍历所有子视图根据内容决定整体View的大小
			View view = getChildAt(index);
			if (view.getVisibility() != View.GONE) {// 如果视图没有消失
				// A visible child that already has a non-zero height is not remeasured, so a later
				// change in width reaches it only if it is remeasured somewhere else.
				if(view.getMeasuredHeight()==0){
					this.measureChild(view, widthMeasureSpec, heightMeasureSpec);
				}
				totalHeight += view.getMeasuredHeight();
			} else {
				// Hidden children get one measure while their height is 0 but never add to the
				// total.
				if (view.getMeasuredHeight() == 0) {
					this.measureChild(view, widthMeasureSpec, heightMeasureSpec);
				}
			}
		}

		setMeasuredDimension(widthSpecSize, totalHeight);// 设置整个View的度量尺寸
	}
}
