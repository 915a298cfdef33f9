/*
 * Draws an analog alarm clock sized to 35% of the view's shorter side: ears, a top bar and feet, a
 * white face with a rim, 60 dial marks, then hour, minute and second hands and a centre dot.
 * setTime stores the time and requests a redraw, and onDraw turns it into hand angles through
 * radial. Each part's colour is read once from styled attributes, falling back to a default.
 */
package com.cydenia.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** An analog alarm clock showing the time last set. */
public class ClockView extends View {

    /** Default colours, in the order of R.styleable.ClockView. */
    private static final int[] DEFAULT_COLORS = {0xFFFF8F00, 0xFFFBC02D, 0xFF424242, 0xFF2E7D32, 0xFF6D4C41,
            0xFF000000, 0xFF1565C0, 0xFF757575, 0xFFD32F2F};
    /**
     * Indexed by the R.styleable.ClockView_* constants, so it must follow the styleable array's
     * order.
     */
    private final int[] colors = new int[DEFAULT_COLORS.length];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int hour, minute, second;

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClockView);
        for (int i = 0; i < colors.length; i++) {
            colors[i] = a.getColor(i, DEFAULT_COLORS[i]);
        }
        a.recycle();
    }

    public void setTime(int hour, int minute, int second) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        // Values are not range-checked; hour is taken modulo 12 when drawn, so 19 and 7 place the
        // hand alike.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) * 0.35f;
        canvas.save();
        canvas.translate(getWidth() / 2f, getHeight() / 2f);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(colors[R.styleable.ClockView_ear_color]);
        canvas.drawCircle(-r * 0.75f, -r * 0.9f, r * 0.35f, paint);
        canvas.drawCircle(r * 0.75f, -r * 0.9f, r * 0.35f, paint);
        paint.setColor(colors[R.styleable.ClockView_head_color]);
        canvas.drawRect(-r * 0.2f, -r * 1.3f, r * 0.2f, -r, paint);
        paint.setColor(colors[R.styleable.ClockView_foot_color]);
        paint.setStrokeWidth(r * 0.1f);
        radial(canvas, 140, r, r * 1.35f);
        radial(canvas, 220, r, r * 1.35f);
        paint.setColor(0xFFFFFFFF);
        // The face is filled after the ears so it hides the part of each ear inside the rim.
        canvas.drawCircle(0, 0, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(colors[R.styleable.ClockView_edge_color]);
        canvas.drawCircle(0, 0, r, paint);

        paint.setColor(colors[R.styleable.ClockView_scale_color]);
        paint.setStrokeWidth(r * 0.02f);
        for (int i = 0; i < 60; i++) {
            // Mark i sits at i × 6°; every fifth mark starts at 0.75 r instead of 0.85 r, making
            // the hour marks longer.
            radial(canvas, i * 6, i % 5 == 0 ? r * 0.75f : r * 0.85f, r * 0.92f);
        }
        paint.setColor(colors[R.styleable.ClockView_hour_hand_color]);
        paint.setStrokeWidth(r * 0.07f);
        // Half a degree per minute: 19:30 gives 7 × 30 + 30 × 0.5 = 225°.
        radial(canvas, hour % 12 * 30 + minute * 0.5f, 0, r * 0.5f);
        paint.setColor(colors[R.styleable.ClockView_minute_hand_color]);
        paint.setStrokeWidth(r * 0.04f);
        // A tenth of a degree per second: 30 min 45 s gives 180 + 4.5 = 184.5°.
        radial(canvas, minute * 6 + second * 0.1f, 0, r * 0.75f);
        paint.setColor(colors[R.styleable.ClockView_second_hand_color]);
        paint.setStrokeWidth(r * 0.02f);
        radial(canvas, second * 6, 0, r * 0.85f);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(colors[R.styleable.ClockView_center_point_color]);
        canvas.drawCircle(0, 0, r * 0.06f, paint);
        canvas.restore();
    }

    /** Draws a line at the angle (0° at twelve, clockwise) between two distances from the centre. */
    private void radial(Canvas canvas, float degrees, float from, float to) {
        double angle = Math.toRadians(degrees);
        // Screen y grows downward, so sin and -cos put 0° at twelve and turn clockwise: 90° gives
        // (1, 0), towards three.
        float x = (float) Math.sin(angle), y = (float) -Math.cos(angle);
        canvas.drawLine(x * from, y * from, x * to, y * to, paint);
    }
}
