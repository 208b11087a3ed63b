/*
 * Builds random sample data for the exam screens: products, chapter trees, banners, news, orders,
 * coupons, wrong-answer topics and statistics. Small generators produce the building blocks: UUID
 * strings, GBK-decoded text, prices, dates, floats and picks from the image pool. Public factories
 * combine these into entities and lists, mostly with random sizes. The object keeps no state
 * between calls apart from the flag and the image pool. delayFaker runs a generator after a delay
 * off the main thread and hands the result back on the main dispatcher.
 */
package com.talvovan.exam.utils

import com.talvovan.base.utils.formatPoint
import com.talvovan.base.utils.printTime
import com.talvovan.exam.entity.AreaItem
import com.talvovan.exam.entity.BannerItem
import com.talvovan.exam.entity.ChapterNode
import com.talvovan.exam.entity.CouponItem
import com.talvovan.exam.entity.EpaperItem
import com.talvovan.exam.entity.ExamNewsItem
import com.talvovan.exam.entity.ExamNode
import com.talvovan.exam.entity.ExamState
import com.talvovan.exam.entity.OrderItem
import com.talvovan.exam.entity.ProductItem
import com.talvovan.exam.entity.ProductPage
import com.talvovan.exam.entity.ProductTitleItem
import com.talvovan.exam.entity.SubjectItem
import com.talvovan.exam.entity.TopicItem
import com.talvovan.network.api.bean.StatisticsBean
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.Date
import java.util.UUID
import kotlin.math.abs
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 模拟数据工具
 *
 */
object DataFaker {

    /**
     * 当前模式
     */
    var fakerData = false

    /**
     * 随机图片池
     */
    @JvmField
    val fakerImageList = arrayListOf(
        "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fcdn.duitang.com%2Fuploads%2Fitem%2F201206%2F16%2F20120616174342_ycsye.thumb.700_0.jpeg&refer=http%3A%2F%2Fcdn.duitang.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1623897232&t=6bb901a0c15e0f0c496eb0d8670bd0c6",
        "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fcdn.duitang.com%2Fuploads%2Fitem%2F201407%2F16%2F20140716212515_TvYEA.jpeg&refer=http%3A%2F%2Fcdn.duitang.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1623897233&t=f78d379d2e9b585328f84e7f27e2f351",
        "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fimg2.duote.com%2Fduoteimg%2Fdtnew_techup_img%2F20210505%2F20210505151615_53595.png&refer=http%3A%2F%2Fimg2.duote.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1623897332&t=6c3e1b57dfff18b14b4f0e098c0dc6fb",
        "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1221653781,2614795619&fm=26&gp=0.jpg",
        "https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=245829137,467143050&fm=26&gp=0.jpg",
        "https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=3076923855,2253382909&fm=26&gp=0.jpg",
        "https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=3466943560,3305203032&fm=26&gp=0.jpg"
    )

    const val fakerIcon =
        "https://avatars.example/users/upload_avatars/sample-avatar.jpeg"

    /**
     * positionList maps each title index to the index of its first product in itemList. For
     * example, if there are two titles and the first gets 4 products, the map is {0:0, 1:4}. The
     * seeded 0→0 entry is written again with the same value on the first pass.
     */
    fun fakeProductPage(): ProductPage {
        val titleList = ArrayList<ProductTitleItem>()
        val positionList =
            HashMap<Int, Int>().apply {
                put(0, 0)
            }
        val itemList = ArrayList<ProductItem>()
        // The upper bound is exclusive, so there are 2 to 9 titles, each followed by 3 to 6
        // products.
        val titleCount = Random.nextInt(2, 10)
        var pos = 0
        repeat(titleCount) {
            positionList[it] = pos
            titleList.add(ProductTitleItem(fakerCStr(4)))
            val productCount = Random.nextInt(3, 7)
            pos += productCount
            repeat(productCount) {
                itemList.add(fakerProductItem())
            }
        }
        return ProductPage(titleList, positionList, itemList)
    }

    private fun fakerProductItem(): ProductItem {
        return ProductItem().apply {
            title = fakerCStr(32)
            flag = arrayListOf(fakerCStr(2), fakerCStr(2))
            // nextInt(2, 10) yields 2..9, and 6 of those 8 values are above 3, so about three
            // quarters of the items get a four-character tag and the rest get an empty string.
            typeFlag = if (Random.nextInt(2, 10) > 3)
                fakerCStr(4)
            else ""
            image = fakerImage()
            price = fakerPriceStr()
            srcPrice = fakerPriceStr()
            // The level is a whole number from 0 to 4 stored as a float; number falls between 2000
            // and 49999.
            level = Random.nextInt(0, 5).toFloat()
            number = Random.nextInt(2000, 50000)
        }
    }


    private fun fakerImage(): String {
        // An empty pool would make nextInt throw, so the pool must hold at least one entry.
        val index = Random.nextInt(fakerImageList.size)
        return fakerImageList[index]
    }

    fun fakerChapterList(): ArrayList<ChapterNode> {
        val list = arrayListOf<ChapterNode>()
        // Builds 2 to 6 top-level chapters, each started with depth 3, so the tree can span five
        // levels and grow large.
        repeat(Random.nextInt(2, 7)) {
            list.add(
                fakerChapterItem(
                    Random.nextInt(2, 10),
                    3
                )
            )
        }
        return list
    }

    /**
     * Recursion: while deep > 0, each child gets 2 to 14 children of its own and deep - 1. At deep
     * 0, a node that still has a childCount gets only leaf children, built with (0, 0).
     */
    fun fakerChapterItem(childCount: Int = 0, deep: Int = 0): ChapterNode {
        val chapterItem = ChapterNode()
        chapterItem.also {
            it.title = fakerStr()
            // fakerStr returns a 36-character UUID string, so the first four characters are always
            // available.
            it.id = it.title?.run {
                substring(0, 4)
            } ?: "-1"
            it.correctRate = fakerFloat()
            it.examState = ExamState(
                fakerBoolean(),
                fakerBoolean()
            )
            it.progress = fakerFloat()
            val size = Random.nextInt(50, 1000)
            // With progress 0.5 and size 200 this gives "100/200". The numerator is truncated
            // toward zero.
            it.progressText =
                "${(it.progress * size).toInt()}/$size"
        }
        if (childCount > 0) {
            chapterItem.child = arrayListOf()
            // inclusive range: adds childCount + 1 children
            for (i in 0..childCount) {
                chapterItem.child!!.add(
                    if (deep > 0)
                        fakerChapterItem(
                            Random.nextInt(2, 15),
                            deep - 1
                        ) else fakerChapterItem(
                        0,
                        0
                    )
                )
            }
            return chapterItem
        }
        return chapterItem
    }

    fun fakerExamSelectorList(
        count: Int = Random.nextInt(
            10,
            30
        )
    ): java.util.ArrayList<ExamNode> {
        val data = arrayListOf<ExamNode>()
        repeat(count) {
        }
        return data
    }

    fun fakerArea(): AreaItem {
        return AreaItem(
            name = fakerStr().substring(0, 4)
        )
    }

    /**
     * With the default count of 40, the list holds 41 areas.
     */
    fun fakerAreaList(count: Int = 40): java.util.ArrayList<AreaItem> {
        val data = arrayListOf<AreaItem>()
        // inclusive range: adds count + 1 items
        for (i in 0..count) {
            data.add(fakerArea())
        }
        return data
    }

    fun fakerBannerItemList(): ArrayList<BannerItem> {
        val list = ArrayList<BannerItem>()
        // The range 1..9 means the banner list is never empty.
        val repeat = Random.nextInt(1, 10)
        repeat(repeat) {
            list.add(fakerBannerItem())
        }
        return list
    }

    private fun fakerBannerItem(): BannerItem {
        return BannerItem().apply {
            imageUrl = fakerImage()
            name = fakerStr()
            routerId = fakerRouterId()
        }
    }

    private fun fakerRouterId(): String {
        return ""
    }

    /**
     * The work is launched in the given scope, or GlobalScope if none is passed. It waits `time`
     * milliseconds and then runs `run` on Dispatchers.Default. The callback then runs on
     * Dispatchers.Main with that result. If `run` throws or the scope is cancelled first, the
     * callback is not invoked.
     */
    fun <T> delayFaker(
        scope: CoroutineScope? = null,
        time: Long = 1000,
        run: () -> T,
        callback: (T) -> Unit
    ) {
        (scope ?: GlobalScope).launch {
            withContext(Dispatchers.Default) {
                delay(time)
                run()
            }.let {
                withContext(Dispatchers.Main) {
                    callback(it)
                }
            }
        }
    }

    private fun fakerStr(): String {
        return UUID.randomUUID().toString()
    }

    /**
     * Builds a string of exactly `count` characters, each produced by a separate fakerCChar call.
     */
    private fun fakerCStr(count: Int = 32): String {
        val charList = StringBuffer()
        repeat(count) {
            charList.append(fakerCChar())
        }
        return charList.toString()
    }

    /**
     * Two bytes are drawn from fixed ranges, 176..214 and 161..253. Both exceed the signed byte
     * range, so toByte wraps them to negative values. The pair is then decoded as GBK and the
     * first decoded character is returned.
     */
    private fun fakerCChar(): Char {
        val highCode: Byte = (176 + abs(Random.nextInt(39))).toByte()
        val lowCode: Byte = (161 + abs(Random.nextInt(93))).toByte()
        val bytes = byteArrayOf(highCode, lowCode)
        var str: String = ""
        try {
            str = String(
                bytes,
                Charset.forName("gbk")
            )
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return str[0]
    }

    fun fakerStatistics(): StatisticsBean {
        // The value is truncated to two decimals, from 0.01 to 0.99. For example, 0.4567 becomes
        // 45 and then 0.45. The three counts fall in 0..199, 0..999 and 0..999.
        val rate = (Random.nextDouble(0.01, 1.0) * 100).toInt() / 100f
        return StatisticsBean(
            Random.nextInt(200),
            Random.nextInt(1000),
            Random.nextInt(1000),
            rate
        )
    }

    /**
     * Draws at or below 0.1 and above 0.9 collapse to 0, so about a fifth of the results are 0 and
     * the rest lie in (0.1, 0.9].
     */
    private fun fakerFloat(): Float {
        return Random.nextFloat().let {
            if (it <= 0.1f || it > 0.9f) 0f else it
        }
    }

    fun fakerBoolean(): Boolean {
        return Random.nextBoolean()
    }


    private fun fakeSubjectItem(isExam: Boolean): SubjectItem {
        return SubjectItem(fakerStr(), isExam, fakerStr())
    }

    /**
     * The default size is 2..9, which with the inclusive loop yields 3 to 10 subjects, all sharing
     * the same isExam flag.
     */
    fun fakerSubjectSelectorList(
        isExam: Boolean,
        size: Int = Random.nextInt(2, 10)
    ): ArrayList<SubjectItem> {
        val list = ArrayList<SubjectItem>()
        // inclusive range: adds size + 1 items
        for (i in 0..size) {
            list.add(fakeSubjectItem(isExam))
        }
        return list
    }


    private fun fakerExamNewsItem(): ExamNewsItem {
        return ExamNewsItem().apply {
            id = fakerStr()
            title = fakerStr()
            desc = fakerStr()
            image = fakerImage()
        }
    }

    fun fakerExamNewsList(): ArrayList<ExamNewsItem> {
        val list = ArrayList<ExamNewsItem>()
        repeat(Random.nextInt(3, 20)) {
            list.add(fakerExamNewsItem())
        }
        return list
    }

    fun fakerWrongTopic(): TopicItem {
        return TopicItem().apply {
            title = fakerStr()
            date = fakerDateString()
            // The topic body is four UUIDs joined together. The answers are four options labelled
            // A to D, each in the form "A.<uuid>".
            topic = fakerStr() + fakerStr() + fakerStr() + fakerStr()
            answer = ArrayList<String>().apply {
                repeat(4) {
                    add("${
                        when (it) {
                            0 -> "A"
                            1 -> "B"
                            2 -> "C"
                            else -> "D"
                        }
                    }.${fakerStr()}")
                }
            }
        }
    }

    /**
     * Draws a value from 0.01 up to 9000 and formats it with formatPoint(2); the result is a
     * string, not a number.
     */
    private fun fakerPriceStr(): String {
        return Random.nextDouble(
            0.01,
            9000.0
        ).formatPoint(2)
    }

    /**
     * Subtracts 10,000 to 99,999 ms, about 10 to 100 seconds, from the current time, so the
     * generated date is always within the last two minutes. The pattern is passed straight to
     * printTime.
     */
    private fun fakerDateString(time: String = "yyyy-MM-dd"): String {
        return printTime(
            Date().time - Random.nextLong(
                10000,
                100000
            ),
            time
        )
    }

    fun fakerOrderItem(): OrderItem {
        return OrderItem().apply {
            name = fakerStr()
            desc = fakerStr()
            price = fakerPriceStr()
            date = fakerDateString("yyyy-MM-dd HH:mm")
        }
    }

    /**
     * The order list holds 3 to 29 entries.
     */
    fun fakerOrderItemList(): ArrayList<OrderItem> {
        val list = ArrayList<OrderItem>()
        repeat(
            Random.nextInt(
                3,
                30
            )
        ) {
            list.add(
                fakerOrderItem()
            )
        }
        return list
    }

    /**
     * The wrong-topic list holds 3 to 19 entries.
     */
    fun fakerWrongTopicList(): ArrayList<TopicItem> {
        val list = ArrayList<TopicItem>()
        repeat(
            Random.nextInt(3, 20)
        ) {
            list.add(
                fakerWrongTopic()
            )
        }
        return list
    }

    fun fakerEpaperItem(): EpaperItem {
        return EpaperItem().apply {
            title = fakerStr()
            examState = ExamState(fakerBoolean(), fakerBoolean())
            // The work number is between 0 and 999. The list built below holds 2 to 9 papers.
            workNumber = Random.nextInt(1000)
        }
    }

    fun fakerEpaperList(): ArrayList<EpaperItem> {
        val list = ArrayList<EpaperItem>()
        repeat(Random.nextInt(2, 10)) {
            list.add(fakerEpaperItem())
        }
        return list
    }

    fun fakerCouponItem(): CouponItem {
        return CouponItem().apply {
            name = fakerCStr(20)
            expire = fakerCStr(10)
            // The price keeps only the first two characters of the formatted string. The type is 1
            // or 2 with equal chance.
            price = fakerPriceStr().substring(0, 2)
            type = if (fakerBoolean()) 1 else 2
        }
    }

    /**
     * The coupon list holds 2 to 9 coupons, each generated independently.
     */
    fun fakerCouponItemList(): java.util.ArrayList<CouponItem> {
        val list = ArrayList<CouponItem>()
        repeat(Random.nextInt(2, 10)) {
            list.add(fakerCouponItem())
        }
        return list

    }


}
