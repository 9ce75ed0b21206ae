/*
 * Holds one location reading: provider, optional address, two time values, coordinates, altitude,
 * speed, bearing and accuracy. Setters fill it in one value at a time, and SerializedName binds
 * each field to a JSON key of the same name.
 */
package ir.tapsell.sdk.collect;

import ir.tapsell.sdk.json.annotations.SerializedName;

class LocationRecord {

    @SerializedName(value = "provider")
    private String provider;

    @SerializedName(value = "address")
    private AddressInfo address;

    /**
     * Every field from here down is boxed and starts as null, so a reading without a value differs
     * from one whose value is zero.
     */
    @SerializedName(value = "recordTime")
    private Long recordTime = null;

    @SerializedName(value = "elapsedRealtimeNanos")
    private Long elapsedRealtimeNanos = null;

    @SerializedName(value = "latitude")
    private Double latitude = null;

    @SerializedName(value = "longitude")
    private Double longitude = null;

    @SerializedName(value = "altitude")
    private Double altitude = null;

    @SerializedName(value = "speed")
    private Float speed = null;

    @SerializedName(value = "bearing")
    private Float bearing = null;

    @SerializedName(value = "accuracy")
    private Float accuracy = null;


    public void setAddress(AddressInfo address) {
        this.address = address;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setSpeed(Float speed) {
        this.speed = speed;
    }

    public void setRecordTime(Long recordTime) {
        this.recordTime = recordTime;
    }

    /**
     * The provider is run through TextHelper.normalize before it is stored. Every other setter
     * stores its argument exactly as given, including null.
     */
    public void setProvider(String provider) {
        this.provider = TextHelper.normalize(provider);
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setBearing(Float bearing) {
        this.bearing = bearing;
    }

    public void setElapsedRealtimeNanos(Long elapsedRealtimeNanos) {
        this.elapsedRealtimeNanos = elapsedRealtimeNanos;
    }

    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    public void setAccuracy(Float accuracy) {
        this.accuracy = accuracy;
    }
}
