/*
 * A data clearing result part: the status, a receipt text and the identifiers that were cleared.
 */
package com.tormetra.android.pos.connect.vr;

public class VRPayMeAppResultDataClearing extends VRPayMeAppResultStatusBase {

    private String dataClearingReceipt;
    private String[] clearedIdentifiers;

    public VRPayMeAppResultDataClearing(int status, String statusName, String dataClearingReceipt, String[] clearedIdentifiers) {
        super(status, statusName);
        this.dataClearingReceipt = dataClearingReceipt;
        this.clearedIdentifiers = clearedIdentifiers;
    }

    public String getDataClearingReceipt() {
        return dataClearingReceipt;
    }

    /**
     * The stored array itself is returned, so changes made by a caller show in this object.
     */
    public String[] getClearedIdentifiers() {
        return clearedIdentifiers;
    }
}
