/*
 * Fragment that shows a product list, received as a parcelable list under the argument key "data",
 * through a ProductAdapter.
 */
package ir.welsator.ourlibs.OurServices;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.welsator.ourlibs.R;

import java.util.List;

public class FragProducts extends Fragment {

    RecyclerView list;
    ProductAdapter adapter;
    List<ModelProduct> mlist;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_frag_products, container, false);

        // The fragment must be created with arguments holding a "data" list; without arguments,
        // getArguments() returns null and this line throws.
        mlist = getArguments().getParcelableArrayList("data");

        adapter = new ProductAdapter(getContext(),mlist);

        list = view.findViewById(R.id.list);
        list.setAdapter(adapter);

        return view;
    }


}
