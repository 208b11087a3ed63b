/*
 * Holds a single mutable token string, with data-class equality and copy.
 */
package com.talvovan.network.api.form

data class LoginByOneKeyForm(var token: String)
