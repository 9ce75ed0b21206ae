package ir.welsator.ourlibs.OurServices;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the services reply as the fragments cache it (Gson JSON of Model.ModelOur) into the row
 * models. A text that is not such a reply gives null.
 */
public class ServiceHelper
{

    public static ModelBazbin parseBazbinResult(String result)
    {
        try
        {
            return new Gson().fromJson(reply(result).get("bazbin"), ModelBazbin.class);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static List<ModelService> parseServiceResult(String result)
    {
        try
        {
            return new Gson().fromJson(reply(result).get("services"), new TypeToken<List<ModelService>>() {}.getType());
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /** type 1: the Android list, 2: the iPhone list. */
    public static ArrayList<ModelProduct> parseProductResult(String result, int type)
    {
        try
        {
            JsonObject products = reply(result).getAsJsonObject("products");
            return new Gson().fromJson(products.get(type == 1 ? "android" : "iphone"), new TypeToken<ArrayList<ModelProduct>>() {}.getType());
        }
        catch (Exception e)
        {
            return null;
        }
    }

    private static JsonObject reply(String result)
    {
        return new JsonParser().parse(result).getAsJsonObject();
    }
}
