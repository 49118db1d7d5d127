/*
 * Deletes the item whose position is stored in the tapped view's tag, ignoring positions outside
 * the list. It then refreshes the adapter or, once the list is empty, sends message 141 to the
 * adapter's handler.
 */
package com.belrerio.android.browser.ui.browser.popup;

import android.view.View;

final class ItemDeleteClickListener implements View.OnClickListener {
    final ItemAdapter owner;

    ItemDeleteClickListener(ItemAdapter itemAdapter) {
        owner = itemAdapter;
    }

    @Override
    public final void onClick(View view) {
        int position = (Integer) view.getTag();
        if (position < 0 || position >= owner.items.size()) {
            return;
        }
        owner.items.remove(position);
        if (owner.items.size() > 0) {
             // 还有条目，刷新列表
            owner.notifyDataSetChanged();
        } else if (owner.handler != null){
             // 删除后没有任何菜单
            owner.handler.sendEmptyMessage(141);
        }
    }
}
