package com.lantavo.global.net.entity;

import java.util.List;

/**
 * Configuration of the card issuer (agent): supported products, colours and logos.
 */
public class AgentConfigEntity {

    private List<SupportProductEntity> supportProduct;
    private AgentColorEntity agentColor;
    private AppLogoEntity appLogo;

    public List<SupportProductEntity> getSupportProduct() {
        return supportProduct;
    }

    public void setSupportProduct(List<SupportProductEntity> supportProduct) {
        this.supportProduct = supportProduct;
    }

    public AgentColorEntity getAgentColor() {
        return agentColor;
    }

    public void setAgentColor(AgentColorEntity agentColor) {
        this.agentColor = agentColor;
    }

    public AppLogoEntity getAppLogo() {
        return appLogo;
    }

    public void setAppLogo(AppLogoEntity appLogo) {
        this.appLogo = appLogo;
    }

    /**
     * A product the agent supports. type: "1" lounge, "2" dining, "3" spa.
     */
    public static class SupportProductEntity {

        private String type;
        private String defaultUrl;
        private String selectUrl;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDefaultUrl() {
            return defaultUrl;
        }

        public void setDefaultUrl(String defaultUrl) {
            this.defaultUrl = defaultUrl;
        }

        public String getSelectUrl() {
            return selectUrl;
        }

        public void setSelectUrl(String selectUrl) {
            this.selectUrl = selectUrl;
        }
    }
}
