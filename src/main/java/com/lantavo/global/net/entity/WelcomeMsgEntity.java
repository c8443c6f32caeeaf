package com.lantavo.global.net.entity;

/**
 * The push welcome message as kept on the device, with the push settings that came with it.
 */
public class WelcomeMsgEntity {

    private PushConfigEntity.DataBean configDataBean;

    public PushConfigEntity.DataBean getConfigDataBean() {
        return configDataBean;
    }

    public void setConfigDataBean(PushConfigEntity.DataBean configDataBean) {
        this.configDataBean = configDataBean;
    }
}
