/*
 * Fragment that shows a remote product list for one market, through the same token chain as
 * FragOurBazbin. getTimeToken derives a time token from the server date and device id, and
 * getToken trades it for a main token. getServices then fetches the products for the market and
 * caches the JSON under Const.ourProduct. generateData hands that JSON to a ProductObject view.
 * Failures end in showAlert, which can retry, exit, or render the cached JSON.
 */
package ir.welsator.ourlibs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;

import ir.welsator.ourlibs.Connection.Const;
import ir.welsator.ourlibs.Model.ModelAut;
import ir.welsator.ourlibs.Model.ModelOur;
import ir.welsator.ourlibs.Model.ModelTime;
import ir.welsator.ourlibs.OurServices.ProductObject;
import ir.welsator.ourlibs.Retrofit.MyClient;
import ir.welsator.ourlibs.Retrofit.ServiceGenerator;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragOurProduct extends Fragment {


    /**
     * Progress view, hidden by generateData.
     */
    View loading;
    /**
     * Custom view that renders the product JSON; it needs the activity's fragment manager.
     */
    ProductObject productObject;
    /**
     * Market name sent to the services call; filled from the arguments in onCreateView.
     */
    String market="";
    public FragOurProduct() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_frag_our_product, container, false);
        loading = view.findViewById(R.id.loading);
        // The fragment must be created with an arguments bundle, since getArguments is
        // dereferenced directly. A bundle without "market" falls back to "bazar".
        market = getArguments().getString("market");
        if(market==null) market="bazar";
        //Init preffrences
        new Prefs.Builder()
                .setContext(getContext())
                .setMode(Context.MODE_PRIVATE)
                .setPrefsName(getContext().getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();


        // An empty stored time token means the chain starts from the server date. Otherwise the
        // stored token goes straight to getToken along with the market.
        if (Prefs.getString(Const.timeToken, "").matches("")) {
            getTimeToken(Const.stringtoMd5("YOUR_SECRET_KEY"));
        } else {
            //生成token
            getToken(Const.getDeviceId(getContext()), Prefs.getString(Const.timeToken, ""),market);
        }

        // Assigned after the calls are enqueued. Their callbacks run later, so generateData finds
        // it set.
        productObject = view.findViewById(R.id.productObject);
        return view;
    }


    /**
     * A response with getRes false ends the chain without an alert. A true one stores a fresh
     * token and calls getToken.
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
                if(getContext()==null){
                    return;
                }
                if(response.body()==null){
                    showAlert();
                    return;
                }
                if (response != null && response.body().getRes()) {


                    // Combines the server's day, month and year with the device id, so a new
                    // server date yields a new token.
                    String timeToken = Const.makeParseToken(response.body().getDay(), response.body().getMonth(), response.body().getYear(), Const.getDeviceId(getContext()));
                    // The same token as the stored one was refused, or gave no services, already:
                    // asking again would loop, so it counts as a failed request.
                    if(timeToken.equals(Prefs.getString(Const.timeToken, ""))){
                        showAlert();
                        return;
                    }
                    // Stored first so that getToken and the showAlert retry both read the same
                    // value.
                    Prefs.putString(Const.timeToken, timeToken);

                    Log.v("applog", "timeToken stored");
                    getToken(Const.getDeviceId(getContext()), Prefs.getString(Const.timeToken, ""),market);
                }
            }

            @Override
            public void onFailure(Call<ModelTime> call, Throwable t) {
                showAlert();
            }
        });

    }


    /**
     * The market parameter is not sent here; it is only forwarded to getServices once the main
     * token is stored.
     */
    public void getToken(String deviceId, String timeToken,String market) {

        Log.v("applog", "main token called");
        MyClient client = ServiceGenerator.createService(MyClient.class);
        Call<ModelAut> call = client.getToken(deviceId, timeToken);
        call.enqueue(new Callback<ModelAut>() {
            @Override
            public void onResponse(Call<ModelAut> call, Response<ModelAut> response) {
                if(response.body()==null){
                    showAlert();
                    return;
                }

                if (response != null && response.body().getRes()) {

                    // Kept in Prefs so it survives the fragment and is read back for getServices.
                    Prefs.putString(Const.mainToken, response.body().getToken());
                    Log.v("applog", "mainToken stored");
                    getServices(Prefs.getString(Const.mainToken, ""),market);


                } else {
                    // A rejected time token restarts from getTimeToken, which stores a new one
                    // before calling getToken again (or shows showAlert when it is the same).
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
     * Sends the main token and the market. A reply with a services list is cached and rendered,
     * and one without a list restarts token renewal.
     */
    public void getServices(String token,String market) {
        Log.v("applog", "service called");

        MyClient client = ServiceGenerator.createService(MyClient.class);
        Call<ModelOur> call = client.getServices(token, market);
        call.enqueue(new Callback<ModelOur>() {
            @Override
            public void onResponse(Call<ModelOur> call, Response<ModelOur> response) {
                // Stops if the fragment has left its activity, since generateData and showAlert
                // need the activity.
                if(getActivity()==null){
                    return;
                }
                if(response.body()==null){
                    showAlert();
                    return;
                }

                // A body without a services list is taken as an expired token and restarts from
                // getTimeToken.
                if (response != null && response.body().getServices() != null) {

                    // The cache key differs from FragOurBazbin's, so the two fragments keep
                    // separate offline copies.
                    Prefs.putString(Const.ourProduct, new Gson().toJson(response.body()));
                    Log.v("applog", "service : " + Prefs.getString(Const.ourProduct, ""));
                    // Renders the string read back from Prefs, which is the JSON just stored.
                    generateData(Prefs.getString(Const.ourProduct, ""));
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
     * Non-cancelable dialog that any failure in the chain opens. It returns early without a
     * context, because the builder needs one.
     */
    public void showAlert() {
        if(getContext()==null){
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle("پیام سیستم");

        builder.setCancelable(false);
        builder.setMessage("دسترسی به اینترنت نیاز است.لطفا پس از اتصال به اینترنت دوباره تلاش کنید");

        builder.setPositiveButton("دوباره", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retry reuses the stored time token and the current market, rather than asking
                // the server for a new date.
                getToken(Const.getDeviceId(getContext()), Prefs.getString(Const.timeToken, ""),market);
            }
        });

        builder.setNegativeButton("خروج", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Exit closes the host activity.
                getActivity().finish();
            }
        });

        // The offline choice appears only after one successful getServices has cached product
        // JSON.
        if (Prefs.contains(Const.ourProduct)) {
            builder.setNeutralButton("استفاده افلاین", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Rendering needs the activity's fragment manager, so it is skipped once the
                    // fragment is detached.
                    if(getActivity()==null){
                        return;
                    }
                    generateData(Prefs.getString(Const.ourProduct, ""));
                }
            });
        }

        builder.show();
    }

    /**
     * Callers check that the activity exists first, because it is dereferenced here for its
     * fragment manager.
     */
    public void generateData(String data) {
        loading.setVisibility(View.GONE);

        // The fragment manager is set on the view before the data, and passed again with it.
        productObject.setFm(getActivity().getSupportFragmentManager());
        productObject.setData(getActivity().getSupportFragmentManager(), data);
    }


}
