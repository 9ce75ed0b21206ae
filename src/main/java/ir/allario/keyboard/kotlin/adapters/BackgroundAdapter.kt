/*
 * Shows drawable resource ids as rounded image tiles. Tapping a tile opens a confirmation dialog,
 * and confirming stores that tile's position as the keyboard background, both in default
 * SharedPreferences and in Global. It then removes a custom background image from external
 * Pictures. getItemView builds each row in code and gives it the id R.id.image, which convert
 * relies on to find it. The list position is saved, not the resource id, so the order of data must
 * match whatever later reads keyboardBg.
 */
package ir.allario.keyboard.kotlin.adapters

import android.app.AlertDialog
import android.graphics.drawable.Drawable
import android.os.Environment
import android.preference.PreferenceManager
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.DRATENO.keyboard.R
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ir.allario.keyboard.AppUtils
import ir.allario.keyboard.DIY.RoundedCornerImageView
import ir.allario.keyboard.latin.Global

import java.io.File

class BackgroundAdapter(val data: ArrayList<Int>) :
    BaseQuickAdapter<Int, BaseViewHolder>(data) {


    /**
     * layoutResId is ignored and the row is a single RoundedCornerImageView, 120dp tall with 10dp
     * corners; FIT_XY stretches each image to fill it.
     */
    override fun getItemView(layoutResId: Int, group: ViewGroup?): View {
        val customImageView =
            RoundedCornerImageView(mContext)
        customImageView.setLayoutParams(
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.dpToPx(120f)
            )
        )
        customImageView.setId(R.id.image)
        customImageView.setRound(AppUtils.dpToPx(10f))
        customImageView.setScaleType(ImageView.ScaleType.FIT_XY)
        // These 8s are raw pixels, not dp like the other sizes.
        customImageView.setPadding(8, 8, 8, 8)
        return customImageView
    }

    override fun convert(holder: BaseViewHolder?, resId: Int) {
        val requestBuilder: RequestBuilder<Drawable> = Glide.with(mContext)
            .load(resId)
            .apply(RequestOptions().encodeQuality(80).override(250))
        requestBuilder.into(holder?.getView<View>(R.id.image) as ImageView)


        holder.setOnClickListener(R.id.image, View.OnClickListener {
            val dialogView = LayoutInflater.from(mContext)
                .inflate(R.layout.dispaly_get_award, null)
            val builder = AlertDialog.Builder(
                mContext
            )
            builder.setCancelable(true)
            builder.setView(dialogView)
            val alertDialog = builder.create()
            // The change is applied from R.id.btn_cancell (yesButton); R.id.btn_positive
            // (noButton) only dismisses the dialog.
            val noButton = dialogView.findViewById<CardView>(R.id.btn_positive)
            val yesButton = dialogView.findViewById<CardView>(R.id.btn_cancell)
            val content = dialogView.findViewById<TextView>(R.id.tv_content)
            val noText = dialogView.findViewById<TextView>(R.id.text)
            val yesText = dialogView.findViewById<TextView>(R.id.textcancell)
            AppUtils.applyTextStyle(mContext, content)
            AppUtils.applyTextStyle(mContext, noText)
            AppUtils.applyTextStyle(mContext, yesText)
            content.text = mContext.getString(R.string.change_bg)



            yesButton.setOnClickListener(View.OnClickListener {
                alertDialog.cancel()
                val editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                // adapterPosition is read when the button is pressed, so the position saved is the
                // tile's current one.
                editor.putInt("keyboardBg", holder.adapterPosition)
                // Global is updated alongside the editor because apply() writes asynchronously;
                // layoutchanged is set so the new background is picked up.
                Global.keyboardBg = holder.adapterPosition
                Global.layoutchanged = true
                editor.putBoolean("selectBg", false)
                Global.selectBg = false
                editor.apply()


                // The custom image at Pictures/skeyboardbg.jpg is deleted once a built-in
                // background is chosen, and the result of delete is ignored.
                val backgroundFile = File(
                    Environment.getExternalStorageDirectory()
                        .toString() + File.separator + "Pictures" + File.separator + "skeyboardbg.jpg"
                )
                if (backgroundFile.exists()) {
                    backgroundFile.delete()
                }
                Toast.makeText(mContext, mContext.getString(R.string.change_bg_successful), Toast.LENGTH_SHORT).show()
            })


            noButton.setOnClickListener(View.OnClickListener {
                alertDialog.cancel()
            })
            alertDialog.show()

        })


    }

}
