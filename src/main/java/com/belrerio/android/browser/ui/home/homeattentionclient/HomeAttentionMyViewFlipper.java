/*
 * Turns taps and swipes on a ViewFlipper into page, album and article navigation for the attention
 * screens, calling into whichever activity was attached through a setter. onInterceptTouchEvent
 * records the touch-down point, handles taps by screen third on the two album-picture screens, and
 * decides whether a drag is large enough to take the gesture from the child views. onTouchEvent
 * then resolves horizontal and vertical swipes when the finger lifts. Both methods share the down,
 * last and offset coordinate fields and the touch state, so the offsets on ACTION_UP are only
 * meaningful after a down event. The view type, mapped to a case number by getTypeIndexMap, picks
 * which activity and which branch handle each gesture; activity page counters are 1-based while
 * flipper children are 0-based, hence the repeated "currentPage - 1".
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.util.BrowserUtils;

/**
 * ViewFlipper subclass that needs setViewType and the matching activity setter before gestures can
 * act; until then the type is the list screen and every activity reference is null, and in
 * onTouchEvent a null reference ends in the catch, which returns false.
 */
public class HomeAttentionMyViewFlipper extends ViewFlipper
{

    /** 触屏点击处理的共同变量 */
    /** 标记手指移动前的坐标（X轴） */
    private float downX = 0;

    /** 标记手指移动前的坐标（Y轴） */
    private float downY = 0;

    /** 标记手指移动之后的坐标（X轴） */
    private float lastX = 0;

    /** 标记手指移动之后的坐标（Y轴） */
    private float lastY = 0;

    /** 标记手指移动之前和抬起之后的坐标的差值（X轴） */
    private float offsetX = 0;

    /** 标记手指移动之前和抬起之后的坐标的差值（Y轴） */
    private float offsetY = 0;

    /** Cached mapping from view type ordinal to switch index. */
    private static int typeIndexCache[] = null;

    /**
     * In/out animation pairs for the four swipe directions, loaded only by the AttributeSet
     * constructor. Left-right pairs go with showNextPage, right-left with showPreviousPage,
     * bottom-top with a downward album swipe and top-bottom with an upward one.
     */
    private Animation inLeftRightAnim = null;
    private Animation outLeftRightAnim = null;
    private Animation inRightLeftAnim = null;
    private Animation outRightLeftAnim = null;
    private Animation inTopBottomAnim = null;
    private Animation outTopBottomAnim = null;
    private Animation inBottomTopAnim = null;
    private Animation outBottomTopAnim = null;
    /**
     * Set to this view itself in both constructors, so every call through it acts on this
     * flipper's own children.
     */
    private ViewFlipper flipper = null;

    /** 标识上下切换是否完成 */
    public static boolean albumSwitched = false;

    /**
     * Holds the attention_pageNum_total and attention_pageNum_now text views; only
     * updatePageNumber reads it, and only list swipes (cases 1 and 5) call that, so it has to be
     * set before those screens are swiped.
     */
    private RelativeLayout pageNumLayout = null;

    /**
     * One reference per screen kind: case 1 uses listActivity, cases 2 to 4 use contentActivity,
     * case 5 uses collectListActivity and case 6 uses collectContentActivity. Only the one that
     * matches viewType is read.
     */
    private HomeAttentionListActivity listActivity = null;
    private HomeAttentionCollectListActivity collectListActivity = null;
    private HomeAttentionCollectContentActivity collectContentActivity = null;
    private HomeAttentionContentActivity contentActivity = null;
    /**
     * Used only for toasts and string resource lookups.
     */
    private Context context = null;
    /**
     * Selects the branch in both touch methods through getTypeIndexMap; because it starts as the
     * list type, a flipper whose type is not set behaves as a list and reads listActivity.
     */
    private AttentionViewType viewType = AttentionViewType.EN_LIST_VIEW_TYPE;

    /** 触摸状态，2 表示多点触控 */
    int touchState;

    /**
     * Context-only constructor: stores the context and the self reference but loads no animations,
     * so all eight animation fields stay null for instances built this way.
     */
    public HomeAttentionMyViewFlipper(Context context)
    {
        super(context);
        this.context = context;
        flipper = this;
    }

    /**
     * Constructor used for layout inflation; besides the context and the self reference it loads
     * all eight direction animations from resources, so each swipe direction has an in/out pair
     * ready.
     */
    public HomeAttentionMyViewFlipper(Context context, AttributeSet attr)
    {
        super(context, attr);

        this.context = context;
        flipper = this;
        inLeftRightAnim = AnimationUtils.loadAnimation(context, R.anim.home_attention_in_leftright);
        outLeftRightAnim = AnimationUtils.loadAnimation(context, R.anim.home_attention_out_leftright);
        inRightLeftAnim = AnimationUtils.loadAnimation(context, R.anim.home_attention_in_rightleft);
        outRightLeftAnim = AnimationUtils.loadAnimation(context, R.anim.home_attention_out_rightleft);
        inTopBottomAnim = AnimationUtils.loadAnimation(context, R.anim.home_attention_in_topbottom);
        outTopBottomAnim = AnimationUtils.loadAnimation(context, R.anim.home_attention_out_topbottom);
        inBottomTopAnim = AnimationUtils.loadAnimation(context, R.anim.home_attention_in_bottomtop);
        outBottomTopAnim = AnimationUtils.loadAnimation(context, R.anim.home_attention_out_bottomtop);

    }
    
    /**
     * Sets the right-left pair and steps the flipper back one child. ViewFlipper wraps from the
     * first child to the last, which is why callers compare the activity's page counter against 1
     * before calling this.
     */
    private void showPreviousPage()
    {
        flipper.setInAnimation(inRightLeftAnim);
        flipper.setOutAnimation(outRightLeftAnim);
        flipper.showPrevious();
    }
    
    /**
     * 更新页码
     * 
     * @return void
     */
    private void updatePageNumber(int currentPageNum, int totalPageNum)
    {
        // 设置总页数
        TextView totalTextView = (TextView)pageNumLayout.findViewById(R.id.attention_pageNum_total);
        // Both text views are looked up on each call and skipped when absent. pageNumLayout itself
        // is not checked, and the callers in onTouchEvent run this after the page has already
        // changed, so a null layout lands in that method's catch with the flip already done.
        if (totalTextView != null)
        {
            totalTextView.setText(Integer.toString(totalPageNum));
        }

        // 设置当前页码
        TextView currentTextView = (TextView)pageNumLayout.findViewById(R.id.attention_pageNum_now);
        if (currentTextView != null)
        {
            currentTextView.setText(Integer.toString(currentPageNum));
        }
    }

    /**
     * 显示下一页内容
     * 
     * @return void
     */
    private void showNextPage()
    {
        // Mirror of showPreviousPage with the left-right pair; showNext wraps from the last child
        // back to the first.
        flipper.setInAnimation(inLeftRightAnim);
        flipper.setOutAnimation(outLeftRightAnim);
        flipper.showNext();
    }

    /**
     * 设置显示的页码，0表示第一页
     * 
     * @param whichChild
     * @return void
     */
    public final void setDisplayedPage(int whichChild)
    {
        // Passes the 0-based index straight to ViewAnimator, which wraps out-of-range values (the
        // child count goes to 0, -1 to the last child). No animation pair is set here, so the last
        // pair assigned is the one used.
        setDisplayedChild(whichChild);
    }

    public final void setPageNumLayout(RelativeLayout pageNumLayout)
    {
        this.pageNumLayout = pageNumLayout;
    }

    public final void setCollectContentActivity(HomeAttentionCollectContentActivity collectContentActivity)
    {
        this.collectContentActivity = collectContentActivity;
    }

    public final void setCollectListActivity(HomeAttentionCollectListActivity homeAttentionCollectListActivity)
    {
        this.collectListActivity = homeAttentionCollectListActivity;
    }

    public final void setContentActivity(HomeAttentionContentActivity contentActivity)
    {
        this.contentActivity = contentActivity;
    }

    public final void setListActivity(HomeAttentionListActivity listActivity)
    {
        this.listActivity = listActivity;
    }

    public final void setViewType(AttentionViewType viewType)
    {
        this.viewType = viewType;
    }

    // 当此容器作为ViewGroup时，就会执行拦截点击事件的方法。
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // 按下时处理的方式
        switch (event.getAction())
        {
            // 按下屏幕
            case MotionEvent.ACTION_DOWN:
            {
                // Saves the start point used both by the tap test on ACTION_UP and by the move
                // thresholds; this branch ends in the final return false, so the down event still
                // reaches the children.
                downX = event.getX();
                downY = event.getY();
                // ACTION_DOWN has the value 0, and this is the only place touchState leaves the
                // multi-touch value 2, so once a second pointer shows up the tap and move checks
                // ignore the rest of that gesture.
                touchState = MotionEvent.ACTION_DOWN;
            }
                break;
            // Each of these pointer actions marks the gesture as multi-touch. The POINTER_2_DOWN
            // branch returns false at once, the same result the other two reach through break.
            case MotionEvent.ACTION_POINTER_UP:
            {
                touchState = 2;
            }
                break;
            case MotionEvent.ACTION_POINTER_2_DOWN:
            {
                touchState = 2;
            }
                return false;
            case MotionEvent.ACTION_POINTER_2_UP:
            {
                touchState = 2;
            }
                break;
            case MotionEvent.ACTION_UP:
            {
                lastX = event.getX();
                lastY = event.getY();
                // Offsets are down minus last, so they are positive when the finger moved left or
                // up. Example: down (500, 800) and up (470, 790) give (30, 10), under 100 on both
                // axes, so the release counts as a tap below.
                offsetX = downX - lastX;
                offsetY = downY - lastY;
                // 多点触控时不做判断
                if (touchState == 2)
                {
                    // A gesture that had a second pointer is not treated as a tap and is left to
                    // the child.
                    return false;
                }
                // No page turn while the photo is zoomed in
                if (AttentionHelper.imageZoomed == true)
                {
                    // While AttentionHelper.imageZoomed is set, returning false leaves the release
                    // to the child view.
                    return false;
                }

                // 不是上下、左右滑动时
                if (offsetX < 100 && offsetY < 100)
                {
                    // The test above compares signed offsets, so any travel to the right or
                    // downward also passes it; only a leftward or upward travel of 100 or more is
                    // excluded. Types whose case number has no tap rule fall to default and end
                    // with false.
                    switch (getTypeIndexMap()[viewType.ordinal()])
                    {
                        // 全文正文
                        case 2:
                            // Case 2 (content view): with no content activity attached, the tap is
                            // consumed and nothing else happens.
                            if (contentActivity == null)
                            {
                                return true;
                            }

                            // 左
                            if (downX < AppState.screenWidth / 3)
                            {
                                // Left third, downX below screenWidth / 3 (under 360 on a
                                // 1080-wide screen). When isReady is set the download dialog opens
                                // instead of paging; this break leaves only the inner switch, so
                                // the method reaches the outer break and returns false.
                                if (contentActivity.isReady)
                                {
                                    contentActivity.downloadDialog.show();
                                    break;
                                }

                                // 等待浏览器载入页面则不执行操作
                                if (contentActivity.gettingAlbumsFlag) { return true; }

                                // 当前正文的第一页
                                if (1 == contentActivity.getCurrentPage())
                                {
                                    // On the first album page the tap shows the start toast at the
                                    // first flag, or calls changeArticle(-1, -1) and then records
                                    // a page view with currentFlagId as it reads after that call.
                                    if (contentActivity.isFlagBoundary(-1))
                                    {
                                        Toast.makeText(context, context.getString(R.string.attention_picture_start), Toast.LENGTH_SHORT).show();
                                    }
                                    else
                                    {
                                        BrowserUtils.noOp();
                                        contentActivity.changeArticle(-1, -1);// 显示上一个正文的最后一个相册
                                        AttentionHelper.recordPageView(contentActivity.columnWebId, contentActivity.currentFlagId);
                                    }
                                }
                                // 不是第一页
                                else
                                {
                                    // decrementPage runs first so that currentPage - 1 is the
                                    // 0-based index of the page now shown. Example: currentPage 3
                                    // becomes 2, and albumList.get(1) supplies the recorded album
                                    // id.
                                    contentActivity.decrementPage();

                                    AlbumItem item = contentActivity.albumList.get(contentActivity.currentPage - 1);

                                    AttentionHelper.recordPageView(contentActivity.columnWebId, item.albumId);
                                    // switchAlbum and releaseForwardBitmaps run before the flip;
                                    // showPreviousPage then moves the flipper one child back to
                                    // match the new counter.
                                    contentActivity.switchAlbum(-1);
                                    contentActivity.releaseForwardBitmaps();

                                    // 加载上一张图片
                                    showPreviousPage();

                                }
                                // This break leaves the inner switch, so every left-third outcome
                                // except the loading guard ends with the method returning false.
                                break;
                            }
                            // 中间也响应动作
                            else if (downX > AppState.screenWidth / 3 && downX < AppState.screenWidth * 2 / 3)
                            {
                                if (flipper == null)
                                {
                                    return true;
                                }

                                // Middle third: the popup is created once, stored on the activity
                                // and bound to this flipper, then reused on later taps.
                                if (contentActivity.shareDialog == null)
                                {
                                    contentActivity.shareDialog = new PhotoPopup(contentActivity, flipper);
                                }

                                // 获取当前浏览的图片
                                ZoomImageView imageView = (ZoomImageView)flipper.getCurrentView();

                                // The cast requires the current child to be a ZoomImageView. The
                                // shared text joins the image URL and the key with a space, and
                                // nothing is shown when the key is null.
                                String text = imageView.getImageKey();
                                Bitmap bitmap = imageView.getCachedBitmap();
                                String photoLabel = imageView.getImageLabel();
                                String photoTitle = imageView.getImageUrl();

                                if (text != null)
                                {
                                    contentActivity.shareDialog.show2(photoTitle + " " + text, bitmap, contentActivity.currentFlagId,
                                            photoLabel, imageView);
                                }
                            }
                            // 右
                            else if (downX > AppState.screenWidth * 2 / 3)
                            {
                                // Right third, downX above 2/3 of the width: the same ready and
                                // loading guards as the left, but here the loading guard breaks
                                // and the method returns false instead of true.
                                if (contentActivity.isReady)
                                {
                                    contentActivity.downloadDialog.show();
                                    break;
                                }

                                // 等待浏览器载入页面则不执行操作
                                if (contentActivity.gettingAlbumsFlag)
                                {
                                    break;
                                }

                                // 当前正文的最后一页
                                if (contentActivity.totalPages < contentActivity.currentPage + 1)
                                {
                                    // totalPages < currentPage + 1 means currentPage has reached
                                    // totalPages. Example: 5 pages and currentPage 5 gives 5 < 6,
                                    // the boundary branch; currentPage 4 gives 5 < 5, false, so it
                                    // pages forward.
                                    if (contentActivity.isFlagBoundary(1))
                                    {
                                        Toast.makeText(context, context.getString(R.string.attention_picture_end), Toast.LENGTH_SHORT).show();
                                    }
                                    else
                                    {
                                        BrowserUtils.noOp();
                                        // The boundary break below makes both the end toast and
                                        // the article change return false.
                                        contentActivity.changeArticle(1, 0);// 显示下一个正文的第一个相册
                                        AttentionHelper.recordPageView(contentActivity.columnWebId, contentActivity.currentFlagId);
                                    }
                                    break;
                                }
                                // 不是最后一页
                                else
                                {
                                    // Here the flip comes before the album item is read, the
                                    // reverse of the left path; both read albumList at the
                                    // already-changed currentPage - 1.
                                    contentActivity.incrementPage();
                                    showNextPage();

                                    AlbumItem item = contentActivity.albumList.get(contentActivity.currentPage - 1);

                                    AttentionHelper.recordPageView(contentActivity.columnWebId, item.albumId);
                                    BrowserUtils.noOp();
                                    contentActivity.switchAlbum(1);

                                    // 释放之前加载的图片
                                    contentActivity.releaseOldBitmaps();
                                }
                            }
                            // Reached after a middle tap, a right-third page turn, or a touch
                            // exactly on a third boundary, which matches no branch; each of these
                            // takes the release from the child.
                            return true;

                        // 图册的展示图片部分
                        case 6:
                            // Case 6 (album picture screen): the same thirds as case 2, driven by
                            // collectContentActivity, with isBusy and progressDialog as the guard
                            // and no move to another article at either end.
                            if (collectContentActivity == null)
                            {
                                return true;
                            }

                            // 左
                            if (downX > 0 && downX < AppState.screenWidth / 3)
                            {
                                // The left third here also needs downX > 0, so a touch at x 0
                                // matches no branch and is consumed by the return true below.
                                if (collectContentActivity.isBusy)
                                {
                                    collectContentActivity.progressDialog.show();
                                    break;
                                }

                                // 当前正文的第一页
                                if (1 == collectContentActivity.getCurrentPage())
                                {
                                    Toast.makeText(context, context.getString(R.string.attention_picture_start), Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                // 不是第一页
                                else
                                {
                                    // previousPage lowers currentPage, so
                                    // loadedItems.get(currentPage - 1) is the item now displayed;
                                    // scrollPage(-1) and releaseAhead run before the flipper steps
                                    // back.
                                    collectContentActivity.previousPage();

                                    AlbumItem item = collectContentActivity.loadedItems.get(collectContentActivity.currentPage - 1);

                                    AttentionHelper.recordPageView(collectContentActivity.articleInfo.columnWebId, item.albumId);
                                    collectContentActivity.scrollPage(-1);
                                    collectContentActivity.releaseAhead();
                                    // 显示上一张
                                    showPreviousPage();
                                }
                            }
                            // 中间也响应动作
                            else if (downX > AppState.screenWidth / 3 && downX < AppState.screenWidth * 2 / 3)
                            {
                                if (flipper == null)
                                {
                                    return true;
                                }

                                // The save popup is built once per activity. Unlike case 2, the
                                // text passed is the bare image key, and show2 is called even when
                                // that key is null.
                                if (collectContentActivity.imageSaver == null)
                                {
                                    collectContentActivity.imageSaver = new PhotoPopup(collectContentActivity, flipper);
                                }

                                // 获取当前浏览的图片
                                ZoomImageView imageView = (ZoomImageView)flipper.getCurrentView();

                                String text = imageView.getImageKey();
                                Bitmap bitmap = imageView.getCachedBitmap();
                                String photoLabel = imageView.getImageLabel();
                                collectContentActivity.imageSaver.show2(text, bitmap, collectContentActivity.flagId, photoLabel, imageView);

                            }
                            // 右
                            else if (downX > AppState.screenWidth * 2 / 3 && downX < AppState.screenWidth)
                            {
                                // The right third also needs downX below the screen width. The end
                                // test is pageCount < currentPage + 1; for example pageCount 8 and
                                // currentPage 8 shows the end toast and returns false.
                                if (collectContentActivity.isBusy)
                                {
                                    collectContentActivity.progressDialog.show();
                                    break;
                                }

                                // 当前正文的最后一页
                                if (collectContentActivity.pageCount < collectContentActivity.currentPage + 1)
                                {
                                    Toast.makeText(context, context.getString(R.string.attention_picture_end), Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                // 不是最后一页
                                else
                                {
                                    // Order here is nextPage, record, flip, scrollPage(1), then
                                    // releaseBehind.
                                    collectContentActivity.nextPage();
                                    AlbumItem item = collectContentActivity.loadedItems.get(collectContentActivity.currentPage - 1);
                                    AttentionHelper.recordPageView(collectContentActivity.articleInfo.columnWebId, item.albumId);

                                    // 显示下一张
                                    showNextPage();


                                    BrowserUtils.noOp();
                                    collectContentActivity.scrollPage(1);
                                    // 释放之前加载的图片
                                    collectContentActivity.releaseBehind();
                                }
                            }
                            // Every case-6 tap that does not break returns true; the busy and
                            // end-of-album paths break and return false.
                            return true;

                        default:
                            break;
                    }

                }

                // Swipes and types without a tap rule end here, so the release is not intercepted.
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // After a second pointer has been seen, moves are not intercepted for the rest of
                // the gesture.
                if (touchState == 2)
                {
                    return false;
                }

                // Offsets are refreshed on each single-pointer move, so the thresholds below
                // measure from the down point to the latest position.
                lastX = event.getX();
                lastY = event.getY();
                offsetX = downX - lastX;
                offsetY = downY - lastY;

                // Interception on move only happens for a single pointer and while
                // AttentionHelper.imageZoomed is false.
                if (event.getPointerCount() == 1 && !AttentionHelper.imageZoomed)
                {
                    // 图片页面滑动超过阈值时拦截事件
                    if ((viewType == AttentionViewType.EN_CONTENT_VIEW_TYPE)
                            || (viewType == AttentionViewType.EN_CONTENT_COLLECT_PICTURE_TYPE))
                    {
                        // Picture screens take the gesture once the finger has travelled more than
                        // 100 pixels on either axis, for example a 120-pixel vertical drag; after
                        // an intercept the rest of the gesture goes to onTouchEvent, where the
                        // swipe is resolved on release.
                        if (Math.abs(offsetX) > 100 || Math.abs(offsetY) > 100)
                        {
                            return true;
                        }
                    }
                    // 其他类型的页面
                    else
                    {
                        // The list screen intercepts a horizontal drag over 100 pixels, or a
                        // vertical one over only 30, so even a small vertical move is taken from
                        // the children.
                        if (viewType == AttentionViewType.EN_LIST_VIEW_TYPE)
                        {
                            if (Math.abs(offsetX) > 100)
                            {
                                return true;
                            }

                            if (Math.abs(offsetY) > 30)
                            {
                                return true;
                            }
                        }
                        else
                        {
                            // Other types: nothing is intercepted while the static webBackCount is
                            // non-zero. Otherwise only a mostly horizontal drag qualifies, more
                            // than 100 across with under 50 vertical; dx 150 with dy 40
                            // intercepts, dx 150 with dy 60 does not.
                            if (HomeAttentionContentActivity.webBackCount != 0)
                            {
                                return false;
                            }

                            if (Math.abs(offsetX) > 100 && Math.abs(offsetY) < 50)
                            {

                                return true;
                            }
                        }
                    }
                }
                else
                {
                    // Moves with more than one pointer, or over a zoomed image, are left to the
                    // child.
                    return false;
                }
        }
        // Any action not decided above is not intercepted.
        return false;
    }

    // 处理抬起时的左右、上下滑动
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // All handling runs inside one try. Any exception, such as a null activity reference, a
        // missing view or an unparsable image key, is printed and the method returns false.
        try
        {
            // braked is the return value for the release: true after a horizontal swipe, a handled
            // vertical album swipe or a vertical swipe on another screen. Moves and other actions
            // return it as false.
            boolean braked = false;

            // 按下时处理的方式
            switch (event.getAction())
            {
                // 按下屏幕
                case MotionEvent.ACTION_DOWN:
                    this.downX = event.getX();
                    this.downY = event.getY();

                    // Returning true for the down event asks for the rest of the gesture, which
                    // lets ACTION_UP arrive here.
                    return true;
                    // 抬起屏幕，开始判断本次动作是点击还是滑动什么的
                case MotionEvent.ACTION_UP:
                    this.lastX = event.getX();
                    this.lastY = event.getY();
                    // The same down-minus-last convention as in onInterceptTouchEvent, so a
                    // negative offsetX means the finger moved right.
                    this.offsetX = this.downX - this.lastX;
                    this.offsetY = this.downY - this.lastY;

                    // 是左右滑动时
                    if (Math.abs(offsetX) > 100 && Math.abs(offsetX) > Math.abs(offsetY))
                    {
                        // 向右滑动
                        if (0 > offsetX)
                        {
                            // A horizontal swipe needs more than 100 pixels across and more
                            // horizontal than vertical travel. Negative offsetX goes backward; for
                            // example down x 200 and up x 500 give offsetX -300, so the previous
                            // page is shown.
                            switch (getTypeIndexMap()[viewType.ordinal()])
                            {
                                // 列表
                                case 1:
                                    // Case 1 (list): page 1 shows the start toast. Otherwise the
                                    // counter moves back, the flipper follows, and images for the
                                    // new page load; from page 4 to 3 this calls loadPageImages(3)
                                    // and recycleBitmaps(3 + sDefaultColumns) before the page
                                    // labels update.
                                    if (1 == listActivity.getCurrentPage())
                                    {
                                        Toast.makeText(context, context.getString(R.string.attention_list_start), Toast.LENGTH_SHORT).show();
                                    }
                                    else
                                    {
                                        // The page view for a list screen is recorded with an
                                        // empty id, before the page changes.
                                        AttentionHelper.recordPageView(listActivity.columnWebId, "");

                                        // 显示上一个内容
                                        listActivity.goToPreviousPage();
                                        showPreviousPage();

                                        // 开始加载上一页图片
                                        listActivity.loadPageImages(listActivity.getCurrentPage());

                                        // 释放将要加载的图片
                                        listActivity.recycleBitmaps(listActivity.getCurrentPage() + HomeAttentionListActivity.sDefaultColumns);

                                        updatePageNumber(listActivity.getCurrentPage(), listActivity.getPageCount());
                                    }
                                    break;

                                // 正文
                                case 2:
                                    // Case 2 backward swipe: the same guards and steps as a
                                    // left-third tap, except that the right-left pair is set on
                                    // the flipper before changeArticle is called.
                                    if (contentActivity.isReady)
                                    {
                                        contentActivity.downloadDialog.show();
                                        break;
                                    }

                                    // 等待浏览器载入页面则不执行操作
                                    if (contentActivity.gettingAlbumsFlag)
                                    {
                                        break;
                                    }

                                    // 当前正文的第一页
                                    if (1 == contentActivity.getCurrentPage())
                                    {
                                        if (contentActivity.isFlagBoundary(-1))
                                        {
                                            Toast.makeText(context, context.getString(R.string.attention_picture_start), Toast.LENGTH_SHORT).show();
                                        }
                                        else
                                        {
                                            BrowserUtils.noOp();
                                            flipper.setInAnimation(this.inRightLeftAnim);
                                            flipper.setOutAnimation(this.outRightLeftAnim);
                                            contentActivity.changeArticle(-1, -1);// 显示上一个正文的最后一个相册
                                            AttentionHelper.recordPageView(contentActivity.columnWebId, contentActivity.currentFlagId);
                                        }
                                    }
                                    // 不是第一页
                                    else
                                    {
                                        BrowserUtils.noOp();
                                        BrowserUtils.noOp();

                                        contentActivity.decrementPage();

                                        AlbumItem item = contentActivity.albumList.get(contentActivity.currentPage - 1);

                                        AttentionHelper.recordPageView(contentActivity.columnWebId, item.albumId);
                                        // 把上一相册加载到前端显示的缓存中
                                        contentActivity.switchAlbum(-1);

                                        // 释放将要加载的图片
                                        contentActivity.releaseForwardBitmaps();

                                        // 加载上一张图片
                                        showPreviousPage();
                                    }
                                    break;

                                // 普通类型文章
                                case 3:
                                    // Case 3 (news article): decrementPage runs first, then index
                                    // = currentPage - 1 picks the article from the static
                                    // articleList. Example: from page 3 the counter goes to 2, and
                                    // articleList.get(1) is recorded and loaded.
                                    if (1 == contentActivity.getCurrentPage())
                                    {
                                        Toast.makeText(context, context.getString(R.string.attention_list_start), Toast.LENGTH_SHORT).show();
                                    }
                                    else
                                    {
                                        contentActivity.decrementPage();
                                        int index = contentActivity.getCurrentPage() - 1;

                                        ArticleItem item1 = HomeAttentionContentActivity.articleList.get(index);

                                        AttentionHelper.recordPageView(contentActivity.columnWebId, item1.articleId);

                                        // Both static flags are raised before loadWebPage is
                                        // called with the new index.
                                        HomeAttentionContentActivity.isFirstLaunch = true;
                                        HomeAttentionContentActivity.isActive = true;

                                        contentActivity.loadWebPage(index);

                                        // 加载收藏按钮的事件
                                        contentActivity.refreshFavoriteState();

                                        // 加载上一篇文章
                                        showPreviousPage();
                                    }
                                    break;

                                // 微博类型文章
                                case 4:
                                    // Case 4 (weibo article): the same counter and index steps as
                                    // case 3, but preloadImage(index) and releaseForwardBitmaps
                                    // take the place of the web page load and the static flags.
                                    if (1 == contentActivity.getCurrentPage())
                                    {
                                        Toast.makeText(context, context.getString(R.string.attention_list_start), Toast.LENGTH_SHORT).show();
                                    }
                                    else
                                    {
                                        contentActivity.decrementPage();
                                        int index = contentActivity.getCurrentPage() - 1;

                                        ArticleItem item2 = HomeAttentionContentActivity.articleList.get(index);

                                        AttentionHelper.recordPageView(contentActivity.columnWebId, item2.articleId);

                                        // 重新加载上一页图片，不用加载整篇文章。
                                        contentActivity.preloadImage(index);

                                        // 释放将要加载的图片
                                        contentActivity.releaseForwardBitmaps();

                                        // 加载收藏按钮的事件
                                        contentActivity.refreshFavoriteState();

                                        // 加载上一篇文章
                                        showPreviousPage();
                                    }
                                    break;

                                // 图册的列表页面
                                case 5:
                                    // Case 5 (album list): like case 1, but using previousPage,
                                    // loadImagesForPage and recyclePage offset by
                                    // preloadPageCount, with the label total taken from
                                    // getLoadedPageCount; no page view is recorded.
                                    if (1 == collectListActivity.getCurrentPage())
                                    {
                                        Toast.makeText(context, context.getString(R.string.attention_list_start), Toast.LENGTH_SHORT).show();
                                    }
                                    else
                                    {
                                        // 显示上一个内容
                                        collectListActivity.previousPage();
                                        showPreviousPage();

                                        // 开始加载上一页图片
                                        collectListActivity.loadImagesForPage(collectListActivity.getCurrentPage());

                                        // 释放将要加载的图片
                                        collectListActivity.recyclePage(collectListActivity.getCurrentPage()
                                                + HomeAttentionCollectListActivity.preloadPageCount);

                                        updatePageNumber(collectListActivity.getCurrentPage(), collectListActivity.getLoadedPageCount());
                                    }
                                    break;

                                // 图册的展示图片部分
                                case 6:
                                    // Case 6 backward swipe: the same steps and order as a
                                    // left-third tap on this screen; the first page shows the
                                    // start toast.
                                    if (collectContentActivity.isBusy)
                                    {
                                        collectContentActivity.progressDialog.show();
                                        break;
                                    }

                                    // 当前正文的第一页
                                    if (1 == collectContentActivity.getCurrentPage())
                                    {
                                        Toast.makeText(context, context.getString(R.string.attention_picture_start), Toast.LENGTH_SHORT).show();
                                    }
                                    // 不是第一页
                                    else
                                    {
                                        collectContentActivity.previousPage();
                                        AlbumItem item = collectContentActivity.loadedItems.get(collectContentActivity.currentPage - 1);

                                        AttentionHelper.recordPageView(collectContentActivity.articleInfo.columnWebId, item.albumId);
                                        collectContentActivity.scrollPage(-1);
                                        collectContentActivity.releaseAhead();

                                        // 加载上一张图片
                                        showPreviousPage();
                                    }
                                    break;

                                default:
                                    break;
                            }
                            // Set after the inner switch whichever case ran, including toasts,
                            // guard breaks and the default case, because those breaks leave only
                            // the inner switch.
                            braked = true;
                        }
                        // 向左滑动
                        else if (0 < offsetX)
                        {
                            // Forward swipes use the same case numbers and the mirror steps, with
                            // recycling and releases aimed at the pages left behind.
                            switch (getTypeIndexMap()[viewType.ordinal()])
                            {
                                // 列表
                                case 1:
                                    // 正在加载更多时不做处理
                                    if ((this.listActivity.pageCount < listActivity.currentPage + 1) && listActivity.loadingMore)
                                    {

                                    }
                                    // 加载完毕
                                    else if (this.listActivity.pageCount < listActivity.currentPage + 1 && listActivity.loadingMore == false)
                                    {
                                        Toast.makeText(context, "当前已是最后一页", Toast.LENGTH_SHORT).show();
                                    }
                                    // 不是最后一页
                                    else
                                    {
                                        // After moving forward, loadPageImages gets the new page
                                        // and recycleBitmaps is passed the new page minus
                                        // sDefaultColumns.
                                        AttentionHelper.recordPageView(listActivity.columnWebId, "");
                                        // 显示下一个内容
                                        listActivity.goToNextPage();
                                        showNextPage();

                                        // 开始加载下一页图片
                                        listActivity.loadPageImages(listActivity.getCurrentPage());
                                        // 释放将要加载的图片
                                        listActivity.recycleBitmaps(listActivity.getCurrentPage() - HomeAttentionListActivity.sDefaultColumns);

                                        updatePageNumber(listActivity.getCurrentPage(), listActivity.getPageCount());

                                        // 加载下一页
                                        if (listActivity.pageCount == this.listActivity.currentPage + 1 && AttentionHelper.autoLoad)
                                        {
                                            // Requested when the new page is one before the last
                                            // loaded one and autoLoad is on; for example pageCount
                                            // 5 and a new currentPage 4 give 5 == 4 + 1, so
                                            // loadNextPage runs.
                                            listActivity.loadNextPage();
                                        }
                                    }
                                    break;

                                // 正文
                                case 2:
                                    // Case 2 forward mirrors the backward case: at the last page
                                    // changeArticle(1, 0) runs after the left-right pair is set;
                                    // otherwise the steps are incrementPage, record, flip,
                                    // switchAlbum(1) and releaseOldBitmaps.
                                    if (contentActivity.isReady)
                                    {
                                        contentActivity.downloadDialog.show();
                                        break;
                                    }

                                    // 等待浏览器载入页面则不执行操作
                                    if (contentActivity.gettingAlbumsFlag)
                                    {
                                        break;
                                    }

                                    // 当前正文的最后一页
                                    if (contentActivity.totalPages < contentActivity.currentPage + 1)
                                    {
                                        if (contentActivity.isFlagBoundary(1))
                                        {
                                            Toast.makeText(context, context.getString(R.string.attention_picture_end), Toast.LENGTH_SHORT).show();
                                        }
                                        else
                                        {
                                            BrowserUtils.noOp();
                                            flipper.setInAnimation(this.inLeftRightAnim);
                                            flipper.setOutAnimation(this.outLeftRightAnim);
                                            contentActivity.changeArticle(1, 0);// 显示下一个正文的第一个相册
                                            AttentionHelper.recordPageView(contentActivity.columnWebId, contentActivity.currentFlagId);
                                        }

                                    }
                                    // 不是最后一页
                                    else
                                    {
                                        contentActivity.incrementPage();

                                        AlbumItem item = contentActivity.albumList.get(contentActivity.currentPage - 1);
                                        AttentionHelper.recordPageView(contentActivity.columnWebId, item.albumId);
                                        // 显示下一张图片
                                        showNextPage();

                                        BrowserUtils.noOp();
                                        BrowserUtils.noOp();
                                        // 把下一相册加载到前端显示的缓存中
                                        contentActivity.switchAlbum(1);

                                        // 释放将要加载的图片
                                        contentActivity.releaseOldBitmaps();
                                    }
                                    break;

                                // 普通类型文章
                                case 3:
                                    // The same end test as elsewhere; otherwise incrementPage,
                                    // then index = currentPage - 1 is the newly shown article, for
                                    // example from page 2 of 5 to page 3 and articleList.get(2).
                                    if (contentActivity.totalPages < contentActivity.currentPage + 1)
                                    {
                                        Toast.makeText(context, context.getString(R.string.attention_list_end), Toast.LENGTH_SHORT).show();
                                    }
                                    else
                                    {
                                        contentActivity.incrementPage();

                                        int index = contentActivity.getCurrentPage() - 1;
                                        ArticleItem item2 = HomeAttentionContentActivity.articleList.get(index);
                                        AttentionHelper.recordPageView(contentActivity.columnWebId, item2.articleId);

                                        HomeAttentionContentActivity.isFirstLaunch = true;
                                        HomeAttentionContentActivity.isActive = true;

                                        contentActivity.loadWebPage(index);

                                        // 加载收藏按钮的事件
                                        contentActivity.refreshFavoriteState();

                                        // 加载下一篇文章
                                        showNextPage();
                                    }
                                    break;

                                // 微博类型文章
                                case 4:
                                    // Case 4 forward: like case 3 but only preloadImage and
                                    // releaseOldBitmaps, with no web page load and no static
                                    // flags.
                                    if (contentActivity.totalPages < contentActivity.currentPage + 1)
                                    {
                                        Toast.makeText(context, context.getString(R.string.attention_list_end), Toast.LENGTH_SHORT).show();
                                    }
                                    else
                                    {
                                        contentActivity.incrementPage();

                                        int index = contentActivity.getCurrentPage() - 1;
                                        ArticleItem item2 = HomeAttentionContentActivity.articleList.get(index);
                                        AttentionHelper.recordPageView(contentActivity.columnWebId, item2.articleId);

                                        // 重新加载当前页图片，不用加载整篇文章。
                                        contentActivity.preloadImage(index);

                                        // 释放将要加载的图片
                                        contentActivity.releaseOldBitmaps();

                                        // 加载收藏按钮的事件
                                        contentActivity.refreshFavoriteState();

                                        // 加载下一篇文章
                                        showNextPage();
                                    }
                                    break;

                                // 图册的列表页面
                                case 5:
                                    // 正在加载更多时不做处理
                                    if ((this.collectListActivity.loadedPageCount < collectListActivity.currentPage + 1)
                                            && collectListActivity.isLoading)
                                    {
                                        // Case 5 forward: at the last loaded page nothing happens
                                        // while isLoading is set and the end toast shows
                                        // otherwise; unlike case 1, no further load is requested
                                        // here.
                                        break;
                                    }
                                    // 加载完毕
                                    else if (this.collectListActivity.loadedPageCount < collectListActivity.currentPage + 1
                                            && collectListActivity.isLoading == false)
                                    {
                                        Toast.makeText(context, "当前已是最后一页", Toast.LENGTH_SHORT).show();
                                    }
                                    // 不是最后一页
                                    else
                                    {
                                        // 显示下一个内容
                                        collectListActivity.nextPage();
                                        showNextPage();

                                        // 开始加载下一页图片
                                        collectListActivity.loadImagesForPage(collectListActivity.getCurrentPage());
                                        // 释放将要加载的图片
                                        collectListActivity.recyclePage(collectListActivity.getCurrentPage()
                                                - HomeAttentionCollectListActivity.preloadPageCount);

                                        updatePageNumber(collectListActivity.getCurrentPage(), collectListActivity.getLoadedPageCount());
                                    }
                                    break;

                                // 图册的展示图片部分
                                case 6:
                                    // Case 6 forward: the same order as a right-third tap on this
                                    // screen: nextPage, record, flip, scrollPage(1),
                                    // releaseBehind.
                                    if (collectContentActivity.isBusy)
                                    {
                                        collectContentActivity.progressDialog.show();
                                        break;
                                    }

                                    // 当前正文的最后一页
                                    if (collectContentActivity.pageCount < collectContentActivity.currentPage + 1)
                                    {
                                        Toast.makeText(context, context.getString(R.string.attention_picture_end), Toast.LENGTH_SHORT).show();
                                    }
                                    // 不是最后一页
                                    else
                                    {
                                        collectContentActivity.nextPage();
                                        AlbumItem item = collectContentActivity.loadedItems.get(collectContentActivity.currentPage - 1);
                                        AttentionHelper.recordPageView(collectContentActivity.articleInfo.columnWebId, item.albumId);

                                        // 显示下一张图片
                                        showNextPage();

                                        BrowserUtils.noOp();

                                        collectContentActivity.scrollPage(1);
                                        // 释放将要加载的图片
                                        collectContentActivity.releaseBehind();
                                    }
                                    break;

                                default:
                                    break;
                            }
                            // As on the backward branch, set whichever case ran.
                            braked = true;
                        }
                    }
                    // 上下滑动
                    else if ((Math.abs(offsetY) > 100 && Math.abs(offsetY) > Math.abs(offsetX))
                            && (viewType == AttentionViewType.EN_CONTENT_VIEW_TYPE))
                    {
                        // 向下滑动
                        if (0 > offsetY)
                        {
                            // 当浏览器正在载入页面时，不进行任何操作
                            if (contentActivity.gettingAlbumsFlag)
                            {
                                // Vertical album swipes apply only to the content view type and
                                // need more than 100 pixels of vertical travel that exceeds the
                                // horizontal. This break leaves the outer switch, so braked stays
                                // false and the method returns false while albums are loading.
                                break;
                            }

                            // 获取当前页的隐藏信息
                            String text = ((ZoomImageView)flipper.getCurrentView()).getImageKey();
                            // The current child's image key drives album navigation; a null key
                            // consumes the swipe without moving.
                            if (text == null)
                            {
                                return true;
                            }

                            // Only the character at index 0 is parsed as currentFlag; a non-digit
                            // there, or an empty key, throws and ends in the catch. The value is
                            // stored in flagPageCount under currentFlagId before navigation.
                            int currentFlag = Integer.parseInt(text.substring(0, 1));
                            contentActivity.flagPageCount.put(contentActivity.currentFlagId, currentFlag);

                            // 判断当前相册是否于当前缓存图片有关联(前后边界)
                            if ((((contentActivity.currentPage - currentFlag) > 0) && contentActivity
                                    .navigateFlag(-1, currentFlag)))
                            {
                                // 切换页面
                                flipper.setInAnimation(inBottomTopAnim);
                                // The swipe stays within the loaded pages only when currentPage -
                                // currentFlag > 0 (currentPage 7 and currentFlag 3 give 4) and
                                // navigateFlag(-1, currentFlag) returns true; the flipper then
                                // jumps to child currentPage - 1, read after that call.
                                flipper.setOutAnimation(outBottomTopAnim);
                                flipper.setDisplayedChild(contentActivity.currentPage - 1);

                                // 释放相邻相册的图片
                                contentActivity.releaseForwardBitmaps();
                            }
                            // 超出当前相册范围，加载一个相册的所有图片（边界项）
                            else
                            {
                                // Otherwise the swipe is at an album boundary: it shows the start
                                // toast, or raises albumSwitched, sets the bottom-top pair and
                                // calls changeArticle(-1, 1).
                                if (contentActivity.isFlagBoundary(-1))
                                {
                                    Toast.makeText(context, context.getString(R.string.attention_albums_start), Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    BrowserUtils.noOp();

                                    // albumSwitched is static; HomeAttentionContentActivity clears it after the page jump.
                                    albumSwitched = true;

                                    flipper.setInAnimation(inBottomTopAnim);
                                    flipper.setOutAnimation(outBottomTopAnim);
                                    contentActivity.changeArticle(-1, 1);
                                    AttentionHelper.recordPageView(contentActivity.columnWebId, contentActivity.currentFlagId);
                                }
                            }

                            // Set for each downward swipe that gets past the loading and null-key
                            // checks, including the boundary toast.
                            braked = true;
                        }
                        // 向上滑动
                        else if (0 < offsetY)
                        {
                            // 当浏览器正在载入页面时，不进行任何操作
                            if (contentActivity.gettingAlbumsFlag)
                            {
                                break;
                            }

                            // 获取当前页的标志信息
                            String text = ((ZoomImageView)flipper.getCurrentView()).getImageKey();
                            if (text == null)
                            {
                                return true;
                            }
                            // Upward: besides currentFlag from index 0, the digit at index 2
                            // enters the range test digit + currentPage - currentFlag <
                            // totalPages. Example: digit 5, currentPage 4, currentFlag 2 and
                            // totalPages 8 give 7 < 8, so navigateFlag(1, currentFlag) is asked
                            // next.
                            int currentFlag = Integer.parseInt(text.substring(0, 1));
                            contentActivity.flagPageCount.put(contentActivity.currentFlagId, currentFlag);

                            // 判断当前相册是否于当前缓存图片有关联(前后边界)
                            if (((Integer.parseInt(text.substring(2, 3)) + contentActivity.currentPage - currentFlag) < contentActivity.totalPages)
                                    && contentActivity.navigateFlag(1, currentFlag))
                            {
                                // 切换页面
                                flipper.setInAnimation(inTopBottomAnim);
                                // Within the range, the flipper jumps to child currentPage - 1
                                // with the top-bottom pair, and releaseOldBitmaps frees the pages
                                // behind.
                                flipper.setOutAnimation(outTopBottomAnim);
                                flipper.setDisplayedChild(contentActivity.currentPage - 1);

                                // 释放相邻相册的图片
                                contentActivity.releaseOldBitmaps();
                            }
                            // 超出当前相册范围，加载一个相册的所有图片（边界项）
                            else
                            {
                                // At the boundary: the end toast, or albumSwitched is raised and
                                // changeArticle(1, 0) runs with the top-bottom pair; unlike the
                                // downward path, releaseOldBitmaps is also called afterwards.
                                if (contentActivity.isFlagBoundary(1))
                                {
                                    Toast.makeText(context, context.getString(R.string.attention_albums_end), Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    BrowserUtils.noOp();

                                    albumSwitched = true;

                                    flipper.setInAnimation(inTopBottomAnim);
                                    flipper.setOutAnimation(outTopBottomAnim);
                                    contentActivity.changeArticle(1, 0);// 显示下一个正文的第一个相册
                                    AttentionHelper.recordPageView(contentActivity.columnWebId, contentActivity.currentFlagId);

                                    contentActivity.releaseOldBitmaps();
                                }
                            }
                            braked = true;
                        }
                    }
                    // 其他页面的上下滑动
                    else if (Math.abs(offsetY) > 100 && Math.abs(offsetY) > Math.abs(offsetX))
                    {
                        // Vertical swipes on every other screen are consumed without any action.
                        braked = true;
                    }
            }

            // A horizontal swipe on a type with no case still returns true, since braked is set
            // after the inner switch.
            return braked;
        }
        catch (Exception err)
        {
            err.printStackTrace();
        }

        // Reached only when the try block threw.
        return false;
    }

    private static int[] getTypeIndexMap()
    {
        // Builds the ordinal-to-case table on first use and keeps it in the static typeIndexCache;
        // later calls return that same array.
        int[] typeMap = typeIndexCache;

        if (typeMap == null)
        {
            // Sized to the enum's value count, so each ordinal indexes it; slots not assigned
            // below stay 0, which matches no case in either touch method.
            typeMap = new int[AttentionViewType.values().length];
            // Each assignment sits in its own try catching NoSuchFieldError, so an absent constant
            // leaves only its own slot at 0. Numbers: list 1, content view 2, news 3, weibo 4,
            // collect 5, collect picture 6.
            try
            {
                typeMap[AttentionViewType.EN_CONTENT_COLLECT_PICTURE_TYPE.ordinal()] = 6;
            }
            catch (NoSuchFieldError e)
            {
            }

            try
            {
                typeMap[AttentionViewType.EN_CONTENT_COLLECT_TYPE.ordinal()] = 5;
            }
            catch (NoSuchFieldError e)
            {
            }

            try
            {
                typeMap[AttentionViewType.EN_CONTENT_NEWS_TYPE.ordinal()] = 3;
            }
            catch (NoSuchFieldError e)
            {
            }

            try
            {
                typeMap[AttentionViewType.EN_CONTENT_VIEW_TYPE.ordinal()] = 2;
            }
            catch (NoSuchFieldError e)
            {
            }

            try
            {
                typeMap[AttentionViewType.EN_CONTENT_WEIBO_TYPE.ordinal()] = 4;
            }
            catch (NoSuchFieldError e)
            {
            }

            try
            {
                typeMap[AttentionViewType.EN_LIST_VIEW_TYPE.ordinal()] = 1;
            }
            catch (NoSuchFieldError e)
            {
            }

            // The cache is assigned only after every slot has been filled.
            typeIndexCache = typeMap;
        }

        return typeMap;
    }
}
