/*
 * A settings screen lists the typefaces bundled in the app's assets, loaded when the fragment is
 * constructed, and shows them in a RecyclerView through a FontAdapter. The list is built once per
 * instance, and initViews only wraps it in an adapter with a slide-in-from-bottom animation.
 */
package ir.allario.keyboard.kotlin.fragments

import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import com.DRATENO.keyboard.R
import com.chad.library.adapter.base.BaseQuickAdapter
import ir.allario.keyboard.kotlin.BaseFragment
import ir.allario.keyboard.kotlin.adapters.FontAdapter
import ir.allario.keyboard.latin.Global

class Font : BaseFragment() {

    /**
     * The typefaces are created eagerly while the fragment is constructed, so Global.ctx must
     * already hold a context. The list order is the display order.
     */
    var fonts: List<Typeface> = mutableListOf(
            Typeface.createFromAsset(Global.ctx.assets, "irsans.ttf"),
            Typeface.createFromAsset(Global.ctx.assets, "irsansbold.ttf"),
            Typeface.createFromAsset(Global.ctx.assets, "fonts/elham.ttf"),
            Typeface.createFromAsset(Global.ctx.assets, "fonts/IranNastaliq.ttf"),
            Typeface.createFromAsset(Global.ctx.assets, "fonts/KamranBold.ttf"),
            Typeface.createFromAsset(Global.ctx.assets, "fonts/KoodakBold.ttf"),
            Typeface.createFromAsset(Global.ctx.assets, "fonts/Roya.ttf"),
            Typeface.createFromAsset(Global.ctx.assets, "fonts/phalls_digital.ttf"),
            Typeface.createFromAsset(Global.ctx.assets, "fonts/goldan.ttf"),
            Typeface.createFromAsset(Global.ctx.assets, "fonts/zeytoon.ttf"),
            Typeface.createFromAsset(Global.ctx.assets, "fonts/amir.ttf"),
            Typeface.createFromAsset(Global.ctx.assets, "fonts/dastnevis.ttf"),
            Typeface.createFromAsset(Global.ctx.assets, "fonts/IREntezar.ttf"),
            Typeface.createFromAsset(Global.ctx.assets, "fonts/IRMehr.ttf"),
            Typeface.createFromAsset(Global.ctx.assets, "fonts/IRShiraz.ttf"),
            Typeface.createFromAsset(Global.ctx.assets, "fonts/IRYekan.ttf"))

    override fun layoutId() = R.layout.font_fragment

    /**
     * Type 0 gets the home font title.
     */
    override fun setTitleAndDescription(type: Int) = if (type == 0) getString(R.string.home_font) else getString(R.string.font_descr)

    override fun initViews() {
        super.initViews()
        // The cast works because mutableListOf yields an ArrayList; assigning another List
        // implementation to fonts would throw ClassCastException here.
        val adapterFonts = FontAdapter(data = fonts as ArrayList<Typeface>)
        adapterFonts.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM)
        adapterFonts.setDuration(500)
        adapterFonts.setNotDoAnimationCount(1)
        // The non-null assertion requires that the layout from layoutId has already been inflated
        // when initViews runs.
        view!!.findViewById<RecyclerView>(R.id.font_recycler).adapter = adapterFonts
    }

}
