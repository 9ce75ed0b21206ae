package ir.welsator.ourlibs.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ir.welsator.ourlibs.OurServices.ModelBazbinDetaile;

import java.util.List;

/** The reply's bazbin page; ServiceHelper reads the cached copy as OurServices.ModelBazbin. */
public class Bazbin {

    @SerializedName("mainDescription")
    @Expose
    private String mainDescription;
    @SerializedName("mainImage")
    @Expose
    private String mainImage;
    @SerializedName("itemList")
    @Expose
    private List<ModelBazbinDetaile> itemList = null;

}
