/*
 * Holds one product type, its description and its products.
 */
package com.talvovan.network.api.bean

data class ProductListBean(
        //商品类型
        var productType: Int?,
        //商品类型描述
        var productTypeDesc: String?,
        //商品数据
        var products: List<ProductBean>?
)
