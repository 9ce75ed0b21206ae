/*
 * Gson model holding four string fields, each filled from the JSON key named in its annotation;
 * @Expose marks every field for Gson setups that include only exposed fields.
 */
package ir.welsator.ourlibs.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Webservices {

    @SerializedName("hava")
    @Expose
    private String hava;
    @SerializedName("aloodegi_states")
    @Expose
    private String aloodegiStates;
    @SerializedName("aloodegi")
    @Expose
    private String aloodegi;
    @SerializedName("roads-weather")
    @Expose
    private String roadsWeather;

    public String getHava() {
        return hava;
    }

    public void setHava(String hava) {
        this.hava = hava;
    }

    public String getAloodegiStates() {
        return aloodegiStates;
    }

    public void setAloodegiStates(String aloodegiStates) {
        this.aloodegiStates = aloodegiStates;
    }

    public String getAloodegi() {
        return aloodegi;
    }

    public void setAloodegi(String aloodegi) {
        this.aloodegi = aloodegi;
    }

    public String getRoadsWeather() {
        return roadsWeather;
    }

    public void setRoadsWeather(String roadsWeather) {
        this.roadsWeather = roadsWeather;
    }

}
