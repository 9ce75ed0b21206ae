/*
 * A Retrofit interface for the server whose base URL ServiceGenerator sets. Each method posts a
 * form-encoded body to a path relative to that URL, and Gson reads the reply into the returned
 * model.
 */
package ir.welsator.ourlibs.Retrofit;

import ir.welsator.ourlibs.Model.ModelAut;
import ir.welsator.ourlibs.Model.ModelOur;
import ir.welsator.ourlibs.Model.ModelTime;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MyClient
{

    @FormUrlEncoded
    @POST("time")
    Call<ModelTime> getTime(@Field("key") String key);

    @FormUrlEncoded
    @POST("token")
    Call<ModelAut> getToken(@Field("devid") String deviceId, @Field("timeToken") String timeToken);

    @FormUrlEncoded
    @POST("ourlibs/services")
    Call<ModelOur> getServices(@Field("token") String token, @Field("market") String market);
}
