/*
 * Shows spinner entries, each a SpinnerModel, as rows with a title and an icon, both in the closed
 * spinner and in its dropdown list. Both constructors keep the list and obtain a LayoutInflater.
 * getView and getDropDownView both delegate to getCustomView, which inflates a fresh row on every
 * call and applies a typeface loaded from assets.
 */
package ir.allario.keyboard.translator;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.DRATENO.keyboard.R;

import java.util.ArrayList;

public class SpinnerAdapter  extends ArrayAdapter<String> {
    /**
     * Raw list whose elements are cast to SpinnerModel; an element of any other type throws
     * ClassCastException when its row is built.
     */
    private ArrayList data;
    /**
     * Holds the model of the row built most recently; it is a field shared across calls, not a
     * local.
     */
    SpinnerModel tempValues=null;
    LayoutInflater inflater;
    private AppCompatActivity activity;
    Typeface face;

    public SpinnerAdapter(Context context, int textViewResourceId,ArrayList objects) {
        super( context, textViewResourceId, objects );

        /********** Take passed values **********/
        data = objects;
        inflater = ( LayoutInflater ) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public SpinnerAdapter(AppCompatActivity spinnerActivity, int textViewResourceId,ArrayList objects) {
        super( spinnerActivity, textViewResourceId, objects );

        /********** Take passed values **********/
        activity = spinnerActivity;
        data = objects;

   inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    // Builds the row view for the given position
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        /********** Inflate the row layout ************/
    View row = inflater.inflate(R.layout.spinner_rows_new, parent, false);
    /***** Get each Model object from arraylist ********/
    tempValues = (SpinnerModel) data.get(position);
    // The font is loaded from assets each time a row is built; if the file is not in the assets
    // folder, createFromAsset throws.
    face = Typeface.createFromAsset(getContext().getAssets(),"irsans.ttf");

    TextView label = row.findViewById(R.id.spText);
    label.setTypeface(face);
    ImageView icon = row.findViewById(R.id.spIcon);
    label.setText(tempValues.getTitle());
    icon.setImageResource(tempValues.getIconResId());

    return row;
}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
} /* class ends here */
