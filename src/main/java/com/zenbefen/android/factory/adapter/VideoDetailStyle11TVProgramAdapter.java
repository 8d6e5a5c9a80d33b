/*
 * Feeds a RecyclerView with video items built in code. onCreateViewHolder makes an image over a
 * two-line title, both sized from getImageWidth. onBindViewHolder fills them from the item at that
 * position and sets up the tap. Subclasses resize every item by overriding only getImageWidth.
 * Data arrives through clearData and appendData, and each of them redraws the whole list.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.library.EventUtil;

import java.util.ArrayList;

/**
 * 选集: a row of videos (picture and title); a tap posts (sign, "updateProgram", id).
 */
public class VideoDetailStyle11TVProgramAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private String sign;
    private ArrayList<NewsDetailBean> items = new ArrayList<>();

    public VideoDetailStyle11TVProgramAdapter(Context context, String sign) {
        this.mContext = context;
        this.sign = sign;
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    public void appendData(ArrayList<NewsDetailBean> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The width of an item's picture, which is 16:9
     */
    protected int getImageWidth() {
        return Util.dip2px(140);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(mContext);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setPadding(0, Util.dip2px(10), 0, Util.dip2px(10));
        ImageView image = new ImageView(mContext);
        image.setBackgroundColor(0xFFE5E5E5);
        // The height is width * 9 / 16 in integer math. A width of 400 gives 225, and 401 also
        // gives 225 because the remainder is dropped.
        item.addView(image, new LinearLayout.LayoutParams(getImageWidth(), getImageWidth() * 9 / 16));
        TextView title = new TextView(mContext);
        title.setTextColor(0xFF333333);
        title.setTextSize(14);
        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);
        // The title takes the image's width, so long titles wrap under the picture instead of
        // widening the item.
        item.addView(title, new LinearLayout.LayoutParams(getImageWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        // An empty anonymous holder is enough here because binding finds its views by child index.
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NewsDetailBean bean = items.get(position);
        // Child 0 is the image and child 1 the title, in the order onCreateViewHolder added them.
        // Changing that order breaks these casts.
        ViewGroup item = (ViewGroup) holder.itemView;
        // The loader gets the same width and height that the image was laid out with.
        ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic(), (ImageView) item.getChildAt(0), getImageWidth(), getImageWidth() * 9 / 16);
        Util.setText((TextView) item.getChildAt(1), bean.getTitle());
        // The listener is replaced on every bind, so a recycled view posts the id of the item it
        // now shows, not one it showed earlier.
        item.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                EventUtil.getInstance().post(sign, "updateProgram", bean.getId());
            }
        });
    }
}
