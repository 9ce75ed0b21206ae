/*
 * A spinner adapter that draws each entry as an icon plus a name taken from a SpinnerModel,
 * inflating spinner_rows_new. getView and getDropDownView both go through getCustomView, which
 * differs only in text colour: white in the closed spinner and black in the open list. Every
 * element of the list must be a SpinnerModel whichever constructor is used, because getCustomView
 * casts each one.
 */
package ir.allario.keyboard.kotlin.adapters

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.support.v4.content.res.ResourcesCompat
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.DRATENO.keyboard.R

import ir.allario.keyboard.translator.SpinnerModel

class SpinnerAdapter : ArrayAdapter<String> {

    /**
     * Holds only the model of the row built most recently, as scratch state for getCustomView.
     */
    private var tempValues: SpinnerModel? = null
    private var activity: Activity? = null
    private var data: ArrayList<*>? = null
    private var inflater: LayoutInflater

    constructor(activity: Activity, resource: Int, items: ArrayList<SpinnerModel>) : super(
        activity,
        resource,
        items as List<String>
    ) {
        this.activity = activity
        data = items
        inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    constructor(context: Context, resource: Int, items: ArrayList<String>) : super(
        context,
        resource,
        items
    ) {
        data = items
        inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }


    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, convertView, parent, true)
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, convertView, parent,false)
    }


     fun getCustomView(position: Int, convertView: View?, parent: ViewGroup,isDropDownView: Boolean): View {


        // A new row is inflated on every call, and convertView is not reused.
        val myView: View = inflater.inflate(R.layout.spinner_rows_new,parent,false)


        tempValues=null
        tempValues = data?.get(position) as SpinnerModel

        val typeface = ResourcesCompat.getFont(context, R.font.font_family)

        val nameText= myView.findViewById<TextView>(R.id.spText)
        nameText.setTypeface(typeface)
        nameText.text=tempValues?.name
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        if (isDropDownView) nameText.setTextColor(Color.BLACK) else nameText.setTextColor(Color.WHITE)

        val iconView = myView.findViewById<ImageView>(R.id.spIcon)
        // icon must be non-null, since !! throws otherwise.
        iconView.setImageResource(tempValues?.icon!!)
        return myView
    }




}
