package jp.cyvonex.superformula.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows one web page in a WebView. The address comes from getUrl(): the "url" argument set by
 * newInstance, or a fixed address in a subclass.
 */
public class WebFragment extends Fragment {

    public WebFragment() {
    }

    public static WebFragment newInstance(String url) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        // Links open inside this WebView instead of an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getUrl());
        return webView;
    }

    /**
     * 表示するURL
     */
    protected String getUrl() {
        return getArguments().getString("url");
    }
}
