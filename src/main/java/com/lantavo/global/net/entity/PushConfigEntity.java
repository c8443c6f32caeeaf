package com.lantavo.global.net.entity;

/**
 * Push settings the server hands the app.
 */
public class PushConfigEntity {

    public static class DataBean {

        /**
         * Seconds between two location fixes; 0 when not set.
         */
        private long locateFrequency;

        public long getLocateFrequency() {
            return locateFrequency;
        }

        public void setLocateFrequency(long locateFrequency) {
            this.locateFrequency = locateFrequency;
        }
    }
}
