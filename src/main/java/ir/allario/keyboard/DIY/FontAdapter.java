/*
 * Shows a grid of remotely loaded font preview images, with at most one item marked as chosen and
 * at most one marked as loading. Each of the two position lists holds zero or one entry.
 * setSelected and setProgressView replace that entry and refresh both the old row and the new one.
 * onBindViewHolder reads both lists on every bind to show or hide the checkmark and the progress
 * bar, and removeProgress empties the loading list.
 */
package ir.allario.keyboard.DIY;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.DRATENO.keyboard.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.MyViewHolder> {

    private Context context;
    private List<String> urls;

    /**
     * Holds the chosen position. It never has more than one entry, because setSelected clears it
     * before adding the new one.
     */
    private ArrayList<Integer> selected = new ArrayList<>();

    private ArrayList<Integer> progress = new ArrayList<>();

    public FontAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;



    }

    @Override
    public FontAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_item, parent, false);
        return new MyViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final FontAdapter.MyViewHolder myViewHolder, final int position) {


        Glide.with(context)
                .load("http://" + urls.get(position))
                .into(myViewHolder.cover);

        // Both branches are needed because a recycled holder may still show the checkmark or bar
        // of the row it last displayed.
        if (!selected.contains(position)) {
            myViewHolder.done.setVisibility(View.GONE);
        } else {
            myViewHolder.done.setVisibility(View.VISIBLE);
        }

        if (!progress.contains(position)) {
            myViewHolder.progressBar.setVisibility(View.GONE);
        } else {
            myViewHolder.progressBar.setVisibility(View.VISIBLE);
        }


    }


    @Override
    public int getItemCount() {
        return urls.size();
    }


    public void setSelected(int position) {

        if (selected.isEmpty()) {
            selected.add(position);
            notifyItemChanged(position);
        } else {
            // The previously chosen row is refreshed too, so its checkmark disappears. For
            // example, moving from 2 to 5 rebinds both row 2 and row 5.
            int pos = selected.get(0);
            selected.clear();
            selected.add(position);
            notifyItemChanged(pos);
            notifyItemChanged(position);
        }


    }

    public void setProgressView(int position) {

        if (progress.isEmpty()) {
            progress.add(position);
            notifyItemChanged(position);
        } else {
            int pos = progress.get(0);
            progress.clear();
            progress.add(position);
            notifyItemChanged(pos);
            notifyItemChanged(position);
        }

    }

    public void removeProgress(int position) {
        // Clears whatever position was stored, but only the row passed in is rebound. That row
        // must be the one last given to setProgressView for its bar to vanish right away.
        progress.clear();
        notifyItemChanged(position);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView cover;
        public ImageView done;

        public ProgressBar progressBar;

        MyViewHolder(View view) {
            super(view);
            // The shared item layout also has a text label, which is hidden so only the image
            // shows.
            view.findViewById(R.id.grid_item_label).setVisibility(View.GONE);
            cover = view.findViewById(R.id.cover);
            done = view.findViewById(R.id.checkmark);
            cover.setVisibility(View.VISIBLE);


            progressBar = view.findViewById(R.id.progress);

        }
    }
}
