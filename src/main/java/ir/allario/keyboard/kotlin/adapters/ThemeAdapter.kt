/*
 * Shows a list of theme preview drawables and lets the user apply one of them. Each item view is
 * built in code as a rounded image. convert loads the drawable into that image with Glide and
 * attaches a click listener that opens a confirmation dialog. Confirming writes the tapped
 * position as the keyboard layout preference and resets several related settings. Each setting is
 * updated both in shared preferences and in the matching Global field, and Global.layoutchanged is
 * then set.
 */
package ir.allario.keyboard.kotlin.adapters

import android.support.v4.content.res.ResourcesCompat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.Theme
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import ir.allario.keyboard.AppUtils
import ir.allario.keyboard.DIY.RoundedCornerImageView
import ir.allario.keyboard.latin.Global
import com.DRATENO.keyboard.R

class ThemeAdapter(val themes: ArrayList<Int>) : BaseQuickAdapter<Int, BaseViewHolder>(themes) {
    /**
     * layoutResId is ignored because the view is built here in code. It is given R.id.image so
     * that convert can find it through the holder.
     */
    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        val img = RoundedCornerImageView(mContext)
        img.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.dpToPx(120F))
        img.id = R.id.image
        img.setRound(AppUtils.dpToPx(10F))
        img.scaleType = ImageView.ScaleType.FIT_XY
        img.setPadding(8, 8, 8, 8)
        return img
    }

    override fun convert(helper: BaseViewHolder?, theme: Int) {
        // override(250) asks Glide for a 250×250 pixel target instead of the full-size drawable.
        // encodeQuality(80) sets the quality used when the result is re-encoded.
        val options = RequestOptions().encodeQuality(80).override(250)
        val request = Glide.with(mContext)
                .load(theme).apply(options)
        val img = helper?.getView<View>(R.id.image) as ImageView
        request.into(img)
        // The dialog, including both fonts, is built again on every tap.
        helper.setOnClickListener(R.id.image, View.OnClickListener {
            val customTypeFacePersian = ResourcesCompat.getFont(mContext,
                    R.font.font_family)
            val customTypeFacePersianBold = ResourcesCompat.getFont(mContext
                    , R.font.font_family_bold)

            MaterialDialog.Builder(mContext)
                    .title(mContext.getString(R.string.home_theme))
                    .titleColor(0xFFC253D4.toInt())
                    .content(mContext.getString(R.string.change_theme))
                    .theme(Theme.LIGHT)
                    .itemsGravity(GravityEnum.CENTER)
                    .typeface(customTypeFacePersianBold, customTypeFacePersian)
                    .positiveText(mContext.getString(R.string.OkButton))
                    .negativeText(mContext.getString(R.string.cancel))
                    .onPositive(MaterialDialog.SingleButtonCallback { dialog, which ->

                        dialog.cancel()
                        // Each preference written here is also copied into its Global field, so
                        // the in-memory state matches what is saved. All writes are committed
                        // together by apply() below.
                        val editor = Global.sp.edit()
                        // The stored value is the item's list index read when the user taps, not
                        // the drawable id bound in convert. For example, tapping the third item
                        // stores "2".
                        editor.putString("pref_keyboard_layout_20100902", helper.adapterPosition.toString())
                        Global.themeInt = helper.adapterPosition.toString()

                        // Applying a theme turns off the custom background, clears the background
                        // and night mode, sets key mode 1, sets key sound 0, and drops any Ctheme
                        // and CthemeS entries.
                        editor.putBoolean("selectBg", false)
                        Global.selectBg = false

                        editor.putInt("keyboardBg", 0)
                        Global.keyboardBg = 0

                        editor.putBoolean("nightMode", false)
                        Global.nightMode = false

                        editor.putInt("keysModes", 1)
                        Global.keysModes = 1

                        editor.remove("Ctheme")
                                .remove("CthemeS")

                        editor.putInt("keySound", 0)
                        Global.keySound = 0

                        // This flag is set before apply(), and apply() writes the preferences
                        // asynchronously.
                        Global.layoutchanged = true
                        editor.apply()

                        Toast.makeText(mContext, mContext.getString(R.string.change_theme_successful), Toast.LENGTH_SHORT).show()

                    }).show()
        })
    }
}
