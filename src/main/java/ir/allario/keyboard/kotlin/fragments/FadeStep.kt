/*
 * Runs on the UI thread for each timer tick: lowers the shared alpha by 0.05 and applies it to
 * intro_holder, and at zero or below stops the timer and calls goHome.
 */
package ir.allario.keyboard.kotlin.fragments

import android.support.constraint.ConstraintLayout

import com.DRATENO.keyboard.R

class FadeStep(private val task: FadeTask) : Runnable {

    override fun run() {
        task.setAlpha(task.getAlpha() - 0.05f);
        task.intro.view!!.findViewById<ConstraintLayout>(R.id.intro_holder).alpha = task.getAlpha()

        if (task.getAlpha() <= 0) {
            task.timer.cancel();
            task.timer.purge()
            task.intro.goHome()
        }
    }

}
