/*
 * Holds one LTE cell's identifiers, with each field bound by SerializedName to a JSON key of the
 * same name.
 */
package ir.tapsell.sdk.collect;

import ir.tapsell.sdk.json.annotations.SerializedName;

class LteCellInfo {
    @SerializedName(value = "mcc")
    private int mcc;   // Mobile Country Code
    @SerializedName(value = "mnc")
    private int mnc;   // Mobile Network Code
    @SerializedName(value = "ci")
    private int ci;     // Cell Identity
    @SerializedName(value = "pci")
    private int pci;   // Physical Cell Id
    @SerializedName(value = "tac")
    private int tac;     // Tracking Area Code
    /**
     * Unlike the int fields, earfcn is boxed, so it can hold null when no channel number is passed
     * in.
     */
    @SerializedName(value = "earfcn")
    private Integer earfcn;

    /**
     * Leaves the int fields at zero and earfcn at null.
     */
    public LteCellInfo() {
    }

    public LteCellInfo(int mcc, int mnc, int ci, int pci, int tac, Integer earfcn) {
        this.mcc = mcc;
        this.mnc = mnc;
        this.ci = ci;
        this.pci = pci;
        this.tac = tac;
        this.earfcn = earfcn;
    }
}
