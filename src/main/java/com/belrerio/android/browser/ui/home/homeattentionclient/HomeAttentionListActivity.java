/*
 * Shows one subscribed column's articles as pages of four or five cells in a view flipper, with a
 * page counter and one-time guide dialogs. onCreate takes the articles from HomeAttentionClient's
 * in-memory list, or from the TB_AttentionList table when that list is empty. reloadLayout then
 * picks the cell count and page layouts from the column type and orientation, and inflatePages
 * fills the cells. Page images load on background threads into the static bitmapCache, and bitmaps
 * of pages other than the current one are recycled on pause. The URL, holder and gif-flag lists
 * are appended in article order, so an article's index is also its index in each list.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.service.database.SiteDataStore;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.cloudrun.GuideDialog;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class HomeAttentionListActivity extends Activity{

    private final String logTag = "==HomeAttentionListActivity==";
    public String columnWebId;
    String columnTitle;
    ProgressDialog loadingDialog = null;
	ProgressBar loadingBar = null;
	private TextView titleView;
    ImageView addImageView;
	SiteDataStore databaseService = null;
    public static boolean sGuideShown = false;
    /**
     * Page layouts that inflatePages cycles through, set by reloadLayout from the column type and
     * orientation.
     */
    private Integer[] layoutIds = null;
    /**
     * Set together with itemsPerPage in reloadLayout: 4 when a page holds five cells, 5 when it
     * holds four.
     */
    public static int sColumnCount = 5;
    /**
     * Static, so it outlives an instance; onCreate and onDestroy clear it. Keys are the integer
     * passed to loadImageFile, and recycleBitmaps and onDestroy read them as article indices.
     */
    static HashMap< Integer,Bitmap> bitmapCache = new HashMap<Integer,Bitmap>();
    /**
     * One URL per filled cell, appended by fillCell in article order, so after a rebuild from
     * article 0 entry i belongs to article i.
     */
    static ArrayList<String> imageUrls = new ArrayList<String>();
    public static int sDefaultColumns = 4;
    private String hasFocused;
    static String columnType = null;
    static int itemsPerPage = 4;
    /**
     * Kept in the same order as imageUrls; recycleBitmaps looks up a holder by article index.
     */
    static ArrayList< ImageViewHolder > imageHolders = new ArrayList<ImageViewHolder>();
    public static ArrayList< ArticleItem > articles = null;
    boolean paused = false;
    boolean needsReload = false;
    /**
     * One-shot flags set through the static mark methods and consumed by the next launchActivity
     * call.
     */
    boolean pendingResultOne = false;
    boolean pendingResultTwo = false;
    private Activity previousActivity;
    private RelativeLayout emptyLayout = null;
    HomeAttentionMyViewFlipper viewFlipper = null;
    int articleCount = 0;
    /**
     * One-based page number. It stays 0 until the first inflatePages call, and loadPageImages
     * ignores page 0.
     */
    public int currentPage = 0;
    public int pageCount = 0;
    /**
     * Set to articleCount / 40 after each inflate; while it is 0, inflatePages resets currentPage
     * to 1.
     */
    public int batchCount = 0;
    private StringBuffer logBuffer = null;
    private ConnectivityManager connectivityManager = null;
    boolean pageLoaded = false;
    public boolean loadingMore = false;
    private Handler loadHandler = new ImageHandler(this);
    boolean finishing = false;
    Dialog subscribeGuideDialog = null;
    Dialog slideGuideDialog = null;
    
    Handler imageHandler = new AttentionListHandler(this);

	/** Maps a clicked cell to the index of its article in the whole list. */
	static int getArticleIndex(HomeAttentionListActivity activity, View view) {
		int position;
		// The slot comes from the id of the cell's parent, and an unknown parent falls back to
		// slot 0.
		switch (((View) view.getParent()).getId()) {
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
		// Example: the third slot on page 2 at four per page gives 2 + (2 - 1) * 4 = 6.
		return position + (activity.currentPage - 1) * itemsPerPage;
	}

	/**
	 * Makes the next launchActivity call use startActivityForResult with request code 2, unless
	 * flag one is also set.
	 */
	static void markPendingResultTwo(HomeAttentionListActivity activity) {
		activity.pendingResultTwo = true;
	}

	/**
	 * Makes the next launchActivity call use request code 1; this flag wins when both are set.
	 */
	static void markPendingResultOne(HomeAttentionListActivity activity) {
		activity.pendingResultOne = true;
	}

	public static ArrayList getArticles() {
		return articles;
	}

	public static ArrayList getImageUrls() {
		return imageUrls;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        BrowserUtils.applyWindowFlags(this);
	    setContentView(R.layout.home_attention_list);
	    BrowserUtils.setPersistentFlag(this);
	    
		// Restored in onPause and replaced by this activity again in onResume.
		previousActivity = AppState.currentActivity;
		AppState.currentActivity = this;

		if ( databaseService == null)
			databaseService = SiteDataStore.getInstance();
	 
   	 	// onResume derives the current page from readPosition, so resetting it here opens the list
   	 	// at page 1.
   	 	AttentionHelper.readPosition = 0;
   	 	// The launching intent must carry these extras, because the values are used without
   	 	// checks.
   	 	Bundle extras = getIntent().getExtras();
   	 	
        columnWebId = extras.getString( "columnWebId" );
        columnTitle = extras.getString( "columnTitle" );
        hasFocused = extras.getString( "hasFocused" );
        columnType = extras.getString("columnType");
        RelativeLayout bottomMenu = (RelativeLayout)findViewById( R.id.list_bottom_menu );
        
        viewFlipper = (HomeAttentionMyViewFlipper) findViewById( R.id.list_viewfilpper );
        viewFlipper.setListActivity( this );
        viewFlipper.setViewType( AttentionViewType.EN_LIST_VIEW_TYPE );
        viewFlipper.setPageNumLayout( bottomMenu );
        
        connectivityManager = (ConnectivityManager )getSystemService( "connectivity" );
        
        loadingBar = ( ProgressBar )findViewById( R.id.list_loading );
        loadingBar.setVisibility( View.GONE );
        
        addImageView = (ImageView) findViewById(R.id.list_add_img); 
        titleView = (TextView)findViewById(R.id.attention_toptitle);
        titleView.setText(columnTitle);
        
        // A value of "1" hides the add button and offers the slide guide; any other value shows
        // the button and offers the subscribe guide.
        if (hasFocused.equals(String.valueOf(1))) {
        	addImageView.setVisibility(View.GONE);
        	showSlideGuide();
        } else {
        	addImageView.setVisibility(View.VISIBLE);
        	showSubscribeGuide();
        }
       
		// A non-empty in-memory list is copied with a shallow clone and SaveListOnlyThread is
		// started; otherwise the column's rows are read from the table in id order.
		if (HomeAttentionClient.articleList.size() != 0){
			articles = (ArrayList) HomeAttentionClient.articleList.clone();
			new SaveListOnlyThread(this).start();
		} else {
			ArrayList< ArticleItem > hot = databaseService.queryFull( "TB_AttentionList",
					new String[]{ "id", "articleTitle", "articleTime", "articleAbstract", "articleImageUrl",
					"articleUrl", "articleLink", "flagID", "columnType", "columnWebId", "articleId" }, "columnWebId = ?", new String[]{ columnWebId },
					"id asc", null, ArticleItem.class );
			
			articles = (ArrayList)hot.clone();
	        hot.clear();
		}
         
        // inflatePages uses this count to decide how many pages to build.
        articleCount = articles.size();
        paused = false;
        
        // These caches are static and may still hold entries from a previous list screen.
        if (bitmapCache != null) {
			bitmapCache.clear();
		}
		if (imageUrls != null) {
			imageUrls.clear();
		}
        
		reloadLayout(AttentionHelper.isPortrait());
	}

	private void updatePageNumbers( int current, int total )
	{
		// A missing counter view is skipped, so layouts without it still work.
		TextView totalText = (TextView)findViewById( R.id.attention_pageNum_total );
		if( totalText != null )
			totalText.setText( Integer.toString( total ) );
		TextView currentText = (TextView)findViewById( R.id.attention_pageNum_now );
		if( currentText != null )
			currentText.setText( Integer.toString( current ) );
	}

	private void bindClickListeners( RelativeLayout layout )
	{
		// The back, refresh and add views are bound again for every cell; one listener serves all
		// of them.
		findViewById( R.id.attention_back ).setOnClickListener( clickListener );
		findViewById( R.id.attention_refresh ).setOnClickListener( clickListener );
		layout.findViewById( R.id.list_cell ).setOnClickListener( clickListener );
		addImageView.setOnClickListener( clickListener );
	}

	private void reloadLayout( boolean isPortrait )
	{
		// Resetting pageCount to 0 and clearing the lists makes inflatePages rebuild every page
		// from article 0, which keeps list indices equal to article indices.
		pageCount = 0;
		imageHolders.clear();
		imageUrls.clear();
		AttentionHelper.gifFlags.clear();
        viewFlipper.removeAllViews();
        layoutIds = null;
        
        // Type 4 columns get five cells per page and the other types get four. In landscape, type
        // 3 uses the media layouts.
        if ( Integer.valueOf( columnType ) == 4 ) 
        {
        	itemsPerPage = 5;
        	sColumnCount = 4;
        	if ( isPortrait )
        		layoutIds = AttentionHelper.pictureLayouts;
        	else
        		layoutIds = AttentionHelper.pictureLandLayouts;
        }
		else
        {	
			itemsPerPage = 4;
			sColumnCount = 5;
			if ( isPortrait )
				layoutIds = AttentionHelper.listLayouts;
			else
				if (Integer.valueOf(columnType) == 3) {
					layoutIds = AttentionHelper.mediaLandLayouts;
				} else {
					layoutIds = AttentionHelper.listLandLayouts;
				}
        }

		inflatePages();
		// The gif flags were cleared above, so type 1 columns mark them again as onStart does.
		if ( Integer.valueOf( columnType ) == 1 )
			AttentionHelper.markGifs( imageUrls );
        loadPageImages( currentPage );
	}

	/**
	 * The guide shows only in portrait, and only while the preference is still true; clearing it
	 * afterwards keeps it from showing again.
	 */
	private void showSubscribeGuide() {
		ConfigPrefs configPrefs = ConfigPrefs.getInstance();
		boolean isShowGuide = configPrefs.getBoolean("isShowAttentionSubscribeGuide", true);
		if (isShowGuide && AttentionHelper.isPortrait()) {
			GuideDialog subscribeGuideDialog = new GuideDialog(HomeAttentionListActivity.this, 2);
			subscribeGuideDialog.layoutTop(AppState.screenWidth, AppState.screenHeight);
			this.subscribeGuideDialog = subscribeGuideDialog.show();
			this.subscribeGuideDialog.setOnDismissListener(dismissListener);
			
			configPrefs = ConfigPrefs.getInstance();
			configPrefs.setBoolean("isShowAttentionSubscribeGuide", false);
		}
	}
	
	private View.OnClickListener clickListener = new AttentionClickListener(HomeAttentionListActivity.this);

	DialogInterface.OnDismissListener dismissListener = new DismissListener(HomeAttentionListActivity.this);
	
	private void fillCell( RelativeLayout layout, int articleIndex )
	{
		// A null slot is skipped, so nothing is appended to the lists for it.
		if( layout == null )
		{
			BrowserUtils.noOp();
		}
		else if( articleIndex >= articles.size() )
			layout.setVisibility( View.INVISIBLE ); // cells past the last article stay empty
		else
		{
			ImageView imageView = (ImageView)layout.findViewById( R.id.list_img );
			// This append, the holder and the gif flag below keep the three lists the same length
			// and in article order.
			imageUrls.add(articles.get(articleIndex).articleImageUrl);
			ImageViewHolder holder = new ImageViewHolder( this, imageView, articleIndex );
			imageHolders.add(holder);
            // The flag starts false; markGifs may set it later for type 1 columns.
            AttentionHelper.gifFlags.add(false);
			// When a URL is present, a placeholder is shown until the page's images load. A cell
			// without a URL hides its image.
			if ( imageView != null && articles.get( articleIndex ).articleImageUrl != null && !articles.get( articleIndex ).articleImageUrl.equals( "" ) )
			{
				imageView.setVisibility( View.VISIBLE );
				imageView.setScaleType(ScaleType.CENTER_INSIDE);
				imageView.setImageResource( R.drawable.attention_load_picture );
			}
			else if( imageView != null )
                imageView.setVisibility( View.GONE );
			else
			{
				BrowserUtils.noOp();
			}

			TextView titleText = (TextView)layout.findViewById( R.id.list_title );
			// Type 4 columns hide the title.
			if( Integer.valueOf(columnType) == 4)
			{   
				titleText.setVisibility( View.GONE);
			}
			else if( titleText != null)
			{
				// Convert full-width characters to their half-width forms
				char[] array = articles.get( articleIndex ).articleTitle.toCharArray();
				// 12288 becomes 32, and a character between 65281 and 65374 drops by 65248; for
				// example, 65313 becomes 65.
				for (int nIndex = 0; nIndex < array.length; nIndex++) {
					if (array[nIndex] == 12288)
						array[nIndex] = (char) 32;
					else if (array[nIndex] > 65280 && array[nIndex] < 65375)
						array[nIndex] = (char)(array[nIndex] - 65248);
				}
				String str = new String(array);
				titleText.setText(str);
			}
			else
			{
				BrowserUtils.noOp();
			}

			TextView timeText = (TextView)layout.findViewById( R.id.list_time );
			// Types 4 and 7 hide the time, and likewise the abstract below.
			if(Integer.valueOf(columnType) == 4 || Integer.valueOf(columnType) == 7)
				timeText.setVisibility( View.GONE );
			else if( timeText != null )
				timeText.setText( articles.get( articleIndex ).articleTime );
			else
			{
				BrowserUtils.noOp();
			}
			
			LabelView abstractText = (LabelView) layout.findViewById(R.id.list_abstract);
			abstractText.setTextSizeSp(15);
			abstractText.setTextColor(Color.parseColor("#3a3a3a"));
			if( Integer.valueOf( columnType ) == 4 || Integer.valueOf(columnType) == 7)
				abstractText.setVisibility( View.GONE );
			else if( abstractText != null && articles.get( articleIndex ).articleAbstract != null && !articles.get( articleIndex ).articleAbstract.trim().equals( "" ) )
				abstractText.setLabelText( articles.get( articleIndex ).articleAbstract );
			else
				abstractText.setVisibility( View.GONE );
		}
	}
	
	final void inflatePages()
    {
		try
		{
			
			// The index of the first article on the pages this call appends.
			int itemNum = ( pageCount * itemsPerPage );
			// A partial page is rounded up. For example, 22 articles at 4 per page with pageCount 0
			// give 6 pages, the last holding articles 20 and 21. A later call appends pages
			// starting at itemNum.
			int itemsLeft = ( ( articleCount - itemNum + itemsPerPage - 1 ) / itemsPerPage );
			
			if ( itemsLeft != 0 )
			{
				LayoutInflater infla = ( LayoutInflater ) getSystemService(
						Context.LAYOUT_INFLATER_SERVICE );

				pageCount = pageCount + itemsLeft;
				for ( int nPage = 0; nPage < itemsLeft; nPage++ )
				{
					// Layouts repeat in turn, and nPage restarts at 0 on each call; with three
					// layouts, pages use layouts 0, 1, 2, 0 and so on.
					View view = infla.inflate( layoutIds[nPage % layoutIds.length], null );
					if( Integer.valueOf(columnType) != 4){
						ImageView jiangeImg1 = (ImageView)view.findViewById(R.id.list_left_jiangedian);
						ImageView jiangeImg2 = (ImageView)view.findViewById(R.id.list_right_jiangedian);
						ImageView jiangeImg3 = (ImageView)view.findViewById(R.id.list_middle_jiangedian);
						// Orientation decides which of the two dotted-line drawables goes to the
						// side separators and which goes to the middle separator.
						if(AttentionHelper.isPortrait()){
							jiangeImg1.setBackgroundDrawable( BrowserUtils.loadDrawable( R.drawable.attention_dotted_line_heng,	true ) );
					    	jiangeImg2.setBackgroundDrawable( BrowserUtils.loadDrawable( R.drawable.attention_dotted_line_heng,	true ) );
					    	jiangeImg3.setBackgroundDrawable( BrowserUtils.loadDrawable( R.drawable.attention_dotted_line_shu,	true ) );
				    	} else {
				    		jiangeImg1.setBackgroundDrawable( BrowserUtils.loadDrawable( R.drawable.attention_dotted_line_shu,	true ) );
					    	jiangeImg2.setBackgroundDrawable( BrowserUtils.loadDrawable( R.drawable.attention_dotted_line_shu,	true ) );
					    	jiangeImg3.setBackgroundDrawable( BrowserUtils.loadDrawable( R.drawable.attention_dotted_line_heng,	true ) );
				    	}
					}
					
					RelativeLayout firstCell = (RelativeLayout)view.findViewById(R.id.list_content_first);
					// The index advances for each slot even when the slot is missing, so each page
					// consumes exactly itemsPerPage articles.
					fillCell( firstCell, itemNum );
					itemNum++;
					bindClickListeners( firstCell );

					RelativeLayout secondCell = (RelativeLayout)view.findViewById(R.id.list_content_second);
					fillCell( secondCell, itemNum );
					itemNum++;
					bindClickListeners( secondCell );

					RelativeLayout thirdCell = (RelativeLayout)view.findViewById(R.id.list_content_third);
					fillCell( thirdCell, itemNum );
					itemNum++;
					bindClickListeners( thirdCell );

					RelativeLayout fourthCell = (RelativeLayout)view.findViewById(R.id.list_content_fourth);
					fillCell( fourthCell, itemNum );
					itemNum++;
					bindClickListeners( fourthCell );

					if ( itemsPerPage == 5 )
					{
						RelativeLayout fifthCell = (RelativeLayout)view.findViewById(R.id.list_content_fifth);
						fillCell( fifthCell, itemNum );
						itemNum++;
						bindClickListeners( fifthCell );
					}

					viewFlipper.addView( view );
				}
	    		
				// The page resets to 1 only while batchCount is 0. Example: with 85 articles
				// batchCount becomes 2, so a later rebuild on rotation keeps the current page;
				// with 30 articles it goes back to page 1.
				if ( batchCount == 0 )
				{
	                currentPage = 1;
				}
	
				// The flipper's page index is zero-based.
				viewFlipper.setDisplayedPage( currentPage - 1 );
				batchCount = articleCount / 40;
				updatePageNumbers( currentPage, pageCount );
	
				pageLoaded = true;
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
    }

	/**
	 * Shown once and only in portrait, like the subscribe guide, but without a dismiss listener.
	 */
	public final void showSlideGuide() {
		ConfigPrefs configPrefs = ConfigPrefs.getInstance();
		boolean isShowGuide = configPrefs.getBoolean("isShowAttentionSlideGuide", true);
		
		if (isShowGuide && AttentionHelper.isPortrait()) {
			GuideDialog slideGuideDialog = new GuideDialog(HomeAttentionListActivity.this, 3);
			slideGuideDialog.layoutTop(AppState.screenWidth, AppState.screenHeight);
			this.slideGuideDialog = slideGuideDialog.show();
			configPrefs = ConfigPrefs.getInstance();
			configPrefs.setBoolean("isShowAttentionSlideGuide", false);
		}
	}
	
    public final int getPageCount()
    {
        return pageCount;
    }
    
    /**
     * Pages outside 1 to pageCount are ignored. Images load on a new thread unless no-image mode
     * is on; type 4 columns load images even in that mode.
     */
    public final void loadPageImages( int viewNum )
	{
    	if( viewNum > pageCount || viewNum <= 0 )
    		return;
    	
        BrowserUtils.noOp();
        
        if ( Integer.valueOf( columnType ) == 4 || !AppState.isNoImageMode )
        {
        	int currentColumnType = Integer.valueOf( columnType );
            BrowserUtils.noOp();
        	
			new Thread( new ImageLoadRunnable( HomeAttentionListActivity.this, viewNum, currentColumnType ) ).start();
        }
        else
        	BrowserUtils.noOp();
    }
    
    /**
     * FLAG_ACTIVITY_CLEAR_TOP is always added. A pending result flag is cleared once it has been
     * used.
     */
    public final void launchActivity( Class activityName, Bundle params )
    {
        Intent mIntent = new Intent();
        mIntent.setClass( this, activityName );
        if( params != null )
		{
        	mIntent.putExtras( params );
		}
		
        
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        if( pendingResultOne )
        {
            startActivityForResult( mIntent, 1 );
            pendingResultOne = false;
        }
        else if( pendingResultTwo )
        {
            startActivityForResult( mIntent, 2 );
            pendingResultTwo = false;
        }
        else
        {
            this.startActivity( mIntent );
        }
        
        // The SDK string is parsed as a number, and the fade transition is applied only on level 5
        // and above.
        final int curAPIVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
        if(curAPIVersion >= 5)
        	overridePendingTransition(android.R.anim.fade_in,
                  android.R.anim.fade_out);
    }
    
    /**
     * Reads the whole file one byte at a time and decodes it. If the file is empty, the mBitmap
     * argument is cached as passed. Then message 549 is posted with the key as arg1.
     */
    public final void loadImageFile( String URI, Bitmap mBitmap, int viewNum ) throws IOException
    {
        InputStream in = new FileInputStream( URI );

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int c;

        while ( ( c = in.read() ) != -1 )
        {
            out.write( c );
        }

        byte[] img = out.toByteArray();

        out.close();

        in.close();

        if ( img.length != 0 )
            mBitmap = BitmapFactory.decodeByteArray( img, 0, img.length );
        
        BrowserUtils.noOp();

		bitmapCache.put( viewNum, mBitmap );
		imageHandler.sendMessage(imageHandler.obtainMessage( 549, viewNum, 0 ));
    }
    
	public final int getCurrentPage()
	{
		return currentPage;
	}
    
    public final void recycleBitmaps( int viewNum )
    {
    	if( viewNum <= 0 || viewNum > pageCount )
    		return;
    	
    	// Example: page 3 at four per page checks indices 8 to 11.
    	int startIndex = ( ( viewNum - 1 ) * itemsPerPage );
    	int endIndex = ( viewNum * itemsPerPage );
    	while( startIndex < endIndex )
    	{
                if( bitmapCache.containsKey( startIndex ) && bitmapCache.get( startIndex ) != null )
    			{
                        // If an index has no holder, the rest of the page is left untouched.
                        if( imageHolders == null || startIndex < 0 || startIndex >= imageHolders.size() )
                            return;
                        ( ( ImageViewHolder )imageHolders.get( startIndex ) ).getImageView().setScaleType(ScaleType.CENTER_INSIDE);
                        ( ( ImageViewHolder )imageHolders.get( startIndex ) ).getImageView().setImageResource( R.drawable.attention_load_picture );
                        final Bitmap bmp = bitmapCache.get( startIndex );
                        bitmapCache.remove( startIndex );
    					bmp.recycle();
    					
    				}
                startIndex++;
    	}
    }
    
    /**
     * There is no bounds check here; loadPageImages and recycleBitmaps ignore out-of-range pages.
     */
    public final void goToNextPage()
    {
        currentPage++;
    }
    
    public final void goToPreviousPage()
    {
        currentPage--;
    }
    
    public final void loadNextPage()
    {
        // pageLoaded stays false until inflatePages builds the new pages. Without a network, a
        // short toast is shown instead.
        pageLoaded = false;
        if( AttentionHelper.isNetworkConnected( (Context) this ) )
        {
            loadingMore = true;
            findViewById( R.id.next_loading ).setVisibility( View.VISIBLE );
            new Thread( new PreloadRunnable(HomeAttentionListActivity.this) ).start();
        }
        else
        {
            loadingMore = false;
            Toast.makeText( getApplicationContext(), getString( R.string.attention_nonet ), 0 ).show();
        }
    }

    /**
     * Dismisses both guides and rebuilds every page for the new orientation. Landscape turns
     * fullscreen on. The guides are offered again, but they show only if they have never been
     * shown.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
    	DialogUtils.dismissDialog(slideGuideDialog);
    	DialogUtils.dismissDialog(subscribeGuideDialog);
    	
    	AttentionHelper.initScreenMetrics(this);
    	if (AttentionHelper.isPortrait()) {
    		AppState.isFullscreenActive = false;
    	} else {
    		AppState.isFullscreenActive = true;
    	}
    	BrowserUtils.applyWindowFlags(this);
    	
    	reloadLayout(AttentionHelper.isPortrait());
    	
    	showSlideGuide();

    	if (!hasFocused.equals(String.valueOf(1))) {	
    		showSubscribeGuide();
    	}

    	super.onConfigurationChanged(config);
    }
    

	@Override
	protected void onDestroy() {
		super.onDestroy();
        
		// The static lists are cleared so that the next instance starts empty.
		if( imageHolders != null )
        {
                imageHolders.clear();
        }
		if( bitmapCache != null && bitmapCache.size() != 0) {
			// This frees bitmaps under keys 0 to pageCount * itemsPerPage - 1.
			for( int pageNum = 1; pageNum <= pageCount; pageNum++ ) {
				if( pageNum <= 0 || pageNum > pageCount )
					continue;
		    	int startIndex = ( ( pageNum - 1 ) * itemsPerPage );
		    	int endIndex = ( pageNum * itemsPerPage );
		    	while( startIndex < endIndex ) {
					if( bitmapCache != null && bitmapCache.containsKey( startIndex ) && bitmapCache.get( startIndex ) != null)
					{
						final Bitmap bmp = bitmapCache.get( startIndex );
						bitmapCache.remove( startIndex );
						BrowserUtils.recycleBitmap( bmp );
					}
	                startIndex++;
		    	}
			}
		}
		if( imageUrls != null )
        {
                imageUrls.clear();
			}
		if ( AttentionHelper.gifFlags != null ) {
            AttentionHelper.gifFlags.clear();
		}
		
		System.gc();

        DialogUtils.dismissDialog(subscribeGuideDialog);
		DialogUtils.dismissDialog(slideGuideDialog);
	}
	
	@Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        // Key code 4 finishes the activity. Key code 84 opens BrowserActivity with the "attention"
        // extra unless the home screen is fullscreen, and the event is consumed either way.
        switch ( keyCode )
        {
            case 4:
            {
                finish();
                break;
            }
            case 84:
            {
				if (AppState.isHomeFullScreen == false) {
                    Intent intent = new Intent();
                    intent.putExtra("attention", true);
                    intent.setClass(this, BrowserActivity.class);
                    startActivity(intent);
                    finish();
				}
                return true;
            }
        }
		
        return super.onKeyDown( keyCode, event );
    }
	
	@Override
	protected void onPause() {
        int pageNum;
		super.onPause();
        paused = true;
    	// Keeps only the current page's bitmaps and recycles the rest.
    	if( bitmapCache != null && bitmapCache.size() != 0) {
    		for( pageNum = 1; pageNum <= pageCount; pageNum++ ) {
    			if( pageNum != currentPage )
    				recycleBitmaps( pageNum );
    		}
    	}
        DialogUtils.dismissDialog(subscribeGuideDialog);
        DialogUtils.dismissDialog(slideGuideDialog);
		AppState.currentActivity = previousActivity;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A network-mode toast appears once while the enabled flag is set, for type 4 and 7
		// columns only; the flag is cleared afterwards.
		if (AttentionHelper.enabled && (Integer.valueOf(columnType) == 4
				|| Integer.valueOf(columnType) == 7)) {
			if (AttentionHelper.isNetworkConnected(getApplicationContext())){
				if(AttentionHelper.isWifiConnected(getApplicationContext()))
					Toast.makeText(getApplicationContext(), getString(R.string.attention_wifi_mode), Toast.LENGTH_LONG).show();
				else
					Toast.makeText(getApplicationContext(), getString(R.string.attention_2g_mode), Toast.LENGTH_LONG).show();
			}
			AttentionHelper.enabled = false;
		}
		
         paused = false;
        
         // The current page is rebuilt from readPosition. For example, readPosition 9 at four per
         // page gives page 9 / 4 + 1 = 3. A type 3 column keeps its current page.
         if (Integer.valueOf(columnType) != 3) {
        	 // The current page is rebuilt from readPosition. For example, readPosition 9 at 4 per
        	 // page gives page 9 / 4 + 1 = 3. A media column (type 3) keeps its current page.
        	 currentPage = AttentionHelper.readPosition / (itemsPerPage) + 1;
        		batchCount = articleCount / 40;
        		updatePageNumbers( currentPage, pageCount );
        	 viewFlipper.setDisplayedChild( currentPage - 1 );
         }
        
        loadPageImages( currentPage );
        // Auto-load starts on the last two pages. For example, with six pages it triggers on page
        // 5 or 6.
        if (currentPage >= pageCount - 1 && AttentionHelper.autoLoad) {
			loadNextPage();
       }

    	// The articles are read again from the table if the static list was cleared.
    	if( articles == null )
    	{
			ArrayList< ArticleItem > hot = databaseService.queryFull( "TB_AttentionList",
					new String[]{ "id", "articleTitle", "articleTime", "articleAbstract", "articleImageUrl",
					"articleUrl", "articleLink", "flagID", "columnType", "columnWebId", "articleId" }, "columnWebId = ?", new String[]{ columnWebId },
					"id asc", null, ArticleItem.class );
			
			articles = (ArrayList)hot.clone();
	        hot.clear();
    	}
		AppState.currentActivity = this;
		
	}	

	@Override
	protected void onStart() {
		super.onStart();
		AttentionHelper.applyBrightness( this );
		// Type 1 columns re-mark gif flags from the current URLs each time the activity starts.
		if (Integer.valueOf(HomeAttentionListActivity.columnType) == 1) {
	        if( imageUrls != null )
	        	AttentionHelper.markGifs( imageUrls );
		}
	}

	@Override
	protected void onStop() {
		paused = true;
		super.onStop();
	}
}
