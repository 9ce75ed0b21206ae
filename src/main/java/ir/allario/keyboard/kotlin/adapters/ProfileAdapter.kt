/*
 * Lists strings in profilemaker_row rows, each with a share action and a copy action. Share sends
 * the row's text as a plain-text ACTION_SEND through a chooser, and copy puts it on the clipboard
 * via ClipboardHelper, then confirms with a toast.
 */
package ir.allario.keyboard.kotlin.adapters

import android.content.Intent
import android.support.v4.content.res.ResourcesCompat
import android.view.View
import android.widget.Toast

import com.DRATENO.keyboard.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ir.allario.keyboard.latin.ClipboardHelper

class ProfileAdapter :
    BaseQuickAdapter<String?, BaseViewHolder>(R.layout.profilemaker_row) {

    override fun convert(holder: BaseViewHolder?, item: String?) {

        holder?.setTypeface(R.id.profilemaker_row_text, ResourcesCompat.getFont(mContext,
            R.font.font_family))
        holder?.setText(R.id.profilemaker_row_text,item)

        // Both listeners are set again on every bind, so a recycled row always acts on the item
        // currently shown.
        holder?.setOnClickListener(R.id.profilemaker_row_share, View.OnClickListener {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.setType("text/plain")
            // The subject is the app name string; the row's text is the body.
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.english_ime_name))
            shareIntent.putExtra(Intent.EXTRA_TEXT, item)
            mContext.startActivity(Intent.createChooser(shareIntent, mContext.getString(R.string.Share)))
        })

        holder?.setOnClickListener(R.id.profilemaker_row_copy, View.OnClickListener {
            ClipboardHelper.copyText(mContext, item)
            Toast.makeText(mContext, mContext.getString(R.string.successfully_saved), Toast.LENGTH_SHORT).show()
        })







    }






}
