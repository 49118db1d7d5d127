/*
 * Starts, follows and ends a drag of a bookmark row on the activity's list. A press on a row's
 * move handle snapshots the row into a bitmap, hands it to startDrag and records the start row.
 * Moves then scroll the list and update the drop target. The release asks the activity to move the
 * bookmark from the recorded row to the activity's current drop position and drop type. Move and
 * release events act only while the activity's dragView is non-null, and the position field
 * carries the start row from the press to those later events.
 */
package com.belrerio.android.browser.ui.newbookmark;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.module.BookmarkItem;

final class BookmarkTouchListener implements View.OnTouchListener {
    View moveLogo;
    private int position;
    final BookmarkerActivity activity;

    BookmarkTouchListener(BookmarkerActivity bookmarkerActivity) {
        activity = bookmarkerActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        boolean flag = false;
        int i = motionevent.getAction();
        int j = (int) motionevent.getX();
        int k = (int) motionevent.getY();
        int l;
        switch (i) {
        // Action 1 is ACTION_UP, which ends the drag using the start row saved on ACTION_DOWN.
        case 1:
            if (activity.dragView != null) {
                l = activity.dropPosition;
                activity.moveBookmark(position, l, activity.dropType);
                flag = true;
            }
            break;
        // Action 0 is ACTION_DOWN. The raw coordinates go into static fields, which
        // ItemLongClickListener later uses as the anchor of the bookmark menu.
        case 0:
            BookmarkerActivity.dragScaleX = motionevent.getRawX();
            BookmarkerActivity.dragScaleY = motionevent.getRawY();
            // Raw Y minus view-relative Y gives the list's vertical offset on screen: a raw Y of
            // 300 and a local Y of 250 give 50.
            activity.statusBarHeight = (int) motionevent.getRawY()
                    - ((int) motionevent.getY());
            int i1 = activity.bookmarkListView.pointToPosition(j, k);
            // Row 0 in list type 0 is consumed without starting a drag, and -1 means the touch hit
            // no row.
            if (i1 == 0 && BookmarkerActivity.listTypeFlag == 0) {
                flag = true;
            } else if (i1 == -1) {
                flag = false;
            } else {
                // getChildAt takes an index among the visible children, so the first visible
                // position is subtracted: touching position 12 while position 10 is first visible
                // picks child 2.
                activity.dropHintContainer = (ViewGroup) activity.bookmarkListView
                        .getChildAt(i1
                                - activity.bookmarkListView
                                        .getFirstVisiblePosition());
                activity.dragTouchOffset = k
                        - activity.dropHintContainer.getTop();
                moveLogo = activity.dropHintContainer
                        .findViewById(R.id.bookmark_move_logo);
                if (moveLogo != null) {
                    // Only a touch horizontally inside the move handle starts a drag. Any other
                    // touch returns false, so the list still receives it for clicks and long
                    // presses.
                    if (moveLogo.getLeft() < j && j < moveLogo.getRight()) {
                        activity.dropHintContainer.setDrawingCacheEnabled(true);
                        Bitmap bitmap = Bitmap
                                .createBitmap(activity.dropHintContainer
                                        .getDrawingCache());
                        BookmarkerActivity.startDrag(activity, bitmap, k);
                        position = i1;
                        activity.dropPosition = i1;
                        activity.dragIntoDisabled = "1"
                                .equals(((BookmarkItem) activity.bookmarkListView
                                        .getAdapter().getItem(i1)).isDir);
                        flag = true;
                    } else {
                        flag = false;
                    }
                } else {
                    flag = false;
                }
            }
            break;
        // Action 2 is ACTION_MOVE.
        case 2:
            if (activity.dragView != null) {
                activity.bookmarkListView.autoScrollByTouch(k);
                activity.updateDropTarget(motionevent, position);
                flag = true;
            }
            break;
        }
        return flag;
    }
}
