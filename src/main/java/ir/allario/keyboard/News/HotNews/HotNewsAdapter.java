/*
 * Binds a list of HotNewsItem to hotnews_row rows. Each bind sets the title and has Glide load the
 * thumbnail from baseThumbUrl joined with the item's picture name into the row's image.
 */
package ir.allario.keyboard.News.HotNews;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.DRATENO.keyboard.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/** Rows of the hot-news list: the title and the thumbnail at baseThumbUrl + picture. */
public class HotNewsAdapter extends RecyclerView.Adapter<HotNewsAdapter.Holder> {
    private final String baseThumbUrl;
    private final Context context;
    private final ArrayList<HotNewsItem> items;

    /**
     * The list is kept, not copied, so the caller's later changes show once the adapter is
     * notified.
     */
    public HotNewsAdapter(String baseThumbUrl, Context context, ArrayList<HotNewsItem> items) {
        this.baseThumbUrl = baseThumbUrl;
        this.context = context;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.hotnews_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        HotNewsItem item = items.get(position);
        holder.title.setText(item.getTitle());
        // The two parts are joined by plain concatenation, so any separator has to be at the end
        // of baseThumbUrl already.
        Glide.with(context).load(baseThumbUrl + item.getPicture()).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the title and image views once per inflated row, so each bind reuses them.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView image;

        Holder(View row) {
            super(row);
            title = row.findViewById(R.id.hotnews_title);
            image = row.findViewById(R.id.hotnews_image);
        }
    }
}
