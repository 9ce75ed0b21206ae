/*
 * Lets the user choose one of four key modes and the keyboard font size. Tapping a card records
 * the choice in keymode and shows only that card's selection marker. The mode is saved only in
 * onDestroyView, which reads the selected mode back from the markers' visibility. When that mode
 * differs from the stored keysModes, it writes keysModes and the layout preference and sets
 * Global.layoutchanged. The font size is handled separately: the seek bar maps progress to size
 * with an offset of 18 and saves as soon as the user stops dragging.
 */
package ir.allario.keyboard.kotlin.fragments

import android.preference.PreferenceManager
import android.support.v7.widget.CardView
import android.util.TypedValue
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.DRATENO.keyboard.R
import ir.allario.keyboard.AppUtils
import ir.allario.keyboard.kotlin.BaseFragment
import ir.allario.keyboard.latin.Global

class Customization : BaseFragment(), View.OnClickListener {
    /**
     * A value of -1 means no card has been tapped since this view was created, and onDestroyView
     * then saves nothing.
     */
    private var keymode = -1

    override fun onClick(v: View) {
        // Cards map to modes as follows: standard 0, samsung 1, special 2, cheetah 3. initViews
        // and onDestroyView use the same numbers. Each branch hides the other three markers so
        // that exactly one stays visible.
        when (v.id) {
            R.id.customization_standard -> {
                keymode = 0
                requireView().findViewById<View>(R.id.customization_standard_selected).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.customization_samsung_selected).visibility = View.GONE
                requireView().findViewById<View>(R.id.customization_special_selected).visibility = View.GONE
                requireView().findViewById<View>(R.id.customization_cheetah_selected).visibility = View.GONE
            }
            R.id.customization_samsung -> {
                keymode = 1
                requireView().findViewById<View>(R.id.customization_standard_selected).visibility = View.GONE
                requireView().findViewById<View>(R.id.customization_samsung_selected).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.customization_special_selected).visibility = View.GONE
                requireView().findViewById<View>(R.id.customization_cheetah_selected).visibility = View.GONE
            }
            R.id.customization_special -> {
                keymode = 2
                requireView().findViewById<View>(R.id.customization_standard_selected).visibility = View.GONE
                requireView().findViewById<View>(R.id.customization_samsung_selected).visibility = View.GONE
                requireView().findViewById<View>(R.id.customization_special_selected).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.customization_cheetah_selected).visibility = View.GONE
            }
            R.id.customization_cheetah -> {
                keymode = 3
                requireView().findViewById<View>(R.id.customization_standard_selected).visibility = View.GONE
                requireView().findViewById<View>(R.id.customization_samsung_selected).visibility = View.GONE
                requireView().findViewById<View>(R.id.customization_special_selected).visibility = View.GONE
                requireView().findViewById<View>(R.id.customization_cheetah_selected).visibility = View.VISIBLE
            }
        }
    }

    override fun setTitleAndDescription(type: Int): String {
        return if (type == 0) {
            getString(R.string.home_customize)
        } else {
            getString(R.string.customize_descr)
        }
    }

    override fun initViews() {
        super.initViews()
        requireView().findViewById<TextView>(R.id.customization_standard_text).typeface = font
        requireView().findViewById<TextView>(R.id.customization_samsung_text).typeface = font
        requireView().findViewById<TextView>(R.id.customization_special_text).typeface = font
        requireView().findViewById<TextView>(R.id.customization_cheetah_text).typeface = font
        requireView().findViewById<TextView>(R.id.customization_textsize).typeface = font
        requireView().findViewById<TextView>(R.id.customization_sample_text).typeface = font
        requireView().findViewById<TextView>(R.id.customization_fontsize_text).typeface = font

        // Global.fontSize is applied in pixels, not scaled units.
        requireView().findViewById<TextView>(R.id.customization_sample_text).setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.fontSize)
        // Progress is set before the listener is attached below, so this does not trigger
        // onProgressChanged. For example, a font size of 24 gives progress 6, and progress 10
        // later gives size 28.
        requireView().findViewById<SeekBar>(R.id.customization_fontsize_seekbar).progress = Global.fontSize.toInt() - 18
        requireView().findViewById<TextView>(R.id.customization_fontsize_text).text = Global.fontSize.toInt().toString()
        AppUtils.styleTextView(context, requireView().findViewById(R.id.customization_fontsize_text))
        requireView().findViewById<SeekBar>(R.id.customization_fontsize_seekbar)
                .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    // This starts at the current size, so a touch released without moving saves
                    // the same value again.
                    private var newFontSize: Int = Global.fontSize.toInt()
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        // Seek bar progress is offset by 18 to get the font size
                        newFontSize = progress + 18
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {}

                    // The preview, the label, the preference and Global.fontSize are updated only
                    // when dragging ends, not on every progress step.
                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        requireView().findViewById<TextView>(R.id.customization_sample_text).setTextSize(TypedValue.COMPLEX_UNIT_PX, newFontSize.toFloat())
                        requireView().findViewById<TextView>(R.id.customization_fontsize_text).text = newFontSize.toString()
                        AppUtils.styleTextView(context, requireView().findViewById(R.id.customization_fontsize_text))
                        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
                        editor.putFloat("fontSize", newFontSize.toFloat())
                        Global.fontSize = newFontSize.toFloat()
                        editor.apply()
                    }
                })

        // If keysModes is outside 0..3, every marker stays hidden until a card is tapped.
        when (Global.keysModes) {
            0 -> requireView().findViewById<View>(R.id.customization_standard_selected).visibility = View.VISIBLE
            1 -> requireView().findViewById<View>(R.id.customization_samsung_selected).visibility = View.VISIBLE
            2 -> requireView().findViewById<View>(R.id.customization_special_selected).visibility = View.VISIBLE
            3 -> requireView().findViewById<View>(R.id.customization_cheetah_selected).visibility = View.VISIBLE
            else -> {
            }
        }
        requireView().findViewById<CardView>(R.id.customization_standard).setOnClickListener(this)
        requireView().findViewById<CardView>(R.id.customization_samsung).setOnClickListener(this)
        requireView().findViewById<CardView>(R.id.customization_special).setOnClickListener(this)
        requireView().findViewById<CardView>(R.id.customization_cheetah).setOnClickListener(this)
    }


    override fun layoutId(): Int {
        return R.layout.customization_fragment
    }

    /**
     * A mode is saved only if a card was tapped and the last tapped mode differs from the stored
     * one. For example, with stored mode 1, tapping 2 and then 1 leaves keymode at 1, so nothing
     * is saved.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        // If keysModes was never stored, 0 is used.
        val oldmode = sp.getInt("keysModes", 0)
        if (keymode > -1 && keymode != oldmode) {
            // The mode to save is taken from whichever marker is visible, not from keymode. If no
            // marker is visible, it falls back to 0.
            val newmode = if (requireView().findViewById<View>(R.id.customization_standard_selected).visibility == View.VISIBLE) {
                0
            } else if (requireView().findViewById<View>(R.id.customization_samsung_selected).visibility == View.VISIBLE) {
                1
            } else if (requireView().findViewById<View>(R.id.customization_special_selected).visibility == View.VISIBLE) {
                2
            } else if (requireView().findViewById<View>(R.id.customization_cheetah_selected).visibility == View.VISIBLE) {
                3
            } else {
                0
            }
            val editor = sp.edit()
            // The cheetah mode uses its own keyboard layout
            if (newmode == 3)
                editor.putString("pref_keyboard_layout_20100902", "4")
            else
                editor.putString("pref_keyboard_layout_20100902", "0")
            // Only Ctheme is removed here. ThemeAdapter also removes CthemeS, but this code leaves
            // it in place.
            editor.remove("Ctheme")
            editor.putInt("keysModes", newmode)
            Global.keysModes = newmode
            editor.apply()
            // This flag is set after apply(), which writes the preferences asynchronously.
            Global.layoutchanged = true
        }

    }
}
