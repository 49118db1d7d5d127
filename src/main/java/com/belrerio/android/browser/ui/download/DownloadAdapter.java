/*
 * Backs a two-group expandable list of downloads: group 0 draws items from the task manager's
 * "download list", and any other group draws from its "reDownload list". Child rows are inflated
 * anew on every bind. Each row's views are stored on its DownloadItem and in static maps keyed by
 * child position, so the click listeners and the task manager can repaint one row without
 * rebuilding the list. Group headers are filled from groupData maps by pairing groupFromKeys with
 * groupToIds. Static fields (the shared media player, the view maps and currentItem) are state
 * shared with PlayClickListener, OpenVideoClickListener and DownloadActionListener.
 */
package com.belrerio.android.browser.ui.download;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.appcontext.FileTypes;
import com.belrerio.android.browser.manager.DownloadTaskManager;
import com.belrerio.android.browser.module.BaseItem;
import com.belrerio.android.browser.module.DownloadItem;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DownloadAdapter extends BaseExpandableListAdapter {
    /**
     * Each element must be a Map, because getGroupView casts it; the group count is its size,
     * while child counts come from the task manager.
     */
    private List groupData;

    private int groupLayoutId;

    /**
     * Parallel to groupToIds: the key at index i supplies the value for the view whose id is at
     * index i.
     */
    private String[] groupFromKeys;

    private int[] groupToIds;

    private LayoutInflater inflater;

    Context context;

    /**
     * One player is shared by all adapter instances, and each constructor installs its own
     * completion listener on it, so the adapter created last receives completions.
     */
    public static MediaItemPlayer mediaPlayer = new MediaItemPlayer();

    /**
     * Maps a group-0 child position to the row view drawn last for it; PlayClickListener looks up
     * the previously playing item's play button here.
     */
    public static HashMap downloadViews = new HashMap();

    /**
     * Same as downloadViews but for group-1 rows; PlayClickListener reads the play text label from
     * these views.
     */
    public static HashMap reDownloadViews = new HashMap();

    /**
     * Overwritten by every row bind and by the play and open listeners, so it holds whichever item
     * was touched last.
     */
    static DownloadItem currentItem;

    /**
     * Written by DownloadActionListener with the item whose action label was tapped last.
     */
    DownloadItem selectedItem;

    private DownloadViewHolder reDownloadHolder;

    private DownloadItemHolder downloadHolder;

    /**
     * Written by PlayClickListener when it resets the row of the item that was playing before.
     */
    ImageView playImage = null;

    TextView playText = null;

    private PlayClickListener playClickListener = new PlayClickListener(this);

    public PlayCompletionListener completionListener = new PlayCompletionListener(
            this);

    private View.OnTouchListener playTouchListener = new ButtonTouchListener(
            this);

    DownloadTaskManager downloadManager = null;

    private View.OnClickListener openVideoListener = new OpenVideoClickListener(
            this);

    private View.OnClickListener toggleClickListener = new DownloadActionListener(
            this);

    /**
     * Holds no state, so one static instance serves every video play button.
     */
    public static View.OnTouchListener pressedTouchListener = new PlayButtonTouchListener();

    /**
     * groupFromKeys needs at least as many entries as groupToIds, since getGroupView indexes it by
     * each position in groupToIds.
     */
    public DownloadAdapter(Context context, DownloadTaskManager manager,
            List groupData, String[] groupFromKeys, int[] groupToIds) {
        this.groupData = groupData;
        this.groupLayoutId = R.layout.download_message;
        this.groupFromKeys = groupFromKeys;
        this.groupToIds = groupToIds;
        this.context = context;
        this.downloadManager = manager;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The null check only matters if the static player is cleared elsewhere; otherwise this
        // adapter becomes the completion target.
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(completionListener);
        }
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // Group 0 reads the "download list" and every other group the "reDownload list", the same
        // split used by getChildrenCount and getChildView.
        return groupPosition == 0 ? (BaseItem) DownloadTaskManager
                .getTaskList("download list").get(
                        childPosition) : (BaseItem) DownloadTaskManager
                .getTaskList("reDownload list").get(
                        childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions within a group, so the same id occurs in both groups.
        return childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        View view = null;
        // convertView is never reused for child rows; each call inflates a fresh layout, so
        // references kept from earlier binds point at views that may have been replaced.
        if (groupPosition == 0) {
            ArrayList downloadItemList = DownloadTaskManager
                    .getTaskList("download list");
            // A position outside the list returns null instead of throwing.
            if (childPosition < 0 || childPosition >= downloadItemList.size()) {
                return null;
            }
            DownloadItem item = (DownloadItem) downloadItemList
                    .get(childPosition);
            // currentItem is assigned before the null check, so a null entry leaves it null.
            currentItem = item;
            if (item == null) {
                return null;
            }
            // The child index lets PlayClickListener find this row in downloadViews later; file
            // type 0 tells the listeners to update an image button rather than a text label.
            item.setChildIndex(childPosition);
            item.setFileType(0);
            // downLen is refreshed from getDownLength on each bind, so the size text and the
            // progress bar show the latest count.
            item.setDownLen(item.getDownLength());
            view = LayoutInflater.from(context).inflate(
                    R.layout.download_item, parent, false);
            downloadHolder = new DownloadItemHolder(this);
            downloadHolder.statusIcon = ((ImageView) view
                    .findViewById(R.id.downloading_image));
            downloadHolder.nameView = ((TextView) view
                    .findViewById(R.id.appName));
            downloadHolder.sizeView = ((TextView) view
                    .findViewById(R.id.appSize));
            downloadHolder.rateView = ((TextView) view.findViewById(R.id.rate));

            downloadHolder.playButton = ((ImageView) view
                    .findViewById(R.id.playButton));
            // Tags carry the item to the click listeners, which read it back with getTag.
            downloadHolder.playButton.setTag(item);

            downloadHolder.cancelText = ((TextView) view
                    .findViewById(R.id.cancelText));
            downloadHolder.cancelText.setTag(item);
            downloadHolder.cancelText.setOnClickListener(toggleClickListener);

            downloadHolder.nameView
                    .setText(downloadHolder.nameView.getText());
            downloadHolder.nameView.setText(DownloadTaskManager
                    .getDisplayName(item));
            downloadHolder.sizeView
                    .setText(DownloadTaskManager.formatSize(
                            item.getDownLen(), false)
                            + "/"
                            + DownloadTaskManager
                                    .formatSize(item.getLength(), true));
            downloadHolder.cancelText.setBackgroundDrawable(context
                    .getResources().getDrawable(R.drawable.button_selector));
            // Play status "1" is set by PlayClickListener while the shared player is playing this
            // item, so the stop image is shown.
            if (item.getPlayStatus().equals("1")) {
                downloadHolder.playButton
                        .setBackgroundResource(R.drawable.download_play_button_stop);
            } else {
                downloadHolder.playButton
                        .setBackgroundResource(R.drawable.download_play_button_normal);
            }

            downloadHolder.progressBar = ((ImageView) view
                    .findViewById(R.id.download_progressbar));

            // The item keeps its own references to this row's views, which DownloadActionListener
            // later uses to repaint the row in place.
            item.setNameView(downloadHolder.nameView);
            item.setProgressBar(downloadHolder.progressBar);
            item.setCancelText(downloadHolder.cancelText);
            item.setDownRate(downloadHolder.sizeView);
            item.setRateText(downloadHolder.rateView);
            item.setStatusIcon(downloadHolder.statusIcon);
            // Video rows open in an external viewer and show the button only once some bytes are
            // downloaded. Audio rows use the in-app player and store the button on the item only
            // while nothing has been downloaded.
            if (BrowserUtils.endsWithAny(FileTypes.VIDEO_EXTENSIONS, item.name)) {
                if (item.getDownLen() != 0) {
                    downloadHolder.playButton.setVisibility(View.VISIBLE);
                }
                item.setPlayButton(downloadHolder.playButton);
                downloadHolder.playButton.setOnClickListener(openVideoListener);
                downloadHolder.playButton
                        .setOnTouchListener(pressedTouchListener);
            } else if (BrowserUtils.endsWithAny(FileTypes.AUDIO_EXTENSIONS,
                    item.name)) {
                if (item.getDownLen() != 0) {
                    downloadHolder.playButton.setVisibility(View.VISIBLE);
                } else {
                    item.setPlayButton(downloadHolder.playButton);
                }
                downloadHolder.playButton.setOnClickListener(playClickListener);
            }
            // The item is attached to the manager after its views have been stored on it.
            if (downloadManager != null)
                downloadManager.attachHandler(item);
            // The status sets the label, the icon and the bar color. Status 1 shows pause plus the
            // rate, status 3 shows wait, and statuses 4 and 5 show continue. Statuses 1 and 3 draw
            // the bar in bar_down, and 4 and 5 in bar_rest. Any other status keeps the layout's
            // defaults.
            switch (item.getStatus()) {
            case 1:
                downloadHolder.cancelText.setText(R.string.download_pause);
                // The .apk icon variants are used only while AppState.isApkScanEnabled is set.
                if (AppState.isApkScanEnabled&& item.name.toLowerCase().endsWith(".apk")) {
                    downloadHolder.statusIcon
                            .setBackgroundResource(R.drawable.download_downloading);
                } else {
                    downloadHolder.statusIcon
                            .setBackgroundResource(R.drawable.download_file_downloading);
                }
                downloadHolder.rateView.setText(item.getRate());
                setProgressWidth(downloadHolder.progressBar,
                        item.getDownLen(), item.getLength());
                downloadHolder.progressBar.setBackgroundColor(context
                        .getResources().getColor(R.color.bar_down));
                break;
            case 3:
                downloadHolder.cancelText.setText(R.string.download_wait);
                if (AppState.isApkScanEnabled&& item.name.toLowerCase().endsWith(".apk")) {
                    downloadHolder.statusIcon
                            .setBackgroundResource(R.drawable.download_downloading);
                } else {
                    downloadHolder.statusIcon
                            .setBackgroundResource(R.drawable.download_file_downloading);
                }
                setProgressWidth(downloadHolder.progressBar,
                        item.getDownLen(), item.getLength());
                downloadHolder.progressBar.setBackgroundColor(context
                        .getResources().getColor(R.color.bar_down));
                break;
            case 4:
                downloadHolder.cancelText.setText(R.string.download_continue);
                if (AppState.isApkScanEnabled&& item.name.toLowerCase().endsWith(".apk")) {
                    downloadHolder.statusIcon
                            .setBackgroundResource(R.drawable.download_pause);
                } else {
                    downloadHolder.statusIcon
                            .setBackgroundResource(R.drawable.download_file_pause);
                }
                setProgressWidth(downloadHolder.progressBar,
                        item.getDownLen(), item.getLength());
                downloadHolder.progressBar.setBackgroundColor(context
                        .getResources().getColor(R.color.bar_rest));
                break;
            case 5:
                downloadHolder.cancelText.setText(R.string.download_continue);
                downloadHolder.statusIcon
                        .setBackgroundResource(R.drawable.download_file_error);
                setProgressWidth(downloadHolder.progressBar,
                        item.getDownLen(), item.getLength());
                downloadHolder.progressBar.setBackgroundColor(context
                        .getResources().getColor(R.color.bar_rest));
                break;
            default:
                break;
            }

            // The view is stored by position, replacing whatever row was stored there before.
            downloadViews.put(childPosition, view);
        } else {
            view = getReDownloadView(childPosition, parent);
        }
        return view;
    }

    /**
     * Builds a row for group 1. It gives the item file type 1, shows only the total length, and
     * sets the action label's text by file extension. When storage is available and APK scanning
     * is on, .apk rows also reflect the kill status: 105, 106 and 110 use the alternate layout
     * with a message line, 101 shows the success icon, and 106 starts a background restart.
     */
    private View getReDownloadView(final int position, ViewGroup parent) {
        View view;
        // Unlike group 0, this position is not bounds-checked before get.
        currentItem = (DownloadItem) DownloadTaskManager
                .getTaskList("reDownload list").get(position);
        if (currentItem == null) {
            return null;
        }
        currentItem.setFileType(1);
        currentItem.setChildIndex(position);
        currentItem.setDownLen(currentItem.getDownLength());
        String logMessage = "--- start isimportkill " + currentItem.getKillStatus();
        BrowserUtils.noOp();
        // These three kill statuses need the alternate layout, because later steps look up
        // download_360killposion_icon and download_killposion_message in it.
        if (AppState.isApkScanEnabled
                && (currentItem.getKillStatus() == 110
                        || currentItem.getKillStatus() == 105 || currentItem
                        .getKillStatus() == 106)
                && AppState.sdCardAvailable) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.download_item_killposion, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.download_item,
                    parent, false);
        }
        this.reDownloadHolder = new DownloadViewHolder(this);
        this.reDownloadHolder.thumbnailView = ((ImageView) view
                .findViewById(R.id.downloading_image));

        // This default icon can be replaced later for .apk rows, based on the kill status.
        if (AppState.isApkScanEnabled&& currentItem.name.toLowerCase().endsWith(".apk")) {
            this.reDownloadHolder.thumbnailView
                    .setBackgroundResource(R.drawable.download_wait);
        } else {
            this.reDownloadHolder.thumbnailView
                    .setBackgroundResource(R.drawable.download_file_success);
        }
        this.reDownloadHolder.nameView = ((TextView) view
                .findViewById(R.id.appName));
        this.reDownloadHolder.nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.reDownloadHolder.sizeView = ((TextView) view
                .findViewById(R.id.appSize));
        this.reDownloadHolder.dateView = ((TextView) view
                .findViewById(R.id.cancelText));
        // The label's clicks go to the hosting activity's listener, so context must be a
        // DownloadActivity or this cast throws ClassCastException.
        this.reDownloadHolder.dateView
                .setOnClickListener(((DownloadActivity) context).buttonClickListener);
        this.reDownloadHolder.dateView.setTag(currentItem);
        this.reDownloadHolder.dateView.setBackgroundDrawable(context
                .getResources().getDrawable(R.drawable.button_selector));
        this.reDownloadHolder.subtitleView = ((TextView) view
                .findViewById(R.id.playTextView));
        this.reDownloadHolder.subtitleView.setTag(currentItem);
        this.reDownloadHolder.nameView.setText(DownloadTaskManager
                .getDisplayName(currentItem));
        this.reDownloadHolder.sizeView
                .setText(DownloadTaskManager.formatSize(
                        currentItem.getLength(), false));
        this.reDownloadHolder.subtitleView.setBackgroundDrawable(context
                .getResources().getDrawable(R.drawable.button_selector));
        ((ImageView) view.findViewById(R.id.playButton))
                .setVisibility(View.GONE);
        // Audio rows hide the action label and show the play label in its place.
        if (BrowserUtils.endsWithAny(FileTypes.AUDIO_EXTENSIONS, currentItem.name)) {
            this.reDownloadHolder.dateView.setVisibility(View.GONE);
            this.reDownloadHolder.subtitleView.setVisibility(View.VISIBLE);
            currentItem.setPlayText(this.reDownloadHolder.subtitleView);
        }
        // setPlayText runs in both branches, so the item always refers to this row's play label,
        // whatever its file type.
        if (currentItem.getPlayStatus().equals("1")) {
            this.reDownloadHolder.subtitleView.setText(R.string.down_stop);
            currentItem.setPlayText(this.reDownloadHolder.subtitleView);
        } else {
            this.reDownloadHolder.subtitleView.setText(R.string.down_play);
            currentItem.setPlayText(this.reDownloadHolder.subtitleView);
        }
        // In the video branch the play label opens the external viewer, and the label becomes
        // visible only once downLen is nonzero.
        if (BrowserUtils.endsWithAny(FileTypes.VIDEO_EXTENSIONS, currentItem.name)) {
            if (currentItem.getDownLen() != 0) {
                this.reDownloadHolder.subtitleView.setVisibility(View.VISIBLE);
            }
            currentItem.setPlayText(this.reDownloadHolder.subtitleView);
            this.reDownloadHolder.subtitleView
                    .setOnClickListener(openVideoListener);
        } else if (BrowserUtils.endsWithAny(FileTypes.AUDIO_EXTENSIONS,
                currentItem.name)) {
            if (currentItem.getDownLen() != 0) {
                this.reDownloadHolder.subtitleView.setVisibility(View.VISIBLE);
            } else {
                currentItem.setPlayText(this.reDownloadHolder.subtitleView);
            }
            this.reDownloadHolder.subtitleView
                    .setOnClickListener(playClickListener);
        }
        // The storage state is refreshed first. If storage is unavailable, the item's handler gets
        // message 34 and all of the kill-status painting below is skipped.
        BrowserUtils.updateExternalStorageState();
        if(!AppState.sdCardAvailable){
            if (currentItem != null && currentItem.getHandler() != null) {
                currentItem.getHandler().sendEmptyMessage(34);
            }
        } else if (AppState.isApkScanEnabled&& currentItem.name.toLowerCase().endsWith(".apk")) {
            logMessage = "--- start alreadyIsKillOpen " + currentItem.getKillStatus();
            BrowserUtils.noOp();
            // 根据病毒扫描状态设置图标和按钮
            if (currentItem.getKillStatus() != 110 && currentItem.getKillStatus() != 105
                    && currentItem.getKillStatus() != 106) {
                if (currentItem.getKillStatus() == 101) {
                    this.reDownloadHolder.dateView.setBackgroundDrawable(context
                            .getResources().getDrawable(R.drawable.button_selector));
                    this.reDownloadHolder.dateView.setClickable(true);
                    this.reDownloadHolder.thumbnailView.setBackgroundResource(R.drawable.download_success);
                }
            } else {
                this.reDownloadHolder.iconView = (ImageView) view.findViewById(R.id.download_360killposion_icon);
                this.reDownloadHolder.titleView = (TextView) view.findViewById(R.id.download_killposion_message);
                // At this point the status is 105, 106 or 110. Only 105 gets the fail icon, the
                // unsafe message and a clickable button; 106 and 110 get a pressed button that
                // cannot be clicked.
                if (currentItem.getKillStatus() != 110 && currentItem.getKillStatus() != 106) {
                    this.reDownloadHolder.thumbnailView.setBackgroundResource(R.drawable.download_fail);
                    this.reDownloadHolder.iconView.setBackgroundResource(R.drawable.download_toast_scan_fail_smallicon);
                    this.reDownloadHolder.titleView.setText(context.getResources().getString(R.string.killvirus_unsafe));
                    this.reDownloadHolder.titleView.setTextColor(Color.WHITE);
                    this.reDownloadHolder.dateView.setBackgroundResource(R.drawable.download_button_normal);
                    this.reDownloadHolder.dateView.setClickable(true);
                } else {
                    this.reDownloadHolder.dateView.setBackgroundResource(R.drawable.download_button_pressed);
                    this.reDownloadHolder.dateView.setClickable(false);
                }

                // 106 is changed to 110 before the restart, so the next bind of this row takes the
                // 110 path and does not restart the item again.
                if (currentItem.getKillStatus() == 106) {
                    logMessage = "--- start scan for " + currentItem.name;
                    BrowserUtils.noOp();
                    currentItem.setKillStatus(110);
                    downloadManager.attachHandler(currentItem);
                    downloadManager.restartInBackground(currentItem,
                            currentItem.getHandler());
                }
            }
        }

        // The label text is chosen by extension, with images tested first: images get open, audio
        // or video get play, .apk gets install, and everything else gets lookat.
        if (BrowserUtils.endsWithAny(FileTypes.IMAGE_EXTENSIONS, currentItem.name)) {
            reDownloadHolder.dateView.setText(R.string.download_open);
        } else if (BrowserUtils.endsWithAny(FileTypes.AUDIO_EXTENSIONS,
                currentItem.name)
                || BrowserUtils.endsWithAny(FileTypes.VIDEO_EXTENSIONS,
                        currentItem.name)) {
            reDownloadHolder.dateView.setText(R.string.down_play);
        }else {
            if (currentItem.name.toLowerCase().endsWith(".apk")) {
                reDownloadHolder.dateView.setText(R.string.down_install);
            } else {
                reDownloadHolder.dateView.setText(R.string.lookat);
            }
        }

        logMessage = "--- end alreadyIsKillOpen " + currentItem.name;
        BrowserUtils.noOp();
        // This second pass repaints the icons for the same statuses, and status 102 leaves the row
        // unchanged. Any exception raised while painting is printed, and the row is still
        // returned.
        if (AppState.sdCardAvailable
                && AppState.isApkScanEnabled
                && currentItem.name.toLowerCase().endsWith(".apk")) {
            logMessage = "getDownedView status:" + currentItem.getKillStatus();
            BrowserUtils.noOp();
            try {
                if (currentItem.getKillStatus() != 102) {
                    switch (currentItem.getKillStatus()) {
                    case 101:
                        BrowserUtils.noOp();
                        this.reDownloadHolder.thumbnailView.setBackgroundResource(R.drawable.download_success);
                        break;
                    case 105:
                        this.reDownloadHolder.iconView.setBackgroundResource(R.drawable.download_toast_scan_fail_smallicon);
                        this.reDownloadHolder.thumbnailView.setBackgroundResource(R.drawable.download_fail);
                        this.reDownloadHolder.titleView.setText(context.getResources().getString(R.string.killvirus_unsafe));
                        this.reDownloadHolder.titleView.setTextColor(Color.WHITE);
                        break;
                    case 106:
                    case 110:
                        this.reDownloadHolder.iconView.setBackgroundResource(R.drawable.download_toast_scan_success_smallicon);
                        if(this.reDownloadHolder.titleView != null){
                            this.reDownloadHolder.titleView.setText(context.getResources().getString(R.string.killvirus_working));
                            this.reDownloadHolder.titleView.setTextColor(Color.WHITE);
                        }
                        break;
                    default:
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Stored so PlayClickListener can find this row's play label by child index.
        reDownloadViews.put(position, view);
        return view;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        // Counts come live from the task manager's lists, so they change whenever those lists
        // change.
        return groupPosition == 0 ? DownloadTaskManager.getTaskList(
                "download list").size()
                : DownloadTaskManager.getTaskList(
                        "reDownload list").size();
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return this.groupData.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return this.groupData.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        // Group headers reuse convertView, unlike child rows.
        if (convertView == null) {
            convertView = this.inflater.inflate(this.groupLayoutId, parent,
                    false);
        }
        Map element = (Map) this.groupData.get(groupPosition);
        String[] from = this.groupFromKeys;
        int[] to = this.groupToIds;
        int i = 0;
        // Binds to[i] with the value for from[i]; for example, from {"title"} and to {id} put the
        // map's "title" value into the view with that id.
        for (int length = to.length; i < length; i++) {
            View v = convertView.findViewById(to[i]);
            Object bind = element.get(from[i]);
            // A null or empty value skips the view entirely, so a reused header keeps its previous
            // text.
            if ((v instanceof TextView)) {
                if ((bind == null) || bind.equals("")) {
                    continue;
                }
                ((TextView) v).setText(bind.toString());
            } else if ((v instanceof ImageView)) {
                // For an ImageView, an empty value clears the image resource, while an Integer is
                // loaded as a theme drawable and set as the background; values of other types are
                // ignored.
                if ((bind == null) || bind.equals("")) {
                    ((ImageView) v).setImageResource(0);
                } else {
                    if ((bind instanceof Integer)) {
                        ((ImageView) v).setBackgroundDrawable(BrowserUtils.loadThemeDrawable(((Integer) bind).intValue()));
                    }

                }
            }
        }
        return convertView;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The path is src with name appended and no separator added, so src has to end with one; a
     * null src turns into the text "null".
     */
    public static boolean fileExists(DownloadItem item) {
        return new File(new StringBuilder(String.valueOf(item.src)).append(
                item.name).toString()).exists();
    }

    /**
     * Sets the bar width to the share of screen width already downloaded, and does nothing if the
     * bar or its layout params are missing.
     */
    public static void setProgressWidth(ImageView bar, long down, long len) {
        if (bar == null)
            return;
        ViewGroup.LayoutParams params = bar.getLayoutParams();
        if (params == null)
            return;
        // Zero in either value gives width 0, which avoids dividing by zero. The multiply is done
        // in long before the divide, so with screen width 1080, down 250 and len 1000 the width is
        // 270.
        params.width = ((down == 0) || (len == 0)) ? 0
                : (int) (AppState.screenWidth * down / len);
        bar.setLayoutParams(params);
    }
}
