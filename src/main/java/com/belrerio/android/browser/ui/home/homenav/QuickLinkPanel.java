/*
 * Builds and drives the home page's eight quick-link slots. rebuild lays them out as a 4+4 grid in
 * portrait or a 6+2 gallery in landscape, using QuickLinkManager's map. It records each slot view
 * under its index string in itemViews, which QuickLinkHandler updates later. The same
 * QuickLinkManager receives this handler, and the panel also owns the slots' touch, click and
 * long-click listeners and the edit popup they share.
 */
package com.belrerio.android.browser.ui.home.homenav;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.QuickLinkManager;
import com.belrerio.android.browser.module.QuickLinkItem;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.PopupHelper;

import java.util.HashMap;

public final class QuickLinkPanel {
	BrowserBaseActivity activity;

	private LinearLayout gridView;
	private GalleryLayout galleryView;
	private View quickLayout;

	View selectedView = null;
	/**
	 * Index string mapped to QuickLinkItem, reloaded on each rebuild.
	 */
	private HashMap linkMap = null;
	/**
	 * Index string mapped to slot view; rebuild replaces it, so the handler always sees the
	 * current layout.
	 */
	HashMap itemViews = null;

	/**
	 * Gates the empty-slot editor in QuickLinkClickListener; cleared when that editor opens.
	 */
	boolean showGrid = true;
	LinearLayout popupContent = null;
	PopupHelper menuHelper = null;
	public PopupWindow popup = null;
	LinearLayout editLayout;
	TextView editText;
	LinearLayout sendDesktopLayout;
	LinearLayout deleteLayout;
	TextView deleteText;
	LinearLayout openBackLayout;
	TextView openBackText;

	int tab;

	QuickLinkManager linkManager = null;
	private Handler handler = new QuickLinkHandler(this);
	public static AlertDialog dialog;

	public View.OnTouchListener touchListener = new QuickLinkTouchListener(this);
	private View.OnClickListener clickListener = new QuickLinkClickListener(
			this);
	private View.OnLongClickListener longClickListener = new QuickLinkLongClickListener(
			this);
	/**
	 * Column counts used both to place left margins and to compute itemSpacing.
	 */
	private static int gridColumns = 4;
	private static int galleryColumns = 6;

	ViewGroup container;
	String focusTag = "";
	/**
	 * Horizontal gap in dp between slots, set by rebuild before any row is added.
	 */
	double itemSpacing;
	LinearLayout.LayoutParams rowParams;
	RelativeLayout.LayoutParams itemParams;
	LinearLayout currentRow;
	RelativeLayout itemView;
	ImageView logoView;
	TextView titleView;

	QuickLinkItem linkItem;
	LayoutInflater inflater;

	public QuickLinkPanel(BrowserBaseActivity activity, ViewGroup container) {
		this.activity = activity;
		this.container = container;

		// Registering the handler means later link changes reach the views through
		// QuickLinkHandler.
		linkManager = QuickLinkManager.getInstance();
		linkManager.setHandler(handler);
		inflater = LayoutInflater.from(this.activity);

		quickLayout = this.container.findViewById(R.id.quick_layout);
		boolean isPortrait = BrowserBaseActivity.isPortrait();

		rebuild(isPortrait);

		popupContent = (LinearLayout) LayoutInflater.from(activity).inflate(
				R.layout.quicklink_pop, null, false);
		editLayout = (LinearLayout) popupContent
				.findViewById(R.id.quicklink_edit);
		editText = (TextView) popupContent
				.findViewById(R.id.quicklink_edit_txt);
		sendDesktopLayout = (LinearLayout) popupContent
				.findViewById(R.id.quicklink_sentdesktop);
		deleteLayout = (LinearLayout) popupContent
				.findViewById(R.id.quicklink_edit_delete);
		deleteText = (TextView) popupContent
				.findViewById(R.id.quicklink_delete_txt);
		openBackLayout = (LinearLayout) popupContent
				.findViewById(R.id.quicklink_open_back);
		openBackText = (TextView) popupContent
				.findViewById(R.id.quicklink_open_back_txt);

		// menuClickListener is declared at the end of the class, but field initializers run before
		// the constructor body, so it is already set here.
		openBackLayout.setOnClickListener(menuClickListener);
		editLayout.setOnClickListener(menuClickListener);
		deleteLayout.setOnClickListener(menuClickListener);
		sendDesktopLayout.setOnClickListener(menuClickListener);
		editLayout.setOnTouchListener(BrowserBaseActivity.noImagePressTouchListener);
		deleteLayout
				.setOnTouchListener(BrowserBaseActivity.noImagePressTouchListener);
		openBackLayout
				.setOnTouchListener(BrowserBaseActivity.noImagePressTouchListener);
		sendDesktopLayout
				.setOnTouchListener(BrowserBaseActivity.noImagePressTouchListener);
	}

	/**
	 * Returns "" for null and keeps at most the first 5 characters, so "Wikipedia" becomes
	 * "Wikip".
	 */
	static String truncateTitle(String oldTitle) {
		String newTitle = oldTitle;
		if (newTitle == null) {
			newTitle = "";
		} else if (newTitle.length() >= 5) {
			newTitle = newTitle.substring(0, 5);
		}
		return newTitle;
	}

	/**
	 * Adds one grid row with 2dp side padding and fills it with slots rowIndex up to endItem,
	 * exclusive.
	 */
	private void addRow(int rowIndex, int endItem) {

		currentRow = new LinearLayout(this.activity);
		currentRow.setPadding(
				BrowserUtils.dpIntToPx(2, this.activity),
				0,
				BrowserUtils.dpIntToPx(2, this.activity),
				0);
		currentRow.setOrientation(LinearLayout.HORIZONTAL);
		currentRow.setLayoutParams(rowParams);
		gridView.addView(currentRow);

		for (int i = rowIndex; i < endItem; i++) {

			addItem(i, gridColumns);
		}
	}

	void startActivityWith(Bundle bundle, Class c) {
		Intent intent = new Intent(this.activity, c);
		if (bundle != null) {

			intent.putExtras(bundle);
		}

		this.activity.startActivity(intent);
	}

	/**
	 * Adds one gallery row padded by half of itemSpacing on each side, holding slots rowIndex up
	 * to endItem, exclusive.
	 */
	private void addGalleryRow(int rowIndex, int endItem) {

		currentRow = new LinearLayout(this.activity);
		currentRow.setPadding(
				BrowserUtils.dpToPx((float) (itemSpacing / 2), this.activity),
				0,
				BrowserUtils.dpToPx((float) (itemSpacing / 2), this.activity),
				0);
		currentRow.setOrientation(LinearLayout.HORIZONTAL);
		currentRow.setLayoutParams(rowParams);
		galleryView.addView(currentRow);

		for (int i = rowIndex; i < endItem; i++) {

			addItem(i, galleryColumns);
		}
	}

	/**
	 * Inflates one slot, fills it from linkMap and adds it to currentRow, so a row must exist
	 * first. Any slot not in the first column of its row gets itemSpacing as its left margin.
	 */
	private void addItem(int itemIndex, int columns) {
		itemView = (RelativeLayout) inflater.inflate(R.layout.quicklink_item,
				null);
		logoView = (ImageView) itemView.findViewById(R.id.quicklink_logo);
		titleView = (TextView) itemView.findViewById(R.id.quicklink_title);

		linkItem = (QuickLinkItem) linkMap.get("" + itemIndex);
		// Empty slots are tagged with their integer index. Example: with 3 links, slot 3 gets the
		// usable blank image, while slots 4 to 7 are disabled with the unavailable image.
		if (linkItem == null) {
			itemView.setTag(itemIndex);
			if (itemIndex - linkMap.size() > 0) {
				itemView.setEnabled(false);
				logoView.setImageBitmap(BrowserUtils.decodeRawBitmap(this.activity,
						R.drawable.quicklink_blank_un));
			} else {
				logoView.setImageBitmap(BrowserUtils.decodeRawBitmap(this.activity,
						R.drawable.quicklink_blank));
			}
		} else {
			itemView.setTag(linkItem);
			if (linkItem.logo != null) {
				logoView.setImageBitmap(linkItem.logo);
			} else {
				int logoId = this.activity.getApplicationContext()
						.getResources()
						.getIdentifier(
								linkItem.logopath,
								"drawable",
								this.activity.getApplicationContext()
										.getPackageName());
				if (logoId == 0) {
					logoView.setImageBitmap(BrowserUtils.decodeRawBitmap(
							this.activity, R.drawable.quicklink_default));
				} else {
					logoView.setImageBitmap(BrowserUtils.decodeRawBitmap(
							this.activity, logoId));
				}
			}
			titleView.setText(truncateTitle(linkItem.title));
			titleView.setVisibility(View.VISIBLE);
		}
		currentRow.addView(itemView, itemParams);
		if (itemIndex % columns != 0) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView
					.getLayoutParams();
			lp.leftMargin = BrowserUtils.dpToPx((float) itemSpacing,
					this.activity);
		}
		itemView.setOnClickListener(clickListener);
		itemView.setOnLongClickListener(longClickListener);
		itemView.setOnTouchListener(touchListener);
		// Registered under its index string, the key QuickLinkHandler looks it up by.
		itemViews.put("" + itemIndex, itemView);
	}

	/**
	 * Writes the current links back through QuickLinkManager.
	 */
	public final void recycle() {
		linkManager.persistLinks();
	}

	/**
	 * Rebuilds the visible layout from scratch, emptying the grid or gallery first so repeated
	 * calls do not duplicate slots.
	 */
	public final void rebuild(boolean isPortrait) {
		linkMap = linkManager.loadLinkMap();
		rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Each slot is 72dp square.
		lp.height = BrowserUtils.dpIntToPx(72, this.activity);
		lp.width = BrowserUtils.dpIntToPx(72, this.activity);
		itemParams = new RelativeLayout.LayoutParams(lp.width, lp.height);
		itemViews = new HashMap();

		gridView = (LinearLayout) quickLayout.findViewById(R.id.mygrid);
		galleryView = (GalleryLayout) quickLayout.findViewById(R.id.mygallery);

		if (isPortrait) {
			gridView.setVisibility(View.VISIBLE);
			galleryView.setVisibility(View.GONE);
			gridView.removeAllViews();

			// Spacing spreads the width left after 10, the slot widths and a margin over the three
			// gaps. Example at scale 2 and width 720: (360-10-288-9)/3 is about 17.67 dp. Below
			// scale 1, slots count as 70 and the margin as 15.
			if (AppState.scaleFactor < 1) {
				itemSpacing = (AppState.screenWidth
						/ AppState.scaleFactor
						- 10.0F
						- gridColumns * 70
						- 15) / (gridColumns - 1);

			} else {
				itemSpacing = (AppState.screenWidth
						/ AppState.scaleFactor
						- 10.0F
						- gridColumns * 72
						- 9) / (gridColumns - 1);
			}

			// Slots 0 to 3 form the first row and 4 to 7 the second.
			addRow(0, 4);
			addRow(4, 8);
		} else {
			gridView.setVisibility(View.GONE);
			galleryView.setVisibility(View.VISIBLE);
			galleryView.removeAllViews();

			if (AppState.scaleFactor < 1) {
				itemSpacing = (AppState.screenWidth
						/ AppState.scaleFactor
						- 10.0F
						- galleryColumns
						* 70
						- 15) / (galleryColumns - 1);
			} else {
				// Here the leftover width is divided by the column count. Example at scale 2 and
				// width 1280: (640-10-432-5)/6 is about 32.17 dp.
				itemSpacing = (AppState.screenWidth
						/ AppState.scaleFactor
						- 10.0F
						- galleryColumns
						* 72
						- 5) / galleryColumns;
			}

			// The gallery shows slots 0 to 5, then 6 and 7.
			addGalleryRow(0, 6);
			addGalleryRow(6, 8);
			// setDefaultScreen is called only when the stored quick-link page index is above 0.
			if (AppState.quickLinkPageIndex > 0) {
				galleryView.setDefaultScreen();
			}
		}
	}

	public final void setShowGrid(boolean grid) {
		this.showGrid = grid;
	}

	void prepareEdit() {
		setShowGrid(false);
		tab = 0;
	}

	/** Opens the quick-link editor for the empty slot at pos (where=0). */
	void openQuickLink(String pos) {
		// tab is reset to 0 before it is written into the extras.
		tab = 0;
		Bundle bundle = new Bundle();
		bundle.putString("where", "0");
		bundle.putString("tab", tab + "");
		bundle.putString("position", pos);
		startActivityWith(bundle, com.belrerio.android.browser.ui.myzone.MyZoneTabActivity.class);
	}

	public View.OnClickListener menuClickListener = new QuickLinkClickListener2(
			this);
}
