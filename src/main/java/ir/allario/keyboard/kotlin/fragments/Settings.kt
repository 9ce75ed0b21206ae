/*
 * Shows the keyboard settings screen and keeps each option's control in step with stored
 * preferences. Most checkboxes mirror a flag in Global: each click flips the flag and writes the
 * new value to the default SharedPreferences with apply. The night mode, suggestion panel and
 * tools bar options also set Global.layoutchanged. The emoji sound option and the male/female
 * radio group instead read and write Global.sp with commit. All controls are first styled with the
 * shared fonts, then given their stored state and listeners.
 */
package ir.allario.keyboard.kotlin.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.preference.PreferenceManager
import android.support.v7.widget.CardView
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.DRATENO.keyboard.R

import ir.allario.keyboard.home.Sounds
import ir.allario.keyboard.kotlin.BaseFragment
import ir.allario.keyboard.latin.Global

class Settings : BaseFragment() {
    override fun layoutId(): Int = R.layout.settings_fragment

    override fun setTitleAndDescription(type: Int): String {
        return if (type == 0) {
            getString(R.string.home_settings)
        } else {
            getString(R.string.settings_desc)
        }
    }

    /**
     * The annotation silences the lint warning for the synchronous commit calls made by the emoji
     * and suggestion listeners.
     */
    @SuppressLint("ApplySharedPref")
    override fun initViews() {
        super.initViews()
        view!!.findViewById<TextView>(R.id.settings_sound_text).typeface = boldFont
        view!!.findViewById<TextView>(R.id.settings_sound_desc).typeface = font
        view!!.findViewById<CheckBox>(R.id.settings_emoji_checkbox).typeface = boldFont
        view!!.findViewById<TextView>(R.id.settings_emoji_desc).typeface = font
        view!!.findViewById<RadioButton>(R.id.settings_emoji_radio_male).typeface = font
        view!!.findViewById<RadioButton>(R.id.settings_emoji_radio_female).typeface = font
        view!!.findViewById<CheckBox>(R.id.settings_suggestion_checkbox).typeface = boldFont
        view!!.findViewById<TextView>(R.id.settings_suggestion_desc).typeface = font
        view!!.findViewById<CheckBox>(R.id.settings_keysound_checkbox).typeface = boldFont
        view!!.findViewById<TextView>(R.id.settings_keysound_desc).typeface = font
        view!!.findViewById<CheckBox>(R.id.settings_keypreview_checkbox).typeface = boldFont
        view!!.findViewById<TextView>(R.id.settings_keypreview_desc).typeface = font
        view!!.findViewById<CheckBox>(R.id.settings_fcapital_checkbox).typeface = boldFont
        view!!.findViewById<TextView>(R.id.settings_fcapital_desc).typeface = font
        view!!.findViewById<CheckBox>(R.id.settings_candidates_checkbox).typeface = boldFont
        view!!.findViewById<TextView>(R.id.settings_candidates_desc).typeface = font
        view!!.findViewById<CheckBox>(R.id.settings_vibrate_checkbox).typeface = boldFont
        view!!.findViewById<TextView>(R.id.settings_vibrate_desc).typeface = font
        view!!.findViewById<CheckBox>(R.id.settings_shift_checkbox).typeface = boldFont
        view!!.findViewById<TextView>(R.id.settings_shift_desc).typeface = font
        view!!.findViewById<CheckBox>(R.id.settings_nightmode_checkbox).typeface = boldFont
        view!!.findViewById<TextView>(R.id.settings_nightmode_desc).typeface = font

        // The click handlers toggle based on the Global flag, not on the checkbox state. A
        // CheckBox flips its own checked state on click, so view and flag stay equal only because
        // each box starts from its flag here. The vibrate, key sound, key preview, auto cap, tools
        // bar and second word options follow the same pattern.
        view!!.findViewById<CheckBox>(R.id.settings_nightmode_checkbox).isChecked = Global.nightMode
        view!!.findViewById<CheckBox>(R.id.settings_nightmode_checkbox).setOnClickListener {
            val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
            // Example: with nightMode true, a click stores "nightMode" as false and sets
            // Global.nightMode to false, while the box, toggled by the click itself, now shows
            // unchecked.
            if (Global.nightMode) {
                editor.putBoolean("nightMode", false)
                Global.nightMode = false
            } else {
                editor.putBoolean("nightMode", true)
                Global.nightMode = true
            }
            editor.apply()

            // Set after the preference write is queued, marking the layout as changed for code
            // that reads this flag.
            Global.layoutchanged = true
        }

        // Tapping the sound card opens the Sounds activity rather than toggling a value.
        view!!.findViewById<CardView>(R.id.settings_sound).setOnClickListener {
            startActivity(Intent(context, Sounds::class.java))
        }

        view!!.findViewById<CheckBox>(R.id.settings_vibrate_checkbox).isChecked = Global.mVibrateOn
        view!!.findViewById<CheckBox>(R.id.settings_vibrate_checkbox).setOnClickListener {
            val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
            if (Global.mVibrateOn) {
                // Stored keys differ from the Global names: mVibrateOn is "vibrate_on", mSoundOn
                // is "sound_on", mPopupOn is "popup_on", mAutoCap is "auto_cap", mToolsBar is
                // "tools_bar" and showSecondWord is "second_word".
                editor.putBoolean("vibrate_on", false)
                Global.mVibrateOn = false
            } else {
                editor.putBoolean("vibrate_on", true)
                Global.mVibrateOn = true
            }
            editor.apply()
        }

        // Reacts to any change of checked state, including changes made in code, and writes the
        // value at once with commit.
        view!!.findViewById<CheckBox>(R.id.settings_emoji_checkbox).setOnCheckedChangeListener { _, isChecked ->
            val editor = Global.sp.edit()
            if (isChecked)
                editor.putBoolean("emoji_sound", true).commit()
            else
                editor.putBoolean("emoji_sound", false).commit()
        }

        view!!.findViewById<RadioGroup>(R.id.settings_emoji_radiogroup).setOnCheckedChangeListener { group, _ ->
            val editor = Global.sp.edit()
            // Only the checked id matters, and the two keys are always written as opposites. When
            // neither button is checked, the id is -1 and nothing is written.
            if (group.checkedRadioButtonId == R.id.settings_emoji_radio_female) {
                editor.putBoolean("emoji_male", false).commit()
                editor.putBoolean("emoji_female", true).commit()
            } else if (group.checkedRadioButtonId == R.id.settings_emoji_radio_male) {
                editor.putBoolean("emoji_male", true).commit()
                editor.putBoolean("emoji_female", false).commit()
            }
        }
        // These listeners are already attached, so restoring the state here fires them whenever
        // the stored value differs from the view's current state, writing the just-read values
        // back. The defaults are emoji sound on, male chosen and female not chosen.
        view!!.findViewById<CheckBox>(R.id.settings_emoji_checkbox).isChecked =
                Global.sp.getBoolean("emoji_sound", true)
        view!!.findViewById<RadioButton>(R.id.settings_emoji_radio_male).isChecked =
                Global.sp.getBoolean("emoji_male", true)
        view!!.findViewById<RadioButton>(R.id.settings_emoji_radio_female).isChecked =
                Global.sp.getBoolean("emoji_female", false)

        // Here the state is set before the listener is attached, so restoring it writes nothing.
        view!!.findViewById<CheckBox>(R.id.settings_suggestion_checkbox).isChecked =
                Global.sp.getBoolean("suggestion_panel", true)
        view!!.findViewById<CheckBox>(R.id.settings_suggestion_checkbox).setOnCheckedChangeListener { _, isChecked ->
            val editor = Global.sp.edit()
            if (isChecked)
                editor.putBoolean("suggestion_panel", true).commit()
            else
                editor.putBoolean("suggestion_panel", false).commit()

            // Set in both branches, so any change to the suggestion panel marks the layout as
            // changed.
            Global.layoutchanged = true
        }

        view!!.findViewById<CheckBox>(R.id.settings_keysound_checkbox).isChecked = Global.mSoundOn
        view!!.findViewById<CheckBox>(R.id.settings_keysound_checkbox).setOnClickListener {
            val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
            if (Global.mSoundOn) {
                editor.putBoolean("sound_on", false)
                Global.mSoundOn = false
            } else {
                editor.putBoolean("sound_on", true)
                Global.mSoundOn = true
            }
            editor.apply()
        }

        view!!.findViewById<CheckBox>(R.id.settings_keypreview_checkbox).isChecked = Global.mPopupOn
        view!!.findViewById<CheckBox>(R.id.settings_keypreview_checkbox).setOnClickListener {
            val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
            if (Global.mPopupOn) {
                editor.putBoolean("popup_on", false)
                Global.mPopupOn = false
            } else {
                editor.putBoolean("popup_on", true)
                Global.mPopupOn = true
            }
            editor.apply()
        }

        view!!.findViewById<CheckBox>(R.id.settings_fcapital_checkbox).isChecked = Global.mAutoCap
        view!!.findViewById<CheckBox>(R.id.settings_fcapital_checkbox).setOnClickListener {
            val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
            if (Global.mAutoCap) {
                editor.putBoolean("auto_cap", false)
                Global.mAutoCap = false
            } else {
                editor.putBoolean("auto_cap", true)
                Global.mAutoCap = true
            }
            editor.apply()
        }

        view!!.findViewById<CheckBox>(R.id.settings_candidates_checkbox).isChecked = Global.mToolsBar
        view!!.findViewById<CheckBox>(R.id.settings_candidates_checkbox)
            .setOnClickListener {
                val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
                if (Global.mToolsBar) {
                    editor.putBoolean("tools_bar", false)
                    Global.mToolsBar = false
                } else {
                    editor.putBoolean("tools_bar", true)
                    Global.mToolsBar = true
                }
                Global.layoutchanged = true
                editor.apply()
            }

        // Follows the same toggle pattern as the others but sets no layout flag.
        view!!.findViewById<CheckBox>(R.id.settings_shift_checkbox).isChecked = Global.showSecondWord
        view!!.findViewById<CheckBox>(R.id.settings_shift_checkbox).setOnClickListener {
            val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
            if (Global.showSecondWord) {
                editor.putBoolean("second_word", false)
                Global.showSecondWord = false
            } else {
                editor.putBoolean("second_word", true)
                Global.showSecondWord = true
            }
            editor.apply()
        }
    }
}
