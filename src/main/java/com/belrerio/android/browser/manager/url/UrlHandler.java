/*
 * Decides whether a URL is consumed outside the in-app browser: special schemes are tried first,
 * then HTTP URLs are handed to the system browser.
 */
package com.belrerio.android.browser.manager.url;

import com.belrerio.android.browser.manager.BrowserActionManager;

public final class UrlHandler {
    
    /**
     * 处理url
     * 1、处理特殊scheme
     * 2、判断能否用系统浏览器打开
     * 
     * @return url是否已被处理
     */
    public static boolean handleUrl(String url) {
        // Returns true when either step takes the URL. For example, an http address that is not a
        // special scheme is opened externally and gives true, while any other non-special URL
        // gives false and is left to the caller.
        boolean ret = false;
        boolean isSpecialScheme = BrowserActionManager.handleSpecialScheme(url);
        if (isSpecialScheme) {
            ret = true;
        } else {
            if (BrowserActionManager.isHttpUrl(url)) {
                // 用系统浏览器打开
                BrowserActionManager.openExternalUrl(url);
                ret = true;
            } else {
                // 不能用系统浏览器打开
                ret = false;
            }
        }
        
        return ret;
    }
    
}
