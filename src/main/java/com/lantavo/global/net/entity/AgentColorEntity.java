package com.lantavo.global.net.entity;

/**
 * Theme of an agent: the theme id and its colours.
 */
public class AgentColorEntity {

    private String channel;
    private ColorEntity color;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public ColorEntity getColor() {
        return color;
    }

    public void setColor(ColorEntity color) {
        this.color = color;
    }

    /**
     * Colour values as strings Color.parseColor accepts.
     */
    public static class ColorEntity {

        private String global;
        private String dark;
        private String background;
        private String selectorNormal;
        private String homeTabSelectorNormal;
        private String underline;
        private String cardBgStart;
        private String cardBgEnd;
        private String cardBgMask;
        private String pageColor;

        public String getGlobal() {
            return global;
        }

        public void setGlobal(String global) {
            this.global = global;
        }

        public String getDark() {
            return dark;
        }

        public void setDark(String dark) {
            this.dark = dark;
        }

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public String getSelectorNormal() {
            return selectorNormal;
        }

        public void setSelectorNormal(String selectorNormal) {
            this.selectorNormal = selectorNormal;
        }

        public String getHomeTabSelectorNormal() {
            return homeTabSelectorNormal;
        }

        public void setHomeTabSelectorNormal(String homeTabSelectorNormal) {
            this.homeTabSelectorNormal = homeTabSelectorNormal;
        }

        public String getUnderline() {
            return underline;
        }

        public void setUnderline(String underline) {
            this.underline = underline;
        }

        public String getCardBgStart() {
            return cardBgStart;
        }

        public void setCardBgStart(String cardBgStart) {
            this.cardBgStart = cardBgStart;
        }

        public String getCardBgEnd() {
            return cardBgEnd;
        }

        public void setCardBgEnd(String cardBgEnd) {
            this.cardBgEnd = cardBgEnd;
        }

        public String getCardBgMask() {
            return cardBgMask;
        }

        public void setCardBgMask(String cardBgMask) {
            this.cardBgMask = cardBgMask;
        }

        public String getPageColor() {
            return pageColor;
        }

        public void setPageColor(String pageColor) {
            this.pageColor = pageColor;
        }

        @Override
        public String toString() {
            return "ColorEntity{" +
                    "global='" + global + '\'' +
                    ", dark='" + dark + '\'' +
                    ", background='" + background + '\'' +
                    ", selectorNormal='" + selectorNormal + '\'' +
                    ", homeTabSelectorNormal='" + homeTabSelectorNormal + '\'' +
                    ", underline='" + underline + '\'' +
                    ", cardBgStart='" + cardBgStart + '\'' +
                    ", cardBgEnd='" + cardBgEnd + '\'' +
                    ", cardBgMask='" + cardBgMask + '\'' +
                    ", pageColor='" + pageColor + '\'' +
                    '}';
        }
    }
}
