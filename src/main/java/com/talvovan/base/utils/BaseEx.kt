/*
 * Groups stand-alone helpers used across the app: URL query building, numeric version comparison,
 * number and price formatting, phone-number masking and checking, Gson-based JSON conversion,
 * Unicode-escape decoding, coroutine thread hopping, and reads of the app's version and device
 * build fields. The functions share no state, and each builds its result from its arguments,
 * except the version getters, which read BaseApplication.context and so need the application set
 * up first. Most helpers catch failures themselves and print the stack trace, returning the input,
 * null or a fixed fallback instead of throwing. Each paired top-level and extension form, told
 * apart for Java by JvmName, calls one shared body.
 */
package com.talvovan.base.utils

import android.content.pm.PackageInfo
import android.os.Build
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talvovan.base.BaseApplication
import java.net.MalformedURLException
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 拼接参数
 * @param param Map
 * @return String?
 */
fun String?.addUrlQueryParam(param: Map<String, Any?>): String? {
    var url: String? = this
    // Null or empty input is returned as is, so no "?" is ever added to a blank URL.
    if (TextUtils.isEmpty(url)) return url
    try {
        val sb = StringBuilder().append(url)
        // The "?" goes in only when there is something to add and the URL has none; with an
        // existing "?" the new pairs are joined with "&".
        if (param.isNotEmpty()) {
            if (url?.contains("?") == false)
                sb.append("?")
        }
        for (key in param.keys) {
            // Only a key already named in the URL's query (after its first "?") is skipped.
            if (key != null && (url?.substringAfter('?', "")?.split('&')?.any { it.substringBefore('=') == key } == true)) {
                continue // skip existing parameters
            }
            // Right after the "?" no separator is needed; e.g. "a.com" with {x=1, y=2} gives
            // "a.com?x=1&y=2", and "a.com?x=0" with the same map gives "a.com?x=0&y=2".
            if (!sb.endsWith("?")) {
                sb.append("&")
            }
            // Values are appended with their toString and are not URL-encoded; a null value
            // becomes the text null.
            sb.append(key).append("=").append(param[key])
        }
        url = sb.toString()
    } catch (e: MalformedURLException) {
        e.printStackTrace()
    }
    return url
}

@JvmName("addUrlQueryParamOf")
fun addUrlQueryParam(url: String?, param: Map<String, Any?>): String? = url.addUrlQueryParam(param)

/**
 * 版本号对比
 * @param v1 String
 * @param v2 String
 * @return Boolean true 需要升级
 */
fun compareVersion(v1: String, v2: String): Boolean {
    // If either string is empty, no upgrade is reported; ties also return false, so true means v1
    // is strictly newer.
    if (v1.isNotEmpty() && v2.isNotEmpty()) {
        // Compared part by part as numbers, non-digits ignored and a missing part counting as 0:
        // "v1.1.6" > "v1.1.2", and "2.0" > "1.9.9" (joined digits, 20 < 199, got this wrong).
        val a = v1.split('.').map { part -> part.filter { it.isDigit() }.toIntOrNull() ?: 0 }
        val b = v2.split('.').map { part -> part.filter { it.isDigit() }.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            // The first differing part decides; if every part is equal, the loop falls through to
            // false.
            if (x != y) return x > y
        }
    }
    return false
}

fun Number?.formatPoint(count: Int = 2): String {
    // Builds a pattern such as "%.2f"; String.format uses the default locale, so the decimal
    // separator may not be a dot.
    return String.format("%." + count + "f", this)
}
/**
 * 格式化价格小数点过长
 */
fun String?.formatPricePoint(count: Int = 2): String? {
    try {
        // A non-numeric string throws here, and the input is returned unchanged.
        val newPrice:Float? = this?.toFloat()
        return newPrice.formatPoint(count)
    } catch (e: Throwable) {
        e.printStackTrace()
    }
    return this
}

fun main(args: Array<String>) {
    val need = compareVersion("v1.1.6","v1.1.2")
    println(need)
}

/**
 * 拼接号码格式为----*****----
 * @param count Int
 * @return String
 */
fun getCountStart(count: Int): String {
    // Produces count minus 7 stars, with one space on each side; count 11 gives " **** ", and a
    // count of 7 or less gives an empty string.
    val starSB = StringBuilder()
    for (i in 0 until count - 7) {
        starSB.append("*")
    }
    var star = starSB.toString()
    if (starSB.isNotEmpty()) {
        star = StringBuilder(" ").append(star).append(" ").toString()
    }
    return star
}

fun Int?.moreThanZero():Boolean{
    if (this == null) return false
    if (this == 0) return false
    return this > 0
}

/**
 * 将手机号中间部分隐藏成 星号
 * @receiver String
 * @return String
 */
fun String.hideMidPhoneNumber(): String {
    if (TextUtils.isEmpty(this)) return ""
    var middlePhone: String = this
    // Text that already holds a star is treated as masked and returned as is.
    if (middlePhone.contains("*")) return middlePhone
    val length = middlePhone.length
    // An 11-character number keeps its first 3 and last 4 characters: "13812345678" becomes "138
    // **** 5678".
    if (length == 11)
        middlePhone = StringBuilder(middlePhone.substring(0, 3))
            .append(" **** ").append(middlePhone.substring(length - 4, length)).toString()
    else if (length > 7)
        // Other lengths above 7 get length minus 7 stars between the same ends, e.g. 9 characters
        // give the first 3, " ** ", then the last 4.
        middlePhone = StringBuilder(middlePhone.substring(0, 3))
            .append(getCountStart(length)).append(middlePhone.substring(length - 4, length)).toString()
    else if (length > 4)
        // From 5 to 7 characters, the first 2 and last 1 are kept; getCountStart(length + 4)
        // yields length minus 3 stars, so "abcdef" becomes "ab *** f".
        middlePhone = StringBuilder(middlePhone.substring(0, 2))
            .append(getCountStart(length + 4)).append(middlePhone.substring(length - 1, length)).toString()
    else if (length > 2)
        middlePhone = StringBuilder(middlePhone.substring(0, 1))
            .append(getCountStart(length - 2)).append(middlePhone.substring(length, length)).toString()
    // Strings of 1 or 2 characters fall through unchanged.
    return middlePhone
}

/**
 * 是否是手机号
 * @receiver CharSequence
 * @return Boolean
 */
fun CharSequence.isPhoneNumber(): Boolean {
    // Accepts exactly 11 digits that start with 1 and have a second digit other than 0; spaces,
    // dashes or a country prefix fail the match.
    val regex = "^1[123456789]\\d{9}$"
    val pattern = Pattern.compile(regex)
    val matcher = pattern.matcher(this)
    return matcher.matches()
}

/**
 * json --> 泛型对象
 *
 */
inline fun <reified T> objFromJsonStr(str: String?, clazz: Class<T>): T? {
    if (str == null || str.isEmpty())
        return null
    return try {
        // Any parse failure, including malformed JSON, is printed and turned into null.
        Gson().fromJson(str, clazz)
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }
}

@JvmName("objFromJsonStrExt")
inline fun <reified T> String?.objFromJsonStr(clazz: Class<T>): T? = objFromJsonStr(this, clazz)

@JvmName("hashMapFromJsonStrExt")
inline fun <reified K, reified V> String?.hashMapFromJsonStr(): HashMap<K, V>? = hashMapFromJsonStr<K, V>(this)

/**
 * json --> HashMap
 *
 */
inline fun <reified K, reified V> hashMapFromJsonStr(str: String?): HashMap<K, V>? {
    if (str == null || str.isEmpty())
        return null
    var hashMap: HashMap<K, V>? = null
    try {
        // The anonymous TypeToken subclass carries the generic map type to Gson; being inline with
        // reified K and V lets it name the caller's actual types.
        hashMap = Gson().fromJson<HashMap<K, V>>(str, object : TypeToken<HashMap<K, V>>() {}.type)
    } catch (e: Throwable) {
        e.printStackTrace()
    }
    return hashMap
}

/**
 * json --> 泛型对象ArrayList
 *
 */
inline fun <reified T> objArrayFromJsonStr(str: String?, clazz: Class<T>): ArrayList<T>? {
    if (str == null || str.isEmpty())
        return null
    var list: ArrayList<T>? = null
    try {
        // As in hashMapFromJsonStr, the TypeToken passes the element type T to Gson so that items
        // are built as T.
        list = Gson().fromJson<ArrayList<T>>(str, object : TypeToken<ArrayList<T>>() {}.type)
    } catch (e: Throwable) {
        e.printStackTrace()
    }
    return list
}

/**
 * Unicode转中文
 *
 */
fun unicodeToUTF8(src: String?): String? {
    if (src == null) {
        return null
    }
    val un = StringBuilder()

    var i = 0
    while (i < src.length) {
        val c = src[i]
        if (i + "\\uXXXX".length <= src.length
            && c == '\\'
            && src[i + 1] == 'u'
        ) {
            val s = src.substring(
                i + "\\u".length, i + "\\uXXXX".length
            )
            try {
                // If the four characters are not hex, nothing is appended, and the whole escape is
                // still skipped below.
                val c1 = s.toInt(16)
                un.append(c1.toChar())
            } catch (e: NumberFormatException) {
                e.fillInStackTrace()
            }

            i += "\\uXXXX".length
        } else {
            un.append(src[i])
            i++
        }
    }
    return un.toString()
}

@JvmName("unicodeToUTF8Ext")
fun String.unicodeToUTF8(): String? = unicodeToUTF8(this)

/**
 * 在后台线程执行 run，完成后在主线程把结果回调给 callBack
 * @param run () -> R  后台执行的方法
 * @param callBack ((R) -> Unit)?  主线程回调
 */
fun <R> runInBack(run: () -> R, callBack: ((R) -> Unit)? = null) {
    // GlobalScope ties the work to no lifecycle, so it keeps running after the caller is gone; run
    // executes on the Default pool, and its result is handed to callBack on the Main dispatcher.
    GlobalScope.launch {
        val back = withContext(Dispatchers.Default) {
            run()
        }
        withContext(Dispatchers.Main) {
            callBack?.invoke(back)
        }
    }
}

/**
 * 在主线程运行 把需要在主线程执行的代码扔到协程中
 * @param run () -> Unit  调用方法
 */
fun runInMain(run:()->Unit){
    // The block is posted to the Main dispatcher, not run inline, even when the caller is already
    // on the main thread.
    GlobalScope.launch(Dispatchers.Main) {
        run.invoke()
    }
}
/**尝试在结构块中运行，不使用try*/
inline fun <R>runInCatch(run:()->R):R?{
    var r:R? = null
    // Any throwable is printed and null is returned, so a null result can't be told apart from a
    // block that returned null.
    try {
        r = run.invoke()
    }catch (e:Throwable){
        e.printStackTrace()
    }
    return r
}

fun String.removeLastZero():String{
    // E.g. "12.500" becomes "12.5" and "3.00" becomes "3", while "100" has no dot and keeps its
    // zeros.
    var price = this
    try {
        //等于-1没有小数，等于0没有移除点
        if (price.indexOf(".") > 0){
            //正则表达 小数点后面的零
            price = price.replace(Regex("0+?$"),"")
            //如果小数点没小数了在移除小数点及后面的字符串
            price = price.replace(Regex("[.]$"),"")
        }

    } catch (e:Exception){
        e.printStackTrace()
    }
    return price
}

fun getVersion(): String {
    return try {
        // Reads versionName through BaseApplication.context's package manager and prefixes it with
        // "v"; if the lookup fails, the fixed fallback text is returned.
        val pm = BaseApplication.context.packageManager
        val packageInfo: PackageInfo =
            pm.getPackageInfo(BaseApplication.context.packageName, 0)
        "v" + packageInfo.versionName
    } catch (e: Throwable) {
        e.printStackTrace()
        "未知"
    }
}

fun getVersionCode(): Int {
    return try {
        val pm = BaseApplication.context.packageManager
        val packageInfo: PackageInfo =
            pm.getPackageInfo(BaseApplication.context.packageName, 0)
        // If the lookup fails, 1 is returned.
        packageInfo.versionCode
    } catch (e: Throwable) {
        e.printStackTrace()
        1
    }
}

/**
 * 获取纯版本号
 */
fun getVersionPure(): String? {
    return try {
        val pm = BaseApplication.context.packageManager
        val packageInfo: PackageInfo =
            pm.getPackageInfo(BaseApplication.context.packageName, 0)
        // Same lookup as getVersion but without the "v" prefix, and null on failure.
        packageInfo.versionName
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }
}
/**
 * These getters re-run the package lookup on every read; nothing is cached.
 */
@get:JvmName("versionValue")
val version: String get() = getVersion()

@get:JvmName("versionCodeValue")
val versionCode: Int get() = getVersionCode()

@get:JvmName("versionPureValue")
val versionPure: String? get() = getVersionPure()

@get:JvmName("phoneInfoValue")
val phoneInfo: Map<String, String> get() = getPhoneInfo()

fun getPhoneInfo(): Map<String, String> {
    // os-cpus holds the supported ABI array as a JSON array string, built by toJsonStr below.
    return mapOf(
        "os-version" to Build.VERSION.RELEASE,
        "os-sdk-int" to Build.VERSION.SDK_INT.toString(),
        "os-brand" to Build.BRAND,
        //设备型号
        "os-model" to Build.MODEL,
        "os-manufacturer" to Build.MANUFACTURER,
        "os-type" to Build.TYPE,
        "os-cpus" to Build.SUPPORTED_ABIS.toJsonStr()
    )
}

fun Any?.toJsonStr(): String {
    // Null becomes an empty string rather than the "null" text Gson would write.
    if (this == null) return ""
    return Gson().toJson(this)
}

@JvmName("toJsonStrOf")
fun toJsonStr(any: Any?): String = any.toJsonStr()

val buildTime: String get() = "20211014185108"
