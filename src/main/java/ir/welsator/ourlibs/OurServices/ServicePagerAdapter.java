/*
 * Builds each tab's FragProducts page on demand and hands it the list for its position under the
 * key "data". Position 0 gets the Android list and any other position gets the iPhone list.
 */
package ir.welsator.ourlibs.OurServices;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/** ProductObject's two tabs: the Android and the iPhone products, each a FragProducts page. */
public class ServicePagerAdapter extends FragmentPagerAdapter
{

    ArrayList<ModelProduct> android;
    ArrayList<ModelProduct> iphone;

    public ServicePagerAdapter(FragmentManager fm, ArrayList<ModelProduct> android, ArrayList<ModelProduct> iphone)
    {
        super(fm);
        this.android = android;
        this.iphone = iphone;
    }

    @Override
    public Fragment getItem(int position)
    {
        Bundle bundle = new Bundle();
        // FragmentPagerAdapter calls getItem only for a position whose fragment the
        // FragmentManager doesn't already hold. A list put into these fields later therefore
        // doesn't reach a page that already exists.
        bundle.putParcelableArrayList("data", position == 0 ? android : iphone);
        FragProducts fragment = new FragProducts();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount()
    {
        // Fixed at two tabs. getPageTitle gives each tab's title in Persian, in the same order.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return position == 0 ? "اندروید" : "آیفون";
    }
}
