/*
 * Binds a list of MenuItem objects to grid cells and colours each cell either gray with the plain
 * selector or white with the active selector. The constructor decides which layout is inflated.
 * Each new cell stores a ViewHolder in its tag, so recycled cells skip the view lookups. The
 * colour depends on mode, enabled, position and whether the current BrowserActivity shows the
 * browser or the home screen. Colours and the plain selector are resolved once per adapter in
 * loadResources.
 */
package com.belrerio.android.browser.ui.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.browser.BrowserActivity;

import java.util.List;

public final class GridMenuAdapter extends ArrayAdapter {

	/**
	 * Stays 0 unless the four-argument constructor sets it; getView compares it against 0, 1 and
	 * 2.
	 */
	private int mode;
	private Context context = null;
	private List items = null;
	private int layoutRes;
	/**
	 * Public and writable; the two-argument constructor leaves it true, which keeps the mode-0
	 * gray branches in getView from ever matching.
	 */
	public boolean enabled = true;
	private Resources resources;
	private int grayColor;
	private int whiteColor;
	private Drawable normalSelector;

	/***************************************
	 * Constructors
	 ***************************************/
	/**
	 * Constructor
	 * 
	 * @param context
	 *            The current context.
	 * @param gridItems
	 *            The list of menu items.
	 */
	public GridMenuAdapter(Context context, List gridItems) {

		super(context, R.layout.menu_item, gridItems);

		// Assign member variables.
		this.context = context;
		// getView inflates from layoutRes, because the overridden getView never calls the
		// superclass version that would use the layout given to super.
		this.layoutRes = R.layout.menu_item;
		this.items = gridItems;

		// Load any needed resources.
		loadResources();
	}

	public GridMenuAdapter(Context context, List gridItems, boolean enabled, int mode) {

		super(context, R.layout.new_menu_item, gridItems);

		this.context = context;
		this.layoutRes = R.layout.new_menu_item;
		this.items = gridItems;
		this.enabled = enabled;
		this.mode = mode;

		// Load any needed resources.
		loadResources();
	}

	/***************************************
	 * Methods
	 ***************************************/
	/**
	 * Get the menu item at the specified index.
	 * 
	 * @param index
	 *            The index of the item.
	 * @return The menu item.
	 */
	private MenuItem getMenuItem(final int index) {
		// Throws ClassCastException if the list holds anything other than a MenuItem, and the
		// list's own exception if index is out of range.
		return (MenuItem) items.get(index);
	}

	/**
	 * Load any needed resources.
	 */
	private void loadResources() {

		this.resources = this.context.getResources();
		this.grayColor = resources.getColor(R.color.gray);
		this.whiteColor = resources.getColor(R.color.white);
		// Every gray cell shares this single Drawable instance, while each white cell gets a fresh
		// getDrawable result on every bind.
		this.normalSelector = resources.getDrawable(R.drawable.grid_selector_un);

	}

	/***************************************
	 * Overridden methods
	 ***************************************/

	@Override
	public final int getCount() {
		// The size comes from the list passed to the constructor.
		return items.size();
	}

	@Override
	public final Object getItem(final int position) {
		return this.getMenuItem(position);
	}

	@Override
	public final long getItemId(final int position) {
		// The id is simply the position.
		return position;
	}

	@Override
	public final View getView(final int position, View view, final ViewGroup parent) {

		ViewHolder holder = null;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With a null parent, layout parameters declared on the layout's root are not applied
			// at inflation.
			view = inflater.inflate(this.layoutRes, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.menu_grid_icon);
			holder.title = (TextView) view.findViewById(R.id.menu_grid_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The title is a string resource id and the icon is a Drawable. Both are set on every
		// bind, so a recycled cell always shows the current item.
		MenuItem item = (MenuItem) getMenuItem(position);
		holder.title.setText(item.title);
		holder.icon.setBackgroundDrawable(item.icon);
		// Colours change only under a BrowserActivity. Elsewhere, a recycled cell keeps the text
		// colour and background from its last bind.
		if (AppState.currentActivity instanceof BrowserActivity) {
			if (((BrowserActivity) AppState.currentActivity).isBrowserShowing() && this.enabled) {

				// Example: in mode 1 on API level 7, cell 2 turns gray; on level 8 or higher,
				// every cell in this block turns white.
				if (this.mode == 1 && Build.VERSION.SDK_INT < 8 && position == 2) {
					holder.title.setTextColor(grayColor);
					view.setBackgroundDrawable(normalSelector);
				} else {
					holder.title.setTextColor(whiteColor);// 白色
					view.setBackgroundDrawable(resources.getDrawable(R.drawable.grid_selector));
				}

			}
			// This block runs after the browser block, so if both screens report showing, its
			// colours win. Example: in mode 0 with enabled false and homePageIndex 3, cells 1, 2
			// and 4 go gray while cell 0 stays white.
			if (((BrowserActivity) AppState.currentActivity).isHomeShowing()) {
				// With homePageIndex 1 or 2, cell 0 is grayed as well as 1, 2 and 4; other levels
				// fall through and gray only 1, 2 and 4.
				if ((AppState.homePageIndex == 2 || AppState.homePageIndex == 1) && this.mode == 0 && !this.enabled
						&& (position == 0 || position == 1 || position == 2 || position == 4)) {
					holder.title.setTextColor(grayColor);
					view.setBackgroundDrawable(normalSelector);
				} else if (this.mode == 0 && !this.enabled && (position == 1 || position == 2 || position == 4)) {
					holder.title.setTextColor(grayColor);
					view.setBackgroundDrawable(normalSelector);
				} else if (this.mode == 1 && (Build.VERSION.SDK_INT < 8 && position == 2 || position == 6)) {
					holder.title.setTextColor(grayColor);
					view.setBackgroundDrawable(normalSelector);
				} else if (this.mode == 2 && position == 5) {
					holder.title.setTextColor(grayColor);
					view.setBackgroundDrawable(normalSelector);
				} else {
					holder.title.setTextColor(whiteColor);// 白色
					view.setBackgroundDrawable(resources.getDrawable(R.drawable.grid_selector));
				}
			}

		}
		return view;

	}
}
