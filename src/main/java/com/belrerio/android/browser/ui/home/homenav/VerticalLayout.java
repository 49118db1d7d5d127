/*
 * Stacks visible children top to bottom at x = 0 and reports the sum of their heights as its own
 * height. Unlike ChildViewLayout, it remeasures every visible child on each pass.
 */
package com.belrerio.android.browser.ui.home.homenav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class VerticalLayout extends ViewGroup {
    private int totalHeight;
    public VerticalLayout(Context context) {
    	super(context);
	}

	public VerticalLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

	public VerticalLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onLayout(boolean flag, int i, int j, int k, int l) {
		int childTop = 0;// 布局时的y坐标初始值
		int count = getChildCount();// 获取子元素的总个数
		for (int index = 0; index < count; index++) {// 遍历所有元素获取宽度与高度来布局
			View view = getChildAt(index);
			if (view.getVisibility() == View.GONE) {// 如果视图消失则跳过
				continue;// 进入下次循环
			}
			
			int width = view.getMeasuredWidth();
			int height = view.getMeasuredHeight();

			// Each child keeps its own measured width rather than the parent's width.
			view.layout(0, childTop, width, childTop + height);
			
			childTop += height;// 布局完毕后y坐标也递增
		}
	}

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		totalHeight = 0;// 测量累计数为0
		int count = getChildCount();// 获取子元素的总个数
		for (int index = 0; index < count; index++) {// 遍历所有子视图根据内容决定整体View的大小
			View view = getChildAt(index);
			if (view.getVisibility() != View.GONE) {// 如果视图没有消失
				// Visible children are always remeasured with this view's specs, so they follow
				// width changes.
				measureChild(view, widthMeasureSpec, heightMeasureSpec);
				totalHeight += view.getMeasuredHeight();
			}else{
				// Hidden children are measured only while their height is 0 and never add to the
				// total.
				if(view.getMeasuredHeight()==0){
					measureChild(view, widthMeasureSpec, heightMeasureSpec);
				}
			}

		}

		// Width is the spec size whatever the mode; height is the sum, which is 0 with no visible
		// children.
		setMeasuredDimension(widthSpecSize, totalHeight);// 设置整个View的度量尺寸
	}
}
