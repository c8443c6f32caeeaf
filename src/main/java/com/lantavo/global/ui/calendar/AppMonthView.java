package com.lantavo.global.ui.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.ArrayMap;

import androidx.core.content.ContextCompat;

import com.lantavo.en.activity.R;
import com.lantavo.global.utils.ThemeHelper;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

import logging.LogUtils;

/**
 * Month cell renderer: a filled circle behind selected current-month days, the day number coloured
 * by state, and a horizontal line through days for which g returns true within the min/max range.
 */
public class AppMonthView extends MonthView {

    /**
     * 日期圆形背景的半径
     */
    private int circleRadius;
    private final Paint textPaint = new Paint();

    /**
     * Results are computed once per Calendar and never cleared here, so they stay fixed for the
     * life of this view. Lookups depend on Calendar's equals and hashCode.
     */
    private final ArrayMap<Calendar, Boolean> inRangeCache = new ArrayMap<>();
    private final ArrayMap<Calendar, Boolean> interceptCache = new ArrayMap<>();
    private final Paint linePaint = new Paint();
    private final int primaryColor;
    private final int primaryDarkColor;
    private final int lineMargin;

    public AppMonthView(Context context) {
        super(context);


        linePaint.setColor( ContextCompat.getColor( context, R.color.color_9ba6bb ) );
        linePaint.setAntiAlias( true );
        linePaint.setStrokeWidth( dp2px( context, 1 ) );
        linePaint.setFakeBoldText(true);


        textPaint.setAntiAlias(true);
        textPaint.setTextAlign( Paint.Align.CENTER );
        textPaint.setColor( ContextCompat.getColor( context, R.color.color_9ba6bb ) );
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize( dp2px( context, 15 ) );
        lineMargin = dp2px(context, 18);
        primaryColor = ThemeHelper.replaceColorById( context, R.color.theme_color_primary );
        primaryDarkColor = ThemeHelper.replaceColorById( context, R.color.theme_color_primary_dark );
    }

    private static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 15dp at density 1.5 gives 22.5 + 0.5 = 23.
        return (int) ( dpValue * scale + 0.5f );
    }


    @Override
    protected void r() {
        // Division happens before multiplication: a minimum of 52 gives 52 / 5 = 10, then 20 (not
        // 20.8).
        circleRadius = Math.min( q, p ) / 5 * 2;
        k.setTextSize( dp2px( getContext(), 14 ) );
    }

    @Override
    protected void w(int w, int h) {
    }

    @Override
    protected boolean z(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Only current-month days get the circle. Returning false for the rest draws no selection
        // background.
        if ( !calendar.isCurrentMonth() ) {
            return false;
        }
        int cx = x + q / 2;
        int cy = y + p / 2;
        i.setColor( primaryColor );
        canvas.drawCircle( cx, cy, circleRadius, i );
        return true;
    }

    @Override
    protected void A(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        l.setColor( primaryDarkColor );
        b.setColor( primaryDarkColor );
        int cx = x + q / 2;
        // Baseline is r offset by y, raised by 1dp.
        float baselineY = r + y - dp2px( getContext(), 1 );
        Boolean inRange = null;
        if ( isSelected && calendar.isCurrentMonth() ) {
            canvas.drawText( String.valueOf( calendar.getDay() ), cx, baselineY, k );
        } else if (hasScheme) {
            Paint paint = calendar.isCurrentDay() ? l :
                    (calendar.isCurrentMonth() ? j : c);

            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, paint );
        } else {
            Paint paint;
           if ( calendar.isCurrentMonth() ) {
                inRange = ensureInRange( inRange, calendar );
                if ( !inRange ) {
                    paint = c;
                } else {
                    Boolean intercept = ensureIntercept(null, calendar);
                    if ( intercept ) {
                        paint = textPaint;
                    } else {
                        paint = calendar.isCurrentDay() ? l :
                                b;
                    }
                }
            } else {
                paint = c;
            }

            canvas.drawText( String.valueOf( calendar.getDay() ), cx, baselineY, paint );
        }
        Boolean intercept = ensureIntercept( null, calendar );
        // The line is drawn for any day that is both intercepted and in range, including days
        // outside the current month. Its colour follows textPaint for the current month and c
        // otherwise.
        inRange = ensureInRange(  inRange, calendar );
        if ( intercept && inRange ) {
            linePaint.setColor(
                    ( calendar.isCurrentMonth() ? textPaint : c ).getColor()
            );
            // Horizontal line across the cell's vertical middle, inset by lineMargin (18dp) on
            // each side.
            canvas.drawLine( x + lineMargin, y + p * 1f / 2, x + q - lineMargin, y + p * 1f / 2, linePaint );

        }
    }

    private Boolean ensureInRange(Boolean inRange, Calendar calendar) {
        // The first lookup for a Calendar computes and stores the value. Later lookups return the
        // stored value and ignore the argument.
        if ( inRangeCache.get( calendar ) == null ) {
            inRange = isInRange( calendar );
            inRangeCache.put( calendar, inRange );
            LogUtils.debug( "ensureCalendarInRange, calendar: " + calendar );
        }
        return inRangeCache.get( calendar );
    }


    private Boolean ensureIntercept(Boolean intercept, Calendar calendar) {
        if ( interceptCache.get( calendar ) == null ) {
            intercept = g( calendar );
            interceptCache.put( calendar, intercept );
            LogUtils.debug( "ensureCalendarIntercept, calendar: " + calendar );
        }
        return interceptCache.get( calendar );
    }

    @Override
    protected void y(Canvas canvas, Calendar calendar, int x, int y) {
    }

    private boolean isInRange(Calendar calendar) {
        Calendar maxRangeCalendar = getMaxRangeCalendar();
        Calendar minRangeCalendar = getMinRangeCalendar();
        LogUtils.debug( String.format("max = %s, min = %s, calendar = %s", maxRangeCalendar, minRangeCalendar, calendar ) );
        // Both bounds are inclusive.
        return calendar.compareTo(minRangeCalendar) >= 0
                && calendar.compareTo(maxRangeCalendar) <= 0;
    }


}
