package com.belrerio.android.browser.ui.download;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belrerio.android.browser.module.DownloadItem;

import java.io.File;

final class OpenVideoClickListener implements View.OnClickListener {
    final DownloadAdapter adapter;

    OpenVideoClickListener(DownloadAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        DownloadAdapter.currentItem = (DownloadItem) v.getTag();
        if (DownloadAdapter.currentItem != null) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setDataAndType(Uri.fromFile(new File(new StringBuilder(String.valueOf(DownloadAdapter.currentItem.src)).append(DownloadAdapter.currentItem.name).toString())), "video/*");
            adapter.context.startActivity(intent);
        }
    }
}
