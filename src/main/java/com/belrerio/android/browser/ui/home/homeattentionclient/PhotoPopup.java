/*
 * Shows a popup over the photo viewer. A title bar shows the page text, and a bottom bar has
 * return, favorite, share and download buttons. The constructor inflates the layout, builds the
 * PopupWindow with PopupHelper, and routes clicks on the middle area and the four buttons to
 * onClick, which picks an action by view id. show2 must run before the buttons are used, because
 * it sets the title, bitmap, album id, download address and ZoomImageView that they read. show2
 * also sets the favorite icon from AttentionManager's saved article ids.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.util.BrowserUtils;

public final class PhotoPopup implements OnClickListener {

    Activity activity;
    View anchorView;
    LayoutInflater inflater;
    public RelativeLayout popupLayout;
    public RelativeLayout middleLayout;
    public RelativeLayout titleLayout;
    public RelativeLayout bottomLayout;
    private RelativeLayout topLayout;
    private TextView pageText;
    private RelativeLayout bottomBarLayout;
    private ImageView returnButton;
    private ImageView favoriteButton;
    private ImageView shareButton;
    private ImageView downloadButton;
    RelativeLayout progressLayout;
    private PopupWindow popupWindow = null;
    /**
     * Text shown in pageText by show2.
     */
    String imageTitle;
    /**
     * Used to find the article for the favorite button, in the download file name, and as the
     * "albumID" result extra.
     */
    String albumId;
    /**
     * The image shared through MediaStore; share fails with a toast while it is null.
     */
    Bitmap bitmap;
    /**
     * Address handed to the downloader; the download button does nothing while it is null.
     */
    String downloadPath;
    /**
     * Supplies the key for the download file name and the zoom state reset by the return button.
     */
    ZoomImageView zoomImage;
    /**
     * The article found by albumId in show2; it is null when AttentionManager has no match.
     */
    ArticleItem article;
    /**
     * True while the shown article's id is among AttentionManager's saved ids. It sets which icon
     * the favorite button shows and whether a click removes or saves.
     */
    boolean favorited;
    private String fileExtension = ".jpg";
    String saveDir = ConfigManager.getInstance().saveDir;

    private static final String ATTENTION_DOWNLOAD_DIR = Environment.getExternalStorageDirectory()
            + "/TTDownload//ttAttentionDown/";

    private BrowserActionManager downloader = null;

    /**
     * initViews must run before createPopupWindow, because the window is built around the
     * popupLayout it inflates.
     */
    public PhotoPopup(Activity activity, View anchor) {
        this.activity = activity;
        this.anchorView = anchor;
        initViews();
        popupWindow = PopupHelper.createPopupWindow(popupLayout,
                ViewGroup.LayoutParams.MATCH_PARENT);
        View v = popupLayout;
        // Making the layout focusable in touch mode lets it take key events, so the
        // MenuKeyDismissListener can react to keys while the popup is open.
        v.setFocusableInTouchMode(true);
        v.setOnKeyListener(new MenuKeyDismissListener(popupWindow, anchor));
        middleLayout.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        // Keeps the shared BrowserActionManager instance that the download button uses.
        this.downloader = BrowserActionManager.getInstance();
    }

    /**
     * The title views are looked up inside titleLayout and the buttons inside bottomLayout, so
     * those two containers are found first.
     */
    private void initViews() {
        inflater = LayoutInflater.from(activity);
        popupLayout = (RelativeLayout) inflater.inflate(
                R.layout.home_attention_content_photo_pop, null);
        middleLayout = (RelativeLayout) popupLayout
                .findViewById(R.id.attention_content_photo_pop_midlle);
        titleLayout = (RelativeLayout) popupLayout
                .findViewById(R.id.attention_content_photo_pop_title);
        bottomLayout = (RelativeLayout) popupLayout
                .findViewById(R.id.attention_content_photo_pop_bottom);
        topLayout = (RelativeLayout) titleLayout
                .findViewById(R.id.attention_content_photo_top_rela);
        pageText = (TextView) titleLayout
                .findViewById(R.id.attention_content_photo_top_page);
        bottomBarLayout = (RelativeLayout) bottomLayout
                .findViewById(R.id.attention_content_photo_bottom_rela);
        returnButton = (ImageView) bottomLayout
                .findViewById(R.id.attention_content_photo_bottom_return_img);
        favoriteButton = (ImageView) bottomLayout
                .findViewById(R.id.attention_content_photo_bottom_shoucang_img);
        favoriteButton = (ImageView) bottomLayout
                .findViewById(R.id.attention_content_photo_bottom_shoucang_img);
        shareButton = (ImageView) bottomLayout
                .findViewById(R.id.attention_content_photo_bottom_share_img);
        downloadButton = (ImageView) bottomLayout
                .findViewById(R.id.attention_content_photo_bottom_down_img);

        progressLayout = (RelativeLayout) popupLayout
                .findViewById(R.id.attention_content_photo_progress);
    }

    public void show2(String title, Bitmap bitmap, String albumId,
                      String downloadPath, ZoomImageView zoomImage) {
        this.imageTitle = title;
        this.albumId = albumId;
        this.bitmap = bitmap;
        this.downloadPath = downloadPath;
        this.zoomImage = zoomImage;
        // If the views are missing, they are inflated again before the title is set.
        if (pageText == null)
            initViews();

        pageText.setText(title);
        // The popup is shown before the favorite lookup, so the icon is updated while it is
        // already visible.
        PopupHelper.showPopupAtTop(popupWindow, anchorView);
        AttentionManager am = new AttentionManager();
        article = am.findByFlagId(this.albumId);
        // favorited becomes true only when an article matches albumId and its articleId is in the
        // saved list; in every other case the "up" icon is shown.
        if ((article != null)
                && (new AttentionManager().getArticleIds().contains(article.articleId)
        )
                ) {
            favorited = true;
            this.favoriteButton
                    .setBackgroundResource(R.drawable.attention_bottombar_shoucang_down);
        } else {
            favorited = false;
            this.favoriteButton
                    .setBackgroundResource(R.drawable.attention_bottombar_shoucang_up);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.attention_content_photo_bottom_shoucang_img:
                // The icon and flag change only when removal succeeds; a failed removal shows a
                // toast and leaves both as they were.
                if (favorited) {
                    if (new AttentionManager().removeArticle(article)) {
                        Toast.makeText(
                                this.activity,
                                this.activity
                                        .getString(R.string.attention_save_cancel),
                                Toast.LENGTH_SHORT).show();
                        this.favoriteButton
                                .setBackgroundResource(R.drawable.attention_bottombar_shoucang_up);
                        favorited = false;
                    } else {
                        Toast.makeText(
                                this.activity,
                                this.activity
                                        .getString(R.string.attention_save_cancel_fail),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // With no matching article, a click on an unsaved item does nothing and shows
                    // no toast.
                    if (article != null) {
                        if (new AttentionManager().saveArticle(article)) {
                            Toast.makeText(
                                    this.activity,
                                    this.activity
                                            .getString(R.string.attention_save_sucess),
                                    Toast.LENGTH_SHORT).show();
                            this.favoriteButton
                                    .setBackgroundResource(R.drawable.attention_bottombar_shoucang_down);
                            favorited = true;
                        } else {
                            Toast.makeText(
                                    this.activity,
                                    this.activity
                                            .getString(R.string.attention_save_fail),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                break;

            case R.id.attention_content_photo_bottom_share_img:
                if (bitmap != null) {
                    final Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/png");
                    // Writes the bitmap into the shared image store and returns its content URI as
                    // a string, or null on failure. That URI is what the share intent streams.
                    String path = MediaStore.Images.Media.insertImage(
                            this.activity.getContentResolver(), bitmap,
                            null, null);
                    if (path == null) {
                        Toast.makeText(this.activity, this.activity.getString(R.string.attention_share_pic_failure), Toast.LENGTH_SHORT).show();
                        // Leaves the switch with the popup still open and no chooser started.
                        break;
                    }
                    share.putExtra(Intent.EXTRA_STREAM,
                            android.net.Uri.parse(path));
                    share.putExtra(Intent.EXTRA_SUBJECT, "分享");
                    share.putExtra(Intent.EXTRA_TEXT,
                            "分享自@示例应用 http://www.app.example");
                    // The chooser is started with a new-task flag and then the popup is closed,
                    // but only on a successful share.
                    share.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.activity.startActivity(Intent.createChooser(share, "分享"));
                    popupWindow.dismiss();
                } else {
                    Toast.makeText(this.activity, this.activity.getString(R.string.attention_share_pic_failure), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.attention_content_photo_bottom_down_img:
                if (downloadPath != null) {
                    // The link key in AppState is set before startDownload is called.
                    AppState.downloadLinkKey = this.downloadPath;
                    // The file name is albumId plus the photo's number from its "n/count" key plus
                    // ".jpg". For example, photo "3/12" of album "a12" gives "a12_3.jpg".
                    String fileName = this.albumId + "_" + zoomImage.getImageKey().split("/")[0] + fileExtension;
                    this.downloader.startDownload(this.downloadPath, fileName, this.activity);
                } else {
                    // With no download address the click has no effect.
                    BrowserUtils.noOp();
                }
                break;

            case R.id.attention_content_photo_bottom_return_img:
                // The popup is closed and made unfocusable in both branches below, before the zoom
                // check.
                this.popupWindow.dismiss();
                popupWindow.setFocusable(false);
                // While AttentionHelper.imageZoomed is set, return only resets the zoom. Otherwise
                // the activity finishes and passes albumID back to its caller with RESULT_OK.
                if (AttentionHelper.imageZoomed) {
                    this.zoomImage.resetZoom();
                } else {
                    Intent in = new Intent();
                    Bundle data = new Bundle();
                    data.putString("albumID", albumId);
                    in.putExtras(data);
                    activity.setResult(Activity.RESULT_OK, in);
                    activity.finish();
                    // Build.VERSION.SDK is a string, so it is parsed before comparing.
                    // overridePendingTransition exists from API level 5, which is why older
                    // devices skip the fade.
                    if (Integer.valueOf(Build.VERSION.SDK) >= 5) {
                        activity.overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                    }
                }
                break;

            case R.id.attention_content_photo_pop_midlle:
                // A tap on the photo area only closes the popup; the activity keeps running.
                this.popupWindow.dismiss();
                popupWindow.setFocusable(false);
                break;

            default:
                break;
        }
    }

}
