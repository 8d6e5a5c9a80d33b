/*
 * Builds a bottom bar for a photo-set detail page: a 1px divider above a 50dp row inflated from a
 * layout. The row holds a comment entry box and four button slots, which are switched on by a
 * comma-separated config value. Every constructor runs init, which adds the divider and row, calls
 * initView to bind widgets and tag the configured slots, and then calls setListeners. Each shown
 * slot carries its type code as a view tag; onClick, setCommentNum and the getters find a slot by
 * that tag and forward to the MixBottomLayoutListener set through setCallBackListener, or return
 * the matching widget. changeStyle and initPhotoView switch between the day look and the dark
 * look.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.compnewsdetailstyle11.R;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.MixBottomLayoutListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.NewsDetailBottomBaseView;
import com.zenbefen.android.util.ConvertUtils;

/**
 * 套图详情bottom 新版本
 */
public class NewsDetailBottomNewStyle11 extends NewsDetailBottomBaseView implements View.OnClickListener {

    /**
     * line is the divider above the row and view is the inflated row; both are recoloured whenever
     * the style changes.
     */
    private View view, line;
    private LinearLayout comment_create_layout;
    private TextView comment_style1_text;
    private Context context;
    /**
     * These codes come from config and are stored as slot tags, so clicks and lookups compare
     * against them as strings.
     */
    private static String TYPE_COMMENT = "1";//评论
    private static String TYPE_FAVOUR = "2";//收藏
    private static String TYPE_SUPPORT = "3";//点赞
    private static String TYPE_SHARE = "4";//分享
    private static String TYPE_DANMU = "5";//弹幕
    /**
     * Slot n always pairs rl_style n with iv_style n and tv_style n.
     */
    private RelativeLayout rl_style1, rl_style2, rl_style3, rl_style4;
    private ImageView iv_style1, iv_style2, iv_style3, iv_style4;
    private TextView tv_style1, tv_style2, tv_style3, tv_style4;
    private LinearLayout news_bottom_button;

    public NewsDetailBottomNewStyle11(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void setStyle(boolean isNight) {
        changeStyle(isNight);

    }

    public NewsDetailBottomNewStyle11(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public NewsDetailBottomNewStyle11(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * The divider is added first so it sits above the row in this vertical layout. initView must
     * run before setListeners, because setListeners attaches to comment_create_layout, which
     * initView binds.
     */
    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        line = new View(context);
        line.setBackgroundColor(0xffe7eaef);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        line.setLayoutParams(lp);
        addView(line);

        // The row is inflated with a null parent, so it gets explicit LinearLayout params with a
        // 50dp height before it is added.
        view = LayoutInflater.from(context).inflate(R.layout.news_detail_bottom_new_style11, null);
        LinearLayout.LayoutParams view_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.toDip(50.0F));
        view.setLayoutParams(view_lp);
        initView(view);
        // Colour 0 is fully transparent, so only the divider and row colours show.
        setBackgroundColor(0);
        addView(view);

        setListeners();
    }


    @Override
    protected void initView(View view) {
        super.initView(view);

        comment_create_layout = (LinearLayout) view.findViewById(R.id.comment_create_layout);
        comment_style1_text = (TextView) view.findViewById(R.id.comment_style1_text);
        news_bottom_button = (LinearLayout) view.findViewById(R.id.news_bottom_button);
        rl_style1 = (RelativeLayout) view.findViewById(R.id.rl_style1);
        rl_style2 = (RelativeLayout) view.findViewById(R.id.rl_style2);
        rl_style3 = (RelativeLayout) view.findViewById(R.id.rl_style3);
        rl_style4 = (RelativeLayout) view.findViewById(R.id.rl_style4);

        iv_style1 = (ImageView) view.findViewById(R.id.iv_style1);
        iv_style2 = (ImageView) view.findViewById(R.id.iv_style2);
        iv_style3 = (ImageView) view.findViewById(R.id.iv_style3);
        iv_style4 = (ImageView) view.findViewById(R.id.iv_style4);

        tv_style1 = (TextView) view.findViewById(R.id.tv_style1);
        tv_style2 = (TextView) view.findViewById(R.id.tv_style2);
        tv_style3 = (TextView) view.findViewById(R.id.tv_style3);
        tv_style4 = (TextView) view.findViewById(R.id.tv_style4);
        // All four slots share this one listener; onClick tells them apart by the tag set below.
        rl_style1.setOnClickListener(this);
        rl_style2.setOnClickListener(this);
        rl_style3.setOnClickListener(this);
        rl_style4.setOnClickListener(this);

        // For example, a value of "1,4" shows only the comment and share slots. An empty value
        // returns early and leaves every slot as the layout defines it, with no tag, so onClick
        // matches nothing for those slots.
        String tag = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/news11BottomButtons", "");
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        String[] types = tag.split(",");
        if (types.length == 0) {
            return;
        }
        // Each code maps to a fixed slot whatever its position in the list, so the order in config
        // does not reorder the buttons. Unknown codes are ignored, and a repeated code only sets
        // the same slot again.
        for (int j = 0; j < types.length; j++) {

            if (TYPE_COMMENT.equals(types[j])) {
                rl_style1.setVisibility(View.VISIBLE);
                rl_style1.setTag(types[j]);
                iv_style1.setImageResource(R.drawable.newsdetail11_tuji_comment);
            } else if (TYPE_FAVOUR.equals(types[j])) {
                rl_style2.setVisibility(View.VISIBLE);
                rl_style2.setTag(types[j]);
                iv_style2.setImageDrawable(getResources().getDrawable(R.drawable.newsdetail11_uncollect));
            } else if (TYPE_SUPPORT.equals(types[j])) {
                rl_style3.setVisibility(View.VISIBLE);
                rl_style3.setTag(types[j]);
                iv_style3.setImageResource(R.drawable.newsdetail11_tuji_unsupport);
            } else if (TYPE_SHARE.equals(types[j])) {
                rl_style4.setVisibility(View.VISIBLE);
                rl_style4.setTag(types[j]);
                iv_style4.setImageResource(R.drawable.newsdetail11_tuji_share);


            }
        }
    }


    @Override
    public void initPhotoView() {
        super.initPhotoView();

        // Uses the same colours as the night branch of changeStyle. Slot icons are left unchanged.
        view.setBackgroundColor(0xff030303);
        line.setBackgroundColor(0xff030303);
        comment_create_layout.setBackgroundResource(R.drawable.newsdetail11_tuji_commentbg);
        comment_style1_text.setTextColor(0xff666666);
    }

    /**
     * Night mode gives a dark row and a matching divider; day mode restores the white row and the
     * grey divider that init set. Only the row, the divider, the entry box and the hint text
     * colour change.
     */
    @Override
    public void changeStyle(boolean isNight) {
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

        // Tapping the entry box calls onCommentAction. This is separate from the comment slot,
        // which calls goCommentList through onClick.
        comment_create_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // listener stays null until setCallBackListener is called, and taps made before
                // then do nothing.
                if (listener != null) {
                    listener.onCommentAction();
                }
            }
        });


    }

    @Override
    public void setCallBackListener(MixBottomLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void setCommentNum(String comment_num) {

        try {
            // Returns quietly for empty text, or for a missing or childless button container.
            if (TextUtils.isEmpty(comment_num) || news_bottom_button == null || news_bottom_button.getChildCount() <= 0) {
                return;
            }

            // The index of the first child tagged with the comment code picks which tv_style view
            // shows the count. Any exception during the lookup is printed and swallowed.
            for (int i = 0; i < news_bottom_button.getChildCount(); i++) {
                if (TYPE_COMMENT.equals(news_bottom_button.getChildAt(i).getTag())) {
                    showCommentNum(i, comment_num);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCommentNum(int position, String comment_num) {
        // Traces: "150" shows "99+"; "0" gives empty text, which sets the badge INVISIBLE so it
        // keeps its space; "12" shows the original string unchanged.
        int count = ConvertUtils.toInt(comment_num);
        String text;
        if (count > 99) {
            text = "99+";
        } else if (count == 0) {
            text = "";
        } else {
            text = comment_num;
        }

        // Positions above 3 match no slot and change nothing.
        switch (position) {
            case 0:
                tv_style1.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
                tv_style1.setText(text);
                break;
            case 1:
                tv_style2.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
                tv_style2.setText(text);
                break;
            case 2:
                tv_style3.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
                tv_style3.setText(text);
                break;
            case 3:
                tv_style4.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
                tv_style4.setText(text);
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View view) {
        // Tags are set only as Strings; a slot that got no tag returns null and matches no branch.
        String tag = (String) view.getTag();
        if (listener != null) {
            if (TYPE_COMMENT.equals(tag)) {
                listener.goCommentList();
            } else if (TYPE_FAVOUR.equals(tag)) {
                listener.onFaverAction();
            } else if (TYPE_SUPPORT.equals(tag)) {
                listener.onSupportAction();
            } else if (TYPE_SHARE.equals(tag)) {
                listener.onShareAction();

            } else if (TYPE_DANMU.equals(tag)) {
            }

        }
    }

    /**
     * Returns null when the container is missing or empty, or when no child carries the favour
     * tag. Otherwise the index of the first matching child picks the image.
     */
    @Override
    public ImageView getFavor() {
        if (news_bottom_button == null || news_bottom_button.getChildCount() == 0) {
            return null;
        }
        for (int i = 0; i < news_bottom_button.getChildCount(); i++) {
            if (TYPE_FAVOUR.equals(news_bottom_button.getChildAt(i).getTag())) {
                return getFavorIv(i);
            }
        }
        return null;
    }

    private ImageView getFavorIv(int position) {
        if (position == 0) {
            return iv_style1;
        } else if (position == 1) {
            return iv_style2;
        } else if (position == 2) {
            return iv_style2;
        } else if (position == 3) {
            return iv_style2;
        }
        return null;
    }

    /**
     * Searches for the support tag the same way, mapping index 0 to 3 onto iv_style1 to iv_style4.
     * It returns null when there is no match.
     */
    @Override
    public ImageView getSupportIv() {
        if (news_bottom_button == null || news_bottom_button.getChildCount() <= 0) {
            return null;
        }
        for (int i = 0; i < news_bottom_button.getChildCount(); i++) {
            if (TYPE_SUPPORT.equals(news_bottom_button.getChildAt(i).getTag())) {
                return getSupportIv(i);
            }
        }
        return null;
    }

    private ImageView getSupportIv(int position) {
        if (position == 0) {
            return iv_style1;
        } else if (position == 1) {
            return iv_style2;
        } else if (position == 2) {
            return iv_style3;
        } else if (position == 3) {
            return iv_style4;
        }

        return null;
    }

    /**
     * Finds the support slot the same way as getSupportIv, but returns its tv_style text view, or
     * null.
     */
    @Override
    public TextView getSupportTv() {
        if (news_bottom_button == null || news_bottom_button.getChildCount() <= 0) {
            return null;
        }
        for (int i = 0; i < news_bottom_button.getChildCount(); i++) {
            if (TYPE_SUPPORT.equals(news_bottom_button.getChildAt(i).getTag())) {
                return getSupportTv(i);
            }
        }
        return null;
    }

    private TextView getSupportTv(int position) {
        if (position == 0) {
            return tv_style1;
        } else if (position == 1) {
            return tv_style2;
        } else if (position == 2) {
            return tv_style3;
        } else if (position == 3) {
            return tv_style4;
        }
        return null;
    }
}
