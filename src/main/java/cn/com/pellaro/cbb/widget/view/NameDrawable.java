/*
 * Draws a placeholder avatar: a rounded square filled with a colour chosen from the name, with the
 * name centred on it in white. Each constructor stores the host view and the name, then builds the
 * fill paint. The constructor that takes a type flag can also turn that paint grey. draw reads the
 * host view's width at draw time, so the view must already be laid out before anything visible
 * appears.
 */
package cn.com.pellaro.cbb.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * List item的默认头像
 *
 */
public class NameDrawable extends Drawable {
    private String name = "";
    private View imgView = null;
    private int textSize = 0;
    private int radius = 5;// 圆角半径
    /**
     * Ten fill colours. getColorByName indexes this array with a character sum modulo 10, so it
     * must keep at least ten entries.
     */
    private int[] colors = {0xff47c1a8, 0xffe3b79a, 0xff3a7ea5, 0xffacb0d5,
            0xfff79cad, 0xffda557c, 0xffe1c347, 0xff91adb9, 0xff38b7ea,
            0xfff26432};
    private Context context;

    private Paint paint;

    public NameDrawable(Context context, View imgView, String name) {
        this.context = context;
        this.imgView = imgView;
        this.name = name == null ? "" : name;
        textSize = Dp2Px(14);

        paint = new Paint();

        // The raw argument is passed here rather than the field. getColorByName treats null like
        // an empty name and returns the first colour.
        paint.setColor(getColorByName(name));
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3);
    }
    public NameDrawable(Context context, View imgView, String name,int imgType) {
        this.context = context;
        this.imgView = imgView;
        this.name = name == null ? "" : name;
        textSize = Dp2Px(14);

        paint = new Paint();

        paint.setColor(getColorByName(name));

        // 类型为1时显示为灰色
        if(imgType ==1){
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
        }

        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3);
    }

    public NameDrawable(Context context, ImageView imgView, String name,
                        int textWidth) {
        this.context = context;
        this.imgView = imgView;
        this.name = name == null ? "" : name;
        // Here the size is taken as given in pixels, with no dp conversion.
        textSize = textWidth;
        paint = new Paint();
        paint.setColor(getColorByName(name));
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3);
    }

    public NameDrawable(Context context, ImageView imgView, String name,
                        int textWidth, int radius) {
        this.context = context;
        this.imgView = imgView;
        this.name = name == null ? "" : name;
        textSize = textWidth;
        this.radius = radius;
        paint = new Paint();
        paint.setColor(getColorByName(name));
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3);
    }

    @Override
    public void draw(Canvas canvas) {
        // The shape is a square whose side is the view width, drawn from the canvas origin. The
        // view height plays no part in it.
        RectF targetRect = new RectF(0, 0, imgView.getWidth(),
                imgView.getWidth());
        canvas.drawRoundRect(targetRect, radius, radius, paint);

        Paint Textpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Textpaint.setStrokeWidth(3);

        // Views wider than 50dp get text of width/3.5, smaller ones width/3 with integer division.
        // For example, at density 3 a 210 px view gets 60 px text and a 120 px view gets 40 px.
        if(imgView.getWidth()>Dp2Px(50)) {
            Textpaint.setTextSize((float) ((float)imgView.getWidth() / 3.5));
        }else{
            Textpaint.setTextSize(imgView.getWidth()/3);
        }

        Textpaint.setColor(0xFFFFFFFF);
        Paint.FontMetricsInt fontMetrics = Textpaint.getFontMetricsInt();
        // Centres the text vertically. Font metric top and bottom are offsets from the baseline,
        // so subtracting their sum from the rect's top plus bottom and halving puts the glyph box
        // mid-rect. For a 0..120 rect with top -38 and bottom 10, the baseline is (120 - 10 + 38)
        // / 2 = 74.
        int baseline = (int)((targetRect.bottom + targetRect.top -
                fontMetrics.bottom - fontMetrics.top) / 2);
        // With CENTER alignment the x passed to drawText is the text's midpoint, so centerX
        // centres it horizontally.
        Textpaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(name, targetRect.centerX(), baseline, Textpaint);

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.clipRect(0, 0, imgView.getWidth(), imgView.getHeight());
        canvas.restore();
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    private int Dp2Px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 14dp at density
        // 2.75 gives 38.5 + 0.5 = 39 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Sums the UTF-16 char codes of the name and uses the sum modulo 10 as the colour index, so
     * the same name always gets the same colour. "AB" gives 65 + 66 = 131, which is index 1. A
     * null or empty name gives index 0.
     */
    private int getColorByName(String name) {
        int num = 0;
        if (name != null) {
            for (int i = 0; i < name.length(); i++) {
                num += name.charAt(i);
            }
        }
        return colors[num % 10];
    }

}
