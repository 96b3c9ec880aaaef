package com.zenvivel.switchmodel.bean

/**
 * The server's answer: statusCode 200 and one SMData per ad placement.
 */
data class SMResponseData(val statusCode: Int = 0, val data: List<SMData> = emptyList())
