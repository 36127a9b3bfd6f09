/*
 * Serializable type with no fields besides its serialization version.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 短信验证码
 */
public class VerificationCodeEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
