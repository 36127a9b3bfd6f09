package com.drabetro.cloud.entities;

/**
 * 内容编辑事件
 */
public enum ContentEditEnum {
    BROKE_ADD
}
