package ir.tapsell.sdk.collect;

import ir.tapsell.sdk.json.annotations.SerializedName;

/**
 * Serialized UMTS cell. It carries no country, network or channel fields.
 */
class UmtsCellInfo {
    @SerializedName(value = "lac")
    private int lac;     // Location Area Code
    @SerializedName(value = "cid")
    private int cid;     // UMTS Cell Identity
    @SerializedName(value = "psc")
    private int psc;     // UMTS Primary Scrambling Code

    public UmtsCellInfo() {
    }

    public UmtsCellInfo(int lac, int cid, int psc) {
        this.lac = lac;
        this.cid = cid;
        this.psc = psc;
    }
}
