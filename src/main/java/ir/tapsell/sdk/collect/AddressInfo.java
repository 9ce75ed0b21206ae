/*
 * Captures the fields of an Android Address in a plain object whose fields carry SerializedName
 * keys for JSON output. fromAddress reads each address line from index 0 up to and including
 * getMaxAddressLineIndex() into a map keyed by index. It then hands that map and the values of the
 * other Address getters to the package-private constructor, and a null Address yields null
 * instead. The public no-argument constructor leaves every field at its default.
 */
package ir.tapsell.sdk.collect;

import android.location.Address;

import ir.tapsell.sdk.json.annotations.SerializedName;

import java.util.HashMap;

class AddressInfo {

    @SerializedName(value="featureName")
    private String featureName;

    /**
     * Keys are the line indexes 0 to maxAddressLineIndex, so a consumer can rebuild the lines in
     * order; the map is empty when the Address had no lines.
     */
    @SerializedName(value="addressLines")
    private HashMap<Integer,String> addressLines;

    /**
     * Defaults to -1, the value Address reports when it has no lines, so an unfilled instance
     * matches an address without lines.
     */
    @SerializedName(value="maxAddressLineIndex")
    private int maxAddressLineIndex = -1;

    @SerializedName(value="adminArea")
    private String adminArea;

    @SerializedName(value="subAdminArea")
    private String subAdminArea;

    @SerializedName(value="locality")
    private String locality;

    @SerializedName(value="subLocality")
    private String subLocality;

    @SerializedName(value="thoroughfare")
    private String thoroughfare;

    @SerializedName(value="subThoroughfare")
    private String subThoroughfare;

    @SerializedName(value="premises")
    private String premises;

    @SerializedName(value="postalCode")
    private String postalCode;

    @SerializedName(value="countryCode")
    private String countryCode;

    @SerializedName(value="countryName")
    private String countryName;

    @SerializedName(value="latitude")
    private double latitude;

    @SerializedName(value="longitude")
    private double longitude;

    /**
     * latitude and longitude are read together with these flags, which stay false unless the
     * constructor sets them from Address.hasLatitude() and hasLongitude().
     */
    @SerializedName(value="hasLatitude")
    private boolean hasLatitude = false;

    @SerializedName(value="hasLongitude")
    private boolean hasLongitude = false;

    @SerializedName(value="phone")
    private String phone;

    @SerializedName(value="url")
    private String url;

    public AddressInfo() {

    }

    /**
     * Stores every argument as given; the addressLines map is kept by reference, not copied.
     */
    AddressInfo(String featureName,
                HashMap<Integer,String> addressLines,
                int maxAddressLineIndex,
                String adminArea,
                String subAdminArea,
                String locality ,
                String subLocality,
                String thoroughfare,
                String subThoroughfare,
                String premises ,
                String postalCode,
                String countryCode ,
                String countryName,
                double latitude,
                double longitude,
                boolean hasLatitude,
                boolean hasLongitude,
                String phone,
                String url) {

        this.featureName = featureName;
        this.addressLines = addressLines;
        this.maxAddressLineIndex = maxAddressLineIndex;
        this.adminArea = adminArea;
        this.subAdminArea = subAdminArea;
        this.locality = locality;
        this.subLocality = subLocality;
        this.thoroughfare = thoroughfare;
        this.subThoroughfare = subThoroughfare;
        this.premises = premises;
        this.postalCode = postalCode;
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.hasLatitude = hasLatitude;
        this.hasLongitude = hasLongitude;
        this.phone = phone;
        this.url = url;
    }
    /**
     * For an Address with two lines, getMaxAddressLineIndex() is 1, the loop runs for i = 0 and 1,
     * and the map becomes {0: first line, 1: second line}; with -1 the loop runs zero times and
     * the map stays empty.
     */
    public static AddressInfo fromAddress(Address address) {
        HashMap<Integer, String> addressLines = new HashMap<>();
        if (address != null) {
            // getMaxAddressLineIndex() is the last used index, so it is included
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressLines.put(i, address.getAddressLine(i));
            }
            return new AddressInfo(address.getFeatureName(),
                    addressLines,
                    address.getMaxAddressLineIndex(),
                    address.getAdminArea(),
                    address.getSubAdminArea(),
                    address.getLocality(),
                    address.getSubLocality(),
                    address.getThoroughfare(),
                    address.getSubThoroughfare(),
                    address.getPremises(),
                    address.getPostalCode(),
                    address.getCountryCode(),
                    address.getCountryName(),
                    address.getLatitude(),
                    address.getLongitude(),
                    address.hasLatitude(),
                    address.hasLongitude(),
                    address.getPhone(),
                    address.getUrl());
        }
        // A null Address gives a null result, so callers must check before use.
        return null;
    }

}
