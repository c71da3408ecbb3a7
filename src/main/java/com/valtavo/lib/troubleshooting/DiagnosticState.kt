/*
 * Stages of a ConnectionDiagnosticManager run: IDLE at first, PROCESSING while hosts are checked,
 * then DONE, or CANCELLED after stop.
 */
package com.valtavo.lib.troubleshooting

enum class DiagnosticState {
    IDLE, PROCESSING, DONE, CANCELLED
}
