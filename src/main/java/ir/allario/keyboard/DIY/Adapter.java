/*
 * Supplies the theme designer's four pager pages. Positions 0 to 2 build Sound, Font and
 * KeyBackground through newInstance with their index and a tab title, and the last position builds
 * a plain Background.
 */
package ir.allario.keyboard.DIY;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** The theme designer's pages, in DIYActivity's order: sound, font, key background, background. */
public class Adapter extends FragmentPagerAdapter {

    public Adapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return Sound.newInstance(0, "صدا");
            case 1:
                return Font.newInstance(1, "فونت");
            case 2:
                return KeyBackground.newInstance(2, "کلید");
            default:
                // Only position 3 reaches here, since getCount is 4.
                return new Background();
        }
    }

    @Override
    public int getCount() {
        return 4;
    }
}
