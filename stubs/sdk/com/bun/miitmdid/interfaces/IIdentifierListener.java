// Stand-in for MSA OAID SDK (miit_mdid) (not served by any registry here): only the members this app calls.
package com.bun.miitmdid.interfaces;

/** Told whether the device supports the identifiers, with a supplier of them. */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
