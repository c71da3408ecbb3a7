/*
 * Shows a dialog that sends the user to this app's page in the store. Set isOptional before the
 * dialog is first shown, because onCreate reads it once to decide whether the dialog can be
 * cancelled and whether the later button is shown.
 */
package com.valtavo.lib.feature.naviagation

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import vpn.turkey.R

/** A newer version is needed; an optional update may be put off. */
class UpdateAppDialog(private val activity: Activity) : Dialog(activity) {

    var isOptional = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_update_app)
        // A required update cannot be closed with back or by touching outside the dialog; only the
        // later button of an optional one closes it.
        setCancelable(isOptional)
        findViewById<View>(R.id.btnUpdate).setOnClickListener {
            try {
                activity.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName))
                )
            } catch (e: Exception) {
                // If no app handles the market link, the exception is printed and the dialog stays
                // open.
                e.printStackTrace()
            }
        }
        val later = findViewById<View>(R.id.btnLater)
        later.visibility = if (isOptional) View.VISIBLE else View.GONE
        later.setOnClickListener { dismiss() }
    }
}
