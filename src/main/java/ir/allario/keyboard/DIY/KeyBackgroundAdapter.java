/*
 * Binds a list of drawable resource ids to rounded image cells, with a checkmark on at most one
 * selected cell and a progress bar on at most one loading cell. setSelected and setProgress each
 * replace their single stored position and refresh both the old row and the new one.
 * onBindViewHolder reads both lists on every bind to set visibility, since recycled holders keep
 * whatever they last showed.
 */
package ir.allario.keyboard.DIY;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.DRATENO.keyboard.R;

import java.util.ArrayList;
import java.util.List;

public class KeyBackgroundAdapter extends RecyclerView.Adapter<KeyBackgroundAdapter.MyViewHolder> {

    private Context context;
    private List<Integer> drawables;

    /**
     * Holds zero or one position, because setSelected clears it before adding.
     */
    private ArrayList<Integer> selected = new ArrayList<>();

    private ArrayList<Integer> progress = new ArrayList<>();

    public KeyBackgroundAdapter(Context context, List<Integer> drawables) {
        this.context = context;
        this.drawables = drawables;


    }

    @Override
    public KeyBackgroundAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.backgroundrow, parent, false);
        return new MyViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final KeyBackgroundAdapter.MyViewHolder myViewHolder, final int position) {

        // Each list entry is a resource id and is set directly, with no loading step.
        myViewHolder.picture.setImageResource(drawables.get(position));


        // Both branches are needed because a recycled holder may carry a visible checkmark from
        // another row.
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
        return drawables.size();
    }


    public void setSelected(int position) {

        if (selected.isEmpty()) {
            selected.add(position);
            notifyItemChanged(position);
        } else {
            // The old row is rebound so its checkmark goes away. For example, moving from 3 to 7
            // refreshes rows 3 and 7.
            int pos = selected.get(0);
            selected.clear();
            selected.add(position);
            notifyItemChanged(pos);
            notifyItemChanged(position);
        }


    }

    public void setProgress(int position) {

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

    /**
     * The stored position is cleared whatever the argument is, but only the given row is rebound.
     */
    public void removeProgress(int position) {
        progress.clear();
        notifyItemChanged(position);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RoundedCornerImageView picture;
        public ProgressBar progressBar;

        public ImageView done;

        MyViewHolder(View view) {
            super(view);

            picture = view.findViewById(R.id.image);
            // borderbg2 is drawn behind the rounded image, so it shows in the 5dp inset left
            // around the clipped picture.
            picture.setBackgroundResource(R.drawable.borderbg2);
            done = view.findViewById(R.id.done);
            progressBar = view.findViewById(R.id.progress);


            // mutate() gives this holder its own drawable state, so the white tint does not spread
            // to other progress bars using the same drawable. The tinted drawable is then also set
            // as the progress drawable.
            Drawable draw = progressBar.getIndeterminateDrawable().mutate();
            draw.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            progressBar.setProgressDrawable(draw);

        }
    }
}
