package com.zenbefen.android.factory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.util.SizeUtils;

/**
 * 外链栏目: a web view that loads the argument "outLink" and keeps the pages it links to, above
 * the bottom menu (argument Constants.MENU_HEIGHT, as the user centre pads its content).
 */
public class OutLinkFragment extends Fragment {

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("outLink"));
        FrameLayout root = new FrameLayout(getActivity());
        root.setPadding(0, 0, 0, SizeUtils.dp2px(getArguments().getInt(Constants.MENU_HEIGHT)));
        root.addView(webView);
        return root;
    }

    /**
     * Also called by a host for its current column, whose view may not be made yet.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView.destroy();
        webView = null;
    }
}
