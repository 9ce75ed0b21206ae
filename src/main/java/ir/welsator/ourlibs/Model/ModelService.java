/*
 * Gson model with the same three JSON keys and accessors as ModelOur. ServiceAdapter binds one
 * instance per row by passing it to a ServiceObject view.
 */
package ir.welsator.ourlibs.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelService
{

    @SerializedName("services")
    @Expose
    private List<Service> services = null;
    @SerializedName("products")
    @Expose
    private Products products;
    @SerializedName("bazbin")
    @Expose
    private Bazbin bazbin;

    public List<Service> getServices()
    {
        return services;
    }

    public void setServices(List<Service> services)
    {
        this.services = services;
    }

    public Products getProducts()
    {
        return products;
    }

    public void setProducts(Products products)
    {
        this.products = products;
    }

    public Bazbin getBazbin()
    {
        return bazbin;
    }

    public void setBazbin(Bazbin bazbin)
    {
        this.bazbin = bazbin;
    }

}
