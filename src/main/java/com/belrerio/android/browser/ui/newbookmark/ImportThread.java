package com.belrerio.android.browser.ui.newbookmark;

final class ImportThread extends Thread {
    final ImportDialogClickListener owner;

    @Override
	public final void run() {
        // Runs importSystemBookmarks off the UI thread once the user accepts the import.
        owner.activity.importSystemBookmarks();
    }

    ImportThread(ImportDialogClickListener importdialogclicklistener) {
        super();
        owner = importdialogclicklistener;
    }
}
