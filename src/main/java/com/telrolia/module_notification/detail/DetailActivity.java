/*
 * Notice detail screen, reached by route, that reads a noticeId extra and asks DetailPresenter to
 * load it on every onResume, so returning to the screen loads it again. Through DetailView the
 * presenter fills in the title, sender, time, content and a three-column grid of attachment
 * images, and shows either the read count or the confirm button. Tapping the sender opens the
 * contacts person route. Tapping the read count opens ReceiversConfirmActivity with the same
 * noticeId. The confirm button hands the id back to the presenter.
 */
package com.telrolia.module_notification.detail;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.ecloudbase.common.TimeFormatter;
import com.telrolia.module_database.db.entity.Notice;
import com.telrolia.module_notification.R;
import com.telrolia.module_notification.confirm.ReceiversConfirmActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Route(path = "/notification/noticedetail")
public class DetailActivity extends BaseActivity<DetailPresenter> implements View.OnClickListener, DetailView, PicAdapter.OnPicClickListener {

    private PicAdapter picAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_activity_detail);
        // The presenter must be attached before onResume calls loadNotice, because that load calls
        // back into this view.
        presenter = new DetailPresenter();
        presenter.attachView(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadNoticeFromIntent();
    }

    private void initViews() {
        initToolbar();
        initPicList();
        findViewById(R.id.tvConfirm).setOnClickListener(this);
        findViewById(R.id.tvSenderName).setOnClickListener(this);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.topBar);
        findViewById(R.id.imgBack).setOnClickListener(this);
        setSupportActionBar(toolbar);
    }

    private void initPicList() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recPics);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // With nested scrolling off, the grid moves with the enclosing scrolling layout instead of
        // scrolling by itself.
        recyclerView.setNestedScrollingEnabled(false);
        picAdapter = new PicAdapter();
        picAdapter.setOnPicClickListener(this);
        recyclerView.setAdapter(picAdapter);
    }

    private void loadNoticeFromIntent() {
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is loaded, and the fields keep their layout defaults.
        if (bundle == null) {
            return;
        }
        presenter.loadNotice(bundle.getString("noticeId"));
    }

    @Override
    public void onPicClick(int position) {
        // Rebuilds the full url list from the adapter's JSON array, so the preview gets every
        // image and opens at the tapped index.
        JSONArray imgArray = picAdapter.getPics();
        List<String> images = new ArrayList<>();
        for (int i = 0; i < imgArray.length(); i++) {
            JSONObject object = imgArray.optJSONObject(i);
            String url = object.optString("url");
            images.add(url);
        }
        Bundle bundle = new Bundle();
        // The cast holds because images was created as an ArrayList just above.
        bundle.putStringArrayList("image_list", (ArrayList<String>) images);
        bundle.putInt("index", position);
        bundle.putBoolean("showSaveBtn", true);
        ARouter.getInstance()
                .build("/base/imagePreview")
                .with(bundle)
                .navigation();
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is returned on every back, including the toolbar arrow, which routes here from
        // onClick. On API 21 and up, finishAfterTransition lets a return transition play before
        // finishing.
        setResult(RESULT_OK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showNotice(Notice notice) {

        TextView noticeTitle = (TextView) findViewById(R.id.tvNoticeTitle);
        noticeTitle.setText(notice.title);

        TextView senderText = (TextView) findViewById(R.id.tvSenderName);
        senderText.setText(notice.senderName);
        // The tag lets the sender tap in onClick read back this Notice and its senderId; it stays
        // null until showNotice has run.
        senderText.setTag(notice);
        TextView timeText = (TextView) findViewById(R.id.tvTime);
        timeText.setText(TimeFormatter.formatRelativeWithTime(notice.createdTime));
        TextView contentText = (TextView) findViewById(R.id.tvContent);
        contentText.setText(notice.content);

        // attas is parsed as JSON array text; if parsing throws, setPics is skipped and the grid
        // keeps its previous pictures.
        try {
            picAdapter.setPics(new JSONArray(notice.attas));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showReadCount(int count, int total) {
        TextView readCountText = (TextView) findViewById(R.id.tvHasReadCount);
        // The click listener is attached only once a count is shown, so the read-count view does
        // nothing before that.
        readCountText.setOnClickListener(this);
        readCountText.setVisibility(View.VISIBLE);
        // The format string is given the count first and the total second.
        readCountText.setText(String.format(getString(R.string.notification_read_count), count, total));

    }

    @Override
    public void showConfirmButton() {
        findViewById(R.id.tvConfirm).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideConfirmButton() {
        findViewById(R.id.tvConfirm).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvConfirm) {
            // The id is read again from the intent extras, the same source loadNoticeFromIntent
            // uses.
            presenter.confirmNotice(getIntent().getExtras().getString("noticeId"));
        } else if (id == R.id.tvHasReadCount) {
            Intent intent = new Intent(this, ReceiversConfirmActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("noticeId", getIntent().getExtras().getString("noticeId"));
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (id == R.id.tvSenderName) {
            // Guards a tap made before showNotice has set the tag.
            Notice notice = (Notice) v.getTag();
            if (notice == null) return;
            Bundle bundle = new Bundle();
            bundle.putString("personId", notice.senderId);
            ARouter.getInstance()
                    .build("/contacts/person")
                    .with(bundle)
                    .navigation();
        }else if (id == R.id.imgBack){
            onBackPressed();
        }

    }

    @Override
    public void showConfirmedTip() {
        showMessage(getString(R.string.notification_notice_has_confirmed));
    }
}
