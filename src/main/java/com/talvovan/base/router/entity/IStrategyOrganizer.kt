package com.talvovan.base.router.entity

/**
 * 策略路由参数组织器, 搭配[StrategyRouter#organizer]使用. 不同类型的路由跳转逻辑定制
 *
 * 一般来说, 出现多种路由类型时, 会出现多个不同的策略路由器, 其中根据路由类型及内部不同路由地址着用于组织跳转参数, 服务于不同的路由
 */
interface IStrategyOrganizer
