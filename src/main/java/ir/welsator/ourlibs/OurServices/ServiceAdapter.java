/*
 * RecyclerView adapter that gives each ModelService one row and leaves all drawing to the
 * ServiceObject view inside that row.
 */
package ir.welsator.ourlibs.OurServices;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.welsator.ourlibs.R;

import java.util.List;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.MyViewHolder>
{

    List<ModelService> mlist;
    private int lastPosition = 0;

    public ServiceAdapter(List<ModelService> mlist)
    {
        this.mlist = mlist;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_service_object, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        final ModelService rowItem = mlist.get(position);

        // ServiceObject.setData does all the binding for the row.
        holder.serviceObject.setData(rowItem);
    }

    @Override
    public int getItemCount()
    {
        return mlist.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder
    {

        ServiceObject serviceObject;

        MyViewHolder(View itemView)
        {
            super(itemView);
            // The row layout has to contain a ServiceObject with id serviceObject; a view of
            // another type there fails the cast when the holder is built.
            serviceObject = itemView.findViewById(R.id.serviceObject);
        }
    }
}
