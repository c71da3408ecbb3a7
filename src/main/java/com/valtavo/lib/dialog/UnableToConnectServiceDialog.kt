/*
 * Builds a modal error dialog for a SplashActivity host, offering manual settings, emergency mode,
 * restarting the app or closing it. Each button tells the listener, and all but emergency mode
 * then dismiss. Close instead finishes the host activity. onDismiss reports every dismissal
 * afterwards. An info button toggles a help section and its own tint from one private flag. The
 * back key is handed to the host activity, so the host must be a SplashActivity or the cast
 * throws.
 */
package com.valtavo.lib.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import com.valtavo.lib.feature.splash.SplashActivity
import vpn.turkey.R

class UnableToConnectServiceDialog : DialogFragment() {

    var listener : Listener?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE,
            android.R.style.Theme_Material_Dialog
        )
    }

    /**
     * Window setup happens on the Dialog itself, before any view is attached: no title,
     * transparent background, full width, centred.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            val window  = this.window
            window?.let {
                it.requestFeature(Window.FEATURE_NO_TITLE)
                it.setBackgroundDrawable(
                    ColorDrawable(
                        Color.TRANSPARENT
                    )
                )
                it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                it.setGravity(Gravity.CENTER)

                // Reassigning attributes is what applies the changed dim amount of 0.51 to the
                // window.
                val attr = it.attributes?.apply {
                    this.dimAmount = 0.51f
                }
                it.attributes = attr
            }
            // Outside touches are ignored, and the key listener below handles back.
            setCancelable(false)
            setCanceledOnTouchOutside(false)

            // Only the key release of back is consumed and passed to the host; the press and all
            // other keys return false and follow default handling.
            setOnKeyListener { _, keyCode, event ->
                if(keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP){
                    (activity as SplashActivity).handleBackPress()
                    true
                }else{
                    false
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_unable_to_connect_service, container,false)
    }

    /**
     * Runs for every dismissal, so after manual settings or restart the listener first gets that
     * action and then onDismissed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismissed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val btnClose = view.findViewById<View>(R.id.btnClose)
        val manual = view.findViewById<AppCompatButton>(R.id.btnManualSettings)
        val emergency = view.findViewById<AppCompatButton>(R.id.btnEmergencyMode)
        val info = view.findViewById<ImageView>(R.id.btnInfo)
        val infoContainer = view.findViewById<View>(R.id.infoContainer)
        val restartApp = view.findViewById<TextView>(R.id.tvRestartApp)

        // Close leaves the app: it finishes the splash directly, not through the listener.
        btnClose.setOnClickListener {
            (activity as SplashActivity).finish()
            // The activity is finished before the dialog dismisses; onDismiss still notifies the
            // listener.
            dismiss()
        }

        manual.setOnClickListener {
            listener?.onManualSettings()
            dismiss()
        }

        // The dialog stays open here, so the user can still choose another option.
        emergency.setOnClickListener { listener?.onEmergencyMode() }

        // Reads the flag at call time, so it must run after each toggle to keep the tint in step.
        fun updateInfoButtonTint() {
            info.imageTintList = ColorStateList.valueOf(
                requireContext().getColor(
                    if (isEmergencyInfoVisible) R.color.colorPrimary
                    else R.color.secondaryTextColor
                )
            )
        }

        // Sets the starting tint from the flag; the container's starting visibility comes from the
        // layout.
        updateInfoButtonTint()

        // Each tap flips the flag, then shows or hides the help section and recolours the icon to
        // match.
        info.setOnClickListener {
            isEmergencyInfoVisible = !isEmergencyInfoVisible
            infoContainer.visibility =
                if (isEmergencyInfoVisible) View.VISIBLE else View.GONE
            updateInfoButtonTint()
        }

        restartApp.setOnClickListener {
            listener?.onRestartApp()
            dismiss()
        }
    }
    /**
     * Kept on the fragment rather than in saved state, so it starts false for every new instance.
     */
    private var isEmergencyInfoVisible = false

    interface Listener{
        fun onEmergencyMode()
        fun onManualSettings()
        fun onRestartApp()
        fun onDismissed()
    }
}
