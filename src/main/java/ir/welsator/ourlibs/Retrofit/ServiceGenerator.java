package ir.welsator.ourlibs.Retrofit;

import android.os.Handler;
import android.os.Looper;

import com.pixplicity.easyprefs.library.Prefs;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator
{

    /**
     * The base URL is the app's server setting "buM" (default SharedPreferences, which the
     * fragments open through Prefs before any call); it also serves /time and /token. Replies
     * reach the callbacks on the main thread, where the fragments touch their views (Retrofit's
     * own choice on Android, named here because it picks that only on a Dalvik VM).
     */
    public static <S> S createService(Class<S> serviceClass)
    {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Prefs.getString("buM", "") + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        return retrofit.create(serviceClass);
    }
}
