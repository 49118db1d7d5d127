/*
 * Wraps visible children into rows inside the left and top padding, leaving lp.span extra pixels
 * after each child. Every visible child needs NavCellParams, or the cast throws. onMeasure
 * measures each child at most the available width and height, and keeps a running maximum of child
 * height plus lp.offset, which it stores as lineHeight; onLayout uses that as the step between
 * every row.
 */
package com.belrerio.android.browser.ui.home.homenav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class PredicateLayout extends ViewGroup {
    /**
     * Written by onMeasure and read by onLayout, so layout uses the row height from the last
     * measure pass.
     */
    private int lineHeight;

    public PredicateLayout(Context context) {
        super(context);
    }

    public PredicateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        // The wrap limit is the full width, with no right padding taken off.
        final int width = r - l;
        int xPos = getPaddingLeft();
        int yPos = getPaddingTop();

        for (int i=0; i<count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final int childw = child.getMeasuredWidth();
                final int childh = child.getMeasuredHeight();
                final NavCellParams lp = (NavCellParams) child.getLayoutParams();
                // Example: width 300, left padding 10, children 100 wide with span 20: they start
                // at x 10 and 130; the third would start at 250, and 250 + 100 > 300, so it wraps
                // to x 10.
                if (xPos + childw > width) {
                    xPos = getPaddingLeft();
                    yPos += lineHeight;
                }
                child.layout(xPos, yPos, xPos+childw, yPos+childh);
                xPos += childw + lp.span;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        assert (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int xPos = getPaddingLeft();
        int yPos = getPaddingTop();

        // From here heightSize excludes vertical padding; with an EXACTLY spec, this reduced value
        // is the measured height.
        heightSize = heightSize-getPaddingTop()-getPaddingBottom();
   
        // 最大子视图的高度
        int maxChildHeight = 0;
        final int count = getChildCount();
        for (int i=0; i<count; i++) {
        	final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final NavCellParams lp = (NavCellParams) child.getLayoutParams();
                child.measure(MeasureSpec.makeMeasureSpec(widthSize, 
                							MeasureSpec.AT_MOST),
                				MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                						? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                						: MeasureSpec.makeMeasureSpec(heightSize, 
                							MeasureSpec.AT_MOST));
 
                final int childw = child.getMeasuredWidth();
                // The maximum is not reset per row, so each wrap here adds the tallest height seen
                // so far in the whole list.
                maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight()+lp.offset);

                if (xPos + childw > widthSize) {
                    xPos = getPaddingLeft();
                    yPos += maxChildHeight;
                }

                xPos += childw + lp.span;
            }
        }
        // onLayout steps every row by this final maximum, while the loop above stepped by the
        // running maximum, so the two differ when a taller child comes later.
        lineHeight = maxChildHeight;
        
        if(MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED){//没有限制宽高
        	// yPos began at the top padding, so this height includes the top padding but not the
        	// bottom.
        	heightSize = yPos + lineHeight;
        }else if(MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST){//有最大限制宽高
        	if(yPos + lineHeight < heightSize){
        		heightSize = yPos + lineHeight;
        	}
        }
        setMeasuredDimension(widthSize, heightSize);
    }
}
