/*
 * Wraps visible children left to right into rows, starting a new row at x = 0 when the next child
 * would pass the width. onMeasure and onLayout run the same wrapping walk, so the height reported
 * by one matches the positions set by the other. The step to a new row is the height of the last
 * child placed before the wrap, not the tallest child in that row.
 */
package com.belrerio.android.browser.ui.home.homenav;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class FlowLayout extends ViewGroup{
	public FlowLayout(Context context) {
		super(context);
	}
	
	/**
	 * Given by addViews to any view that has no layout params yet.
	 */
	ViewGroup.LayoutParams defaultLayoutParams = new ViewGroup.LayoutParams(
    		ViewGroup.LayoutParams.WRAP_CONTENT,
    		ViewGroup.LayoutParams.WRAP_CONTENT);
	@SuppressWarnings("unchecked")
	public final void addViews(List v){
		int index = getChildCount();
		for(int i=0; i<v.size(); i++){
			View view = (View) v.get(i);
			if(view.getLayoutParams()!=null){
				addViewInLayout(view, i+index, view.getLayoutParams(), true);
			}else{
				addViewInLayout(view, i+index, defaultLayoutParams, true);
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
        final int width = r - l;
        int currentX = 0;//布局的开始绘制的X坐标
        int currentY = 0;//布局的开始绘制的Y坐标
        int lineHeight = 0;//上一个子视图的高度

        for (int i=0; i<count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();
                
                // Example: width 300, children 120, 120 and 100 wide: the third would start at
                // 240, and 240 + 100 > 300, so it moves to x = 0 on the next row.
                if (currentX + childWidth > width) {
                    currentX = 0;
                    currentY += lineHeight;
                }
                
                child.layout(currentX, currentY, currentX+childWidth, currentY+childHeight);
                currentX += childWidth;
                lineHeight = childHeight;
            }
        }
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		 assert (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED);
		 
		 int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		 int currentX = 0;//布局的开始绘制的X坐标
		 int currentY = 0;//布局的开始绘制的Y坐标
		 int lineHeight = 0;//上一个子视图的高度
		 int childCount = this.getChildCount();//获取子视图的数量
		 
		 //遍历每个子视图，按顺序在水平位置进行放置
		 for (int i=0; i<childCount; i++) {
		     View child = this.getChildAt(i);
		     if (child.getVisibility() != View.GONE) {//如果子视图没有消失
		        // A child with both dimensions already non-zero keeps its earlier measurement.
		        if(child.getMeasuredWidth()==0||child.getMeasuredHeight()==0){
		        	 this.measureChild(child, widthMeasureSpec, heightMeasureSpec);//对子视图进行测量
		        }
		        int childWidth = child.getMeasuredWidth();//获取子视图的宽度
		            
		        if (currentX + childWidth > widthSize) {//如果超出布局的宽度(自动换行)
				   currentX = 0;//初始化X坐标
				   currentY += lineHeight;//新的一行所以加上新的高度
		        }
				//下面为更新X、Y坐标
		        currentX += childWidth;
				lineHeight = child.getMeasuredHeight();
		     }
		}
		// The total height is the last row's top plus the last placed child's height; with no
		// visible children it is 0.
		setMeasuredDimension(widthSize,currentY + lineHeight);//根据最后子视图的位置可以计算出总的高度，并进行设置
	}
}
