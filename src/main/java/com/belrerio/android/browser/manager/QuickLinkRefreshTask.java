/*
 * Rebuilds the quick-link list in the background, keeping at most eight entries. doInBackground
 * merges manager.importedLinks into manager.remoteLinks, then, unless there is neither a history
 * entry counted at least twice nor any remote link, runs trimAndMergeCounts, mergeWithHistory and
 * applyPositions in that order. applyPositions hands its add, update and remove changes to a
 * QuickLinkWriteTask along with the changed flag. onPostExecute passes the repositioned links to
 * the manager's handler as message 4.
 */
package com.belrerio.android.browser.manager;

import android.os.AsyncTask;
import android.os.Message;

import com.belrerio.android.browser.module.BookmarkItem;
import com.belrerio.android.browser.service.request.UrlFetchRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

final class QuickLinkRefreshTask extends AsyncTask {
   
	final QuickLinkManager manager;
	/**
	 * Set by trimAndMergeCounts after remote links are merged; it makes QuickLinkWriteTask rewrite
	 * the whole table, and applyPositions clears it afterwards.
	 */
	boolean changed;
    
    QuickLinkRefreshTask(QuickLinkManager manager) {
    	changed = false;
    	
    	this.manager = manager;
    }

	/**
	 * Turns history entries into new quick links, adds all current links and sorts the lot with
	 * QuickLinkManager.comparator. Scanning stops at the first entry whose countForQuickLink is
	 * below 2, skips entries without url or title or already present in manager.links, and takes
	 * at most eight new items; a null list adds none.
	 */
	private ArrayList mergeWithHistory(ArrayList historyItems) {
		int size = historyItems == null ? 0 : historyItems.size();
        ArrayList arraylist = new ArrayList();

        for(int i = 0; i < size; i++)
        {
            com.belrerio.android.browser.module.FavoriteItem2 historyItem = (com.belrerio.android.browser.module.FavoriteItem2)historyItems.get(i);
            if(Integer.parseInt(historyItem.countForQuickLink) < 2)
                break;
            if(historyItem.url != null && historyItem.title != null)
            {
                com.belrerio.android.browser.module.QuickLinkItem quickLinkItem = new com.belrerio.android.browser.module.QuickLinkItem();
                quickLinkItem.url = historyItem.url;
                if(manager.links.indexOf(quickLinkItem) == -1)
                {
                	quickLinkItem.title = historyItem.title;
                    quickLinkItem.count = String.valueOf(historyItem.countForQuickLink);
                    quickLinkItem.logopath = "quicklink_default";
                    quickLinkItem.isDefault = "0";
                    quickLinkItem.time = historyItem.time;
                    arraylist.add(quickLinkItem);
                    if(arraylist.size() == 8)
                        break;
                }
            }
        }

        arraylist.addAll(manager.links);
        Collections.sort(arraylist, QuickLinkManager.comparator);
		return arraylist;
	}
	
    /**
     * Runs only when remoteLinks is non-empty. Default links (isDefault "1") are removed from
     * links and linkMap and their history count is cleared; a kept link found in remoteLinks takes
     * the larger of the two counts and the remote copy is dropped, so it cannot be added twice.
     * Remaining remote links then fill links up to eight.
     */
    private void trimAndMergeCounts() {
        int k = 0;
        int i = 0;
        
        com.belrerio.android.browser.module.FavoriteItem2 historyItem = new com.belrerio.android.browser.module.FavoriteItem2();
        if(manager.remoteLinks != null && manager.remoteLinks.size() > 0)
        {
            for(i = 0; i < manager.links.size(); i++)
            {
                com.belrerio.android.browser.module.QuickLinkItem item = (com.belrerio.android.browser.module.QuickLinkItem)manager.links.get(i);
                if("1".equals(item.isDefault))
                {
                    manager.links.remove(i);
                    manager.linkMap.remove(item.position);
                    historyItem.url = item.url;
                    HomeManager.getHomeManagerObject().clearCountForQuickLink(historyItem);
                    // Stepping back keeps the loop on the element that shifted into the removed
                    // slot.
                    i--;
                } else
                {
                    int j = manager.remoteLinks.indexOf(item);
                    if(j != -1)
                    {
                        com.belrerio.android.browser.module.QuickLinkItem item1 = (com.belrerio.android.browser.module.QuickLinkItem)manager.remoteLinks.get(j);
                        if(Integer.parseInt(item.count) < Integer.parseInt(item1.count))
                            item.count = item1.count;
                        manager.remoteLinks.remove(j);
                    }
                }
            }

            if(manager.links.size() < 8)
            {
                for(i = k; i < manager.remoteLinks.size(); i++)
                {
                    manager.links.add(manager.remoteLinks.get(i));
                    if(manager.links.size() == 8)
                        break;
                }

            }
            changed = true;
            // Clearing remoteLinks means the merge happens only once until new remote links
            // arrive.
            manager.remoteLinks = null;
            QuickLinkManager.onRemoteLinksMerged(manager);
            if(manager.visitorId != null)
            {
                // visitorId must be a numeric string, or Integer.valueOf throws
                // NumberFormatException.
                VersionConfig.getInstance().setVersionSid(Integer.valueOf(manager.visitorId).intValue());
            }
            QuickLinkManager.refreshAfterMerge(manager);
        }
    }
	
	/**
	 * Cuts data to its first eight items and gives each the index it holds as its position. Only
	 * items whose position changed are returned; they are also written to linkMap and recorded as
	 * add (new to manager.links) or update. Links missing from the cut list are removed from
	 * manager.links and recorded as remove.
	 */
	private ArrayList applyPositions(ArrayList data) {
		ArrayList result =  new ArrayList();
		List newLinks = data;
		if(data.size() > 8)
			newLinks = data.subList(0, 8);
		
		HashMap changes = new HashMap();
		int i = 0;
		int key = 0;
		for(key = 0; key < newLinks.size(); key++)
		{
			com.belrerio.android.browser.module.QuickLinkItem quickLinkItem = (com.belrerio.android.browser.module.QuickLinkItem)newLinks.get(key);
			if(Integer.parseInt(quickLinkItem.position) != key)
			{
				quickLinkItem.position = String.valueOf(key);
				if(manager.links.indexOf(quickLinkItem) == -1)
				{
					manager.links.add(quickLinkItem);
					// The shared counter i makes every key unique, e.g. add0, update1, remove2, so
					// no change overwrites another in the HashMap.
					changes.put((new StringBuilder("add")).append(i).toString(), quickLinkItem);
					i++;
				} else
				{
					changes.put((new StringBuilder("update")).append(i).toString(), quickLinkItem);
					i++;
				}
				
				manager.linkMap.put(quickLinkItem.position, quickLinkItem);
				result.add(quickLinkItem);
				// A link still on the default logo with no bitmap gets a UrlFetchRequest for its
				// url.
				if("quicklink_default".equals(quickLinkItem.logopath) && quickLinkItem.logo == null)
					(new UrlFetchRequest(quickLinkItem.url)).send();
			}
		}
		
		for(key = 0; key < manager.links.size(); key++)
		{
			com.belrerio.android.browser.module.QuickLinkItem quickLinkItem = (com.belrerio.android.browser.module.QuickLinkItem)manager.links.get(key);
			if(newLinks.indexOf(quickLinkItem) == -1)
			{
				manager.links.remove(quickLinkItem);
				changes.put((new StringBuilder("remove")).append(i).toString(), quickLinkItem);
				i++;
				// Stepping back after the removal keeps the element that shifted into this index
				// from being skipped.
				key--;
			}
		}
		(new QuickLinkWriteTask(this, changes)).execute(new Boolean[] {
			Boolean.valueOf(changed)
		});
		changed = false;
		return result;
	}

    @Override
    protected final Object doInBackground(Object... params) {
    	manager.parseServerConfig();
    	// Imported links join remoteLinks; a link already there only raises the remote count when
    	// the imported count is larger, e.g. 5 over 3 gives 5.
    	if(manager.importedLinks != null && manager.importedLinks.size() != 0)
        {
            if(manager.remoteLinks != null && manager.remoteLinks.size() != 0)
            {
                for(int i = 0; i < manager.importedLinks.size(); i++)
                {
                	com.belrerio.android.browser.module.QuickLinkItem item = (com.belrerio.android.browser.module.QuickLinkItem)manager.importedLinks.get(i);
                	int j = manager.remoteLinks.indexOf(item);
                    if(j == -1)
                        manager.remoteLinks.add(item);
                    else
                    {
                    	com.belrerio.android.browser.module.QuickLinkItem item1 = (com.belrerio.android.browser.module.QuickLinkItem)manager.remoteLinks.get(j);
                        if(Integer.parseInt(item.count) > Integer.parseInt(item1.count))
                            item1.count = item.count;
                    }
                }

            } else
            {
                manager.remoteLinks = new ArrayList(manager.importedLinks);
            }
        }
    	
        ArrayList historyItems = HomeManager.getHomeManagerObject().getSortedList();
        // Nothing is rebuilt when no history entry reaches a count of 2 and there are no remote
        // links; the null result makes onPostExecute send nothing.
        if((historyItems == null || historyItems.size() == 0 || Integer.parseInt(((com.belrerio.android.browser.module.FavoriteItem2)historyItems.get(0)).countForQuickLink) < 2) && (manager.remoteLinks == null || manager.remoteLinks.size() == 0))
        {
            return null;
        } else
        {
            trimAndMergeCounts();
            ArrayList result = mergeWithHistory(historyItems);
            result = applyPositions(result);
            return result;
        }
	}
    
    @Override
    protected final void onPostExecute(Object obj) {
        ArrayList data = (ArrayList)obj;
        if(data == null || data.size() == 0)
            return;

        // Runs on the UI thread; an empty result, meaning no position changed, sends no message.
        manager.handler.sendMessage(Message.obtain(manager.handler.obtainMessage(4, data)));
    }
}
