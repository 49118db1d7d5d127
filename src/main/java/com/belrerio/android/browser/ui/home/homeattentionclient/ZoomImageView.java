/*
 * Image view that draws its bitmap itself, either centred at natural size or as a zoomable,
 * pannable crop. A ZoomController provides the ZoomState this view observes and is handed to the
 * ZoomTouchListener installed as the touch handler. The ScaleTracker fitState is recomputed from
 * view and bitmap sizes in setBitmap and onLayout and is also given to the controller. onDraw
 * turns the state's pan and bound values into source and destination rectangles.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Observable;
import java.util.Observer;

public class ZoomImageView  extends ImageView implements Observer { 
    ZoomState zoomState;
    /**
     * FILTER_BITMAP_FLAG smooths the bitmap when it is drawn scaled.
     */
    private final Paint paint = new Paint (Paint.FILTER_BITMAP_FLAG);
    public Bitmap bitmap;
    private String imageKey;
    private String imageUrl;
    private String imageLabel;
    private final Rect srcRect = new Rect ();
    private final Rect dstRect = new Rect ();

    private final ScaleTracker fitState = new ScaleTracker (this);
    private Bitmap cachedBitmap = null;
    
    /**
     * Only 0 takes the centred path; any other value draws the pannable crop.
     */
    int displayMode = 1;   //显示模式 0表示居中显示  1表示默认可滑动显示
    public ZoomImageView (Context context, AttributeSet attrs)
    {
        super (context, attrs);
    
        zoomStateProvider = new ZoomController(this);
        touchListener = new ZoomTouchListener(this);
        
        touchListener.setController(zoomStateProvider);
        ZoomState newZoomState = zoomStateProvider.getZoomState();
        // zoomState is still null in the constructor, so only the new state gets registered.
        if (zoomState != null) zoomState.deleteObserver(this);
        zoomState = newZoomState;
        zoomState.addObserver(this);
        invalidate();
        
     
        setOnTouchListener(touchListener);
        zoomStateProvider.setScaleTracker(fitState);
    }
    
    public final String getImageUrl()
    {
    	return imageUrl;
    }
    
    public final void setCachedBitmap(Bitmap cachedBitmap)
    {
    	 this.cachedBitmap = cachedBitmap;
    }
    
    /**
     * Non-centred modes refresh the fit scale and need a non-null bitmap. Before layout the view
     * size is 0, and onLayout recomputes the scale once the size is known.
     */
    public final void setBitmap (Bitmap bitmap,int displayMode)
    {
    	this.displayMode=displayMode;
        this.bitmap = bitmap;
        if(this.displayMode!=0){
        fitState.updateScale(getWidth(), getHeight(), this.bitmap.getWidth(), this.bitmap.getHeight());
        fitState.notifyObservers();
        }
      
        invalidate ();
    }
    
    public final void setImageUrl(String imageUrl)
    {
    	this.imageUrl = imageUrl;
    }
    
    private ZoomController zoomStateProvider;
    private ZoomTouchListener touchListener;
    
  
    public final void resetZoom()
    {
    	// 0.5 centres the pan on the bitmap and scale 1 is the fitted size; the shared imageZoomed
    	// flag is also cleared.
    	zoomState.setPanX(0.5f);
        zoomState.setPanY(0.5f);
        zoomState.setScale(1f); 
        invalidate();
        AttentionHelper.imageZoomed = false;
    }
    
    
    public  final void setImageKey(String imageKey) 
    {
        this.imageKey = imageKey;

    }
    
    public final String getImageKey()
    {
    	return imageKey;
    }
    
    public  final void setImageLabel(String imageLabel) 
    {
        this.imageLabel = imageLabel;
    }
    
    public final Bitmap getCachedBitmap()
    {
    	return cachedBitmap;
    }
    
    public final String getImageLabel()
    {
    	return imageLabel;
    }

    @Override
    protected void onDraw (Canvas canvas) {
        super.onDraw(canvas);
        // Recycled bitmaps are skipped, since drawing them would fail.
        if (bitmap != null&&zoomState!=null&&!bitmap.isRecycled()) {

            final float scale = fitState.getScale();

            int Bwidth=bitmap.getWidth();
            int Bheight=bitmap.getHeight();       	
            int Cwidth=getWidth();
            int Cheight=getHeight();
        
            //居中显示模式，按图片原尺寸居中绘制，不支持滑动
           if(displayMode==0){
        	    // E.g. a 400x300 view and a 200x100 bitmap give a destination from (100, 100) to
        	    // (300, 200); a larger bitmap gets negative offsets and the canvas clips it.
        	    dstRect.left = (Cwidth-Bwidth) / 2;
          	    dstRect.top = (Cheight-Bheight) / 2;
                dstRect.right =dstRect.left + Bwidth;
                dstRect.bottom =dstRect.top + Bheight;
            
                canvas.drawBitmap(this.bitmap, null, this.dstRect, this.paint);
           } 
           else  //默认可滑动模式，此时图片显示地址可随滑动参数改变，进行动态裁切显示
           {
        	   float panX = zoomState.getPanX();
        	   float panY = zoomState.getPanY();
               final float boundPanX = zoomState.boundXFor(scale);
               final float boundPanY = zoomState.boundYFor(scale);

               final float dBitmapScaleX = this.bitmap.getWidth();
               final float dBitmapScaleY = this.bitmap.getHeight();
               int bitmapScaleX =(int) dBitmapScaleX;
               int bitmapScaleY =(int) dBitmapScaleY;

               // 视图像素与位图像素之比
               final float fBitmapScaleX = (getWidth() *boundPanX) / bitmapScaleX;
               final float fBitmapScaleY = (getHeight()*boundPanY) / bitmapScaleY;

               // The source window is centred at pan times the bitmap size and spans the view size
               // divided by that ratio; with pan 0.5 and the numbers above it covers bitmap
               // columns 50 to 150.
               srcRect.left = (int) (panX*dBitmapScaleX-(getWidth()/ (2 *fBitmapScaleX)));
               srcRect.top = (int) (panY*dBitmapScaleY-(getHeight()/(2 *fBitmapScaleY)) );
               srcRect.right = (int) (srcRect.left + (getWidth() / fBitmapScaleX )) ;
               srcRect.bottom =(int) (srcRect.top +(getHeight() / fBitmapScaleY) );

               dstRect.left = 0;
               dstRect.top = 0;
               dstRect.right = getWidth();
               dstRect.bottom = getHeight();

               // Where the window passes a bitmap edge, the source is clamped and the destination
               // edge moves in by the overhang times the ratio, so the visible part keeps its
               // scale; e.g. left -10 at ratio 4 moves the destination left edge to 40.
               if (srcRect.left < 0)
               {
               	dstRect.left += -srcRect.left * fBitmapScaleX;	///原理类似三角形相似原理
               	srcRect.left = 0;
               }

               if (srcRect.right >bitmapScaleX)
               {
               	dstRect.right -= (srcRect.right - bitmapScaleX) * fBitmapScaleX;
               	srcRect.right = bitmapScaleX;
               }

               if (srcRect.top < 0)
               {
               	dstRect.top += -srcRect.top * fBitmapScaleY;
               	srcRect.top = 0;
               }

               if (srcRect.bottom > bitmapScaleY)
               {
               	dstRect.bottom -= fBitmapScaleY * (srcRect.bottom - bitmapScaleY);
               	srcRect.bottom = bitmapScaleY; 
               }

               canvas.drawBitmap(this.bitmap, srcRect, dstRect, this.paint);
            
            }
           
        
       
        }
       
    }

    /**
     * 尺寸变化时按新的宽高重新计算适配缩放
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // Skipped until a bitmap is set; the size comes from the new bounds rather than getWidth
        // and getHeight.
        if (bitmap!=null){
        fitState.updateScale(right-left, bottom-top, bitmap.getWidth(), bitmap.getHeight());
        fitState.notifyObservers();}
    }

    /**
     * Called when we zoom/pan etc.
     */
    @Override
    public void update (Observable observable, Object data)
    {
    	
        // A notification from the observed ZoomState only schedules a redraw, and onDraw reads the
        // new values.
        invalidate ();
    }
}
