/*
 * Handles the OK and cancel buttons of the quick link form in MyZoneTabActivity. OK builds a
 * QuickLinkItem from the name and url fields and the intent's "position" extra. It validates the
 * item, then updates or adds it. It then continues into the cancel path, which rebuilds the home
 * page quick links when a shared browser activity exists and closes the form.
 */
package com.belrerio.android.browser.ui.myzone;

import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.QuickLinkManager;
import com.belrerio.android.browser.manager.SearchAssociateHelper;
import com.belrerio.android.browser.module.QuickLinkItem;
import com.belrerio.android.browser.ui.browser.BrowserActivity;

/**
 * 
 * 快捷链接确定、取消点击监听
 * 
 */
final class QuickLinkClickListener implements View.OnClickListener {
	final MyZoneTabActivity activity;

	QuickLinkClickListener(MyZoneTabActivity myzonetabactivity) {
		super();
		activity = myzonetabactivity;
	}

	@Override
	public final void onClick(final View btnView) {
		switch (btnView.getId()) {
		case R.id.quicklink_layout_ok:
			final QuickLinkItem quicklinkitem = new QuickLinkItem();

			quicklinkitem.title = activity.nameEdit.getEditableText().toString();
			quicklinkitem.url = activity.urlEdit.getEditableText().toString();
			quicklinkitem.url = SearchAssociateHelper.ensureScheme(quicklinkitem.url);
			quicklinkitem.position = activity.getIntent().getStringExtra("position");
			// A failed validation returns before reaching the cancel path, so the form stays open
			// and the user can correct it.
			if (!QuickLinkManager.getInstance().validate(quicklinkitem))
				return;
			// An origin of "1" updates the link via AppState.webPageModule; any other origin adds
			// a new link. origin must not be null here.
			if (activity.origin.equals("1")) {
				QuickLinkManager.getInstance().updateLink(AppState.webPageModule, quicklinkitem);
			} else {
				QuickLinkManager.getInstance().addLink(quicklinkitem);
			}

		// There is no break above, so a successful save continues here: the quick link panel is
		// rebuilt and the form is finished.
		case R.id.quicklink_layout_cancel:
			if (AppState.sharedActivity != null) {
				((BrowserActivity) AppState.sharedActivity).homePage.navView.quickLinkController.rebuild(BrowserBaseActivity.isPortrait());
			}
			activity.finish();
			break;

		default:
			break;
		}
	}
}
