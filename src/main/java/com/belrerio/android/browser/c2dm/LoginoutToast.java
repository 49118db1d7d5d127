/*
 * Runnable that toasts the service's toastMessage field, as read when run() executes, using the
 * application of the receiver's service.
 */
package com.belrerio.android.browser.c2dm;

import android.widget.Toast;

final class LoginoutToast implements Runnable {
	final CloudPlusLoginoutReceiver receiver;
	
	LoginoutToast(CloudPlusLoginoutReceiver outerReceiver) {
		receiver = outerReceiver;
	}
	
	@Override
	public void run() {
		Toast.makeText(receiver.service.getApplication(),
			receiver.service.toastMessage,
			Toast.LENGTH_LONG)
			.show();
	}
}
