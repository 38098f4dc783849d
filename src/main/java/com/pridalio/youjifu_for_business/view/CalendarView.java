/*
 * Draws a month grid and turns taps into date picks. Row 0 holds the weekday headings, and rows 1
 * to 6 hold the days, shifted by the weekday of the month's first day. curMonth, today and
 * dataDate all sit at midnight via dayStart, so equals, before and after compare whole days. Taps
 * go through a GestureDetector to clickDay, which updates the selection and waitEnd, redraws, and
 * notifies OnItemClickListener. Flings go to CalendarViewCallback with one column width as the
 * threshold.
 */
package com.pridalio.youjifu_for_business.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.pridalio.youjifu_for_business.interfaces.CalendarViewCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 月历：一行星期，六行日期。可选单日，或 setSelectMore(true) 时选起止两天。
 * 月份文字为 "yyyy-MM"，日期文字为 "yyyy-MM-dd"。
 */
public class CalendarView extends View {

    /**
     * Index 0 is Sunday, matching the Calendar.DAY_OF_WEEK - 1 offset used for columns.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * Which overload fires depends on selectMore and waitEnd at the moment of the tap in clickDay.
     */
    public interface OnItemClickListener {
        /**
         * 选定一天（单选），或选完起止两天（多选）；起始日不晚于结束日
         */
        void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);

        /**
         * 多选时点下起始日
         */
        void OnItemClick(Date downDate);
    }

    private final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    //显示的月份（该月 1 日）
    private Calendar curMonth;
    //今天
    private Date today;
    //可选的第一天
    private Date dataDate;
    /**
     * In single mode start and end are the same day. In range mode end is null while waitEnd is
     * true, and once both are set start is never after end.
     */
    private Date selectedStartDate;
    private Date selectedEndDate;
    //多选时已点下起始日，等待结束日
    private boolean waitEnd;
    private boolean selectMore;
    private OnItemClickListener onItemClickListener;
    private CalendarViewCallback calendarViewCallback;
    private GestureDetector gestureDetector;
    /**
     * One paint is shared by headings, day numbers and selection boxes, so its color is set again
     * before each draw.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Midnight normalisation makes date.equals(today) in onDraw match the cell date built from
        // curMonth.
        today = dayStart(new Date());
        curMonth = Calendar.getInstance();
        curMonth.setTime(today);
        // Anchoring the month at day 1 keeps month steps from drifting. For example, from the
        // 31st, adding one month clamps to the 28th and stays there.
        curMonth.set(Calendar.DAY_OF_MONTH, 1);
        paint.setTextAlign(Paint.Align.CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Accepting the down event keeps the view receiving the rest of the gesture,
                // because onTouchEvent returns the detector's result.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                clickDay(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // 两个回调的实现都拿第三个参数当最短滑动距离比较，这里给一格的宽度
                if (calendarViewCallback != null && e1 != null) {
                    calendarViewCallback.callback(e1, e2, getWidth() / 7f);
                }
                return true;
            }
        });
        // 不认双击：快速连点的第二下也是一次点选
        gestureDetector.setOnDoubleTapListener(null);
    }

    public void setSelectMore(boolean selectMore) {
        // Clearing waitEnd keeps a half-chosen range from the other mode from being finished by
        // the next tap. The current selection stays drawn.
        this.selectMore = selectMore;
        waitEnd = false;
    }

    public boolean isSelectMore() {
        return selectMore;
    }

    public void setCalendarViewCallback(CalendarViewCallback callback) {
        calendarViewCallback = callback;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * 设定可选的第一天，此前的日期灰显、不能点选
     */
    public void setCalendarData(Date date) {
        // Normalising to midnight keeps the given day itself selectable even if the date carries a
        // time. date must not be null, because dayStart calls setTime on it.
        dataDate = dayStart(date);
        invalidate();
    }

    /**
     * 显示的月份，"yyyy-MM"
     */
    public String getYearAndmonth() {
        return monthFormat.format(curMonth.getTime());
    }

    /**
     * "yyyy-MM-dd"：first 为 true 时是可选的第一天（setCalendarData），否则是今天
     */
    public String getYearAndmonthAndDay(boolean first) {
        // Falls back to today when first is true but no first selectable day has been set.
        return dayFormat.format(first && dataDate != null ? dataDate : today);
    }

    /**
     * 上一月，返回新的月份文字
     */
    public String clickLeftMonth() {
        // Month arithmetic rolls the year, so month 01 minus one becomes 12 of the previous year.
        curMonth.add(Calendar.MONTH, -1);
        invalidate();
        return getYearAndmonth();
    }

    /**
     * 下一月，返回新的月份文字
     */
    public String clickRightMonth() {
        curMonth.add(Calendar.MONTH, 1);
        invalidate();
        return getYearAndmonth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height prefers the width, so under wrap_content the view is square. An exact or smaller
        // height limit from the parent wins.
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes only to the detector, and super is never called.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Seven equal rows: one for headings and six for weeks. At most offset 6 plus 31 days
        // gives index 36, grid row 6, so every month fits.
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / 7f;
        // Text is 35% of the cell height, with the baseline at 60% of the cell.
        paint.setTextSize(cellH * 0.35f);
        paint.setColor(0xFF585858);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellW * (i + 0.5f), cellH * 0.6f, paint);
        }
        Calendar day = (Calendar) curMonth.clone();
        // For a month starting on Wednesday, DAY_OF_WEEK is 4, so offset is 3 and day 1 sits in
        // column 3.
        int offset = day.get(Calendar.DAY_OF_WEEK) - 1;
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= days; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            Date date = day.getTime();
            // With offset 3, day 10 has index 12, which is column 5 and grid row 2.
            int index = offset + d - 1;
            float left = cellW * (index % 7);
            float top = cellH * (index / 7 + 1);
            // Selection wins over the greyed-out state, which wins over today's color, which wins
            // over the normal color.
            if (isSelected(date)) {
                paint.setColor(0xFF29C191);
                canvas.drawRect(left + 2, top + 2, left + cellW - 2, top + cellH - 2, paint);
                // White text over the filled green box.
                paint.setColor(0xFFFFFFFF);
            } else if (dataDate != null && date.before(dataDate)) {
                paint.setColor(0xFFCCCCCC);
            } else if (date.equals(today)) {
                paint.setColor(0xFFFF6600);
            } else {
                paint.setColor(0xFF323232);
            }
            canvas.drawText(String.valueOf(d), left + cellW / 2, top + cellH * 0.6f, paint);
        }
    }

    /**
     * Bounds are inclusive. While only a range start is chosen, end falls back to start, so just
     * that day is highlighted.
     */
    private boolean isSelected(Date date) {
        if (selectedStartDate == null) {
            return false;
        }
        Date end = selectedEndDate == null ? selectedStartDate : selectedEndDate;
        return !date.before(selectedStartDate) && !date.after(end);
    }

    /**
     * 点了 (x, y) 处的日期
     */
    private void clickDay(float x, float y) {
        // Inverts onDraw's layout. On a 700 by 700 view with offset 3, a tap at (250, 330) gives
        // column 2, row 2, and d = 14 + 2 - 3 + 1 = 14.
        int col = (int) (x / (getWidth() / 7f));
        int row = (int) (y / (getHeight() / 7f)) - 1;
        int d = row * 7 + col - (curMonth.get(Calendar.DAY_OF_WEEK) - 1) + 1;
        // Rejects the heading row, the blank cells before day 1 and after the last day, and column
        // 7, which the right edge can yield.
        if (row < 0 || col > 6 || d < 1 || d > curMonth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return;
        }
        Calendar day = (Calendar) curMonth.clone();
        day.set(Calendar.DAY_OF_MONTH, d);
        Date downDate = day.getTime();
        // Days before dataDate are ignored: no state change and no callback.
        if (dataDate != null && downDate.before(dataDate)) {
            return;
        }
        if (selectMore && !waitEnd) {
            // 起始日
            waitEnd = true;
            selectedStartDate = downDate;
            selectedEndDate = null;
            invalidate();
            if (onItemClickListener != null) {
                onItemClickListener.OnItemClick(downDate);
            }
            return;
        }
        if (selectMore) {
            // 结束日，早于起始日时两者对调
            waitEnd = false;
            // With start on the 15th, tapping the 10th gives start 10 and end 15.
            if (downDate.before(selectedStartDate)) {
                selectedEndDate = selectedStartDate;
                selectedStartDate = downDate;
            } else {
                selectedEndDate = downDate;
            }
        } else {
            // Single mode stores the tapped day as both ends, so the listener always receives a
            // range.
            selectedStartDate = downDate;
            selectedEndDate = downDate;
        }
        invalidate();
        if (onItemClickListener != null) {
            // downDate tells the listener which day was tapped last, which can differ from the
            // sorted start.
            onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, downDate);
        }
    }

    /**
     * Zeroes hour, minute, second and millisecond in the default time zone, so Dates compare per
     * day.
     */
    private static Date dayStart(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}
