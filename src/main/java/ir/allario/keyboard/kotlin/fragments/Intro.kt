/*
 * Guides the user through enabling this app's keyboard and making it the default, then hands off
 * to Home. Each onResume calls checkActivated, which reads the enabled and default input methods
 * and then does one of three things: it shows step 0 (open the input method settings), moves to
 * step 1 (open the picker), or replaces itself with Home. moveTo swaps the texts, the button
 * label, the indicator and the phone image for a step, and can hide the swap behind a slide-out
 * and slide-back animation. When the receiver sees this keyboard become the default, a dialog
 * button starts finalAnimation, whose FadeTask timer fades the holder and ends in goHome.
 */
package ir.allario.keyboard.kotlin.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v4.content.res.ResourcesCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnticipateOvershootInterpolator
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.DRATENO.keyboard.R
import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.Theme

import java.util.Timer

class Intro : Fragment() {

    /**
     * Step shown now: 0 means the keyboard is not yet enabled, and 1 means it is enabled but not
     * the default. It picks the button action and stops checkActivated from replaying the step 1
     * slide.
     */
    private var currentPosition: Int = 0
    /**
     * Guards against registering receiver twice across repeated onResume calls; reset in
     * onDestroyView.
     */
    private var receiverRegistered = false
    /**
     * Runs the delayed moveTo calls posted by checkActivated and the delayed content swap posted
     * by moveTo itself.
     */
    private val handler = Handler()

    /**
     * Reuses the view the fragment already has, so inflation happens only when no view exists yet.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return view ?: inflater.inflate(R.layout.introlayout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // An already enabled keyboard goes straight to step 1 without animation. Because
        // currentPosition is then 1, the later onResume check does not replay the slide.
        if (isKeyboardEnabled()) {
            moveTo(1, 0, false)
        }

        this.view!!.findViewById<TextView>(R.id.intro_text1).typeface = ResourcesCompat.getFont(requireContext(), R.font.font_family_bold)

        this.view!!.findViewById<TextView>(R.id.intro_text2).typeface = ResourcesCompat.getFont(requireContext(), R.font.font_family)

        this.view!!.findViewById<Button>(R.id.intro_activateButton).typeface = ResourcesCompat.getFont(requireContext(), R.font.font_family)

        // Deferred until the view has been laid out, then grows the oval's layout height by the
        // screen height divided by 1.8. For example, a 1920 px screen adds 1066 px. The slides in
        // moveTo and finalAnimation move by the oval's height, so their distance depends on this
        // growth.
        this.view!!.findViewById<ImageView>(R.id.intro_oval).post {
            val params = this.view!!.findViewById<ImageView>(R.id.intro_oval).layoutParams as ConstraintLayout.LayoutParams
            params.height += (Resources.getSystem().displayMetrics.heightPixels / 1.8f).toInt()
            this.view!!.findViewById<ImageView>(R.id.intro_oval).requestLayout()
        }

        // At step 0 the button opens the system input method settings so the user can enable the
        // keyboard. At step 1 it opens the picker so the user can make the keyboard the default;
        // the picker call is skipped if the service lookup returns null.
        this.view!!.findViewById<Button>(R.id.intro_activateButton).setOnClickListener {

            if (currentPosition == 0) {
                startActivity(Intent(Settings.ACTION_INPUT_METHOD_SETTINGS))
            } else {
                val inputMethodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                inputMethodManager?.showInputMethodPicker()
            }
        }
    }

    /**
     * Re-checks every time the fragment resumes, which includes coming back from the settings
     * screen opened by the button.
     */
    override fun onResume() {
        checkActivated()
        super.onResume()
    }

    /**
     * True when any enabled input method belongs to this app's package, whichever of its services
     * that is.
     */
    private fun isKeyboardEnabled(): Boolean {
        val inputMethodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        with(inputMethodManager.enabledInputMethodList) {
            for (i in indices) {
                val inputMethod: InputMethodInfo = this[i]
                if (inputMethod.packageName == requireContext().packageName) {
                    return true
                }
            }
        }
        return false
    }

    private fun checkActivated() {
        // The default input method setting holds a package/class id. Only an exact match with this
        // package's LatinIME class counts as activated.
        val defaultInputMethod = Settings.Secure.getString(requireContext().contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD)
        if (defaultInputMethod != "${requireContext().packageName}/ir.allario.keyboard.latin.LatinIME") {
            if (isKeyboardEnabled()) {
                // Listens for the user picking this keyboard from the picker. Registered once and
                // unregistered in onDestroyView.
                if (!receiverRegistered) {
                    requireContext().registerReceiver(receiver, IntentFilter(Intent.ACTION_INPUT_METHOD_CHANGED))
                    receiverRegistered = true
                }
                // Skips the slide when step 1 is already showing. Otherwise it waits 500 ms, then
                // runs an 800 ms animated move.
                if (currentPosition != 1) {
                    handler.postDelayed({
                        moveTo(1, 800, true)
                    }, 500)
                }
            } else {
                // Keyboard not enabled: shows step 0 without animation, so the 800 ms duration is
                // unused.
                moveTo(0, 800, false)
            }
        } else {
            // Already the default keyboard: leaves the intro at once.
            goHome()

        }


    }

    /**
     * Replaces this fragment in fragmentHolder with a new Home tagged "home"; it is reached from
     * checkActivated and from FadeStep when the fade ends.
     */
    fun goHome() {
        requireFragmentManager().beginTransaction()
                .replace(R.id.fragmentHolder, Home(), "home")
                .commit()
    }

    /**
     * Registered by checkActivated for input method changes, and acts only when the new default is
     * this app's LatinIME. The dialog it shows cannot be dismissed by back or by an outside tap,
     * so its neutral button, which starts a 1000 ms finalAnimation, is the only way on.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            val defaultInputMethodId = Settings.Secure.getString(context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD)
            if ((action == Intent.ACTION_INPUT_METHOD_CHANGED) && (defaultInputMethodId == "${context.packageName}/ir.allario.keyboard.latin.LatinIME")) {

                val typeface = ResourcesCompat.getFont(context, R.font.font_family_bold)

                MaterialDialog.Builder(context)

                        .title("اپ فعال شد")
                        .titleColor(0xFFC253D4.toInt())
                        .content(resources.getString(R.string.keyboard_congrats))
                        .theme(Theme.LIGHT)
                        .typeface(typeface, typeface)
                        .cancelable(false)
                        .canceledOnTouchOutside(false)
                        .buttonsGravity(GravityEnum.CENTER)
                        .btnStackedGravity(GravityEnum.CENTER)
                        .contentGravity(GravityEnum.CENTER)
                        .itemsGravity(GravityEnum.CENTER)
                        .titleGravity(GravityEnum.CENTER)
                        .neutralText(resources.getString(R.string.keyboard_enter))
                        .onNeutral(MaterialDialog.SingleButtonCallback { _, _ ->

                            finalAnimation(1000)
                        })
                        .show()


            }

        }
    }


    /**
     * The FadeTask waits 1000 ms, the same as the slide duration the dialog passes in, so the fade
     * starts as the slide ends. It then ticks every 20 ms; at 0.05 alpha per tick the holder fades
     * out in roughly 400 ms before goHome.
     */
    private fun finalAnimation(duration: Long) {

        val timer = Timer()
        timer.schedule(FadeTask(this, timer), 1000, 20);


        // Every element except the phone image drops by the oval's height, and the phone slides
        // right by the screen width. These are the same moves moveTo uses for its slide-out, and
        // nothing moves them back here.
        view!!.findViewById<ImageView>(R.id.intro_oval).animate().translationYBy(view!!.findViewById<ImageView>(R.id.intro_oval).height.toFloat()).setInterpolator(AnticipateOvershootInterpolator()).setDuration(duration).start()
        view!!.findViewById<TextView>(R.id.intro_text1).animate().translationYBy(view!!.findViewById<ImageView>(R.id.intro_oval).height.toFloat()).setInterpolator(AnticipateOvershootInterpolator()).setDuration(duration).start()
        view!!.findViewById<TextView>(R.id.intro_text2).animate().translationYBy(view!!.findViewById<ImageView>(R.id.intro_oval).height.toFloat()).setInterpolator(AnticipateOvershootInterpolator()).setDuration(duration).start()
        view!!.findViewById<Button>(R.id.intro_activateButton).animate().translationYBy(view!!.findViewById<ImageView>(R.id.intro_oval).height.toFloat()).setInterpolator(AnticipateOvershootInterpolator()).setDuration(duration).start()
        view!!.findViewById<ImageView>(R.id.intro_indicator).animate().translationYBy(view!!.findViewById<ImageView>(R.id.intro_oval).height.toFloat()).setInterpolator(AnticipateOvershootInterpolator()).setDuration(duration).start()
        view!!.findViewById<ImageView>(R.id.intro_mobile).animate().translationXBy(Resources.getSystem().displayMetrics.widthPixels.toFloat()).setInterpolator(AnticipateOvershootInterpolator()).setDuration(duration).start()

    }

    /**
     * Sets currentPosition at once, before any delay, so checkActivated sees the new step even
     * while the animation is still running.
     */
    private fun moveTo(position: Int, duration: Long, animated: Boolean) {

        currentPosition = position

        if (animated) {
            // The slide-out below starts now, and this block runs duration + 10 ms later (810 ms
            // for 800), just after the slide-out ends. It swaps the content while everything is
            // off its place, then slides every element back by the negated offsets.
            handler.postDelayed({
                if (position == 0) {
                    view!!.findViewById<TextView>(R.id.intro_text1).text = getString(R.string.activationText1)
                    view!!.findViewById<TextView>(R.id.intro_text2).text = getString(R.string.activateDesc1)
                    view!!.findViewById<Button>(R.id.intro_activateButton).text = "فعال سازی"
                    // Step 0 turns the indicator by 180 degrees; step 1 sets it back to 0.
                    view!!.findViewById<ImageView>(R.id.intro_indicator).rotation = 180f
                    view!!.findViewById<ImageView>(R.id.intro_mobile).setImageResource(R.drawable.phonebg1)

                } else {
                    view!!.findViewById<TextView>(R.id.intro_text1).text = getString(R.string.activationText2)
                    view!!.findViewById<TextView>(R.id.intro_text2).text = getString(R.string.activateDesc2)
                    view!!.findViewById<Button>(R.id.intro_activateButton).text = "انتخاب"
                    view!!.findViewById<ImageView>(R.id.intro_indicator).rotation = 0f
                    view!!.findViewById<ImageView>(R.id.intro_mobile).setImageResource(R.drawable.phonebg2)
                }
                // These offsets are the slide-out moves negated, so every element returns to where
                // it started.
                view!!.findViewById<ImageView>(R.id.intro_oval).animate().translationYBy(-view!!.findViewById<ImageView>(R.id.intro_oval).height.toFloat()).setDuration(duration).setInterpolator(AnticipateOvershootInterpolator()).start()
                view!!.findViewById<TextView>(R.id.intro_text1).animate().translationYBy(-view!!.findViewById<ImageView>(R.id.intro_oval).height.toFloat()).setInterpolator(AnticipateOvershootInterpolator()).setDuration(duration).start()
                view!!.findViewById<TextView>(R.id.intro_text2).animate().translationYBy(-view!!.findViewById<ImageView>(R.id.intro_oval).height.toFloat()).setInterpolator(AnticipateOvershootInterpolator()).setDuration(duration).start()
                view!!.findViewById<Button>(R.id.intro_activateButton).animate().translationYBy(-view!!.findViewById<ImageView>(R.id.intro_oval).height.toFloat()).setInterpolator(AnticipateOvershootInterpolator()).setDuration(duration).start()
                view!!.findViewById<ImageView>(R.id.intro_indicator).animate().translationYBy(-view!!.findViewById<ImageView>(R.id.intro_oval).height.toFloat()).setInterpolator(AnticipateOvershootInterpolator()).setDuration(duration).start()
                view!!.findViewById<ImageView>(R.id.intro_mobile).animate().translationXBy(-Resources.getSystem().displayMetrics.widthPixels.toFloat()).setInterpolator(AnticipateOvershootInterpolator()).setDuration(duration).start()
            }, duration + 10)


            // Slide-out: the same offsets as finalAnimation, read from the oval's current height,
            // which the delayed block later reverses.
            view!!.findViewById<ImageView>(R.id.intro_oval).animate().translationYBy(view!!.findViewById<ImageView>(R.id.intro_oval).height.toFloat()).setInterpolator(AnticipateOvershootInterpolator()).setDuration(duration).start()
            view!!.findViewById<TextView>(R.id.intro_text1).animate().translationYBy(view!!.findViewById<ImageView>(R.id.intro_oval).height.toFloat()).setInterpolator(AnticipateOvershootInterpolator()).setDuration(duration).start()
            view!!.findViewById<TextView>(R.id.intro_text2).animate().translationYBy(view!!.findViewById<ImageView>(R.id.intro_oval).height.toFloat()).setInterpolator(AnticipateOvershootInterpolator()).setDuration(duration).start()
            view!!.findViewById<Button>(R.id.intro_activateButton).animate().translationYBy(view!!.findViewById<ImageView>(R.id.intro_oval).height.toFloat()).setInterpolator(AnticipateOvershootInterpolator()).setDuration(duration).start()
            view!!.findViewById<ImageView>(R.id.intro_indicator).animate().translationYBy(view!!.findViewById<ImageView>(R.id.intro_oval).height.toFloat()).setInterpolator(AnticipateOvershootInterpolator()).setDuration(duration).start()
            view!!.findViewById<ImageView>(R.id.intro_mobile).animate().translationXBy(Resources.getSystem().displayMetrics.widthPixels.toFloat()).setInterpolator(AnticipateOvershootInterpolator()).setDuration(duration).start()
        } else {
            // Unanimated case: only the content changes, and no element moves.
            if (position == 0) {
                view!!.findViewById<TextView>(R.id.intro_text1).text = getString(R.string.activationText1)
                view!!.findViewById<TextView>(R.id.intro_text2).text = getString(R.string.activateDesc1)
                view!!.findViewById<Button>(R.id.intro_activateButton).text = "فعال سازی"
                view!!.findViewById<ImageView>(R.id.intro_indicator).rotation = 180f
                view!!.findViewById<ImageView>(R.id.intro_mobile).setImageResource(R.drawable.phonebg1)
            } else {
                view!!.findViewById<TextView>(R.id.intro_text1).text = getString(R.string.activationText2)
                view!!.findViewById<TextView>(R.id.intro_text2).text = getString(R.string.activateDesc2)
                view!!.findViewById<Button>(R.id.intro_activateButton).text = "انتخاب"
                view!!.findViewById<ImageView>(R.id.intro_indicator).rotation = 0f
                view!!.findViewById<ImageView>(R.id.intro_mobile).setImageResource(R.drawable.phonebg2)
            }
        }
    }

    /**
     * The receiver is registered only on some checkActivated paths. Unregistering one that was
     * never registered throws, hence the catch. The pending slides die with the view.
     */
    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        // Cleared so that checkActivated registers the receiver again once a new view resumes.
        receiverRegistered = false
        try {
            requireContext().unregisterReceiver(receiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroyView()
    }


}
