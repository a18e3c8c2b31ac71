/*
 * Opens the work notice list and waits until both seeded titles are rendered, then checks that one
 * row shows its extra lines and detail link while the other hides both. It also checks that
 * opening the list marks every stored work notice read, and that tapping the approval row routes
 * to the web page at the server's URL. The row helper searches only the rows currently laid out,
 * so it returns null while the list is still loading.
 */
package com.telrolia.module_notification.worknotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telrolia.host.server.EcloudServer;
import com.telrolia.module_database.dao.WorkNoticeHelper;
import com.telrolia.module_database.db.entity.WorkNotice;
import com.telrolia.module_login.Screens;
import com.telrolia.module_notification.Notices;
import com.telrolia.module_notification.R;
import com.telrolia.module_notification.converter.NoticeConverter;

import com.telrolia.testutil.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The work notice list against the stand-in server (seed: two work notices for 张伟 in tl-a).
 */
@RunWith(RobolectricTestRunner.class)
public class WorkNoticeActivityTest {

    @Test
    public void workNoticesShowWithTheirExtraLinesAndAreMarkedRead() throws Exception {
        SignIn.as("13800000001", "123456", "tl-a");
        WorkNoticeActivity activity = Robolectric.buildActivity(WorkNoticeActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recWorkNotice);
        // The list fills asynchronously, so both rows are awaited before any assertion.
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(list, "请假审批已通过") != null && row(list, "周例会提醒") != null;
            }
        });

        View approval = row(list, "请假审批已通过");
        TextView extra = approval.findViewById(R.id.tvExtra);
        assertEquals(View.VISIBLE, extra.getVisibility());
        // One line per extra field: label, a full-width space, then the value.
        assertEquals("申请人　张伟\n天数　1", extra.getText().toString());
        assertEquals(View.VISIBLE, approval.findViewById(R.id.tvShowDetail).getVisibility());
        assertEquals("审批助手", ((TextView) approval.findViewById(R.id.tvName)).getText().toString());
        // no extra lines and no page to open
        View meeting = row(list, "周例会提醒");
        // A notice with no extra fields and no page to open hides both views.
        assertEquals(View.GONE, meeting.findViewById(R.id.tvExtra).getVisibility());
        assertEquals(View.GONE, meeting.findViewById(R.id.tvShowDetail).getVisibility());

        List<WorkNotice> stored = Notices.offMain(new Callable<List<WorkNotice>>() {
            @Override
            public List<WorkNotice> call() {
                return WorkNoticeHelper.findAll(NoticeConverter.currentSysId(), NoticeConverter.currentUserId());
            }
        });
        // At least the two seeded notices; the failure message of each check below is the notice's
        // title.
        assertTrue(stored.size() >= 2);
        for (WorkNotice workNotice : stored) {
            assertTrue(workNotice.title, workNotice.isRead);
        }

        approval.findViewById(R.id.llContainer).performClick();
        // A one-element array, because the anonymous Callable can write only through a final
        // reference.
        final Intent[] web = new Intent[1];
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled until Screens.nextStarted returns an intent, as the route is resolved
                // asynchronously.
                web[0] = Screens.nextStarted();
                return web[0] != null;
            }
        });
        Screens.assertRoutedTo("/base/web", web[0]);
        // The page URL is the server's base URL plus the path seeded for the approval.
        assertEquals(EcloudServer.start().url() + "/web/approval.html", web[0].getStringExtra("url"));
    }

    /** The shown row whose title is the given one, null while there is none. */
    static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleText = list.getChildAt(i).findViewById(R.id.tvTitle);
            if (titleText != null && title.equals(titleText.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
