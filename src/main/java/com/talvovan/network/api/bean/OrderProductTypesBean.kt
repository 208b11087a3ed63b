/*
 * Holds a product type and its related subject ids, both nullable.
 */
package com.talvovan.network.api.bean

import java.util.ArrayList

data class OrderProductTypesBean(var productType: Int?, var relateSubjectId: ArrayList<Int>?)
