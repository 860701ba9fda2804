// Stand-in for the MSA OAID SDK's IIdentifierListener (not served by any registry): told the ids once read.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void onSupport(IdSupplier supplier);
}
