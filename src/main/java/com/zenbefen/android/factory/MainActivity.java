/*
 * Hosts one fragment per module sign in a single container. It switches between them from a row of
 * equal-width text tabs built from the config's main modules, or shows only the module named by
 * the intent's "sign", with the tab row gone. Fragments are created by ConfigureUtils.getFragment
 * on first selection and are afterwards only hidden and shown, so each keeps its state. selectTab
 * is the one path for switching, and it relies on fragments being sized after signs is complete.
 * The activity listens on the event bus for requests to hide the tab row from onCreate until
 * onDestroy.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页: a bottom tab per module of config "main". Started with an extra "sign", it shows that module alone.
 */
public class MainActivity extends FragmentActivity {

    /**
     * One TextView per tab, added in the order of signs, so a child index equals a tab position.
     */
    private LinearLayout mTabLayout;
    /**
     * Module signs, one per tab; their order fixes both tab positions and fragment slots.
     */
    private List<String> signs = new ArrayList<>();
    /**
     * A slot stays null until its tab is first selected, and also stays null when
     * ConfigureUtils.getFragment returned null.
     */
    private Fragment[] fragments;
    /**
     * Starts at -1 so the first selectTab(0) is not taken as reselecting the current tab.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        mTabLayout = (LinearLayout) findViewById(R.id.main_tab_layout);
        EventUtil.getInstance().register(this);
        String sign = getIntent().getStringExtra("sign");
        if (!TextUtils.isEmpty(sign)) {
            signs.add(sign);
            // A single module needs no tab row.
            mTabLayout.setVisibility(View.GONE);
        } else {
            signs.addAll(ConfigureUtils.mainModules);
            // The row height comes from attrs/menuHeight, 50 when unset, passed through
            // Util.toDip.
            mTabLayout.getLayoutParams().height = Util.toDip(ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 50));
            for (int i = 0; i < signs.size(); i++) {
                addTab(i);
            }
        }
        // Sized only after signs is filled, so selectTab can index it for every tab.
        fragments = new Fragment[signs.size()];
        // With no modules configured, nothing is selected and the container stays empty;
        // selectTab(0) would index past an empty array.
        if (!signs.isEmpty()) {
            selectTab(0);
        }
    }

    /**
     * The label is the module's "name" from its data, or the sign itself when the module has no
     * data; width 0 with weight 1 gives every tab an equal share of the row.
     */
    private void addTab(final int position) {
        Map<String, String> data = ConfigureUtils.getModuleData(signs.get(position));
        TextView tab = new TextView(this);
        tab.setGravity(Gravity.CENTER);
        tab.setText(data == null ? signs.get(position) : data.get("name"));
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(position);
                // Posted even when the tab was already current, because selectTab's early return
                // does not stop this line.
                EventUtil.getInstance().post("main_tab_change_sign", "main_tab_change_action", position);
            }
        });
        mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Hides the current fragment and shows the one at position, or creates and adds it on first
     * use, in one transaction. It then recolours every tab: the selected one in attrs/colorScheme
     * (default #FF3B42), the rest grey. Selecting the current position does nothing.
     */
    private void selectTab(int position) {
        if (position == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0 && fragments[current] != null) {
            transaction.hide(fragments[current]);
        }
        if (fragments[position] == null) {
            // The new fragment's arguments copy all the activity's extras, with "sign" overwritten
            // by this tab's sign.
            Bundle bundle = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
            bundle.putString("sign", signs.get(position));
            fragments[position] = ConfigureUtils.getFragment(bundle);
            // A null fragment is not added and its slot stays null, so the next selection of this
            // tab tries to create it again.
            if (fragments[position] != null) {
                transaction.add(R.id.main_content, fragments[position]);
            }
        } else {
            transaction.show(fragments[position]);
        }
        transaction.commit();
        // Set after the commit; the next selectTab hides this fragment through it.
        current = position;
        int selected = ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#FF3B42");
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            ((TextView) mTabLayout.getChildAt(i)).setTextColor(i == position ? selected : 0xff999999);
        }
    }

    /**
     * An object of 2 hides the tab row and any other Integer shows it; a null or non-Integer
     * object makes the cast or unboxing throw. With a single module the event is ignored, so its
     * row stays gone.
     */
    public void onEventMainThread(EventBean event) {
        if (EventUtil.isEvent(event, "hide_main_tab_sign", "hide_main_tab_action") && signs.size() > 1) {
            mTabLayout.setVisibility((Integer) event.object == 2 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        EventUtil.getInstance().unregister(this);
        super.onDestroy();
    }
}
