/*
 * Fragment that shows a remote list of services. After inflating, it starts a chain of enqueued
 * Retrofit calls: getTimeToken builds a time token from the server's date and the device id,
 * getToken swaps that for a main token, and getServices fetches the list. The chain then renders
 * it through generateData. Time token, main token and the services JSON persist in Prefs across
 * launches. A stale token sends the chain back to getTimeToken. Each failure ends in showAlert,
 * which offers retry, exit, or rendering the cached JSON.
 */
package ir.welsator.ourlibs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.picasso.Picasso;

import ir.welsator.ourlibs.Connection.Const;
import ir.welsator.ourlibs.Model.ModelAut;
import ir.welsator.ourlibs.Model.ModelOur;
import ir.welsator.ourlibs.Model.ModelTime;
import ir.welsator.ourlibs.OurServices.BazbinAdapter;
import ir.welsator.ourlibs.OurServices.ModelBazbin;
import ir.welsator.ourlibs.OurServices.ServiceHelper;
import ir.welsator.ourlibs.Retrofit.MyClient;
import ir.welsator.ourlibs.Retrofit.ServiceGenerator;

public class FragOurBazbin extends Fragment {


    /**
     * Progress view; generateData hides it once data is rendered.
     */
    View loading;
    BazbinAdapter adapter;
    RecyclerView list;

    TextView tvMainText;
    ImageView ivMainImage;

    /**
     * Parsed result from the last generateData call; null when parsing failed.
     */
    ModelBazbin modelBazbin;

    public FragOurBazbin() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_frag_our_bazbin, container, false);
        // Kept in a field because generateData, called later from callbacks, hides it.
        loading = view.findViewById(R.id.loading);

        //Init preffrences
        new Prefs.Builder()
                .setContext(getContext())
                .setMode(Context.MODE_PRIVATE)
                .setPrefsName(getContext().getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();


        // An empty default means no time token was ever stored, so the chain starts from the
        // server's date; otherwise the stored one is tried first.
        if (Prefs.getString(Const.timeToken, "").matches("")) {
            getTimeToken(Const.stringtoMd5("YOUR_SECRET_KEY"));
        } else {
            //生成token
            getToken(Const.getDeviceId(getContext()), Prefs.getString(Const.timeToken, ""));
        }

        // These views are assigned after the calls above are enqueued; their callbacks run later,
        // so generateData finds the fields set.
        list = view.findViewById(R.id.list);
        tvMainText = view.findViewById(R.id.tvMainDescription);
        ivMainImage = view.findViewById(R.id.ivMainImageView);
        return view;
    }


    /**
     * Only a response whose getRes is true moves on to getToken. A false one ends the chain here
     * without an alert.
     */
    public void getTimeToken(String key) {
        Log.v("applog", "time token called");
        MyClient client = ServiceGenerator.createService(MyClient.class);
        Call<ModelTime> call = client.getTime(key);
        call.enqueue(new Callback<ModelTime>() {
            @Override
            public void onResponse(Call<ModelTime> call, Response<ModelTime> response) {
                // The reply can arrive after the user left the screen, with no context for the
                // device id; an error status has no body and counts as a failed request.
                if (getContext() == null) {
                    return;
                }
                if (response.body() == null) {
                    showAlert();
                    return;
                }
                if (response != null && response.body().getRes()) {


                    // The token is built from the server's day, month and year plus this device's
                    // id, so it changes when the server date changes.
                    String timeToken = Const.makeParseToken(response.body().getDay(), response.body().getMonth(), response.body().getYear(), Const.getDeviceId(getContext()));
                    // The same token as the stored one was refused, or gave no services, already:
                    // asking again would loop, so it counts as a failed request.
                    if (timeToken.equals(Prefs.getString(Const.timeToken, ""))) {
                        showAlert();
                        return;
                    }
                    // Stored before getToken runs, so a retry from showAlert reuses this token.
                    Prefs.putString(Const.timeToken, timeToken);

                    Log.v("applog", "timeToken stored");
                    getToken(Const.getDeviceId(getContext()), Prefs.getString(Const.timeToken, ""));
                }
            }

            @Override
            public void onFailure(Call<ModelTime> call, Throwable t) {
                showAlert();
            }
        });

    }


    /**
     * Both token parameters go to the server. A true getRes stores the main token and passes it on
     * to getServices.
     */
    public void getToken(String deviceId, String timeToken) {

        Log.v("applog", "main token called");
        MyClient client = ServiceGenerator.createService(MyClient.class);
        Call<ModelAut> call = client.getToken(deviceId, timeToken);
        call.enqueue(new Callback<ModelAut>() {
            @Override
            public void onResponse(Call<ModelAut> call, Response<ModelAut> response) {
                if (response.body() == null) {
                    showAlert();
                    return;
                }

                if (response != null && response.body().getRes()) {

                    // Later calls read the main token back from Prefs, so it also outlives this
                    // fragment.
                    Prefs.putString(Const.mainToken, response.body().getToken());

                    Log.v("applog", "mainToken stored");
                    getServices(Prefs.getString(Const.mainToken, ""));


                } else {
                    // A rejected time token sends the flow back to getTimeToken, which replaces
                    // the stored one and tries again (or shows showAlert when it is the same).
                    getTimeToken(Const.stringtoMd5("YOUR_SECRET_KEY"));

                }
            }

            @Override
            public void onFailure(Call<ModelAut> call, Throwable t) {
                showAlert();
            }
        });


    }

    /**
     * Requests the services list with the main token. A reply with a list is cached and rendered,
     * and one without a list restarts token renewal.
     */
    public void getServices(String token) {
        Log.v("applog", "service called");

        MyClient client = ServiceGenerator.createService(MyClient.class);
        // This fragment sends an empty string as the second argument, where FragOurProduct sends
        // its market.
        Call<ModelOur> call = client.getServices(token, "");
        call.enqueue(new Callback<ModelOur>() {
            @Override
            public void onResponse(Call<ModelOur> call, Response<ModelOur> response) {
                if (response.body() == null) {
                    showAlert();
                    return;
                }

                // A body without a services list is treated as an expired token, so the chain
                // restarts from getTimeToken.
                if (response != null && response.body().getServices() != null) {

                    // Caching the JSON under Const.ourService enables the offline button in
                    // showAlert on later failures.
                    Prefs.putString(Const.ourService, new Gson().toJson(response.body()));
                    Log.v("applog", "service : " + Prefs.getString(Const.ourService, ""));
                    generateData((new Gson().toJson(response.body())));
                } else {
                    getTimeToken(Const.stringtoMd5("YOUR_SECRET_KEY"));
                }
            }

            @Override
            public void onFailure(Call<ModelOur> call, Throwable t) {
                showAlert();
            }
        });
    }

    /**
     * Non-cancelable dialog, so the user must pick one of the offered buttons. Any failure in the
     * chain calls it.
     */
    public void showAlert() {
        // A failure can come after the user left the screen, when there is no context.
        if (getContext() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle("پیام سیستم");

        builder.setCancelable(false);
        builder.setMessage("دسترسی به اینترنت نیاز است.لطفا پس از اتصال به اینترنت دوباره تلاش کنید");

        builder.setPositiveButton("دوباره", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retry skips getTimeToken and reuses the stored time token. If getToken rejects
                // it, the chain falls back to getTimeToken by itself.
                getToken(Const.getDeviceId(getContext()), Prefs.getString(Const.timeToken, ""));
            }
        });

        builder.setNegativeButton("خروج", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Exit closes the host activity.
                getActivity().finish();
            }
        });


        // The offline choice appears only once getServices has succeeded at least once and cached
        // its JSON.
        if (Prefs.contains(Const.ourService)) {
            builder.setNeutralButton("استفاده افلاین", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    generateData(Prefs.getString(Const.ourService, ""));
                }
            });
        }

        builder.show();
    }


    /**
     * Takes the services JSON, from the network or from the cache, and fills the description,
     * image and list.
     */
    public void generateData(String data) {

        // Hidden before parsing, so the progress view also disappears when parsing returns null.
        loading.setVisibility(View.GONE);

        modelBazbin = ServiceHelper.parseBazbinResult(data);
        // A null parse leaves the views as they were and shows no alert.
        if (modelBazbin != null) {
            Prefs.getString(Const.ourService, data);
            tvMainText.setText(modelBazbin.getMainDescription());
            // Picasso shows the loading drawable while fetching and the error drawable if the
            // image fails.
            Picasso.get()
                    .load(modelBazbin.getMainImage())
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.error)
                    .into(ivMainImage);

            // A new adapter and layout manager replace any previous ones, so rendering the cache
            // after a network result does not stack rows.
            adapter = new BazbinAdapter(getContext(), modelBazbin.getItemList());
            list.setLayoutManager(new LinearLayoutManager(getContext()));
            list.setAdapter(adapter);

        }

    }


}
