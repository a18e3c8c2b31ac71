/*
 * Checks login for a user with two organisations. A password login starts OrgChoiceActivity and
 * leaves the login screen open with no organisation stored. The test then builds the choice screen
 * from the recorded intent, waits for its list, picks the second organisation and confirms it. The
 * organisation, token and config must then be stored, and /main/entry started with CLEAR_TASK when
 * its route exists.
 */
package com.telrolia.module_login.orgchoice;

import static com.telrolia.module_login.Screens.assertRoutedTo;
import static com.telrolia.module_login.Screens.awaitStarted;
import static com.telrolia.module_login.Screens.click;
import static com.telrolia.module_login.Screens.content;
import static com.telrolia.module_login.Screens.dialog;
import static com.telrolia.module_login.Screens.nextStarted;
import static com.telrolia.module_login.Screens.passwordMode;
import static com.telrolia.module_login.Screens.type;
import static com.telrolia.module_login.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.telrolia.host.server.EcloudServer;
import com.telrolia.module_login.R;
import com.telrolia.module_login.login.LoginActivity;
import com.telrolia.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class OrgChoiceActivityTest {

    @Test
    public void aUserOfTwoOrganisationsChoosesOneAndOpensMain() throws Exception {
        EcloudServer.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // 13800000001 belongs to two organisations, so the login has to go through the choice
        // screen.
        passwordMode(login, "13800000001");
        type(login.findViewById(R.id.ilPassword), "123456");
        login.findViewById(R.id.loginLayout).performClick();
        Intent started = awaitStarted();
        assertEquals(OrgChoiceActivity.class.getName(), started.getComponent().getClassName());
        // Unlike a single-organisation login, the login screen stays open and no organisation is
        // chosen yet.
        assertFalse(login.isFinishing());
        assertEquals("", SpUtils.get(login, "login_user_selected_org", ""));

        // The activity is built with the recorded intent, so it gets the extras the login screen
        // put into it.
        final OrgChoiceActivity choice = Robolectric.buildActivity(OrgChoiceActivity.class, started).setup().get();
        assertEquals(choice.getString(R.string.login_org_choice), ((TextView) choice.findViewById(R.id.tvTitle)).getText().toString());
        final RecyclerView list = choice.findViewById(R.id.recOrgList);
        // The list fills asynchronously, so the test waits until row 1 has a view holder before
        // clicking it.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewHolderForAdapterPosition(1) != null;
            }
        });
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Clicking a row asks for confirmation with the organisation's name.
        assertEquals("特洛利亚物业", content(dialog(choice)));
        // The dialog is fetched again by tag, and button 1 confirms the choice.
        click(dialog(choice), 1);

        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return choice.isFinishing();
            }
        });
        assertTrue(SpUtils.get(choice, "login_user_selected_org", "").toString().contains("\"sysId\":\"tl-b\""));
        assertFalse(SpUtils.get(choice, "login_token", "").toString().isEmpty());
        // The stored config is keyed by sysId, so it must now mention tl-b.
        assertTrue(SpUtils.get(choice, "login_org_config", "").toString().contains("tl-b"));
        Intent main = nextStarted();
        // assertRoutedTo accepts a null start when the main module is not built, so the flag is
        // checked only when an activity was actually started.
        assertRoutedTo("/main/entry", main);
        if (main != null) {
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
    }
}
