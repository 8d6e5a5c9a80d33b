/*
 * Builds the older bottom bar for a photo-set detail page: a 1px divider above a 50dp row inflated
 * from a layout. The row holds a comment entry box, a comment-list button with a count badge, and
 * share and collect icons. Every constructor runs init, which adds the divider and row, binds the
 * widgets in initView and then wires the clicks in setListeners. Each click forwards to the
 * MixBottomLayoutListener from setCallBackListener when one is set. changeStyle swaps the day and
 * night colours, and initPhotoView applies the dark look together with photo-specific icons.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.compnewsdetailstyle11.R;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.MixBottomLayoutListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.NewsDetailBottomBaseView;

/**
 * 套图详情bottom
 */
public class NewsDetailBottomStyle11 extends NewsDetailBottomBaseView {

    private View view, line;
    private LinearLayout comment_create_layout;
    private FrameLayout comment_list_layout;
    private TextView comment_num, comment_style1_text;
    private Context context;
    private ImageView mShareImg;
    private ImageView mCollectImg;
    private ImageView mCommentIcon;

    public NewsDetailBottomStyle11(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void setStyle(boolean isNight) {
        changeStyle(isNight);

    }

    public NewsDetailBottomStyle11(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public NewsDetailBottomStyle11(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * The divider is added before the row so it sits on top. initView must run before
     * setListeners, because every listener attaches to a widget that initView binds.
     */
    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        line = new View(context);
        line.setBackgroundColor(0xffe7eaef);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        line.setLayoutParams(lp);
        addView(line);

        // The row is inflated with a null parent, so it is given explicit LinearLayout params with
        // a 50dp height.
        view = LayoutInflater.from(context).inflate(R.layout.news_detail_bottom_style11, null);
        LinearLayout.LayoutParams view_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.toDip(50.0F));
        view.setLayoutParams(view_lp);
        initView(view);
        // Colour 0 is transparent, so only the divider and row colours show.
        setBackgroundColor(0);
        addView(view);

        setListeners();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        comment_create_layout = (LinearLayout) view.findViewById(R.id.comment_create_layout);
        comment_list_layout = (FrameLayout) view.findViewById(R.id.comment_list_layout);
        comment_num = (TextView) view.findViewById(R.id.comment_num);
        comment_style1_text = (TextView) view.findViewById(R.id.comment_style1_text);
        mShareImg = (ImageView) view.findViewById(R.id.share_img);
        mCollectImg = (ImageView) view.findViewById(R.id.collect_img);
        mCommentIcon = (ImageView) view.findViewById(R.id.comment_icon);
    }

    @Override
    public void initPhotoView() {
        super.initPhotoView();

        // Applies the same colours as night mode, and also replaces the share, collect and comment
        // icons; changeStyle never restores those icons.
        view.setBackgroundColor(0xff030303);
        line.setBackgroundColor(0xff030303);
        comment_create_layout.setBackgroundResource(R.drawable.newsdetail11_tuji_commentbg);
        comment_style1_text.setTextColor(0xff666666);
        mShareImg.setImageResource(R.drawable.newsdetail11_tuji_share);
        mCollectImg.setImageResource(R.drawable.newsdetail11_tuji_uncollect);
        mCommentIcon.setImageResource(R.drawable.newsdetail11_tuji_comment);
    }

    @Override
    public void changeStyle(boolean isNight) {
        // Only the row, the divider, the entry box background and the hint text colour change; the
        // icons keep whatever image they last had.
        if (isNight) {
            view.setBackgroundColor(0xff030303);
            line.setBackgroundColor(0xff030303);
            comment_create_layout.setBackgroundResource(R.drawable.newsdetail11_tuji_commentbg);
            comment_style1_text.setTextColor(0xff666666);
        } else {
            line.setBackgroundColor(0xffe7eaef);
            view.setBackgroundColor(0xffffffff);
            comment_create_layout.setBackgroundResource(R.drawable.round_detailstyle11_bottom_background);
            comment_style1_text.setTextColor(0xffb4b4b4);
        }
    }

    @Override
    public void setListeners() {
        super.setListeners();

        // There are four click targets: the entry box calls onCommentAction, the list area calls
        // goCommentList, share calls onShareAction and collect calls onFaverAction. Each does
        // nothing while listener is null.
        comment_create_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (listener != null) {
                    listener.onCommentAction();
                }
            }
        });

        comment_list_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (listener != null) {
                    listener.goCommentList();
                }
            }
        });

        mShareImg.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (listener != null) {
                    listener.onShareAction();
                }
            }
        });

        mCollectImg.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (listener != null) {
                    listener.onFaverAction();
                }
            }
        });
    }

    @Override
    public void setCallBackListener(MixBottomLayoutListener listener) {
        // Stores the listener in the base-class field that every click handler reads at tap time,
        // so a later call replaces the target for all buttons.
        this.listener = listener;
    }

    @Override
    public void setCommentNum(String comment_num) {

        // Empty text, or exactly "0", hides the badge with INVISIBLE so the layout keeps its
        // space. Any other string, such as "120", is shown as it is, with no 99+ cap.
        if (!TextUtils.isEmpty(comment_num) && !TextUtils.equals("0", comment_num)) {
            Util.setVisibility(this.comment_num, View.VISIBLE);
            Util.setText(this.comment_num, comment_num);
        } else {
            Util.setVisibility(this.comment_num, View.INVISIBLE);
        }

    }

    /**
     * In this bar the collect icon serves as the favour control; it is bound in initView during
     * construction.
     */
    @Override
    public ImageView getFavor() {
        return mCollectImg;
    }
}
