/*
 * Bundles a page's titles, integer-keyed counts and its course items.
 */
package com.talvovan.exam.entity

data class CurriculumPage(
    var titles: ArrayList<CurriculumTitleItem>,
    var number: HashMap<Int, Int>,
    var curriculums: ArrayList<CurriculumItem>
)
