/*
 * Fetches a list of fonts from a server, shows their cover images in a four-column grid, and on a
 * tap downloads the chosen font and hands its path to the hosting activity. A form POST sends the
 * device id and a stored token. Each item's font and cover names from the JSON reply are prefixed
 * with base_url and cover_url, building two lists that match by index. Network and download
 * callbacks run off the main thread, so every view change goes back through runOnUiThread.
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
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Font extends Fragment {

    private int page;
    private String title;

    /**
     * The two argument keys must match the ones onCreate reads back.
     */
    public static Font newInstance(int page, String title) {
        Font fragment = new Font();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing page falls back to 0.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.backgroundfragment, container, false);
        // The replies below can come after the fragment has left its activity, when getActivity() is null
        final FragmentActivity activity = getActivity();

        // Declared final so the network and download callbacks below can reach the grid after this
        // method has returned.
        final RecyclerView recyclerView = view.findViewById(R.id.recyclerview);

        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("devid", ServerHelper.getAndroidId(getActivity()))
                .addFormDataPart("token", Global.sp.getString("token", ""))
                .build();

        // The server root comes from a stored preference, with the fonts path appended to it.
        Request request = new Request.Builder()
                .url(Global.sp.getString("buM", "") + "/keyboard/fonts")
                .post(requestBody)
                .build();

        // With retries off, a dropped connection goes straight to onFailure rather than being
        // resent by OkHttp.
        OkHttpClient client = new OkHttpClient.Builder().retryOnConnectionFailure(false).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is closed before throwing so the connection is released even though
                // nothing is parsed.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }

                try {
                    // string() reads the whole body in one go, and the body can be read only once.
                    JSONObject object = new JSONObject(response.body().string());

                    String baseUrl = object.getString("base_url");
                    String coverUrl = object.getString("cover_url");

                    JSONArray jArray = object.getJSONArray("items");

                    final List<String> linkArray = new ArrayList<>();
                    final List<String> coverArray = new ArrayList<>();

                    // Each index covers one item in both lists, e.g. base_url "h/f/" and font
                    // "a.ttf" give "h/f/a.ttf", while its cover lands at the same index in
                    // coverArray.
                    for (int i = 0; i < jArray.length(); i++) {
                        linkArray.add(baseUrl + jArray.getJSONObject(i).getString("font"));
                        coverArray.add(coverUrl + jArray.getJSONObject(i).getString("cover"));
                    }

                    // This callback runs on an OkHttp worker thread, and RecyclerView may only be
                    // changed on the main thread.
                    activity.runOnUiThread(() -> {
                        final FontAdapter adapter = new FontAdapter(activity, coverArray);
                        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);
                        // The tapped position indexes linkArray because the adapter was built from
                        // coverArray, which has the same order and length.
                        recyclerView.addOnItemTouchListener(
                                new RecyclerItemClickListener(activity, (view1, position) -> {
                                    adapter.setSelected(position);
                                    adapter.setProgressView(position);
                                    // The download blocks, so it gets its own thread, and taps
                                    // made before it finishes each start another one.
                                    new Thread(() -> {
                                        String fileName = linkArray.get(position);
                                        // The local name is the text after the last slash, e.g.
                                        // "h/f/a.ttf" gives "a.ttf", or the whole string when
                                        // there is no slash.
                                        ThemeIO.downloadCached("http://" + fileName, fileName.substring(fileName.lastIndexOf("/") + 1), (progress, fontPath) -> activity.runOnUiThread(() -> {
                                            // 101 marks a finished download, negative values a failed one
                                            if (progress == 101) {
                                                adapter.removeProgress(position);
                                                ((ThemeApplier) activity).setFont(fontPath);
                                            } else if (progress >= 0) {
                                                // The holder is null when the row is scrolled off
                                                // screen, and that progress step is then not drawn.
                                                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                                                if (holder != null) {
                                                    ProgressBar bar = holder.itemView.findViewById(R.id.progress);
                                                    bar.setVisibility(View.VISIBLE);
                                                    bar.setProgress(progress);
                                                }
                                            } else {
                                                adapter.removeProgress(position);
                                            }
                                        }));
                                    }).start();
                                })
                        );
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }
}
