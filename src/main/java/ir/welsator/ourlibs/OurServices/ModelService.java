package ir.welsator.ourlibs.OurServices;

/** A row of FragOurService's list, shown by ServiceObject. */
public class ModelService
{

    private String name;
    private String icon;
    private String link;

    public String getName()
    {
        return name;
    }

    public String getIcon()
    {
        return icon;
    }

    public String getLink()
    {
        return link;
    }
}
