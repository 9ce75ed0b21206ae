/*
 * Builds one slider page in code, inside a centered LinearLayout. The page holds either a
 * Glide-loaded image for the gif and image types or a looping VideoView. newInstance packs type,
 * media url and click url into the arguments, onCreate reads them back into fields, and
 * onCreateView builds the view from those fields. A non-empty click url makes the whole page open
 * it with an ACTION_VIEW intent.
 */
package ir.allario.keyboard.latin;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.DRATENO.keyboard.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Slider page showing an image or a looping video; expects type, media url and click url.
 */
public class OtherFragment extends Fragment {


    private String type;
    private String url;
    private String intenturl;

    /**
     * Public no-argument constructor that the framework uses to recreate the fragment, after which
     * it restores the arguments.
     */
    public OtherFragment() {
    }

    /**
     * values needs at least three entries, read by index. Fewer entries throw
     * ArrayIndexOutOfBoundsException, and any entries after the third are ignored.
     */
    public static OtherFragment newInstance(String... values) {
        OtherFragment fragment = new OtherFragment();
        Bundle extras = new Bundle();
        extras.putString("type", values[0]);
        extras.putString("url", values[1]);
        extras.putString("intenturl", values[2]);
        fragment.setArguments(extras);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields stay null, yet onCreateView needs type and intenturl to be
        // set, so instances should come from newInstance.
        if (getArguments() != null) {
            this.type = getArguments().getString("type");
            this.url= getArguments().getString("url");
            this.intenturl= getArguments().getString("intenturl");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VideoView videoView = new VideoView(getActivity());
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout layout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
        );
        layout.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
        );
        imageView.setLayoutParams(imageViewParams);
        LinearLayout.LayoutParams videoViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
        );
        videoView.setLayoutParams(videoViewParams);
        layout.setGravity(Gravity.CENTER);
        // Any other type, such as a video, goes to the VideoView branch; Glide shows the app icon
        // until the image loads.
        if(type.equals("gif") || type.equals("image")){
            Glide.with(getContext())
                    .load(url)
                    .apply(new RequestOptions().placeholder(R.drawable.appicon))

                    .into(imageView);
            layout.addView(imageView);

        }else {
            videoView.setVideoPath(url);
            // Calling start after completion plays the clip again from the beginning, so the video
            // loops.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.start();
                }
            });
            // Playback begins as soon as the player is prepared, without any user input.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoView.start();
                }
            });
            layout.addView(videoView);
        }
        // An empty click url leaves the page without a click listener, so taps do nothing.
        if(!intenturl.isEmpty())
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(intenturl));
                startActivity(intent);
            }
        });
        return layout;
    }
}
