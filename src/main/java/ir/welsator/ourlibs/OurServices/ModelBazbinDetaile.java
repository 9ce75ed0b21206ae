/*
 * Gson fills name, pic and url by field name from each itemList entry. A key absent from the JSON
 * leaves its getter returning null.
 */
package ir.welsator.ourlibs.OurServices;

/** A row of FragOurBazbin's list. */
public class ModelBazbinDetaile
{

    private String name;
    private String pic;
    private String url;

    public String getName()
    {
        return name;
    }

    public String getPic()
    {
        return pic;
    }

    public String getUrl()
    {
        return url;
    }
}
