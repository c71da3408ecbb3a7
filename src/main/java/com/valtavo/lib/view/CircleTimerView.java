/*
 * Draws a circular progress ring: a full background circle, a gradient arc from startAngle
 * spanning sweepAngle, a small glow cap at the top when the arc is almost full, and an inner
 * translucent track circle on top. setStartAngle receives an angle in degrees. It either animates
 * towards that angle, animates the ring to full through updateProgress with complete set, or jumps
 * straight there. Every path ends in the same mapping: startAngle is the angle shifted so 0 means
 * the top, and sweepAngle is 360 minus the angle. The arc therefore runs clockwise from the given
 * angle back round to the top. strokeWidth stays 0 until setupPaints runs, and onDraw insets all
 * its rectangles by it.
 */
package com.valtavo.lib.view;


import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.valtavo.lib.App;

import vpn.turkey.R;

public class CircleTimerView extends View {
    /**
     * Stroke width in pixels, computed as strokeDp times the display density, so 15dp at density 2
     * gives 30px.
     */
    public float strokeWidth;

    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Canvas angles start at 3 o'clock and grow clockwise, so 270 is the top of the circle.
     */
    public float startAngle = 270;
    public float sweepAngle = 0;
    public float maxAngle = 360;
    /**
     * The last value passed to setStartAngle, used to skip repeated calls and to measure how far a
     * new value jumps.
     */
    public float targetAngle = 0;
    /** The animation started by the last setStartAngle call, until a new value replaces it. */
    private ValueAnimator runningAnimator;
    /**
     * The rectangles are built once on the first onDraw from the view's size at that moment, and
     * are kept after that.
     */
    public RectF progressRect = null;
    public RectF glowRect = null;
    public RectF trackRect = null;

    public float strokeDp = 15;

    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RectF backgroundRect = null;

    /**
     * Records the isNearlyComplete result the current shaders were built for, so onDraw rebuilds
     * gradients only when that result changes.
     */
    public boolean gradientFlipped = false;

    public final int gradientColor1 = getResources().getColor(R.color.colorGradient1);
    public final int gradientColor2 = getResources().getColor(R.color.colorGradient2);
    public final int gradientColor3 = getResources().getColor(R.color.colorGradient3);
    public final int gradientColor4 = getResources().getColor(R.color.colorGradient4);
    public final int backgroundColor = getResources().getColor(R.color.colorGradientBack);
    public final int backgroundTransColor = getResources().getColor(R.color.colorGradientBackTrans);


    public interface OnePlusAnimator {
        void onFinish();
    }


    public OnePlusAnimator animatorListener;

    public void setOnePlusAnimator(OnePlusAnimator listener) {
        animatorListener = listener;
    }

    public CircleTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setupPaints() {

        // TV builds use a thicker 20dp ring.
        if (App.isTv()) {
            strokeDp = 20;
        }

        strokeWidth = strokeDp * getResources().getDisplayMetrics().density;




        progressPaint.setStyle(Paint.Style.STROKE);
        // Progress and glow use twice the track width. A stroke is centred on the rect edge, so
        // with the 1.5×strokeWidth inset in onDraw the band spans 0.5w to 2.5w from the view edge.
        // The track, inset by 2w with width w, spans 1.5w to 2.5w and covers the inner half of
        // that band.
        progressPaint.setStrokeWidth(2 * strokeWidth);

        glowPaint.setStyle(Paint.Style.STROKE);
        glowPaint.setStrokeWidth(2 * strokeWidth);

        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(backgroundTransColor);
        // The corner effect and round caps give the arc rounded ends instead of square ones.
        trackPaint.setPathEffect(new CornerPathEffect(50));
        progressPaint.setPathEffect(new CornerPathEffect(50));
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        glowPaint.setPathEffect(new CornerPathEffect(50));
        glowPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth * 2);
        backgroundPaint.setColor(backgroundColor);
    }

    /**
     * True both for an empty arc (0) and for an arc of 350 degrees or more; onDraw uses it to pick
     * the gradient rotation.
     */
    public final boolean isNearlyComplete() {
        return sweepAngle == 0.0f || sweepAngle >= 350;
    }

    // Moves the arc from fromAngle towards maxAngle (or towards a full circle when complete) by fraction.
    public final void updateProgress(float fromAngle, float fraction, boolean complete) {
        // With timer animation turned off, only the completing animation still moves the arc.
        if (!App.timerAnimationEnabled && !complete) {
            return;
        }
        float angle;
        if (complete) {
            angle = (360 - maxAngle) * fraction + maxAngle;
        } else {
            angle = (maxAngle - fromAngle) * fraction + fromAngle;
        }
        // The angle is clamped to 25..357, which keeps sweepAngle between 3 and 335 degrees; for
        // example an angle of 10 becomes 25, giving startAngle 295 and sweep 335.
        if (angle < 25) {
            angle = 25;
        }
        if (angle > 357) {
            angle = 357;
        }
        // Shifts the angle so 0 means the top: an angle of 40 gives startAngle 310, and 120 gives
        // 30. Both arcs end at the top after 360 minus the angle degrees.
        if (angle < 90) {
            startAngle = 270 + angle;
        }
        if (angle >= 90) {
            startAngle = angle - 90;
        }
        sweepAngle = 360 - angle;
        // postInvalidate is used because this runs from animator callbacks and may be called off
        // the UI thread.
        postInvalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Half of the doubled progress stroke (one strokeWidth) plus a half-stroke margin keeps
        // the arc inside the view bounds.
        float padding = (float) (strokeWidth * 1.5);

        if (progressRect == null) {
            progressRect = new RectF(padding, padding, width - padding, height - padding);
            glowRect = new RectF(padding, padding, width - padding, height - padding);
        }
        Shader shader = progressPaint.getShader();
        Shader glowShader;

        // The shaders are reused while they exist and the near-complete state is unchanged;
        // otherwise both gradients are rebuilt below.
        if (shader != null && gradientFlipped == isNearlyComplete()){
        } else {
            int[] colors = new int[]{gradientColor4, gradientColor3, gradientColor2, gradientColor1};
            // The centre uses the measured height for both coordinates, which matches the real
            // centre only because onMeasure makes the view square.
            shader = new SweepGradient(getMeasuredHeight() / 2, getMeasuredHeight() / 2, colors, new float[]{0, 0.33f, 0.66f, 1});
            int rotate = 281;
            // The assignment stores the current near-complete state and selects the rotation: 270
            // starts the gradient exactly at the top for an empty or nearly full ring, and 281
            // otherwise.
            if (gradientFlipped = isNearlyComplete()) {
                rotate = 270;
            }
            Matrix matrix = new Matrix();
            matrix.preRotate(rotate, getMeasuredHeight() / 2, getMeasuredHeight() / 2);
            shader.setLocalMatrix(matrix);
            progressPaint.setShader(shader);

            // The glow gradient uses the same colours in reverse order with a fixed 282 degree
            // rotation, so its cap at the top blends with the end of the progress arc.
            int[] gcolors = new int[]{gradientColor1, gradientColor2, gradientColor3, gradientColor4};
            glowShader = new SweepGradient(getMeasuredHeight() / 2, getMeasuredHeight() / 2, gcolors, new float[]{0, 0.33f, 0.66f, 1});
            gradientFlipped = isNearlyComplete();
            Matrix gmatrix = new Matrix();
            gmatrix.preRotate(282, getMeasuredHeight() / 2, getMeasuredHeight() / 2);
            glowShader.setLocalMatrix(gmatrix);
            glowPaint.setShader(glowShader);
        }
        if (trackRect == null) {
            float factor = strokeWidth * 2;
            trackRect = new RectF(factor, factor, width - factor, height - factor);
        }

        if (backgroundRect == null) {
            backgroundRect = new RectF(padding, padding, width - padding, height - padding);
        }
        // Sweeps strictly between 330 and 359 are cut to 330 and written back to the field. Only a
        // sweep of 359 or more, such as 360 from setStartAngle(0), gets past this and can trigger
        // the glow below.
        if (sweepAngle > 330 && sweepAngle < 359) {
            sweepAngle = 330;
        }

        // Drawing order matters: background circle first, then the progress arc, then the glow
        // cap, and the track last so it sits on top of the arc's inner half.
        canvas.drawArc(backgroundRect, 0, 360, false, backgroundPaint);
        canvas.drawArc(progressRect, startAngle, sweepAngle, false, progressPaint);

        if (sweepAngle > 350) {
            // A 0.5 degree arc with round caps draws as a single rounded dot at the top of the
            // ring.
            canvas.drawArc(glowRect, 270, 0.5f, false, glowPaint);
        }

        canvas.drawArc(trackRect, 0, 360, false, trackPaint);


    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The smaller of the two sizes is used for both sides so the view is square, which
        // onDraw's gradient centre relies on.
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    public void setStartAngle(float angle) {
        // A repeat of the current non-zero value does nothing. A value of 0 is always processed.
        if (targetAngle == angle && angle != 0) return;
        // A new value stops the running animation, so neither its frames nor its end snap draw the
        // old target.
        if (runningAnimator != null) {
            runningAnimator.removeAllListeners();
            runningAnimator.cancel();
        }
        // Animation is used only for jumps of more than 10 degrees to a value strictly between 0
        // and 350. Values of 350 or more, 0, or small steps take the other branches.
        if (Math.abs(targetAngle - angle)>10 && (angle < 350) && (angle>0)) {

            final float overshoot;

            // overshoot is how far below 0 the animated value goes. For 180 it is 30/180
            // ≈ 0.167, so the animator runs from 1 to about -0.167; below 35 there is no
            // overshoot.
            if (angle < 35) {
                overshoot = 0f;
            } else {
                overshoot = 30f / (360f - angle);
            }

            float durationFactor = 1f;
            // Duration scales with the remaining arc, maxAngle minus the value. For a value of 180
            // that is 180, which falls into the under-270 band, giving 1.5 × 1300 = 1950 ms.
            float remainingAngle = maxAngle - angle;

            if (remainingAngle < 90) {
                durationFactor = 1f;
            } else if (remainingAngle < 180) {
                durationFactor = 1.3f;
            } else if (remainingAngle < 270) {
                durationFactor = 1.5f;
            } else if (remainingAngle < 360) {
                durationFactor = 1.7f;
            }

            ValueAnimator animator = ValueAnimator.ofFloat(1f, -overshoot).setDuration((int) (1300 * durationFactor));


            animator.addUpdateListener(new CircleTimerAnimationListener(angle, 1, this));
            animator.addListener(new AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {  }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // When the animation overshot, the arc is snapped to the exact target once it
                    // ends; without overshoot the final frame is left as it is.
                    if (overshoot > 0) {

                        if (angle < 90) {
                            startAngle = 270 + angle;
                        }
                        if (angle >= 90) {
                            startAngle = angle - 90;
                        }
                        sweepAngle = 360 - angle;
                        postInvalidate();
                    }
                }
                @Override
                public void onAnimationCancel(Animator animation) { }
                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
            runningAnimator = animator;
            animator.start();
        } else if (angle == 360 && sweepAngle != 0 && sweepAngle != 360) {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
            animator.addUpdateListener(valueAnimator -> updateProgress(0f, (float) valueAnimator.getAnimatedValue(), true));
            runningAnimator = animator;
            animator.start();
        } else {
            // Direct update with the same mapping as updateProgress but without clamping, so 0
            // gives a full 360 degree ring from the top and 360 gives an empty one.
            if (angle < 90) {
                startAngle = 270 + angle;
            }
            if (angle >= 90) {
                startAngle = angle - 90;
            }
            targetAngle = angle;
            sweepAngle = 360 - angle;
            invalidate();
        }
        // targetAngle is updated immediately on every path, including before an animation
        // finishes, so a new call is compared against the requested value and not against what is
        // currently drawn.
        targetAngle = angle;
    }


}
