/*
 * Binds Macro items into jomlak_row_new rows, with the title view in bold and the text view in the
 * regular font. Clicks on the row holder and on the delete view are registered with
 * addOnClickListener. They therefore reach the adapter's item-child click listener, which tells
 * them apart by view id.
 */
package ir.allario.keyboard.kotlin.adapters

import android.support.v4.content.res.ResourcesCompat

import com.DRATENO.keyboard.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ir.allario.keyboard.AppUtils
import ir.allario.keyboard.jomlak.Macro

class JomlakAdapter :
    BaseQuickAdapter<Macro?, BaseViewHolder>(R.layout.jomlak_row_new) {

    override fun convert(holder: BaseViewHolder?, macro: Macro?) {

        // The macro's body goes into the title view and its title into the text view.
        holder?.setText(R.id.jomlak_row_title,macro?.body)
        holder?.setText(R.id.jomlak_row_text,macro?.title)
        AppUtils.applyRowStyle(mContext,holder?.getView(R.id.jomlak_row_title))
        AppUtils.applyRowStyle(mContext,holder?.getView(R.id.jomlak_row_text))
        holder?.setTypeface(R.id.jomlak_row_title, ResourcesCompat.getFont(mContext,R.font.font_family_bold))
        holder?.setTypeface(R.id.jomlak_row_text, ResourcesCompat.getFont(mContext,R.font.font_family))
        holder?.addOnClickListener(R.id.jomlak_row_holder)
        holder?.addOnClickListener(R.id.jomlak_row_delete)

    }



}
