/*
 * Fetches the course catalogue for the current exam and reshapes it into three structures: section
 * titles, one flat course list, and a map from each title index to the flat position of that
 * section's first course. requestCourse runs the call and the grouping, then copies the result
 * into the fields that dataSize and linkageMap expose, and refreshes the view.
 */
package com.talvovan.exam.page.course

import com.talvovan.base.mvp.BasePresenter
import com.talvovan.base.runtime.getCurrentExamId
import com.talvovan.base.utils.LOG
import com.talvovan.exam.entity.CourseItem
import com.talvovan.exam.entity.CoursePage
import com.talvovan.exam.entity.CourseTitleItem
import com.talvovan.exam.entity.toCourseItem
import com.talvovan.exam.utils.TabRvLinkageHelper
import com.talvovan.network.api.CourseApi
import com.talvovan.network.core.HttpHelper
import com.talvovan.network.core.RxSubscriber
import com.talvovan.network.utils.bindRequest

class CoursePresenter : BasePresenter<CourseFragment>(), TabRvLinkageHelper.DataAdapter {

    /**
     * Kept so that a new request can cancel one still in flight.
     */
    var coursesRequest: RxSubscriber<*>? = null

    var titles = ArrayList<CourseTitleItem>()
    private var number = HashMap<Int, Int>()
    var courses = ArrayList<CourseItem>()

    override val dataSize: Int get() {
        return courses.size
    }

    override val linkageMap: HashMap<Int, Int> get() {
        return number
    }

    fun requestCourse() {
        coursesRequest?.cancelRequest()
        coursesRequest = HttpHelper.create(CourseApi::class.java)
            .courseList(getCurrentExamId())
            .map {
                val list = ArrayList<CourseTitleItem>()
                val map = HashMap<Int, Int>()
                var listSize = 0
                val courseList = ArrayList<CourseItem>()
                // Groups without products get no title. For example, product counts 2, 0, 3 give
                // titles at indexes 0 and 1 and the map {0:0, 1:2}, because the next group
                // overwrites the empty group's entry at the same index.
                map[0] = 0
                it.data?.forEach {
                    map[list.size] = listSize
                    val courseSize = it.products?.size ?: 0
                    if (courseSize > 0) {
                        list.add(CourseTitleItem(it.productType ?: 0, it.productTypeDesc.orEmpty()))
                        listSize += courseSize
                        it.products?.forEach { course ->
                            courseList.add(course.toCourseItem().also { item ->
                                item.group = it.productTypeDesc.orEmpty()
                            })
                        }
                    }
                }
                it.wrapper(CoursePage(list, map, courseList))
            }
            .bindRequest(this,
                onSuccessCallback = {
                    it.data?.also { page ->
                        titles.clear()
                        // Contents are replaced in place, so the list and map objects keep their
                        // identity for any code that already holds them.
                        titles.addAll(page.titles)
                        number.clear()
                        number.putAll(page.number)
                        courses.clear()
                        courses.addAll(page.courses)
                    }
                    mView?.refreshPage()
                },
                onFailureCallback = { msg, code ->
                    mView?.updateErrorMsg(msg, code)
                    LOG.e("CoursePresenter requestCourse failed : $code $msg")
                },
                showLoading = false)
    }


}
