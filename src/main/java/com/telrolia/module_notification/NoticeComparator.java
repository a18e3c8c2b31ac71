/*
 * Orders Notice and WorkNotice items together, newest first, by their createdTime.
 */
package com.telrolia.module_notification;

import com.telrolia.module_database.db.entity.Notice;
import com.telrolia.module_database.db.entity.WorkNotice;

import java.util.Comparator;

/**
 * 通知排序
 */
public class NoticeComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        long o1Date = 0;
        long o2Date = 0;
        if (o1 instanceof Notice) {
            o1Date = ((Notice) o1).createdTime;
        } else if (o1 instanceof WorkNotice) {
            o1Date = ((WorkNotice) o1).createdTime;
        } else {
            // An item of any other type is reported equal to whatever it is compared with.
            return 0;
        }
        if (o2 instanceof Notice) {
            o2Date = ((Notice) o2).createdTime;
        } else if (o2 instanceof WorkNotice) {
            o2Date = ((WorkNotice) o2).createdTime;
        } else {
            return 0;
        }
        if (o1Date == o2Date) {
            return 0;
        }
        // A later time sorts first: 200 against 100 gives -1, which puts the 200 item ahead.
        if (o1Date > o2Date) {
            return -1;
        }
        return 1;
    }

}
