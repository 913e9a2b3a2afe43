/*
 * Holds the back end's login or VIP status answer: a success flag, a message and optional user
 * data. The Gson converter fills the private fields by name, so renaming a field breaks the
 * mapping.
 */
package com.cysano.paycommon.bean;

/**
 * The back end's login answer.
 */
public class LoginBean {
    private boolean succ;
    private String msg;
    private Data data;

    public boolean isSucc() {
        return succ;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String timeExpire;
        private boolean isR;
        private boolean overdue;
        private String accessToken;
        private String userId;

        public String getTimeExpire() {
            return timeExpire;
        }

        /**
         * Getter for the isR field, which LoginHelper stores as the "isR" flag.
         */
        public boolean isIsR() {
            return isR;
        }

        public boolean isOverdue() {
            return overdue;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getUserId() {
            return userId;
        }
    }
}
