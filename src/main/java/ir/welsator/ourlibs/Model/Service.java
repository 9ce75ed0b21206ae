package ir.welsator.ourlibs.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** One entry of the reply's services list; ServiceHelper reads the cached copy as OurServices.ModelService. */
public class Service {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("icon")
    @Expose
    private String icon;
    @SerializedName("link")
    @Expose
    private String link;

}
