/*
 * Drives WebActivity end to end under Robolectric. open routes through ARouter, takes the started
 * intent from Tabs.started and builds the activity from it. call invokes the DWebView's
 * "_dsbridge" interface as a page script would and returns the synchronous answer. answers runs
 * the main looper one task at a time and parses the callback scripts that asynchronous methods
 * evaluate. The tests cover titles, back navigation, storage, uploads with progress, downloads, QR
 * scanning, media choice, badge events and previews. Some tests use the local server from
 * EcloudServer.start, whose url, recorded uploads and cutDownloads switch they rely on.
 */
package com.telrolia.ecloudbase.web;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.dialog.ListDialog;
import com.telrolia.dwebview.DWebView;
import com.telrolia.ecloudbase.R;
import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.ecloudbase.common.ImageDecoder;
import com.telrolia.testutil.SignIn;
import com.telrolia.testutil.Tabs;
import com.telrolia.ecloudbase.event.AppEvent;
import com.telrolia.ecloudbase.preview.ImagePreviewActivity;
import com.telrolia.ecloudbase.preview.MediaPreviewActivity;
import com.telrolia.host.server.EcloudServer;
import com.telrolia.imgsel.image.ImageSelectActivity;
import com.telrolia.zxingcode.QrScanActivity;
import com.telrolia.host.server.ServerAccess;

import org.json.JSONArray;
import org.json.JSONObject;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;


import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web container as the app opens it (ARouter "/base/web") and as its pages call it: through the
 * "_dsbridge" JavaScript interface, answers coming back as scripts the WebView evaluates.
 */
@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the activity built by the latest open; each call replaces it.
     */
    private ActivityController<WebActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Pages open for a signed-in user (the login interceptor sends anyone else to login); their
        // calls carry the user's token as the app's do.
        SignIn.as("13800000002", "123456", "tl-a");
    }

    /**
     * Puts title and url into the route's bundle; a null title is passed as is. The intent the
     * router started must name WebActivity, and the activity is built from that same intent, so it
     * receives those extras. setup carries it through create, start and resume.
     */
    private WebActivity open(String title, String url) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        ARouter.getInstance().build("/base/web").with(bundle).navigation();
        Intent intent = Tabs.started();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        return controller.get();
    }

    private DWebView webView(WebActivity activity) {
        return activity.findViewById(R.id.webView);
    }

    /** What a page's script does: _dsbridge.call(method, JSON.stringify({data: ..., _dscbstub: ...})). */
    private String call(DWebView webView, String method, String args) throws Exception {
        // Robolectric's shadow keeps the objects handed to addJavascriptInterface by name.
        // setAccessible lets the reflective call work even if the bridge's class is not public.
        Object bridge = shadowOf(webView).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        return (String) call.invoke(bridge, method, args);
    }

    /** The answers evaluated in the page for the callback, up to the one that completes it. */
    private List<JSONObject> answers(DWebView webView, String cb) throws Exception {
        ShadowWebView shadow = shadowOf(webView);
        List<JSONObject> answers = new ArrayList<>();
        // Waits at most 20 s of wall-clock time for the completing answer.
        long until = System.currentTimeMillis() + 20000;
        // A script counts only when it differs from the one seen last, so a script already
        // evaluated before this call is ignored.
        String last = shadow.getLastEvaluatedJavascript();
        while (System.currentTimeMillis() < until) {
            // With nothing queued on the main looper, it sleeps briefly while work from other
            // threads is posted, instead of spinning.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
                continue;
            }
            // Runs one task at a time so that each evaluated script is read before the next one
            // replaces getLastEvaluatedJavascript.
            shadowOf(Looper.getMainLooper()).runOneTask();
            String script = shadow.getLastEvaluatedJavascript();
            if (script != null && !script.equals(last)) {
                last = script;
                // For cb1 an answer looks like window.cb1&&window.cb1({...}); and the JSON between
                // the prefix and the last ");" is parsed. The answer that ends with delete
                // window.cb1; is the final one.
                String prefix = "window." + cb + "&&window." + cb + "(";
                assertTrue(script, script.startsWith(prefix));
                answers.add(new JSONObject(script.substring(prefix.length(), script.lastIndexOf(");"))));
                if (script.endsWith("delete window." + cb + ";")) {
                    return answers;
                }
            }
        }
        throw new AssertionError("no complete answer for " + cb + ": " + answers);
    }

    @Test
    public void webPageLoadsUrlAndShowsTitle() throws Exception {
        // With no title given, the title the page reports through onReceivedTitle is shown.
        WebActivity activity = open(null, "http://127.0.0.1:18080/page.html");
        DWebView webView = webView(activity);
        assertEquals("http://127.0.0.1:18080/page.html", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "通知详情");
        assertEquals("通知详情", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());

        // A title given in the route wins over the page's own title.
        WebActivity titled = open("用户注册", "http://127.0.0.1:18080/register.html");
        shadowOf(webView(titled)).getWebChromeClient().onReceivedTitle(webView(titled), "register");
        assertEquals("用户注册", ((TextView) titled.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void backGoesThroughHistoryBeforeLeaving() throws Exception {
        WebActivity activity = open("首页", "http://127.0.0.1:18080/a.html");
        DWebView webView = webView(activity);
        // The page links on to b.html.
        shadowOf(webView).pushEntryToHistory("http://127.0.0.1:18080/a.html");
        shadowOf(webView).pushEntryToHistory("http://127.0.0.1:18080/b.html");
        ECloudWebFragment fragment = (ECloudWebFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(fragment.canGoBack());

        // The back button first steps back through web history and leaves the activity open; at
        // a.html, onBackPressed then finishes it.
        activity.findViewById(R.id.tvBack).performClick();
        assertEquals("http://127.0.0.1:18080/a.html", webView.getUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageStoresAndReadsBackValue() throws Exception {
        DWebView webView = webView(open("存储", "http://127.0.0.1:18080/store.html"));
        // saveData answers synchronously and stores the value in the "ECloudWeb_pref" preferences
        // under the given key, and getData reads the same key back.
        JSONObject saved = new JSONObject(call(webView, "saveData", "{\"data\":{\"key\":\"draft\",\"value\":\"周五开会\"}}"));
        assertEquals("success", saved.getString("status"));
        assertEquals("周五开会", app.getSharedPreferences("ECloudWeb_pref", Context.MODE_PRIVATE).getString("draft", null));

        JSONObject read = new JSONObject(call(webView, "getData", "{\"data\":{\"key\":\"draft\"}}"));
        assertEquals("success", read.getString("status"));
        assertEquals("周五开会", read.getString("data"));
    }

    @Test
    public void pageUploadsFileWithProgressAndFinalAnswer() throws Exception {
        ServerAccess server = EcloudServer.start();
        // 300 KB of the same byte; the test expects a file this size to produce more than two
        // answers.
        byte[] bytes = new byte[300 * 1024];
        Arrays.fill(bytes, (byte) 7);
        // Placed on external storage, unlike the file in getFilesDir that a later test sees
        // refused.
        File file = new File(Environment.getExternalStorageDirectory(), "report.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        DWebView webView = webView(open("上传", server.url() + "/upload.html"));

        JSONObject args = new JSONObject().put("_dscbstub", "cb1").put("data", new JSONObject()
                .put("medias", new JSONArray().put(file.getAbsolutePath()))
                .put("url", server.url() + "/ebu/api/v1/file/upload"));
        // With a _dscbstub, results arrive later as callback scripts, so the direct return is an
        // empty string.
        assertEquals("", call(webView, "uploadMedias", args.toString()));
        List<JSONObject> answers = answers(webView, "cb1");

        assertTrue(answers.toString(), answers.size() > 2);
        // Every answer must succeed, and progress must stay within 0..100 and never decrease. The
        // last answer also carries statusCode 200 and the server's result, whose attaId is the key
        // of the bytes the server received.
        int previous = -1;
        for (JSONObject answer : answers) {
            assertEquals("success", answer.getString("status"));
            int progress = answer.getJSONObject("data").getInt("progress");
            assertTrue(answers.toString(), progress >= previous && progress <= 100);
            previous = progress;
        }
        JSONObject last = answers.get(answers.size() - 1).getJSONObject("data");
        assertEquals(200, last.getInt("statusCode"));
        JSONObject result = last.getJSONObject("result");
        assertTrue(result.toString(), result.getBoolean("success"));
        String attaId = result.getJSONArray("data").getJSONObject(0).getString("attaId");
        assertArrayEquals(bytes, server.uploads().get(attaId));
    }

    @Test
    public void pageGetsFailedStatusForBadInput() throws Exception {
        DWebView webView = webView(open("存储", "http://127.0.0.1:18080/store.html"));
        // When data is not a JSON object, the answer is failed and gives a desc.
        JSONObject saved = new JSONObject(call(webView, "saveData", "{\"data\":\"not json\"}"));
        assertEquals("failed", saved.getString("status"));
        assertEquals("参数非法！", saved.getString("desc"));

        // An ftp URL yields exactly one failed answer and no progress.
        call(webView, "uploadMedias", "{\"data\":{\"medias\":[\"/x.jpg\"],\"url\":\"ftp://host/up\"},\"_dscbstub\":\"cb2\"}");
        List<JSONObject> answers = answers(webView, "cb2");
        assertEquals(1, answers.size());
        assertEquals("failed", answers.get(0).getString("status"));
        assertEquals("url不能为空！", answers.get(0).getString("desc"));

        call(webView, "uploadMedias", "{\"data\":\"not json\",\"_dscbstub\":\"cb5\"}");
        assertEquals("参数非法！", answers(webView, "cb5").get(0).getString("desc"));

        // The app's own data is no media to upload.
        File own = new File(app.getFilesDir(), "report.bin");
        // The file exists but is empty and lies inside the app's own files directory, and it is
        // still refused as a local attachment.
        new FileOutputStream(own).close();
        call(webView, "uploadMedias", new JSONObject().put("_dscbstub", "cb6").put("data", new JSONObject()
                .put("medias", new JSONArray().put(own.getAbsolutePath())).put("url", "http://127.0.0.1:18080/ebu/api/v1/file/upload")).toString());
        assertEquals("本地附件不存在！", answers(webView, "cb6").get(0).getString("desc"));
    }

    @Test
    public void pageOpensADownloadedFileButNotOneThatBrokeOff() throws Exception {
        ServerAccess server = EcloudServer.start();
        DWebView webView = webView(open("下载", server.url() + "/apps.html"));
        // packageName together with an .apk URL in name; the first call is expected to start an
        // ACTION_VIEW intent.
        String args = new JSONObject().put("data", new JSONObject().put("packageName", "com.example.attendance")
                .put("name", server.url() + "/app/attendance.apk")).toString();
        call(webView, "openAppOrUrl", args);
        assertEquals(Intent.ACTION_VIEW, Tabs.started().getAction());

        // The first call left the apk in AppContext.getDownloadPath. Deleting it forces a new
        // download, which cutDownloads makes the server break off, and after that
        // Tabs.startedOnceWritten must return null.
        File apk = new File(AppContext.getDownloadPath(), "attendance.apk");
        assertTrue(apk.delete());
        server.cutDownloads(true);
        call(webView, "openAppOrUrl", args);
        assertNull(Tabs.startedOnceWritten(apk));
    }

    @Test
    public void pageScansQrCodeAndChoosesFromAlbum() throws Exception {
        WebActivity activity = open("扫码", "http://127.0.0.1:18080/scan.html");
        DWebView webView = webView(activity);
        call(webView, "scanQrCode", "{\"data\":{},\"_dscbstub\":\"cb3\"}");
        Intent scan = Tabs.started();
        assertEquals(QrScanActivity.class.getName(), scan.getComponent().getClassName());
        // Feeds a scanner result back to the activity; its code_content extra becomes the data of
        // the cb3 answer.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code_content", "ECLOUD-42"));
        assertEquals("ECLOUD-42", answers(webView, "cb3").get(0).getString("data"));

        String photo = image("album.png");
        call(webView, "chooseMedia", "{\"data\":{\"sourceType\":[\"album\"],\"count\":2},\"_dscbstub\":\"cb4\"}");
        // Idles so the dialog's fragment transaction is committed before the lookup. The dialog
        // sits in the web fragment's child fragment manager, and its first row is the album item.
        shadowOf(Looper.getMainLooper()).idle();
        ListDialog chooser = (ListDialog) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content).getChildFragmentManager().getFragments().get(0);
        TextView fromAlbum = (TextView) ((ViewGroup) chooser.getView()).getChildAt(0);
        assertEquals("从相册选择", fromAlbum.getText().toString());
        fromAlbum.performClick();
        Intent album = Tabs.started();
        assertEquals(ImageSelectActivity.class.getName(), album.getComponent().getClassName());
        // The selector's "result" extra lists paths, and each chosen item comes back with its
        // localPath and the base64 produced by ImageDecoder.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", new ArrayList<>(Collections.singletonList(photo))));
        JSONObject chosen = answers(webView, "cb4").get(0).getJSONArray("data").getJSONObject(0);
        assertEquals(photo, chosen.getString("localPath"));
        assertEquals(ImageDecoder.toBase64(photo), chosen.getString("base64"));
    }

    public static class BadgeWatcher {
        final List<AppEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(AppEvent event) {
            events.add(event);
        }
    }

    @Test
    public void pageSetsItsTabBadge() throws Exception {
        DWebView webView = webView(open("待办", "http://127.0.0.1:18080/todo.html"));
        BadgeWatcher watcher = new BadgeWatcher();
        // Unregistered in finally so the watcher never outlives this test, even when the call
        // fails.
        AppEvent.register(watcher);
        try {
            JSONObject answer = new JSONObject(call(webView, "updateBudgeNum", "{\"data\":{\"tabName\":\"待办\",\"num\":3}}"));
            assertEquals("success", answer.getString("status"));
        } finally {
            AppEvent.unregister(watcher);
        }
        // Exactly one event, carrying route, tabName and num, is expected for one call of
        // updateBudgeNum.
        assertEquals(1, watcher.events.size());
        AppEvent event = watcher.events.get(0);
        assertEquals("app_msg_op_budge_num_update", event.getType());
        assertEquals("/base/webcontainer", event.getValue("route"));
        assertEquals("待办", event.getValue("tabName"));
        assertEquals(3, event.getValue("num"));
    }

    @Test
    public void previewsOpenWithTheirImages() throws Exception {
        String photo = image("photo.png");
        String thumb = image("thumb.png");
        DWebView webView = webView(open("预览", "http://127.0.0.1:18080/preview.html"));
        // current 1 selects the second item, a video path with a thumb, so the pager sits at item
        // 1, the index reads 2/2 and the thumb image must load.
        JSONObject args = new JSONObject().put("data", new JSONObject().put("current", 1).put("medias", new JSONArray()
                .put(new JSONObject().put("path", photo))
                .put(new JSONObject().put("path", "/sdcard/clip.mp4").put("thumb", thumb))));
        call(webView, "previewMedia", args.toString());
        Intent intent = Tabs.started();
        assertEquals(MediaPreviewActivity.class.getName(), intent.getComponent().getClassName());
        MediaPreviewActivity media = Robolectric.buildActivity(MediaPreviewActivity.class, intent).setup().get();
        assertEquals(1, ((ViewPager) media.findViewById(R.id.vpPreview)).getCurrentItem());
        assertEquals("2/2", ((TextView) media.findViewById(R.id.tvIndex)).getText().toString());
        assertLoaded(media, (ImageView) media.findViewById(R.id.ivThumb));

        // The image preview is reached through /base/imagePreview with image_list, index and
        // showSaveBtn; index 0 shows 1/2 and a visible save button.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("image_list", new ArrayList<>(Arrays.asList(photo, thumb)));
        bundle.putInt("index", 0);
        bundle.putBoolean("showSaveBtn", true);
        ARouter.getInstance().build("/base/imagePreview").with(bundle).navigation();
        intent = Tabs.started();
        ImagePreviewActivity images = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        ViewPager pager = images.findViewById(R.id.vpPreview);
        assertEquals("1/2", ((TextView) images.findViewById(R.id.tvIndex)).getText().toString());
        assertEquals(View.VISIBLE, images.findViewById(R.id.tvSave).getVisibility());
        assertLoaded(images, (ImageView) pager.getChildAt(0));
    }

    /**
     * Writes a real 40x30 PNG into the app's files directory, so decoders get valid image data,
     * and returns its absolute path.
     */
    private String image(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Polls up to 10 s, idling the main looper every 20 ms so image loading that posts back to it
     * can set the drawable, and fails if no drawable appears.
     */
    private static void assertLoaded(android.app.Activity activity, ImageView image) throws Exception {
        long until = System.currentTimeMillis() + 10000;
        while (image.getDrawable() == null && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(image.getDrawable());
    }
}
