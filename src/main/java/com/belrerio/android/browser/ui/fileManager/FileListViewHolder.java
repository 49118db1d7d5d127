package com.belrerio.android.browser.ui.fileManager;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the views of one file row.
 */
final class FileListViewHolder
{
	TextView titleView;
    TextView subtitleView;
    ImageView iconView;
    final FileListAdapter owner;

	private FileListViewHolder(FileListAdapter fileListAdapter)
	{
		super();
		owner = fileListAdapter;
		
	}

	@SuppressWarnings("synthetic-access")
    FileListViewHolder(FileListAdapter fileListAdapter, byte byte0)
    {
        this(fileListAdapter);
    }
}
