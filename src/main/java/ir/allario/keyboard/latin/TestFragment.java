/*
 * Builds a slider page that shows one drawable: newInstance stores the resource id in the
 * fragment's arguments, and onCreateView reads it back to fill a new ImageView.
 */
package ir.allario.keyboard.latin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** A bundled slider page showing one drawable. */
public class TestFragment extends Fragment {
    private static final String KEY_DRAWABLE = "drawable";

    /**
     * The id goes into the arguments rather than a field, so a fragment the system recreates still
     * finds its drawable.
     */
    public static Fragment newInstance(int drawable) {
        TestFragment fragment = new TestFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_DRAWABLE, drawable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(getActivity());
        // FIT_XY stretches the image to the page's bounds and ignores its aspect ratio.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageResource(getArguments().getInt(KEY_DRAWABLE));
        return image;
    }
}
