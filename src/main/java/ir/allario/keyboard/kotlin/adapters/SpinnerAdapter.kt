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

/**
 * Rows show a SpinnerModel name and icon. The closed view uses white text, and the dropdown uses
 * black.
 */
class SpinnerAdapter : ArrayAdapter<String> {

    private var tempValues: SpinnerModel? = null
    private var activity: Activity? = null
    private var data: ArrayList<*>? = null
    private var inflater: LayoutInflater

    /**
     * The list passes to the String-typed base adapter but keeps SpinnerModel elements.
     * getCustomView reads them back through data.
     */
    constructor(paramActivity: Activity, resource: Int, paramArrayList: ArrayList<SpinnerModel>) : super(
        paramActivity,
        resource,
        paramArrayList as List<String>
    ) {
        this.activity = paramActivity
        data = paramArrayList
        inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    /**
     * Despite the declared type, getCustomView casts each element to SpinnerModel, so this list
     * must hold SpinnerModel items or the cast throws.
     */
    constructor(paramActivity: Context, resource: Int, paramArrayList: ArrayList<String>) : super(
        paramActivity,
        resource,
        paramArrayList
    ) {
        data = paramArrayList
        inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }


    override fun getDropDownView(position: Int, convertView: View?, paramViewGroup: ViewGroup): View {
        return getCustomView(position, convertView, paramViewGroup, true)
    }


    override fun getView(position: Int, convertView: View?, paramViewGroup: ViewGroup): View {
        return getCustomView(position, convertView, paramViewGroup,false)
    }


     fun getCustomView(position: Int, convertView: View?, paramViewGroup: ViewGroup,isdropDownView: Boolean): View {


        // A fresh row is inflated on every call, and convertView is not reused.
        val myView: View = inflater.inflate(R.layout.spinner_rows_new,paramViewGroup,false)


        tempValues=null
        tempValues = data?.get(position) as SpinnerModel

        val typeface = ResourcesCompat.getFont(context, ir.welsator.ourlibs.R.font.font_family)

        val txtSpinne= myView.findViewById<View>(R.id.spText) as TextView
        txtSpinne.setTypeface(typeface)
        txtSpinne.text=tempValues?.name
        txtSpinne.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        if (isdropDownView) txtSpinne.setTextColor(Color.BLACK) else txtSpinne.setTextColor(Color.WHITE)

        val image_view = myView.findViewById<View>(R.id.spIcon) as ImageView
        // icon must be set on every SpinnerModel. A null icon throws here.
        image_view.setImageResource(tempValues?.icon!!)
        return myView
    }




}
