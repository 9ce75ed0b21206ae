package ir.tapsell.sdk.collect;

import ir.tapsell.sdk.json.annotations.SerializedName;

/**
 * Serialized WCDMA cell. With no no-arg constructor every instance gets all six values, and only
 * uarfcn may be null.
 */
class WcdmaCellInfo {
    @SerializedName(value = "mcc")
    private int mcc;   // Mobile Country Code
    @SerializedName(value = "mnc")
    private int mnc;   // Mobile Network Code
    @SerializedName(value = "lac")
    private int lac;     // Location Area Code
    @SerializedName(value = "cid")
    private int cid;     // UMTS Cell Identity
    @SerializedName(value = "psc")
    private int psc;   // UMTS Primary Scrambling Code
    @SerializedName(value = "uarfcn")
    private Integer uarfcn;

    WcdmaCellInfo(int mcc, int mnc, int lac, int cid, int psc, Integer uarfcn) {
        this.mcc = mcc;
        this.mnc = mnc;
        this.lac = lac;
        this.cid = cid;
        this.psc = psc;
        this.uarfcn = uarfcn;
    }
}
