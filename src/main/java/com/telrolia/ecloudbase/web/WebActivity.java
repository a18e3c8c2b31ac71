/*
 * Puts ECloudWebFragment straight into the content view with this activity's extras as its
 * arguments, and asks it for web history before the usual back behaviour.
 */
package com.telrolia.ecloudbase.web;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * A web page of its own ("title", "url"): the web container over the whole screen; back steps
 * through the page's history before leaving.
 */
@Route(path = "/base/web")
public class WebActivity extends AppCompatActivity {
    private ECloudWebFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, the fragment manager has already restored the fragment, so it is
        // reused instead of added twice.
        fragment = (ECloudWebFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = new ECloudWebFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns to the previous web page while there is one; the activity closes only from
        // the first page.
        if (fragment.canGoBack()) {
            fragment.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
