/*
 * Feeds an ExpandableListView of recently read books. Each group is a book's latest chapter record
 * from groupList, and its children are that book's chapter records from childLists at the same
 * index. Group rows show the book name and latest chapter plus a delete area wired to
 * DeleteClickListener and CancelTouchListener. Child rows carry the chapter url as tag and open
 * the reader through ReadModelClickListener. A single delete runs from DeleteClickListener through
 * DeleteConfirmListener and DeleteOneThread to UpdateHandler, all sharing currentGroupItem and
 * currentChildren.
 */
package com.belrerio.android.browser.ui.recentlyreadbook;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.manager.ReadModelManager;
import com.belrerio.android.browser.module.BookReadInfo;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.ArrayList;

public final class RecentlyReadAdapter extends BaseExpandableListAdapter {

    /**
     * One BookReadInfo per group, index-aligned with childLists and checkList.
     */
    ArrayList groupList = null;
    ArrayList childLists = null;
    /**
     * Consulted only to see whether the entry at a group position is null, which decides whether
     * the book name is shown.
     */
    private ArrayList checkList = null;
    ReadModelManager readBookManager;
    /**
     * These view fields are scratch references, reassigned on each getGroupView or getChildView
     * call, and carry nothing between rows.
     */
    private RelativeLayout groupView = null;
    private RelativeLayout childView = null;
    private TextView bookNameView =null;
    private TextView chapterTextView = null;
    private TextView chapterNameView = null;
    private ImageView iconView = null;
    private LinearLayout cancelLayout = null;
    private ImageView deleteImage = null;
    Context context;//上下文
    /**
     * DeleteClickListener sets this for the book to delete, but getGroupView also assigns it for
     * each group it binds, so it holds whichever of the two ran last.
     */
    BookReadInfo currentGroupItem = null;//当前组信息
    private BookReadInfo currentChildItem = null;//当前子信息
    /**
     * UpdateHandler removes this list from childLists with remove(Object), which matches by
     * equals.
     */
    ArrayList currentChildren = null;//当前子节点信息
    
    /** 记录点击图标事件 */
    View.OnClickListener cancelClickListener = new DeleteClickListener(this);
    
    /** 图片点击效果监听 */
    View.OnTouchListener cancelTouchListener = new CancelTouchListener(this);

    /** 删除完成后刷新列表 */
    Handler updateHandler = new UpdateHandler(this);

    /** 记录点击Item事件 */
    public View.OnClickListener childClickListener = new ReadModelClickListener(this);
    
    
    public RecentlyReadAdapter(Context context, ArrayList groupList, ArrayList childLists, ArrayList checkList , ReadModelManager readBookManager) {
        this.context = context;
        this.groupList = groupList;
        this.childLists = childLists;
        this.checkList = checkList;
        this.readBookManager = readBookManager;
    }

    public Object getChild(int groupPosition, int childPosition) {
        // childLists holds one ArrayList of chapter records per group.
        return ((ArrayList)childLists.get(groupPosition)).get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain child positions.
        return childPosition;
    }

    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
    	// A recycled row is reused as it is; only the chapter name, tag and click listener are
    	// rebound below.
    	if(convertView==null){
    		LayoutInflater factory = LayoutInflater.from(context);
    		childView = (RelativeLayout) factory.inflate(R.layout.recently_sub_list_item, null);
    	}else{
    		childView = (RelativeLayout)convertView;
    	}
		// If the chapter list or the entry is null, a recycled row keeps its previous chapter
		// name, tag and listener.
		if(childLists.get(groupPosition)!=null&&((ArrayList)childLists.get(groupPosition)).get(childPosition)!=null){
			currentChildItem = (BookReadInfo)((ArrayList)childLists.get(groupPosition)).get(childPosition);
			chapterNameView = (TextView)childView.findViewById(R.id.recently_sub_item_chapter_name);
			chapterNameView.setText(currentChildItem.chaptersName.trim());
			// ReadModelClickListener reads this url tag when the row is clicked.
			childView.setTag(currentChildItem.url);
			childView.setOnClickListener(childClickListener);
		}
	    return childView;
    }

    public int getChildrenCount(int groupPosition) {
       
        // Requires a non-null chapter list at every group position.
        return ((ArrayList)childLists.get(groupPosition)).size();
    }

    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    public int getGroupCount() {
        return groupList.size();
    }

    public long getGroupId(int groupPosition) {
        // Ids are plain group positions.
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
           View convertView, ViewGroup parent) {
    	if(convertView==null){
    		LayoutInflater factory = LayoutInflater.from(context);
    		groupView = (RelativeLayout) factory.inflate(R.layout.recently_list_item, null);
    	}else{
    		groupView = (RelativeLayout) convertView;
    	}
    	// Any exception while binding is caught, and the row's texts and delete action are cleared
    	// before it is returned.
    	try{
    		currentGroupItem = (BookReadInfo) groupList.get(groupPosition);
    		iconView = (ImageView)groupView.findViewById(R.id.recently_item_icon);//图片
    		iconView.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.read__recently_history));
    		bookNameView = (TextView)groupView.findViewById(R.id.recently_item_bookname_text);//书名
    		chapterTextView = (TextView)groupView.findViewById(R.id.recently_item_chapter_text);//最后阅读章节
    		
    		// The book name is set only when checkList has a non-null entry here; for example, the
    		// third group checks checkList.get(2). Otherwise a recycled row keeps its old name.
    		if(checkList.get(groupPosition)!=null){
    			bookNameView.setText(currentGroupItem.bookName);
    		}
    		if(currentGroupItem!=null){
    			// The label is the recently_nearest_chapter string followed by the trimmed chapter
    			// name. A null chaptersName throws and falls into the catch below.
    			chapterTextView.setText(context.getResources().getString(R.string.recently_nearest_chapter) +currentGroupItem.chaptersName.trim());
    		}
    		cancelLayout = (LinearLayout)groupView.findViewById(R.id.recently_img_cancel_layout);//删除布局
    		deleteImage =  (ImageView)groupView.findViewById(R.id.recently_img_cancel);//删除图标
    		deleteImage.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.recently_item_delete_image_normal));
    		// The position is boxed into the tag so DeleteClickListener can index both lists with
    		// it.
    		cancelLayout.setTag(new Integer(groupPosition));
    		cancelLayout.setOnClickListener(cancelClickListener);
    		cancelLayout.setOnTouchListener(cancelTouchListener);
    	}catch(Exception ex){
    		((TextView)groupView.findViewById(R.id.recently_item_bookname_text)).setText("");
    		((TextView)groupView.findViewById(R.id.recently_item_chapter_text)).setText("");
    		// Only the tag and click listener are cleared, so a tap on a failed row does nothing;
    		// the touch listener stays attached.
    		View cancel = groupView.findViewById(R.id.recently_img_cancel_layout);
    		cancel.setTag(null);
    		cancel.setOnClickListener(null);
    	}
        return groupView;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int arg0, int arg1) {
        // Every child row is selectable; the row's own click listener does the work.
        return true;
    }

	

  
}
