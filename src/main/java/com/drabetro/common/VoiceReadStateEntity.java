/*
 * Carries a single int read-aloud state in a public field.
 */
package com.drabetro.common;

/**
 * 语音朗读状态：1 朗读中，2 已暂停
 */
public class VoiceReadStateEntity {
    public int state;

    public VoiceReadStateEntity(int state) {
        this.state = state;
    }
}
