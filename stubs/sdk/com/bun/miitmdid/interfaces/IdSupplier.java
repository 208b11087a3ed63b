// Stand-in for MSA OAID SDK (miit_mdid) (not served by any registry here): only the members this app calls.
package com.bun.miitmdid.interfaces;

/** Device identifiers handed to {@link IIdentifierListener}. */
public interface IdSupplier {
    String getOAID();
}
