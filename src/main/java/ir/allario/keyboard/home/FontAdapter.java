/*
 * Supplies a grid with one cell per typeface in fonts, each showing the same fixed sample text
 * drawn in that face. Cells are inflated from font_item, and a convertView passed back by the grid
 * is reused.
 */
package ir.allario.keyboard.home;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.DRATENO.keyboard.R;

import ir.allario.keyboard.latin.Global;

public class FontAdapter extends BaseAdapter {
	
    private Context context;

	/**
	 * Built when the adapter is constructed, so Global.ctx must already be set. Fonts keeps its
	 * own array in the same 16-entry order and saves the clicked position as keyFont, so adding or
	 * reordering a face here must be matched there.
	 */
	public Typeface[] fonts = {Typeface.createFromAsset(Global.ctx.getAssets(), "irsans.ttf"),
			Typeface.createFromAsset(Global.ctx.getAssets(), "irsansbold.ttf"),
			Typeface.createFromAsset(Global.ctx.getAssets(), "fonts/elham.ttf"),
			Typeface.createFromAsset(Global.ctx.getAssets(), "fonts/IranNastaliq.ttf"),
			Typeface.createFromAsset(Global.ctx.getAssets(), "fonts/KamranBold.ttf"),
			Typeface.createFromAsset(Global.ctx.getAssets(), "fonts/KoodakBold.ttf"),
			Typeface.createFromAsset(Global.ctx.getAssets(), "fonts/Roya.ttf"),
			Typeface.createFromAsset(Global.ctx.getAssets(), "fonts/phalls_digital.ttf"),
			Typeface.createFromAsset(Global.ctx.getAssets(), "fonts/goldan.ttf"),
			Typeface.createFromAsset(Global.ctx.getAssets(), "fonts/zeytoon.ttf"),
			Typeface.createFromAsset(Global.ctx.getAssets(), "fonts/amir.ttf"),
			Typeface.createFromAsset(Global.ctx.getAssets(), "fonts/dastnevis.ttf"),
			Typeface.createFromAsset(Global.ctx.getAssets(), "fonts/IREntezar.ttf"),
			Typeface.createFromAsset(Global.ctx.getAssets(), "fonts/IRMehr.ttf"),
			Typeface.createFromAsset(Global.ctx.getAssets(), "fonts/IRShiraz.ttf"),
			Typeface.createFromAsset(Global.ctx.getAssets(), "fonts/IRYekan.ttf")};
    
    public FontAdapter(Context c) {
        context = c;
    }

    @Override
    public int getCount() {
        return fonts.length;
    }

    /**
     * No item object or stable id is exposed; callers work with the position alone.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The text is set only when a new cell is inflated; the typeface on every call, as a
        // recycled cell may now stand for another position.
        if (convertView == null) {

            // Replaced on the next line by the inflated font_item layout, whose grid_item_label
            // view holds the sample text.
            convertView = new View(context);

            convertView = inflater.inflate(R.layout.font_item, null);

            TextView textView = convertView.findViewById(R.id.grid_item_label);
            textView.setText("کیبورد هوشمند");
            
        }
        ((TextView) convertView.findViewById(R.id.grid_item_label)).setTypeface(fonts[position]);
        
        return convertView;
    }

}
