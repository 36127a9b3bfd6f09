/*
 * Serializable bean holding a member's profile as plain fields with getters and setters, plus a
 * nested EncodeInfo with timestamp, nonce and sign strings. The fixed serialVersionUID on both
 * classes keeps serialized instances readable across compatible field changes. No accessor checks
 * or transforms its value, so every String field stays null until its setter is called.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 登录会员信息
 */
public class AccountEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String memberid;
    private String nickname;
    private String thumb;
    private String mobile;
    private String gender;
    private String address;
    private String truename;
    private String id_card_number;
    /**
     * A primitive int, so it reads 0 when never set, unlike the String fields, which stay null.
     */
    private int cert_state;
    private String cert_html;
    private String member_reject_reason;
    /**
     * Null until set, so callers must check it before reading timestamp, nonce or sign.
     */
    private EncodeInfo encodeInfo;

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getId_card_number() {
        return id_card_number;
    }

    public void setId_card_number(String id_card_number) {
        this.id_card_number = id_card_number;
    }

    public int getCert_state() {
        return cert_state;
    }

    public void setCert_state(int cert_state) {
        this.cert_state = cert_state;
    }

    public String getCert_html() {
        return cert_html;
    }

    public void setCert_html(String cert_html) {
        this.cert_html = cert_html;
    }

    public String getMember_reject_reason() {
        return member_reject_reason;
    }

    public void setMember_reject_reason(String member_reject_reason) {
        this.member_reject_reason = member_reject_reason;
    }

    public EncodeInfo getEncodeInfo() {
        return encodeInfo;
    }

    public void setEncodeInfo(EncodeInfo encodeInfo) {
        this.encodeInfo = encodeInfo;
    }

    /**
     * Static nested, so it serializes on its own without an outer AccountEntity. It must stay
     * Serializable because AccountEntity holds it as a field, and serializing the outer object
     * would otherwise fail with NotSerializableException.
     */
    public static class EncodeInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private String timestamp;
        private String nonce;
        private String sign;

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getNonce() {
            return nonce;
        }

        public void setNonce(String nonce) {
            this.nonce = nonce;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
