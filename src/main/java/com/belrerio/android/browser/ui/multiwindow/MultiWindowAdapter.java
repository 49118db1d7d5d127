/*
 * Builds the multi-window tab switcher. refreshPages clears the pager and works out how many pages
 * the open tabs need. It draws one dot per page through addIndicators, then adds one horizontal
 * row per page and fills it with addPageItems. Each item is an inflated view showing either a home
 * screenshot or a scaled picture of the tab's web view. Fields such as rowContainer, pageSize and
 * pageCount carry state between these calls, so addPageItems works only after refreshPages has set
 * them. highlightIndicator later swaps dot images when the pager reports a page change.
 */
package com.belrerio.android.browser.ui.multiwindow;

import android.content.Context;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.TabManager;
import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.module.TabHistoryStack;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.HashMap;

public final class MultiWindowAdapter extends ArrayAdapter {
	private int itemWidth;
	private int itemHeight;
	private Context context;
	private LinearLayout indicatorContainer;
	private int pageCount = 0;
	private LinearLayout imageContainer;
	private LinearLayout rowContainer;
	public static HashMap itemCache = new HashMap();
	/**
	 * A single listener serves every close button and finds the tab to close from the button's
	 * Integer tag.
	 */
	private View.OnClickListener closeListener = new WindowClickListener(this);
	MultiWindowLayout pager;
	private ImageView dotIndicator;
	/**
	 * Default only; refreshPages replaces it with 3 or itemsPerPage before any page is built.
	 */
	int pageSize = 4;
	private int itemsPerPage = 0;
	/**
	 * Pixels left over after whole items fit across the screen; addPageItems spreads them into the
	 * gaps between items.
	 */
	private float remainderWidth = 0.0f;
	TextView titleView;
	SelectionWebView currentWebView;
	WindowThumbnailView thumbnail;
	ImageButton closeButton;
	Picture picture;
	RelativeLayout itemView;
	RelativeLayout interceptLayout;
	
	/**
	 * constructor
	 * @param context
	 * @param itemWidth
	 * @param pager
	 * @param indicatorContainer
	 */ 
	public MultiWindowAdapter(Context context, int itemWidth, MultiWindowLayout pager, LinearLayout indicatorContainer) {	
		super(context, 0, 0);
		this.context = context;
		this.itemWidth = itemWidth;
		this.itemHeight = -1; // fill_parent, ViewGroup.LayoutParams.FILL_PARENT.
		this.pager = pager;
		this.indicatorContainer = indicatorContainer;
		// For example, a 720 px screen with 200 px items gives 3 items per page and a remainder of
		// 120 px.
		itemsPerPage = AppState.screenWidth/itemWidth;
		remainderWidth = AppState.screenWidth%itemWidth;
	}// end constructor
	
	/**
	 * number of open tabs
	 * 
	 * @return
	 */
	@Override
	public final int getCount() {
		// The count comes from TabManager, and each position is a tab index there.
		return TabManager.getInstance().getTabCount(); 
	}
	
	@Override
	public final Object getItem(int position) {
		// Items are looked up by position in TabManager, so no adapter item is returned.
		return null;
	}
	
	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	// used to populate one page of the pager.
	private void addPageItems(int currentPage, int pageOfSize, View.OnClickListener listener) {	
		int beginRow;
		int endRow;
		// The last page ends at the total tab count, so a partial page holds only the leftover
		// tabs.
		if(currentPage == pageCount-1){ // last page
			beginRow = pageSize*currentPage; 
			endRow = getCount(); 
		}else{ // other pages except last page
			beginRow = pageSize*currentPage;
			// pageOfSize is pageSize for every page but the last, so with pageSize 3, page 1
			// covers tabs 3 to 5.
			endRow = (currentPage+1)*pageOfSize; 
		}
		// Spreads the remainder plus 6dp per item over pageSize+1 gaps. With a 120 px remainder,
		// pageSize 3 and 6dp = 12 px, the margin is (120+36)/4 = 39.
		float marginWidth = (remainderWidth+pageSize*BrowserUtils.dpIntToPx(6, AppState.currentActivity))/(pageSize+1);
		for(int i = beginRow;i < endRow;i ++){ 
			itemView = (RelativeLayout)LayoutInflater.from(AppState.currentActivity.getApplicationContext()).inflate(R.layout.multi_window_item, null);
			interceptLayout = (RelativeLayout)itemView.findViewById(R.id.window_intercept_layout);
			interceptLayout.setLayoutParams(new Gallery.LayoutParams(itemWidth, itemHeight));			
			titleView = (TextView)interceptLayout.findViewById(R.id.window_title);
			imageContainer = (LinearLayout)interceptLayout.findViewById(R.id.window_intercept_image);
			imageContainer.setOnClickListener(listener);
			// The absolute tab index goes into the tag, so the click listener can find the tab no
			// matter which page the item is on.
			imageContainer.setTag(i);
			
			closeButton = (ImageButton)interceptLayout.findViewById(R.id.window_close_image);
			// With a single tab, endRow is 1 and the close button is hidden. Otherwise the button
			// carries the tab index for closeListener.
			if(endRow==1){
				closeButton.setVisibility(View.GONE);
			}else{
				closeButton.setTag(i);
				closeButton.setOnClickListener(closeListener);
			}
			
			TabHistoryStack thumbnailTabHistoryStack = TabManager.getInstance().getTabAt(i);
			// Home tabs show the start-page title and a stored screenshot. Other tabs show a
			// capture of their current web view.
			if(thumbnailTabHistoryStack.isHomeShown){
				titleView.setText(R.string.start_page);
				// The focus background marks the tab that is currently selected.
				if(i == TabManager.getInstance().getCurrentIndex()){
					imageContainer.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.multi_item_bg_focus));
				}				
				ImageView image = new ImageView(context);
				int homePageIndex = thumbnailTabHistoryStack.homePageIndex;
				// Home page indexes 0 to 2 choose a home screenshot. Any other value leaves the image
				// without a background.
				switch(homePageIndex){
				case 0:
					image.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.homeattention_screenshot));
					break;
				case 1:
					image.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.home_screenshot));
					break;
				case 2:
					image.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.homeapp_screenshot));
					break;	
				}
				imageContainer.addView(image, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			}else{
				currentWebView = thumbnailTabHistoryStack.getCurrentModule();
				if(currentWebView != null){				
					String itemTitle = currentWebView.getTitle();
					if(itemTitle != null)
						titleView.setText(itemTitle);
					// The captured Picture is drawn by WindowThumbnailView, which scales it to the
					// item width. If the tab has no web view, the item keeps an empty title and no
					// image.
					picture = currentWebView.capturePicture();
					thumbnail = new WindowThumbnailView(this, context, currentWebView, picture);
					PictureDrawable pictureDrawable = new PictureDrawable(picture);
					thumbnail.setImageDrawable(pictureDrawable);
					imageContainer.addView(thumbnail, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
					if(i == TabManager.getInstance().getCurrentIndex()){
						imageContainer.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.multi_item_bg_focus));
					}					
				}
			}			
			// rowContainer is the row that refreshPages created for this page. The item's layout
			// params exist only after it is added, which is why the margin cast follows this line.
			rowContainer.addView(itemView);
			// add margin between thumbnails adaptively; the first item of a page gets the full margin.
			ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();			
			if(i==0||i==pageSize||i==pageSize*2){	
				marginLayoutParams.leftMargin = Math.round(marginWidth);
			}else{
				// Following items subtract the 6dp already counted per item, so 39 px becomes 39 -
				// 12 = 27 px.
				marginLayoutParams.leftMargin = Math.round(marginWidth-BrowserUtils.dpIntToPx(6, AppState.currentActivity));
			}							
		}// end for
	}// end addPageItems(int, int, OnClickListener) 
	
	// add page indicator at the bottom of the page.
	private void addIndicators(int count, boolean adjust, boolean selectCurrent) {
		// Old dots are cleared first, so repeated refreshes do not stack indicators.
		indicatorContainer.removeAllViews();
		// With a single page no dots are shown, and multiWindowPageIndex is not updated.
		if(count==1){
			return;
		}		
		indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
		indicatorContainer.setGravity(Gravity.CENTER);
		// Each dot is a 15dp by 2dp bar with an 8dp left margin.
		int width = BrowserUtils.dpIntToPx(15, AppState.currentActivity);
		int height = BrowserUtils.dpIntToPx(2, AppState.currentActivity);

		for (int i = 0; i < count; ++i) { 
			dotIndicator = new ImageView(AppState.currentActivity);
			// multiWindowPageIndex becomes the page holding the home tab. With three per page, index 4
			// gives page 1. Otherwise any index from itemsPerPage on gives page 1.
			if(AppState.mainWebView == null){
				// With no main web view, selectCurrent resets the selection to the first page.
				if(selectCurrent) AppState.multiWindowPageIndex = 0;
			}else{
				// select the page that holds the home tab.
				int homeIndex = TabManager.getInstance().indexOfHomeTab();
				if(adjust){ // three windows per page
					if(selectCurrent)AppState.multiWindowPageIndex = (homeIndex<3)?0:(homeIndex<6?1:2); 
				}else{
					if(selectCurrent)AppState.multiWindowPageIndex = (homeIndex<itemsPerPage)?0:1;
				}
			}
			// Only the dot whose index equals multiWindowPageIndex gets the highlighted image.
			int resId = (i == AppState.multiWindowPageIndex ? R.drawable.home_bottom_dian_on : R.drawable.home_bottom_dian);							
			setDotImage(dotIndicator, resId);			
			indicatorContainer.addView(dotIndicator, width, height); 

			ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) dotIndicator.getLayoutParams();
			marginLayoutParams.leftMargin = BrowserUtils.dpIntToPx(8, AppState.currentActivity);			
		}
	}// end addIndicators(int, boolean, boolean) 
	

	 private static void setDotImage(ImageView img, int resId){ 
		img.setImageBitmap(BrowserUtils.loadBitmap(resId));
	 } 
	 
	 /**
	  * called by activity when the currentPage is changed
	  * 
	  * @param currentPage
	  */
	public final void highlightIndicator(int currentPage) {
		// Walks pageCount dots, giving the current page the highlighted image and every other page
		// the plain one.
		for(int i = 0;i<pageCount;i ++){
	        if(i == currentPage){
	        	setDotImage((ImageView)indicatorContainer.getChildAt(i), R.drawable.home_bottom_dian_on);
	        }else{
	        	setDotImage((ImageView)indicatorContainer.getChildAt(i), R.drawable.home_bottom_dian);
	        }
        }
	}
	
	// init the pages.
	public final void refreshPages(boolean adjust, View.OnClickListener listener, boolean selectCurrent) {
		// Old rows are removed so the pages are rebuilt from the current tab list.
		pager.removeAllViews();
		// three windows per page when adjusting, otherwise as many as fit the screen width.
		if(adjust){			
			pageSize = 3;
			// Ceiling division: 7 tabs at 3 per page give 7/3 + 1 = 3 pages, while 6 tabs give
			// exactly 2.
			pageCount = (TabManager.getInstance().getTabCount()%pageSize==0)?TabManager.getInstance().getTabCount()/pageSize:(TabManager.getInstance().getTabCount()/pageSize+1);			
			addIndicators(pageCount, true, selectCurrent);
		}else{
			pageSize = itemsPerPage;
			pageCount = (TabManager.getInstance().getTabCount()%pageSize==0)?TabManager.getInstance().getTabCount()/pageSize:(TabManager.getInstance().getTabCount()/pageSize+1);
			addIndicators(pageCount, false, selectCurrent);
		}
		// Holds the total tab count, which is used to size the last page.
		int pageOfSize = TabManager.getInstance().getTabCount();
		
		for (int i = 0; i < pageCount; i++) {
			rowContainer = new LinearLayout(AppState.currentActivity);	
			rowContainer.setOrientation(LinearLayout.HORIZONTAL);	
			// set the height and width of linearLayout，前面是宽度，后面是高度
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(	
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			rowContainer.setLayoutParams(layoutParams);	
						
			// Each row is one page; MultiWindowLayout lays rows side by side and snaps between
			// them.
			pager.addView(rowContainer);
			// The last page gets the leftover tabs, so 7 tabs with pageSize 3 give page 2 a row
			// count of 7 - 6 = 1. Every other page gets pageSize.
			int rowCount = (i==pageCount-1)?(pageOfSize-pageSize*i):pageSize;
			addPageItems(i, rowCount, listener);
		}
	}// end refreshPages(boolean, OnClickListener, boolean) 
}// end MultiWindowAdapter class
