package com.valtavo.lib.speedtest.core.config

/**
 * What a speed test measures: the order of its parts (I ip, P ping, D download, U upload), how many
 * pings, and the most seconds download and upload may take.
 */
class SpeedtestConfig : Cloneable {
    var testOrder = "IPDU"
        private set
    var countPing = 10
    var timeDownloadMax = 15
    var timeUploadMax = 15

    fun setTestOrder(order: String) {
        testOrder = order
    }

    public override fun clone(): SpeedtestConfig = super.clone() as SpeedtestConfig
}
