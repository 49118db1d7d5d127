/*
 * Holds public constant int arrays of attribute ids, each grouped under the widget it is named
 * for. The arrays with several entries list consecutive ids in ascending order. gridAttrs and
 * rippleAttrs hold the same single id.
 */
package com.belrerio.android.browser;

public final class AttrIds {

	public static final int[] titleBarAttrs = { 2130771978 };

	public static final int[] sliderAttrs = { 2130771970, 2130771971,
			2130771972, 2130771973, 2130771974, 2130771975, 2130771976,
			2130771977 };

	public static final int[] gridAttrs = { 2130771968 };

	public static final int[] progressAttrs = { 2130771979, 2130771980,
			2130771981, 2130771982, 2130771983, 2130771984, 2130771985,
			2130771986 };

	public static final int[] rippleAttrs = { 2130771968 };

	public static final int[] menuAttrs = { 2130771991, 2130771992, 2130771993 };

	public static final int[] toolbarAttrs = { 2130771987, 2130771988,
			2130771989, 2130771990 };

	public static final int[] badgeAttrs = { 2130771969 };
}
