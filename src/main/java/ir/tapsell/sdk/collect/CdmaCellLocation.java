/*
 * Holds one CDMA cell's network, system and base-station identifiers plus its longitude and
 * latitude, with each field bound by SerializedName to a JSON key of the same name.
 */
package ir.tapsell.sdk.collect;

import ir.tapsell.sdk.json.annotations.SerializedName;

class CdmaCellLocation {

    @SerializedName(value = "networkId")
    private int networkId;

    @SerializedName(value = "systemId")
    private int systemId;

    @SerializedName(value = "basestationId")
    private int basestationId;

    @SerializedName(value = "longitude")
    private int longitude;

    @SerializedName(value = "latitude")
    private int latitude;

    /**
     * Leaves every field at zero.
     */
    public CdmaCellLocation() {
    }

    CdmaCellLocation(int networkId, int systemId, int basestationId, int longitude, int latitude) {
        this.networkId = networkId;
        this.systemId = systemId;
        this.basestationId = basestationId;
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
