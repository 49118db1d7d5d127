/*
 * Static search configuration: tables of key strings, the built-in engine list as JSON text, and
 * mappings from SearchCategory to key strings and hint resources. SearchCategoryManager parses
 * buildConfigJson once per entry of defaultCategoryKeys and hands each engine entry to
 * createEngine, which builds a SearchEngineInfo with a localized display name. All members are
 * static, so no instance state is kept.
 */
package com.belrerio.android.browser.ui.search;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;

public final class SearchConfig 
{
  /**
   * Holds the engine most recently built by createEngine; each call replaces it.
   */
  private static SearchEngineInfo lastEngine = null;
  /**
   * Ten category keys; defaultCategoryKeys is the six-key subset, in its own order, that
   * SearchCategoryManager loads.
   */
  public static final String allCategoryKeys[] = {
    "search_webPage", "search_novels", "search_mp3", "search_shopping", "search_images", "search_news", "search_know", "search_gameSoftware", "search_officialWebsite", "search_postBar"
  };
  public static final String defaultCategoryKeys[] = {
    "search_webPage", "search_novels", "search_shopping", "search_images", "search_gameSoftware", "search_mp3"
  };
  /**
   * Six rows that line up by index with defaultCategoryKeys, each holding two to four engine
   * identifiers.
   */
  public static final String engineCategories[][] = {
    {
      "easou_web", "baidu_web", "google_web", "sousou_web"
    }, {
      "17k_nov", "mbook_nov", "easou_nov", "sousou_nov"
    }, {
      "taobao_shop", "yitao_shop", "dangdang_baihuo_shop", "dangdang_book_shop"
    }, {
      "baidu_pic", "google_pic"
    }, {
      "easou_game_app", "easou_soft_app"
    }, {
      "easou_music", "baidu_music", "sousou_music", "easou_music"
    }
  };

  /**
   * AppState.currentActivity must be set, since the display name is resolved through it from the
   * string resource id. The icon resource id, source URL, icon path and default flag are stored as
   * given.
   */
  public static SearchEngineInfo createEngine(int resDisplayName, int iconResId, String sourceUrl, String iconPath, boolean isDefault)
  {
	lastEngine = new SearchEngineInfo();
    lastEngine.displayName = AppState.currentActivity.getString(resDisplayName);
    lastEngine.iconResId = iconResId;
    lastEngine.sourceUrl = sourceUrl;
    lastEngine.iconPath = iconPath;
    lastEngine.isDefault = isDefault;
    return lastEngine;
  }

  // Built-in engine list per category; the numbers are resource ids of the names and icons
  public static final String buildConfigJson()
  {
    String s = null;
    StringBuffer stringbuffer = new StringBuffer();
    // The text uses single quotes and unquoted category keys, a form that org.json's JSONObject
    // parser accepts.
    stringbuffer.append("{");
    // Covers defaultCategoryKeys[0] through [4], with four, four, four, two and two engines. Each
    // category is an object with textViewResId and an 'sc' array whose entries hold name,
    // defaultIcon, src, icon and default.
    stringbuffer.append(defaultCategoryKeys[0]).append(":{'textViewResId':2131231555,'sc':[");
    stringbuffer.append("{'name':2131427846,'defaultIcon':2130837906");
    // Every icon is empty, so parseEngines leaves iconPath null. Each src ends in an open query
    // parameter such as word=, key= or q=, and exactly one entry per category has default true.
    stringbuffer.append(",'src':'baidu.mobi/s?from=1091e&ua=&uid=&bd_page_type=1&pu=sz@1320_240&word=','icon':").append("'','default':true}").append(",");
    stringbuffer.append("{'name':2131427854,'defaultIcon':2130837919");
    stringbuffer.append(",'src':'http://ad2.easou.com:8080/j10ad/ea2.jsp?channel=11&cid=bacn3504_43369_D_1&key=','icon':").append("'','default':false}").append(",");
    stringbuffer.append("{'name':2131427851,'defaultIcon':2130837917");
    stringbuffer.append(",'src':'http://fwd.3g.qq.com:8080/forward.jsp?bid=581&cd_f=70748&g_ut=3&key=','icon':").append("'','default':false}").append(",");
    stringbuffer.append("{'name':2131427847,'defaultIcon':2130837911");
    stringbuffer.append(",'src':'www.google.com.hk/m?source=mog&hl=zh_CN&q=','icon':").append("'','default':false}").append("]},");
    stringbuffer.append(defaultCategoryKeys[1]).append(":{'textViewResId':2131231557,'sc':[");
    stringbuffer.append("{'name':2131427854,'defaultIcon':2130837919");
    stringbuffer.append(",'src':'http://ad2.easou.com:8080/j10ad/ea2.jsp?channel=2&cid=bacn3504_43369_D_1&key=','icon':").append("'','default':false}").append(",");
    stringbuffer.append("{'name':2131427848,'defaultIcon':2130837914");
    stringbuffer.append(",'src':'http://tt.17kss.com/searchbook.aspx?searchstr=','icon':").append("'','default':true}").append(",");
    stringbuffer.append("{'name':2131427849,'defaultIcon':2130837913");
    stringbuffer.append(",'src':'http://wap6.mbook.cn/common/jump2rec.jsp?id=156&key=','icon':").append("'','default':false}").append(",");
    stringbuffer.append("{'name':2131427851,'defaultIcon':2130837917");
    stringbuffer.append(",'src':'http://fwd.3g.qq.com:8080/forward.jsp?bid=606&cd_f=70935&g_ut=3&key=','icon':").append("'','default':false}").append("]},");
    stringbuffer.append(defaultCategoryKeys[2]).append(":{'textViewResId':2131231559,'sc':[");
    stringbuffer.append("{'name':2131427852,'defaultIcon':2130837918");
    stringbuffer.append(",'src':'http://s.m.taobao.com/index.htm?_input_charset=utf-8&topSearch=1&atype=b&searchfrom=1&from=1&action=home%3Aredirect_app_action&event_submit_do_new_search_auction=1&ttid=b0tt05&q=','icon':").append("'','default':false}").append(",");
    stringbuffer.append("{'name':2131427853,'defaultIcon':2130837922");
    stringbuffer.append(",'src':'http://s.m.etao.com/s.htm?_input_charset=utf-8&ttid= b0tt06&q=','icon':").append("'','default':false}").append(",");
    stringbuffer.append("{'name':2131427855,'defaultIcon':2130837908");
    stringbuffer.append(",'src':'http://m.dangdang.com/bh_search.php?key=','icon':").append("'','default':true}").append(",");
    stringbuffer.append("{'name':2131427856,'defaultIcon':2130837909");
    stringbuffer.append(",'src':'http://m.dangdang.com/pub_search.php?key=','icon':").append("'','default':false}").append("]},");
    stringbuffer.append(defaultCategoryKeys[3]).append(":{'textViewResId':2131231561,'sc':[");
    stringbuffer.append("{'name':2131427846,'defaultIcon':2130837906");
    stringbuffer.append(",'src':'baidu.mobi/s?vit=union&from=1091e&st=103041&ua=&uid=&bd_page_type=1&pu=sz@1320_240&word=','icon':").append("'','default':true}").append(",");
    stringbuffer.append("{'name':2131427847,'defaultIcon':2130837911");
    stringbuffer.append(",'src':'www.google.com.hk/m/search?site=images&source=mobileproducts&hl=zh_CN&q=','icon':").append("'','default':false}").append("]},");
    stringbuffer.append(defaultCategoryKeys[4]).append(":{'textViewResId':2131231563,'sc':[");
    stringbuffer.append("{'name':2131427859,'defaultIcon':2130837920");
    stringbuffer.append(",'src':'http://ad2.easou.com:8080/j10ad/ea2.jsp?channel=8&cid=bacn3504_43369_D_1&key=','icon':").append("'','default':true}").append(",");
    stringbuffer.append("{'name':2131427861,'defaultIcon':2130837921");
    // Entries are joined by commas, and each category closes with ]} plus a comma except this last
    // one. Adding a category therefore means changing the previous closing.
    stringbuffer.append(",'src':'http://ad2.easou.com:8080/j10ad/ea2.jsp?channel=9&cid=bacn3504_43369_D_1&key=','icon':").append("'','default':false}").append("]}");
    stringbuffer.append("}");
    s = stringbuffer.toString();
    return s;
    
  }

  public SearchConfig()
  {
  }

  /**
   * SEARCH_MP3 has no case here and keeps the initial search_webPage.
   */
  public static String getCategoryKey(SearchCategory searchcategory)
  {
    String s = "search_webPage";
    switch(searchcategory)
    {
    case SEARCH_WEBPAGE: 
      s = "search_webPage";
      break;

    case SEARCH_NOVELS: 
      s = "search_novels";
      break;

    case SEARCH_SHOPPING: 
      s = "search_shopping";
      break;

    case SEARCH_IMAGES: 
      s = "search_images";
      break;

    case SEARCH_GAMESOFTWARE: 
      s = "search_gameSoftware";
      break;

    default:
      break;
    }
    return s;
  }

  public static boolean isWebPage(SearchCategory searchcategory)
  {
    return searchcategory == SearchCategory.SEARCH_WEBPAGE;
  }

  /**
   * SEARCH_WEBPAGE and SEARCH_MP3 fall to the default and get the web hint; the other four
   * categories each have their own hint string.
   */
  public static int getCategoryHintRes(SearchCategory searchcategory)
  {
    int i = R.string.search_category_web_hint;
    switch(searchcategory)
    {
    case SEARCH_NOVELS: 
      i = R.string.search_category_nov_hint;
      break;

    case SEARCH_SHOPPING: 
      i = R.string.search_category_shop_hint;
      break;

    case SEARCH_IMAGES: 
      i = R.string.search_category_pic_hint;
      break;

    case SEARCH_GAMESOFTWARE: 
      i = R.string.search_category_app_hint;
      break;

    default:
      break;
    }
    return i;
  }
}
