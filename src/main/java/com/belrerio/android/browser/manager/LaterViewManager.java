/*
 * Manages the read-later list. Entries are RankedLink rows in table TB_laterView, mirrored in the
 * list that SuggestManager caches under "laterview_key". Adding, removing and clearing update both
 * the table and the cached list; getList returns a fresh copy of the cached list. The list can
 * also be imported from and exported to <LATER>/<A HREF> lines in a bookmark file.
 * AppState.isHomeNavRebuildPending is set after changes.
 */
package com.belrerio.android.browser.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.module.RankedLink;
import com.belrerio.android.browser.service.database.SiteDataStore;
import com.belrerio.android.browser.service.suggest.SuggestManager;
import com.belrerio.android.browser.ui.recentlyreadbook.RecentAndLaterActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class LaterViewManager
{
  /**
   * Static and shared by all instances; set on first construction.
   */
  private static SuggestManager cacheManager;
  /**
   * Snapshot of the cached list taken at construction. addUrl and removeItem do not update it, and
   * clearAll sets it to null.
   */
  public ArrayList laterViewList;
  private ArrayList cachedList;
  private SiteDataStore dataStore = null;
  private int maxCount = 5;
  /**
   * Gives a 14-digit timestamp, year first, down to seconds.
   */
  private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

  public LaterViewManager()
  {
    if (cacheManager == null)
      cacheManager = SuggestManager.getInstance();
    if (this.dataStore == null)
      this.dataStore = SiteDataStore.getInstance();
    loadList();
  }

  public static void startActivityWithExtras(Activity paramActivity, Bundle paramBundle, Class paramClass)
  {
    Intent localIntent = new Intent();
    if (paramBundle != null)
      localIntent.putExtras(paramBundle);
    localIntent.setClass(paramActivity, paramClass);
    paramActivity.startActivity(localIntent);
  }

  public static void importFromReader(BufferedReader paramBufferedReader)
    throws IOException
  {
    // Each import uses a fresh manager, so its duplicate check sees the entries already cached.
    LaterViewManager localLaterViewManager = new LaterViewManager();
    boolean bool = false;
    while (true)
    {
      String str = paramBufferedReader.readLine();
      if (str == null)
      {
        if (bool)
          AppState.isHomeNavRebuildPending = true;
        return;
      }
      if (str.indexOf("</LATER>") >= 0)
        break;
      if (str.indexOf("<A ") >= 0)
      {
        String paramString = str.substring(6 + str.indexOf("HREF=\""), str.indexOf("\"", 6 + str.indexOf("HREF=\"")));
        String str1 = SearchAssociateHelper.ensureScheme(paramString);
        String paramString1 = str.substring(1 + str.indexOf(">"), str.indexOf("</A"));
        // No toasts during import; bool becomes true once any entry is actually added.
        bool |= localLaterViewManager.addUrl(AppState.currentActivity, str1, paramString1, false);
      }
    }
  }

  public static void exportToWriter(BufferedWriter paramBufferedWriter, ArrayList paramArrayList)
    throws IOException
  {
    // A null or empty list writes nothing, not even the LATER wrapper.
    if (paramArrayList != null)
    {
      int i = paramArrayList.size();
      if (i > 0)
      {
        // COUNT is the list size as given.
        paramBufferedWriter.write("<LATER COUNT=\"" + i + "\">\n");
        for (int j = 0; ; j++)
        {
          if (j >= i)
          {
            paramBufferedWriter.write("</LATER>\n");
            break;
          }
          RankedLink localRankedLink = (RankedLink)paramArrayList.get(j);
          if (localRankedLink == null)
            continue;
          // Writes the same line form that importFromReader parses.
          paramBufferedWriter.write("<A HREF=\"" + localRankedLink.url + "\">" + localRankedLink.title + "</A>\n");
        }
      }
    }
  }

  private void loadList()
  {
    // A missing cache is replaced by an empty list, so the copy loop below always has a list to
    // read.
    cachedList = SuggestManager.getCachedList("laterview_key");
    if (cachedList == null)
      this.cachedList = new ArrayList();
    if (this.laterViewList == null)
      this.laterViewList = new ArrayList();
    int i = cachedList.size();
    for (int j = 0; ; j++)
    {
      if (j >= i)
        return;
      RankedLink localRankedLink = (RankedLink)cachedList.get(j);
      this.laterViewList.add(localRankedLink);
    }
  }

  public final void clearAll()
  {
    // Every stored row is deleted one by one before the in-memory lists are emptied.
    ArrayList localArrayList = this.dataStore.queryAll("TB_laterView", RankedLink.class);
    if (localArrayList != null)
    {
      int i = localArrayList.size();
      for (int j = 0; j < i; j++)
      {
        RankedLink localRankedLink = (RankedLink)localArrayList.get(j);
        this.dataStore.deleteById("TB_laterView", localRankedLink);
      }
    }
    if (this.laterViewList != null)
    {
      this.laterViewList.clear();
      this.laterViewList = null;
    }
    // The cached list is cleared in place, so every holder of that list sees it empty.
    if (SuggestManager.getCachedList("laterview_key") != null)
      SuggestManager.getCachedList("laterview_key").clear();
  }

  public final void finishIfEmpty(Activity paramActivity)
  {
    // If the later-view list is empty the activity finishes. If recently read books also exist,
    // RecentAndLaterActivity is reopened on tab "0"; otherwise only the rebuild flag is set.
    if (getList().size() == 0)
    {
      paramActivity.finish();
      if (new ReadModelManager().getAllRecentlyReadBook().size() == 0)
      {
        AppState.isHomeNavRebuildPending = true;
        return;
      }
      Bundle localBundle = new Bundle();
      localBundle.putString("tab", "0");
      startActivityWithExtras(paramActivity, localBundle, RecentAndLaterActivity.class);
    }
  }

  public final void removeItem(RankedLink paramRankedLink)
  {
    // Expects the cached list to exist. Only the first entry whose trimmed URL matches is removed
    // from it, while the table delete matches the URL exactly.
    int i = SuggestManager.getCachedList("laterview_key").size();
    if (i > 0)
      for (int j = 0; ; j++)
      {
        if (j >= i)
          break;
        if ((paramRankedLink.url != null) && (paramRankedLink.url.trim().equals(((RankedLink)SuggestManager.getCachedList("laterview_key").get(j)).url.trim())))
        {
          SuggestManager.getCachedList("laterview_key").remove(j);
          break;
        }
      }
    this.dataStore.delete("TB_laterView", "url = ? ", new String[] { paramRankedLink.url });
  }

  public final boolean addUrl(Activity paramActivity, String paramString1, String paramString2, boolean paramBoolean)
  {
    boolean bool2;
    if ((paramString1 != null) && (!"".equals(paramString1)))
    {
      bool2 = true;
    }
    else
    {
      Toast.makeText(paramActivity, paramActivity.getString(R.string.bookmark_url_empty), 1).show();
      bool2 = false;
    }
    boolean bool1;
    if (!bool2)
    {
      bool1 = false;
    }
    else
    {
      String str2 = paramString1.trim().replaceAll(" ", "");
      if ((str2.endsWith("/")) && (!"http://".equals(str2)))
        str2 = str2.substring(0, -1 + str2.length());
      String str3 = SearchAssociateHelper.ensureScheme(str2);
      // is the url already in the later-view list?
      boolean alreadyAdded = false;
      // Duplicates are found by exact comparison with stored URLs after normalisation and adding
      // the scheme.
      if (SuggestManager.getCachedList("laterview_key") != null)
      {
        int k = SuggestManager.getCachedList("laterview_key").size();
        for (int j = 0; j < k; j++)
        {
          RankedLink localRankedLink = (RankedLink)SuggestManager.getCachedList("laterview_key").get(j);
          if ((localRankedLink.url != null) && (str3.equals(localRankedLink.url)))
          {
            alreadyAdded = true;
            break;
          }
        }
      }
      if (alreadyAdded)
      {
        if (paramBoolean)
          Toast.makeText(paramActivity, paramActivity.getString(R.string.later_view_url_exist), 1).show();
        bool1 = false;
      }
      else
      {
        // A null or empty title is replaced by a fixed placeholder, and the result is trimmed.
        String str4 = ((paramString2 == null) || (paramString2.length() == 0) ? "无标题" : paramString2).trim();
        RankedLink localRankedLink = new RankedLink();
        localRankedLink.title = str4;
        if (str2 != null)
          str2 = SearchAssociateHelper.ensureScheme(str2);
        localRankedLink.url = str2;
        localRankedLink.time = this.dateFormat.format(new Date());
        // The entry is cached only if the insert returns a positive row id, but the method still
        // sets the flag and returns true when the insert fails.
        if (this.dataStore.insert("TB_laterView", localRankedLink) > 0L)
          SuggestManager.getCachedList("laterview_key").add(localRankedLink);
        AppState.isHomeNavRebuildPending = true;
        if (paramBoolean)
          Toast.makeText(paramActivity, "已加入稍后再看列表", 1).show();
        bool1 = true;
      }
    }
    return bool1;
  }

  public final ArrayList getList()
  {
    ArrayList localArrayList = new ArrayList();
    // The cached list is fetched again each time, so the copy reflects adds and removes made
    // through any instance.
    cachedList = SuggestManager.getCachedList("laterview_key");
    if (cachedList == null)
      this.cachedList = new ArrayList();
    int i = cachedList.size();
    for (int j = 0; ; j++)
    {
      if (j >= i)
        return localArrayList;
      RankedLink localRankedLink = (RankedLink)cachedList.get(j);
      localArrayList.add(localRankedLink);
    }
  }
}
