package com.lantavo.global.net.entity;

import java.io.Serializable;

/**
 * Data carried by a push message.
 */
public class PushMsgDataInfo {

    /**
     * What opening the message leads to. Serializable so it can travel as an intent extra.
     */
    public static class ActionParam implements Serializable {

        /**
         * Action type of the message, passed on as "intent_action_type".
         */
        private String link;

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
