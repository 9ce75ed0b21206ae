/*
 * Gson reads the reply of MyClient.getTime into these fields: a res flag and the day, month and
 * year, each kept as text.
 */
package ir.welsator.ourlibs.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelTime {

    @SerializedName("res")
    @Expose
    private boolean res;
    /**
     * The date parts stay strings as sent, and a key absent from the reply leaves null.
     */
    @SerializedName("day")
    @Expose
    private String day;
    @SerializedName("month")
    @Expose
    private String month;
    @SerializedName("year")
    @Expose
    private String year;

    public boolean getRes() {
        return res;
    }

    public String getDay() {
        return day;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }

}
