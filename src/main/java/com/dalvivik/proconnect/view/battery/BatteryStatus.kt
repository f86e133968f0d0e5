/*
 * Charge levels a BatteryView can draw, lowest to full, plus NONE.
 */
package com.dalvivik.proconnect.view.battery

enum class BatteryStatus {
    CRITICAL, LOW, MEDIUM, HIGH, FULL, NONE
}
