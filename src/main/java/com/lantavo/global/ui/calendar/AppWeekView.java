package com.lantavo.global.ui.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import com.lantavo.en.activity.R;
import com.lantavo.global.utils.ThemeHelper;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

/**
 * Week-row counterpart of AppMonthView. There is no range check and no caching, and days for which
 * g returns true get a diagonal line.
 */
public class AppWeekView extends WeekView {

    private int radius;
    private final Paint linePaint = new Paint();
    private int inset;

    public AppWeekView(Context context) {
        super(context);
        linePaint.setColor( ContextCompat.getColor( context, R.color.color_9ba6bb ) );
        linePaint.setAntiAlias( true );
            linePaint.setStrokeWidth( dp2px( context, 2 ) );
          linePaint.setFakeBoldText(true);

        i.setColor( ThemeHelper.replaceColorById( context, R.color.theme_color_primary ) );

        inset = dp2px(context, 18);
    }

    private static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) ( dpValue * scale + 0.5f );
    }

    @Override
    protected void q() {
        // Division happens before multiplication: a minimum of 50 gives 50 / 4 = 12, then 24.
        radius = Math.min( q, p ) / 4 * 2;
        k.setTextSize( dp2px( getContext(), 14 ) );
    }

    @Override
    protected void x(Canvas canvas, Calendar calendar, int x) {

    }


    @Override
    protected boolean y(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        int cx = x + q / 2;
        // Vertical centre is p / 2 with no offset, because this method receives only x.
        int cy = p / 2;
        canvas.drawCircle(cx, cy, radius, i);
        return true;
    }

    @Override
    protected void z(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + q / 2;
        // Baseline is r raised by 1dp.
        float baselineY = r - dp2px( getContext(), 1);


        if ( isSelected ) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, k);
        } else if ( hasScheme ) {

            Paint paint = calendar.isCurrentDay() ? l :
                    (calendar.isCurrentMonth() ? j : c);
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, paint );
        } else {
            Paint paint = calendar.isCurrentDay() ? l :
                    (calendar.isCurrentMonth() ? b : c);
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, paint );
        }

        // g is called on every draw with no cache. The line runs diagonally from (x + inset,
        // inset) to (x + q - inset, p - inset).
        if ( g( calendar ) ) {
            canvas.drawLine(x + inset, inset, x + q - inset, p - inset, linePaint);
        }

    }
}
