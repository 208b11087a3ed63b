/*
 * Empty interface declaring no members, so implementing it requires nothing.
 */
package com.talvovan.mine

interface MineService
