/*
 * Shows each Typeface as a card with the app name drawn in that font. Tapping a card opens a
 * MaterialDialog, and confirming saves the card's position under "keyFont" and sets Global.keyFont
 * and Global.mKeyTextStyle. getItemView builds a CardView holding a TextView with id R.id.text,
 * which convert then fills. The position is persisted rather than the typeface, so data must keep
 * a stable order for a stored value to mean the same font.
 */
package ir.allario.keyboard.kotlin.adapters

import android.graphics.Typeface
import android.preference.PreferenceManager
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.CardView
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.Theme
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.DRATENO.keyboard.R

import ir.allario.keyboard.AppUtils
import ir.allario.keyboard.latin.Global

class FontAdapter(val data: ArrayList<Typeface>) :
    BaseQuickAdapter<Typeface, BaseViewHolder>(data) {

    override fun convert(helper: BaseViewHolder?, item: Typeface?) {

        // Every card shows the same label, so only the typeface tells cards apart.
        helper?.setText(R.id.text,mContext.getString(R.string.english_ime_name))
        helper?.setTypeface(R.id.text,item)
        helper?.itemView?.setOnClickListener(View.OnClickListener {
            val font = ResourcesCompat.getFont(mContext, R.font.font_family)
            val boldFont = ResourcesCompat.getFont(mContext, R.font.font_family_bold)

            MaterialDialog.Builder(mContext)
                    .title(mContext.getString(R.string.home_font))
                    .titleColor(0xFFC253D4.toInt())
                    .content(mContext.getString(R.string.change_font))
                    .theme(Theme.LIGHT)
                    .itemsGravity(GravityEnum.CENTER)
                    .typeface(boldFont,font)
                    .positiveText(mContext.getString(R.string.OkButton))
                    .negativeText(mContext.getString(R.string.cancel))
                    .onPositive(MaterialDialog.SingleButtonCallback { dialog: MaterialDialog, which: DialogAction ->
                        dialog.cancel()
                        val editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                        // The position is read at confirm time, so it matches the card's current
                        // place in the list.
                        editor.putInt("keyFont", helper.adapterPosition)
                        Global.keyFont = helper.adapterPosition
                        Global.mKeyTextStyle = item
                        editor.apply()
                        Toast.makeText(mContext, mContext.getString(R.string.change_font_successful), Toast.LENGTH_SHORT).show()
                    })
                    .show()

        })
    }

    override fun getItemView(layoutResId: Int, group: ViewGroup?): View {
        val card = CardView(mContext)
        card.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(120f)))
        // Radius and elevation are 8dp converted to pixels, as floats because CardView expects
        // floats.
        card.setRadius(AppUtils.dpToPx(8f).toFloat())
        card.setCardElevation(AppUtils.dpToPx(8f).toFloat())
        card.setUseCompatPadding(true)
        // for ripple effect
        val outValue = TypedValue()
        // Resolving selectableItemBackground with resolveRefs true yields a drawable resource id
        // for the ripple. The card must be clickable for that foreground to show pressed states.
        mContext.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        card.setClickable(true)
        card.setForeground(ContextCompat.getDrawable(mContext, outValue.resourceId))

        val textView = TextView(mContext)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)


        textView.setId(R.id.text)

        textView.setGravity(Gravity.CENTER)
        card.addView(textView)
        return card
    }



}
