/*
 * Handles taps on the three entries of the add-bookmark popup. It first closes the popup held by
 * MenuActions, then does one of three things: adds a bookmark through
 * MenuActions.shareCurrentPage, adds a quick link through MenuActions.addQuickLink, or broadcasts
 * a launcher install-shortcut intent for the current page.
 */
package com.belrerio.android.browser.ui.menu;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.util.Base64Util;

import java.util.Map;

final class BookmarkMenuClickListener implements View.OnClickListener {
    private final SelectionWebView page;
    /**
     * Always 1, set in the constructor, so every branch below takes its page-URL path rather than
     * AppState.currentTitle.
     */
    private final int action;
    final MenuActions menu;


    BookmarkMenuClickListener(MenuActions menu, SelectionWebView page) {
        this.menu = menu;
        this.action = 1;
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        // popupWindow is assigned by showAddBookmarkPopup before this listener can fire; closing
        // it first means the popup goes away whichever item was tapped.
        menu.popupWindow.dismiss();
        String url;
        switch (view.getId()) {
        case R.id.bookmark_add_Bookmark:
            menu.shareCurrentPage(menu.activity, action);
            break;
        case R.id.add_quicklink:
            String title = page.tabState.title;
            url = MenuActions.getPageUrl(page);
            // strip a trailing slash
            if (url.endsWith("/")) {
                url = url.substring(0, url.lastIndexOf("/"));
            }
            menu.addQuickLink(action, title, url);
            break;
        case R.id.bookmark_desktop:
            // launcher shortcut that reopens the page in BrowserActivity
            SelectionWebView page = AppState.mainWebView;
            String titles =action == 1? MenuActions.getPageUrl(AppState.mainWebView):AppState.currentTitle;
            String url2 = titles + "#HWmini_Desktop_Flag";
            Map systemSettings = FileStorage.loadSystemMap();
            String encrypt = (String) systemSettings.get("encrypt");
            if(Integer.parseInt(encrypt) == 1){
                url2 = "http://"+ Base64Util.encode(url2.getBytes()) + (String) FileStorage.loadSystemMap().get("decryption_key");
            }

            Intent shortcut = new Intent(
                    "com.android.launcher.action.INSTALL_SHORTCUT");

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url2));
            if(menu.activity != null){
                // Names BrowserActivity inside this app's package explicitly, so the shortcut
                // opens there rather than in any app that handles the URL.
                intent.setComponent(new ComponentName(menu.activity.getPackageName(), menu.activity.getPackageName()+".ui.browser.BrowserActivity"));
            }
            // Falls back to the tab URL when the title is null, and keeps the label on MenuActions
            // as well as putting it in the shortcut.
            menu.shortcutName = page.tabState.title==null?page.tabState.url:page.tabState.title;
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, menu.shortcutName);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

            Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
                    .fromContext(menu.activity, R.drawable.bookmark_desktop);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
            menu.activity.sendBroadcast(shortcut);
            break;
        default:
            break;
        }
    }
}
