package com.torvira.control.listener;

/**
 * 广告事件的监听
 */
public interface AdListener {
}
