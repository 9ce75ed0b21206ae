/*
 * A product's name, image and link. Gson fills it in ServiceHelper.parseProductResult, and it
 * travels between screens as a Parcelable through the constructor below and writeToParcel.
 */
package ir.welsator.ourlibs.OurServices;

import android.os.Parcel;
import android.os.Parcelable;

/** A product row; handed to FragProducts as the Parcelable list "data". */
public class ModelProduct implements Parcelable
{

    private String name;
    private String image;
    private String link;

    /**
     * Reads the strings in the order writeToParcel writes them. Changing one order without the
     * other would put values into the wrong fields.
     */
    protected ModelProduct(Parcel in)
    {
        name = in.readString();
        image = in.readString();
        link = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild each list entry from the parcel.
     */
    public static final Creator<ModelProduct> CREATOR = new Creator<ModelProduct>()
    {
        @Override
        public ModelProduct createFromParcel(Parcel in)
        {
            return new ModelProduct(in);
        }

        @Override
        public ModelProduct[] newArray(int size)
        {
            return new ModelProduct[size];
        }
    };

    public String getName()
    {
        return name;
    }

    public String getImage()
    {
        return image;
    }

    public String getLink()
    {
        return link;
    }

    @Override
    public int describeContents()
    {
        // Nothing written here is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(link);
    }
}
