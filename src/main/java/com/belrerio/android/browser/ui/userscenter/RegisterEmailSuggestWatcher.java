/*
 * On each text change, re-validates the account with kind 2 to set the sure button, then rebuilds
 * the username suggestion list from activity.emailDomains. Suggestions are built while holding the
 * lock on usernameHints, and the list view gets a RegisterInfoAdapter on first use and is only
 * refreshed afterwards.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.belrerio.android.browser.manager.UserDataManager;

final class RegisterEmailSuggestWatcher implements TextWatcher {
	final RegisterActivity activity;

	RegisterEmailSuggestWatcher(RegisterActivity registerActivity) {
		activity = registerActivity;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// ////////////////////// 观察表单状态并更新按钮的可用性//////////////////////////
		final String username = activity.usernameEdit.getEditableText()
				.toString().trim();
		final String password = activity.passwordEdit.getEditableText()
				.toString().trim();

		// 根据帐号和密码的输入来决定按钮是否可用
		RegisterActivity.updateSureButton(activity, UserDataManager.getInstance()
				.validateAccount(username, 2, password));

		// ////////////////////// 邮箱后缀联想区///////////////////////////
		// 当期输入框的内容是空的
		if ("".equals(username)) {
			activity.usernameHintList.setVisibility(View.GONE);
		} else {
			// 首先把原有的数据清空
			synchronized (activity.usernameHints) {
				// The shared hint list is cleared and refilled under its own lock so this rebuild
				// does not interleave with other code locking the same list.
				activity.usernameHints.clear();
				final int emailDomainsLength = activity.emailDomains.length;
				// 用户使用输入的@来决定即将要出现的提示类型
				if (username.endsWith("@")) {
					// Input ending in "@" gets every domain appended: "ab@" gives "ab@" plus each
					// domain.
					for (int i = 0; i < emailDomainsLength; i++) {
						final String email = username + activity.emailDomains[i];
						activity.usernameHints.add(email);
					}
				} else {// ////不以@结尾
					// Text after the last "@" filters domains by substring anywhere in the domain,
					// so "ab@ma" keeps every domain containing "ma" and keeps "ab@" as the prefix.
					final int index = username.lastIndexOf("@");

					if (index != -1) {
						for (int i = 0; i < emailDomainsLength; i++) {
							if (activity.emailDomains[i].contains(username
									.subSequence(index + 1,
											username.length()))) {
								final String email = username.substring(0,
										index + 1) + activity.emailDomains[i];
								activity.usernameHints.add(email);
							}
						}
					} else {
						// Without any "@", each domain is offered with one added: "ab" becomes
						// "ab@" plus the domain.
						for (int i = 0; i < emailDomainsLength; i++) {
							final String email = username + "@"
									+ activity.emailDomains[i];
							activity.usernameHints.add(email);
						}
					}
				}

				// 根据用户输入内容的不同，来动态显示或隐藏用户名联想的ListView
				if (activity.usernameHints.size() == 0) {
					activity.usernameHintList.setVisibility(View.GONE);
				} else {
					activity.usernameHintList.setVisibility(View.VISIBLE);

					// The adapter wraps the same usernameHints list, so later rebuilds only need
					// notifyDataSetChanged.
					if (activity.usernameHintAdapter == null) {
						activity.usernameHintAdapter = new RegisterInfoAdapter(
								activity.usernameHints, activity);
						activity.usernameHintList
								.setAdapter(activity.usernameHintAdapter);
					} else {
						activity.usernameHintAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public final void afterTextChanged(Editable s) {

	}
}
