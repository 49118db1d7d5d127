/*
 * Builds and refreshes a grid of followed columns. buildGridItems reads TB_AttentionColumn through
 * the shared SiteDataStore and writes a first-time order if none is stored. It then fills the
 * static columnList and columnWebIds, plus the gridItems maps behind a SimpleAdapter, which end
 * with two fixed menu entries. Refreshes either rebuild locally or, when the network is up, start
 * worker runnables and threads that are given this panel. Loading more disables the grid and
 * buttons and clears loadAllowed. finishLoading re-enables everything, rebuilds the adapter and
 * applies any static pendingRefresh request set elsewhere.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.service.database.SiteDataStore;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.home.homeview.HomeView;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public final class AttentionPanel {
	    // will show progress while fetching data
	    ProgressDialog loadingDialog = null;
	    /**
	     * Rows read from TB_AttentionColumn by the last buildGridItems call, in id order if an
	     * order was just written, sorted otherwise.
	     */
	    ArrayList columns = new ArrayList();
	    /**
	     * Backing list of the SimpleAdapter: each entry is a HashMap with ItemImage (a column logo
	     * or a drawable resource id) and ItemText, column entries first and the two menu entries
	     * last.
	     */
	    ArrayList gridItems = new ArrayList();
	    /**
	     * Cached TB_AttentionMore rows; loadMoreColumns only queries while this list is empty.
	     */
	    ArrayList moreColumns = new ArrayList();
	    private Integer[] menuIcons = null;
	    private String[] menuTitles = null;
 
	    BrowserBaseActivity activity;
	    Context context;
	    String serverAddress = null;
	    private ConnectivityManager connectivityManager=null;
	    String cachedValue = null;
	    
	    /**
	     * Shared by all panels and rebuilt by buildGridItems and loadColumns; its index order is
	     * what saveColumnOrder writes back.
	     */
	    public static ArrayList columnList = new ArrayList();
	    /**
	     * As filled by buildGridItems, index i holds the columnWebId of columnList entry i.
	     */
	    public static ArrayList columnWebIds = new ArrayList();
	    
	    ColumnItem currentColumn;
	    public static boolean autoRefresh=true;
	    /**
	     * finishLoading passes a nonzero value to refreshWithStatus and resets it to 0;
	     * SubscriptionHandler sets 1 after a successful subscription.
	     */
	    public static int pendingRefresh = 0; //-1 本地刷新；1 联网刷新；0 无
	    private static  HashMap imageCache=new HashMap ();	
	
	    public  RelativeLayout myAttentionLayout;
	    
	    /**
	     * Set to true by refreshData.
	     */
	    public static boolean loaded = false;
	    private GridView gridView;
	    private LinearLayout loadingLayout;
	    /**
	     * Applied in the constructor; setWideLayout later replaces the column count.
	     */
	    private final int gridColumns = 2; 
	    Bundle savedState;
	    public  View bookmarkButton;
	    RelativeLayout searchLayout;
	    RelativeLayout addressLayout;
	    LinearLayout bottomLayout;
	    RelativeLayout bottomMenuLayout;
	    RelativeLayout bottomHomeLayout;
	    /**
	     * Set by markBusy and cleared by finishLoading.
	     */
	    Boolean busy = false;
	    /**
	     * Guard for tryLoadMore, cleared when a load starts and set again by finishLoading or the
	     * offline empty branch of startLoadMore.
	     */
	    boolean loadAllowed = true;
	    View.OnClickListener moreClickListener = new MoreClickListener(this);
	    /**
		 * 异步刷新控制
		 */
	    Handler handler = new AttentionMessageHandler(this);
	    SimpleAdapter gridAdapter;
	    /**
	     * Assigned only in the constructor, so the static saveColumnOrder and loadColumns need a
	     * panel to have been constructed first.
	     */
	    static SiteDataStore dataService = null;
	    HomeView homeView;
	    View rootView;
	    /**
	     * Reloads the deleted-column list, looks up the views in rootView and builds the grid;
	     * every looked-up id must exist in rootView for the casts and calls to succeed.
	     */
	    public AttentionPanel(View view, BrowserBaseActivity activity,HomeView homeview) {
	    	AttentionHelper.deletedColumns = AttentionHelper.loadDeletedColumns();
	    	
	    	rootView = view;
	    	this.activity = activity;
	    	this.context = activity.getApplicationContext();
	    	this.homeView = homeview;
			if (dataService == null) {
				dataService = SiteDataStore.getInstance();
			}
			
			serverAddress=ConfigManager.getInstance().imageBaseUrl;
			connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	      
	       myAttentionLayout = (RelativeLayout)( rootView.findViewById(R.id.myattention));
	       gridView = (GridView)rootView.findViewById(R.id.attention_gridview);
	       gridView.setNumColumns(gridColumns); 
	       gridView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	       loadingLayout = (LinearLayout)rootView.findViewById(R.id.attention_loading);
	       loadingLayout.setVisibility(View.GONE);
	       bookmarkButton = rootView.findViewById(R.id.home_top_bookmark);
	       searchLayout = (RelativeLayout)rootView.findViewById(R.id.search_layout);
	       addressLayout = (RelativeLayout)rootView.findViewById(R.id.input_address_layout);
	       bottomLayout = (LinearLayout)rootView.findViewById(R.id.home_bottom_include);
	       bottomMenuLayout = (RelativeLayout)rootView.findViewById(R.id.bottom_menu_layout);
	       bottomHomeLayout = (RelativeLayout)rootView.findViewById(R.id.bottom_home_layout);

	       // Runs after gridView is found, because setupGrid attaches the adapter to it.
	       setupGrid();
	      
	    } 
	    
	    /**
	     * 弹出栏目操作对话框
	     */
	    final void showColumnOperations(int index) {
	    	// Item 0 cancels the follow and item 1 moves the column; CancelFollowClickListener
	    	// receives the grid index to act on.
	    	CharSequence[] operations = {context.getString(R.string.attention_cancle),
	    			context.getString(R.string.attention_move)};
	    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    	builder.setTitle(context.getString(R.string.attention_operation));
	    	builder.setItems(operations, new CancelFollowClickListener(this, index));
	    	columnMenu = builder.create();
	    	columnMenu.show();
	    }

	    /**
	     * Kept so closeMenu can dismiss it; null until the first showColumnOperations call.
	     */
	    AlertDialog columnMenu;

	    /** Dismisses the column-operation dialog if it is showing. */
	    public final void closeMenu() {
	    	if (columnMenu != null && columnMenu.isShowing()) {
	    		columnMenu.dismiss();
	    	}
	    }
	    
	    /**
	     * Writes each column's list index as its columnOrder, both on the in-memory item and in
	     * the row matching its columnWebId; e.g. three columns get "0", "1", "2" in their current
	     * sequence.
	     */
	    public static void saveColumnOrder() {
	    	
	    	for (int i = 0; i < columnList.size(); i++) {
	            final ColumnItem col = (ColumnItem)columnList.get(i);
	            col.columnOrder= i + "";
	            
	            ContentValues values = new ContentValues();
	            values.put("columnOrder", i+"");
	            dataService.update("TB_AttentionColumn", 
                        values,
                        "columnWebId = ?",
                        new String[]{col.columnWebId}
                        );
	        }
	    	
	    }
	   
	    /**
	     * Collections.sort is stable, so the id desc query order survives only among items that
	     * compare equal.
	     */
	    public static void loadColumns() {
			columnList.clear();
	        System.gc();
			// columnList is cleared before being replaced by the cloned result, so code still
			// holding the previous list sees it emptied.
			columnList = (ArrayList)dataService.queryFull("TB_AttentionColumn", 
                    null, 
                    null, 
                    null, 
                    "id desc", 
                    null,ColumnItem.class).clone();
			Collections.sort(columnList);
		}

	    final void loadMoreColumns() {
	    	if (moreColumns.isEmpty()) {
	    		moreColumns = dataService.queryFull("TB_AttentionMore", new String[]{"id"}, null, null, "id asc", null, ColumnItem.class);
	    		
	    	}
	    	
	    }
	    
	    /**
	     * Rebuilds columnList, columnWebIds and gridItems from the database and returns gridItems,
	     * the same list object the adapter holds.
	     */
	    final ArrayList buildGridItems() {    
	    	
	    	columnList.clear();
	    	columnWebIds.clear();
	    	gridItems.clear();

			//先从数据库读取出来，对没有排序过的情况进行排序
			columns = (ArrayList)dataService.queryFull("TB_AttentionColumn", null, null, null, "id asc", null,ColumnItem.class).clone();
			boolean columnOrderFailed = false;
			ColumnItem col;
			
			// Only the first row's columnOrder is checked. If it is null or empty, every row is
			// numbered by its read position and written back; e.g. rows with ids 4, 7 and 9 get
			// "0", "1" and "2".
			if(columns !=null&& columns.size()!=0 ){
				col = (ColumnItem)columns.get(0);
		    	if(col.columnOrder == null||col.columnOrder.equals(""))
		    	{
		    		//尚无排序时按读取顺序写入栏目排序
		    		columnOrderFailed = true;
		    		for(int i = 0;i<columns.size(); i++)
		    		{
		    			((ColumnItem)columns.get(i)).columnOrder=String.valueOf(i);
		    			ContentValues newValues1 = new ContentValues();
		    			newValues1.put("columnOrder", String.valueOf(i));			
		    			dataService.update("TB_AttentionColumn", newValues1, "columnWebId = ?", new String[]{((ColumnItem)columns.get(i)).columnWebId});
		    		}
		    	
		    	}
			}
			// The nested if skips sorting right after numbering, because the new numbers already
			// match the read order.
			if(columns != null)//刚写入排序时保持读取顺序
			
			if(columnOrderFailed == false)
				Collections.sort(columns);
			
			menuIcons = new Integer[] { R.drawable.attention_shoucang, R.drawable.attention_gengduo };
			menuTitles = new String[] { context.getString(R.string.attention_save), context.getString(R.string.attention_more) };
	    	
			// Columns are added first, so grid position i below columns.size() matches columnList
			// index i; later positions are the menu entries.
			for (int i = 0; i < columns.size(); i++) {//添加我的栏目
				ColumnItem column = (ColumnItem)columns.get(i);
				columnList.add(column);
				columnWebIds.add(column.columnWebId);
				HashMap map = new HashMap();

				// A stored logo wins. Otherwise the drawable home_attention plus the web id is
				// looked up (web id 12 gives home_attention12), and the download-failed drawable
				// is used when getIdentifier returns 0.
				if (column.logo != null) {
					map.put("ItemImage", column.logo);
				} else {
					int imageId = activity.getResources()
							.getIdentifier("home_attention"
											+ column.columnWebId, "drawable",
									activity.getApplicationContext()
											.getPackageName());
					if (imageId == 0) {
						map.put("ItemImage",
								R.drawable.attention_xiazaishibai);
					} else {
						map.put("ItemImage", imageId);
					}
				}
				
				map.put("ItemText", column.columnTitle);
				gridItems.add(map);
				
			}
			
			// The two menu entries, save and more, always follow the columns.
			for (int i = 0; i < menuIcons.length; i++) {//添加功能菜单
				HashMap map = new HashMap();
				map.put("ItemImage", menuIcons[i]);
				map.put("ItemText", menuTitles[i]);
				gridItems.add(map);
			}
			return gridItems;
		}
	    
	    /**
	     * Creates a new adapter over gridItems on each call, mapping ItemImage and ItemText to the
	     * cell's image and title views.
	     */
	    private void setupGrid() {
	    	buildGridItems();
	    	gridAdapter = new SimpleAdapter(
					context,
					gridItems,
					R.layout.home_attention_item,
					new String[] { "ItemImage", "ItemText" },
					new int[] { R.id.column_image, R.id.column_title });
			gridView.setAdapter(gridAdapter);
			gridAdapter.setViewBinder(new BitmapViewBinder(this));
	    }
	    
	    /**
	     * Starts a background RefreshColumnsRunnable when online, otherwise shows a toast. The
	     * click listeners and the loaded flag are set in both cases.
	     */
	    public final void refreshData() {
		    if (AttentionHelper.isNetworkConnected(context)) {
		    	
		    	//1.异步更新图标
            	try{
                	Thread thread = new Thread(new RefreshColumnsRunnable(this));
                	thread.start();
                }
                catch(Exception ex)
                {
                	BrowserUtils.noOp();//模拟断点
                }
		        
			} else {
				// Duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(context, context.getString(R.string.attention_nonet), 0).show();
			}
		    
		    gridView.setOnItemClickListener(new ColumnItemClickListener(this));
			
			gridView.setOnItemLongClickListener(new ColumnItemLongClickListener(this));
            
            loaded=true;
    	}
	    
	    /**
	     * Status -1 rebuilds from the database and invalidates the adapter on the calling thread.
	     * Any other status reloads through ReloadColumnsRunnable when online, or falls back to the
	     * local rebuild with a no-network toast.
	     */
	    public final void refreshWithStatus(int status) {
		
	    	 if(status == -1){
	    		 
	    		 buildGridItems();
	    		 gridAdapter.notifyDataSetInvalidated();
	    		 
	    	 }
	    	 else if (AttentionHelper.isNetworkConnected(context)) {
	    		 
	        	try{
	            	Thread thread = new Thread(new ReloadColumnsRunnable(this));
            	thread.start();
            }
            catch(Exception ex)
            {
            	BrowserUtils.noOp();//模拟断点
            }
	         	
	        } else {
	        	buildGridItems();
	        	gridAdapter.notifyDataSetInvalidated();
				Toast.makeText(context, context.getString(R.string.attention_nonet), 0).show();
			}
	    }


	/**
	 * Wide uses 2 columns and narrow uses 3; gridView is looked up again if it is null.
	 */
	public final void setWideLayout(boolean isWide)
	{
		if(gridView == null)
			gridView = (GridView)rootView.findViewById(R.id.attention_gridview);
		
		if (isWide) {			
			gridView.setNumColumns(2);
		} else {
			gridView.setNumColumns(3);
		}
	}
	
	   /**
	    * Starts an ImageDownloadThread for each column that either has no logo but has an image
	    * URL, or whose web id is a key of HomeAttentionClient.imageUrlByWebId. The URL must be
	    * non-blank and not the text "null". Nothing happens offline, and the map is cleared after
	    * the loop.
	    */
	   final void loadColumnImages()
	   {
	    	if(AttentionHelper.isNetworkConnected(context))
	    	{
		        for(int i = 0; i < columnList.size(); i++)
		        {
		            currentColumn = (ColumnItem)columnList.get(i);
		            
		            if (currentColumn.logo == null && currentColumn.columnImageUrl != null || HomeAttentionClient.imageUrlByWebId.containsKey(currentColumn.columnWebId)) {
			            String url = currentColumn.columnImageUrl;
			            	            
			            if(url != null && !url.trim().equals("") && !url.trim().equals("null"))
		                {	
			            	new ImageDownloadThread(this,url).start();
		                }              
		            }          
		        }
		        
		        if(HomeAttentionClient.imageUrlByWebId != null)
		        	HomeAttentionClient.imageUrlByWebId.clear();
	    	}
	    }

	    /**
	     * Swaps in ClearBitmapViewBinder, recycles every Bitmap stored as ItemImage and empties
	     * gridItems; the adapter shows nothing until buildGridItems or setupGrid refills the list.
	     */
	    public final void releaseGrid(){
	    
	    	gridAdapter.setViewBinder(new ClearBitmapViewBinder(this));
	    	for(int i=0;i<gridItems.size();i++){
	    		Object img = ((HashMap)gridItems.get(i)).get("ItemImage");
	    			if(img instanceof Bitmap){
	    				((Bitmap)img).recycle();
	    				
	    			}
	    	}
	    	gridItems.clear();
	    	
	    }
	    
	    /**
	     * 允许加载时，禁用底部按钮并加载更多栏目
	     */
	    public final void tryLoadMore(){
	    	// Clearing the flag first means repeated calls start only one load until it is set
	    	// back.
	    	if(loadAllowed){
	    		loadAllowed = false;
	    		disableBottomButtons();
	    		startLoadMore();
	    	}
	    }
	     
	    /**
	     * Disables the grid first. Online, it shows a cancelable indeterminate progress dialog and
	     * starts SyncAttentionThread. Offline, it uses the cached more-columns and opens
	     * HomeAttentionAddActivity if any exist, otherwise it re-enables all controls.
	     */
	    public final void startLoadMore(){
	    	gridView.setEnabled(false);
	    	
			if (AttentionHelper.isNetworkConnected(context)) {
		    	loadingDialog = ProgressDialog.show(activity, "",context.getString(R.string.attention_more_loading) , true, true);
		    	
               Thread thread = new SyncAttentionThread(this);
               thread.start();
                
	        } else {
	        	Toast.makeText(activity, context.getString(R.string.attention_nonet), 0).show();
		    	loadMoreColumns();
	    		// Opening the add page casts activity to BrowserActivity, so this branch needs the
	    		// panel to be hosted there.
	    		if (!moreColumns.isEmpty()) {
	    			
	    			//保留订阅界面，新开一个页面
	    			((BrowserActivity)activity).homePage.startActivityWith(null, HomeAttentionAddActivity.class);    			
	    		} else {
	    			enableTopButtons();
	    			enableBottomButtons();
	    			enableGrid();
	    			loadAllowed = true;
	    			
	    		}
	    		
			}
	     
	    }

	    /**
	     * Switches the home flipper to page 1 only when the home screen is not full-screen.
	     */
	    public final void notifyHomeView(){
	    	if(!AppState.isHomeFullScreen){
	        	homeView.flipper.setCurrentPage(1);
	    	}
	    	
	    }
	    
	    public final void markBusy(){
	    	busy = true;
	    }
	    
	    /**
	     * Re-enables the controls and rebuilds the adapter, then runs any pending refresh; e.g. 1
	     * left by a subscription triggers an online reload through refreshWithStatus, and the
	     * value is reset to 0.
	     */
	    public final void finishLoading(){
	    
	    	enableTopButtons();
			enableBottomButtons();
			enableGrid();
			setupGrid();
			
			//对于会挂起、待刷新的状态的栏目
			if(pendingRefresh == -1){
				refreshWithStatus(pendingRefresh);
				pendingRefresh = 0;
			}else if(pendingRefresh == 1){
				refreshWithStatus(pendingRefresh);
				pendingRefresh = 0;
			}
			
			// Both flags are reset last, after any pending refresh has been started.
			busy = false;
			loadAllowed = true;
	    }
	    
	    public final void disableTopButtons(){
	    	bookmarkButton.setEnabled(false);
	    	searchLayout.setEnabled(false);
	    	addressLayout.setEnabled(false);
	    }
	    
	    public final void enableTopButtons(){
	    	bookmarkButton.setEnabled(true);
	    	searchLayout.setEnabled(true);
	    	addressLayout.setEnabled(true);
	    }
	    
	    public final void disableBottomButtons(){
	    	bottomLayout.setEnabled(false);
	    	bottomHomeLayout.setEnabled(false);
	    	bottomMenuLayout.setEnabled(false);
	    }
	    
	    public final void enableBottomButtons(){
	    	bottomLayout.setEnabled(true);
	    	bottomHomeLayout.setEnabled(true);
	    	bottomMenuLayout.setEnabled(true);
	    }
	    
	    public final void enableGrid(){
	    	
			gridView.setEnabled(true);
			
	    }

}
