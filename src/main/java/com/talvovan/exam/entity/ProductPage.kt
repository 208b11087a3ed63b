/*
 * Groups a page's title entries, its products and an Int-to-Int count map.
 */
package com.talvovan.exam.entity

data class ProductPage(
    var titles: ArrayList<ProductTitleItem>,
    var number: HashMap<Int, Int>,
    var products: ArrayList<ProductItem>
)
