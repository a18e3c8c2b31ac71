/*
 * Checks that NoticeComparator orders Notice and WorkNotice by createdTime, largest first, and
 * treats any other object as equal to everything.
 */
package com.telrolia.module_notification;

import static org.junit.Assert.assertEquals;

import com.telrolia.module_database.db.entity.Notice;
import com.telrolia.module_database.db.entity.WorkNotice;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The tab's order: notices and the work notice entry together, newest first.
 */
public class NoticeComparatorTest {

    @Test
    public void noticesAndWorkNoticesSortNewestFirst() {
        Notice old = notice(1000L);
        Notice newest = notice(Long.MAX_VALUE);
        WorkNotice middle = new WorkNotice();
        middle.createdTime = 2000L;
        // A raw List lets both entity types, and any other object, share one list for sorting.
        List items = new ArrayList(Arrays.asList(old, middle, newest));

        Collections.sort(items, new NoticeComparator());

        // Expected order is MAX_VALUE, 2000, 1000: descending by createdTime across both types.
        assertEquals(Arrays.asList(newest, middle, old), items);
    }

    @Test
    public void equalTimesAndOtherTypesCompareEqual() {
        NoticeComparator comparator = new NoticeComparator();
        assertEquals(0, comparator.compare(notice(5L), notice(5L)));
        // A non-notice such as a header string gives 0 on either side.
        assertEquals(0, comparator.compare(notice(5L), "header"));
        assertEquals(0, comparator.compare("header", notice(5L)));
        // no subtraction overflow: the far past still sorts after the far future
        assertEquals(1, comparator.compare(notice(Long.MIN_VALUE), notice(Long.MAX_VALUE)));
    }

    private static Notice notice(long createdTime) {
        Notice notice = new Notice();
        notice.createdTime = createdTime;
        return notice;
    }
}
