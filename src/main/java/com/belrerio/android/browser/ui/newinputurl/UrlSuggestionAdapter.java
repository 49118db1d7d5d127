/*
 * Builds the suggestion list rows from BookmarkItem2 entries using two row layouts. URL entries
 * show the address's host part and the title; search entries show the search title, taken from the
 * search URL, in both text views. Search rows are tagged with their layout id and inflated fresh
 * on each call, and any tagged recycled view is discarded, so a search row is never reused for a
 * URL row. Fields other than items and context are scratch values overwritten by each getView.
 */
package com.belrerio.android.browser.ui.newinputurl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.module.BookmarkItem2;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.List;

/**
 * 智能提示 ListView 的适配器。
 * 
 */
public final class UrlSuggestionAdapter extends ArrayAdapter {

	private List items = null;
	private LinearLayout itemLayout = null;
	private int itemLayoutRes = (R.layout.new_inputurl_item_sub);
	private TextView urlText;
	private TextView titleText;
	private ViewGroup.MarginLayoutParams marginParams;
	private BookmarkItem2 currentItem;
	private Context context;
	private String displayUrl;

	public UrlSuggestionAdapter(Context context, List bookmarks) {

		super(context, R.layout.new_inputurl_item_sub, bookmarks);
		this.items = bookmarks;
		this.context = context;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		// A null or tagged view gets a freshly inflated URL row; an untagged recycled view is
		// taken to be a URL row already.
		if (convertView == null || convertView.getTag() != null) {
			itemLayout = new LinearLayout(getContext());
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater li = (LayoutInflater) getContext()
					.getSystemService(inflater);
			li.inflate(itemLayoutRes, itemLayout, true);
		} else {
			itemLayout = (LinearLayout) convertView;
		}

		// With a null list or a null entry, the row is returned without any text set.
		if (items != null) {
			currentItem = (BookmarkItem2) items.get(position);
			if (currentItem != null) {
				//非搜索项显示方式
				if (!BrowserUtils.isSearchScheme(currentItem.url)) {
					// 设置网址
					urlText = (TextView) itemLayout
							.findViewById(R.id.inputurl_listitem_url);
					displayUrl = BrowserUtils.getHostPart(currentItem.url);

					urlText.setText(displayUrl);

					// 设置标题
					titleText = (TextView) itemLayout
							.findViewById(R.id.inputurl_listitem_text);
					titleText.setText(currentItem.title);

					// Example: an empty title gives the URL a 12 dp top margin, the title color
					// and size 16 text, so the URL alone fills the row. A non-empty title gives 25
					// dp and size 12, placing the URL under the title.
					if (currentItem.title == null
							|| "".equals((currentItem.title))) {
						// 如果没有标题就把URL内容整体下移
						marginParams = (ViewGroup.MarginLayoutParams) urlText
								.getLayoutParams();
						// Conversion uses AppState.currentActivity, which InputUrlActivity sets in
						// onCreate.
						marginParams.topMargin = BrowserUtils.dpIntToPx(12,
								AppState.currentActivity);
						// 设置URL文本的字体颜色
						urlText.setTextColor(getContext().getResources()
								.getColor(R.color.inputurl_title_color));
						// 设置URL文本的字体大小
						urlText.setTextSize(16);
					}

					if (currentItem.title != null
							&& !"".equals((currentItem.title))) {
						if (currentItem.title != null
								&& !"".equals((currentItem.title))) {
							marginParams = (ViewGroup.MarginLayoutParams) urlText
									.getLayoutParams();
							marginParams.topMargin = BrowserUtils.dpIntToPx(25,
									AppState.currentActivity);

							urlText.setTextSize(12);
						}
					}
					
				} else {
					//搜索项显示方式
					itemLayout = new LinearLayout(getContext());
					String inflater = Context.LAYOUT_INFLATER_SERVICE;
					LayoutInflater li = (LayoutInflater) getContext()
							.getSystemService(inflater);
					li.inflate(R.layout.new_inputurl_sub_item_for_search,
							itemLayout, true);
					itemLayout.setTag(R.layout.new_inputurl_sub_item_for_search);
					
					urlText = (TextView) itemLayout
							.findViewById(R.id.inputurl_listitem_url);
					titleText = (TextView) itemLayout
							.findViewById(R.id.inputurl_listitem_text);
					
					// 根据搜索网址获取搜索内容
					urlText.setText(BrowserUtils.getSearchTitle(currentItem.url));
					
					titleText.setText(BrowserUtils.getSearchTitle(currentItem.url));
				}
				

			}
		}
		
		return itemLayout;
	}

}
