/*
 * Dialog fragment where the user enters a backend address, either as a plain network URL or as
 * Base64 text that decodes to one. The companion's bind wires the layout and is reused by the TV
 * dialog. manualUrl normalizes the input, and a valid result goes to the ManualListener before the
 * dialog dismisses. Diagnostic counts, when set, are placed above the extra text.
 */
package com.valtavo.lib.dialog

import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import vpn.turkey.R

/**
 * Manual settings: the user enters the backend address, as a URL or as the code of a `?manual=`
 * link (the URL in Base64).
 */
class ManualActivationDialog : DialogFragment() {

    interface ManualListener {
        fun onManualActivation(code: String)
    }

    interface CloseListener {
        fun onClose()
    }

    var isPro = false
    private var codeActivatedListener: ManualListener? = null
    private var closeListener: CloseListener? = null
    private var extraData = ""
    /**
     * Stays null until setManualConfigDiagnosticCounts runs. Like the other fields, it is not kept
     * when the fragment is recreated.
     */
    private var diagnosticCounts: Triple<Int, Int, Int>? = null

    fun setCodeActivatedListener(listener: ManualListener) {
        codeActivatedListener = listener
    }

    fun setCloseListener(listener: CloseListener) {
        closeListener = listener
    }

    fun setExtraData(data: String) {
        extraData = data
    }

    /** Hosts the connection check found reachable, unreachable and blocked. */
    fun setManualConfigDiagnosticCounts(reachable: Int, unreachable: Int, blocked: Int) {
        diagnosticCounts = Triple(reachable, unreachable, blocked)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_manual_activation, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val counts = diagnosticCounts
        // Example: counts (3, 1, 2) and extraData "x" give the manual_diagnostics string filled
        // with 3, 1 and 2, then a newline, then "x". With no counts, only extraData shows.
        val extra = if (counts == null) extraData
        else getString(R.string.manual_diagnostics, counts.first, counts.second, counts.third) + "\n" + extraData
        // Activation notifies before dismissing, while close dismisses before notifying the close
        // listener.
        bind(view, isPro, extra, { codeActivatedListener?.onManualActivation(it); dismiss() }) {
            dismiss()
            closeListener?.onClose()
        }
    }

    companion object {
        /** The URL the text stands for, or null. */
        @JvmStatic
        fun manualUrl(text: String): String? {
            if (URLUtil.isNetworkUrl(text)) return text
            // Base64.decode throws IllegalArgumentException on bad characters or padding, which
            // maps to null. The decoded text is trimmed, so a trailing newline inside the encoded
            // URL still passes the network-URL check.
            return try {
                String(Base64.decode(text, Base64.DEFAULT)).trim().takeIf { URLUtil.isNetworkUrl(it) }
            } catch (e: IllegalArgumentException) {
                null
            }
        }

        /** Wires the manual view, shared with the TV dialog. */
        fun bind(view: View, isPro: Boolean, extra: String, onActivated: (String) -> Unit, onClose: () -> Unit) {
            view.findViewById<TextView>(R.id.manual_pro).visibility = if (isPro) View.VISIBLE else View.GONE
            view.findViewById<TextView>(R.id.manual_extra).text = extra
            val input = view.findViewById<EditText>(R.id.manual_input)
            view.findViewById<View>(R.id.manual_activate).setOnClickListener {
                // The input is trimmed before both checks, so surrounding spaces don't matter. An
                // invalid entry marks the field with an error and keeps the dialog open.
                val url = manualUrl(input.text.toString().trim())
                if (url == null) input.error = view.context.getString(R.string.manual_invalid) else onActivated(url)
            }
            view.findViewById<View>(R.id.manual_close).setOnClickListener { onClose() }
        }
    }
}
