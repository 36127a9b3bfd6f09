/*
 * Pairs a state flag with a nested JSAccount of seven strings in a serializable bean. The outer
 * getData returns the nested object by reference, and the class never checks state, so data may be
 * null or filled whatever state says.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * JS-SDK 用户信息
 */
public class JsSdkAccountEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * False by default, so an entity whose state was never set reads as false.
     */
    private boolean state;
    private JSAccount data;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public JSAccount getData() {
        return data;
    }

    public void setData(JSAccount data) {
        this.data = data;
    }

    /**
     * All seven fields, including timestamp, nonce and signature, are kept as strings and never
     * computed or verified here; each is returned exactly as it was set.
     */
    public static class JSAccount implements Serializable {
        private static final long serialVersionUID = 1L;

        private String id;
        private String userid;
        private String nickname;
        private String avatar;
        /**
         * Held as a string, not a number, so no numeric range or format is enforced.
         */
        private String timestamp;
        private String nonce;
        private String signature;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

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

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }
    }
}
