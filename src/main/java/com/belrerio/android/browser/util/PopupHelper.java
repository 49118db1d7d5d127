/*
 * Wraps one PopupWindow anchored to a view and shows it at a range of fixed sizes and positions.
 * Sizes are multiples of unit, which is 42 dp converted to pixels once in the constructor, so
 * layouts scale with screen density. Callers pass content to attachContent, which also installs
 * MenuKeyListener, and then call one show method. Several show methods delegate to showForMode,
 * which picks size and gravity from the screen dimensions recorded in AppState. The static offsetX
 * and offsetY are shared by every instance.
 */
package com.belrerio.android.browser.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.belrerio.android.browser.appcontext.AppState;

/**
* @description 创建popup组件的工具类
*/
public final class PopupHelper {
	/**
	 * Shared top-left position for showRightAligned and showLowPopup. Those methods may shift
	 * offsetX to the left and store the shifted value back here.
	 */
	public static double offsetX = 0.0d;
	public static double offsetY = 0.0d;
	private int baseSize = 42;
	private float density = 1.0f;
	private int unit = 0;
	/**
	 * Set to 1 by showFull, and MenuKeyListener checks it to ignore the search key. No method here
	 * sets it back.
	 */
	int mode = 0;
	PopupWindow popup;
	
	View anchorView;
	Context context;
	
	/**
	 * 构造函数
	 * @param aView popup的锚点view
	 */
	public PopupHelper(View aView) {
		anchorView = aView;
		context = aView.getContext();
		// Created focusable, with the anchor view as its first content; attachContent replaces
		// that content.
		popup = new PopupWindow(aView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		density = context.getApplicationContext().getResources().getDisplayMetrics().density;
		// Truncated to whole pixels. At density 1.5, 42 * 1.5 gives a unit of 63; at density 2.0
		// the unit is 84.
		unit = (int) (baseSize * density);
	}

	/**
	 * 将自定义的显示内容添加到当前popup里
	 * @param aview 显示的内容
	 * @return PopupWindow popup的内部的一个PopupWindow对象
	 */
	public PopupWindow attachContent(final View aview) {
		popup.setContentView(aview);
		// The content must be focusable in touch mode for its key listener to receive key events.
		aview.setFocusableInTouchMode(true);
		aview.setOnKeyListener(new MenuKeyListener(this));
		return popup;
	}
	
	/**
	 * 根据不同的popup模式和屏幕大小显示popup
	 */
	private void showForMode(int mode) {
		// A square screen counts as portrait.
		boolean isPort = AppState.screenWidth <= AppState.screenHeight ? true : false;
		if (isPort) {
			switch (mode) {
			case 1:
				// With unit 84 this is (int) 411.6 = 411 px high, spanning the full screen width.
				popup.setHeight((int) (4.9 * unit));
				popup.setWidth(AppState.screenWidth);
				break;
			case 2:
				popup.setHeight(AppState.screenHeight);
				popup.setWidth(AppState.screenWidth);
				break;
			case 3:
				popup.setHeight(BrowserUtils.dpToPxWithContext(context, 165.0f));
				popup.setWidth(BrowserUtils.dpToPxWithContext(context, 260.0f));;
				break;
			// Mode 4 is sized only in portrait. In landscape it falls to default and keeps
			// whatever size an earlier call set.
			case 4:
				popup.setWidth((int) (unit * 4.29));
				popup.setHeight((int) (2.16 * unit));
				break;
			default:
				break;
			}
			
			// Mode 5 sets no size here; showMenu sets the size before it delegates.
			if (mode == 5) {
				if((AppState.isFullscreenMode) || (AppState.renderMode == 2))
				{
					// In fullscreen or render mode 2 the top offset is reduced by 25 dp. At
					// density 2.0 this gives 42 * 2.0 * 1.25 - 50 = 55 px, instead of the 100 px
					// used otherwise.
					popup.showAtLocation(anchorView, Gravity.TOP | Gravity.RIGHT, 0, (int)(baseSize * density * 1.250 -25 * density));
				}
				else
				{
					popup.showAtLocation(anchorView, Gravity.TOP | Gravity.RIGHT, 0, (int) (baseSize * density * 1.20));
				}
			} else {
				// Other modes sit at the bottom, raised by 1.2 units computed from the untruncated
				// density (100 px at density 2.0).
				popup.showAtLocation(anchorView, Gravity.BOTTOM, 0, (int) (baseSize * density * 1.20));
			}
		} else {
			switch (mode) {
			case 1:
				popup.setHeight((int) (4.7 * unit));
				popup.setWidth(AppState.screenWidth);
				break;
			case 2:
				popup.setHeight(AppState.screenHeight);
				popup.setWidth(AppState.screenWidth);
				break;
			case 3:
				popup.setHeight(BrowserUtils.dpToPxWithContext(context, 165.0f));
				popup.setWidth(BrowserUtils.dpToPxWithContext(context, 260.0f));
				break;
			default:
				break;
			}
			
			// In landscape only render mode 2 triggers the reduced offset, and the normal offset
			// is 1.25 units.
			if (mode == 5) {
				if(AppState.renderMode == 2)
				{
					popup.showAtLocation(anchorView, Gravity.TOP | Gravity.RIGHT, 0, (int)(baseSize * density * 1.250 -25 * density));
				}
				else
				{
					popup.showAtLocation(anchorView, Gravity.TOP | Gravity.RIGHT, 0, (int) (baseSize * density * 1.250));
				}
			} else {
				popup.showAtLocation(anchorView, Gravity.BOTTOM, 0, (int) (baseSize * density * 1.20));
			}
		}
	}

	/**
	 * 显示默认的popup试图
	 */
	public void showDefault() {
		popup.setTouchable(true);
		popup.setFocusable(true);
		int rightCorner = unit;
		// Mode 3 gives a fixed 260 x 165 dp box at the bottom of the screen, independent of unit.
		showForMode(3);
	}

	/**
	 * 在指定绝对坐标显示一个popup，尺寸为[3.1 * unit][2.23 * unit]
	 * @param startX 起始X轴绝对坐标
	 * @param startY 起始y轴绝对坐标
	 */
	public void showAtPoint(float startX, float startY) {
		float tempx = (float) (3.1 * unit);
		float tempy = (float) (2.23 * unit);
		popup.setHeight((int) tempy);
		popup.setWidth((int) tempx);
		popup.setTouchable(true);
		popup.setFocusable(true);
		// Moves the popup to the left of the point when it would run past the right edge. With
		// unit 84 the width is 260.4, so startX 900 on a 1080 px screen becomes 639.6 and is drawn
		// at 639. The vertical check that follows is independent, so both axes can flip.
		if ((startX + tempx) > AppState.screenWidth) {
			startX = startX - tempx;
		}
		if ((startY + tempy) > AppState.screenHeight) {
			startY = startY - tempy;
		}
		popup.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, (int) startX, (int) startY);
	}

	public void showMenu(int menuSetItems) {
		// Four items get the taller 4.45-unit list; any other count gets 2.37 units.
		if(menuSetItems == 4)
		{
		popup.setHeight((int) (4.45 * unit));
		popup.setWidth((int) (3.3 * unit));
		}else{
		popup.setHeight((int) (2.37 * unit));
		popup.setWidth((int) (3.3 * unit));
		}
		popup.setTouchable(true);
		popup.setFocusable(true);
		int rightCorner = unit;
		showForMode(5);
	}

	public void showFullWidth() {

		popup.setTouchable(true);
		popup.setFocusable(true);
		int rightCorner = unit;

		showForMode(2);
	}
	
	public void showAtPointWide(float startX, float startY) {
		float tempx = (float) (3.1 * unit);
		float tempy = (float) (2.23 * unit);
		popup.setWidth((int) tempx);
		popup.setHeight((int) tempy);
		popup.setTouchable(true);
		popup.setFocusable(true);
		if ((startX + tempx) > AppState.screenWidth) {
			startX = startX - tempx;
		}
		if ((startY + tempy) > AppState.screenHeight) {
			startY = startY - tempy;
		}
		popup.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, (int) startX, (int) startY);
	}
	
	public void showCenter() {
		double tempX = 2.2 * unit;
		double tempY = 7.2 * unit;
		// The popup is 2.2 units high and 7.2 units wide, centred on the screen.
		popup.setHeight((int) tempX);
		popup.setWidth((int) tempY);
		popup.setTouchable(true);
		popup.setFocusable(true);
		popup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
	}

	public void showAtPointTall(float startX, float startY) {
		float tempx = (float) (3.1 * unit);
		float tempy = (float) (3.26 * unit);
		popup.setWidth((int) tempx);
		popup.setHeight((int) tempy);
		popup.setTouchable(true);
		popup.setFocusable(true);
		if ((startX + tempx) > AppState.screenWidth) {
			startX = startX - tempx;
		}
		if ((startY + tempy) > AppState.screenHeight) {
			startY = startY - tempy;
		}
		popup.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, (int) startX, (int) startY);
	}

	public void showRightAligned() {
		popup.setHeight((int) (4.2 * unit + 4));
		popup.setWidth((int) (3.1 * unit));

		popup.setTouchable(true);
		popup.setFocusable(true);
		// When offsetX plus 2.2 units passes the screen width, the static offsetX itself is moved
		// left, so later calls start from the shifted value.
		if (offsetX + 2.2 * unit > AppState.screenWidth) {
			offsetX = offsetX - 2.2 * unit;
		}
		popup.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, (int) offsetX, (int) offsetY);
	}


	public void showAtPointMedium(float startX, float startY) {
	
		float tempx = (float) (3.1 * unit);
		float tempy = (float) (4.2 * unit + 5);
		popup.setWidth((int) tempx);
		popup.setHeight((int) tempy);
		popup.setTouchable(true);
		popup.setFocusable(true);
		// Only one axis flips per call here. A horizontal overflow is handled first and skips the
		// vertical check.
		if ((startX + tempx) > AppState.screenWidth) {
			startX = startX - tempx;
		}else if ((startY + tempy) > AppState.screenHeight) {
			startY = startY - tempy;
		}
		popup.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, (int) startX, (int) startY);
	}

	public void showLowPopup() {
		popup.setHeight((int) (1.2 * unit));
		popup.setWidth((int) (3.1 * unit));
		popup.setTouchable(true);
		popup.setFocusable(true);
		if (offsetX + 2.2 * unit > AppState.screenWidth) {
			offsetX = offsetX - 2.2 * unit;
		}
		popup.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, (int) offsetX, (int) offsetY);
		
	}

	public void showAtPointLow(float startX, float startY) {
	
		float tempx = (float) (3.1 * unit);
		float tempy = (float) (6.29 * unit);
		popup.setWidth((int) tempx);
		popup.setHeight((int) tempy);
		popup.setTouchable(true);
		popup.setFocusable(true);
		// Follows the same single-flip rule as showAtPointMedium, with a 6.29-unit height.
		if ((startX + tempx) > AppState.screenWidth) {
			startX = startX - tempx;
		}else if ((startY + tempy) > AppState.screenHeight) {
			startY = startY - tempy;
		}
		popup.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, (int) startX, (int) startY);
	}

	public void showWide() {
		popup.setWidth(7 * unit);
		popup.setHeight(4 * unit);
		popup.setTouchable(true);
		popup.setFocusable(true);
		popup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
	}

	// 居中显示窗口，尺寸为[3 * unit][7.4 * unit]，此模式下不响应搜索键
	public void showFull() {
		// Set before showing, so MenuKeyListener ignores the search key while this popup is open.
		mode = 1;
		
		popup.setHeight(unit * 3);
		popup.setWidth((int) (7.4 * unit));
		popup.setTouchable(true);
		popup.setFocusable(true);
		
		popup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
	}

	public void showMenuMode() {
		popup.setTouchable(true);
		popup.setFocusable(true);
		int rightCorner = unit;
		showForMode(4);	
	}
}
