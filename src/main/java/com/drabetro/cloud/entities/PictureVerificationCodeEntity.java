/*
 * Holds a picture verification code result as a step number and an imgflow string, both returned
 * unchanged.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 图片验证码
 */
public class PictureVerificationCodeEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private int step;
    /**
     * imgflow is kept as a String, and this class does not decode or check it.
     */
    private String imgflow;

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getImgflow() {
        return imgflow;
    }

    public void setImgflow(String imgflow) {
        this.imgflow = imgflow;
    }
}
