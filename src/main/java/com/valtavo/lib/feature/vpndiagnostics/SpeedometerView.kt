/*
 * Draws a speed gauge: a 270° track, a progress arc scaled against maxSpeed, and the speed in Mbps
 * as text. setTesting picks download or upload mode, and only the matching setDownloadSpeed or
 * setUploadSpeed call moves the needle. moveTo animates animatedSpeed over 300 ms and invalidates
 * on each frame. onDraw reads animatedSpeed, not currentSpeed, so the arc and the number move
 * smoothly between reported values.
 */
package com.valtavo.lib.feature.vpndiagnostics

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import vpn.turkey.R

/**
 * 270° 弧形速度表视图，绘制当前速度进度弧和 Mbps 数值。
 */
class SpeedometerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    private val arcBounds = RectF()

    // 当前速度（单位 Mbps）: the value the needle moves to
    var currentSpeed: Double = 0.0

    /** The value drawn, moving towards currentSpeed. */
    var animatedSpeed: Float = 0f

    private var animator: ValueAnimator? = null

    /** While testing the upload the gauge follows it, else the download. */
    private var uploading = false

    // 最大速度（进度弧满刻度对应的速度，单位 Mbps）
    private var maxSpeed: Double = 100.0

    // 当前进度弧扫过的角度（度），在 onDraw 中计算
    private var sweepAngle: Float = 0f

    // 是否使用测速深色主题配色
    private var speedTestDarkTheme: Boolean = false

    fun setSpeedTestDarkTheme(dark: Boolean) {
        speedTestDarkTheme = dark
        invalidate()
    }

    /**
     * Redraws at once with the current animatedSpeed, so the arc rescales without animating.
     */
    fun setMaxSpeed(max: Double) {
        maxSpeed = max
        invalidate()
    }

    fun setDownloadSpeed(speed: Double) {
        if (!uploading) moveTo(speed)
    }

    fun setUploadSpeed(speed: Double) {
        if (uploading) moveTo(speed)
    }

    fun setTesting(testing: Boolean, isUpload: Boolean = false) {
        // Upload mode holds only while testing with isUpload set. Stopping a test returns to
        // download mode and animates the needle back to 0.
        uploading = testing && isUpload
        if (!testing) moveTo(0.0)
    }

    /** Animates the needle from where it is to the speed. */
    private fun moveTo(speed: Double) {
        currentSpeed = speed
        // Cancelling first stops two animators from both writing animatedSpeed. The new one starts
        // from the current animated value, so a mid-flight change continues smoothly.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(animatedSpeed, speed.toFloat()).apply {
            duration = 300
            addUpdateListener {
                animatedSpeed = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    // 构造时解析的颜色
    private val colorGreen = context.getColor(R.color.colorGreen)
    private val colorRed = context.getColor(R.color.colorRed)
    private val colorSecondaryText = context.getColor(R.color.secondaryTextColor)
    private val colorPrimaryText = context.getColor(R.color.primaryTextColor)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val size = minOf(width, height).toFloat()
        // 弧线粗细：随尺寸等比，钳制在 [22,48]px
        val strokeW = (size * 0.10f).coerceIn(22f, 48f)
        paint.strokeWidth = strokeW
        val cx = width / 2f
        val cy = height / 2f
        // 半径：缩小笔宽预留，保证弧线完整在 View 内
        val r = minOf(width, height) / 2f - (size * 0.06f + strokeW * 0.55f)
        arcBounds.set(cx - r, cy - r, cx + r, cy + r)

        // 设计：开口朝下的 270° 圆弧（135° 左下 → 405°(=45°) 右下）；
        // 进度沿顺时针从左下起累加

        // 1. 空弧（轨道底色）：深色取独立轨道色，浅色取次要文字低透明度
        if (speedTestDarkTheme) {
            paint.color = context.getColor(R.color.speed_test_gauge_track)
            paint.alpha = 255
        } else {
            paint.color = colorSecondaryText
            paint.alpha = 50
        }
        // Starting at 135° and sweeping 270° clockwise leaves a 90° gap centred at the bottom.
        canvas.drawArc(arcBounds, 135f, 270f, false, paint)

        paint.alpha = 255

        // 2. 进度弧：沿顺时针从 135° 累加到当前速度对应角度
        val startAngle = 135f
        val speed = animatedSpeed.toDouble()
        // Example: 50 of 100 Mbps gives 0.5, so the sweep is 135°. Speeds above maxSpeed are
        // clamped to the full 270°.
        val fraction = (speed / maxSpeed).coerceAtMost(1.0).toFloat()
        sweepAngle = 270f * fraction

        // 深色取独立强调色，浅色按速度段着色
        paint.color = if (speedTestDarkTheme) {
            context.getColor(R.color.speed_test_accent)
        } else when {
            // Light-theme bands: 30 or more is green, 5 up to 30 is orange (12 Mbps is orange),
            // and below 5 is red.
            speed >= 30 -> colorGreen
            // If looking up the app's orange throws, the platform's dark holo orange is used
            // instead.
            speed >= 5 -> try {
                context.getColor(R.color.colorOrangeButton)
            } catch (_: Exception) {
                context.getColor(android.R.color.holo_orange_dark)
            }
            else -> colorRed
        }
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint)

        // 3. 中心速度文字
        // 响应式字号：随 View 尺寸缩放，限定范围后乘 0.8；行距按比例分离数值与单位
        val valueSize = (size * 0.34f).coerceIn(56f, 108f) * 0.8f
        val unitSize = (size * 0.13f).coerceIn(22f, 44f)
        // For a 300 px view the number's baseline sits 33 px above centre and the unit's 78 px
        // below, while the value text size is 102 × 0.8 = 81.6 px.
        val valueY = cy - size * 0.11f
        val unitY = cy + size * 0.26f

        paint.style = Paint.Style.FILL
        paint.textAlign = Paint.Align.CENTER
        // 上行：速度数值，加粗，大号
        paint.textSize = valueSize
        // 深色数值用独立主文字色，浅色用主色
        paint.color = if (speedTestDarkTheme) {
            context.getColor(R.color.speed_test_text_primary)
        } else {
            colorPrimaryText
        }
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        // One decimal place, formatted with the default locale, so the decimal separator can
        // differ by locale.
        canvas.drawText("%.1f".format(speed), cx, valueY, paint)
        // 下行：计量单位，常规字体小号次级色
        paint.textSize = unitSize
        paint.typeface = Typeface.DEFAULT
        // 深色单位用独立次级文字色，浅色用次要文字
        paint.color = if (speedTestDarkTheme) {
            context.getColor(R.color.speed_test_text_secondary)
        } else {
            colorSecondaryText
        }
        canvas.drawText("Mbps", cx, unitY, paint)

        // The paint is shared across draws, and the next onDraw's arcs need stroke style, so fill
        // style is switched back here.
        paint.style = Paint.Style.STROKE
    }
}
