/*
 * Keeps the process-wide list of download items and decides which of them may run. Adding a task
 * starts it at once while the list is small enough; otherwise the task is marked waiting. Removing
 * or stopping a task hands its slot to the first waiting one. Every read or change of the list
 * happens inside synchronized(tasks), and that lock is re-entrant, so public methods can call each
 * other while holding it. Status 1 means downloading and 3 means waiting, and startTask is the
 * only path that sets an item's transfer going.
 */
package com.belrerio.android.browser.manager.session;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.module.DownloadItem;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.Iterator;
import java.util.Vector;

public final class DownloadQueue {

	private static DownloadQueue instance = null;
	private Vector tasks = null;
	public static int maxConcurrent = 3;

	private DownloadQueue() {
		tasks = new Vector();
	}

	public static DownloadQueue getInstance() {
		if (instance == null) {
			instance = new DownloadQueue();
		}
		return instance;
	}

	private DownloadItem pickNextWaiting() {
		synchronized (tasks) {
			DownloadItem result = null;
			boolean waitingTaskSelected = true;
			int i = 0;
			Iterator it = tasks.iterator();
			while (it.hasNext()) {
				DownloadItem di = (DownloadItem) it.next();
				// status 1: downloading
				if (di.getStatus() == 1) {
					i++;
					// The cap of three running items is fixed here, apart from maxConcurrent; for
					// statuses [1, 3, 1, 1] the loop returns null at the third running item, so
					// nothing starts.
					if (i >= 3) {
						return null;
					}
				}
				// status 3: waiting
				if (di.getStatus() == 3
						&& waitingTaskSelected) {
					// Only the first waiting item in list order is taken; for [1, 3, 3] the item
					// at index 1 is returned.
					result = di;
					waitingTaskSelected = false;
				}
			}
			return result;
		}
	}

	private static void startTask(DownloadItem di) {
		if (di != null) {
			// An empty length is treated as 0 so that parseLong does not throw.
			if (TextUtils.isEmpty(di.length)) {
				di.length = "0";
			}
			long length = Long.parseLong(di.length);
			if (TextUtils.isEmpty(di.blocks)) {
				// Items with no block record get a progress report of their full length before
				// threads are allocated.
				di.onProgressChanged(length, length, false, true);
			}
			di.setItemFinished(false);
			if (di.allocateThreads()) {
				di.beginMultiDownload();
			}
		}
	}

	public final void addTask(DownloadItem di) {
		synchronized (tasks) {
			if (!tasks.contains(di)) {
				tasks.add(di);
			}
			di.setStatus(1);
			// The check counts every listed task, waiting ones included: with maxConcurrent 3, a
			// fourth item makes the size 4, which fails 4 < 4, so that item waits.
			if (tasks.size() < maxConcurrent + 1) {
				startTask(di);
			} else {
				di.setStatus(3);
			}
			// The handler message carries the final status as its what code and the item as its
			// object.
			di.getHandler().sendMessage(
					di.getHandler().obtainMessage(di.getStatus(), di));
		}
	}

	public final void removeTask(DownloadItem di, boolean isDeleted) {
		// The item's lock is taken and released before the list lock is taken, so the two are
		// never held together here.
		synchronized (di) {
			di.passAll();
		}
		synchronized (tasks) {
			tasks.remove(di);
			// A deleted task frees its slot without starting a waiting one.
			if (!isDeleted) {
				startTask(pickNextWaiting());
			}
		}
	}

	/**
	 * Returns the live list, not a copy; iterating it outside synchronized(tasks) can race with
	 * the methods here.
	 */
	public final Vector getTasks() {
		return this.tasks;
	}

	public final void resumeTask(DownloadItem di) {
		synchronized (tasks) {
			addTask(di);
		}
	}

	public final void stopTask(DownloadItem di) {
		synchronized (tasks) {
			tasks.remove(di);
			startTask(pickNextWaiting());
		}
	}

	public final boolean hasDownloading() {
		synchronized (tasks) {
			Iterator it = tasks.iterator();
			while (it.hasNext()) {
				DownloadItem di = (DownloadItem) it.next();
				if (di.getStatus() == 1) {
					return true;
				}
			}
			return false;
		}
	}

	public final void pauseAll2() {
		synchronized (tasks) {
			String msg = null;
			try {
				// iterate over a copy, removeTask modifies the list
				Iterator it = new Vector(tasks).iterator();
				while (it.hasNext()) {
					DownloadItem di = (DownloadItem) it.next();
					if ((di.getStatus() == 1)
							|| (di.getStatus() == 3)) {
						// Passing true means no waiting task is started while everything is being
						// paused.
						removeTask(di, true);
					}
					NotificationManager nm = (NotificationManager) AppState.currentActivity
							.getSystemService(Context.NOTIFICATION_SERVICE);
					// The notification is cancelled for every item, whatever its status; a
					// non-numeric id throws and ends the loop in the catch below.
					nm.cancel(Integer.parseInt(di.id));
				}
			} catch (Exception e) {
				msg = "pauseAll()" + e.getMessage();
			}
			if (msg != null) {
				BrowserUtils.noOp();
			}
		}
	}

	public final void deleteTask(DownloadItem di) {
		synchronized (tasks) {
			tasks.remove(di);
			startTask(pickNextWaiting());
		}
	}

}
