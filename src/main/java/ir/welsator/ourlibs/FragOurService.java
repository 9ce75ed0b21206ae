/*
 * Fragment that fills a service list through a chain of three asynchronous Retrofit calls, saving
 * each result in shared preferences. First a time token is built from the server's date, or the
 * stored one is reused. It is then traded with the device id for a main token, and the main token
 * fetches the services JSON, which is cached and parsed into the RecyclerView. A rejected token or
 * a missing services list restarts the chain at the time token, while network failures and empty
 * bodies open a dialog offering retry, exit or the cached list.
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;

import ir.welsator.ourlibs.Connection.Const;
import ir.welsator.ourlibs.Model.ModelAut;
import ir.welsator.ourlibs.Model.ModelOur;
import ir.welsator.ourlibs.Model.ModelTime;
import ir.welsator.ourlibs.OurServices.ModelService;
import ir.welsator.ourlibs.OurServices.ServiceAdapter;
import ir.welsator.ourlibs.OurServices.ServiceHelper;
import ir.welsator.ourlibs.Retrofit.MyClient;
import ir.welsator.ourlibs.Retrofit.ServiceGenerator;

import java.util.ArrayList;
import java.util.List;

public class FragOurService extends Fragment
{

    RecyclerView list;
    ServiceAdapter adapter;
    /**
     * This list is replaced by the parsed result in generateData, and only then is an adapter
     * created, so this initial empty list is never displayed.
     */
    List<ModelService> mlist = new ArrayList<>();
    /**
     * The loading view is hidden as soon as any data, fresh or cached, reaches generateData.
     */
    View loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_frag_our, container, false);

        loading = view.findViewById(R.id.loading);

        // The static Prefs store is set up here, before the token lookup below and before any
        // callback reads or writes it.
        Prefs.Builder prefs = new Prefs.Builder();
        prefs.setContext(getContext())
                .setMode(Context.MODE_PRIVATE)
                .setPrefsName(getContext().getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();
        String token = Prefs.getString(Const.timeToken,"");
        // With no stored time token the chain starts from the server date. Otherwise the stored
        // token is tried first and is replaced only if getToken's request comes back with res
        // false.
        if (token.matches(""))
        {
            getTimeToken(Const.stringtoMd5("TIME_TOKEN_SECRET"));
        }
        else
        {
            getToken(Const.getDeviceId(getContext()),Prefs.getString(Const.timeToken,""));
        }


        // The list view is looked up after the requests are enqueued. This works because Retrofit
        // on Android delivers callbacks on the main thread, after onCreateView has returned.
        list = view.findViewById(R.id.list);

        return view;
    }

    /**
     * Sends the hashed fixed code to get the server's date, turns the reply into a time token with
     * the device id, stores it, and then continues with getToken.
     */
    public void getTimeToken(String code)
    {
        Log.v("ourlibs","time token called");

        MyClient client = ServiceGenerator.createService(MyClient.class);
        Call<ModelTime> call = client.getTime(code);
        call.enqueue(new Callback<ModelTime>() {
            @Override
            public void onResponse(Call<ModelTime> call, Response<ModelTime> response)
            {
                // The reply can arrive after the user left the screen, with no context for the
                // device id; an error status has no body and counts as a failed request.
                if (getContext()==null)
                {
                    return;
                }
                if (response.body()==null)
                {
                    showAlert();
                    return;
                }
                if (response!=null)
                {
                    // A reply with res false ends the chain with no dialog and no retry, leaving
                    // the loading view on screen.
                    if (response.body().getRes())
                    {
                        // This is the same derivation as Const.makeParseToken: the server's day,
                        // month and year strings plus this device's id.
                        String timeToken = Const.makeParseToken(response.body().getDay(),response.body().getMonth(),response.body().getYear(),Const.getDeviceId(getContext()));
                        // The same token as the stored one was refused, or gave no services,
                        // already: asking again would loop, so it counts as a failed request.
                        if (timeToken.equals(Prefs.getString(Const.timeToken,"")))
                        {
                            showAlert();
                            return;
                        }
                        // The token is stored before getToken is called, so a later rejection can
                        // compare against it and the retry button can resend it.
                        Prefs.putString(Const.timeToken,timeToken);
                        Log.v("ourlibs","timeToken stored");
                        getToken(Const.getDeviceId(getContext()),Prefs.getString(Const.timeToken,""));
                    }
                }
            }

            @Override
            public void onFailure(Call<ModelTime> call, Throwable t)
            {
                showAlert();
            }
        });
    }

    /**
     * Exchanges the device id and time token for a main token. On res true it stores the token and
     * loads the services; on res false it asks for a new time token, and getTimeToken stops the
     * loop if the rebuilt token is unchanged.
     */
    public void getToken(String deviceId,String timeToken)
    {
        Log.v("ourlibs","main token called");
        MyClient client = ServiceGenerator.createService(MyClient.class);
        Call<ModelAut> call = client.getToken(deviceId,timeToken);
        call.enqueue(new Callback<ModelAut>() {
            @Override
            public void onResponse(Call<ModelAut> call, Response<ModelAut> response)
            {
                if (response.body()==null)
                {
                    showAlert();
                    return;
                }
                if (response!=null && response.body().getRes())
                {
                    Prefs.putString(Const.mainToken,response.body().getToken());
                    Log.v("ourlibs","mainToken stored");
                    getServices(Prefs.getString(Const.mainToken,""));
                }
                else
                {
                    getTimeToken(Const.stringtoMd5("TIME_TOKEN_SECRET"));
                }
            }

            @Override
            public void onFailure(Call<ModelAut> call, Throwable t)
            {
                showAlert();
            }
        });
    }

    /**
     * Fetches services with the main token and an empty second argument. The whole response is
     * turned back into JSON, so fresh and cached data both go through the same parser in
     * generateData.
     */
    public void getServices(String code)
    {
        Log.v("ourlibs","service called");

        MyClient client = ServiceGenerator.createService(MyClient.class);
        Call<ModelOur> call = client.getServices(code,"");
        call.enqueue(new Callback<ModelOur>() {
            @Override
            public void onResponse(Call<ModelOur> call, Response<ModelOur> response)
            {
                if (response.body()==null)
                {
                    showAlert();
                    return;
                }
                if (response!=null && response.body().getServices()!=null)
                {
                    String service = new Gson().toJson(response.body());
                    Prefs.putString(Const.ourService,service);
                    Log.v("ourlibs","service : " + Prefs.getString(Const.ourService,""));
                    generateData(Prefs.getString(Const.ourService,""));
                }
                else
                {
                    // A reply without a services list is handled like a rejected token and
                    // restarts from the time token.
                    getTimeToken(Const.stringtoMd5("TIME_TOKEN_SECRET"));
                }
            }

            @Override
            public void onFailure(Call<ModelOur> call, Throwable t)
            {
                showAlert();
            }
        });
    }

    /**
     * This dialog is shared by all three requests. It is not cancelable, so the user has to choose
     * one of its buttons.
     */
    public void showAlert()
    {
        // A failure can come after the user left the screen, when there is no context.
        if (getContext()==null)
        {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("پیام سیستم");
        builder.setCancelable(false);
        builder.setMessage("دسترسی به اینترنت نیاز است.لطفا پس از اتصال به اینترنت دوباره تلاش کنید");
        // Retry skips the date request and resends the stored time token; if that token is
        // rejected, the flow goes back to getTimeToken.
        builder.setPositiveButton("دوباره", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                getToken(Const.getDeviceId(getContext()),Prefs.getString(Const.timeToken,""));
            }
        });
        builder.setNegativeButton("خروج", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Exit closes the hosting activity.
                getActivity().finish();
            }
        });
        // The offline button is added only once getServices has cached a services JSON.
        if (Prefs.contains(Const.ourService))
        {
            builder.setNeutralButton("استفاده افلاین", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    generateData(Prefs.getString(Const.ourService,""));
                }
            });
        }
        builder.show();
    }

    /**
     * Parses the services JSON through ServiceHelper and binds the rows. If parsing returns null,
     * the list stays empty even though the loading view is already hidden.
     */
    public void generateData(String result)
    {
        loading.setVisibility(View.GONE);
        mlist = ServiceHelper.parseServiceResult(result);
        if (mlist!=null)
        {
            Prefs.getString(Const.ourService,result);
            adapter = new ServiceAdapter(mlist);
            list.setLayoutManager(new LinearLayoutManager(getActivity()));
            list.setAdapter(adapter);
        }
    }

}
