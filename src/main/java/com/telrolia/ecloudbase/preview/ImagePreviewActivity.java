/*
 * A full-screen pager over image paths taken from the intent. Each page is an ImageView filled by
 * ImageLoader, and a label shows the one-based position and the total. The save button hands the
 * current path to MediaHandler through a fragment with no view. MediaPreviewActivity overrides
 * pathsKey, list and createItem, and paths must be set before the adapter is attached.
 */
package com.telrolia.ecloudbase.preview;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrolia.dwebview.callback.JsCallback;
import com.telrolia.ecloudbase.R;
import com.telrolia.ecloudbase.image.ImageLoader;
import com.telrolia.ecloudbase.web.bridge.MediaHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Images to swipe through ("image_list", starting at "index"), with their position and, when
 * "showSaveBtn", a button that saves the one shown to the gallery.
 */
@Route(path = "/base/imagePreview")
public class ImagePreviewActivity extends AppCompatActivity {
    /**
     * Set once in onCreate before the adapter reads it; subclasses read it in createItem.
     */
    protected List<String> paths;
    private ViewPager vpPreview;
    private TextView tvIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity_preview);
        vpPreview = findViewById(R.id.vpPreview);
        tvIndex = findViewById(R.id.tvIndex);
        TextView tvSave = findViewById(R.id.tvSave);
        paths = list(pathsKey());
        vpPreview.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View item = createItem(position);
                container.addView(item);
                return item;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        vpPreview.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // showIndex is called directly because no page change fires when index is 0, the item that
        // is already current.
        int index = getIntent().getIntExtra("index", 0);
        vpPreview.setCurrentItem(index);
        showIndex(index);
        tvSave.setVisibility(getIntent().getBooleanExtra("showSaveBtn", false) ? View.VISIBLE : View.GONE);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveShown();
            }
        });
    }

    protected String pathsKey() {
        return "image_list";
    }

    protected List<String> list(String key) {
        List<String> list = getIntent().getStringArrayListExtra(key);
        // A missing extra gives an empty list, so the pager shows no pages instead of failing on
        // null.
        return list != null ? list : new ArrayList<String>();
    }

    protected View createItem(int position) {
        ImageView image = new ImageView(this);
        // ImageLoader is tied to this activity, so the loads stop with it.
        ImageLoader.with(this).load(paths.get(position)).into(image);
        return image;
    }

    private void showIndex(int position) {
        // Example: position 0 of 5 images passes 1 and 5 to the web_preview_index format.
        tvIndex.setText(getString(R.string.web_preview_index, position + 1, paths.size()));
    }

    // Saved as a web page's saveImages call is, through a fragment of this screen.
    private void saveShown() {
        // The fragment is looked up by tag first, so repeated taps reuse one fragment instead of
        // adding another.
        Fragment host = getSupportFragmentManager().findFragmentByTag("save");
        if (host == null) {
            host = new Fragment();
            // commitNow attaches the fragment before MediaHandler is built on it below.
            getSupportFragmentManager().beginTransaction().add(host, "save").commitNow();
        }
        // Only the page shown now is saved, passed as a one-item JSON array the way a page's call
        // passes it.
        new MediaHandler(host).saveImages(new JSONArray().put(paths.get(vpPreview.getCurrentItem())), new JsCallback() {
            @Override
            public void complete(final JSONObject data) {
                // runOnUiThread posts the toast when complete arrives on another thread, and runs
                // it at once on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any status other than "success", or no status at all, shows as a
                        // failure.
                        boolean saved = "success".equals(data.optString("status"));
                        Toast.makeText(ImagePreviewActivity.this, saved ? R.string.web_save_success : R.string.web_save_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // Progress is not shown.
            @Override
            public void setProgress(JSONObject data) {
            }
        });
    }
}
