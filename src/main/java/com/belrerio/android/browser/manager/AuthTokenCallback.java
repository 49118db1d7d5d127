/*
 * Receives the result of the account auth-token request that DeviceInfoManager.fetchAuthToken
 * starts. It saves the token into shared AppState fields and the account name into ConfigPrefs.
 * When asked to, it also passes the token to script in the page. AccountManager calls it on the
 * Handler given to that request, so the WebView calls run on that handler's thread.
 */
package com.belrerio.android.browser.manager;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;
import android.webkit.WebView;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.websettings.UserAgentProvider;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.IOException;

final class AuthTokenCallback
  implements AccountManagerCallback
{
  final DeviceInfoManager deviceInfoManager;
  private boolean showResult;
  private WebView webView;
  private boolean isRegister;

  /**
   * showResult decides whether the page is told about the token at all; isRegister picks which
   * script function receives it.
   */
  public AuthTokenCallback(DeviceInfoManager paramDeviceInfoManager, boolean paramBoolean1, WebView paramWebView, boolean paramBoolean2)
  {
    this.deviceInfoManager = paramDeviceInfoManager;
    this.showResult = paramBoolean1;
    this.webView = paramWebView;
    this.isRegister = paramBoolean2;
  }

  @Override
  public final void run(AccountManagerFuture paramAccountManagerFuture)
  {
    try
    {
      // If the request was cancelled or failed, getResult throws one of the three caught
      // exceptions, and no AppState or preference value is changed.
      Bundle localBundle = (Bundle)paramAccountManagerFuture.getResult();
      String str1 = (String)localBundle.get("authtoken");
      // The same token is kept as both the account token and the last cookie, so code that reads
      // either field sees it.
      AppState.accountAuthToken = str1;
      AppState.lastCookie = str1;
      ConfigPrefs.getInstance();
      String str2 = (String)localBundle.get("authAccount");
      ConfigPrefs.setString("username", str2);
      // Without a WebView, or with showResult false, the token is only stored.
      if ((this.showResult) && (this.webView != null))
      {
        UserAgentProvider.getInstance();
        // The user agent is set on the WebView before the script URL loads.
        UserAgentProvider.applyUserAgent(this.webView);
        // Example: with isRegister true and token abc, the page runs registCallback('abc');
        // otherwise it runs authTokenCallback('abc').
        if (this.isRegister)
          this.webView.loadUrl("javascript:registCallback('" + str1 + "');");
        else
          this.webView.loadUrl("javascript:authTokenCallback('" + str1 + "');");
      }
      BrowserUtils.noOp();
    }
    catch (OperationCanceledException localOperationCanceledException)
    {
      String str10 = "OperationCanceledException / " + localOperationCanceledException.toString();
      BrowserUtils.noOp();
      localOperationCanceledException.printStackTrace();
    }
    catch (AuthenticatorException localAuthenticatorException)
    {
      String str12 = "AuthenticatorException / " + localAuthenticatorException.toString();
      BrowserUtils.noOp();
    }
    catch (IOException localIOException)
    {
      String str14 = "IOException / " + localIOException.toString();
      BrowserUtils.noOp();
    }
  }
}
