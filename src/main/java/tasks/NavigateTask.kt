package tasks

import android.content.Intent
import androidx.fragment.app.Fragment

/** 26: starts the intent if the fragment is still on screen. */
class NavigateTask(private val code: Int, private val fragment: Fragment, private val intent: Intent) : Runnable {
    override fun run() {
        if (code == 26 && fragment.isAdded && fragment.activity != null) fragment.startActivity(intent)
    }
}
