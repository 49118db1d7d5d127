/*
 * Handles downloads that the WebView hands over. onDownloadStart sends attachments to the save
 * path, opens HLS playlists and video in a player, and sends everything else to the save path too.
 * startDownload builds a file name and extension from the Content-Disposition header, the URL and
 * the MIME type. showRenameDialog then lets the user edit that name before FileNameDialogListener
 * starts the download. The handler field stays null until setHandler is called, and the same
 * handler is passed to sendBrowserMessage and into the dialog.
 */
package com.belrerio.android.browser.ui.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.appcontext.FileTypes;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.util.BrowserUtils;

import java.net.URLDecoder;

public final class BrowserDownloadListener implements DownloadListener {
	private WebView webView = null;
	/**
	 * Null until setHandler runs; it is passed unchanged to sendBrowserMessage and to the rename
	 * dialog.
	 */
	private Handler handler = null;

	public BrowserDownloadListener(Context context, WebView webView) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.webView = webView;
	}

	/**
	 * Called from startDownload, and again from FileNameDialogListener, which reopens the dialog
	 * with the original name when the typed name is rejected.
	 */
	void showRenameDialog(String url, String fileName, Handler handler) {
		View editView = inflater.inflate(R.layout.editdir, null);
		TextView mTextView = (TextView) editView.findViewById(R.id.edit_dir_name);
		mTextView.setText(context.getString(R.string.browser_imageName));

		EditText pageName = (EditText) editView.findViewById(R.id.pageName);
		pageName.setText(fileName);
		Editable editText = pageName.getText();

		// Preselects only the base name, so typing replaces it but keeps the extension: for
		// "report.pdf" the selection is 0 to 6, and a name with no dot is selected whole.
		int dotPos = fileName.lastIndexOf(".");
		if (dotPos == -1) {
			dotPos = fileName.length();
		}
		Selection.setSelection(editText, 0, dotPos);

		BrowserActionManager actionManager = BrowserActionManager.getInstance();
		BrowserUtils.createDialogWithCancelAction(context.getString(R.string.browser_file_prompt), editView,
				new FileNameDialogListener(this, pageName, url, fileName, handler, actionManager, editView),
				actionManager).show();

		BrowserUtils.scheduleFocus(pageName);
	}

	/**
	 * Chooses the suggested name in three tiers: the Content-Disposition filename, then a name
	 * taken from the decoded URL, then the literal "downloadfile".
	 */
	private void startDownload(String url, String contentDisposition, String mimeType) {
		String filename = null;
		if (contentDisposition != null) {
			filename = BrowserUtils.extractFilename(contentDisposition);
			if (filename != null) {
				// Keeps only the part after the last '/', so a header value of "dir/a.zip" becomes
				// "a.zip"; with no slash the index is 0 and the name is kept.
				int index = filename.lastIndexOf('/') + 1;
				if (index > 0)
					filename = filename.substring(index);
			}
		}

		if (filename == null) {
			String decodedUrl = Uri.decode(url);
			if (decodedUrl != null)
				filename = BrowserUtils.getFileName(decodedUrl);
		}
		if (filename == null)
			filename = "downloadfile";

		String extension;
		int dotIndex = filename.lastIndexOf(".");

		// With no dot, the extension comes from Android's MIME map, then from FileTypes, then
		// falls back to ".bin".
		if (dotIndex < 0) {
			extension = null;
			if (mimeType != null) {
				extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
				if (extension != null)
					extension = "." + extension;
			}
			if (extension == null) {
				if (mimeType != null) {
					// MIME_TYPES and MEDIA_FORMATS are read at the same index, so the two arrays
					// must stay aligned; the first case-insensitive match wins.
					for (int s = 0; s < FileTypes.MIME_TYPES.length; s++) {
						if (FileTypes.MIME_TYPES[s].equalsIgnoreCase(mimeType)) {
							extension = "." + FileTypes.MEDIA_FORMATS[s];
							break;
						}
					}
				}
				if (extension == null)
					extension = ".bin";
			}
		} else {
			dotIndex = filename.lastIndexOf('.');
			extension = null;

			if (mimeType != null) {
				String extensionMime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
						filename.substring(dotIndex + 1));

				// The name's own extension is replaced only when Android maps it to a MIME type
				// that differs from the server's. For example, "clip.txt" served as video/mp4
				// becomes "clip.mp4" when the map knows mp4, while an extension with no known type
				// is kept.
				if (extensionMime != null && !extensionMime.equalsIgnoreCase(mimeType)) {
					extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
					if (extension != null)
						extension = "." + extension;
				}
			}

			if (extension == null)
				extension = filename.substring(dotIndex);

			// Here dotIndex is non-negative, so the extension is cut off and re-added after
			// decoding.
			if (dotIndex >= 0)
				filename = filename.substring(0, dotIndex);
		}

		// Only the base name is URL-decoded, when it decodes cleanly; the extension is appended afterwards.
		try {
			// The one-argument decode also turns '+' into a space, so "my+file" becomes "my file".
			filename = URLDecoder.decode(filename);
		} catch (IllegalArgumentException e) {
			// Keeps the base name as it is.
		}
		filename = filename + extension;
		// Stored in shared AppState before the dialog opens; FileNameDialogListener stores it
		// again on confirm.
		AppState.downloadLinkKey = url;

		// Assumes a non-null webView is a SelectionWebView; the message goes out only when no
		// reload is pending.
		if (webView != null && !((SelectionWebView) webView).pendingReload) {
			BrowserActionManager.getInstance();
			BrowserActionManager.sendBrowserMessage(handler);
		}

		showRenameDialog(url, filename, handler);
	}

	public final void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		BrowserActionManager.getInstance();
		// The redirect wrapper is removed first, so every branch below works on the decoded URL.
		String actualUrl = BrowserActionManager.decodeRedirectUrl(url);

		// Loading stops and the view is marked paused before any branch runs.
		if (webView instanceof SelectionWebView) {
			((SelectionWebView) webView).isPaused = true;
			webView.stopLoading();
		}

		// Case-insensitive prefix test: "Attachment; filename=x" matches, and such responses go to
		// the save dialog even when they are video.
		if (contentDisposition != null && contentDisposition.regionMatches(true, 0, "attachment", 0, 10)) {
			startDownload(actualUrl, contentDisposition, mimetype);
			return;
		}

		if (mimetype != null) {
			String lowerMimeType = mimetype.toLowerCase();
			if (lowerMimeType.equals("application/vnd.apple.mpegurl") || lowerMimeType.equals("application/x-mpegurl")
					|| lowerMimeType.startsWith("video/")) {

				Intent intent = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK is needed because the stored context need not be an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.parse(actualUrl), mimetype);

				try {
					BrowserActionManager.getInstance();
                    // Playlist URLs and URLs carrying "#TTMN#" go to the in-app playOrDownload;
                    // the rest go to an external viewer through ACTION_VIEW.
                    if (BrowserActionManager.isPlaylistUrl(actualUrl) || actualUrl.indexOf("#TTMN#") != -1)
						BrowserActionManager.getInstance().playOrDownload(actualUrl, true);
                    else
						context.startActivity(intent);

					// The handler is notified only when this listener's view is not the main
					// WebView.
					if (AppState.mainWebView != webView) {
						BrowserActionManager.getInstance();
						BrowserActionManager.sendBrowserMessage(handler);
					}

				} catch (Exception e) {
					// Any failure, such as no activity handling the intent, falls back to the save
					// dialog.
					startDownload(actualUrl, contentDisposition, mimetype);
				}
				return;
			}
		}

		startDownload(actualUrl, contentDisposition, mimetype);
	}

	/**
	 * Package access lets FileNameDialogListener use it for toasts and the download call.
	 */
	final Context context;
	private final LayoutInflater inflater;

}
