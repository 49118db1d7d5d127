/*
 * Opens the reader for a tapped recent-book row. The row's tag, which the adapter set to the book
 * URL, is stored first, and then ReadModelActivity is started with a plain intent that carries no
 * extras.
 */
package com.belrerio.android.browser.ui.newrecentlyreadbook;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.reader.ReadModelActivity;

final class RecentBookItemClickListener implements AdapterView.OnItemClickListener {
    final NewRecentlyBookItemActivity activity;

    RecentBookItemClickListener(NewRecentlyBookItemActivity newRecentlyBookItemActivity) {
        this.activity = newRecentlyBookItemActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tag goes through the static AppState.readerPageUrl, not the intent, so it must be
        // set before startActivity.
        AppState.readerPageUrl = (String) view.getTag();
        Intent intent = new Intent();
        intent.setClass(this.activity, ReadModelActivity.class);
        this.activity.startActivity(intent);
    }
}
