/*
 * Formats a number of seconds as mm:ss, or as HH:mm:ss from one hour upward. For example, 125
 * gives "02:05" and 3725 gives "01:02:05".
 */
package app.ads2

object TimeFormatter {
    fun formatDuration(seconds: Long): String {
        val hours = seconds / 3600
        val remainder = seconds % 3600
        val minutes = remainder / 60
        val remainingSeconds = remainder % 60

        val timeFormat = if (hours > 0) {
            "%02d:%02d:%02d" // HH:mm:ss
        } else {
            "%02d:%02d" // mm:ss
        }

        return if (hours > 0) {
            String.format(timeFormat, hours, minutes, remainingSeconds)
        } else {
            String.format(timeFormat, minutes, remainingSeconds)
        }
    }
}
