package com.torvira.api.bean;

import java.io.Serializable;

/**
 * 章节的基类
 */
public class BaseChapter implements Serializable {
}
