package ir.allario.keyboard.Promotion;

import android.content.pm.PackageManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import ir.allario.keyboard.latin.Global;

/**
 * The promoted apps, read from the "promotionApps" preference (the slider reply's apps array:
 * objects with title, imageUrl, packageName and url), and whether each is installed.
 */
public class PromotionUtil {
    private static PromotionUtil instance;

    public static synchronized PromotionUtil getInstance() {
        if (instance == null) instance = new PromotionUtil();
        return instance;
    }

    /** In the stored order; empty when nothing (or nothing readable) is stored. */
    public List<PromotionItem> getApplicationModels() {
        List<PromotionItem> items = new ArrayList<>();
        try {
            JSONArray apps = new JSONArray(Global.sp.getString("promotionApps", "[]"));
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                items.add(new PromotionItem(app.optString("title"), app.optString("imageUrl"),
                        app.optString("packageName"), app.optString("url")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    public boolean isInstalled(String packageName) {
        try {
            Global.ctx.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
