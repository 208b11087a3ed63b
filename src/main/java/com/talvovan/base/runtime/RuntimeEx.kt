/*
 * Keeps the current exam, current subject, the user's chosen subject ids, the drainage entry and
 * page info, and per-subject product ids in SpHelper storage, so every read goes back to storage
 * instead of a cached field. Each group of keys has its own lock object, and that group's setters
 * and getters synchronize on it, so a getter never runs between the two puts of a setter. Objects
 * are stored as JSON strings through toJsonStr and read back with objFromJsonStr or
 * objArrayFromJsonStr. Product-id keys embed the current subject id, so mappings saved under one
 * subject can't be read after switching to another.
 */
package com.talvovan.base.runtime

import com.talvovan.base.SP_KEY_CURRENT_EXAM_ID
import com.talvovan.base.SP_KEY_CURRENT_EXAM_NAME
import com.talvovan.base.SP_KEY_CURRENT_GUIDE_ENTER
import com.talvovan.base.SP_KEY_CURRENT_GUIDE_PAGE
import com.talvovan.base.SP_KEY_CURRENT_SUBJECT_ID
import com.talvovan.base.SP_KEY_CURRENT_SUBJECT_NAME
import com.talvovan.base.SP_KEY_SUBJECT_IDS_SELECTOR
import com.talvovan.base.utils.SpHelper
import com.talvovan.base.utils.objArrayFromJsonStr
import com.talvovan.base.utils.objFromJsonStr
import com.talvovan.base.utils.toJsonStr


@JvmField
val lockExam = Any()

/**
 * 设置当前考试基本信息Runtime
 */
fun setCurrentExam(name: String, id: String) {
    // Id is written before name, and both puts sit under one lock, so getCurrentExamId or
    // getCurrentExamName called meanwhile waits until both are stored.
    synchronized(lockExam) {
        SpHelper.put(SP_KEY_CURRENT_EXAM_ID, id)
        SpHelper.put(SP_KEY_CURRENT_EXAM_NAME, name)
    }
}


/**
 * The property's default JVM getter name would be getCurrentExamId, which clashes with the
 * function below, so Java sees this getter as currentExamIdValue instead.
 */
@get:JvmName("currentExamIdValue")
val currentExamId: String get() = getCurrentExamId()

@get:JvmName("currentExamNameValue")
val currentExamName: String get() = getCurrentExamName()

/**
 * 获取当前的examId
 */
fun getCurrentExamId(): String {
    synchronized(lockExam) {
        return SpHelper.get(SP_KEY_CURRENT_EXAM_ID)
    }
}


/**
 * 获取当前的examName
 */
fun getCurrentExamName(): String {
    synchronized(lockExam) {
        return SpHelper.get(SP_KEY_CURRENT_EXAM_NAME)
    }
}

@JvmField
val lockSubject = Any()
/**
 * 设置当前科目基本信息Runtime
 */
fun setCurrentSubject(name: String, id: String) {
    synchronized(lockSubject) {
        SpHelper.put(SP_KEY_CURRENT_SUBJECT_ID, id)
        SpHelper.put(SP_KEY_CURRENT_SUBJECT_NAME, name)
    }
}


@get:JvmName("currentSubjectIdValue")
val currentSubjectId: String get() = getCurrentSubjectId()

@get:JvmName("currentSubjectNameValue")
val currentSubjectName: String get() = getCurrentSubjectName()

/**
 * 获取当前的subjectId
 */
fun getCurrentSubjectId(): String {
    synchronized(lockSubject) {
        return SpHelper.get(SP_KEY_CURRENT_SUBJECT_ID)
    }
}


/**
 * 获取当前的subjectName
 */
fun getCurrentSubjectName(): String {
    synchronized(lockSubject) {
        return SpHelper.get(SP_KEY_CURRENT_SUBJECT_NAME)
    }
}

@JvmField
val lockSubjectIds = Any()

/**
 * The whole list is replaced as one JSON string; there is no way to add or remove a single id.
 */
fun setUserChooseSubjectIds(ids: ArrayList<String>?) {
    synchronized(lockSubjectIds) {
        SpHelper.put(SP_KEY_SUBJECT_IDS_SELECTOR, ids.toJsonStr())
    }
}

@get:JvmName("userChooseSubjectIdsValue")
val userChooseSubjectIds: ArrayList<String>? get() = getUserChooseSubjectIds()

/**
 * The stored string is parsed again on every call.
 */
fun getUserChooseSubjectIds(): ArrayList<String>? {
    synchronized(lockSubjectIds) {
        return objArrayFromJsonStr(
            SpHelper.get(SP_KEY_SUBJECT_IDS_SELECTOR),
            String::class.java
        )
    }
}

/**
 * Entry and page info share this one lock, so their writes and reads are serialized against each
 * other.
 */
@JvmField
val lockDrainage = Any()

fun setCurrentDrainageEnter(enter: DrainageEnter?) {
    synchronized(lockDrainage) {
        // A null entry is stored as an empty string rather than removing the key.
        SpHelper.put(
            SP_KEY_CURRENT_GUIDE_ENTER,
            enter?.toJsonStr() ?: ""
        )
    }
}


/**
 * Each get or set is a full storage access plus JSON conversion, so repeated reads in a loop redo
 * the parse.
 */
@get:JvmName("currentDrainageEnterValue")
@set:JvmName("currentDrainageEnterValue")
var currentDrainageEnter: DrainageEnter?
    get() = getCurrentDrainageEnter()
    set(value) = setCurrentDrainageEnter(value)

@get:JvmName("currentDrainagePageInfoValue")
@set:JvmName("currentDrainagePageInfoValue")
var currentDrainagePageInfo: DrainagePageInfo?
    get() = getCurrentDrainagePageInfo()
    set(value) = setCurrentDrainagePageInfo(value)

fun getCurrentDrainageEnter(): DrainageEnter? {
    synchronized(lockDrainage) {
        return objFromJsonStr(
            SpHelper.get(SP_KEY_CURRENT_GUIDE_ENTER),
            DrainageEnter::class.java
        )
    }
}

fun setCurrentDrainagePageInfo(info: DrainagePageInfo?) {
    synchronized(lockDrainage) {
        SpHelper.put(SP_KEY_CURRENT_GUIDE_PAGE, info?.toJsonStr() ?: "")
    }
}


fun getCurrentDrainagePageInfo(): DrainagePageInfo? {
    synchronized(lockDrainage) {
        return objFromJsonStr(
            SpHelper.get(SP_KEY_CURRENT_GUIDE_PAGE),
            DrainagePageInfo::class.java
        )
    }
}

@JvmField
val lockProductTypeIdMapping = Any()

/**
 * The key joins the subject and type, for example subject s1 and type 4 give
 * sp_key_product_type_id_mapping_s1_4. getCurrentSubjectId takes lockSubject while this lock is
 * held, so locks are always taken in this order.
 */
fun setCurrentProductTypeIdMapping(productType: String, productId: String) {
    synchronized(lockProductTypeIdMapping) {
        SpHelper.put(
            "sp_key_product_type_id_mapping_${getCurrentSubjectId()}_$productType",
            productId
        )
    }
}


fun getCurrentProductTypeMappingId(productType: String): String =
    synchronized(lockProductTypeIdMapping) {
        SpHelper.get("sp_key_product_type_id_mapping_${getCurrentSubjectId()}_$productType")
    }



/**
 * Only types 1 to 4 are blanked for the current subject. The subject id is read once, so all four
 * keys use the same subject.
 */
fun clearCurrentProductTypeIdMapping() {

    synchronized(lockProductTypeIdMapping) {
        val currentSubjectId = getCurrentSubjectId()
        SpHelper.put("sp_key_product_type_id_mapping_${currentSubjectId}_4", "")
        SpHelper.put("sp_key_product_type_id_mapping_${currentSubjectId}_1", "")
        SpHelper.put("sp_key_product_type_id_mapping_${currentSubjectId}_3", "")
        SpHelper.put("sp_key_product_type_id_mapping_${currentSubjectId}_2", "")
    }
}
