/*
 * Fills the home_cards layout with one tappable card per destination each time the views are set
 * up. Eight cards add a fragment over this one in fragmentHolder with a back-stack entry. The last
 * two start DIYActivity and ThemeChooseActivity instead.
 */
package ir.allario.keyboard.kotlin.fragments

import android.content.Intent
import android.support.v4.app.Fragment
import android.widget.LinearLayout
import android.widget.TextView

import com.DRATENO.keyboard.R

import ir.allario.keyboard.DIY.ThemeChooseActivity
import ir.allario.keyboard.kotlin.BaseFragment
import ir.allario.keyboard.kotlin.DIYActivity

/**
 * The hub: one card per screen. A card's screen is added over this one in the fragment holder,
 * on the back stack, so back returns here.
 */
class Home : BaseFragment() {
    override fun layoutId() = R.layout.home_fragment

    /**
     * Type 0 gives the app name, and any other type gives the home description.
     */
    override fun setTitleAndDescription(type: Int): String =
            getString(if (type == 0) R.string.english_ime_name else R.string.home_desc)

    override fun initViews() {
        super.initViews()
        val cards = view!!.findViewById<LinearLayout>(R.id.home_cards)
        // Clearing first keeps the cards from doubling when initViews runs again on the same view.
        cards.removeAllViews()
        card(cards, R.string.home_parsi) { open(PK()) }
        card(cards, R.string.home_theme) { open(Themes()) }
        card(cards, R.string.home_bg) { open(Background()) }
        card(cards, R.string.home_font) { open(Font()) }
        card(cards, R.string.home_customize) { open(Customization()) }
        card(cards, R.string.home_template) { open(Jomlak()) }
        card(cards, R.string.home_profile) { open(ProfileTextMaker()) }
        card(cards, R.string.home_settings) { open(Settings()) }
        card(cards, R.string.diy) { startActivity(Intent(context, DIYActivity::class.java)) }
        card(cards, R.string.diy_themes) { startActivity(Intent(context, ThemeChooseActivity::class.java)) }
    }

    private fun card(cards: LinearLayout, title: Int, action: () -> Unit) {
        // The container is passed for layout params but the card is not attached, since addView
        // attaches it below.
        val card = layoutInflater.inflate(R.layout.home_card, cards, false)
        card.findViewById<TextView>(R.id.home_card_title).text = getString(title)
        card.setOnClickListener { action() }
        cards.addView(card)
    }

    private fun open(fragment: Fragment) {
        // add rather than replace keeps Home under the new screen, so popping the entry shows it
        // again without rebuilding it.
        requireFragmentManager().beginTransaction().add(R.id.fragmentHolder, fragment).addToBackStack(null).commit()
    }
}
