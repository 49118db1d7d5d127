/*
 * Collects device and build identifiers into static fields once, then sends them to the server
 * through several request types: usage statistics, a version or activation query, and cloud device
 * info. initDeviceInfo fills each field only while it is null; the constructor calls it, so the
 * static send methods see null values if no instance has been created yet. It also starts account
 * auth-token lookups, whose results AuthTokenCallback handles. As a Task it launches
 * BrowserActivity and finishes the current activity.
 */
package com.belrerio.android.browser.manager;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.connection.ConnectionHandler;
import com.belrerio.android.browser.service.pool.Task;
import com.belrerio.android.browser.service.request.ActivationRequest2;
import com.belrerio.android.browser.service.request.DeviceInfoRequest;
import com.belrerio.android.browser.service.request.DeviceInfoRequest2;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;

public final class DeviceInfoManager
  implements Task
{
  /**
   * These static fields are shared by all instances and are never reset once set.
   */
  public static String channelCode = null;
  public static String versionName = null;
  public static String deviceId = null;
  public static String fallbackDeviceId = null;
  private static String simSerial = null;
  private static String line1Number = null;
  private static String deviceModel = null;
  public static String cpuAbi = null;
  public static String osVersion = null;
  private final int sourceType = 4;
  /**
   * Passed as the handler for reportActive's request; reportPassive passes null instead.
   */
  private ConnectionHandler statsReporter = null;
  private String deviceKey = "00000000";
  private ConfigPrefs prefs = null;

  public DeviceInfoManager()
  {
    this.statsReporter = new ConnectionHandler();
    this.prefs = ConfigPrefs.getInstance();
    initDeviceInfo();
  }

  /**
   * Reads "dc" fresh from the system map on every call and turns a missing value into an empty
   * string, while the channelCode field keeps whatever was read first, which may be null.
   */
  public static String getChannelCode()
  {
    Map localMap = FileStorage.loadSystemMap();
    String str = (String)localMap.get("dc");
    if (str == null)
      str = "";
    return str;
  }

  public static String getPhoneType2(Context paramContext)
  {
    // Returns "2" for a CDMA phone (type 2) and "0" for any other type.
    return 2 == ((TelephonyManager)paramContext.getSystemService("phone")).getPhoneType() ? "2" : "0";
  }

  public static void syncCloud(Handler paramHandler)
  {
    DeviceInfoRequest2 localDeviceInfoRequest2 = new DeviceInfoRequest2(versionName, osVersion, cpuAbi, deviceId, channelCode, paramHandler);
    // A JSON or encoding failure is caught and swallowed here, so the request is then never sent.
    try
    {
      org.json.JSONObject str = localDeviceInfoRequest2.toJson();
      localDeviceInfoRequest2.send(str);
    }
    catch (JSONException localJSONException)
    {
      localJSONException.toString();
      BrowserUtils.noOp();
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
      localUnsupportedEncodingException.toString();
      BrowserUtils.noOp();
    }
  }

  public static void fetchVersion(Handler paramHandler, boolean paramBoolean)
  {
    // Without the flag the version sent is "0"; with it, the stored "version_atv" is sent, or "1"
    // when none is stored.
    String str = "0";
    if (paramBoolean)
    {
      ConfigPrefs.getInstance();
      str = ConfigPrefs.getString("version_atv", "1");
    }
    new ActivationRequest2(versionName, channelCode, str, deviceId, paramHandler, paramBoolean).send();
  }

  public static String getImei(Context paramContext)
  {
    return ((TelephonyManager)paramContext.getSystemService("phone")).getDeviceId();
  }

  public static void initDeviceInfo()
  {
    Map localMap = FileStorage.loadSystemMap();
    if (channelCode == null)
      channelCode = (String)localMap.get("dc");
    if (versionName == null)
      versionName = (String)localMap.get("versionname");
    TelephonyManager localTelephonyManager = (TelephonyManager)AppState.currentActivity.getApplication().getSystemService("phone");
    // deviceId uses the telephony device id when there is one and the Wi-Fi MAC address otherwise;
    // fallbackDeviceId is always the MAC address.
    if (localTelephonyManager.getDeviceId() == null)
    {
      if (deviceId == null)
        deviceId = BrowserUtils.getWifiMacAddress();
    }
    else if (deviceId == null)
    {
      deviceId = localTelephonyManager.getDeviceId();
    }
    if (fallbackDeviceId == null)
      fallbackDeviceId = BrowserUtils.getWifiMacAddress();
    if (simSerial == null)
      simSerial = localTelephonyManager.getSimSerialNumber() == null ? "" : localTelephonyManager.getSimSerialNumber();
    if (line1Number == null)
      line1Number = localTelephonyManager.getLine1Number() == null ? "" : localTelephonyManager.getLine1Number();
    if (deviceModel == null)
      deviceModel = Build.MODEL;
    if (cpuAbi == null)
      cpuAbi = Build.CPU_ABI;
    // Example: a release of 4.4 gives "android4.4".
    if (osVersion == null)
      osVersion = "android" + Build.VERSION.RELEASE;
  }

  public final void fetchAuthToken(boolean paramBoolean1, WebView paramWebView, boolean paramBoolean2)
  {
    AccountManager localAccountManager = AccountManager.get(AppState.currentActivity);
    AccountManagerCallback localAccountManagerCallback = new AuthTokenCallback(this, paramBoolean1, paramWebView, paramBoolean2);
    // Passing the activity lets the system ask the user to pick or add an account. new Handler()
    // binds the callback to the calling thread, so that thread needs a Looper.
    localAccountManager.getAuthTokenByFeatures("com.huawei.cloud", "com.belrerio.android.browser", null, AppState.currentActivity, null, null, localAccountManagerCallback, new Handler());
  }

  public final void reportActive()
  {
    int i = ConfigPrefs.getInt("atv", 1);
    // The saved duration is reset to "0" before the request is sent, so each total is reported at
    // most once even if sending fails. A stored value that is not a number makes parseLong throw.
    long l1 = Long.parseLong(ConfigPrefs.getString("durTime", "0"));
    ConfigPrefs.setString("durTime", "0");
    // duration is clamped to the range [0, 3 days]
    long l2;
    // Example: 300000000 ms is cut down to 259200000 ms (3 × 86400000), and -5 becomes 0.
    if (l1 < 0L)
      l2 = 0L;
    else if (l1 > 259200000L)
      l2 = 259200000L;
    else
      l2 = l1;
    String str2 = BrowserUtils.getNetworkName();
    int j = AppState.screenWidth;
    int k = AppState.screenHeight;
    // Screen size as width*height, for example "1080*1920".
    String str1 = j + "*" + k;
    new DeviceInfoRequest(channelCode, versionName, i, deviceId, fallbackDeviceId, simSerial, line1Number, this.statsReporter, l2, deviceModel, str1, str2).send();
  }

  public final void reportPassive()
  {
    int i = ConfigPrefs.getInt("atv", 1);
    long l1 = Long.parseLong(ConfigPrefs.getString("durTime", "0"));
    ConfigPrefs.setString("durTime", "0");
    // duration is clamped to the range [0, 3 days]
    long l2;
    if (l1 < 0L)
      l2 = 0L;
    else if (l1 > 259200000L)
      l2 = 259200000L;
    else
      l2 = l1;
    String str2 = BrowserUtils.getNetworkName();
    int j = AppState.screenWidth;
    int k = AppState.screenHeight;
    String str1 = j + "*" + k;
    // Same as reportActive except that no result handler is given.
    new DeviceInfoRequest(channelCode, versionName, i, deviceId, fallbackDeviceId, simSerial, line1Number, null, l2, deviceModel, str1, str2).send();
  }

  @Override
  public final void execute()
  {
    // Flags and storage state are set up before BrowserActivity starts, with isFromMain set to
    // true. The current activity is then finished, so going back does not return to it.
    BrowserUtils.loadModelFlag();
    BrowserUtils.enableFlagH();
    BrowserUtils.updateExternalStorageState();
    Intent localIntent = new Intent(AppState.currentActivity, BrowserActivity.class);
    localIntent.putExtra("isFromMain", true);
    AppState.currentActivity.startActivity(localIntent);
    AppState.currentActivity.finish();
  }
}
