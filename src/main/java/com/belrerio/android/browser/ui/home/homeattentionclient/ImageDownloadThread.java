/*
 * Downloads one column logo from the panel's server address plus the given image path, decodes it,
 * and hands it to every column whose columnImageUrl equals that path. Each matching column gets
 * the Bitmap as its logo, and a 276 message carries a new grid entry for the handler to write into
 * gridItems. JPEG bytes of the image go into the logo column of every TB_AttentionColumn row with
 * that URL. Nothing runs when owner.busy is true at the start, and a failure ends the thread with
 * no message.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.belrerio.android.browser.util.BrowserUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

// 栏目商标下载线程
final class ImageDownloadThread extends Thread {
	final AttentionPanel owner;
	private final String imageUrl;

	ImageDownloadThread(AttentionPanel attentionpanel, String imageUrl) {
		super();
		owner = attentionpanel;
		this.imageUrl = imageUrl;
	}

	@Override
	public final void run() {
		// busy is read once; a download already past this check runs to the end.
		if (owner.busy == false) {
			// The timeout, protocol and file-not-found exceptions caught below are IOException
			// subtypes, so they must come before its clause.
			try {
				// 下载栏目商标
				URL url = new URL(
						(new StringBuilder(String.valueOf(owner.serverAddress
								.toString().trim()))).append(imageUrl.trim())
								.toString());
				String s = "下载图片......" + url;
				BrowserUtils.nonOp();

				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.setDoInput(true);
				connection.connect();
				// An HTTP error status makes getInputStream throw, FileNotFoundException for 404,
				// which is caught below.
				InputStream inputstream = connection.getInputStream();

				if (inputstream != null) {
					Bitmap bitmap = BitmapFactory.decodeStream(inputstream);

					if (bitmap != null) {

						// 把图片数据转化为二进制数据，存入DB
						ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
						// The JPEG bytes at quality 80 are only for the database; the grid and the
						// ColumnItem get the decoded Bitmap.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
								byteArrayOutputStream);
						byte bitmapData[] = byteArrayOutputStream.toByteArray();

						// 按照商标地址找到该栏目的位置，并更新栏目列表的数据
						HashMap gridMap = new HashMap();

						// The loop leaves owner.currentColumn set to the last column checked. It
						// reads gridItems at the columnList index, so a grid shorter than the list
						// throws IndexOutOfBoundsException, which is caught below and skips the
						// database write.
						for (int i = 0; i < AttentionPanel.columnList.size(); i++) {
							owner.currentColumn = (ColumnItem) AttentionPanel.columnList.get(i);
							if (imageUrl.equals(owner.currentColumn.columnImageUrl)) {
								if (bitmap != null) {
									gridMap.put("ItemImage", bitmap);
									gridMap.put("ItemText", ((HashMap) owner.gridItems
											.get(i)).get("ItemText"));
								}
								((ColumnItem) AttentionPanel.columnList.get(i)).logo = bitmap;

								// 更新商标: the handler replaces grid entry i with gridMap on the
								// UI thread, where the grid reads its list.
								Message message = new Message();
								message.what = 276;
								message.arg1 = i;
								message.obj = gridMap;
								owner.handler.sendMessage(message);
							}
						}

						// 存入数据库
						ContentValues contentValues = new ContentValues();
						contentValues.put("logo", bitmapData);
						AttentionPanel.dataService.update("TB_AttentionColumn", contentValues,
								"columnImageUrl = ?",
								new String[] { imageUrl });
					}
				}
			} catch (MalformedURLException malformedurlexception) {
				malformedurlexception.printStackTrace();
			} catch (ConnectTimeoutException connecttimeoutexception) {
				String s3 = "ConnectTimeoutException...\n 已经与服务器建立了socket连接，但是服务器并没有处理客户端的请求"
						+ connecttimeoutexception.toString();
				BrowserUtils.nonOp();
			} catch (SocketTimeoutException sockettimeoutexception) {
				String s2 = "SocketTimeoutException...\n  连接超时，服务器未开启或者ip错误"
						+ sockettimeoutexception.toString();
				BrowserUtils.nonOp();
			} catch (ClientProtocolException clientprotocolexception) {
				clientprotocolexception.printStackTrace();
			} catch (FileNotFoundException filenotfoundexception) {
				String s1 = "FileNotFoundException ...\n"
						+ filenotfoundexception.toString();
				BrowserUtils.nonOp();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			} catch (IndexOutOfBoundsException indexoutofboundsexception) {
				String s = "IndexOutOfBoundsException ...\n"
						+ indexoutofboundsexception.toString();
				BrowserUtils.nonOp();
			}
		}
	}
}
