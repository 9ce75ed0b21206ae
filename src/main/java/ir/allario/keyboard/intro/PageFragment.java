/*
 * Shows one intro page. The pager position is stored in the fragment's arguments. Once the view
 * exists, the fragment picks that position's IntroPage entry, shows its drawable in the indicator
 * image, reveals the matching one of eight section layouts, and wires a button that leaves the
 * intro for TestMe. Every page uses the same layout, so position alone decides which content
 * appears.
 */
package ir.allario.keyboard.intro;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.DRATENO.keyboard.R;

import ir.allario.keyboard.latin.TestMe;

public class PageFragment extends Fragment {
    private static final String ARG_POSITION = "com.example.PageFragment.ARG_POSITION";

    /**
     * Passing the position through setArguments rather than a field keeps it available when the
     * framework recreates the fragment from saved state.
     */
    public static PageFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        PageFragment fragment = new PageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_page, container, false);
    }

    @SuppressLint("WrongViewCast")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        int position = getArguments().getInt(ARG_POSITION);
        // values()[position] throws if position is 8 or more, and the adapter's count keeps it
        // within 0 to 7.
        int indicator=MainActivity.IntroPage.values()[position].getInd();
        String text = MainActivity.IntroPage.values()[position].getText();
        // Tags the root view with its page index; for example, the third page carries the Integer
        // 2.
        view.setTag(position);
        LinearLayout layout_section1 = view.findViewById(R.id.section1);
        LinearLayout layout_section2 = view.findViewById(R.id.section2);
        LinearLayout layout_section3 = view.findViewById(R.id.section3);
        LinearLayout layout_section4 = view.findViewById(R.id.section4);
        LinearLayout layout_section5 = view.findViewById(R.id.section5);
        LinearLayout layout_section6 = view.findViewById(R.id.section6);
        LinearLayout layout_section7 = view.findViewById(R.id.section7);
        LinearLayout layout_section8 = view.findViewById(R.id.section8);



        // Only the section for this position is set visible, and the other seven keep the
        // visibility the layout gives them. For example, position 3 shows section4.
        switch (position){
            case 0:
                layout_section1.setVisibility(View.VISIBLE);
                break;
            case 1:
                layout_section2.setVisibility(View.VISIBLE);
                break;
            case 2:
                layout_section3.setVisibility(View.VISIBLE);
                break;
            case 3:
                layout_section4.setVisibility(View.VISIBLE);
                break;
            case 4:
                layout_section5.setVisibility(View.VISIBLE);
                break;
            case 5:
                layout_section6.setVisibility(View.VISIBLE);
                break;
            case 6:
                layout_section7.setVisibility(View.VISIBLE);
                break;
            case 7:
                layout_section8.setVisibility(View.VISIBLE);
                break;
        }


        ((ImageView) view.findViewById(R.id.indic)).setImageResource(indicator);


        view.findViewById(R.id.button1).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                       startActivity(new Intent(getActivity(), TestMe.class));
                       // Finishing the host activity removes the intro from the back stack, so
                       // Back from TestMe does not return here.
                       getActivity().finish();

                    }
                }
        );
    }




}
