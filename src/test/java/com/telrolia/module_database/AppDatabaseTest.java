/*
 * Tests the ecloud.db helpers that the notification and workbench code use: setUp resets the
 * AppDatabase singleton by reflection, then each test runs its body on a worker thread through
 * offMain, which rethrows assertion failures on the test thread. The builders notice, workNotice
 * and menu fill rows for the fixed SYS and ME keys. The tests cover notice filters, upserts and
 * marks, the order of work notices and marking them read, replacing menus and grouping them, and
 * opening a version 2 file written by hand with SQLiteDatabase.
 */
package com.telrolia.module_database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.module_database.dao.WorkNoticeHelper;
import com.telrolia.module_database.dao.WorkbenchMenuHelper;
import com.telrolia.module_database.db.entity.Notice;
import com.telrolia.module_database.db.entity.WorkNotice;
import com.telrolia.module_database.workbench.dao.WorkBenchMenuRepo;
import com.telrolia.module_database.workbench.model.WorkBenchMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * ecloud.db through the helpers the notification and workbench modules call, on a worker thread
 * as in the app (Room refuses the main thread).
 */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    private static final String SYS = "sys1";
    private static final String ME = "u1";

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // AppContext is given the test application before any helper runs.
        AppContext.init(context);
        // The private static instance field is cleared so each test opens the database afresh; an
        // open instance is closed first so its handle on the file does not carry over, which the
        // migration test needs before it rewrites the file.
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((AppDatabase) instance.get(null)).close();
        }
        instance.set(null, null);
    }

    private static void offMain(Callable<Void> body) throws Exception {
        try {
            // get blocks until the body finishes; every call uses a new single-thread executor, so
            // bodies never share a thread.
            Executors.newSingleThreadExecutor().submit(body).get();
        } catch (ExecutionException e) {
            // The cause is rethrown so an AssertionError, which is an Error, fails the test with
            // its own message instead of being wrapped in ExecutionException.
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            // A Callable can throw only Exception otherwise, so this cast holds.
            throw (Exception) e.getCause();
        }
    }

    private static Notice notice(String noticeId, String senderId, long time, boolean needReceipt) {
        Notice notice = new Notice();
        notice.sysId = SYS;
        notice.userId = ME;
        notice.noticeId = noticeId;
        notice.senderId = senderId;
        notice.title = "通知" + noticeId;
        notice.createdTime = time;
        notice.needReceipt = needReceipt;
        // Set to 5 so the test can check that updating the confirm count leaves receiptTotal
        // untouched.
        notice.receiptTotal = 5;
        return notice;
    }

    private static List<String> ids(List<Notice> notices) {
        List<String> ids = new ArrayList<>();
        for (Notice notice : notices) {
            ids.add(notice.noticeId);
        }
        return ids;
    }

    @Test
    public void noticesAreListedPerFilterUpsertedAndMarked() throws Exception {
        offMain(() -> {
            WorkbenchMenuHelper.insertAll(Arrays.asList(
                    notice("n1", ME, 1000, false),
                    notice("n2", "boss", 2000, false),
                    notice("n3", "boss", 3000, true)));
            Notice other = notice("n4", "boss", 4000, false);
            other.userId = "u2";
            // A row for user u2 under the same sys must never appear in ME's lists.
            WorkbenchMenuHelper.save("sys1", "u2", other);

            // Newest first by createdTime: 3000, 2000, 1000. Sent means senderId is ME and
            // received means anyone else; the unread list holds n2 and not n3, which needs a
            // receipt and shows up as unconfirmed instead.
            assertEquals(Arrays.asList("n3", "n2", "n1"), ids(WorkbenchMenuHelper.findAll(SYS, ME)));
            assertEquals("n3", WorkbenchMenuHelper.findFirst(SYS, ME).noticeId);
            assertEquals(Arrays.asList("n1"), ids(WorkbenchMenuHelper.findSent(SYS, ME)));
            assertEquals(Arrays.asList("n3", "n2"), ids(WorkbenchMenuHelper.findReceived(SYS, ME)));
            assertEquals(Arrays.asList("n2"), ids(WorkbenchMenuHelper.findUnread(SYS, ME)));
            assertEquals(Arrays.asList("n3"), ids(WorkbenchMenuHelper.findUnconfirmed(SYS, ME)));
            // The count is 2 here and 0 once n2 is read and n3 confirmed, matching one unread
            // notice plus one unconfirmed.
            assertEquals(2, WorkbenchMenuHelper.count(SYS, ME));

            Notice changed = notice("n2", "boss", 2000, false);
            changed.title = "改过的";
            // Saving the same noticeId replaces the row: the total stays 3 and the new title is
            // read back.
            WorkbenchMenuHelper.save(SYS, ME, changed);
            assertEquals(3, WorkbenchMenuHelper.findAll(SYS, ME).size());
            assertEquals("改过的", WorkbenchMenuHelper.findOne(SYS, ME, "n2").title);

            WorkbenchMenuHelper.markRead(SYS, ME, "n2");
            WorkbenchMenuHelper.markConfirmed(SYS, ME, "n3");
            // The confirm count becomes 4 while receiptTotal keeps the 5 that notice set.
            WorkbenchMenuHelper.updateConfirmCount(SYS, ME, "n3", 4);
            assertTrue(WorkbenchMenuHelper.findOne(SYS, ME, "n2").isRead);
            Notice confirmed = WorkbenchMenuHelper.findOne(SYS, ME, "n3");
            assertTrue(confirmed.isConfirm);
            assertEquals(4, confirmed.hasConfirmCount);
            assertEquals(5, confirmed.receiptTotal);
            assertTrue(WorkbenchMenuHelper.findUnread(SYS, ME).isEmpty());
            assertTrue(WorkbenchMenuHelper.findUnconfirmed(SYS, ME).isEmpty());
            assertEquals(0, WorkbenchMenuHelper.count(SYS, ME));
            return null;
        });
    }

    private static WorkNotice workNotice(String id, long time) {
        WorkNotice notice = new WorkNotice();
        notice.sysId = SYS;
        notice.userId = ME;
        notice.workNoticeId = id;
        notice.title = "工作" + id;
        notice.createdTime = time;
        return notice;
    }

    @Test
    public void workNoticesComeNewestFirstAndAreMarkedRead() throws Exception {
        offMain(() -> {
            // Inserted at times 1000 and 3000 and saved at 2000, they must come back in the order
            // w2, w3, w1.
            WorkNoticeHelper.insertAll(Arrays.asList(workNotice("w1", 1000), workNotice("w2", 3000)));
            WorkNoticeHelper.save(SYS, ME, workNotice("w3", 2000));
            WorkNotice replaced = workNotice("w1", 1000);
            replaced.content = "新内容";
            // Saving w1 again keeps a single row in its time slot, with the new content.
            WorkNoticeHelper.save(SYS, ME, replaced);

            List<WorkNotice> all = WorkNoticeHelper.findAll(SYS, ME);
            assertEquals(3, all.size());
            assertEquals("w2", all.get(0).workNoticeId);
            assertEquals("w3", all.get(1).workNoticeId);
            assertEquals("新内容", all.get(2).content);
            // findFirst gives the newest, and it starts unread.
            assertFalse(WorkNoticeHelper.findFirst(SYS, ME).isRead);

            // markRead takes no id and marks every work notice of that sys and user.
            WorkNoticeHelper.markRead(SYS, ME);
            for (WorkNotice notice : WorkNoticeHelper.findAll(SYS, ME)) {
                assertTrue(notice.isRead);
            }
            // A user with no rows gets null, not an empty object.
            assertNull(WorkNoticeHelper.findFirst(SYS, "u2"));
            return null;
        });
    }

    private static WorkBenchMenu menu(String groupId, int groupSort, String menuId, String parentId, int menuSort) {
        WorkBenchMenu menu = new WorkBenchMenu();
        menu.appId = "app";
        // depId is filled with SYS, which the repo calls pass as their second key.
        menu.depId = SYS;
        menu.userId = ME;
        menu.groupId = groupId;
        menu.groupName = "组" + groupId;
        menu.groupSort = groupSort;
        menu.menuId = menuId;
        menu.menuParentId = parentId;
        menu.name = "菜单" + menuId;
        menu.menuSort = menuSort;
        return menu;
    }

    @Test
    public void menusAreReplacedAndBuiltIntoGroups() throws Exception {
        offMain(() -> {
            // The first call writes an old group; the second call, with the same keys, must remove
            // it, which the last assertion checks.
            WorkBenchMenuRepo.replaceMenus("app", SYS, ME, Arrays.asList(menu("old", 1, "m0", "old", 1)));
            WorkBenchMenuRepo.replaceMenus("app", SYS, ME, Arrays.asList(
                    menu("g2", 2, "m3", "g2", 1),
                    menu("g1", 1, "m2", "g1", 2),
                    menu("g1", 1, "m1", "g1", 1),
                    menu("g1", 1, "m1a", "m1", 2),
                    menu("g1", 1, "m1b", "m1", 1)));

            // Groups are ordered by groupSort, g1 (1) before g2 (2); g1 holds two menus, m1 and
            // m2, whose parent is the group itself, while m1a and m1b hang under m1.
            List<WorkBenchMenuRepo.MenuGroup> groups = WorkBenchMenuRepo.buildGroups("app", SYS, ME);
            assertEquals(2, groups.size());
            assertEquals("g1", groups.get(0).groupId);
            assertEquals("组g1", groups.get(0).groupName);
            assertEquals(2, groups.get(0).menus.size());
            assertEquals("g2", groups.get(1).groupId);
            assertEquals("m3", groups.get(1).menus.get(0).menuId);

            List<WorkBenchMenu> subMenus = WorkBenchMenuRepo.getMenusByParent("app", SYS, ME, "m1");
            assertEquals(2, subMenus.size());
            // Children of m1 are ordered by menuSort: m1b (1) before m1a (2).
            assertEquals("m1b", subMenus.get(0).menuId);
            assertEquals("m1a", subMenus.get(1).menuId);
            assertTrue(WorkBenchMenuRepo.getMenusByParent("app", SYS, ME, "old").isEmpty());
            return null;
        });
    }

    @Test
    public void migrationFromVersion2KeepsNoticesAndAddsWorkNotices() throws Exception {
        // The version 2 schema is written directly at the path given by getDatabasePath for
        // ecloud.db, before any AppDatabase is opened.
        SQLiteDatabase v2 = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("ecloud.db"), null);
        v2.execSQL("CREATE TABLE `workbenchmenu` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appId` TEXT, `depId` TEXT, `groupId` TEXT, `groupName` TEXT, `groupSort` INTEGER NOT NULL, `menuId` TEXT, `menuParentId` TEXT, `iconUrl` TEXT, `name` TEXT, `route` TEXT, `url` TEXT, `menuType` INTEGER NOT NULL, `menuSort` INTEGER NOT NULL, `andPkg` TEXT, `andApkUrl` TEXT, `andScheme` TEXT, `userId` TEXT, `status` INTEGER NOT NULL)");
        v2.execSQL("CREATE TABLE `notice` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `noticeId` TEXT, `userId` TEXT, `sysId` TEXT, `depId` TEXT, `senderId` TEXT, `senderName` TEXT, `senderSex` TEXT, `senderDepPath` TEXT, `noticeType` TEXT, `title` TEXT, `content` TEXT, `receiptTotal` INTEGER NOT NULL, `hasConfirmCount` INTEGER NOT NULL, `needReceipt` INTEGER NOT NULL, `isConfirm` INTEGER NOT NULL, `needSms` INTEGER NOT NULL, `createdTime` INTEGER NOT NULL, `tags` TEXT, `attas` TEXT, `isRead` INTEGER NOT NULL)");
        v2.execSQL("INSERT INTO notice (noticeId, userId, sysId, senderId, title, receiptTotal, hasConfirmCount, needReceipt, isConfirm, needSms, createdTime, isRead) VALUES ('old', ?, ?, 'boss', '旧通知', 0, 0, 0, 0, 0, 500, 0)", new Object[]{ME, SYS});
        // setVersion stores user_version 2 in the file, so opening it through AppDatabase has to
        // upgrade from version 2.
        v2.setVersion(2);
        v2.close();

        offMain(() -> {
            // The old notice must still be readable after the upgrade, and the save and lookup of
            // a work notice show that its table exists.
            assertEquals("旧通知", WorkbenchMenuHelper.findOne(SYS, ME, "old").title);
            WorkNoticeHelper.save(SYS, ME, workNotice("w1", 1000));
            assertEquals("w1", WorkNoticeHelper.findFirst(SYS, ME).workNoticeId);
            return null;
        });
    }
}
