/*
 * Exercises the contacts screens under Robolectric against the seeded directory: each test signs
 * in through SignIn, launches a screen (the tab fragment in a bare host, or one of the department,
 * person, search, single-type search and chooser activities), waits for a known text, then taps
 * and checks the started intent or the returned result. The private helpers walk the view tree:
 * find and texts look only at shown TextViews, waitFor repeats find inside the condition handed to
 * Screens.waitUntil, click climbs to the nearest ancestor with a click listener, and checkView and
 * checkImage read a chooser row's check mark. The qualifier gives a 360dp by 1400dp screen, the
 * height the keyboard test works against.
 */
package com.telrolia.module_contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrolia.dialog.MaterialDialog;
import com.telrolia.module_contacts.choice.ChoiceActivity;
import com.telrolia.module_contacts.dep.DepActivity;
import com.telrolia.module_contacts.person.PersonActivity;
import com.telrolia.module_contacts.search.SearchActivity;
import com.telrolia.module_contacts.search.singletype.SearchSingleTypeActivity;
import com.telrolia.module_login.Screens;
import com.telrolia.testutil.SignIn;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The contacts screens against the stand-in directory (seed.json: 特洛利亚科技, signed in as 张伟).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ContactsTest {

    @Test
    public void tabShowsTopLevelAndOpensDepartment() throws Exception {
        // The session must exist before the screen is built, because every screen loads its data
        // for the signed-in account.
        signIn("tl-a");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The tab is obtained through its ARouter path and added to a plain AppCompatActivity with
        // commitNow, so its view exists as soon as the call returns.
        Fragment tab = (Fragment) ARouter.getInstance().build("/contacts/entry").navigation();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View root = tab.getView();
        // Data arrives asynchronously, so the test waits for one known row first; assertShows then
        // reads all shown texts in a single pass.
        waitFor(root, "研发部");
        assertShows(root, "我的群组", "组织架构", "赵强", "总经理", "行政部", "共6人");

        // waitFor returns the TextView itself; click climbs from it to the row that owns the
        // listener.
        click(waitFor(root, "研发部"));
        // Opening a department is checked by intent only: DepActivity with the depId and title
        // extras, the same pair depIntent builds.
        Intent dep = Screens.awaitStarted();
        assertEquals(DepActivity.class.getName(), dep.getComponent().getClassName());
        assertEquals("a-rd", dep.getStringExtra("depId"));
        assertEquals("研发部", dep.getStringExtra("title"));
    }

    @Test
    public void departmentListsItsPeopleAndGoesDown() throws Exception {
        signIn("tl-a");
        Activity dep = Robolectric.buildActivity(DepActivity.class, depIntent("a-rd", "研发部")).setup().get();
        View root = dep.getWindow().getDecorView();
        waitFor(root, "移动组");
        assertShows(root, "研发部", "张伟", "工程师、移动开发", "李娜", "周敏", "共4人");

        click(waitFor(root, "李娜"));
        Intent person = Screens.awaitStarted();
        assertEquals(PersonActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("a12", person.getStringExtra("personId"));

        // The sub-department row starts another DepActivity intent that carries its own depId.
        click(waitFor(root, "移动组"));
        assertEquals("a-rd-mobile", Screens.awaitStarted().getStringExtra("depId"));
    }

    @Test
    public void departmentRefreshReloadsAfterError() throws Exception {
        // 张伟 is also in 特洛利亚物业, whose directory has no 研发部: the first load fails
        signIn("tl-b");
        Activity dep = Robolectric.buildActivity(DepActivity.class, depIntent("a-rd", "研发部")).setup().get();
        View root = dep.getWindow().getDecorView();
        // llNodata is the panel shown when loading fails; the test waits until the failed load
        // makes it visible.
        View noData = dep.findViewById(R.id.llNodata);
        waitShown(noData, true);

        // The session is switched back before tapping refresh, so the reload succeeds only if
        // tvRefresh runs a fresh query.
        signIn("tl-a");
        dep.findViewById(R.id.tvRefresh).performClick();
        waitFor(root, "李娜");
        // Once the rows are back, the error panel must be hidden again.
        assertEquals(View.GONE, noData.getVisibility());
    }

    @Test
    public void cardShowsPersonAndCallAsksForPermission() throws Exception {
        signIn("tl-a");
        AppCompatActivity card = Robolectric.buildActivity(PersonActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonActivity.class).putExtra("personId", "a11")).setup().get();
        View root = card.getWindow().getDecorView();
        waitFor(root, "13800000001");
        assertShows(root, "张伟", "工程师、移动开发", "010-80000011", "特洛利亚科技/研发部", "特洛利亚科技/研发部/移动组");

        // The call button opens a dialog fragment; idling the main looper lets that fragment
        // transaction run before it is fetched as fragment 0.
        card.findViewById(R.id.imgCallPhone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) card.getSupportFragmentManager().getFragments().get(0);
        assertShows(dialog.getView(), "13800000001");
        // Confirming the call starts the permission library's BridgeActivity, which asks for
        // CALL_PHONE, instead of dialling.
        click(waitFor(dialog.getView(), "呼叫"));
        Intent ask = Screens.awaitStarted();
        assertEquals(BridgeActivity.class.getName(), ask.getComponent().getClassName());
        assertTrue(ask.getExtras().toString().contains("android.permission.CALL_PHONE"));
    }

    @Test
    public void cardHidesSmsAndCallForMaskedMobile() throws Exception {
        signIn("tl-a");
        Activity card = Robolectric.buildActivity(PersonActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonActivity.class).putExtra("personId", "a21")).setup().get();
        waitFor(card.getWindow().getDecorView(), "139****0021");
        // A masked number cannot be dialled or texted, so both buttons are GONE.
        assertEquals(View.GONE, card.findViewById(R.id.imgCallPhone).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.imgSendMessage).getVisibility());
    }

    @Test
    public void searchFindsPersonByPartOfName() throws Exception {
        signIn("tl-a");
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.etSearch)).setText("周");
        View found = waitFor(search.findViewById(R.id.llPersonListContainer), "周敏");
        // A name-only match leaves the department section hidden.
        assertEquals(View.GONE, search.findViewById(R.id.llDepContainer).getVisibility());

        click(found);
        assertEquals("a14", Screens.awaitStarted().getStringExtra("personId"));
    }

    @Test
    public void searchMoreListsEveryMatchOfOneType() throws Exception {
        signIn("tl-a");
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // every mobile shown holds a 1: five people, three on this screen
        ((EditText) search.findViewById(R.id.etSearch)).setText("1");
        // The more link is found inside the person section and opens the single-type list.
        click(waitFor(search.findViewById(R.id.llPersonContainer), "查看更多人员"));
        Intent more = Screens.awaitStarted();
        assertEquals(SearchSingleTypeActivity.class.getName(), more.getComponent().getClassName());

        // The started intent is reused unchanged, so whatever extras the search screen put in it
        // drive the list.
        Activity list = Robolectric.buildActivity(SearchSingleTypeActivity.class, more).setup().get();
        View root = list.getWindow().getDecorView();
        // Rows are checked only after a shown view reads the keyword; then all five people must be
        // present.
        waitFor(root, "1");
        assertShows(root, "人员", "赵强", "张伟", "李娜", "陈静", "周敏");
    }

    @Test
    public void searchShowsEmptyStateForNoMatchAndNothingForEmptyBox() throws Exception {
        signIn("tl-a");
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.etSearch);
        View empty = search.findViewById(R.id.flError);
        // A matching search runs first, so the later checks see the results being hidden rather
        // than never shown.
        box.setText("张");
        waitFor(search.findViewById(R.id.llPersonListContainer), "张伟");

        box.setText("无此人");
        // A query with no match shows flError and hides the person section.
        waitShown(empty, true);
        assertEquals(View.GONE, search.findViewById(R.id.llPersonContainer).getVisibility());

        // Clearing the box hides the empty state as well: an empty query shows neither results nor
        // the error.
        box.setText("");
        waitShown(empty, false);
        assertEquals(View.GONE, search.findViewById(R.id.llPersonContainer).getVisibility());
    }

    @Test
    public void searchErrorMovesAboveTheKeyboardAndBackWhenItCloses() throws Exception {
        // No sign-in, because this test only looks at layout positions, not at search results.
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = search.getWindow().getDecorView();
        View error = search.findViewById(R.id.llError);
        // The starting position is read after idling, once layout has run.
        float top = error.getY();
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // a keyboard that leaves 100 px of the 1400 px window and covers the error text
        display.setHeight(100);
        // The screen reacts to global layout, so every change of display height is followed by
        // dispatching that callback by hand.
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        float shifted = error.getY();
        assertTrue(shifted < top);
        display.setHeight(1400);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(top, error.getY(), 0);
        display.setHeight(100);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        // Full height restores the exact original position, and a second keyboard gives the same
        // shift as the first, so offsets do not pile up across openings.
        assertEquals(shifted, error.getY(), 0);
    }

    @Test
    public void chooserReturnsTickedPeopleAndDepartment() throws Exception {
        signIn("tl-a");
        // what the notification module hands back from an earlier choice: 李娜
        String earlier = "{\"userList\":[{\"userId\":\"a12\",\"realName\":\"李娜\",\"sex\":\"女\","
                + "\"departments\":[{\"depId\":\"a-rd\"}]}],\"departmentList\":[]}";
        Activity chooser = Robolectric.buildActivity(ChoiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChoiceActivity.class).putExtra("selected", earlier)).setup().get();
        View root = chooser.getWindow().getDecorView();
        // The person from the earlier choice comes back ticked, and one not in it does not.
        assertEquals(R.mipmap.contacts_selected, checkImage(waitFor(root, "李娜")));
        assertEquals(R.mipmap.contacts_unselected, checkImage(waitFor(root, "周敏")));

        click(waitFor(root, "周敏"));
        // The department is ticked through its check mark, because tapping the row opens the
        // department instead, as chooserOpensDepartmentTappedWhileLoading relies on.
        checkView(waitFor(root, "移动组")).performClick();
        // tvChoice confirms and finishes the chooser with the result.
        chooser.findViewById(R.id.tvChoice).performClick();

        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        JsonObject selected = JsonParser.parseString(shadowOf(chooser).getResultIntent().getStringExtra("selected")).getAsJsonObject();
        JsonArray users = selected.getAsJsonArray("userList");
        // Earlier people come first and newly ticked ones after them; the newly ticked person
        // carries a sex field, though none was typed in this test, and the ticked department comes
        // back with depId and depName.
        assertEquals(2, users.size());
        assertEquals("a12", users.get(0).getAsJsonObject().get("userId").getAsString());
        assertEquals("李娜", users.get(0).getAsJsonObject().get("realName").getAsString());
        assertEquals("a14", users.get(1).getAsJsonObject().get("userId").getAsString());
        assertEquals("女", users.get(1).getAsJsonObject().get("sex").getAsString());
        JsonArray departments = selected.getAsJsonArray("departmentList");
        assertEquals(1, departments.size());
        assertEquals("a-rd-mobile", departments.get(0).getAsJsonObject().get("depId").getAsString());
        assertEquals("移动组", departments.get(0).getAsJsonObject().get("depName").getAsString());
    }

    @Test
    public void chooserConfirmsAnEarlierChoiceOfOnlyPeopleOrOnlyDepartments() throws Exception {
        signIn("tl-a");
        // Input holding only one of the two arrays must still yield both keys, with the missing
        // one as an empty array.
        JsonObject onlyDepartment = confirmEarlier("{\"departmentList\":[{\"depId\":\"a-rd-mobile\",\"depName\":\"移动组\",\"parentId\":\"a-rd\"}]}");
        assertEquals(0, onlyDepartment.getAsJsonArray("userList").size());
        assertEquals("a-rd-mobile", onlyDepartment.getAsJsonArray("departmentList").get(0).getAsJsonObject().get("depId").getAsString());
        JsonObject onlyPerson = confirmEarlier("{\"userList\":[{\"userId\":\"a12\",\"realName\":\"李娜\",\"departments\":[{\"depId\":\"a-rd\"}]}]}");
        assertEquals("a12", onlyPerson.getAsJsonArray("userList").get(0).getAsJsonObject().get("userId").getAsString());
        assertEquals(0, onlyPerson.getAsJsonArray("departmentList").size());
    }

    // opens the chooser with an earlier choice and confirms it as it is
    private static JsonObject confirmEarlier(String earlier) throws Exception {
        Activity chooser = Robolectric.buildActivity(ChoiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChoiceActivity.class).putExtra("selected", earlier)).setup().get();
        // This department row showing means the list has loaded.
        waitFor(chooser.getWindow().getDecorView(), "移动组");
        chooser.findViewById(R.id.tvChoice).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        return JsonParser.parseString(shadowOf(chooser).getResultIntent().getStringExtra("selected")).getAsJsonObject();
    }

    @Test
    public void chooserUnticksTheWholePageWhenOnePersonOfAFullPageIsUnticked() throws Exception {
        signIn("tl-a");
        Activity chooser = Robolectric.buildActivity(ChoiceActivity.class).setup().get();
        View root = chooser.getWindow().getDecorView();
        waitFor(root, "移动组");
        // tvAll ticks everything on the page; the looper is idled so the check marks redraw before
        // they are read.
        chooser.findViewById(R.id.tvAll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.contacts_selected, checkImage(waitFor(root, "李娜")));

        // the department is no longer whole, and with it go the others it covered
        click(waitFor(root, "周敏"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.contacts_unselected, checkImage(waitFor(root, "李娜")));
        assertEquals(R.mipmap.contacts_unselected, checkImage(waitFor(root, "移动组")));
    }

    // as 张伟 (SignIn itself runs the network calls off the main thread)
    private static void signIn(final String sysId) throws Exception {
        // The account is fixed; sysId picks which organisation's directory the session uses, which
        // is how the refresh test makes the first load fail.
        SignIn.as("13800000001", "123456", sysId);
    }

    @Test
    public void chooserOpensDepartmentTappedWhileLoading() throws Exception {
        signIn("tl-a");
        Activity chooser = Robolectric.buildActivity(ChoiceActivity.class).setup().get();
        View root = chooser.getWindow().getDecorView();
        View mobile = waitFor(root, "移动组");
        // the second tap comes before the first one's answer
        click(mobile);
        // The test passes only if the department still opens, showing its people, despite the
        // repeated tap.
        click(mobile);
        waitFor(root, "陈静");
    }

    private static Intent depIntent(String depId, String title) {
        return new Intent(RuntimeEnvironment.getApplication(), DepActivity.class).putExtra("depId", depId).putExtra("title", title);
    }

    // taps the row (or button) that holds the view
    private static void click(View view) {
        // The view must sit under some ancestor with a click listener; the first one found is
        // tapped.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    // the check mark of the chooser row that holds the view
    private static View checkView(View inRow) {
        View view = inRow;
        // findViewById searches a view and its descendants, so the climb stops at the first
        // ancestor that contains a check mark, which is the row's own.
        while (view.findViewById(R.id.imgSelectStatus) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(R.id.imgSelectStatus);
    }

    private static int checkImage(View inRow) {
        // Robolectric records which resource a drawable was created from, so the tick state
        // compares as a mipmap id.
        return shadowOf(((ImageView) checkView(inRow)).getDrawable()).getCreatedFromResId();
    }

    private static void waitShown(final View view, final boolean shown) throws Exception {
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // INVISIBLE and GONE both count as not shown.
                return (view.getVisibility() == View.VISIBLE) == shown;
            }
        });
    }

    /** Waits until a shown text view under root reads text, and gives it. */
    private static View waitFor(final View root, final String text) throws Exception {
        // A one-element array lets the anonymous callable hand the found view back out.
        final View[] found = new View[1];
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = find(root, text);
                return found[0] != null;
            }
        });
        return found[0];
    }

    private static View find(View view, String text) {
        // isShown is false if this view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return null;
        }
        // The whole text must match exactly; the walk is depth first and the first match wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void assertShows(View root, String... texts) {
        List<String> shown = texts(root);
        for (String text : texts) {
            // The failure message lists every shown text, so a missing one can be compared against
            // what the screen held.
            assertTrue(text + " in " + shown, shown.contains(text));
        }
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Children of hidden groups are still visited, but each one fails isShown under its hidden
        // ancestor and is not added.
        if (view.isShown() && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
