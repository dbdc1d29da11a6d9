package com.torvira.control;

/**
 * 拖放翻页事件（RemoteImageView只保存它）
 */
public interface OnPageChangeingListener {
}
