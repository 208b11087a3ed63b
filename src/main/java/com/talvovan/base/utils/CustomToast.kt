/*
 * Holds a nullable Toast together with its TextView, both reassignable.
 */
package com.talvovan.base.utils

import android.widget.TextView
import android.widget.Toast

class CustomToast(var toast : Toast?, var textView : TextView?)
