/*
 * Timer task that owns the fade alpha, starting at 1, and posts a FadeStep to the UI thread on
 * each tick; once the fragment has no activity, it cancels the timer instead.
 */
package ir.allario.keyboard.kotlin.fragments

import java.util.Timer
import java.util.TimerTask

class FadeTask(val intro: Intro, val timer: Timer) : TimerTask() {

    private var alpha = 1f

    override fun run() {

        if (intro.activity == null) {
            timer.cancel()
            timer.purge()
        }

        intro.activity?.runOnUiThread(FadeStep(this))
    }

    fun setAlpha(alpha: Float) {
        this.alpha = alpha
    }

    fun getAlpha() = alpha

}
