/*
 * Sends a receipt-needed notice in tl-b to two departments and opens ReceiversConfirmActivity for
 * it. The test scrolls to the end to trigger each further page and waits on the adapter's item
 * count. The last page is expected to end with a footer that shows tvAll and hides its loading
 * view.
 */
package com.telrolia.module_notification.confirm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telrolia.host.server.EcloudServer;
import com.telrolia.module_login.Screens;
import com.telrolia.module_notification.Notices;
import com.telrolia.module_notification.R;

import com.telrolia.testutil.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The sender's list of a notice's receivers, a page at a time from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversConfirmActivityTest {

    @Test
    public void receiversListPagesToTheEnd() throws Exception {
        SignIn.as("13800000003", "654321", "tl-b");
        // 21 owners and the 2 in customer service: a full page, then 3
        String noticeId = EcloudServer.start().putNotice("tl-b", "13800000003", "{\"title\":\"停水通知\",\"content\":\"周三停水\","
                + "\"needReceipt\":true,\"receivers\":{\"departments\":[\"b-owners\",\"b-service\"],\"users\":[]}}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiversConfirmActivity.class).putExtra("noticeId", noticeId);
        ReceiversConfirmActivity activity = Robolectric.buildActivity(ReceiversConfirmActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recReceivers);
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 21 items is a page of 20 receivers plus the footer row.
                return list.getAdapter().getItemCount() == 21;
            }
        });
        // No receiver has confirmed yet.
        assertEquals("已确认 0 人", ((TextView) activity.findViewById(R.id.tvConfirmedCount)).getText().toString());

        // Scrolling to the footer at position 20 loads the next page, giving 23 receivers plus the
        // footer, or 24 items.
        list.scrollToPosition(20);
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 24;
            }
        });
        // The footer is now at 23. Once it is bound with tvAll showing, no further page is
        // expected.
        list.scrollToPosition(23);
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(23);
                return footer != null && footer.itemView.findViewById(R.id.tvAll).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(23).itemView.findViewById(R.id.llLoading).getVisibility());
        // Position 22 is the last receiver, the final row of the second page.
        TextView last = list.findViewHolderForAdapterPosition(22).itemView.findViewById(R.id.tvName);
        assertEquals("孙丽", last.getText().toString());
    }
}
