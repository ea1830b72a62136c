// Stand-in for the MSA device-id SDK's id holder (com.bun.miitmdid.interfaces.IdSupplier): only getOAID.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
