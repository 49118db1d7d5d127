/*
 * Writes a hint button's label into the URL box, replacing a selected range or inserting at the
 * caret when nothing is selected. The edit fires UrlTextWatcher, which then picks the next hint
 * set.
 */
package com.belrerio.android.browser.ui.newinputurl;

import android.text.Selection;
import android.view.View;
import android.widget.Button;

final class HintButtonListener implements android.view.View.OnClickListener {
	final InputUrlActivity activity;

	HintButtonListener(InputUrlActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Button button = (Button) view;
		int selectionStart = this.activity.urlEditView.getSelectionStart();
		int selectionEnd = this.activity.urlEditView.getSelectionEnd();
		if (selectionStart != selectionEnd) {
			this.activity.urlEditView.getText().replace(selectionStart, selectionEnd, button.getText());
			// Collapses the selection to a caret so the next hint press inserts rather than
			// overwrites.
			Selection.setSelection(this.activity.urlEditView.getText(), this.activity.urlEditView.getSelectionEnd());
		} else {
			this.activity.urlEditView.getText().insert(selectionStart, button.getText());
		}

	}
}
