package ir.tapsell.sdk.collect;

import ir.tapsell.sdk.json.annotations.SerializedName;

/**
 * Serialized GSM cell identity. The four codes are primitives and default to 0, while arfcn and
 * bsic are boxed so a missing value stays null.
 */
class GsmCellInfo {
    /** Mobile Country Code */
    @SerializedName(value = "mcc")
    private int mcc;
    /** Mobile Network Code */
    @SerializedName(value = "mnc")
    private int mnc;
    /** Location Area Code */
    @SerializedName(value = "lac")
    private int lac;
    /** GSM Cell Identity */
    @SerializedName(value = "cid")
    private int cid;
    /** GSM Absolute RF channel number, may be null */
    @SerializedName(value = "arfcn")
    private Integer arfcn;
    /** Base Station Identity Code, may be null */
    @SerializedName(value = "bsic")
    private Integer bsic;

    public GsmCellInfo() {
    }

    GsmCellInfo(int mcc, int mnc, int lac, int cid, Integer arfcn, Integer bsic) {
        this.mcc = mcc;
        this.mnc = mnc;
        this.lac = lac;
        this.cid = cid;
        this.arfcn = arfcn;
        this.bsic = bsic;
    }
}
