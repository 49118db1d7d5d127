/*
 * Handles the OK button on the custom-subscription screen. The button doubles as cancel: when its
 * label reads cancel, the screen just closes. Otherwise the trimmed input is checked, in order,
 * against existing TB_AttentionColumn titles, network availability and a cap on saved columns.
 * Only if all three pass is a progress dialog shown and AddColumnThread started.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.app.ProgressDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.belrerio.android.browser.R;

final class CustomerOkClickListener
		implements View.OnClickListener
{

	CustomerOkClickListener(HomeAttentionAddCustomerActivity homeattentionaddcustomeractivity)
	{
		activity = homeattentionaddcustomeractivity;
	}

	public final void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.customer_ok: 
			// Clearing isRunning and hiding the keyboard come first, so they apply to every
			// outcome, cancel included.
			HomeAttentionAddCustomerActivity.isRunning = false;
			((InputMethodManager)activity.customerInput.getContext().getSystemService("input_method")).hideSoftInputFromWindow(activity.customerInput.getWindowToken(), 2);
			if (activity.okButton.getText().toString().trim().equals(activity.getString(R.string.cancel)))
			{
				activity.finish();
			} else
			{
				activity.customerText = activity.customerInput.getText().toString().trim();
				// A title already present in TB_AttentionColumn counts as a duplicate, and the
				// screen closes with a notice instead of subscribing again.
				if (activity.attentionService.queryFull("TB_AttentionColumn", null, "columnTitle = ?", new String[] {
					activity.customerText
				}, "id desc", null, ColumnItem.class).size() != 0)
				{
					Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.attention_subscription_multiple), 0).show();
					activity.finish();
				} else
				if (!AttentionHelper.isNetworkConnected(activity.getApplicationContext()))
				{
					Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.attention_nonet), 0).show();
					activity.finish();
				} else
				if (activity.attentionService.queryFull("TB_AttentionColumn", new String[] {
					"id"
				}, null, null, "id desc", null, ColumnItem.class).size() >= 50)
				{
					Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.attention_noadd), 0).show();
				} else
				{
					activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.attention_subscription_waiting), true, true);
					(new AddColumnThread(this)).start();
				}
			}
			break;
		}
	}

	final HomeAttentionAddCustomerActivity activity;
}
