/*
 * Bundles course title entries, an Int-to-Int map and course items into one page.
 */
package com.talvovan.exam.entity

import java.util.ArrayList
import java.util.HashMap

data class CoursePage(var titles: ArrayList<CourseTitleItem>, var number: HashMap<Int, Int>, var courses: ArrayList<CourseItem>)
