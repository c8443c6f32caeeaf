package com.lantavo.global.net.entity;

/**
 * What a tap does. type: "productList", "lounge", "dining" or "web".
 */
public class ActionEntity {

    private String type;
    private ParamEntity param;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ParamEntity getParam() {
        return param;
    }

    public void setParam(ParamEntity param) {
        this.param = param;
    }

    /**
     * Target of the action.
     */
    public static class ParamEntity {

        private String productType;
        private AirportEntity airport;
        private String code;
        private String linkType;
        private String url;

        public String getProductType() {
            return productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public AirportEntity getAirport() {
            return airport;
        }

        public void setAirport(AirportEntity airport) {
            this.airport = airport;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getLinkType() {
            return linkType;
        }

        public void setLinkType(String linkType) {
            this.linkType = linkType;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
