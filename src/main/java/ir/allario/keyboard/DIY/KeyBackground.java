/*
 * Fragment page that lists key background drawables in a four-column grid. Tapping a cell marks it
 * in the adapter and passes its drawable id to the hosting activity. Page number and title travel
 * in the argument bundle built by newInstance and are read back in onCreate, so the fragment must
 * be created through newInstance or getArguments returns null. One array backs both the adapter
 * list and the click lookup, so a tapped position maps straight to its drawable.
 */
package ir.allario.keyboard.DIY;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DRATENO.keyboard.R;

import ir.allario.keyboard.News.RecyclerItemClickListener;

import java.util.Arrays;
import java.util.List;

public class KeyBackground extends Fragment {
    private int page;
    private String title;


    /**
     * Arguments go into a Bundle, which Android keeps when it recreates the fragment. The keys
     * "someInt" and "someTitle" must match the ones read in onCreate.
     */
    public static KeyBackground newInstance(int page, String title) {
        KeyBackground fragment = new KeyBackground();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to page 0 when the int key is absent.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.backgroundfragment, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);

        // This order is the grid order. There are 51 entries: nine theme backgrounds, then
        // btn_key1 through btn_key42.
        final Integer[] drawables = new Integer[]{
                R.drawable.theme01_btn_key, R.drawable.theme02_btn_key, R.drawable.theme03_btn_key, R.drawable.theme04_btn_key, R.drawable.theme06_btn_key, R.drawable.theme07_btn_key, R.drawable.theme08_btn_key, R.drawable.theme09_btn_key, R.drawable.theme10_btn_key,
                R.drawable.btn_key1, R.drawable.btn_key2, R.drawable.btn_key3, R.drawable.btn_key4, R.drawable.btn_key5, R.drawable.btn_key6,
                R.drawable.btn_key7, R.drawable.btn_key8, R.drawable.btn_key9, R.drawable.btn_key10,
                R.drawable.btn_key11, R.drawable.btn_key12, R.drawable.btn_key13,
                R.drawable.btn_key14, R.drawable.btn_key15, R.drawable.btn_key16,
                R.drawable.btn_key17, R.drawable.btn_key18, R.drawable.btn_key19, R.drawable.btn_key20, R.drawable.btn_key21,
                R.drawable.btn_key22, R.drawable.btn_key23, R.drawable.btn_key24, R.drawable.btn_key25, R.drawable.btn_key26,
                R.drawable.btn_key27, R.drawable.btn_key28, R.drawable.btn_key29, R.drawable.btn_key30, R.drawable.btn_key31,
                R.drawable.btn_key32, R.drawable.btn_key33, R.drawable.btn_key34, R.drawable.btn_key35, R.drawable.btn_key36,
                R.drawable.btn_key37, R.drawable.btn_key38, R.drawable.btn_key39, R.drawable.btn_key40,
                R.drawable.btn_key41, R.drawable.btn_key42};

        // Arrays.asList wraps the array without copying it, so each adapter position equals the
        // index into drawables.
        final List<Integer> list = Arrays.asList(drawables);

        final KeyBackgroundAdapter adapter = new KeyBackgroundAdapter(getActivity(), list);

        // Four columns, so the 51 cells fill 13 rows, with 3 cells in the last one.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(adapter);

        // The callback receives the adapter position of the tapped cell.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {

                // Selection is updated first so the checkmark moves. The host activity then gets
                // the drawable id, and it must implement ThemeApplier, or the cast throws
                // ClassCastException.
                adapter.setSelected(position);

                ((ThemeApplier) getActivity()).setKeyBG(drawables[position]);

            }
        }));



        return view;
    }


}
