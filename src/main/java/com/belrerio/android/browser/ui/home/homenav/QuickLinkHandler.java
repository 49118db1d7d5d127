/*
 * Applies quick-link changes to the eight slot views kept in QuickLinkPanel.itemViews, keyed "0"
 * to "7". QuickLinkPanel registers this handler with QuickLinkManager, and message.what picks the
 * change: 0 and 1 refresh one item, 2 empties a slot, 3 sets only a logo, 4 refreshes a whole
 * list, and 5 shifts slots. After a change the slot whose index equals the current link count
 * becomes the usable blank slot, and the slots after it stay disabled.
 */
package com.belrerio.android.browser.ui.home.homenav;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.module.QuickLinkItem;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.ArrayList;
import java.util.HashMap;

final class QuickLinkHandler extends Handler {
	final QuickLinkPanel panel;
	/**
	 * Scratch references reused by every message; they hold no state between messages.
	 */
	QuickLinkItem linkData = null;

	RelativeLayout itemLayout = null;
	ImageView logoView = null;
	TextView titleView = null;

	QuickLinkHandler(QuickLinkPanel quickLinkPanel) {
		panel = quickLinkPanel;
	}

	/**
	 * Fills the slot under item.position with the item's tag, logo and truncated title, then
	 * enables the first free slot. A null item or an unknown position changes nothing.
	 */
	private void updateItem(QuickLinkItem item) {
		if (item != null) {
			itemLayout = (RelativeLayout) this.panel.itemViews.get(
					item.position);
			if (itemLayout != null) {

				itemLayout.setTag(item);
				itemLayout.setEnabled(true);
				logoView = (ImageView) itemLayout
						.findViewById(R.id.quicklink_logo);

				// An in-memory bitmap wins. Otherwise logopath is looked up as a drawable name in
				// the app package, and the default icon is used when the lookup returns 0.
				if (item.logo != null) {
					logoView.setImageBitmap(item.logo);
				} else {
					int logoId = this.panel.activity.getApplication()
							.getResources()
							.getIdentifier(
									item.logopath,
									"drawable",
									this.panel.activity
											.getApplicationContext()
											.getPackageName());
					if (logoId == 0) {
						logoView.setImageBitmap(BrowserUtils.decodeRawBitmap(
								this.panel.activity,
								R.drawable.quicklink_default));
					} else {
						logoView.setImageBitmap(BrowserUtils.decodeRawBitmap(
								this.panel.activity, logoId));
					}
				}

				this.titleView = (TextView) itemLayout
						.findViewById(R.id.quicklink_title);
				titleView.setText(QuickLinkPanel.truncateTitle(item.title));
				this.titleView.setVisibility(View.VISIBLE);

				// enable the next free slot
				int blank = this.panel.linkManager.getLinks().size();
				if (blank < 8) {
					View itemLayout = (View) this.panel.itemViews.get(blank+"");
					ImageView myLogoView = (ImageView) itemLayout
							.findViewById(R.id.quicklink_logo);
					itemLayout = (View) this.panel.itemViews.get(blank+"");
					itemLayout.setEnabled(true);
					myLogoView.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.quicklink_blank));
				}
			}
		}
	}

	/**
	 * Resets the slot keyed by tag to an empty slot, storing the key string as its tag so click
	 * handling treats it as empty.
	 */
	private void clearItem(String tag) {

		itemLayout = (RelativeLayout) this.panel.itemViews.get(tag);
		if (itemLayout != null) {
			itemLayout.setTag(tag);
			logoView = (ImageView) itemLayout
					.findViewById(R.id.quicklink_logo);
			logoView.setImageResource(R.drawable.quicklink_blank);

			titleView = (TextView) itemLayout
					.findViewById(R.id.quicklink_title);
			titleView.setText("");
			titleView.setVisibility(View.GONE);

			// disable the slot after the first free one
			int blank = this.panel.linkManager.getLinks().size();
			if (blank < 8) {
				if (blank < 7) {
					View itemLayout = (View) this.panel.itemViews.get((blank+1)+"");
					ImageView myLogoView = (ImageView) itemLayout
							.findViewById(R.id.quicklink_logo);
					itemLayout = (View) this.panel.itemViews.get((++blank)+"");
					itemLayout.setEnabled(false);
					myLogoView.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.quicklink_blank_un));
				}
			}
		}
	}

	@Override
	public final void handleMessage(Message message) {
		ArrayList linkList;
		int blank;
		switch (message.what) {
		// Sets only the tag and logo; the title is left as it was.
		case 3:
			linkData = (QuickLinkItem) message.obj;

			itemLayout = (RelativeLayout) this.panel.itemViews.get(
					linkData.position);
			if (itemLayout == null || linkData == null) {
				return;
			}
			itemLayout.setTag(linkData);
			logoView = (ImageView) itemLayout
					.findViewById(R.id.quicklink_logo);
			if (linkData.logo != null) {
				logoView.setImageBitmap(linkData.logo);
			} else {
				int logoId = this.panel.activity.getApplication()
						.getResources()
						.getIdentifier(
								linkData.logopath,
								"drawable",
								this.panel.activity.getApplicationContext()
										.getPackageName());
				if (logoId == 0) {
					logoView.setImageBitmap(BrowserUtils.decodeRawBitmap(
							this.panel.activity, R.drawable.quicklink_default));
				} else {
					logoView.setImageResource(logoId);
				}
			}
			break;
		case 0:
		case 1:
			linkData = (QuickLinkItem) message.obj;
			updateItem(linkData);
			break;
		case 4:
			linkList = (ArrayList) message.obj;
			int linkSize = linkList.size();
			for (int i = 0; i < linkSize; i++) {
				updateItem((QuickLinkItem )linkList.get(i));
			}
			blank = this.panel.linkManager.getLinks().size();
			// Every slot from the link count through 7 becomes empty. Only the first is enabled
			// with the blank image; the rest are disabled with the unavailable image.
			for (int i = blank; i < 8; i++) {
				View itemLayout = (View) this.panel.itemViews.get(String.valueOf(i));
				if (itemLayout != null) {
					itemLayout.setTag(String.valueOf(i));
					logoView = (ImageView) itemLayout
							.findViewById(R.id.quicklink_logo);
					titleView = (TextView) itemLayout
							.findViewById(R.id.quicklink_title);

					titleView.setText("");
					titleView.setVisibility(View.GONE);
					if (i == blank) {
						if (!itemLayout.isEnabled()) {
							itemLayout.setEnabled(true);
						}
						logoView.setImageResource(R.drawable.quicklink_blank);
					} else {
						if (itemLayout.isEnabled()) {
							itemLayout.setEnabled(false);
						}
						logoView.setImageResource(R.drawable.quicklink_blank_un);
					}
				}
			}
			break;
		case 2:
			clearItem(message.obj.toString());
			break;
		case 5:
			// arg1 is the first slot to refresh and arg2 the slot to fill or clear at the end.
			int start = message.arg1;
			int end = message.arg2;
			ArrayList links = this.panel.linkManager.getLinks();
			HashMap linkMap = this.panel.linkManager.loadLinkMap();
			int lSize = links.size();
			// Slots from start up to the link count are refreshed from a freshly loaded map. The
			// end slot is then cleared when obj is null, or filled from obj otherwise.
			for (int i=start; i<lSize; i++) {
				updateItem((QuickLinkItem) linkMap.get(String.valueOf(i)));
			}
			
			if (message.obj == null) {
				clearItem(String.valueOf(end));
			} else {
				updateItem((QuickLinkItem) message.obj);
			}
			break;
		}
	}
}
