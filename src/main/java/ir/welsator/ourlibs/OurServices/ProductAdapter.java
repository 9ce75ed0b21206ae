/*
 * RecyclerView adapter for ModelProduct rows. Each row shows a Picasso-loaded image and a name,
 * plus a download icon that appears only when the product has a non-empty link. Tapping a row with
 * a link opens it through ACTION_VIEW; rows without a link ignore taps.
 */
package ir.welsator.ourlibs.OurServices;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ir.welsator.ourlibs.R;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.MyViewHolder>
{

    List<ModelProduct> mlist;
    private int lastPosition = 0;
    DisplayMetrics displayMetrics;
    Context context;

    public ProductAdapter(Context context, List<ModelProduct> mlist)
    {
        this.mlist = mlist;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_product_object, parent, false);
        displayMetrics = context.getResources().getDisplayMetrics();
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        final ModelProduct rowItem = mlist.get(position);

        Picasso
                .get()
                .load(rowItem.getImage())
                .placeholder(R.drawable.loading)
                .error(R.drawable.error)
                .into(holder.icon);
        holder.name.setText(rowItem.getName());
        Log.v("ourlibs", "imageUrl:" + rowItem.getImage());
        // matches("") is true only for the empty string, so any non-empty link shows the icon.
        // getLink is expected to be non-null.
        if (rowItem.getLink().matches(""))
        {
            holder.download.setVisibility(View.GONE);
        }
        else
        {
            // Both branches set the visibility because recycled rows keep their previous state: a
            // holder reused from a row with a link would otherwise still show the icon for a
            // product without one.
            holder.download.setVisibility(View.VISIBLE);
        }
        // The listener is reset on every bind so it captures the current rowItem, not one left
        // from a recycled row.
        holder.holder.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A product without a link (not in this market) has nothing to open.
                if (rowItem.getLink().matches(""))
                {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(rowItem.getLink()));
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
     * download is the icon that follows link presence, and holder is the view that takes taps for
     * the whole row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder
    {

        ImageView icon;
        TextView name;
        ImageView download;
        View holder;

        MyViewHolder(View itemView)
        {
            super(itemView);
            icon = itemView.findViewById(R.id.ivIcon);
            name = itemView.findViewById(R.id.tvName);
            download = itemView.findViewById(R.id.btnDownload1);
            holder = itemView.findViewById(R.id.holder);
        }
    }
}
