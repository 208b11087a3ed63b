package com.talvovan.base.mvp

/**
 * What a presenter is attached to: a page, a fragment or a dialog.
 */
interface IBaseView
