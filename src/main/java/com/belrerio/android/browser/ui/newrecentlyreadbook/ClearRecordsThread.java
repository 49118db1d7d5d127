package com.belrerio.android.browser.ui.newrecentlyreadbook;

final class ClearRecordsThread extends Thread {
    final ClearConfirmListener owner;

    ClearRecordsThread(ClearConfirmListener clearConfirmListener) {
        this.owner = clearConfirmListener;
    }

    /**
     * Deletes the stored records off the UI thread. Message 11 then lets ClearResultHandler empty
     * both lists and finish on its own thread.
     */
    @Override
    public final void run() {
        this.owner.activity.readBookStore.deleteByModelByName(this.owner.activity.bookName);
        this.owner.activity.updateHandler.sendEmptyMessage(11);
    }
}
