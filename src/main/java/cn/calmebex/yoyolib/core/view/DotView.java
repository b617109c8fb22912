/*
 * Shows four draggable corner dots over the view and joins them into a shaded quadrilateral for
 * picking a crop area. onSizeChanged reads the stored crop record, divides it by
 * SCommon.scaleImage into view pixels and clamps it to the view, or else falls back to a centred
 * frame. onDraw paints from the dot fields and pts. onTouchEvent picks the dot under a press,
 * moves it with the finger and writes the scaled coordinates back through getCropPosition after
 * every move, so the record and the view stay in step.
 */
package cn.calmebex.yoyolib.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.calmebex.yoyolib.R;
import cn.calmebex.yoyolib.core.utils.SCommon;
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil;

public class DotView extends View {

    /**
     * Corner coordinates in view pixels; in the fallback frame dot1 is top-left, dot2 top-right,
     * dot3 bottom-left and dot4 bottom-right.
     */
    private float dot1_x, dot1_y;
    private float dot2_x, dot2_y;
    private float dot3_x, dot3_y;
    private float dot4_x, dot4_y;
    /**
     * Set in onSizeChanged and used as the upper clamp for every dot; both stay 0 until the first
     * layout.
     */
    private float v_width, v_height;
    /**
     * The same eight coordinates packed for drawPoints and rebuilt after any dot changes; null
     * means no frame exists yet, which stops onDraw and makes getCropPosition return null.
     */
    private float[] pts;
    private float event_x, event_y;
    /**
     * Dot picked by the last press: 0 to 3, or -1 when the press missed every dot; starting at 0
     * means a move with no prior press drags dot1.
     */
    private int select_index = 0;
    private float initialFrameScale;

    public DotView(Context context) {
        super(context);
    }

    public DotView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With no crop area stored, the dots start on a centred frame of this share of the view's
     * width and height; 0, the default, shows no frame until one is stored.
     */
    public void setInitialFrameScale(float initialFrameScale) {
        // Only setPreview reads this, so a new value takes effect at the next size change.
        this.initialFrameScale = initialFrameScale;
    }

    public float getInitialFrameScale() {
        return initialFrameScale;
    }

    /**
     * Clamps value into 0..maxValue, e.g. -5 gives 0, and 1200 with a maximum of 1000 gives 1000.
     */
    private float getValue(float value, float maxValue) {
        float min = Math.min(maxValue, value);
        if (min < 0) {
            return 0f;
        }
        return min;
    }

    private void setPreview() {
        try {
            // The record holds eight comma-separated numbers in dot order x1,y1 through x4,y4, in
            // image units that are divided by scaleImage to reach view pixels.
            String[] content = SharedRecordUtil.getInstance().getCropPoint().split(",");
            dot1_x = getValue(Float.parseFloat(content[0]) / SCommon.scaleImage, v_width);
            dot1_y = getValue(Float.parseFloat(content[1]) / SCommon.scaleImage, v_height);
            dot2_x = getValue(Float.parseFloat(content[2]) / SCommon.scaleImage, v_width);
            dot2_y = getValue(Float.parseFloat(content[3]) / SCommon.scaleImage, v_height);
            dot3_x = getValue(Float.parseFloat(content[4]) / SCommon.scaleImage, v_width);
            dot3_y = getValue(Float.parseFloat(content[5]) / SCommon.scaleImage, v_height);
            dot4_x = getValue(Float.parseFloat(content[6]) / SCommon.scaleImage, v_width);
            dot4_y = getValue(Float.parseFloat(content[7]) / SCommon.scaleImage, v_height);
            pts = new float[]{dot1_x, dot1_y, dot2_x, dot2_y, dot3_x, dot3_y, dot4_x, dot4_y};
        } catch (Exception e) {
            e.printStackTrace();
            if (initialFrameScale > 0) {
                // Each margin is half the unused share, e.g. a width of 1000 and a scale of 0.8
                // give marginX 100, so the dots sit at x 100 and 900.
                float marginX = v_width * (1 - initialFrameScale) / 2;
                float marginY = v_height * (1 - initialFrameScale) / 2;
                dot1_x = dot3_x = marginX;
                dot2_x = dot4_x = v_width - marginX;
                dot1_y = dot2_y = marginY;
                dot3_y = dot4_y = v_height - marginY;
                pts = new float[]{dot1_x, dot1_y, dot2_x, dot2_y, dot3_x, dot3_y, dot4_x, dot4_y};
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        v_width = getWidth();
        v_height = getHeight();
        // The stored record is turned into dots only here, once the size used for clamping is
        // known.
        setPreview();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pts == null) return;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.crop_color));
        // The wide stroke draws each point as a large handle; the width drops to 3 for the
        // outline.
        paint.setStrokeWidth(30f);
        canvas.drawPoints(pts, paint);

        paint.setStrokeWidth(3f);
        // Segments run 1→2, 2→4, 4→3, 3→1, tracing the perimeter instead of crossing the
        // diagonals.
        canvas.drawLines(new float[]{dot1_x, dot1_y, dot2_x, dot2_y, dot2_x, dot2_y,
                dot4_x, dot4_y, dot4_x, dot4_y, dot3_x, dot3_y, dot3_x,
                dot3_y, dot1_x, dot1_y}, paint);

        Path path = new Path();
        path.moveTo(dot1_x, dot1_y);
        path.lineTo(dot2_x, dot2_y);
        path.lineTo(dot4_x, dot4_y);
        path.lineTo(dot3_x, dot3_y);
        path.lineTo(dot1_x, dot1_y);
        // The same outline is painted again in the second colour with FILL_AND_STROKE, shading the
        // area inside it.
        paint.setColor(getResources().getColor(R.color.color_tran));
        canvas.drawPath(path, paint);

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event_x = event.getX();
        event_y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each hit box reaches 40 pixels each way from its dot; where boxes overlap, the
                // lowest-numbered dot wins because it is tested first.
                if (isRangeOfView(dot1_x, dot1_y, event_x, event_y)) {
                    select_index = 0;
                } else if (isRangeOfView(dot2_x, dot2_y, event_x, event_y)) {
                    select_index = 1;
                } else if (isRangeOfView(dot3_x, dot3_y, event_x, event_y)) {
                    select_index = 2;
                } else if (isRangeOfView(dot4_x, dot4_y, event_x, event_y)) {
                    select_index = 3;
                } else {
                    select_index = -1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                switch (select_index) {
                    case 0:
                        // The finger position is clamped to the view, so a dot cannot be dragged
                        // outside it.
                        dot1_x = getValue(event_x, v_width);
                        dot1_y = getValue(event_y, v_height);
                        pts = new float[]{dot1_x, dot1_y, dot2_x, dot2_y, dot3_x, dot3_y, dot4_x, dot4_y};
                        invalidate();
                        // Saving on each move keeps the stored record current without waiting for
                        // the finger to lift.
                        savePoint();
                        break;
                    case 1:
                        dot2_x = getValue(event_x, v_width);
                        dot2_y = getValue(event_y, v_height);
                        pts = new float[]{dot1_x, dot1_y, dot2_x, dot2_y, dot3_x, dot3_y, dot4_x, dot4_y};
                        invalidate();
                        savePoint();
                        break;
                    case 2:
                        dot3_x = getValue(event_x, v_width);
                        dot3_y = getValue(event_y, v_height);
                        pts = new float[]{dot1_x, dot1_y, dot2_x, dot2_y, dot3_x, dot3_y, dot4_x, dot4_y};
                        invalidate();
                        savePoint();
                        break;
                    case 3:
                        dot4_x = getValue(event_x, v_width);
                        dot4_y = getValue(event_y, v_height);
                        pts = new float[]{dot1_x, dot1_y, dot2_x, dot2_y, dot3_x, dot3_y, dot4_x, dot4_y};
                        invalidate();
                        savePoint();
                        break;
                }
                break;
        }
        // Returning true for every event, ACTION_DOWN included, is what makes the view receive the
        // following move events.
        return true;
    }

    private void savePoint() {
        SharedRecordUtil.getInstance().setCropPoint(getCropPosition());
    }

    /**
     * The dots as the crop record keeps them, or null while there is no frame. Reverses
     * setPreview by multiplying back by scaleImage, e.g. 400 becomes 800 with a scale of 2.
     */
    public String getCropPosition() {
        if (pts == null) return null;
        return dot1_x * SCommon.scaleImage + "," +
                dot1_y * SCommon.scaleImage + "," +
                dot2_x * SCommon.scaleImage + "," +
                dot2_y * SCommon.scaleImage + "," +
                dot3_x * SCommon.scaleImage + "," +
                dot3_y * SCommon.scaleImage + "," +
                dot4_x * SCommon.scaleImage + "," +
                dot4_y * SCommon.scaleImage;
    }

    private boolean isRangeOfView(float dx, float dy, float ev_x, float ev_y) {
        // The comparisons are strict, so a touch exactly 40 pixels from the dot misses.
        return ev_x > dx - 40 && ev_x < dx + 40 && ev_y > dy - 40 && ev_y < dy + 40;
    }
}
