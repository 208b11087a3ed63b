package com.talvovan.exam.widget.canvas;

import java.io.File;
import java.io.IOException;

/**
 * Drawing state goes in and out through DrawingInfo. revoke undoes one stroke and recover redoes
 * one.
 */
public interface IDrawingBoard {

    /**
     * 清除画板
     */
    void clear();

    /**
     * 获取画板DrawingImformation
     */
    DrawingInfo getDrawingInfo();

    /**
     * 获取画板图片
     * @param path 文件地址
     * @param fileName 文件名
     * @return 图片文件
     * @throws IOException 文件存储异常
     */
    File getImage(String path, String fileName) throws IOException;

    /**
     * 根据导入DrawingInfo进行绘图
     * 配合getDrawingInfo对画板的撤销，重做，保存功能
     * @param drawingInfo 画板内容信息
     */
    void putDrawingInfo(DrawingInfo drawingInfo);

    /**
     * 重做
     */
    void recover();

    /**
     * 撤销
     */
    void revoke();
}
