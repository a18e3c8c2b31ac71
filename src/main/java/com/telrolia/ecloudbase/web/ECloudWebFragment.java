/*
 * Hosts a DWebView with a title bar, a back button and a progress bar. onCreateView wires the
 * clients and registers WebJsApi, backed by StorageHandler and by a MediaHandler that is kept so
 * activity results reach it, then loads the url. showBack sets the back button after each finished
 * page and each goBack, and WebActivity calls canGoBack and goBack from its back key.
 */
package com.telrolia.ecloudbase.web;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrolia.dwebview.DWebView;
import com.telrolia.ecloudbase.R;
import com.telrolia.ecloudbase.web.bridge.MediaHandler;
import com.telrolia.ecloudbase.web.bridge.StorageHandler;

/**
 * The web container: loads the "url" argument, shows the page title (the "title" argument when
 * given) and answers the page's calls through WebJsApi. A main-screen tab, and the page of WebActivity.
 */
@Route(path = "/base/webcontainer")
public class ECloudWebFragment extends Fragment {
    private DWebView webView;
    private TextView tvBack;
    private TextView tvTitle;
    private ProgressBar pbProgress;
    private MediaHandler mediaHandler;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_fragment_web, container, false);
        webView = view.findViewById(R.id.webView);
        tvBack = view.findViewById(R.id.tvBack);
        tvTitle = view.findViewById(R.id.tvTitle);
        pbProgress = view.findViewById(R.id.pbProgress);
        // Missing arguments become an empty bundle, so title and url read as null.
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        final String title = arguments.getString("title");
        tvTitle.setText(title);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through the hosting activity, which in WebActivity steps through the
                // page history first.
                getActivity().onBackPressed();
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                showBack();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pbProgress.setProgress(newProgress);
                // The bar hides once the page reports 100 and shows again on the next load.
                pbProgress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A given title wins; the page's own title shows only when none was given or it is
                // empty.
                if (TextUtils.isEmpty(title)) {
                    tvTitle.setText(pageTitle);
                }
            }
        });
        mediaHandler = new MediaHandler(this);
        // From here on, the page can call WebJsApi's methods by name.
        webView.addJavascriptObject(new WebJsApi(new StorageHandler(this), mediaHandler));
        String url = arguments.getString("url");
        // With no url, the container stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        // Sets the button before any page finishes: shown in WebActivity, hidden in a tab that has
        // no history.
        showBack();
        return view;
    }

    // Back shows on a page of its own, and in a tab once there is history to go back through.
    private void showBack() {
        tvBack.setVisibility(getActivity() instanceof WebActivity || canGoBack() ? View.VISIBLE : View.GONE);
    }

    public boolean canGoBack() {
        // Gives false before the view exists, so the activity's normal back still works then.
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
        showBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result delivered to this fragment goes on to MediaHandler.
        mediaHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed before the base class tears the view down.
        webView.destroy();
        super.onDestroyView();
    }
}
