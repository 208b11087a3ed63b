/*
 * Holds one device's identifiers, app details and upload time as a mutable data class; every field
 * is nullable and only product_name is an Int, the rest Strings.
 */
package com.talvovan.web.entity

data class DeviceInfo(
    var app_id:String?,
    var app_version:String?,
    var idfa:String?,
    var idfv:String?,
    var imei:String?,
    var imei_original:String?,
    var market_name:String?,
    var message_id:String?,
    var oaid:String?,
    var os_system:String?,
    var os_version:String?,
    var phone_model:String?,
    var product_name:Int?,
    var upload_time:String?,
    var uuid:String?
)
