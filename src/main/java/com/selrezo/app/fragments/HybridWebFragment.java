package com.selrezo.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.selrezo.app.R;

import callbacks2.VoidListener;

/**
 * A web page shown inside another screen (banners, the chat page, bottom sheets). The page talks
 * to the app through the "AndroidApp" bridge: it can close its host, hide the host's chat toolbar
 * and its loading shimmer.
 */
public class HybridWebFragment extends Fragment {

    private static final String ARG_URL = "url";

    /** The chat screen's toolbar and shimmer, which the chat page hides once it draws its own. */
    public interface ChatToolBarListener {
        void setToolBarHidden(boolean hide);

        void hideChatShimmer();
    }

    /** The screen or sheet that hosts the page; the page closes it through onEvent2. */
    public VoidListener hostListener;

    private ChatToolBarListener chatToolBarListener;
    private ProgressBar loader;

    public static HybridWebFragment newInstance(String url) {
        HybridWebFragment fragment = new HybridWebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    public void setChatToolBarListener(ChatToolBarListener listener) {
        this.chatToolBarListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hybrid_web, container, false);
        loader = view.findViewById(R.id.hybrid_loader);
        WebView webView = view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(this, "AndroidApp");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loader.setVisibility(View.GONE);
                if (chatToolBarListener != null) {
                    chatToolBarListener.hideChatShimmer();
                }
            }
        });
        String url = getArguments() == null ? null : getArguments().getString(ARG_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
        return view;
    }

    @JavascriptInterface
    public void closeHybridScreen() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hostListener != null) {
                    hostListener.onEvent2();
                } else if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    @JavascriptInterface
    public void setToolBarHidden(final boolean hide) {
        if (chatToolBarListener == null || getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatToolBarListener.setToolBarHidden(hide);
            }
        });
    }
}
