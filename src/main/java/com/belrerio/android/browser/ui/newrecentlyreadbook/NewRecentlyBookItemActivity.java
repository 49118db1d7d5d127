/*
 * Shows the chapters read in one book, named by the "bookname" extra, keeping one row per chapter.
 * onStart reloads that book's records from ReadModelManager into chapters, then filters them into
 * firstChapters by comparing the middle part of each page file name, before attaching
 * RecentBookAdapter2. Bottom bar and menu clicks go to RecentBookActionListener, the clear
 * confirmation goes to ClearConfirmListener, and results arrive at ClearResultHandler. The static
 * hasDataChanged is reset on each start and read by NewRecentlyBookActivity.onStart.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.ReadModelManager;
import com.belrerio.android.browser.module.BookReadInfo;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;
import com.belrerio.android.browser.util.PopupHelper;

import java.util.ArrayList;

public class NewRecentlyBookItemActivity extends BrowserBaseActivity {

    /**
     * Read from the intent extra "bookname"; it is shown in the header and used as the store
     * lookup key.
     */
    String bookName; 
    /**
     * This is the filtered list, one entry per chapter, cleared and rebuilt in each onStart.
     */
    ArrayList firstChapters = new ArrayList();
    /**
     * Holds all records the store returns for bookName, including several pages of the same
     * chapter.
     */
    ArrayList chapters;
    public RelativeLayout clearBottomLayout = null;
    private RelativeLayout returnBottomLayout = null;
    private TextView titleText = null;
    private TextView bookNameText = null;
    public ListView listView;
    RecentBookAdapter2 chapterAdapter;
    PopupHelper popupHelper;
    PopupWindow popupWindow;
    ReadModelManager readBookStore = null;
    /**
     * Static flag read by NewRecentlyBookActivity.onStart to decide whether to reload its lists.
     */
    public static boolean hasDataChanged = false;
	private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recently_read_book_chapter);
        AppState.currentActivity = this;
        readBookStore = new ReadModelManager();
        inflater = LayoutInflater.from(this);
        // The name comes from the extras that NewRecentlyBookActivity.setTopBarColor puts under
        // "bookname".
        Intent intent = this.getIntent() ;
        if(intent != null){
            Bundle budle = intent.getExtras();
            bookName = budle.getString("bookname");
        }
        // The backup/clear menu is anchored to the root of this layout.
        popupHelper = new PopupHelper(findViewById(R.id.recently_book_chapter));
		popupMenuView = (TableLayout)inflater.inflate(R.layout.popup_menu_readlater_recent, null);
		backupLayout = (RelativeLayout)popupMenuView.findViewById(R.id.readlater_dada_backup_layout);
		clearLayout = (RelativeLayout)popupMenuView.findViewById(R.id.readlater_delete_layout);
		ImageView clearImg = (ImageView)popupMenuView.findViewById(R.id.readlater_delete_img);
		clearImg.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.center_pop_menu_clear));
		ImageView backupImg = (ImageView)popupMenuView.findViewById(R.id.readlater_dada_backup_img);
		backupImg.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.recent_menu_data_backup));
    }

	@Override
	protected void onDestroy()
	{
		// Any open menu popup is closed before the activity's window is destroyed.
		BrowserUtils.dismissPopup(popupWindow);
		super.onDestroy();
	}

	@Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
    	// The flag is cleared on every start, so NewRecentlyBookActivity sees true only if it was
    	// set after this point.
    	hasDataChanged = false;
        titleText = (TextView)findViewById(R.id.title_text);
        titleText.setText(R.string.recently_book);
        bookNameText = (TextView)findViewById(R.id.book_name_chapter);
        bookNameText.setText(bookName);
        listView = (ListView) findViewById(R.id.recently_chapter_list_view);
        if(chapters != null && chapters.size() > 0){
            chapters.clear();
        }
        // firstChapters is reused across starts, so without this clear each return would append
        // the same rows again.
        if(firstChapters != null && firstChapters.size() > 0){
            firstChapters.clear();
        }
            // A null result becomes an empty list, so the loop below simply does nothing.
            chapters = readBookStore.getChaptersByBookName(bookName);
            if(chapters == null){
                chapters = new ArrayList();
            }
            
            // 同一章节的多页只保留第一条
            String temp = "";
            for(int i =0; i < chapters.size(); i++){
                String pageFileName =  ((BookReadInfo)chapters.get(i)).getPageFileName();
                // Null or empty names are skipped without touching temp, so the entry after them
                // is compared with the last valid key.
                if(pageFileName == null || "".equals(pageFileName)){
                    continue;
                }
                // This drops the last four characters, such as a ".txt" suffix, before splitting
                // on "-".
                pageFileName = pageFileName.substring(0, 
                        pageFileName.length() - 4);
        		String[] premiseForms = pageFileName.split("-");
        		
    			// Index 0 is always kept when its name is non-empty, whatever the shape of that
    			// name.
    			if(i == 0){
    				firstChapters.add((BookReadInfo)chapters.get(i));
    				
    			}else if(premiseForms != null){
    			    // Later entries are added only when the name has exactly three parts and its
    			    // middle part differs from the previous key.
    			    if(premiseForms != null && premiseForms.length == 3 && !temp.equals(premiseForms[1])){
    			        firstChapters.add((BookReadInfo)chapters.get(i));
    			    }
    			}
    				// temp is updated after the comparison, including at index 0, so the first
    				// entry's key suppresses that chapter's following pages.
    				if(premiseForms != null && premiseForms.length == 3){
                        temp = premiseForms[1];
                    }
				
            }
        // The adapter is recreated on every start, over the lists just rebuilt.
        chapterAdapter = new RecentBookAdapter2(this);
        listView.setAdapter(chapterAdapter);
        listView.setOnItemClickListener(itemClickListener);
        chapterAdapter.notifyDataSetChanged();
 
		clearBottomLayout = (RelativeLayout) findViewById(R.id.home_sub_bottom_clear_relativeLayout);
		ImageView clearBottomImg = (ImageView) findViewById(R.id.home_sub_bottom_clear_img);
 
        returnBottomLayout = (RelativeLayout) findViewById(R.id.home_sub_bottom_return_relativeLayout);
		applyBottomBarSkin((View)returnBottomLayout.getParent());
		clearBottomImg.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bottombar_settings_normal));
        clearBottomLayout.setOnTouchListener(menuButtonTouchListener);
        clearBottomLayout.setOnClickListener(bottomClickListener);
        
        returnBottomLayout.setOnTouchListener(menuButtonTouchListener);
        returnBottomLayout.setOnClickListener(bottomClickListener);
        clearLayout.setOnClickListener(bottomClickListener);
        clearLayout.setOnTouchListener(menuIconTouchListener);
		backupLayout.setOnClickListener(bottomClickListener);
		backupLayout.setOnTouchListener(menuIconTouchListener);
        // The base class's onStart runs only after all views and listeners have been set up.
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    /**
     * This dialog follows the same rules as NewRecentlyBookActivity.progressDialog5.
     */
    public ProgressDialog progressDialog6;
    /**
     * Same rules as NewRecentlyBookActivity.showProgressDialog: nothing happens if a dialog is
     * showing, and a hidden one is replaced.
     */
    public final void showProgressDialog(){
        if (progressDialog6 != null) {
            if (!progressDialog6.isShowing()) {
                progressDialog6.dismiss();
                progressDialog6 = new ProgressDialog(this);
                DialogUtils.configureProgressDialog(progressDialog6);
                progressDialog6.setMessage(getString(R.string.read_delete));
                progressDialog6.setIndeterminate(true);
                progressDialog6.setCancelable(false);
                progressDialog6.show();
            }
        } else {
            progressDialog6 = new ProgressDialog(this);
            DialogUtils.configureProgressDialog(progressDialog6);
            progressDialog6.setMessage(getString(R.string.read_delete));
            progressDialog6.setIndeterminate(true);
            progressDialog6.setCancelable(false);
            progressDialog6.show();
        }
    }
    /**
     * Hides the dialog only if it is showing, and keeps the instance for the next show.
     */
    public final void dismissProgressDialog(){
        if (progressDialog6 != null) {
            if (progressDialog6.isShowing()) {
                progressDialog6.dismiss();
            }
        }
    }
    /**
     * These listeners are created during field initialisation with this activity, and they act
     * only when events arrive.
     */
    public AdapterView.OnItemClickListener itemClickListener = new RecentBookItemClickListener(this);
    
    private View.OnClickListener bottomClickListener = new RecentBookActionListener(this);
    DialogInterface.OnClickListener clearConfirmListener = new ClearConfirmListener(this);
    /**
     * Built on the main thread during construction, so its messages are handled on the main
     * thread.
     */
    Handler updateHandler = new ClearResultHandler(this);

    /** Shows the backup / clear menu from the bottom bar. */
    static void showClearConfirm(NewRecentlyBookItemActivity activity) {
        // The popup is stored so onDestroy can dismiss it.
        activity.popupWindow = activity.popupHelper.attachContent(activity.popupMenuView);
        activity.popupHelper.showMenuMode();
    }
    Dialog clearDialog;
    RelativeLayout backupLayout;
    RelativeLayout clearLayout;
	/**
	 * Inflated once in onCreate; its backup and clear rows are wired in onStart.
	 */
	TableLayout popupMenuView;
}
