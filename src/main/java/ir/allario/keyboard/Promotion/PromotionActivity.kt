/*
 * Offers the user a choice between buying the SKU passed in the "what" extra and installing
 * promoted apps, inside a dialog whose dismissal finishes the activity. onCreate prepares a
 * BillingHelper and then shows the first dialog. Its positive button queries the inventory for
 * that SKU and either finishes or hands off to BuyActivity. Its negative button opens a second
 * dialog that lists PromotionUtil's items through MyAdapter. The helper is shared by the setup
 * callback and the inventory query, and onDestroy disposes it and clears the field.
 */
package ir.allario.keyboard.Promotion

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.app.AppCompatActivity
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.DRATENO.keyboard.R
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.Theme
import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

import ir.allario.keyboard.latin.Global
import ir.allario.keyboard.support.BuyActivity
import ir.allario.keyboard.util.BillingHelper
import ir.allario.keyboard.util.BillingResult
import ir.allario.keyboard.util.Inventory

class PromotionActivity : AppCompatActivity() {

    /**
     * Created in onCreate only when null and disposed in onDestroy; the positive-button callback
     * reaches it through a safe call, so a null helper skips the inventory query.
     */
    private var buyhelper: BillingHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // SKU to check and buy; when the extra is missing this is null and is passed on unchanged.
        val what = intent.getStringExtra("what")
        if (buyhelper == null)
            buyhelper = BillingHelper(this, Global.base64EncodedPublicKey)
        // Setup runs while the dialog below is already showing; a failed setup shows a toast and
        // finishes the activity.
        if (!buyhelper!!.isSetupDone)
            buyhelper!!.startSetup(object : BillingHelper.OnIabSetupFinishedListener {
                override fun onIabSetupFinished(result: BillingResult) {
                    if (!result.isSuccess) {
                        Toast.makeText(this@PromotionActivity, this@PromotionActivity.getString(R.string.iscafebazaar), Toast.LENGTH_LONG).show()
                        finish()
                    }
                }
            })
        val bold = ResourcesCompat.getFont(this, R.font.font_family_bold)
        // autoDismiss(false) keeps this dialog open after a button press, and its dismiss listener
        // finishes the activity, so dismissing the dialog ends the screen.
        MaterialDialog.Builder(this)
                .title(R.string.promotionuse)
                .content(R.string.promotionuseDesc)
                .typeface(bold, bold)
                .dismissListener { finish() }
                .contentColor(Color.BLACK)
                .titleColor(Color.BLACK)
                .theme(Theme.DARK)
                .positiveText(getString(R.string.monthly))
                .negativeText(getString(R.string.promotioninstall))
                .onPositive(MaterialDialog.SingleButtonCallback { dialog, which ->
                    Toast.makeText(this@PromotionActivity, getString(R.string.bazaarConnectWait), Toast.LENGTH_LONG).show()
                    // A one-element list holding the SKU; the callback reads index 0 back as both
                    // the owned-purchase key and the extra for BuyActivity.
                    val moreSkus = ArrayList<String?>()
                    moreSkus.add(what)
                    buyhelper?.queryInventoryAsync(true, moreSkus, object : BillingHelper.InventoryListener {
                        override fun onQueryInventoryFinished(result: BillingResult?, inv: Inventory?) {
                            // An owned purchase needs nothing more; a null inventory falls through
                            // to BuyActivity just like an unowned SKU.
                            if (inv != null && inv.hasPurchase(moreSkus[0]))
                                finish()
                            else {
                                startActivity(Intent(this@PromotionActivity, BuyActivity::class.java).apply { putExtra("sku", moreSkus[0]) })
                                finish()
                            }

                        }
                    })
                })
                .onNegative(MaterialDialog.SingleButtonCallback { dialog, which ->
                    val layout = LinearLayout(this@PromotionActivity).apply { orientation = LinearLayout.VERTICAL }
                    val text = TextView(this@PromotionActivity).apply {
                        setTextColor(Color.BLACK)
                        gravity = Gravity.CENTER_HORIZONTAL
                        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                        setText(R.string.promotionDesc)
                    }
                    // The rows come from the PromotionUtil singleton's current models, and the
                    // ListView sits below the description text in the vertical layout.
                    val list = ListView(this@PromotionActivity)
                    list.adapter = MyAdapter(PromotionUtil.getInstance().applicationModels)
                    layout.addView(text)
                    layout.addView(list)
                    // Passing false for the scroll wrapper leaves scrolling to the ListView
                    // itself.
                    MaterialDialog.Builder(this@PromotionActivity)
                            .customView(layout, false)
                            .theme(Theme.DARK)
                            .show()
                })
                .autoDismiss(false)
                .show()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (buyhelper != null)
            // The field is nulled after dispose so that the null check in onCreate builds a new
            // helper rather than reusing the disposed one.
            buyhelper!!.dispose()
        buyhelper = null
    }

    /**
     * Binds each PromotionItem to a promotion_row view, recycling rows through a ViewHolder kept
     * in the row's tag.
     */
    private inner class MyAdapter(internal val models: List<PromotionItem>) : BaseAdapter() {

        override fun getCount(): Int {
            return models.size
        }

        override fun getItem(position: Int): PromotionItem {
            return models[position]
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: ViewHolder
            val view: View
            if (convertView == null) {
                holder = ViewHolder()
                view = layoutInflater.inflate(R.layout.promotion_row, parent, false)
                // The root of promotion_row must be a ConstraintLayout whose first three children
                // are the image, the title and the button in that order, or these casts throw.
                with(view as ConstraintLayout) {
                    holder.image = getChildAt(0) as CircleImageView
                    holder.title = getChildAt(1) as TextView
                    holder.button = getChildAt(2) as Button
                    holder.title?.setTextColor(Color.BLACK)
                    holder.button?.setTextColor(Color.BLACK)
                    tag = holder
                }
            } else {
                holder = convertView.tag as ViewHolder
                view = convertView
            }
            // Every field is rebound below because a recycled row still shows the previous item's
            // text, image and button state.
            holder.title!!.text = models[position].title
            Glide.with(this@PromotionActivity.baseContext)
                .load(models[position].imageUrl).into(holder.image!!)
            if (PromotionUtil.getInstance().isInstalled(models[position].packageName)) {
                holder.button!!.setText(R.string.installed)
                // Clearing the listener stops a recycled row from keeping a previous item's click
                // handler.
                holder.button!!.setOnClickListener(null)
                holder.button!!.isClickable = false
            } else {
                holder.button!!.setText(R.string.promotion_get)
                holder.button!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Opens the item's url with ACTION_VIEW as a new task.
                        startActivity(Intent(Intent.ACTION_VIEW).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            data = Uri.parse(models[position].url)
                        })
                    }
                })
            }
            return view
        }

        private inner class ViewHolder {
            internal var title: TextView? = null
            internal var image: CircleImageView? = null
            internal var button: Button? = null
        }
    }
}
