package bd.com.leads.verifid.helpers

import bd.com.leads.verifid.progressPercent
import bd.com.leads.verifid.progressStepCount

/**
 * Counts a step towards the progress bar. Callers pass the step's flag before setting it to true,
 * so a step that is redone is not counted twice.
 */
object UpdateProgressObject {
    fun updateProgress(flag: Boolean, weight: Double) {
        if (!flag) {
            progressPercent += weight
            progressStepCount += 1
        }
    }
}
