/*
 * Opens the file the user taps in FileManagerActivity's list. The click position indexes the
 * activity's paths list. An existing file goes to openFile, and a file that has vanished shows a
 * toast and reloads its parent folder. If external storage is not mounted, the whole file manager
 * closes instead.
 */
package com.belrerio.android.browser.ui.fileManager;

import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.belrerio.android.browser.R;

import java.io.File;

final class FileItemClickListener implements AdapterView.OnItemClickListener {
    final FileManagerActivity activity;

    FileItemClickListener(FileManagerActivity fileManagerActivity) {
        super();
        this.activity = fileManagerActivity;
        return;
    }

    public final void onItemClick(AdapterView itemAdapterView, View itemView, int position, long id) {
        // Storage state is checked on every tap because the card can be unmounted while the list
        // is on screen; "mounted" is the value of Environment.MEDIA_MOUNTED.
        if(Environment.getExternalStorageState().equals("mounted")) {
            File onItemFile = new File((String)this.activity.paths.get(position));
            if(!onItemFile.exists()) {
	            // The duration 1 is Toast.LENGTH_LONG.
	            Toast.makeText(this.activity, this.activity.getString(R.string.file_notfound), 1).show();
	            this.activity.showFolder(onItemFile.getParent());
           } else {
        	   this.activity.openFile(onItemFile);
           }
       } else {
    	   Toast.makeText(this.activity, this.activity.getString(R.string.sd_Unavailable), 1).show();
           this.activity.finish();
       }
    }
}
