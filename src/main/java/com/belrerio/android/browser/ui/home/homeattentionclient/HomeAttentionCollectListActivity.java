/*
 * Shows the user's collected articles as pages of four cells in a flipper view and loads each
 * page's thumbnails on a background thread. onCreate fills the static articles list through
 * loadArticles, then calls refreshLayout, which clears the shared static caches, picks the
 * portrait or landscape page layout and has inflatePages build every page, filling each cell
 * through fillCell. A cell's running article index is also its key in bitmapCache and its position
 * in imageUrls and imageLoaders, so these three must be cleared and rebuilt together. Page moves
 * from returned results and from lifecycle callbacks update currentPage, load that page's images
 * and recycle the bitmaps of other pages.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.service.database.SiteDataStore;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功 能：收藏列表中显示的文章列表
 */
public class HomeAttentionCollectListActivity extends Activity{
    private final String logTag = "==HomeAttentionListActivity==";
    public static boolean sortByTimeEnabled = false;
    //显示文章的个数
    public static int displayCount = 5;
    //存放每条文章的图片
    static HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();
    //存放每条文章的图片地址
    static ArrayList<String> imageUrls = new ArrayList<String>();
    //预加载的页面数目，预加载到缓存中
    public static int preloadPageCount = 4;
    /**
     * Column type of the most recently filled article, held as a numeric string and read with
     * Integer.valueOf. It is static, and padding cells reuse whatever value the last real cell
     * left here.
     */
    private static String currentColumnType = null;
    //每一页中列表项的个数
    static int itemsPerPage = 4;
    /**
     * Set by loadArticles and indexed by the running article index; for example, the second cell
     * on page 3 is index 1 + 2*4 = 9.
     */
    public static ArrayList<ArticleItem> articles = null;
    //进度对话框
    ProgressDialog progressDialog = null;
    //加载进度条
    ProgressBar loadingBar = null;
    //存储器对象
    SiteDataStore storageService = null;
    //页面布局资源ID
    private Integer layoutResId;
    //是否暂停了
    boolean isPaused = false;
    //是否正在等待请求码为2的返回结果
    private boolean awaitingSecondResult = false;
    //是否正在等待请求码为1的返回结果
    boolean awaitingFirstResult = false;
    //底部菜单条窗口对象
    private RelativeLayout bottomMenu = null;
    //翻页视图对象

    HomeAttentionMyViewFlipper viewFlipper = null;
    //文章总数
    int articleCount = 0;
    //当前页码,从1开始
    public int currentPage = 1;
    //已加载的页数
    public int loadedPageCount = 0;
    //一共的页数
    public int totalPageCount = 0;
    //最后一页的数据个数
    int lastPageItemCount;
    private StringBuffer textBuffer = null;
    //网络连接管理对象
    private ConnectivityManager connectivityManager = null;
    //页面布局是否已加载
    boolean isLayoutLoaded = false;
    /**
     * This is the activity that was AppState.currentActivity when this one was created. onPause
     * gives the slot back to it, and onResume takes the slot again.
     */
    private Activity previousActivity;
    private TextView titleView;
    private ImageView addImageView;
    public boolean isLoading = false;
    /** 标题文字 */
    String titleText;
    /************************** 消息处理对象 **********************************/
    Handler uiHandler = new ListMessageHandler(this);      // UI消息处理对象
    private Handler refreshHandler = new ThumbnailHandler(this);    // 更新缩略图消息处理对象

    /**
     * fillCell attaches this one listener to the back, refresh and add views and to each real
     * cell's list_cell view.
     */
    private View.OnClickListener clickListener = new HomeAttentionListClickListener(this);


    /**
     * 功 能：根据被点击视图所在的单元格，计算对应文章的序号
     */
    int getItemIndex(View view)
    {
        int position;
        // Works from the parent of the clicked view, which is expected to be one of the five cell
        // containers; any other parent counts as the first cell. For example, the third cell on
        // page 2 gives 2 + (2 - 1) * 4 = 6.
        switch (((View) view.getParent()).getId())
        {
            case R.id.list_content_first:
                position = 0;
                break;
            case R.id.list_content_second:
                position = 1;
                break;
            case R.id.list_content_third:
                position = 2;
                break;
            case R.id.list_content_fourth:
                position = 3;
                break;
            case R.id.list_content_fifth:
                position = 4;
                break;
            default:
                position = 0;
                break;
        }
        return position + (currentPage - 1) * itemsPerPage;
    }

    /**
     * 加载收藏的文章列表
     */
    public static void loadArticles(){
    	// Replaces the static list outright; onCreate calls size() on the result right after this
    	// returns.
    	AttentionManager am = new AttentionManager();
    	articles = am.getCollectedArticles();
    }
    /**
     * 功 能：更新页码信息
     */
    private void updatePageNumbers(int currentPage	,int totalPageCount)
    {
        // Each label is optional in the layout, and a missing one is skipped. Callers pass
        // loadedPageCount as the total because inflatePages builds every page in one pass.
        TextView textView = (TextView) findViewById(R.id.attention_pageNum_total);
        if (textView != null)
        {
            int totalPageNum = totalPageCount;
            textView.setText(Integer.toString(totalPageNum));
        }
        textView = (TextView) findViewById(R.id.attention_pageNum_now);
        if (textView != null)
        {
            textView.setText(Integer.toString(currentPage));
        }
    }

    /**
     * 功 能：设置标题、内容、时间、图片等
     */
    private void fillCell(RelativeLayout relativeLayout, int count)
    {
        // Indexes at or past articleCount are padding cells on the last page; they show the
        // favourites placeholder and hide the title, time and abstract. With 10 articles, page 3
        // holds indexes 8 to 11, so 10 and 11 are padding.
        if(count > articleCount - 1 )
        {
        	LinearLayout tempLl = (LinearLayout) relativeLayout.findViewById(R.id.list_cell_left);
        	 // Padding cells use the column type left by the last real cell; in landscape, type 4
        	 // hides the left column.
        	 if ((Integer.valueOf(currentColumnType).intValue() == 4)&&(AttentionHelper.isPortrait() == false)){
            	 tempLl.setVisibility(View.GONE);
             }
    		//图片
            ImageView iView = (ImageView) relativeLayout.findViewById(R.id.list_img);
            
            if (iView != null)
            {
            	iView.setVisibility(View.VISIBLE);
            	iView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                iView.setImageResource(R.drawable.attention_favorites_placeholder);
            }
    		//标题
            TextView tView = (TextView) relativeLayout.findViewById(R.id.list_title);
            if (tView != null)
            {
            	tView.setVisibility(View.GONE);
            }
            //时间
            tView = (TextView) relativeLayout.findViewById(R.id.list_time);
            if (tView != null)
            {
            	tView.setVisibility(View.GONE);
            }
            //摘要
            LabelView lView = (LabelView) relativeLayout.findViewById(R.id.list_abstract);
            if (lView != null)
            {
            	lView.setVisibility(View.GONE);
            }
        }
        else
        {
	        // 获取指定的列表项
	        ArticleItem item = (ArticleItem) articles.get(count);
	        // Recorded here so the padding cells that follow this one on the last page can read
	        // it.
	        currentColumnType = item.columnType;
	        if (relativeLayout == null )
	        {
	        	BrowserUtils.log();
	        }
	        else
	        {
	            // 根据当前配置文件，判断有没有文章缩略图显示标志
	            LinearLayout tempLl = (LinearLayout) relativeLayout.findViewById(R.id.list_cell_left);
	            if ((Integer.valueOf(currentColumnType).intValue() == 4)&&(AttentionHelper.isPortrait() == false)){
	            	 tempLl.setVisibility(View.GONE);
	             }
	
	                // 指定图片显示组件
	                ImageView iView = (ImageView) relativeLayout.findViewById(R.id.list_img);
	                
	                // imageUrls and imageLoaders each get one entry per real article, in article
	                // order, so a position in either list equals the article index. This holds
	                // only because refreshLayout clears them before the pages are built and
	                // padding cells add nothing.
	                imageUrls.add(item.articleImageUrl);
	                ImageHolder imageHolder = new ImageHolder(this,iView,count);
	                imageLoaders.add(imageHolder);
	
	                // One flag is added per real cell on every rebuild; this list is cleared only
	                // in onDestroy.
	                AttentionHelper.gifFlags.add(false);
	                // A non-empty URL shows the loading picture, which recyclePage also puts back
	                // when it frees a bitmap. A missing or empty URL hides the image.
	                if (iView != null && item.articleImageUrl != null && !item.articleImageUrl.equals(""))
	                {
	                	iView.setVisibility(View.VISIBLE);
	                	iView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	                    iView.setImageResource(R.drawable.attention_load_picture);
	                }
	                else if (iView != null)
	                {
	                	iView.setVisibility(View.GONE);
	                }
	                else
	                {
	                	BrowserUtils.log();
	                }
	
	            TextView tView = (TextView) relativeLayout.findViewById(R.id.list_title);
	            // Column type 4 hides the title; any other type shows it after the character
	            // rewrite below.
	            if ((Integer.valueOf(currentColumnType).intValue() == 4)) {
	            	tView.setVisibility(View.GONE);
	            }else if (tView != null)
	            {
	            	
		            char[] titleCharArr = item.articleTitle.toCharArray();
		            for (int index = 0; index < titleCharArr.length; index++) 
		            {
		            	// Code point 12288 becomes 32, and values strictly between 65280 and 65375
		            	// are shifted down by 65248, so 65313 becomes 65; all other characters
		            	// stay as they are.
		            	if (titleCharArr[index] == 12288) 
		            	{
		            		titleCharArr[index] = (char) 32;
		            	}
		            	else if (titleCharArr[index] > 65280 && titleCharArr[index] < 65375) 
		            	{
		            		titleCharArr[index] = (char) (titleCharArr[index] - 65248);
		            	}
		            }
		            tView.setText(new String(titleCharArr));
	            }
	            else
	            {
		            BrowserUtils.log();
	            }
	
	            // 指定时间显示组件
	            tView = (TextView) relativeLayout.findViewById(R.id.list_time);
	            // Column types 4 and 7 hide the time; other types show articleTime as it is.
	            if ((Integer.valueOf(currentColumnType).intValue() == 4) || (Integer.valueOf(currentColumnType).intValue() == 7))
	            {
	            	tView.setVisibility(View.GONE);
	            }
	            else if (tView != null)
	            {
	                tView.setText(item.articleTime);
	            }
	            else
	            {
	            	
	                BrowserUtils.log();
	            }
	
	            // 关闭摘要显示组件
	            LabelView lView = (LabelView) relativeLayout.findViewById(R.id.list_abstract);
	            // The abstract is shown only for types other than 4 and 7 and only when its text
	            // is not blank after trimming; otherwise it is hidden.
	            lView.setTextSizeSp(15);
	            lView.setTextColor(Color.parseColor("#3a3a3a"));
	            if ((Integer.valueOf(currentColumnType).intValue() == 4) || (Integer.valueOf(currentColumnType).intValue() == 7))
	            {
	            	lView.setVisibility(View.GONE);
	            }
	            else if(lView != null && item.articleAbstract != null && !item.articleAbstract.trim().equals("")){
	            	lView.setLabelText(item.articleAbstract);
	            }else{
	            	lView.setVisibility(View.GONE);
	            }
	            
	        }
	
	        //查找返回按钮
	        findViewById(R.id.attention_back).setOnClickListener(clickListener);
	        //查找刷新按钮
	        findViewById(R.id.attention_refresh).setOnClickListener(clickListener);
	        //查找每条新闻
	        relativeLayout.findViewById(R.id.list_cell).setOnClickListener(clickListener);
	        
	      //查找布局中添加按钮
	        addImageView.setOnClickListener(clickListener);
        }
    }
    /**
     * 获取已缓存bitmap对象
     */
    public static Bitmap getCachedBitmap(int viewNum)
    {
    	//获取已缓存的bitmap对象
        Bitmap icon = bitmapCache.get(viewNum);
        // The key is the article index, not the page number; the result is null when no bitmap is
        // cached for that article.
        return icon;
    }
    
    /**
     * Static list with one ImageHolder per real article, in article order; recyclePage reaches a
     * cell's ImageView through it by article index.
     */
    static ArrayList<ImageHolder> imageLoaders = new ArrayList<ImageHolder>();	//存储ImageHolder列表
    /**
     * 创建布局
     */
    final void inflatePages()
    {
    	// Builds every page not yet built and adds each one to the flipper. refreshLayout resets
    	// loadedPageCount to 0 first, so a rebuild starts again from article index 0.
    	try
        {
            int loadCount = 0;
            int count = loadedPageCount * (itemsPerPage);
            // Works out the pages needed for the remaining articles, rounding up. For example, 10
            // articles starting from zero give 10 / 4 = 2 full pages with a remainder of 2, so 3
            // pages.
            loadCount = (articleCount - count) / (itemsPerPage);
            // 不满一页的数据归入一页数据
            lastPageItemCount = (articleCount - count) % (itemsPerPage);
            if (lastPageItemCount != 0){
            	loadCount++;
            }
            
            LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // This is raised before the loop runs; any exception while building pages is caught
            // and printed below, and the count is not rolled back.
            loadedPageCount += loadCount;
            for (int index = 0; index < loadCount; ++index)
            {
                // 加载一页的布局
                View view = li.inflate(layoutResId, null);
                
                // 加载完成后，对布局中的背景图片进行处理
                ImageView listJiangediandTop	= (ImageView)view.findViewById(R.id.list_left_jiangedian);
                ImageView listJiangediandDown = (ImageView)view.findViewById(R.id.list_right_jiangedian);
                ImageView listJiangediansShu 	= (ImageView)view.findViewById(R.id.list_middle_jiangedian);
                Boolean isPortraitScreen = (AttentionHelper.isPortrait());
                // The two dotted-line drawables swap places between the portrait and landscape
                // versions of the page layout.
                if(isPortraitScreen){
                	listJiangediandTop.setBackgroundDrawable(BrowserUtils.loadDrawable(R.drawable.attention_dotted_line_heng, true));
                	listJiangediandDown.setBackgroundDrawable(BrowserUtils.loadDrawable(R.drawable.attention_dotted_line_heng, true));
                	listJiangediansShu.setBackgroundDrawable(BrowserUtils.loadDrawable(R.drawable.attention_dotted_line_shu, true));
                }else{
                	listJiangediandTop.setBackgroundDrawable(BrowserUtils.loadDrawable(R.drawable.attention_dotted_line_shu, true));
                	listJiangediandDown.setBackgroundDrawable(BrowserUtils.loadDrawable(R.drawable.attention_dotted_line_shu, true));
                	listJiangediansShu.setBackgroundDrawable(BrowserUtils.loadDrawable(R.drawable.attention_dotted_line_heng, true));
                }
                
                //初始化每一页，  
                RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.list_content_first);
                fillCell(layout, count++);
                layout = (RelativeLayout) view.findViewById(R.id.list_content_second);
                fillCell(layout, count++);
                layout = (RelativeLayout) view.findViewById(R.id.list_content_third);
                fillCell(layout, count++);
                layout = (RelativeLayout) view.findViewById(R.id.list_content_fourth);
                fillCell(layout, count++);
                
                viewFlipper.addView(view);
            }
            
            // Shows the page that was current before the rebuild, so a rotation keeps the user's
            // place.
            viewFlipper.setDisplayedPage(currentPage - 1);
            updatePageNumbers(currentPage, loadedPageCount);
            isLayoutLoaded = true;
            
        }
    	catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * 功 能：根据当前显示的新闻页数，加载相应的列表图片
     */
    public final void loadImagesForPage(int viewNum)
    {
    	
            // 获取页编号是否合法
            if (viewNum <= loadedPageCount && viewNum > 0)
            {
                BrowserUtils.log();

                // 启动线程加载图片
                new Thread(new ImageDownloadTask(this, viewNum)).start();
            }
    }

    
    
    /**
     * 功 能：启动指定对象的Activity
     */
    public final void startTargetActivity(Class nextActivity, Bundle bundle)
    {
        // The target activity comes from the caller, and any bundle is copied into the intent's
        // extras.
        Intent intent = new Intent();
        intent.setClass(this, nextActivity);

        if (bundle != null)
        {
        	intent.putExtras(bundle);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // 根据等待标志进行处理
        if (awaitingSecondResult){
        	startActivityForResult(intent, 2);
            awaitingSecondResult = false;
        }else if (awaitingFirstResult){
        	startActivityForResult(intent, 1);
            awaitingFirstResult = false;
        }else{
            startActivity(intent);
        }
        
        // SDK Version5(即Android 2.0)及以上的版本支持渐变进出效果
        int sdk = (Integer.valueOf(Build.VERSION.SDK))
            .intValue();
        if (sdk >= 5)
        {
        	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * 功 能：重新加载所有的页面布局
     */
    public final void refreshLayout(boolean isPortraitScreen)
    {
        // 加载初始参数
        loadedPageCount = 0;
        // The static caches are emptied because the rebuilt cells append fresh entries in article
        // order starting from index 0.
        imageLoaders.clear();
        if (bitmapCache != null){
        	bitmapCache.clear();
        }
        
        if (imageUrls != null){
        	imageUrls.clear();
        }
        
        // Removing every page lets inflatePages add the whole set again; the values below fix the
        // page size at four.
        viewFlipper.removeAllViews();
        itemsPerPage = 4;
        displayCount = 4;
        // The orientation chooses which page layout inflatePages uses.
        if(isPortraitScreen){
        	layoutResId = R.layout.home_attention_collect_list;
        }else{
        	layoutResId = R.layout.home_attention_collect_list_land;
        }
        
        // 创建页布局
        inflatePages();
        
        // 加载当前页图片
        loadImagesForPage(this.currentPage);

        
    }
    /**
     * 获取已加载的页面个数
     */
    public final int getLoadedPageCount()
    {
        return loadedPageCount;
    }
    /**
     * 功 能：释放指定页的图片缓存
     */
    public final void recyclePage(int viewNum)
    {
            // 得到请求加载的页号
            int pageNum = viewNum;

            // Page numbers outside 1..loadedPageCount do nothing. For page 3, this covers article
            // indexes 8 to 11.
            if (pageNum <= 0 || pageNum > loadedPageCount){
            }else{
                // 释放该页已加载的图片
                int imagesPerPage = itemsPerPage;
                int index = (pageNum - 1) * imagesPerPage;
                int maxIndex = pageNum * imagesPerPage;

                for (; index < maxIndex; ++index)
                {
                	Bitmap btemp = null;
                	if (bitmapCache.containsKey(index) && bitmapCache.get(index) != null )
                    {
                    	// The cell goes back to the loading picture before the bitmap is recycled,
                    	// so the view no longer draws a freed bitmap.
                    	imageLoaders.get(index).getImageView().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						imageLoaders.get(index).getImageView().setImageResource(R.drawable.attention_load_picture);
                    	
                        btemp = getCachedBitmap(index);
                        bitmapCache.remove(index);
                        if (null == btemp)
                        {
                            continue;
                        }
                        
                        btemp.recycle();
                        btemp = null;
                    }
                }
            }
            
    }
    /**
     * 获取当前显示的页码
     */
    public final int getCurrentPage()
    {
        return currentPage;
    }
    
    /**
     * 功 能：加载下一页布局
     */
    public final void nextPage()
    {
        // Only the counter moves here; showing the page and loading its images is left to the
        // caller, and the same is true of previousPage.
        ++currentPage;
    }
    /**
     * 功 能：加载上一页布局
     */
    public final void previousPage()
    {
        --currentPage;
    }

    /**
     * 功 能：接收返回的消息，并进行处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        switch (requestCode)
        {
            case 1:
            	// Handles a result for request code 1 by looking up the article whose flagID
            	// matches the returned albumID.
            	if (resultCode == RESULT_OK)
                {
                	Bundle bundle = data.getExtras();
                	String albumID = bundle.getString("albumID");

        			int pageIndex = 0;
        			int k = articles.size();
            		for (int i = 0; i < k; i++) {
            			ArticleItem item = (ArticleItem) articles.get(i);
            			
            			if (albumID.equals(item.flagID)) {
							pageIndex = i;
            				break;
            			}
            		}
            		// Finds the article whose flagID matches albumID, then works out its page with
            		// itemsPerPage (4), e.g. index 12 gives page 4. If no article matches, pageIndex
            		// stays 0, which is page 1.
            		if (currentPage != (pageIndex / itemsPerPage + 1)) {
						// On a page change, this shows the page, loads its images and recycles the
						// page preloadPageCount ahead; for example, jumping to page 2 frees page 6
						// if it was built.
						currentPage = (pageIndex / itemsPerPage + 1);
            			viewFlipper.setDisplayedPage(currentPage - 1);
                        loadImagesForPage(this.currentPage);
                        recyclePage(currentPage + preloadPageCount);
                        updatePageNumbers(currentPage, loadedPageCount);
            		}
                }
                break;
                
            case 2:
            	
               // Handles a result for request code 2. currentNewsPath is treated as an article
               // index with four per page, so index 9 gives 9 / 4 + 1 = 3.
               if (resultCode == RESULT_OK)
                {
            	 //获取返回数据
               	Bundle bundle = data.getExtras();
               	
               	int currentNewsPath = bundle.getInt(
                       "currentNewsPath");
               	
               	//若页码发生改变，则跳转到对应的页面
               	if ((currentPage) != (currentNewsPath/4+1))
                {
               		currentPage = (currentNewsPath/4+1);
       		   	   	// Only the displayed page and the labels change here; no images are loaded and
       		   	   	// no pages are recycled.
       		   	   	viewFlipper.setDisplayedPage(currentPage - 1);
       		   	   	
                    totalPageCount = articleCount / 40;
                    updatePageNumbers(currentPage, loadedPageCount);
                    //更新页码和总页数信息
                } 
                                 
                }
                break;
                
            default:
                break;
        }
    }

    /**
     * 功 能：在屏幕方向改变时重新加载标题列表，清空图片缓存，重新设定内存实例的大小
     */
    @Override
    public void onConfigurationChanged(Configuration config)
    {
    	// Screen metrics are re-read before isPortrait is consulted. Portrait clears the
    	// fullscreen state and landscape sets it, and then the pages are rebuilt for the new
    	// orientation.
    	AttentionHelper.initScreenMetrics(HomeAttentionCollectListActivity.this);
    	if (AttentionHelper.isPortrait()){
    		AppState.isFullscreenActive = false;
    	}else{
    		AppState.isFullscreenActive = true;
    	}
    	BrowserUtils.applyWindowFlags(this);
        //1.重新加载标题列表
        refreshLayout(AttentionHelper.isPortrait());
        super.onConfigurationChanged(config);
    }

    /**
     * 功 能：Activity创建初始化处理
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		//隐藏标题栏
    	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		BrowserUtils.applyWindowFlags(this);
		
        // This runs after requestWindowFeature, because Android requires window features to be
        // requested before content is set.
        setContentView(R.layout.home_attention_list);
        BrowserUtils.setPersistentFlag(this);
        // Remembers the previous current activity so that onPause can hand the slot back.
        previousActivity = AppState.currentActivity;
        AppState.currentActivity = this;		
		
        //判断存储器是否初始化，若没有则初始化化
        if (storageService == null){
        	storageService = SiteDataStore.getInstance();
        }

        //获取底部条对象
        RelativeLayout bottomLayout = (RelativeLayout) findViewById(R.id.list_bottom_menu);
        
        // The flipper gets a reference to this activity, the collect view type and the bottom bar
        // that holds the page numbers.
        viewFlipper = (HomeAttentionMyViewFlipper) findViewById(R.id.list_viewfilpper);
        viewFlipper.setCollectListActivity(this);
        viewFlipper.setViewType(AttentionViewType.EN_CONTENT_COLLECT_TYPE);
        viewFlipper.setPageNumLayout(bottomLayout);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        
        //进度条框
        loadingBar = (ProgressBar)findViewById(R.id.list_loading);
        loadingBar.setVisibility(View.GONE);
        addImageView = (ImageView)findViewById(R.id.list_add_img);
        addImageView.setVisibility(View.GONE);
        titleView = (TextView)findViewById(R.id.attention_toptitle);
        titleView.setText(getString(R.string.attention_save_file));
        titleText = getString(R.string.attention_save_file);

        // The articles must be loaded before articleCount is taken and before refreshLayout builds
        // the pages from them.
        loadArticles();

        articleCount = articles.size();
        isPaused = false;
        //2.清空缓存位图
        if (bitmapCache != null){
        	bitmapCache.clear();
        }
        
        if (imageUrls != null){
        	imageUrls.clear();
        }
		
        // Builds every page for the current orientation and then loads the current page's images.
        refreshLayout(AttentionHelper.isPortrait());

        //开启私密模式
		AppState.isHomeNavRebuildPending = true;
      
    }

    /**
     * 功 能：在程序结束前释放bitmapCache
     */
    @Override
    protected void onDestroy() {
		super.onDestroy();
		// 清除列表项资源
		// 释放图片资源
		if (imageLoaders != null && imageLoaders.size() != 0){
			imageLoaders.clear();
		}		
		
		// Walks each built page and recycles every cached bitmap for article indexes 0 to
		// loadedPageCount*4-1, removing each one from the map.
		if (bitmapCache != null && bitmapCache.size() != 0) {
			for (int viewNum = 1; viewNum <= loadedPageCount; viewNum++) {
				if (viewNum <= 0 || viewNum > loadedPageCount) {
				} else {
					// 释放该页已加载的图片
					int imagesPerPage = itemsPerPage;
					int index = (viewNum - 1) * imagesPerPage;
					int maxIndex = viewNum * imagesPerPage;
					for (; index < maxIndex; ++index) {
						if (bitmapCache.containsKey(index) && bitmapCache.get(index) != null) {
							Bitmap btemp = null;
							btemp = bitmapCache.get(index);
							bitmapCache.remove(index);
							if (null == btemp) {
								continue;
							} else {
								btemp.recycle();
								btemp = null;
							}
						}
					}
				}

			}
		}
		

		
        if(imageUrls != null ){
    		
    		imageUrls.clear();
    	}
        
        // The static URL and GIF-flag lists are emptied because they outlive this instance.
        if (AttentionHelper.gifFlags != null && AttentionHelper.gifFlags.size() != 0){
        	AttentionHelper.gifFlags.clear();
        }
        System.gc();
	}


    /**
     * 功 能：对按键进行处理：当按下backKey键结束当前Activity，按下搜索键时打开浏览器
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// After finish runs, the back key is also passed to super.onKeyDown through the else
    	// branch below.
    	if (keyCode == KeyEvent.KEYCODE_BACK){
    		finish();
    	}
    	
        if (keyCode == KeyEvent.KEYCODE_SEARCH){
        	
        	// While AppState.isHomeFullScreen is set, the search key is consumed and does nothing.
        	// Otherwise it opens BrowserActivity with the extra attention set to true and finishes
        	// this activity.
        	if (AppState.isHomeFullScreen){
        		return true;
        	}else{
        		Intent homeIntent = new Intent();
            	homeIntent.putExtra("attention", true);
            	homeIntent.setClass(HomeAttentionCollectListActivity.this, BrowserActivity.class);
            	startActivity(homeIntent);
            	finish();
        	}
        	
        }else{
        	return super.onKeyDown(keyCode, event);
        }
		
        return true;
    }

    /**
     * 功 能：当当前Activity暂停时，清除当前页以外的图片资源，释放内存
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        isPaused = true;
        // Keeps only the current page's bitmaps and recycles every other built page; onResume then
        // reloads the current page.
        if (bitmapCache != null && bitmapCache.size() != 0){
        	for (int viewNum = 1; viewNum <= loadedPageCount; viewNum++)
            {
                // 当前页不释放，其余页释放
                if (viewNum == currentPage)
                {
                    continue;
                }
                else
                {
                    recyclePage(viewNum);
                }
            }
        }
        
        // Gives the current-activity slot back to the activity that held it before onCreate.
        AppState.currentActivity = previousActivity;

    }

    /**
     * 功 能：当前Acitvity结束恢复时，加载当前页面的图片
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        isPaused = false;
    	
        // Reloads the current page's images, since onPause may have freed them.
        loadImagesForPage(this.currentPage);

        AppState.currentActivity = this;
    }

    /**
     * 功 能：应用亮度设置并标记图片地址列表
     */
    @Override
    protected void onStart()
    {
        super.onStart();

        AttentionHelper.applyBrightness(this);
        // Passes the static URL list that fillCell built on to AttentionHelper.markGifs.
        AttentionHelper.markGifs(imageUrls);
    }

    /**
     * 功 能：设置当前Activity为非显示状态
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        // Marks the activity as not visible, the same flag that onPause sets and that onResume
        // clears.
        isPaused = true;
    }
}
