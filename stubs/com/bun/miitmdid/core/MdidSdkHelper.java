// Stand-in for the MSA OAID SDK (com.bun.miitmdid, vendor AAR). There is no device id service
// here, so the supplier returns a random id made once per install and kept in SharedPreferences.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public final class MdidSdkHelper {
    /** Result code of a successful InitSdk call (the SDK's INIT_INFO_RESULT_OK). */
    private static final int INIT_INFO_RESULT_OK = 1008610;

    private MdidSdkHelper() {
    }

    /** Answers the listener at once with the install's id. */
    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("msa_oaid_stub", Context.MODE_PRIVATE);
        String id = sp.getString("oaid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("oaid", id).apply();
        }
        final String oaid = id;
        IdSupplier supplier = new IdSupplier() {
            @Override public String getOAID() { return isGetOAID ? oaid : ""; }
            @Override public String toString() { return "IdSupplier(oaid=" + oaid + ")"; }
        };
        if (listener != null) listener.OnSupport(true, supplier);
        return INIT_INFO_RESULT_OK;
    }
}
