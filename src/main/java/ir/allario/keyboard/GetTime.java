package ir.allario.keyboard;

import android.app.Activity;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.util.Calendar;

import ir.allario.keyboard.latin.Global;
import ir.welsator.ourlibs.Connection.Const;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Once a day: asks the server ("buM") for its date, turns it into a time token the way ourlibs does
 * (Const.makeParseToken with the device id), trades that for the device token and stores it as
 * "token", which every later request sends, with the device id as "devid", which latin.Home sends
 * beside it. "today" is stored when this succeeds, so the callers run it again only on another day.
 */
public class GetTime extends AsyncTask<Void, Void, Boolean> {
    static final String TIME_SECRET = "TIME_TOKEN_SECRET";
    private final String deviceId;

    public GetTime(Activity activity) {
        deviceId = ServerHelper.getAndroidId(activity);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            String base = Global.sp.getString("buM", "");
            JSONObject time = post(base + "/time", new FormBody.Builder().add("key", Const.stringtoMd5(TIME_SECRET)).build());
            if (!time.getBoolean("res")) return false;
            String timeToken = Const.makeParseToken(time.getString("day"), time.getString("month"), time.getString("year"), deviceId);
            JSONObject token = post(base + "/token", new FormBody.Builder().add("devid", deviceId).add("timeToken", timeToken).build());
            if (!token.getBoolean("res")) return false;
            Calendar now = Calendar.getInstance();
            Global.sp.edit()
                    .putString("token", token.getString("token"))
                    .putString("devid", deviceId)
                    .putString("today", now.get(Calendar.YEAR) + "-" + now.get(Calendar.MONTH) + "-" + now.get(Calendar.DAY_OF_MONTH))
                    .commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static JSONObject post(String url, FormBody body) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }
}
