/*
 * Plain dialog that inflates the phone fragment's layout and wires it through
 * ManualActivationDialog.bind with empty extra text. A valid URL goes to the listener and then the
 * dialog dismisses; close only dismisses.
 */
package com.valtavo.lib.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import vpn.turkey.R

/** Manual settings on TV: the phone dialog's view in a plain dialog. */
class ManualActivationDialogTV(context: Context) : Dialog(context) {

    interface ManualListener {
        fun onManualActivation(code: String)
    }

    var isPro = false
    private var codeActivatedListener: ManualListener? = null

    fun setCodeActivatedListener(listener: ManualListener) {
        codeActivatedListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_manual_activation)
        ManualActivationDialog.bind(window!!.decorView, isPro, "",
            { codeActivatedListener?.onManualActivation(it); dismiss() }) { dismiss() }
    }
}
