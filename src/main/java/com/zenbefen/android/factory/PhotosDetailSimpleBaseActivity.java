/*
 * Base activity for a photo set. onCreate reads the id and the module flag, builds the views and
 * asks NewsDetailPresenter for the set, which answers through showSuccessPage or
 * showLoadingFailure. On success, a pager adapter shows one ImageView per image and, once
 * showRelateData has delivered a non-empty list, one extra page that lists the related sets. The
 * brief panel follows the selected image and hides on that extra page. The comment count, the
 * local favour state, the praise count and the related sets are then requested. Bottom-bar and
 * menu actions do nothing until bean is set, and subclasses supply the layout, brief heights,
 * share bundles and how favour and praise are shown.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.PhotosBean;
import com.zenbefen.android.factory.presenter.NewsDetailPresenter;
import com.zenbefen.android.factory.simpleutil.NewsDetailSimpleUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.MixBottomLayoutListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.praise.CommomLocalPraiseUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.view.NewsDetailBottomNewStyle11;
import com.zenbefen.android.factory.view.NewsDetailBottomStyle11;
import com.zenbefen.android.factory.views.NewsDetailBottomBaseView;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.List;

/**
 * 图集详情基类: the set of the extras' "id" from the module's detail API (a subclass may bring it from
 * elsewhere) in a pager, one image a page with its text below and the related sets after the last,
 * with the bottom bar (comments, favour, praise, share) and the share menu (id 11).
 */
public abstract class PhotosDetailSimpleBaseActivity extends BaseSimpleActivity implements MixBottomLayoutListener,
        NewsDetailPresenter.IPhotosDetailView {

    /**
     * The set's id from the extras; a feed item may carry "recId|infoId" there.
     */
    protected String id_2;
    protected String channelTag;
    protected boolean shareFollowIsComment;
    /**
     * Null until showSuccessPage; every action callback checks it first.
     */
    protected PhotosBean bean;
    protected NewsDetailPresenter mNewsDetailPresenter;
    /**
     * Built in initView in code, not taken from the layout.
     */
    protected NewsDetailBottomBaseView detailBottomView;
    protected ImageView mRightMenuImg;
    protected ViewPager mViewPager;
    protected View mBriefLayout;
    protected TextView mIndex, mIndexTotal, mBrief;
    /**
     * The bottom bar's height
     */
    protected int bottomLayoutHeight;
    /**
     * The set's images, and how many of them were seen
     */
    protected int size, watchedCount;
    /**
     * Empty until showRelateData replaces it; while it is empty, the pager has no related page.
     */
    private List<PhotosBean> relates = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCanL2R = false;
        mNewsDetailPresenter = new NewsDetailPresenter(this, this);
        // Must be set before getDetailData builds the URL.
        id_2 = bundle.getString("id");
        initModuleData();
        // The content is set before initView looks up its views.
        setContentView(mLayoutInflater.inflate(getResId(), null), true);
        initView();
        getDetailData();
    }

    protected void initModuleData() {
        shareFollowIsComment = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/shareFollowIsComment", "0"));
    }

    protected abstract int getResId();

    /**
     * The pager, the index and brief, and the bottom bar (the configurable one when
     * attrs/news11BottomButtons is set) in photo style.
     */
    protected void initView() {
        initBaseViews(getWindow().getDecorView());
        mViewPager = (ViewPager) findViewById(R.id.photo_pager);
        mBriefLayout = findViewById(R.id.photo_brief_layout);
        mIndex = (TextView) findViewById(R.id.photo_index);
        mIndexTotal = (TextView) findViewById(R.id.photo_index_total);
        mBrief = (TextView) findViewById(R.id.photo_brief);
        // An empty or unset attrs/news11BottomButtons picks NewsDetailBottomStyle11; any other
        // value picks NewsDetailBottomNewStyle11.
        detailBottomView = TextUtils.isEmpty(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/news11BottomButtons", ""))
                ? new NewsDetailBottomStyle11(mContext) : new NewsDetailBottomNewStyle11(mContext);
        detailBottomView.initPhotoView();
        detailBottomView.setCallBackListener(this);
        ((ViewGroup) findViewById(R.id.photo_bottom_layout)).addView(detailBottomView);
        // A MeasureSpec of 0 is UNSPECIFIED with size 0 for both sides, so the bar reports its
        // natural height before layout.
        detailBottomView.measure(0, 0);
        bottomLayoutHeight = detailBottomView.getMeasuredHeight();
        // The brief's bottom padding equals the bar's height, keeping its text above the bar.
        mBriefLayout.setPadding(0, 0, 0, bottomLayoutHeight);
        mBrief.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles: at the folded height it expands to getBriefHeight, and at any other
                // height it folds back.
                setBriefHeight(mBriefLayout.getLayoutParams().height == getBriefDefaultHeight() ? getBriefHeight() : getBriefDefaultHeight());
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions from size upward belong to the related page, which has no brief; with
                // 5 images, position 5 hides it.
                mBriefLayout.setVisibility(position < size ? View.VISIBLE : View.GONE);
                if (position < size) {
                    setCurrentData(position);
                }
            }
        });
        // Retry hides the failure panel that showLoadingFailure revealed and requests the set
        // again.
        mRequestLayout.findViewById(R.id.request_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRequestLayout.findViewById(R.id.request_failure).setVisibility(View.GONE);
                getDetailData();
            }
        });
    }

    private void setBriefHeight(int height) {
        // Only the height changes; setLayoutParams makes the new height take effect.
        ViewGroup.LayoutParams lp = mBriefLayout.getLayoutParams();
        lp.height = height;
        mBriefLayout.setLayoutParams(lp);
    }

    /**
     * @return the brief's height showing all its text
     */
    protected abstract int getBriefHeight();

    /**
     * @return the brief's folded height
     */
    protected abstract int getBriefDefaultHeight();

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBackView(R.drawable.newsdetail11_tuji_back);
        actionBar.setBackgroundColor(Color.BLACK);
        actionBar.hideDivider();
        // Added while the action bar is built, before the set has loaded.
        addShareMenu(false);
    }

    /**
     * The share menu, id 11.
     */
    protected abstract void addShareMenu(boolean realAdd);

    protected void getDetailData() {
        // The id becomes a query parameter on the module's "detail" URL: an id of 7 gives <detail
        // url>&id=7.
        mNewsDetailPresenter.getDetailData(ConfigureUtils.getUrl(api_data, "detail") + "&id=" + id_2);
    }

    @Override
    public void showSuccessPage(PhotosBean bean, boolean isNet) {
        this.bean = bean;
        // Positions 0 to size-1 are image pages.
        size = bean.getImgs().size();
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // With 5 images, the count is 5 while relates is empty and 6 once it has items.
                return size + (relates.isEmpty() ? 0 : 1);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own view, as instantiateItem returns it.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are built anew on every instantiate and removed in destroyItem; nothing is
                // reused.
                View view = position < size ? imageView(position) : relateView();
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The pager starts at 0 without calling onPageSelected, so the first page's data is set
        // here; a set with no images makes this throw.
        setCurrentData(0);
        checkComment();
        onFavorAction(CommomLocalPraiseUtil.isFavor(fdb, bean.getId(), bean.getModule_id()));
        requestPraise(false);
        // Requested last, keyed by the loaded set's id.
        getRelateData();
    }

    private View imageView(int position) {
        ImageView image = new ImageView(mContext);
        ImageLoaderUtil.loadingImg(mContext, bean.getImgs().get(position).getUrl(), image, 0);
        return image;
    }

    /**
     * The related sets, each opening in this screen.
     */
    private View relateView() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(0, Util.toDip(40), 0, 0);
        for (final PhotosBean relate : relates) {
            LinearLayout item = new LinearLayout(mContext);
            item.setPadding(Util.toDip(10), Util.toDip(10), Util.toDip(10), 0);
            ImageView cover = new ImageView(mContext);
            ImageLoaderUtil.loadingImg(mContext, relate.getIndexpic(), cover, Util.toDip(120), Util.toDip(80));
            // Each cover is 120 by 80 through Util.toDip, and is loaded at that size.
            item.addView(cover, Util.toDip(120), Util.toDip(80));
            TextView title = new TextView(mContext);
            title.setText(relate.getTitle());
            title.setTextColor(Color.WHITE);
            title.setPadding(Util.toDip(10), 0, 0, 0);
            item.addView(title);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the same concrete class with the related set's id, carrying only
                    // "sign" and "from" from this screen.
                    startActivity(new Intent(mContext, PhotosDetailSimpleBaseActivity.this.getClass()).putExtra("sign", sign).putExtra("id", relate.getId())
                            .putExtra("from", bundle.getString("from")));
                }
            });
            layout.addView(item);
        }
        return layout;
    }

    /**
     * The index, the image's text and the folded brief of the page shown.
     */
    protected void setCurrentData(int position) {
        // Keeps the highest page reached, counted from one: viewing pages 0, 3 and then 1 leaves
        // it at 4.
        watchedCount = Math.max(watchedCount, position + 1);
        mIndex.setText(String.valueOf(position + 1));
        mBrief.setText(bean.getImgs().get(position).getText());
        // The brief folds again on every page change.
        setBriefHeight(getBriefDefaultHeight());
    }

    @Override
    public void showLoadingFailure() {
        mRequestLayout.setVisibility(View.VISIBLE);
        mRequestLayout.findViewById(R.id.request_failure).setVisibility(View.VISIBLE);
    }

    /**
     * The related sets of the module's relate API.
     */
    protected void getRelateData() {
        mNewsDetailPresenter.getPhotoRelateData(ConfigureUtils.getUrl(api_data, "relate") + "&id=" + bean.getId());
    }

    @Override
    public void showRelateData(List<PhotosBean> relates) {
        // getCount reads relates on every call, so the notify adds the related page once the list
        // is non-empty.
        this.relates = relates;
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * The comment count to the bottom bar.
     */
    protected void checkComment() {
        // The raw "comment_num" string goes to the bottom bar unchanged.
        new NewsDetailSimpleUtil(this, sign).requestValue(NewsDetailSimpleUtil.getCommentCountUrl(api_data, bean), "comment_num", new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String count) {
                detailBottomView.setCommentNum(count);
            }
        });
    }

    /**
     * The praise count to onSupport; create sends a praise first.
     */
    private void requestPraise(final boolean create) {
        // On load (create false) the callback is onSupport(false, true, count), an initial count;
        // after a tap (create true) it is onSupport(true, false, count).
        new NewsDetailSimpleUtil(this, sign).requestValue(NewsDetailSimpleUtil.getPraiseUrl(api_data, bean, create), "praise_num", new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String count) {
                onSupport(create, !create, count);
            }
        });
    }

    protected abstract void onFavorAction(boolean isFavor);

    protected abstract void onSupport(Boolean isClick, Boolean isInitNum, String num);

    protected abstract Bundle getShareBundle();

    protected abstract Bundle getBottomShareBundle();

    @Override
    public void onCommentAction() {
        // Before the set loads, the comment, share and favour actions do nothing.
        if (bean != null) {
            new NewsDetailSimpleUtil(this, sign).goComment(bean, "CommentCreate");
        }
    }

    @Override
    public void goCommentList() {
        if (bean != null) {
            new NewsDetailSimpleUtil(this, sign).goComment(bean, "CommentList");
        }
    }

    @Override
    public void onShareAction() {
        share(false);
    }

    @Override
    public void onMenuClick(int mid, View view) {
        super.onMenuClick(mid, view);
        // 11 is the id that addShareMenu gives the share menu.
        if (mid == 11) {
            share(true);
        }
    }

    /**
     * The share sheet with the full bundle (top menu) or the bottom bar's.
     */
    private void share(boolean full) {
        if (bean != null) {
            new NewsDetailSimpleUtil(this, sign).goShareActivity(sign, bean, bean.getId(), false, full ? getShareBundle() : getBottomShareBundle());
        }
    }

    @Override
    public void onFaverAction() {
        if (bean != null) {
            // The state returned by toggleFavor is handed to onFavorAction.
            onFavorAction(NewsDetailSimpleUtil.toggleFavor(fdb, bean));
        }
    }

    @Override
    public void onSupportAction() {
        // A praise is sent at most once per set: the local record is written before the request,
        // so a second tap is ignored even before the reply arrives.
        if (bean != null && !CommomLocalPraiseUtil.isPraise(fdb, bean.getId(), bean.getModule_id())) {
            CommomLocalPraiseUtil.savePraise(fdb, bean.getId(), bean.getModule_id());
            requestPraise(true);
        }
    }
}
