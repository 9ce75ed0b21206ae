/*
 * Custom RelativeLayout for a products screen: a toolbar with a fixed title and a back button
 * above tabs backed by a ViewPager. Both constructors inflate the layout through init. Callers
 * then pass a FragmentManager to setFm for the back button and call setData with products JSON,
 * which is parsed twice, with type 1 and type 2, into the two lists given to the pager adapter.
 */
package ir.welsator.ourlibs.OurServices;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.welsator.ourlibs.R;

import java.util.ArrayList;

public class ProductObject extends RelativeLayout
{

    Context context;
    TabLayout tab;
    ViewPager pager;
    FragmentManager fm;

    public ProductObject(Context context)
    {
        super(context);
        this.context = context;
        init();
    }

    public ProductObject(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        init();
    }

    public void init()
    {
        View view = View.inflate(context, R.layout.our_product_object, this);
        pager = view.findViewById(R.id.pager);
        tab = view.findViewById(R.id.tab);
        ((TextView) view.findViewById(R.id.toolbar_title)).setText("برنامه های برتر");
        ((TextView) view.findViewById(R.id.toolbar_title)).setTypeface(ResourcesCompat.getFont(context, R.font.font_family_bold));
        view.findViewById(R.id.toolbar_back).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // fm is assigned only by setFm; the fm passed to setData is not stored, so the
                    // back button works only after setFm. Any exception here, including one from a
                    // null fm, is caught and printed.
                    fm.popBackStack();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        view.findViewById(R.id.toolbar_help).setVisibility(GONE);
    }

    public void setFm(FragmentManager fm)
    {
        this.fm = fm;
    }

    public void setData(FragmentManager fm, String data)
    {
        // Types 1 and 2 are parsed from the same JSON string and passed to ServicePagerAdapter as
        // its first and second lists.
        ArrayList<ModelProduct> android = ServiceHelper.parseProductResult(data, 1);
        ArrayList<ModelProduct> iphone = ServiceHelper.parseProductResult(data, 2);

        ServicePagerAdapter adapter = new ServicePagerAdapter(fm, android, iphone);
        pager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter's page titles, so it has to run
        // after the adapter is set.
        tab.setupWithViewPager(pager);
    }

}
