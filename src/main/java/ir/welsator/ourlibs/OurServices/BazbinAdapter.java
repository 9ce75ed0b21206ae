/*
 * RecyclerView adapter that shows ModelBazbinDetaile rows, each as a square icon and a name.
 * Images load through Picasso, which shows a loading drawable while fetching and an error drawable
 * if the load fails. Tapping a row passes its URL to ACTION_VIEW so the matching app opens it.
 */
package ir.welsator.ourlibs.OurServices;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ir.welsator.ourlibs.R;

import java.util.List;

public class BazbinAdapter extends RecyclerView.Adapter<BazbinAdapter.MyViewHolder>
{

    List<ModelBazbinDetaile> mlist;
    private int lastPosition = 0;
    DisplayMetrics displayMetrics;
    Context context;

    public BazbinAdapter(Context context, List<ModelBazbinDetaile> mlist)
    {
        this.mlist = mlist;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bazbin_object, parent, false);
        // The display metrics are read each time a row is created. onBindViewHolder needs them,
        // and RecyclerView always creates a holder before binding it.
        displayMetrics = context.getResources().getDisplayMetrics();
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        final ModelBazbinDetaile rowItem = mlist.get(position);
        // The icon is square, one fifth of the screen width on each side; a 1080 px wide screen
        // gives a 216 px icon.
        holder.icon.getLayoutParams().width = displayMetrics.widthPixels / 5;
        holder.icon.getLayoutParams().height = displayMetrics.widthPixels / 5;

        Picasso
                .get()
                .load(rowItem.getPic())
                .placeholder(R.drawable.loading)
                .error(R.drawable.error)
                .into(holder.icon);
        holder.name.setText(rowItem.getName());

        // The listener is set again on every bind, so a recycled row always opens the URL of the
        // item it currently shows.
        holder.rlHolder.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The row's URL string is parsed and handed on as it is; the app that handles
                // ACTION_VIEW for that URI opens it.
                intent.setData(Uri.parse(rowItem.getUrl()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return mlist.size();
    }


    /**
     * The three row views are found once per inflated row and reused across binds; rlHolder is the
     * tap target.
     */
    class MyViewHolder extends RecyclerView.ViewHolder
    {

        ImageView icon;
        TextView name;
        RelativeLayout rlHolder;

        MyViewHolder(View itemView)
        {
            super(itemView);
            icon = itemView.findViewById(R.id.ivIcon);
            name = itemView.findViewById(R.id.tvName);
            rlHolder = itemView.findViewById(R.id.rlHolder);
        }
    }
}
