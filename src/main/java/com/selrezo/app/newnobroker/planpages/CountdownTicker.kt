package com.selrezo.app.newnobroker.planpages

import kotlinx.coroutines.delay

// Publishes the remaining time as "Xh Ym Zs" once per second until it runs out.
internal suspend fun countdownTicker(
    remainingMillis: Long,
    viewModel: PlanPageViewModel
) {
    var left = remainingMillis

    while (left > 0) {
        val oneSecond = 1000L
        val oneMinute = 60L * oneSecond
        val oneHour = 60L * oneMinute
        val oneDay = 24L * oneHour

        // Whole days are dropped: 90061000 ms (1d 1h 1m 1s) shows "1h 1m 1s".
        val hours = (left % oneDay) / oneHour
        val minutes = (left % oneHour) / oneMinute
        val seconds = (left % oneMinute) / oneSecond

        viewModel.stateStringHolder.value = "${hours}h ${minutes}m ${seconds}s"

        delay(1000L)
        // The loop stops once left reaches 0 or below, so no zero reading is published.
        left -= 1000L
    }
}
