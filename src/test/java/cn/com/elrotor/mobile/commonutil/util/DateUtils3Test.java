/*
 * Checks the relative-time labels at the seconds, minutes, hours and days steps, plus the empty
 * result for a zero timestamp.
 */
package cn.com.elrotor.mobile.commonutil.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import org.junit.Test;

public class DateUtils3Test {

    @Test
    public void relativeTimeSteps() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", DateUtils3.formatRelativeTime(new Date(now - 5_000)));
        // The extra 500 ms keeps the age just past five minutes, so the label does not depend on
        // how much time passes after now is read.
        assertEquals("5分钟前", DateUtils3.formatRelativeTime(new Date(now - 5 * 60_000 - 500)));
        assertEquals("3小时前", DateUtils3.formatRelativeTime(new Date(now - 3 * 3_600_000L - 500)));
        // Only the ending is checked for the day step, because the full text depends on today's
        // date.
        assertTrue(DateUtils3.formatRelativeTime(new Date(now - 3 * 86_400_000L)).endsWith("日"));
        assertEquals("", DateUtils3.formatRelativeTimestamp(0));
    }
}
