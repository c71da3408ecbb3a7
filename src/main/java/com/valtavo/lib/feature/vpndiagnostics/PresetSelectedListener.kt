/*
 * Fills the coordinate fields from the fragment's preset arrays when a spinner entry is chosen.
 */
package com.valtavo.lib.feature.vpndiagnostics

import android.view.View
import android.widget.AdapterView

/** A preset fills in its place's coordinates; position 0 (manual) leaves them as typed. */
class PresetSelectedListener(private val fragment: GpsMockFragment) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Spinner position 0 is the manual entry, so its index of -1 fails the range check.
        // Position 3 uses preset index 2.
        val index = position - 1
        if (index !in GpsMockFragment.presetLatitudes.indices) return
        fragment.latitudeInput.setText(GpsMockFragment.presetLatitudes[index].toString())
        fragment.longitudeInput.setText(GpsMockFragment.presetLongitudes[index].toString())
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
