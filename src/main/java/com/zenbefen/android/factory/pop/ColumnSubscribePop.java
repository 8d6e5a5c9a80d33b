/*
 * Shows a module's columns as a full-width drop-down popup. init stores the module sign and
 * requests that module's "app_head" url; a valid, parsed answer replaces the popup's rows with one
 * tappable text row per column. Tapping a row dismisses the popup and opens the column by its url
 * or, when the url is empty, by its module id. The page's onResume reloads the list only while the
 * popup is showing, and onPause dismisses it.
 */
package com.zenbefen.android.factory.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.util.HGLNet;

import java.util.List;

/**
 * 栏目弹窗: the columns of a module (its app_head), shown under the action bar; a tapped column opens.
 */
public class ColumnSubscribePop extends PopupWindow {

    private final Context context;
    private final LinearLayout content;
    /**
     * Read by each updateContent, so init must run first. With no sign, getModuleApi returns an
     * empty map and the request url holds only the access token query.
     */
    private String sign;

    private ColumnSubscribePop(Context context) {
        super(context);
        this.context = context;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xffffffff);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Every call builds a new popup; no instance is shared.
     */
    public static ColumnSubscribePop getColumnSubscribePop(Context context) {
        return new ColumnSubscribePop(context);
    }

    /**
     * @param sign the module whose columns are listed
     */
    public void init(String sign) {
        this.sign = sign;
        updateContent();
    }

    public void showPop(View anchor, boolean withAnimation) {
        // 0 turns the window animation off; true uses the platform dialog animation.
        setAnimationStyle(withAnimation ? android.R.style.Animation_Dialog : 0);
        showAsDropDown(anchor);
    }

    /**
     * Loads the module's columns again.
     */
    public void updateContent() {
        new DataRequestUtil().request(ConfigureUtils.getUrl(ConfigureUtils.getModuleApi(sign), "app_head"), new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                List<ModuleBean> columns = ValidateHelper.isValidData(context, response) ? JsonUtil.parseModule(response) : null;
                // When the answer is invalid or parses to null, the rows already shown stay, so a
                // failed reload keeps the old list instead of emptying it.
                if (columns == null) {
                    return;
                }
                // The rows are cleared only once a list has arrived, so a reload replaces them
                // instead of appending.
                content.removeAllViews();
                for (final ModuleBean column : columns) {
                    TextView item = new TextView(context);
                    item.setText(column.getName());
                    item.setTextColor(0xff333333);
                    item.setTextSize(15);
                    item.setPadding(Util.toDip(16), Util.toDip(12), Util.toDip(16), Util.toDip(12));
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            // Example: a column with an empty url and module id "news" is opened
                            // with the link "news".
                            String link = TextUtils.isEmpty(column.getUrl()) ? column.getModule_id() : column.getUrl();
                            Go2Util.goTo(context, link, null, column.getName(), null);
                        }
                    });
                    content.addView(item);
                }
            }
        }, null);
    }

    public void onResume() {
        if (isShowing()) {
            updateContent();
        }
    }

    public void onPause() {
        dismiss();
    }
}
