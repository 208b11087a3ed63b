/*
 * Receives the identifier SDK's callback and logs only the OAID it supplies; the supported flag is
 * not read.
 */
package com.talvovan.analysis.xnplus

import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import com.talvovan.analysis.ANALYSIS_TAG
import com.talvovan.base.utils.LOG

object OAIDListener : IIdentifierListener {
    override fun OnSupport(supported: Boolean, idSupplier: IdSupplier) {
        LOG.d(ANALYSIS_TAG, "OAID:${idSupplier.oaid}")
    }
}
