// Stand-in for the MSA OAID SDK (com.bun.miitmdid, vendor AAR): the id supplier it hands back.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
