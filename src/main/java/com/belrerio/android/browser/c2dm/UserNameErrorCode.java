/*
 * Result codes for the current-username lookup. NONE is declared first, so its ordinal is 0 and
 * the three failure codes take 1 to 3.
 */
package com.belrerio.android.browser.c2dm;

/**
 * NONE means success. ConnectRetryTask treats every other value as a failed lookup.
 */
enum UserNameErrorCode {
	EN_ERR_CODE_GET_CURRENT_USERNAME_NONE,
	EN_ERR_CODE_GET_CURRENT_USERNAME_ACCOUNTMANAGER,
	EN_ERR_CODE_GET_CURRENT_USERNAME_ACCOUNT,
	EN_ERR_CODE_GET_CURRENT_USERNAME_GET_LOGINNAME;
}
