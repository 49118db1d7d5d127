/*
 * Shows recently read books as an expandable list and handles clearing them. onCreate loads books
 * from ReadModelManager and derives each book's chapter list (subList) and latest chapter
 * (lastChapters). It hands these three lists to RecentlyReadAdapter as its group, child and check
 * lists. When the manager's clear tag is set, which onStop does, onStart reloads into the same
 * list objects, so the adapter keeps valid references. Deletes run on background threads that show
 * progressDialog8 through showDeleteProgress and report back through ResultHandler or the
 * adapter's UpdateHandler.
 */
package com.belrerio.android.browser.ui.recentlyreadbook;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.ReadModelManager;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;

import java.util.ArrayList;

public class RecentlyReadBookActivity extends BrowserBaseActivity{
	
	ReadModelManager readBookManager = null;//书籍管理类
	/**
	 * Group list of the adapter. ClearConfirmListener only acts while it is non-empty, and
	 * ResultHandler empties it.
	 */
	ArrayList lastChapters;//最近阅读的章节
	private ArrayList books;//最近阅读的书籍
	/**
	 * Child lists for the adapter, one per book.
	 */
	private ArrayList subList = null;
	
	public RelativeLayout clearLayout = null;//清空布局
	private RelativeLayout returnLayout = null;
	private TextView headerText = null;//头部TextView文本组件
	/**
	 * Shared delete-progress dialog; ResultHandler sets it to null after clear-all.
	 */
	public ProgressDialog progressDialog8 = null;//删除
	public ExpandableListView recentListView;
	/**
	 * Clear-all confirmation dialog, created by ClearClickListener and dismissed in onDestroy.
	 */
	Dialog dialog4 = null;
	/**
	 * Receives message 11 from DeleteAllThread.
	 */
	Handler handler = new ResultHandler(this);
	public RecentlyReadAdapter  expandableAdapter;//适配器
	
	/** 清除按钮事件 */
	private View.OnClickListener buttonClickListener = new ClearClickListener(this);
	/** 清空提示对话框确定按钮监听器 */
	DialogInterface.OnClickListener dialogClickListener2 = new ClearConfirmListener(this);
	
    public final void openActivity(Class pClass) { 
        Intent intent = new Intent();
        intent.setClass(this, pClass);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of pClass in the task to the top by
        // clearing the activities above it; this screen then finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    
    /**
     * A showing dialog is left as it is, so overlapping deletes share one dialog. A dialog that
     * exists but is hidden is dismissed and replaced by a new one.
     */
    public final void showDeleteProgress(){
		//删除中提示框
		if(progressDialog8!=null){
			if(!progressDialog8.isShowing()){
				progressDialog8.dismiss();
				progressDialog8= new ProgressDialog(this);
				DialogUtils.configureProgressDialog(progressDialog8);
				progressDialog8.setMessage(getString(R.string.read_delete));
				progressDialog8.setIndeterminate(true);
				progressDialog8.setCancelable(false);
				progressDialog8.show();
			}
		}else{
			progressDialog8= new ProgressDialog(this);
			DialogUtils.configureProgressDialog(progressDialog8);
			progressDialog8.setMessage(getString(R.string.read_delete));
			progressDialog8.setIndeterminate(true);
			progressDialog8.setCancelable(false);
			progressDialog8.show();
		}
    }
    
    /**
     * Does nothing when no dialog exists or it is already hidden.
     */
    public final void hideDeleteProgress(){
		if (progressDialog8 != null) {
			if (progressDialog8.isShowing()) {
				progressDialog8.dismiss();
			}
		}
    }
	
	@Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.recently_read_book);
        // Published so that code reading AppState.currentActivity gets this screen.
        AppState.currentActivity = this;
		boolean isFromeReadModel = false;
		if (this.getIntent() != null) {
			// A true value hides the return button further down.
			isFromeReadModel = this.getIntent().getBooleanExtra(
					"isFromeReadModel", false);
		}
        BrowserUtils.setPersistentFlag(this);
		AppState.isHomeNavRebuildPending = true;
		
  	  	readBookManager = new ReadModelManager();
  	  	lastChapters = new ArrayList();
  	  	subList = new ArrayList();
  	  	books = new ArrayList();
		recentListView = (ExpandableListView) this.findViewById(R.id.recently_list_view);
		recentListView.setGroupIndicator(null);
		// This replaces the empty list created above. onStart later refills whatever list this
		// returns in place, so that list must be mutable.
		books = readBookManager.getAllRecentlyReadBook();//获取所有最近阅读
		// A null result becomes an empty list, and a non-null one is fetched a second time; the
		// same applies to getLastPreReadChapter below.
		if(readBookManager.getSubList(books)==null){
			subList = new ArrayList();
		}else{
			subList = readBookManager.getSubList(books);
		}
		if(readBookManager.getLastPreReadChapter(subList)==null){
			lastChapters = new ArrayList();
		}else{
			lastChapters = readBookManager.getLastPreReadChapter(subList);
		}
  	  	// Argument order matters: lastChapters are the groups, subList the children and books the
  	  	// check list, all aligned by index.
  	  	expandableAdapter = new RecentlyReadAdapter(this,lastChapters,subList,books,readBookManager);
  	  	recentListView.setAdapter(expandableAdapter);
  	  	expandableAdapter.notifyDataSetChanged();
		//清空
  	    clearLayout = (RelativeLayout) findViewById(R.id.home_sub_bottom_clear_relativeLayout);
		//返回
		returnLayout = (RelativeLayout) findViewById(R.id.home_sub_bottom_return_relativeLayout);
		// When opened from the reader, the return button is hidden, so only back leaves the
		// screen.
		if(isFromeReadModel){
			returnLayout.setVisibility(View.GONE);
		}
		applyBottomBarSkin((View)returnLayout.getParent());
		clearLayout.setOnTouchListener(menuButtonTouchListener);
		clearLayout.setOnClickListener(buttonClickListener);
		returnLayout.setOnTouchListener(menuButtonTouchListener);
		returnLayout.setOnClickListener(buttonClickListener);
  	  	
    }
    
	@Override
	protected void onDestroy() {
		// Dialogs are dismissed before super.onDestroy so that no dialog window outlives the
		// activity.
		if(progressDialog8!=null){
			if(progressDialog8.isShowing()){
				progressDialog8.dismiss();
			}
		}
		DialogUtils.dismissDialog(dialog4);
		super.onDestroy();
	}
	
	/** 主页点击按键回退 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes explicitly, and the event still goes on to the superclass.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		// onStop sets this tag, so a restart reloads from storage. The lists are refilled in place
		// because the adapter holds these same objects.
		if(readBookManager.getClearBookTag()){
			books.clear();
			books.addAll(readBookManager.getAllRecentlyReadBook());//获取所有最近阅读
			subList.clear();
			// A null result leaves the list empty instead of replacing it.
			ArrayList newSubList = readBookManager.getSubList(books);
			if(newSubList!=null){
				subList.addAll(newSubList);
			}
			lastChapters.clear();
			ArrayList newLastChapters = readBookManager.getLastPreReadChapter(subList);
			if(newLastChapters!=null){
				lastChapters.addAll(newLastChapters);
			}
			expandableAdapter.notifyDataSetChanged();
		}
		// The tag is cleared after every start, so only a stop followed by a restart triggers a
		// reload.
		readBookManager.setClearBookTag(false);
		super.onStart();
	}

	@Override
	protected void onStop() {
		readBookManager.setClearBookTag(true);
		super.onStop();
	}
}
