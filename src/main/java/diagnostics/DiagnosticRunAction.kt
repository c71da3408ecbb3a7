package diagnostics

import com.valtavo.lib.troubleshooting.ConnectionDiagnosticManager

/** 1: run the host check (on the manager's executor); 2: stop it. */
class DiagnosticRunAction(private val manager: ConnectionDiagnosticManager, private val case: Int) : Runnable {
    override fun run() {
        if (case == 1) manager.run() else manager.stop()
    }
}
