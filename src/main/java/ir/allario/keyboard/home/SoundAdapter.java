/*
 * Backs a list of selectable key sounds; each row shows a label and a play button that plays the
 * matching raw audio resource. name and songs are parallel arrays of 11 entries, and getCount uses
 * name.length. All rows share one MediaPlayer, so starting a sound resets whatever the player was
 * doing.
 */
package ir.allario.keyboard.home;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.DRATENO.keyboard.R;

import ir.allario.keyboard.AppUtils;

import java.io.IOException;

public class SoundAdapter extends BaseAdapter {

    private MediaPlayer mediaPlayer;
    private Context context;
    /**
     * name[i] labels songs[i], so the two arrays must stay aligned and equal in length.
     */
    private String name[] = {"پیش فرض", "لیوان", "چوب", "سیلی", "در زدن", "تلگراف", "بستن درب", "صدای گربه", "پینگ پُنگ", "تیک کوتاه", "تق  آرام"};

    private int songs[] = new int[]{
            R.raw.subtile_three, R.raw.bell, R.raw.wood, R.raw.banana_slap, R.raw.kick, R.raw.slap, R.raw.closed_door, R.raw.pew_pew,
            R.raw.ping_pong, R.raw.tick, R.raw.subtile_two};

    public SoundAdapter(Context context) {
        this.context = context;
        this.mediaPlayer = new MediaPlayer();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Font and text size are applied only when a row is inflated; recycled rows keep them.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            new View(context);
            convertView = inflater.inflate(R.layout.sound_item, null);
            TextView textView = convertView.findViewById(R.id.grid_item_label);
            textView.setTextSize(16);
            AppUtils.applyFont(context, textView);
        }

        // The label and click listener are set on every call, because a recycled row may have
        // shown another position.
        TextView textView = convertView.findViewById(R.id.grid_item_label);

        textView.setText(name[position]);
        ImageView imageView = convertView.findViewById(R.id.playbutton);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured as final, so the listener plays the sound of the row it was
                // bound for.
                loadRawFile(mediaPlayer, songs[position]);
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        return name.length;
    }


    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * Plays a raw resource through the shared player. reset returns it to the idle state that
     * setDataSource needs, and prepare loads the data synchronously before start. The descriptor
     * is closed once the player has its data. On an IOException the error is printed and no sound
     * plays.
     */
    private void loadRawFile(MediaPlayer mp, int resId) {
        try {
            @SuppressWarnings("resource")
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);

            if (null == afd)
                return;

            mp.reset();
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mp.prepare();
            mp.start();

            afd.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }


}
