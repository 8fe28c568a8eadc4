/*
 * Draws a shadowed, filled circle centred in the padded area of the view, with a white cross on
 * top that can swing between 0 and 45 degrees. startRotation and reverseRotation only set the
 * direction flags under a lock and request a redraw. Each onDraw then moves the angle one 5-degree
 * step and asks for another frame until the angle reaches its limit. So the animation runs only
 * through repeated redraws and needs no timer. setCircleColor changes the fill and redraws.
 */
package com.weltabex.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.weltabex.R;

/**
 * Draws a customizable circle with an rotatable cross in it.
 */
public class CircleView extends View {
    private Paint shadowPaint;
    private Paint linePaint;

    /**
     * A field initializer may call getResources here because it runs after the View super
     * constructor has set the context.
     */
    private int defaultColor = getResources().getColor(R.color.primary);

    /**
     * Must stay below defaultColor, since field initializers run in order of declaration.
     */
    private int circleColor = defaultColor;

    public CircleView(Context context) {
        super(context);
        init(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        shadowPaint = new Paint();
        linePaint = new Paint();
        shadowPaint.setAntiAlias(true);

        // Use software layer, or shadowLayer will not work correctly. 
        setLayerType(View.LAYER_TYPE_SOFTWARE, shadowPaint);
        // The shadow is blurred by 4 and pushed 2 straight down, so it shows mostly below the
        // circle.
        float shadowRadius = 4.0f;
        float shadowDx = 0.0f;
        float shadowDy = 2.0f;
        int shadowColor = Color.parseColor("#83000000");
        shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        // Shrinks the content area by 4 on each side, which leaves room around the circle for the
        // shadow.
        int padding = 4;
        setPadding(padding, padding, padding, padding);
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
        invalidate();
    }

    public int getCircleColor() {
        return circleColor;
    }

    /**
     * Guards the animation flags and rotationAngle, which onDraw and the two start methods both
     * change.
     */
    Object lock = new Object();

    boolean animating = false;
    boolean rotatingForward = false;
    private int rotationAngle = 0;

    /**
     * Called while a reverse is running, this only flips the direction, and the cross turns back
     * from its current angle.
     */
    public void startRotation() {
        synchronized (lock) {
            animating = true;
            rotatingForward = true;
            invalidate();
        }
    }

    public void reverseRotation() {
        synchronized (lock) {
            animating = true;
            rotatingForward = false;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // Compute how much space there is to draw the entire circle on the
        // canvas, including padding.
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        // Example: a 100x80 view with padding 4 gives 92x72 content, minDim 72, radius 36 and
        // centre (50,40).
        int contentWidth = width - (paddingRight + paddingLeft);
        int contentHeight = height - (paddingBottom + paddingTop);
        int minDim = Math.min(contentWidth, contentHeight);

        // Compute the largest radius we can draw the circle such that it
        // fits on the canvas.
        int outerRadius = (minDim / 2);

        // Draw the background color and shadow of circle.
        int centerX = paddingLeft + contentWidth / 2;
        int centerY = paddingTop + contentHeight / 2;
        shadowPaint.setColor(circleColor);
        canvas.drawCircle(centerX, centerY, outerRadius, shadowPaint);
        // The rotation comes after the circle, so only the cross turns; rotating a plain circle
        // would show no change.
        canvas.rotate(rotationAngle, canvas.getWidth() / 2, canvas.getHeight() / 2);

        // Draw the cross in the center of circle.
        linePaint.setColor(Color.parseColor("#ffffff"));
        // Integer division: 92 content width gives a stroke of 4, and each arm reaches 92/6 = 15
        // from the centre.
        linePaint.setStrokeWidth(contentWidth / 20);
        canvas.drawLine(width / 2 - contentWidth / 6, height / 2, width / 2 + contentWidth / 6, height / 2, linePaint);
        canvas.drawLine(width / 2, height / 2 - contentHeight / 6, width / 2, height / 2 + contentHeight / 6, linePaint);

        // The angle moves after this frame is drawn, so the picture lags one step. Going forward
        // from 0, frame ten computes 50, clamps it to 45 and stops. invalidate still runs once
        // more to draw that final angle.
        synchronized (lock) {
            if (animating) {
                if (rotatingForward) rotationAngle += 5;
                else rotationAngle -= 5;
                if (rotationAngle > 45) {
                    rotationAngle = 45;
                    animating = false;
                }
                if (rotationAngle < 0) {
                    rotationAngle = 0;
                    animating = false;
                }
                invalidate();
            }
        }
    }
}
