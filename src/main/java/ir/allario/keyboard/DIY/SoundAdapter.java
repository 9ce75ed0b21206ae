/*
 * Binds a grid of thumbnail images, loaded with Glide from URLs the caller supplies, and marks at
 * most one row as selected and at most one row as downloading. The selected and progress lists
 * each act as a single-slot holder. The setters replace the slot and notify both the old and the
 * new position, so both rows are rebound from the lists in onBindViewHolder.
 */
package ir.allario.keyboard.DIY;

import android.content.Context;
import android.graphics.Color;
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

public class SoundAdapter extends RecyclerView.Adapter<SoundAdapter.MyViewHolder> {

    /**
     * Each list holds zero or one adapter position; onBindViewHolder checks membership to decide
     * what a row shows.
     */
    private ArrayList<Integer> selected = new ArrayList<>();
    private ArrayList<Integer> progress = new ArrayList<>();

    private List<String> urls;
    private Context context;
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public ImageView done;
        public ProgressBar progressBar;

        MyViewHolder(View view) {

            super(view);


            image = view.findViewById(R.id.imageView1);
            done  = view.findViewById(R.id.done);

            progressBar = view.findViewById(R.id.progress);

        }
    }

    public SoundAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.soundrow, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        Glide.with(context).load("http://" + urls.get(position)).into(holder.image);


        if(!selected.contains(position)) {
            holder.done.setVisibility(View.GONE);
        } else {
            holder.done.setVisibility(View.VISIBLE);
        }
        if(!progress.contains(position)) {
            holder.progressBar.setBackgroundColor(Color.TRANSPARENT);
            holder.progressBar.setVisibility(View.GONE);
        }
        else {
            // While downloading, the bar gets a semi-transparent white background over the row.
            holder.progressBar.setBackgroundColor(0x55FFFFFF);
            holder.progressBar.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    public void setSelected(int position) {


        if(selected.isEmpty()) {
            selected.add(position);
            notifyItemChanged(position);
        } else {

            // Example: with row 2 selected, tapping row 5 leaves [5] and rebinds rows 2 and 5, so
            // the tick moves from one to the other.
            int pos = selected.get(0);
            selected.clear();
            selected.add(position);
            notifyItemChanged(pos);
            notifyItemChanged(position);
        }
    }

    public void setProgressView(int position) {
        if(progress.isEmpty()) {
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

    public void removeProgress(int position)
    {
        // Clears whichever position is stored but rebinds only the given one, so callers pass the
        // position they set with setProgressView.
        progress.clear();
        notifyItemChanged(position);
    }
}
