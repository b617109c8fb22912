/*
 * Lets the user drag four corner handles over the view and keeps their positions in shared
 * storage. When the view gets its size, setPreview reads the saved comma-separated coordinates,
 * divides them by SCommon.scaleImage and clamps them into the view. onDraw paints the handles, the
 * outline and a filled path. onTouchEvent picks the handle under the finger on press and moves it
 * on each drag, redrawing and saving through savePoint every time.
 */
package cn.calmebex.yoyolib.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.calmebex.common.SCommon;
import cn.calmebex.yoyolib.core.utils.SLogUtils;
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil;
import cn.calmebex.yoyolib.R;

public class DotView extends View {
    /**
     * Set from the laid-out size in onSizeChanged and used as the clamp bounds for getValue; both
     * stay 0 until the first layout.
     */
    private float v_width,v_height;
    /**
     * Corner positions in view pixels. The outline joins them in the order 1, 2, 4, 3, so 1 and 4
     * are opposite corners, as are 2 and 3.
     */
    private float dot1_x,dot1_y,dot2_x,dot2_y,dot3_x,dot3_y,dot4_x,dot4_y;

    private float event_x,event_y;

    /**
     * Flat x,y array that drawPoints reads; it stays null until setPreview succeeds, and onDraw
     * draws nothing while it is null.
     */
    private float[] pts;

    //-1 (none),0,1,2,3

    private int select_index = 0;

    /**
     * Clamps into 0..maxValue, e.g. getValue(-5, 300) gives 0 and getValue(350, 300) gives 300.
     */
    private float getValue(float inValue,float maxValue){
        float outValue = Math.min(maxValue, inValue);
        if (outValue < 0) {
            outValue = 0;
        }
        return outValue;
    }



    public DotView(Context context) {
        super(context);
    }

    public DotView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Needs at least eight numbers in the order x1,y1,...,x4,y4. Each is divided by
     * SCommon.scaleImage, e.g. 200 with a scale of 2 becomes 100, then clamped to the current
     * size. Any parse or index failure is caught and printed, and pts keeps its previous value.
     */
    private void setPreview(){
        try {
            String result = SharedRecordUtil.getInstance().getCropPoint();
            String[] resultArray = result.split(",");
            this.dot1_x = getValue(Float.parseFloat(resultArray[0])/SCommon.scaleImage,v_width);
            this.dot1_y = getValue(Float.parseFloat(resultArray[1])/SCommon.scaleImage,v_height);
            this.dot2_x = getValue(Float.parseFloat(resultArray[2])/SCommon.scaleImage,v_width);
            this.dot2_y = getValue(Float.parseFloat(resultArray[3])/SCommon.scaleImage,v_height);
            this.dot3_x = getValue(Float.parseFloat(resultArray[4])/SCommon.scaleImage,v_width);
            this.dot3_y = getValue(Float.parseFloat(resultArray[5])/SCommon.scaleImage,v_height);
            this.dot4_x = getValue(Float.parseFloat(resultArray[6])/SCommon.scaleImage,v_width);
            this.dot4_y = getValue(Float.parseFloat(resultArray[7])/SCommon.scaleImage,v_height);
            SLogUtils.e("dot1_x:"+dot1_x+"dot1_y:"+dot1_y);
            SLogUtils.e("dot2_x:"+dot2_x+"dot2_y:"+dot2_y);
            SLogUtils.e("dot3_x:"+dot3_x+"dot3_y:"+dot3_y);
            SLogUtils.e("dot4_x:"+dot4_x+"dot4_y:"+dot4_y);
            pts = new float[]{dot1_x, dot1_y, dot2_x, dot2_y,dot3_x, dot3_y, dot4_x, dot4_y};
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        v_width = getWidth();
        v_height = getHeight();
        SLogUtils.e("W:"+v_width+"H:"+v_height);
        // Runs here and not in the constructors because clamping needs the real width and height.
        setPreview();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pts == null){
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.crop_color));
        // A 30 px stroke makes each point show as a large handle dot; the width then drops to 3
        // for the outline and the path.
        paint.setStrokeWidth(30);
        canvas.drawPoints(pts, paint);
        paint.setStrokeWidth(3);
        float[] lines = new float[]{dot1_x, dot1_y, dot2_x, dot2_y,
                dot2_x, dot2_y, dot4_x, dot4_y,
                dot4_x, dot4_y, dot3_x, dot3_y,
                dot3_x, dot3_y, dot1_x, dot1_y
        };
        canvas.drawLines(lines, paint);

        // Same outline again as a path in color_tran; with FILL_AND_STROKE still set, its inside
        // is filled too.
        Path path = new Path();
        path.moveTo(dot1_x, dot1_y);
        path.lineTo(dot2_x, dot2_y);
        path.lineTo(dot4_x, dot4_y);
        path.lineTo(dot3_x, dot3_y);
        path.lineTo(dot1_x, dot1_y);
        paint.setColor(getResources().getColor(R.color.color_tran));
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        /**
         * 此处获取的event_x,event_y作为比较，赋值给控制点坐标
         */
        event_x = event.getX(); //获取触摸事件触摸位置的x坐标
        event_y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://处理手指按下的动作
                // Handles are tested from 1 to 4, so where hit areas overlap the lower-numbered
                // one wins; a press on none sets -1 and the following moves change nothing.
                if (isRangeOfView(dot1_x, dot1_y, event_x, event_y)){//判断手指触摸是否在控制点上
                    select_index = 0;
                }else if (isRangeOfView(dot2_x, dot2_y, event_x, event_y)){
                    select_index = 1;
                }else if(isRangeOfView(dot3_x, dot3_y, event_x, event_y)){
                    select_index = 2;
                }else if(isRangeOfView(dot4_x, dot4_y, event_x, event_y)){
                    select_index = 3;
                }else{
                    select_index = -1;
                }

                break;

            case MotionEvent.ACTION_MOVE://处理手指移动的动作
                // pts is rebuilt because drawPoints reads that array and not the corner fields.
                switch (select_index){
                    case 0:
                        this.dot1_x = getValue(event_x,v_width);
                        this.dot1_y = getValue(event_y,v_height);
                        pts = new float[]{dot1_x, dot1_y, dot2_x, dot2_y,dot3_x, dot3_y, dot4_x, dot4_y};
                        invalidate();//重新绘制view
                        savePoint();
                        break;
                    case 1:
                        this.dot2_x = getValue(event_x,v_width);
                        this.dot2_y = getValue(event_y,v_height);
                        pts = new float[]{dot1_x, dot1_y, dot2_x, dot2_y,dot3_x, dot3_y, dot4_x, dot4_y};
                        invalidate();
                        savePoint();
                        break;
                    case 2:
                        this.dot3_x = getValue(event_x,v_width);
                        this.dot3_y = getValue(event_y,v_height);
                        pts = new float[]{dot1_x, dot1_y, dot2_x, dot2_y,dot3_x, dot3_y, dot4_x, dot4_y};
                        invalidate();
                        savePoint();
                        break;
                    case 3:
                        this.dot4_x = getValue(event_x,v_width);
                        this.dot4_y = getValue(event_y,v_height);
                        pts = new float[]{dot1_x, dot1_y, dot2_x, dot2_y,dot3_x, dot3_y, dot4_x, dot4_y};
                        invalidate();
                        savePoint();
                        break;
                }

                break;
        }
        // Returning true for every action keeps move events of the gesture coming to this view.
        return true;
    }

    /**
     * Inverse of setPreview: each coordinate is multiplied by SCommon.scaleImage, e.g. 100 with a
     * scale of 2 is stored as 200.0.
     */
    private void savePoint(){
        String point = dot1_x*SCommon.scaleImage+","+dot1_y*SCommon.scaleImage
                +","+dot2_x*SCommon.scaleImage+","+dot2_y*SCommon.scaleImage
                +","+dot3_x*SCommon.scaleImage+","+dot3_y*SCommon.scaleImage
                +","+dot4_x*SCommon.scaleImage+","+dot4_y*SCommon.scaleImage;
        SharedRecordUtil.getInstance().setCropPoint(point);
    }

    /**
     * 判断手指的触摸点是否在控制点上
     */
    private boolean isRangeOfView(float orgX, float orgY, float TouchX, float TouchY) {
        // Open 80 by 80 square around the handle: a handle at (100,100) is hit by a touch at
        // (139,100) but not at (140,100), since 140 < 140 fails.
        if(TouchX > orgX - 40 && TouchX < orgX + 40
                && TouchY > orgY - 40 && TouchY < orgY + 40){
            return true;
        }else{
            return false;
        }
    }

}
