package ir.welsator.ourlibs.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ir.welsator.ourlibs.OurServices.ModelProduct;

import java.util.List;

/** The reply's products: the Android and the iPhone list (ServiceHelper.parseProductResult 1 and 2). */
public class Products {

    @SerializedName("android")
    @Expose
    private List<ModelProduct> android = null;
    @SerializedName("iphone")
    @Expose
    private List<ModelProduct> iphone = null;

}
