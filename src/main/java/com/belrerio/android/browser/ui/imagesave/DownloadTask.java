/*
 * Prepares the dialog for saving an image or link from a page. showSaveDialog stores the URL and
 * hit-test result for SaveConfirmListener, derives a file name from the URL and preselects its
 * base name. It then shows a dialog whose confirm button starts the download through
 * BrowserActionManager. The listener reads the stored fields only when a button is pressed, so
 * each call overwrites what an earlier open dialog would use.
 */
package com.belrerio.android.browser.ui.imagesave;

import android.text.Editable;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.UnsupportedEncodingException;

public final class DownloadTask
{
	public DownloadTask(BrowserBaseActivity browserBaseActivity, BrowserActionManager actionManager)
    {
		super();
		activity = null;
		this.actionManager = null;
		hitResult = null;
		imageUrl = null;
		this.activity = browserBaseActivity;
		this.actionManager = actionManager;
	}

    public final void showSaveDialog(String imageUrl, WebView.HitTestResult hitResult)
    {
        this.hitResult = hitResult;
        this.imageUrl = imageUrl;
        
		String saveUrl = imageUrl;
        LayoutInflater inflator = LayoutInflater.from(activity);
        View editView = inflator.inflate(R.layout.editdir, null);
		TextView mTextView = (TextView) editView.findViewById(R.id.edit_dir_name);
		mTextView.setText(activity.getString(R.string.browser_imageName));
		EditText pageName = (EditText) editView.findViewById(R.id.pageName);
		try
		{
			// Treats each character as one ISO-8859-1 byte and decodes those bytes as UTF-8, so a
			// name whose UTF-8 bytes arrived as single Latin-1 characters displays correctly; on
			// failure the URL is kept as is.
			saveUrl = new String(saveUrl.getBytes("ISO-8859-1"), charset);
			
		}
		catch (UnsupportedEncodingException e)
		{		
		}
		String fileName = BrowserUtils.getUrlFileName(saveUrl);
		pageName.setText(fileName);
		Editable editText = pageName.getText();
		// Selects up to the last dot, or the whole name when there is none.
		int dotPos = fileName.lastIndexOf(".");
		if (dotPos == -1)
		{
			dotPos = fileName.length();
		}
		Selection.setSelection(editText, 0, dotPos);

        BrowserUtils.createDialogWithCancelAction(activity.getString(R.string.browser_file_prompt), editView,
                new SaveConfirmListener(this,pageName),
                actionManager).show();
		
        BrowserUtils.scheduleFocus(pageName);
	}

	private final String charset = "UTF-8";
	BrowserActionManager actionManager;
	WebView.HitTestResult hitResult;
	BrowserBaseActivity activity;
	String imageUrl;
}
