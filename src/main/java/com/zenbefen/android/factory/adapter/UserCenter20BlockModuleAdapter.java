/*
 * Backs a list in which each entry is a group of modules, drawn as one horizontal row of
 * equal-width cells. Callers fill it with clearData and appendData. getView builds the row for one
 * group entirely in code. A tap on a cell opens that module through UserCenterGo2Util, passing the
 * adapter's sign in the bundle.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.UserCenter20ModuleBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.UserCenterGo2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户中心区块: a row per group, a cell (icon over name) per module; a tap opens the module.
 */
public class UserCenter20BlockModuleAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Put under the key "sign" in the bundle of every module opened from this adapter.
     */
    private final String sign;
    private final List<UserCenter20ModuleBean> items = new ArrayList<>();

    public UserCenter20BlockModuleAdapter(Context context, String sign) {
        this.mContext = context;
        this.sign = sign;
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Adds after the groups already held, so call clearData first to replace them rather than
     * extend them.
     */
    public void appendData(List<UserCenter20ModuleBean> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so a group's id changes when the list is cleared or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call builds a fresh row in code and does not use convertView.
        LinearLayout row = new LinearLayout(mContext);
        row.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.bottomMargin = Util.toDip(10);
        row.setLayoutParams(rowParams);
        // A group with an empty module list gives an empty white row that still keeps its bottom
        // margin.
        for (final ModuleBean bean : items.get(position).getModuleBeans()) {
            LinearLayout cell = new LinearLayout(mContext);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, Util.toDip(12), 0, Util.toDip(12));
            ImageView icon = new ImageView(mContext);
            ImageLoaderUtil.loadingImg(mContext, bean.getIcon(), icon, R.drawable.icon_heart2x);
            cell.addView(icon, Util.toDip(28), Util.toDip(28));
            TextView name = new TextView(mContext);
            name.setTextColor(0xff333333);
            Util.setTextView(name, bean.getName());
            cell.addView(name, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // OnClickEffectiveListener drops a second tap within 500 ms of the last one it
            // handled, so a double tap opens the module only once.
            cell.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // A new Bundle is made on each tap, so one opened page cannot change the
                    // extras that the next tap sends.
                    Bundle bundle = new Bundle();
                    bundle.putString("sign", sign);
                    UserCenterGo2Util.goBuiltInLink(mContext, Go2Util.join(bean.getModule_id(), "", null), bean.getOutlink(), bundle);
                }
            });
            // Width 0 with weight 1 splits the row equally among its cells, whatever the length of
            // their text. For example, a group of four modules gives each cell a quarter of the
            // row.
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }
}
