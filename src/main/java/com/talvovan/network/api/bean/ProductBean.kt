package com.talvovan.network.api.bean

/**
 * 商品Bean
 */
data class ProductBean(

    /**
     * 0：未购买  1：已购买
     */
    var boughtStatus: Int?,

    /**
     * 商品封面
     */
    var coverImage: String?,

    /**
     * 是否支持无忧退换货 1表示支持 2表示不支持
     */
    var isFreeReturn: Int?,

    /**
     * -1：关闭评价处罚功能
     * 0：未参与评价处罚功能
     * 1：参与评价处罚功能
     */
    var judgeRate: Int?,

    /**
     * 合计划线价
     */
    var marketPrice: String?,

    /**
     * 商品id (用这次详情)
     */
    var packageId: Int?,

    /**
     * 包含商品个数
     */
    var packageRelateCount: String?,

    /**
     * 商品ID
     */
    var productId: Int?,

    /**
     * 商品名称
     */
    var productName: String?,

    /**
     *展示价格(最小售价)
     */
    var salePrice: String?,

    /**
     *价格描述 空：不展示价格描述 不为空：展示聚合商品的价格描述，eg：最高贬值(168,4980)
     */
    var salePriceDesc: String?,

    /**
     * 1：库存充足 2：库存紧张（显示 即将售罄） 5：库存 为0（售罄 不可选中） -1:其他状态
     */
    var saleQuantity: Int?,

    /**
     * 售卖状态 -2：下线 -1：停止销售 1：开始销售
     */
    var saleStatus: Int?,

    /**
     * 商品所属副科目id
     */
    var saleType: String?,

    /**
     * 标签（材料会计）
     */
    var tags: List<String>?,
    /**
     * 标题
     */
    var titleName: String?,

    /**
     *
     *商品所属子科目id
     */
    var relateSubjectId: List<String>?,

    /**
     * 材料封面 display 为1的素材封面
     */
    var materialImage: String?,

    /**
     * 材料名称
     */
    var materialText: String?,

    /**
     * 折扣文案（服务器计算活动折扣） “限时优惠x元”
     */
    var discountText: String?,

    /**
     * 活动价格（服务器计算活动价格）
     */
    var discountPrice: String?,
)
