/*
 * Fills in missing menu logos for the items in the shared static currentItems. Each item with no
 * menuLogo and a usable menuImageUrl is fetched over a URL connection and read fully into memory.
 * The bytes are then stored as the menuLogo blob in TB_AttentionColumn or TB_AttentionMore, chosen
 * by tableType. Code 273 tells AddActivityHandler to reload the grid from the database.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.content.ContentValues;
import android.os.Message;

import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

final class MenuImageDownloader
		implements Runnable
{

	MenuImageDownloader(HomeAttentionAddActivity homeattentionaddactivity, int i)
	{
		activity = homeattentionaddactivity;
		// A tableType of 0 selects TB_AttentionColumn; any other value selects TB_AttentionMore.
		tableType = i;
	}

	public final void run()
	{
		try
		{
			int size = HomeAttentionAddActivity.currentItems.size();
			// The bound is taken once, and the live size is rechecked on each pass, so if the list
			// shrinks meanwhile the loop ends instead of indexing past its end.
			for (int j = 0; j < size && HomeAttentionAddActivity.currentItems.size() > j; j++)
			{
				ColumnItem columnitem = (ColumnItem)HomeAttentionAddActivity.currentItems.get(j);
				// The literal string "null" is treated as no URL, the same as null or empty.
				if (columnitem.menuLogo == null && columnitem.menuImageUrl != null && !columnitem.menuImageUrl.equals("") && !columnitem.menuImageUrl.equals("null"))
				{
					String menuImageUrl = columnitem.menuImageUrl;
					// The full URL is ConfigManager's trimmed imageBaseUrl prefix followed by the
					// trimmed image path.
					URL url = new URL((new StringBuilder(String.valueOf(ConfigManager.getInstance().imageBaseUrl.trim()))).append(menuImageUrl.trim()).toString());
					BrowserUtils.noOp();
					URLConnection urlconnection = url.openConnection();
					urlconnection.connect();
					InputStream inputstream = urlconnection.getInputStream();
					ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
					byte buffer[] = new byte[10240];
					// Reads in 10240-byte chunks until read returns -1. For example, a 25000-byte
					// image takes three reads of 10240, 10240 and 4520 bytes.
					do
					{
						int read = inputstream.read(buffer);
						if (read == -1)
						{
							break;
						}
						bytearrayoutputstream.write(buffer, 0, read);
					} while (true);
					bytearrayoutputstream.close();
					inputstream.close();
					byte imageBytes[] = bytearrayoutputstream.toByteArray();
					ContentValues contentvalues = new ContentValues();
					contentvalues.put("menuLogo", imageBytes);
					if (tableType == 0)
					{
						activity.dbHelper.update("TB_AttentionColumn", contentvalues, "columnWebId = ?", new String[] {
							columnitem.columnWebId
						});
					} else
					{
						activity.dbHelper.update("TB_AttentionMore", contentvalues, "columnWebId = ?", new String[] {
							columnitem.columnWebId
						});
					}
					// The refresh is posted only when the item just downloaded sits at the last
					// index. If the last item needed no download, no 273 is sent.
					if (j == HomeAttentionAddActivity.currentItems.size() - 1)
					{
						Message message = new Message();
						message.what = 273;
						activity.handler.sendMessage(message);
					}
				}
			}
		}
		catch (Exception exception)
		{
			// Any network or database failure ends the whole loop, so items after the failing one
			// keep no logo until the next run.
			exception.printStackTrace();
		}
	}

	final HomeAttentionAddActivity activity;
	private final int tableType;
}
