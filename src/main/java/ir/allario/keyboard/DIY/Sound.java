/*
 * Shows a four-column grid of sound thumbnails fetched from the server and applies the sound the
 * user taps. onCreateView posts the device id and stored token as a multipart form. The reply
 * holds two base URLs and an items array, which are parsed into parallel sound and image lists
 * whose indexes match the grid positions. A tap marks the row selected, shows its progress bar and
 * downloads the sound on a new thread through ThemeIO.downloadCached. Progress is posted back to
 * the UI thread, and when the download finishes the hosting activity, which must implement
 * ThemeApplier, receives the local file path.
 */
package ir.allario.keyboard.DIY;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.DRATENO.keyboard.R;

import ir.allario.keyboard.News.RecyclerItemClickListener;
import ir.allario.keyboard.ServerHelper;
import ir.allario.keyboard.latin.Global;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sound extends Fragment{

    private int page;
    private String title;

    // newInstance constructor for creating fragment with arguments
    public static Sound newInstance(int page, String title) {
        // The values go into the arguments bundle under the keys onCreate reads back, so the
        // fragment system can restore them when it recreates the fragment.
        Sound fragment = new Sound();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragment.setArguments(args);
        return fragment;
    }

    // Store instance variables based on arguments passed
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the keys newInstance wrote; a missing page falls back to 0.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        View view = inflater.inflate(R.layout.backgroundfragment, container, false);
        // The replies below can come after the fragment has left its activity, when getActivity() is null
        final FragmentActivity activity = getActivity();

        final RecyclerView recyclerView = view.findViewById(R.id.recyclerview);

        // Both the server base URL and the token are read from shared preferences under fixed
        // keys.
        RequestBody formBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("devid", ServerHelper.getAndroidId(getActivity()))
                .addFormDataPart("token", Global.sp.getString("token",""))
                .build();
        Request request = new Request.Builder()
                .url(Global.sp.getString("buM","") + "/keyboard/sounds")
                .post(formBody)
                .build();

        OkHttpClient client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .build();


        // enqueue runs the request off the main thread and calls back on an OkHttp worker thread,
        // which is why all view work below is posted with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {


            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if(response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());

                        // Each item's sound and pic names are appended to these base URLs, so
                        // index i in both lists refers to the same item and to grid position i.
                        String pics_url = jsonObject.getString("pics_url");
                        final String sounds_url = jsonObject.getString("sounds_url");
                        JSONArray jsonArray = jsonObject.getJSONArray("items");
                        final List<String> sounds = new ArrayList<>();
                        List<String> images = new ArrayList<>();

                        for(int i = 0; i < jsonArray.length(); i++) {

                            sounds.add(sounds_url + jsonArray.getJSONObject(i).getString("sound"));

                            images.add(pics_url + jsonArray.getJSONObject(i).getString("pic"));

                        }
                        activity.runOnUiThread(() -> {
                            final SoundAdapter mAdapter = new SoundAdapter(activity, images);
                            recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(mAdapter);
                            // The listener is added once, when the reply arrives, and the position
                            // it reports indexes the sounds list directly.
                            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity, (view1, position) -> {
                                mAdapter.setSelected(position);
                                mAdapter.setProgressView(position);
                                // downloadCached makes a blocking HTTP call, hence the separate
                                // thread. The cache name is the text after the last slash, so an
                                // entry ending in /click.mp3 is cached under click.mp3.
                                new Thread(() -> ThemeIO.downloadCached("http://" + sounds.get(position), sounds.get(position).substring(sounds.get(position).lastIndexOf("/")+1), (progress, path) -> activity.runOnUiThread(() -> {
                                    // 101 means finished with a usable path, 0 to 100 are
                                    // percentages, and -1 means the download failed.
                                    if(progress == 101)
                                    {
                                        mAdapter.removeProgress(position);
                                        ((ThemeApplier) activity).setSound(path);
                                    }
                                    else if(progress >= 0) {
                                        // The item may have been scrolled out of view
                                        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                                        if(holder != null) {
                                            ProgressBar bar = holder.itemView.findViewById(R.id.progress);
                                            bar.setVisibility(View.VISIBLE);
                                            bar.setProgress(progress);
                                        }
                                    }
                                    else
                                    {
                                        // On failure only the progress bar is cleared; the row
                                        // stays marked as selected.
                                        mAdapter.removeProgress(position);
                                    }
                                }))).start();
                            }));


                        });
                    } catch(JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Non-2xx replies are closed here and turned into an IOException, so no grid
                    // is built.
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }
            }

        });


        return view;
    }
}
