/*
 * Shows the theme thumbnails in a list. In initViews the fragment's fixed list of drawable ids is
 * wrapped in a ThemeAdapter with a slide-in-from-bottom animation and attached to the
 * theme_recycler view.
 */
package ir.allario.keyboard.kotlin.fragments

import android.support.v7.widget.RecyclerView
import com.DRATENO.keyboard.R
import com.chad.library.adapter.base.BaseQuickAdapter
import ir.allario.keyboard.kotlin.BaseFragment
import ir.allario.keyboard.kotlin.adapters.ThemeAdapter

class Themes : BaseFragment() {

    /**
     * Type 0 gets the home title; every other type gets the description.
     */
    override fun setTitleAndDescription(type: Int): String {
        // if first page
        return if (type == 0) getString(R.string.home_theme) else getString(R.string.theme_descr)

    }

    override fun layoutId(): Int {
        return R.layout.theme_fragment;
    }

    override fun initViews() {
        super.initViews()
        // The cast works because mThumbIds is built with arrayListOf; assigning it any List that
        // is not an ArrayList would make this throw ClassCastException.
        val adapter = ThemeAdapter(mThumbIds as ArrayList<Int>)
        adapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM)
        adapter.setDuration(500)
        adapter.setNotDoAnimationCount(1)
        // The !! requires the fragment's view to already exist when initViews runs.
        val recycler: RecyclerView = view!!.findViewById(R.id.theme_recycler)
        recycler.adapter = adapter
    }

    /**
     * List order is the order the sixteen thumbnails are handed to the adapter: six named ones,
     * then the numbered ones 01 to 10.
     */
    private var mThumbIds: List<Int> = arrayListOf(R.drawable.theme_thumb_normal_light, R.drawable.theme_thumb_normal_dark, R.drawable.theme_thumb_android, R.drawable.theme_thumb_stone, R.drawable.theme_thumb_flat_dark, R.drawable.theme_thumb_flat_light, R.drawable.theme01_thumb, R.drawable.theme02_thumb, R.drawable.theme03_thumb, R.drawable.theme04_thumb, R.drawable.theme05_thumb, R.drawable.theme06_thumb, R.drawable.theme07_thumb, R.drawable.theme08_thumb, R.drawable.theme09_thumb, R.drawable.theme10_thumb)
}
