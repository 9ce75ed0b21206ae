package ir.allario.keyboard.Promotion;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import ir.allario.keyboard.News.NewsReader.RequestManager;
import ir.allario.keyboard.ServerHelper;
import ir.allario.keyboard.latin.Global;

/**
 * Asks the server whether this device's promotion grants the paid features: it sends which of
 * the promoted apps are installed to "buM" + "/keyboard/promotion". The callback gets
 * onSuccess(null) when granted, onSuccess(reply) when a promotion the device had was withdrawn
 * (its apps were removed), onError(error) when the device has no promotion, and onError(null)
 * when the server could not be reached or refused the request.
 */
public class PromotionManager {
    private static PromotionManager instance;

    public static synchronized PromotionManager getInstance() {
        if (instance == null) instance = new PromotionManager();
        return instance;
    }

    public void requestPromotion(final RequestManager.ResponseCallback callback) {
        StringBuilder installed = new StringBuilder();
        for (PromotionItem item : PromotionUtil.getInstance().getApplicationModels()) {
            if (PromotionUtil.getInstance().isInstalled(item.getPackageName())) {
                if (installed.length() > 0) installed.append(',');
                installed.append(item.getPackageName());
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("devid", ServerHelper.getAndroidId(Global.ctx));
        params.put("token", Global.sp.getString("token", ""));
        params.put("apps", installed.toString());
        RequestManager.getInstance().sendRequest(Global.sp.getString("buM", "") + "/keyboard/promotion", Request.Method.POST, null, params, null,
                new RequestManager.ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            String status = new JSONObject(response).getString("status");
                            if (status.equals("granted")) callback.onSuccess(null);
                            else if (status.equals("withdrawn")) callback.onSuccess(response);
                            else callback.onError(new VolleyError(response));
                        } catch (JSONException e) {
                            callback.onError(null);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        callback.onError(null);
                    }
                });
    }
}
