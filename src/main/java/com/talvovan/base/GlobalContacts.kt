/*
 * Declares the string keys under which values are stored, so every reader and writer of a value
 * shares one spelling; changing a value would stop finding data saved under the old key.
 */
package com.talvovan.base

//KV 后缀
const val KV_KEY_HOME_DIALOG_AFTER_REWORK_SUFFIX = "kv_key_home_dialog_rework_"
/**
 * Like the constant above, this ends in an underscore and acts as a prefix, with a per-item part
 * appended to form the full key.
 */
const val KV_KEY_STATISTICS_SUFFIX = "kv_key_statistics_"

//SP 固定键值
const val SP_KEY_TOKEN = "sp_key_token"
const val SP_KEY_SSID = "sp_key_ssid"
const val SP_KEY_UUID = "sp_key_uuid"
const val SP_KEY_DF_DID = "sp_key_df_did"
const val SP_KEY_GETUI_CID = "sp_key_getui_cid"

const val SP_KEY_USER = "sp_key_user"
const val SP_KEY_CURRENT_EXAM_ID = "sp_key_current_exam_id"
const val SP_KEY_CURRENT_EXAM_NAME = "sp_key_current_exam_name"
const val SP_KEY_CURRENT_SUBJECT_ID = "sp_key_current_subject_id"
const val SP_KEY_CURRENT_SUBJECT_NAME = "sp_key_current_subject_name"
const val SP_KEY_CURRENT_GUIDE_PAGE = "sp_key_current_guide_page"
const val SP_KEY_CURRENT_GUIDE_ENTER = "sp_key_current_guide_enter"

const val SP_KEY_SUBJECT_SELECTOR = "sp_key_subject_selector"
const val SP_KEY_SUBJECT_IDS_SELECTOR = "sp_key_subject_ids_selector"
const val SP_KEY_CURRENT_FREE_PRODUCT_NEED_FLAG = "sp_key_current_free_product_need_flag"

//now SP 固定键值
const val SP_KEY_DRAINAGE = "sp_key_drainage"//引流页是否显示
const val SP_KEY_ONE_KEY_HAS_ACCELERATE = "sp_key_one_key_has_accelerate"
const val SP_KEY_REQUEST_PHONE_STATE = "sp_key_request_phone_state"

const val SP_KEY_TOPIC_NUM = "sp_key_topic_num"



/**
 * Also a prefix: per its note, the trailing underscore is followed by a product ID whose type is
 * stored.
 */
const val SP_KEY_PRODUCT_TYPE_ID_MAPPING = "sp_key_product_type_id_mapping_"//产品ID对应的类型

const val SP_KEY_HOME_DIALOG_AFTER_TOPIC = "sp_key_home_dialog_after_topic"

const val SP_KEY_HOME_DIALOG_AFTER_TOPIC_IN_EXAM = "sp_key_home_dialog_after_topic_in_exam"

const val SP_KEY_HOME_FIRST_RESUME = "sp_key_home_first_resume" //app 首页展示的第一次
