/*
 * Serves the user-center features. It is a lazily created singleton holding the server error-code
 * table, plus static helpers for temp file paths, form validation, query parsing and sending
 * account requests. Export and import each run on a new thread: ExportThread writes the upload
 * temp file and ImportThread reads the download temp file, both located through getTempDirectory.
 * prepareDownload deletes any old download file and then signals 8. Results reach callers as
 * Handler message codes rather than return values.
 */
package com.belrerio.android.browser.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.service.request.AccountRequest;
import com.belrerio.android.browser.service.request.LoginRequest;
import com.belrerio.android.browser.service.request.SmsRequest;
import com.belrerio.android.browser.service.pool.ThreadPool;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.ui.userscenter.UserLoginActivity;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UserDataManager {

	private static UserDataManager instance;
	ThreadPool requestDispatcher = new ThreadPool(3);
	private HashMap errorMessages = new HashMap();

	private UserDataManager() {
		// The table is filled only if an activity exists when the singleton is first built.
		// Otherwise it stays empty for the life of the instance. Each entry must split on "#" into
		// exactly code and text; entries with more or fewer parts are skipped.
		if (AppState.currentActivity != null) {
			String[] temp = AppState.currentActivity.getResources()
					.getStringArray(R.array.usercenter_error);
			for (String t : temp) {
				String[] codeNmaeArr = t.split("#");
				if (codeNmaeArr.length == 2){
					errorMessages.put(codeNmaeArr[0], codeNmaeArr[1]);
				}
			}
		}
	}

	public static UserDataManager getInstance() {
		if (instance == null) {
			instance = new UserDataManager();
		}
		return instance;
	}

	public final HashMap getErrorMessages() {
		return errorMessages;
	}
	/**
	 * Newlines are removed, then the string is split on "&" and "=". Only pairs that split into
	 * exactly two parts are kept, and a later duplicate key overwrites an earlier one. For
	 * example, "result=1&errorCode=&x=a=b" gives only {result=1}, since "errorCode=" splits into
	 * one part and "x=a=b" into three.
	 */
	public static HashMap parseQuery(String query) {
		query = query.replaceAll("\n", "");
		HashMap ret = new HashMap(); 
		
    	if (query == null || "".equals(query)){
    		return ret;
    	}
		String[] param = query.split("&");
		if (param.length > 0){
			for (String aParam:param){
				String[] nameValueArr = aParam.split("=");
				if (2 == nameValueArr.length){
					ret.put(nameValueArr[0], nameValueArr[1]);
				}
			}
		}
		return ret;
	}
	
    public final void startExport(Handler handler, String authKey, ArrayList selectedCategories) {
        // A null or empty category list starts no thread and sends no handler message.
        if (selectedCategories != null && selectedCategories.size() > 0) {
            new ExportThread(this, authKey, selectedCategories, handler).start();
        }
    }
    
    public final void startImport(Handler handler) {
    	new ImportThread(this, handler).start();
    }
	
	public static void startLoginActivity(Activity aActivity, Bundle aBundle) {
		Intent intent = new Intent();
		intent.setClass(aActivity, UserLoginActivity.class);
		if (null != aBundle) {
			intent.putExtras(aBundle);
		}
		// FLAG_ACTIVITY_CLEAR_TOP makes Android close activities above an existing login screen in
		// the task instead of stacking a new one on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		aActivity.startActivity(intent);
	}
		
	public static void prepareDownload(Handler handler) {
		getInstance();
		// Any previous download file is removed before 8 is sent, so ImportThread never reads
		// stale data from an earlier download.
		FileStorage.deleteRecursively(getDownloadFilePath());
		handler.sendEmptyMessage(8);
	}

	public static void sendAdRequest(Handler handler, String token, String adsId, String cityId) {
		LoginRequest adRequest = new LoginRequest(token, adsId, cityId, handler);
		// An UnsupportedEncodingException from building or sending the request is dropped, and
		// this method returns without telling the handler. sendRequest and sendAccountRequest
		// below behave the same way.
		try {
			adRequest.send(adRequest.toBuffer());
		} catch (UnsupportedEncodingException e) {
			e.toString();
			BrowserUtils.noOp();
		}
	}
	
	public static void sendRequest(Handler handler, String param1, String param2,
			String param3, String param4) {
		AccountRequest accountRequest = new AccountRequest(handler, param1, param2,
				param3, param4);
		try {
			accountRequest.submit(accountRequest.buildParams());
		} catch (UnsupportedEncodingException e) {
			e.toString();
			BrowserUtils.noOp();
		}
	}

	 public static void sendAccountRequest(String param1, String param2, Handler handler) {
		 SmsRequest smsRequest = new SmsRequest(param1, param2, handler);
		try {
			smsRequest.submit(smsRequest.buildParams());
		} catch (UnsupportedEncodingException e) {
			e.toString();
			BrowserUtils.noOp();
		}
	}
	
    
	public static boolean validateAccount(String loginAccount, int type,
			String password) {
		// An empty account or password fails at once. Otherwise the account must match pattern
		// type, and the password must be at least six characters and match pattern 3. For example,
		// "abc12" fails on length.
		if ("".equals(loginAccount) || "".equals(password)) return false;
		if (getInstance().matchesPattern(loginAccount, type)){
			int lenth = password.length();
			return (lenth >= 6 && getInstance().matchesPattern(password, 3)) ;
		} else {
			return false;
		}
    }
	    
	public static boolean isNotBlank(String aString) {
		// A string made only of whitespace trims to empty and counts as blank.
		return (!"".equals(aString.trim()) && aString.trim() != null);
	}

    public static String getUploadFilePath() {
    	return new StringBuilder(String.valueOf(getTempDirectory())).append("/temp_upload.html").toString();
    }

    public static String getDownloadFilePath() {
    	return new StringBuilder(String.valueOf(getTempDirectory())).append("/temp_download.html").toString();
    }

    /**
     * Uses the current activity's private files directory when one is set, and otherwise the JVM
     * temp directory. The upload and download paths therefore depend on AppState.currentActivity
     * at call time.
     */
    public static String getTempDirectory() {
    	if (AppState.currentActivity != null) {
    		return AppState.currentActivity.getFilesDir().getAbsolutePath();
    	}
    	return System.getProperty("java.io.tmpdir");
    }
	    
	public static boolean matchesPattern(String value, int patternCode) {
		boolean result = false;
		String patternStr = null;
		// Pattern 1 is 11 digits starting with 1. Pattern 2 is dot-separated word parts, then @,
		// then a domain with at least one dot. Pattern 3 is digits, spaces and the ASCII range A
		// to z. Pattern 4 is exactly four digits. Any other code returns false.
		switch (patternCode) {
		case 1:
			patternStr = "^1\\d{10}$";
			break;
		case 2:
			patternStr = "^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$";
			break;
		case 3:
			patternStr = "^[0-9 A-z]+$";
			break;
		case 4:
			patternStr = "^[0-9]{4}$";
			break;
		}
		// Every pattern is anchored with ^ and $, so find must match the whole value. A null value
		// throws inside the try and returns false.
		if (patternStr != null) {
			try {
				Pattern pattern = Pattern.compile(patternStr);
				Matcher matcher = pattern.matcher(value);
				result = matcher.find();
			} catch (Exception e) {
				BrowserUtils.noOp();
				BrowserUtils.noOp();
				result = false;
			}
		}
		return result;
	}  
    
}
