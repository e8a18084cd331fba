/*
 * Holds the login reply: msg plus the userinfo block with token, login codes, user id, login type,
 * nickname and expiry. The fields have no setters and use the snake_case JSON key names, so they
 * are filled by name through reflection. Each reads as null or 0 when the reply lacked it.
 */
package com.zensatra.unitesdk.model;

/**
 * 登录返回 {"code":1,"msg":"","data":{"userinfo":{...}}}
 */
public class UserInfoEntity {
    private String msg;
    private Data data;

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private Userinfo userinfo;

        public Userinfo getUserinfo() {
            return userinfo;
        }
    }

    public static class Userinfo {
        private String login_code;
        private String login_code_ext;
        private int expiretime;
        private String token;
        private String login_type;
        private String user_id;
        private String nickname;

        public String getLogin_code() {
            return login_code;
        }

        public String getLogin_code_ext() {
            return login_code_ext;
        }

        public int getExpiretime() {
            return expiretime;
        }

        public String getToken() {
            return token;
        }

        public String getLogin_type() {
            return login_type;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
