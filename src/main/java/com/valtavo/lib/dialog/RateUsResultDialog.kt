/*
 * Shows the outcome of a rating prompt as a dialog whose texts, shimmer and button depend on one
 * boolean, isPositive. That boolean is put into the arguments by newInstance and read back in
 * onViewCreated. setListener is meant to be chained onto newInstance. Both buttons report to the
 * listener first and then dismiss. The listener lives only until the view is destroyed.
 */
package com.valtavo.lib.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerFrameLayout
import com.valtavo.lib.App
import vpn.turkey.R

class RateUsResultDialog : DialogFragment() {



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Dialog)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_rate_last, container, false)
    }

    /**
     * Dropping the listener here means that if the view is recreated, button clicks only dismiss
     * until setListener is called again.
     */
    override fun onDestroyView() {
        listener = null
        super.onDestroyView()
    }

    /**
     * Runs after super.onStart, so the dialog window exists; it spans the full width while its
     * height follows the content.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Insets the content 16dp on each side in pixels, for example 32px at density 2.0; the
        // transparent background lets the layout's own shape show.
        dialog?.window?.let { window ->
            window.decorView.setPadding(
                (16 * resources.displayMetrics.density).toInt(),
                0,
                (16 * resources.displayMetrics.density).toInt(),
                0
            )
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // requireArguments throws if the dialog was built without newInstance, so the constructor
        // alone is not enough.
        val isPositive = requireArguments().getBoolean(ARG_IS_POSITIVE)
        val shimmer = view.findViewById<ShimmerFrameLayout>(R.id.btn_rate_shimmer)
        val heartLottie = view.findViewById<LottieAnimationView>(R.id.heart_animation)
        val title = view.findViewById<TextView>(R.id.rate_us_title)
        val subtitle = view.findViewById<TextView>(R.id.rate_us_subtitle)
        val rateBtn = view.findViewById<AppCompatButton>(R.id.btn_rate_store)
        val closeBtn = view.findViewById<ImageButton>(R.id.btn_close)

        // An alpha sweep lasting 1200ms with a 500ms pause between repeats, over a base alpha of
        // 0.7.
        val builder = Shimmer.AlphaHighlightBuilder()
            .setDuration(1200L)
        // Left to right, starting on its own
        builder.setDirection(Shimmer.Direction.LEFT_TO_RIGHT)
        builder.setAutoStart(true)
        val shimmerEffect = builder
            .setTilt(0.0f)
            .setRepeatDelay(500L)
            .setBaseAlpha(0.7f)
            .setDropoff(0.15f)
            .setIntensity(0.35f)
            .build()

        // The shimmering rate button area is shown only for a positive result and removed from the
        // layout otherwise.
        shimmer.visibility = if (isPositive) View.VISIBLE else View.GONE
        shimmer.setShimmer(shimmerEffect)

        // Title and subtitle per result
        title.text =
            getString(if (isPositive) R.string.rate_us_result_positive_title else R.string.rate_us_result_negative_title)
        subtitle.text =
            getString(if (isPositive) R.string.rate_us_result_positive_subtitle else R.string.rate_us_result_negative_subtitle)
        // The button label is the same for both results; only the value passed to onPrimaryClick
        // differs.
        rateBtn.text = getString(R.string.rate_us_back_to_connection)

        // On TV the button takes focus after 500ms so a remote can press it without navigating
        // first.
        if(App.isTv()) {
            rateBtn.postDelayed({ rateBtn.requestFocus() },500)
        }
        rateBtn.setOnClickListener {
            // The listener is called before dismissing and receives the same isPositive that chose
            // the texts.
            listener?.onPrimaryClick(isPositive = isPositive)
            dismissAllowingStateLoss()
        }
        closeBtn.setOnClickListener {
            listener?.onClose()
            dismissAllowingStateLoss()
        }

        // The heart animation starts 500ms after the view is created instead of immediately.
        heartLottie.postDelayed({ heartLottie.playAnimation() },500)


    }

    /**
     * Returns the same instance so it can be chained onto newInstance before showing.
     */
    fun setListener(listener: Listener):RateUsResultDialog{
            this.listener = listener
            return this
    }

    companion object {
        private const val ARG_IS_POSITIVE = "arg_is_positive"

        fun newInstance(isPositive: Boolean) = RateUsResultDialog().apply {
            arguments = Bundle().apply { putBoolean(ARG_IS_POSITIVE, isPositive) }
        }
    }

    interface Listener {
        fun onPrimaryClick(isPositive: Boolean)
        fun onClose()
    }

    private var listener: Listener ?= null
}
