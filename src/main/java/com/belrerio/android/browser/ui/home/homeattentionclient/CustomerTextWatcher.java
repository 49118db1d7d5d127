/*
 * Keeps the OK button's label in step with the input field. Blank or whitespace-only text shows
 * cancel, and anything else shows the subscribe label. CustomerOkClickListener compares that label
 * to choose between closing and subscribing.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.text.Editable;
import android.text.TextWatcher;

import com.belrerio.android.browser.R;

final class CustomerTextWatcher
		implements TextWatcher
{

	CustomerTextWatcher(HomeAttentionAddCustomerActivity homeattentionaddcustomeractivity)
	{
		activity = homeattentionaddcustomeractivity;
	}

	public final void afterTextChanged(Editable editable)
	{
	}

	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
	{
	}

	public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
	{
		// The field's own text is read and trimmed rather than charsequence, so a field holding
		// only spaces still counts as empty.
		if ("".equals(activity.customerInput.getText().toString().trim()))
		{
			activity.okButton.setText(R.string.cancel);
		} else
		{
			activity.okButton.setText(R.string.attention_subscription);
		}
	}

	final HomeAttentionAddCustomerActivity activity;
}
