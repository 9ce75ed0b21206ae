/*
 * Feeds a grid of sixteen theme thumbnails from a fixed drawable table. A cell's position is also
 * its id and the index of the theme it shows. Each cell is a rounded-corner image view, reused
 * when the grid passes one back.
 */
package ir.allario.keyboard.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.DRATENO.keyboard.R;

import ir.allario.keyboard.AppUtils;
import ir.allario.keyboard.DIY.RoundedCornerImageView;

/** The theme thumbnails of home.Theme's grid; a row's position is the stored theme. */
public class ThemeAdapter extends BaseAdapter {
    /**
     * The order here is the theme numbering, so inserting or moving an entry changes which theme a
     * stored position picks.
     */
    private static final int[] THUMBS = {R.drawable.theme_thumb_normal_light, R.drawable.theme_thumb_normal_dark,
            R.drawable.theme_thumb_android, R.drawable.theme_thumb_stone, R.drawable.theme_thumb_flat_dark,
            R.drawable.theme_thumb_flat_light, R.drawable.theme01_thumb, R.drawable.theme02_thumb,
            R.drawable.theme03_thumb, R.drawable.theme04_thumb, R.drawable.theme05_thumb, R.drawable.theme06_thumb,
            R.drawable.theme07_thumb, R.drawable.theme08_thumb, R.drawable.theme09_thumb, R.drawable.theme10_thumb};
    private final Context context;

    public ThemeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return THUMBS.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the drawable resource id, boxed as an Integer.
        return THUMBS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view that is not an ImageView, or no view at all, is replaced by a fresh
        // rounded image view.
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new RoundedCornerImageView(context);
        // 90dp rows: the grid's own measure and Theme's sizing, which measures a cell without limits, both get it.
        image.setMinimumHeight(AppUtils.dpToPx(90));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(THUMBS[position]);
        return image;
    }
}
