/*
 * Custom label that paints its own wrapped text instead of relying on TextView's drawing.
 * onMeasure sizes the view to one line of the whole text and stores that result in width, height
 * and ascent. onDraw then breaks the text against that width and draws as many lines as fit the
 * stored height. Color and size reach the private Paint through setTextColor, setTextSizeSp or the
 * styled attributes read in the constructor.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.belrerio.android.browser.AttrIds;

import java.util.Vector;

/**
 * Draws the string set through setLabelText with its own Paint. Lines break at '\n' and wherever
 * the accumulated character width plus 3 px would exceed the measured width, keeping at least one
 * character on each line.
 */
public class LabelView extends TextView {
	/**
	 * Negative value from Paint.ascent, set in onMeasure; it stays 0 until the first measure.
	 */
	private int ascent;//文字离基线的距离
	/**
	 * Written by onMeasure and read by onDraw as the wrap width; it includes horizontal padding.
	 */
	public  int width;
	/**
	 * Written by onMeasure and read by onDraw as the limit for the number of lines.
	 */
	public  int height;
    private Paint paint;
	private String text = "";   //完整显示文字
    public LabelView(Context context) {
    	
        super(context);
        initPaint();
    }
    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        
        // Indices 0, 1 and 2 of AttrIds.menuAttrs are read as text, color and pixel size; a
        // missing color gives black and a size of 0 or less keeps the Paint default.
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.menuAttrs);

        // Retrieve the Label attributes.
        CharSequence s = a.getString(0);
        if (s != null)
        {
            setLabelText(s.toString());
        }

        // Text color
        setTextColor(a.getColor(1,
            android.graphics.Color.BLACK));

        // Text size
        int textSize = a.getDimensionPixelOffset(2, 0);
        if (textSize > 0)
        {
            paint.setTextSize(textSize);
        }

        // The TypedArray must not be read after recycle, so every attribute is fetched first.
        a.recycle();
     
    } 
    /**
     * 初始化画笔
     */
    private final void initPaint()
    {
    	paint =new Paint();
    	paint.setAntiAlias(true);	
    }
    
    /**
     * 设置画笔大小
     * 
     * @param sizeInSp
     */
	public final void setTextSizeSp(int sizeInSp)
	{
		 // Converts sp to pixels with the context's display metrics, or the system's when there is
		 // no context; e.g. 14 sp at a scaled density of 2.0 gives 28 px, truncated to int.
		 Context c = getContext();
		 Resources r;
		 if (c == null)
		    r = Resources.getSystem();
		 else
		    r = c.getResources();
		 int sizeInPixel = (int)TypedValue.applyDimension(
		    TypedValue.COMPLEX_UNIT_SP, (float)sizeInSp, r.getDisplayMetrics());
	
		 paint.setTextSize(sizeInPixel);
		 
	}

	 public final void setLabelText(String text)
	 {
        this.text = text;
        // requestLayout re-measures the width for the new text, and invalidate repaints it.
        requestLayout();
        invalidate();
	 
	    }
	
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
        Vector<String> Text_line_list = new Vector<String>();  //每行稳固显示数据记录
    	Paint.FontMetrics fontMetrics =paint.getFontMetrics();
    	// Line height runs from the font's top to its descent, rounded up.
    	int h = (int)Math.ceil(fontMetrics.descent - fontMetrics.top);  //计算行高
        int len = text.length();            //字符串总长度
        
        int x=0;                            //x起始点
        int y=0;                            //y起始点
        int w=0;                            //累计字符串实际宽度
        int was_disposed=0;
        int line_count=0;
        // Each character's width is rounded up and summed into w. A newline ends the line without
        // including itself. An overflow ends the line before the current character and steps i
        // back so it starts the next line; e.g. width 50 with 10 px characters: at the fifth
        // character w is 50, 53 > 50, so four characters stay.
        for(int i=0; i<len; i++) {
        	char char_s = text.charAt(i);
            float[] fl = new float[1];
            String str = String.valueOf(char_s);
            paint.getTextWidths(str, fl);
            if (char_s == '\n') { 
            	line_count++;
            	String result =text.substring(was_disposed, i);
            	Text_line_list.addElement(result);   //本行稳固显示数据记录
            	was_disposed=i+1;
            	w = 0;
            } else {
                w += (int)Math.ceil(fl[0]);
                // The i > was_disposed test keeps a character wider than the line on its own line
                // instead of retrying it forever.
                if (w+3 > width && i > was_disposed) {
	            	line_count++;
	            	String result =text.substring(was_disposed, i);
	            	Text_line_list.addElement(result);
	            	was_disposed =i;
	            	i--;
	            	w = 0;
                } else if ((i == len-1)) {
                	line_count ++;
	            	String result =text.substring(was_disposed, text.length());
	            	Text_line_list.addElement(result);
                }
            }
        }
        /// 计算可以显示得行数
        int translatedLine = 0;
        // Drops lines from the end while they would reach the height, but keeps at least one; e.g.
        // h 20, height 50 and 4 lines: 80 and 60 are at least 50, 40 is not, leaving 2.
        while(line_count > 1 && line_count*h>=height)
        {
        	line_count--;
        }
        for (int i = 0; i < line_count; i++) { 
        	String result = (String)Text_line_list.elementAt(i);
            // Each following line moves down by one line height h.
            canvas.drawText(result, x+getPaddingLeft(), y+ getPaddingTop()-ascent+(translatedLine++) * h, paint);      /// 减去ascent使首行基线落在上内边距之下
        } 
     
    }
    
    /**
     *  按文字宽度和单行文字高度计算控件尺寸
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        
        // re-calculate the width
        int targetWidth = widthSize;
        
        // EXACTLY keeps the spec size; otherwise the width is the full single-line text width plus
        // padding, capped under AT_MOST.
        if (widthMode != MeasureSpec.EXACTLY)
        {
            targetWidth = (int)paint.measureText(text) // text width
                + getPaddingLeft() + getPaddingRight();
            if (widthMode == MeasureSpec.AT_MOST)
            {
                targetWidth = Math.min(targetWidth, widthSize);
            }
        }
        
        // re-calculate the height
        int targetHeight = heightSize;
        // Stored before the mode check so onDraw has it in every mode; the height below is always
        // one line, so a wrap_content label draws a single line.
        ascent=(int)paint.ascent();
        if (heightMode != MeasureSpec.EXACTLY)
        {
            targetHeight = (int)(-ascent+paint.descent())// text height
                + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST)
            {
                targetHeight = Math.min(targetHeight, heightSize);
            }
        }
        
        this.width=targetWidth;      ////计算结果 这里取的是全部宽度
        this.height=targetHeight;
        
        // set the measured dimension to target width and height
        setMeasuredDimension(targetWidth, targetHeight); 
	}
	
	@Override
	public void setTextColor(int color)
	{
		// Only the private Paint is recolored; TextView's own color setting is not called.
		paint.setColor(color);
		invalidate();
		
	}

}
