// Stand-in for the MSA OAID (miitmdid) SDK's id supplier.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();

    void shutDown();
}
