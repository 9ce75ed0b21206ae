/*
 * Gson fills these fields by name from the reply's bazbin object in
 * ServiceHelper.parseBazbinResult. With no setters, each getter returns what the JSON held, or
 * null for a missing key.
 */
package ir.welsator.ourlibs.OurServices;

import java.util.List;

/** FragOurBazbin's page: its text, its picture and its rows. */
public class ModelBazbin
{

    private String mainDescription;
    private String mainImage;
    private List<ModelBazbinDetaile> itemList;

    public String getMainDescription()
    {
        return mainDescription;
    }

    public String getMainImage()
    {
        return mainImage;
    }

    public List<ModelBazbinDetaile> getItemList()
    {
        return itemList;
    }
}
