/*
 * Listens to one diagnostics row's progress animation. A normal end writes the phase into the
 * fragment's pending values for the protocol and sets the row text from the label and phase. A
 * cancel only marks the listener and empties the fragment's animator slot at index.
 */
package com.valtavo.lib.feature.vpndiagnostics

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.TextView
import com.valtavo.lib.util.Protocol
import vpn.turkey.R

/**
 * 诊断列表进度推进监听器：onAnimationEnd 记录阶段并推进进度文案，
 * onAnimationCancel 仅清除动画引用、不推进。
 */
class DiagnosticsProgressAnimatorListener(
    private val fragment: VpnDiagnosticsFragment,
    private val index: Int,
    private val protocol: Protocol,
    private val phase: Int,
    private val textView: TextView,
    private val label: String
) : AnimatorListenerAdapter() {

    /** Set by onAnimationCancel; the framework still calls onAnimationEnd after it. */
    private var cancelled = false

    override fun onAnimationEnd(animation: Animator) {
        // 仅在引用仍指向本动画时清除
        if (fragment.progressAnimators[index] === animation) {
            fragment.progressAnimators[index] = null
        }
        // The framework still calls onAnimationEnd after a cancel, so this flag stops a cancelled
        // animation from recording its phase or changing the text.
        if (cancelled) return
        fragment.pendingProgressValues[protocol] = phase
        textView.text = fragment.getString(
            R.string.diagnostics_checking_progress_with_phase,
            label,
            phase
        )
    }

    override fun onAnimationCancel(animation: Animator) {
        // 取消不推进文案；仅清除引用避免悬挂
        cancelled = true
        // Unlike the end path, this clears the slot without checking that it still holds this
        // animation.
        fragment.progressAnimators[index] = null
    }
}
