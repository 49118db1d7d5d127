/*
 * Lists the latest-read chapter of each recently read book and lets the user open a book, delete
 * one entry or clear all. onStart loads the data through ReadModelManager in three steps (all
 * records, then getSubList, then getLastPreReadChapter) into recentChapters, which
 * RecentBookAdapter displays. The separate listener classes receive this activity and read and
 * write its package fields, along with the statics selectedPosition, touchX and touchY. Deletions
 * run on a background thread and report to UpdateHandler on the main thread, which trims
 * recentChapters and either refreshes the list or leaves the screen.
 */
package com.belrerio.android.browser.ui.newrecentlyreadbook;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.LaterViewManager;
import com.belrerio.android.browser.manager.ReadModelManager;
import com.belrerio.android.browser.module.BookReadInfo;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.recentlyreadbook.RecentAndLaterActivity;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;
import com.belrerio.android.browser.util.PopupHelper;

import java.util.ArrayList;

public class NewRecentlyBookActivity extends BrowserBaseActivity {
    private RelativeLayout longPressOpenLayout;
    private RelativeLayout longPressDeleteLayout;
    private ImageView divider;
    /**
     * This is the intermediate list derived from recordList and passed to getLastPreReadChapter.
     */
    private ArrayList subList = null;
    public RelativeLayout clearBottomLayout = null;
    private RelativeLayout returnBottomLayout = null;
    private RelativeLayout emptyTipLayout = null;
    private TextView emptyTipText = null;
    
    /**
     * Created in onCreate, this store is also used from the delete threads off the main thread.
     */
    ReadModelManager readBookStore = null;
    
    public ListView listView;
    /**
     * This is the backing list of RecentBookAdapter, holding BookReadInfo rows. It is replaced in
     * onStart and otherwise only shrunk by UpdateHandler.
     */
    ArrayList recentChapters;//最近的章点
    /**
     * Inflated once in onCreate, this view is attached to the popup by ItemLongClickListener on
     * each long press.
     */
    View longPressMenuView;
    /**
     * This is the backup/clear menu content, attached by BottomBarClickListener when the settings
     * button is pressed.
     */
    TableLayout popupMenuView;
    RelativeLayout backupLayout;
    RelativeLayout clearLayout;
    PopupHelper popupHelper = null;
    /**
     * Holds the popup last attached, which BottomBarClickListener and ItemActionClickListener
     * dismiss before acting.
     */
    public PopupWindow popupWindow = null;
    
    /**
     * This is the unfiltered record list; RecentBookAdapter checks it at the same index as
     * recentChapters.
     */
    ArrayList recordList;
    
    /**
     * Written by ItemActionClickListener before the delete dialog, and also by
     * RecentBookAdapter.getView on every row bind. DeleteOneConfirmListener reads it to choose
     * what to delete.
     */
    BookReadInfo currentRecord = null;
    /**
     * Created in onStart, its list decides where openRecentAndLater goes.
     */
    LaterViewManager router;
    
    /**
     * Shared with UpdateHandler, which may dismiss this dialog and set the field to null after a
     * clear-all.
     */
    public ProgressDialog progressDialog5;
    /**
     * A single stateless listener instance is shared by both long-press menu rows.
     */
    public static View.OnTouchListener touchHighlightListener = new HighlightTouchListener();
    
    LayoutInflater inflater;

    Dialog clearDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    // The no-title feature is requested before setContentView, since Android rejects window
	    // features once content has been set.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recently_read_book);
		readBookStore = new ReadModelManager();
		inflater = LayoutInflater.from(this);
		
		AppState.currentActivity = this;
		// Popups are anchored to the root of this layout, both for menu mode and for point
		// placement.
		popupHelper = new PopupHelper(findViewById(R.id.recently_book));
		
		//弹出的长按对话框
        longPressMenuView = (LinearLayout)inflater.inflate(R.layout.pop_long_laterread, null);
        longPressOpenLayout = (RelativeLayout)longPressMenuView.findViewById(R.id.later_read_open_layout);
        longPressDeleteLayout = (RelativeLayout)longPressMenuView.findViewById(R.id.later_read_delete_layout);
        popupMenuView = (TableLayout)inflater.inflate(R.layout.popup_menu_readlater_recent, null);
        backupLayout = (RelativeLayout)popupMenuView.findViewById(R.id.readlater_dada_backup_layout);
        clearLayout = (RelativeLayout)popupMenuView.findViewById(R.id.readlater_delete_layout);
        ImageView clearImg = (ImageView)popupMenuView.findViewById(R.id.readlater_delete_img);
		// Menu icons are set once here, because the menu views are inflated only once per
		// activity.
		clearImg.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.center_pop_menu_clear));
        ImageView backupImg = (ImageView)popupMenuView.findViewById(R.id.readlater_dada_backup_img);
        backupImg.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.recent_menu_data_backup));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * This runs on every return to the screen, so the lists, adapter and listener wiring are
	 * rebuilt each time.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		//提示语
		emptyTipLayout = (RelativeLayout)findViewById(R.id.empty_content_tip_inner_layout);
        emptyTipText = (TextView)findViewById(R.id.empty_content_tip_text);   
        // The underline marks the tip as clickable; its click opens the book URL through
        // BottomBarClickListener.
        emptyTipText.getPaint().setUnderlineText(true);
		listView = (ListView) findViewById(R.id.recently_list_view);
		divider = (ImageView)findViewById(R.id.book_read_line);
		recordList = readBookStore.getAllRecentlyReadBook();
		// A null result from the store becomes an empty list, so recentChapters is never null for
		// the size checks below.
		subList = readBookStore.getSubList(recordList) == null ? new ArrayList() : readBookStore.getSubList(recordList);
		recentChapters = readBookStore.getLastPreReadChapter(subList) == null ? new ArrayList() : readBookStore.getLastPreReadChapter(subList);

		adapter = new RecentBookAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		// This records raw touch coordinates, which the long-press popup uses for its position.
		listView.setOnTouchListener(new TouchPositionListener(this));
		listView.setOnItemLongClickListener(itemLongClickListener);
		clearBottomLayout = (RelativeLayout) findViewById(R.id.home_sub_bottom_clear_relativeLayout);
		ImageView clearBottomImg = (ImageView) findViewById(R.id.home_sub_bottom_clear_img);

		returnBottomLayout = (RelativeLayout) findViewById(R.id.home_sub_bottom_return_relativeLayout);
		applyBottomBarSkin(((View)returnBottomLayout.getParent()));
		clearBottomImg.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bottombar_settings_normal));
		// With no entries, the menu button and divider are hidden and the empty tip is shown;
		// otherwise the reverse.
		if(recentChapters.size() == 0){
		    clearBottomLayout.setVisibility(View.GONE);
		    divider.setVisibility(View.GONE);
            emptyTipLayout.setVisibility(View.VISIBLE);
		}else{
            clearBottomLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            emptyTipLayout.setVisibility(View.GONE);
		}
		clearBottomLayout.setOnTouchListener(menuButtonTouchListener);
		clearBottomLayout.setOnClickListener(bottomClickListener);
		returnBottomLayout.setOnTouchListener(menuButtonTouchListener);
		returnBottomLayout.setOnClickListener(bottomClickListener);
		longPressOpenLayout.setOnClickListener(itemActionListener);
		longPressDeleteLayout.setOnClickListener(itemActionListener);
		emptyTipText.setOnClickListener(bottomClickListener);
		
		longPressOpenLayout.setOnTouchListener(touchHighlightListener);
		longPressDeleteLayout.setOnTouchListener(touchHighlightListener);

		backupLayout.setOnTouchListener(menuIconTouchListener);
		backupLayout.setOnClickListener(bottomClickListener);
		clearLayout.setOnTouchListener(menuIconTouchListener);
		clearLayout.setOnClickListener(bottomClickListener);
		
		router = new LaterViewManager();
		// The flag is set to true on every start of this screen.
		AppState.isHomeNavRebuildPending = true;
		
		// When NewRecentlyBookItemActivity has flagged a change, the lists are read again. If no
		// book remains, the screen finishes and openRecentAndLater decides where to go next.
		if(NewRecentlyBookItemActivity.hasDataChanged){
		    recordList = readBookStore.getAllRecentlyReadBook();
		    subList = readBookStore.getSubList(recordList) == null ? new ArrayList() : readBookStore.getSubList(recordList);
		    recentChapters = readBookStore.getLastPreReadChapter(subList) == null ? new ArrayList() : readBookStore.getLastPreReadChapter(subList);
            if(recentChapters.size() == 0){
                finish();
                openRecentAndLater();
            }
		}
		// The adapter reads recentChapters directly, so this refresh picks up whichever list was
		// assigned last.
		adapter.notifyDataSetChanged();
	}

    RecentBookAdapter adapter;

	/**
	 * Passes the book name under the key "bookname", which NewRecentlyBookItemActivity.onCreate
	 * reads. position must be a valid index into recentChapters.
	 */
	public final void setTopBarColor(int position) {
		Bundle budle = new Bundle();
		budle.putString("bookname",((BookReadInfo) recentChapters.get(position)).getBookName());
		Intent itemIntent = new Intent();
		itemIntent.putExtras(budle);
		itemIntent.setClass(this, NewRecentlyBookItemActivity.class);
		startActivity(itemIntent);
		
	}
	
	
    /**
     * Listeners are built during field initialisation with this activity and touch its fields only
     * when events arrive, after onCreate and onStart.
     */
    public AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
    
    public AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);
    
    public View.OnClickListener itemActionListener = new ItemActionClickListener(this);

    private View.OnClickListener bottomClickListener = new BottomBarClickListener(this);
    DialogInterface.OnClickListener clearConfirmListener = new ClearAllConfirmListener(this);
    /**
     * Built on the main thread during activity construction, so messages sent from the delete
     * threads are handled on the main thread.
     */
    Handler updateHandler = new UpdateHandler(this);
    
    /**
     * If the dialog exists and is showing, nothing happens. If it exists but is hidden, it is
     * replaced by a new one. Otherwise a new one is created. The dialog shows read_delete, is
     * indeterminate and cannot be cancelled with Back while a deletion runs.
     */
    public final void showProgressDialog(){
        if (progressDialog5 != null) {
            if (!progressDialog5.isShowing()) {
                progressDialog5.dismiss();
                progressDialog5 = new ProgressDialog(this);
                DialogUtils.configureProgressDialog(progressDialog5);
                progressDialog5.setMessage(getString(R.string.read_delete));
                progressDialog5.setIndeterminate(true);
                progressDialog5.setCancelable(false);
                progressDialog5.show();
            }
        } else {
            progressDialog5 = new ProgressDialog(this);
            DialogUtils.configureProgressDialog(progressDialog5);
            progressDialog5.setMessage(getString(R.string.read_delete));
            progressDialog5.setIndeterminate(true);
            progressDialog5.setCancelable(false);
            progressDialog5.show();
        }
    }
  
    /**
     * Hides the dialog only if it is showing. The instance is kept for the next showProgressDialog
     * call.
     */
    public final void dismissProgressDialog(){
        if (progressDialog5 != null) {
            if (progressDialog5.isShowing()) {
                progressDialog5.dismiss();
            }
        }
    }
    
    /**
     * Opens RecentAndLaterActivity on tab "1" only when router's list is non-empty. Otherwise it
     * only sets AppState.isHomeNavRebuildPending.
     */
    public final void openRecentAndLater(){
        if(router.getList().size() != 0){
            Bundle bundle = new Bundle();
            bundle.putString("tab", "1");
            router.startActivityWithExtras(this, bundle, RecentAndLaterActivity.class);
        }else{
            AppState.isHomeNavRebuildPending = true;
        }
    }
    
    /**
     * Raw screen coordinates of the last touch on the list, written by TouchPositionListener as
     * whole pixels.
     */
    static float touchX = 0.0f;
    static float touchY = 0.0f;
    /**
     * Row index of the last long press; it is static, so every instance of this activity shares
     * it.
     */
    static int selectedPosition;
}
