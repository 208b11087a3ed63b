package com.talvovan.base.update

/**
 * 下载进程
 *
 * @property downloadId Long 进程id
 * @property process Float 进度
 * @property state Int 状态
 * @property dowloading Boolean 正在下载
 * @property success Boolean 下载成功
 * @property filePath String? 文件路径（安装路径）
 */
data class DownloadEvent(
    var downloadId: Long,
    var process: Float,
    var state: Int,
    var dowloading: Boolean = false,
    var success: Boolean = false, // 下载成功
    var filePath: String? // 文件路径 (安装路径)
)
