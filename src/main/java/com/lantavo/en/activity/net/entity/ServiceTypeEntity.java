package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The meet-and-greet service types offered at an airport.
 */
public class ServiceTypeEntity extends BaseResponseEntity {

    private List<ServiceTypeBean> serviceType;

    public List<ServiceTypeBean> getServiceType() {
        return serviceType;
    }

    public void setServiceType(List<ServiceTypeBean> serviceType) {
        this.serviceType = serviceType;
    }

    public static class ServiceTypeBean implements Serializable {
        private String type;
        private String title;
        private String url;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Icon of the type.
         */
        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
