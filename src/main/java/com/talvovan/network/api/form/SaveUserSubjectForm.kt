/*
 * Carries a java.util.ArrayList of subject ids and an optional area_code, null by default.
 */
package com.talvovan.network.api.form

import java.util.ArrayList

data class SaveUserSubjectForm(var subject_ids: ArrayList<String>,var area_code:String?=null)
