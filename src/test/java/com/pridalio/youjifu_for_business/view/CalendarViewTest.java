/*
 * Drives CalendarView in range-select mode, as the record screens use it. One test reads its month
 * and day strings and pages months with the arrow methods. The other two lay the view out and tap
 * day cells by computed coordinates to check the single-day and range callbacks. The day and
 * tapDay helpers both work in the current month, so every expected date follows the day the tests
 * run.
 */
package com.pridalio.youjifu_for_business.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 收单记录、优惠买单记录两页对日历的用法：拆分月份文字、日期文字，以及起止日的先后。
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {

    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    @Test
    public void monthAndDayStringsSplitAsTheRecordScreensSplitThem() throws Exception {
        CalendarView calendar = new CalendarView(RuntimeEnvironment.getApplication());
        calendar.setSelectMore(true);
        // The assertions below still expect today's year, month and day after this call.
        calendar.setCalendarData(format.parse("2015-01-01"));
        Calendar now = Calendar.getInstance();

        // The text is yyyy-MM; parseInt drops a leading zero, so month 03 is shown as 3月.
        String[] yearMonth = calendar.getYearAndmonth().split("-");
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月",
                yearMonth[0] + "年" + Integer.parseInt(yearMonth[1]) + "月");
        // 日期框的文字去掉 "-" 后拼成查询的起止时间
        String start = calendar.getYearAndmonthAndDay(false);
        assertEquals(format.format(new Date()), start);
        // A query start time is built from this text as yyyyMMdd followed by 000000 for midnight.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()) + "000000",
                start.replace("-", "") + "000000");

        // 翻到下一年一月，再翻回上一年十二月
        int clicks = 12 - now.get(Calendar.MONTH);
        String month = null;
        // Calendar.MONTH counts from 0, so from month m it takes 12 - m right clicks to reach
        // January of next year; in March (m = 2) that is 10 clicks.
        for (int i = 0; i < clicks; i++) {
            month = calendar.clickRightMonth();
        }
        assertEquals((now.get(Calendar.YEAR) + 1) + "-01", month);
        // One left click from January goes back to December of the current year.
        assertEquals(now.get(Calendar.YEAR) + "-12", calendar.clickLeftMonth());
    }

    @Test
    public void aRangePickedBackwardsComesOutInOrder() throws Exception {
        CalendarView calendar = new CalendarView(RuntimeEnvironment.getApplication());
        calendar.setSelectMore(true);
        calendar.setCalendarData(format.parse("2015-01-01"));
        // The view needs a real size before touches can map to cells: 700 px wide makes each cell
        // 100 px in tapDay.
        calendar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        calendar.layout(0, 0, 700, 700);
        // Slot 0 gets a single tapped day; slots 1 to 3 get the start, end and tapped day of a
        // range.
        final Date[] got = new Date[4];
        calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void OnItemClick(Date start, Date end, Date down) {
                got[1] = start;
                got[2] = end;
                got[3] = down;
            }

            @Override
            public void OnItemClick(Date down) {
                got[0] = down;
            }
        });

        // The first tap reports one day only; the range callback has not fired yet.
        tapDay(calendar, 20);
        assertEquals(day(20), format.format(got[0]));
        assertNull(got[1]);
        // The second tap is on an earlier day, yet start still comes before end: start is the 5th,
        // end is the 20th, and down is the day just tapped.
        tapDay(calendar, 5);
        assertEquals(day(5), format.format(got[1]));
        assertEquals(day(20), format.format(got[2]));
        assertEquals(day(5), format.format(got[3]));
    }

    @Test
    public void twoQuickTapsOnDaysAWeekApartPickARange() throws Exception {
        CalendarView calendar = new CalendarView(RuntimeEnvironment.getApplication());
        calendar.setSelectMore(true);
        // 350 px gives 50 px cells, so days a week apart are 50 px apart vertically.
        calendar.measure(View.MeasureSpec.makeMeasureSpec(350, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(350, View.MeasureSpec.EXACTLY));
        calendar.layout(0, 0, 350, 350);
        final Date[] got = new Date[2];
        calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void OnItemClick(Date start, Date end, Date down) {
                got[0] = start;
                got[1] = end;
            }

            @Override
            public void OnItemClick(Date down) {
            }
        });

        // 上下相邻的两格：第二下落在双击的时间与距离之内
        tapDay(calendar, 10);
        // A short pause keeps the second tap close enough in time to count as quick.
        SystemClock.sleep(100);
        tapDay(calendar, 17);
        assertEquals(day(10), format.format(got[0]));
        assertEquals(day(17), format.format(got[1]));
    }

    /**
     * Formats day d of the current month, the same month that tapDay works in.
     */
    private static String day(int d) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, d);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** 星期一行、日期六行，每格七分之一宽 */
    private static void tapDay(View calendar, int d) {
        float cell = calendar.getWidth() / 7f;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Cell index in the date grid: the weekday of the 1st sets the first column (Sunday = 0).
        // With the 1st on a Wednesday (DAY_OF_WEEK 4), day 10 is 3 + 9 = 12, which is column 5,
        // row 1.
        int index = c.get(Calendar.DAY_OF_WEEK) - 1 + d - 1;
        float x = (index % 7 + 0.5f) * cell;
        // Rows are offset by 1.5 cells: one for the weekday header, plus half a cell to hit the
        // centre; cells are taken as square.
        float y = (index / 7 + 1.5f) * cell;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart and sharing one down time, make a tap.
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
