package com.valtavo.lib.feature.base

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.valtavo.lib.feature.naviagation.NavigationActivity
import dagger.android.support.AndroidSupportInjection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The app's screens: injected when attached, with messages, coroutines on the view's lifecycle and
 * navigation within NavigationActivity.
 */
abstract class BaseFragment : Fragment(), BaseView {

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    fun showMessage(activity: Activity?, message: String) {
        if (activity != null) Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    fun showMessage(activity: Activity?, messageRes: Int) {
        if (activity != null) Toast.makeText(activity, messageRes, Toast.LENGTH_SHORT).show()
    }

    fun showMessageResource(activity: Activity?, messageRes: Int) = showMessage(activity, messageRes)

    fun showToast(activity: Activity?, messageRes: Int) = showMessage(activity, messageRes)

    /** Runs the block on the main thread until the view is destroyed. */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = viewLifecycleOwner.lifecycleScope.launch(block = block)

    /** Opens the screen of the menu item, when the host is the main screen. */
    fun safeNavigate(destination: Int) {
        (activity as? NavigationActivity)?.navigate(destination)
    }

    /** An information dialog. */
    fun Activity.showDialog(title: String?, message: String) {
        AlertDialog.Builder(this).setTitle(title).setMessage(message)
            .setPositiveButton(android.R.string.ok, null).show()
    }

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun showNetworkError() {}
}
