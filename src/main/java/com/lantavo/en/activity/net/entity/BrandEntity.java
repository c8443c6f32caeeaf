/*
 * A response whose base class is parameterised with a list of card brands. Each Brand is a
 * multi-type list row with a title, logo, payment URL and a default-brand flag.
 */
package com.lantavo.en.activity.net.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

public class BrandEntity extends BaseResponseEntity<List<BrandEntity.Brand>> {


    /**
     * Serializable, so a brand can be put into an Intent or Bundle extra as it is.
     */
    public static class Brand implements Serializable, MultiItemEntity {

        private String cardBrand;
        private String title;
        /**
         * Only a flag; this class does not make sure at most one brand in the list has it set.
         */
        private boolean defaultBrand;
        private String payUrl;
        private String logo;

        public String getCardBrand() {
            return cardBrand;
        }

        /**
         * Every brand row reports type 2, whatever its fields hold.
         */
        @Override
        public int getItemType() {
            return 2;
        }

        public String getLogo() {
            return logo;
        }

        public String getPayUrl() {
            return payUrl;
        }

        public String getTitle() {
            return title;
        }

        public boolean isDefaultBrand() {
            return defaultBrand;
        }

        public void setCardBrand(String cardBrand) {
            this.cardBrand = cardBrand;
        }

        public void setDefaultBrand(boolean defaultBrand) {
            this.defaultBrand = defaultBrand;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setPayUrl(String payUrl) {
            this.payUrl = payUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

}
