/*
 * Supplies the engine list for each search category and shows engine icons in one ImageView. The
 * constructor loads a stored category map through FileStore into the static cache. loadCategories
 * then fills gaps from SearchConfig's built-in JSON and registers a SearchCategoryKey per category
 * in keyMap, which getEngines uses to resolve an enum. cache and bitmapCache are static, so all
 * instances share them, and each construction replaces cache.
 */
package com.belrerio.android.browser.ui.search;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.belrerio.android.browser.service.storage.FileStore;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SearchCategoryManager
{
  public SearchCategoryManager(ImageView imageView)
  {
    categoryTag = "--SearchCategory--";
    baseUrl = "baidu.mobi/s?from=1091e&ua=&uid=&bd_page_type=1&pu=sz@1320_240&word=";
    engineList = new ArrayList();
    itemClickListener = null;
    dataService = null;
    currentKey = null;
    keyMap = new HashMap();
    category = SearchCategory.SEARCH_WEBPAGE;
    this.imageView = imageView;
    if(dataService == null)
      dataService = new FileStore();
    // A stored object of another type raises ClassCastException and is dropped, so loadCategories
    // starts from an empty map.
    try
    {
      cache = (SearchCategoryMap)dataService.loadObject("search", "/search.serialize");
    }
    catch(ClassCastException classcastexception)
    {
      cache = null;
    }
    loadCategories();
  }

  public static Bitmap loadBitmap(String path)
  {
    return BitmapFactory.decodeFile(path);
  }

  /**
   * Builds one SearchEngineInfo per JSON entry, in array order. Empty icon strings are skipped, so
   * with the built-in entries s stays null and each iconPath is null. A JSONException ends parsing
   * and returns the engines built so far.
   */
  private static ArrayList parseEngines(JSONArray jsonarray)
  {
    ArrayList arraylist = new ArrayList();
    
    try
    {
      new SearchEngineInfo();
      int i = jsonarray.length();
      String s = null;
      for(int index = 0; index < i; index++)
      {
        JSONObject jsonobject = jsonarray.getJSONObject(index);
        // a custom icon path stays in effect for the following entries
        if(!"".equals(jsonobject.getString("icon")) && jsonobject.getString("icon") != null)
          s = jsonobject.getString("icon");
        arraylist.add(SearchConfig.createEngine(jsonobject.getInt("name"), jsonobject.getInt("defaultIcon"), jsonobject.getString("src"), s, jsonobject.getBoolean("default")));
      }
    }
    
	catch(JSONException jsonexception)
    {
	    BrowserUtils.noOp();
  	}
    
    return arraylist;
  }

  /**
   * For each key in defaultCategoryKeys, a stored non-empty list is kept, while an absent or empty
   * list is rebuilt from the built-in JSON. For example, a stored novels list with zero engines is
   * replaced by the four built-in novel engines.
   */
  private void loadCategories()
  {
    if(cache == null)
      cache = new SearchCategoryMap();
    int j = SearchConfig.defaultCategoryKeys.length;
    
    try
    {
    	// A JSONException stops the loop: categories handled before it keep their lists and keyMap
    	// entries, and later ones get neither.
    	JSONObject jsonobject = new JSONObject(SearchConfig.buildConfigJson());
	    for(int i = 0; i < j; i = i + 1)
	    {
	      JSONObject categoryJson = jsonobject.getJSONObject(SearchConfig.defaultCategoryKeys[i]);
	      categoryJson.getInt("textViewResId");
	      currentKey = new SearchCategoryKey(this);
	      currentKey.setKey(SearchConfig.defaultCategoryKeys[i]);
	      // fill in engines from the built-in config when the stored list is missing or empty
	      if(cache.containsKey(currentKey.getKey()))
	      {
	        ArrayList engines = (ArrayList)cache.get(currentKey.getKey());
	        if(engines.size() == 0)
	        {
	          JSONArray storedEmptyJson = categoryJson.getJSONArray("sc");
	          cache.put(currentKey.getKey(), parseEngines(storedEmptyJson));
	        }
	      } else
	      {
	        JSONArray jsonarray = categoryJson.getJSONArray("sc");
	        cache.put(currentKey.getKey(), parseEngines(jsonarray));
	      }
	      keyMap.put(currentKey.getKey(), currentKey);
	    }
    }
    catch(JSONException jsonexception)
    {
      BrowserUtils.noOp();
    }
  }

  /**
   * Resolves the enum to a key string, then to the registered key, then to the stored list, and
   * returns that cached list itself. A key missing from keyMap yields null and a
   * NullPointerException.
   */
  public final ArrayList getEngines(SearchCategory searchcategory)
  {
    SearchCategoryKey searchcategorykey = (SearchCategoryKey)keyMap.get(SearchConfig.getCategoryKey(searchcategory));
    ArrayList arraylist = (ArrayList)cache.get(searchcategorykey.getKey());
    return arraylist;
  }

  public final void clearCurrentKey()
  {
    currentKey = null;
  }

  /**
   * A non-empty iconPath wins: its file is decoded once per engine object and later calls reuse
   * the bitmap from bitmapCache. Otherwise a non-zero iconResId is loaded, and with neither the
   * view keeps its previous image.
   */
  public final void showEngineIcon(SearchEngineInfo searchengineinfo)
  {
    if(searchengineinfo.iconPath != null && !"".equals(searchengineinfo.iconPath)) 
    {
    	if(!bitmapCache.containsKey(searchengineinfo))
        {
          Bitmap bitmap = BitmapFactory.decodeFile(searchengineinfo.iconPath);
          imageView.setImageBitmap(bitmap);
          bitmapCache.put(searchengineinfo, bitmap);
        } else
        {
          Bitmap bitmap = (Bitmap)bitmapCache.get(searchengineinfo);
          imageView.setImageBitmap(bitmap);
        }
    }
    else
    {
    	if(searchengineinfo.iconResId != 0)
          imageView.setImageBitmap(BrowserUtils.loadBitmap(searchengineinfo.iconResId));
    }
  }

  public static SearchCategoryMap cache = new SearchCategoryMap();
  public static HashMap bitmapCache = new HashMap();
  private final String categoryTag;
  public String baseUrl;
  public ArrayList engineList;
  public AdapterView.OnItemClickListener itemClickListener;
  public FileStore dataService;
  private SearchCategoryKey currentKey;
  private HashMap keyMap;
  protected SearchCategory category;
  private ImageView imageView;
}
