/*
 * Adapts a list of Map.Entry objects to an expandable list: each entry's key is the group title
 * and its value is an ArrayList of HistoryItem children. Child rows show a fixed icon, the title
 * or a no-title string, and the URL passed through stripHttp. Group rows show the title and an
 * arrow for the expanded state. Views are reused whenever the list passes a convertView.
 */
package com.belrerio.android.browser.ui.newhistory;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.module.HistoryItem;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.ArrayList;
import java.util.Map;

public final class HistoryAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private ArrayList groups;
	private int groupLayoutRes;
	private int childLayoutRes;
	/**
	 * child, childView, textView and groupView only hold the row being built by the latest getView
	 * call; no state carries between calls.
	 */
	private HistoryItem child;
	private boolean compact = false;
	
	private View childView;
	private TextView textView;    
	private View groupView;

	/**
	 * groups is kept by reference, so removing children from its lists changes what the adapter
	 * shows after notifyDataSetChanged. AppState.currentActivity must be set before construction.
	 */
	public HistoryAdapter(ArrayList groups, boolean compact) {
		this.groups = groups;        
		this.groupLayoutRes = R.layout.new_history_group_item;
		this.childLayoutRes = R.layout.new_history_child_item;
		this.compact = compact;
		inflater = (LayoutInflater) AppState.currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	} 

	public ArrayList getGroupItems(int groupPosition) {
		return (ArrayList) ((Map.Entry) groups.get(groupPosition)).getValue();
	}

	public Object getChild(int groupPosition, int childPosition) {
		return ((ArrayList) ((Map.Entry) groups.get(groupPosition)).getValue()).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition, boolean flag, View convertView, ViewGroup viewgroup) { 
		if (convertView == null) {
			childView = inflater.inflate(childLayoutRes, viewgroup, false);
		} else {
			childView = convertView;
		}
		ImageView iv = ( ImageView )childView.findViewById(R.id.sub_item_logo);
		// The icon bitmap is loaded again for every row that is bound.
		Bitmap bm = BrowserUtils.loadBitmap(R.drawable.bookmark_history);
		iv.setImageBitmap(bm);
		child = (HistoryItem) getChild(groupPosition, childPosition);
		textView = (TextView) childView.findViewById(R.id.sub_item_listitem_text);
		// An untitled entry still gets visible text, so the title line is never blank.
		if ( child.title == null || child.title.equals("")) {
			textView.setText(R.string.no_tiltie_history);
		} else {
			textView.setText(child.title);
		}
		textView = (TextView) childView.findViewById(R.id.sub_item_listitem_url);
		textView.setText(BrowserUtils.stripHttp(child.url));
 
		return childView;
	}

	public int getChildrenCount(int groupPosition) {
		return ((ArrayList) ((Map.Entry) groups.get(groupPosition)).getValue()).size();
	}

	public Object getGroup(int groupPosition) {
		return ((Map.Entry) groups.get(groupPosition)).getKey();
	}

	public int getGroupCount() {
		return groups.size();
	}

	public long getGroupId(int i) {
		return i;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			groupView = inflater.inflate(groupLayoutRes, parent, false);
		} else {
			groupView = convertView;
		}
		TextView text = (TextView) groupView.findViewById(R.id.history_group_item_text);
		// Group keys must be CharSequence, because the key is cast for setText.
		text.setText((CharSequence) getGroup(groupPosition));
		// The down arrow appears only when the group is open and has children. An expanded group
		// with 0 children still gets the themed side arrow. The count text is cleared in both
		// branches.
		if (isExpanded && this.getChildrenCount(groupPosition) != 0) {
			LinearLayout arrowdown = (LinearLayout) groupView.findViewById( R.id.history_group_Expandable_flag );
			arrowdown.setBackgroundResource( R.drawable.history_list_arrow_down );
			final TextView appNumM = (TextView) groupView.findViewById( R.id.app_listitem_num );
			appNumM.setText("");
		} else {
			LinearLayout arrow = (LinearLayout) groupView.findViewById( R.id.history_group_Expandable_flag );
			arrow.setBackgroundDrawable( BrowserUtils.loadThemeDrawable( R.drawable.history_list_arrow ) );
			 
			final TextView appNumM = (TextView) groupView.findViewById( R.id.app_listitem_num );
			appNumM.setText("");
		}

		return groupView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int i, int j) {
		return true;

	}

	

}
