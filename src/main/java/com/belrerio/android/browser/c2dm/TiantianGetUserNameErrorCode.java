/*
 * Result codes for the username lookup. As with any Java enum, ordinals follow declaration order,
 * so NONE is 0 and the failure codes run from 1 to 4.
 */
package com.belrerio.android.browser.c2dm;

/**
 * NONE is the no-error value. The others name the step where the username lookup stopped.
 */
enum TiantianGetUserNameErrorCode {
	EN_ERR_CODE_GET_USERNAME_NONE,
	EN_ERR_CODE_GET_USERNAME_COOKIE_MANAGER,
	EN_ERR_CODE_GET_USERNAME_COOKIE_UNABLE,
	EN_ERR_CODE_GET_USERNAME_NO_LOGIN_COOKIE,
	EN_ERR_CODE_GET_USERNAME_GET_USERNAME;
}
