/*
 * Gson reads the reply of MyClient.getToken into these fields by their JSON keys, res and token.
 */
package ir.welsator.ourlibs.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelAut {

    /**
     * Stays false when the key is missing, because Gson leaves the primitive at its default.
     */
    @SerializedName("res")
    @Expose
    private boolean res;
    @SerializedName("token")
    @Expose
    private String token;

    public boolean getRes() {
        return res;
    }

    public String getToken() {
        return token;
    }

}
