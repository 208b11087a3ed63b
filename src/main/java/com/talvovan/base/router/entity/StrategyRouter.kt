package com.talvovan.base.router.entity

/**
 * 跳转声明类, 所有路由跳转的实体对象, 构建过程中给出各个属性含义及逻辑
 */
class StrategyRouter(
    /** 路由类型标识 */
    var routerId: String? = null,
    /** 路由地址, 可根据路由器功能分类 */
    var url: String? = null,
    /** 路由行为 */
    var action: String? = null,
    /** 路由传递参数 */
    var param: Map<String, String>? = null,
    /** 路由打开来源 */
    var from: String? = null,
    /**
     * 路由参数组织器
     * @see [IStrategyOrganizer]
     */
    var organizer: IStrategyOrganizer? = null
)
