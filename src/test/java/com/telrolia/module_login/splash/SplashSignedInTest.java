/*
 * A start that is already signed in, with the policy agreed and an organisation config stored at
 * version 2. The splash must show the organisation's name and refresh the config to version 3 with
 * mainPageTabs. It must then finish and route to /main/entry.
 */
package com.telrolia.module_login.splash;

import static com.telrolia.module_login.Screens.assertRoutedTo;
import static com.telrolia.module_login.Screens.nextStarted;
import static com.telrolia.module_login.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.telrolia.module_login.R;
import com.telrolia.testutil.SignIn;
import com.telrolia.util.SpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SplashSignedInTest {

    @Test
    public void aSignedInStartShowsTheOrganisationRefreshesItsConfigAndGoesToMain() throws Exception {
        SignIn.as("13800000002", "123456", "tl-a");
        // Storing the agreement skips the policy dialog, so the splash goes straight on.
        SpUtils.put(RuntimeEnvironment.getApplication(), "login_is_agree_policy", true);
        // The stored config has version 2 and an empty appConfig, so the refresh checked below is
        // visible as version 3 with real content.
        SpUtils.put(RuntimeEnvironment.getApplication(), "login_org_config",
                "{\"tl-a\":{\"sysId\":\"tl-a\",\"configVersion\":2,\"appConfig\":\"{}\"}}");

        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The name is shown right after setup, taken from the stored selected organisation of
        // tl-a.
        assertEquals("特洛利亚科技", ((TextView) splash.findViewById(R.id.tvOrgName)).getText().toString());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        JSONObject config = new JSONObject(SpUtils.get(splash, "login_org_config", "").toString()).getJSONObject("tl-a");
        assertEquals(3, config.getInt("configVersion"));
        assertTrue(new JSONObject(config.getString("appConfig")).has("mainPageTabs"));
        // The route is checked with the start recorded after the splash finishes.
        assertRoutedTo("/main/entry", nextStarted());
    }
}
