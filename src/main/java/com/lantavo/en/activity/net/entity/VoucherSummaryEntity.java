/*
 * Extends BaseResponseEntity with the type argument List<VoucherSummary>, so the base class is
 * parameterised with a list of summaries, and this class adds no fields of its own. Each
 * VoucherSummary groups a list of VoucherEntity.Voucher with a logo, a count, a remark and a type.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

public class VoucherSummaryEntity extends BaseResponseEntity<List<VoucherSummaryEntity.VoucherSummary>> {


    public static class VoucherSummary implements Serializable {

        private List<VoucherEntity.Voucher> list;
        private String voucherLogo;
        /**
         * voucherNum is stored separately from list, and nothing here keeps it equal to
         * list.size(), so the two can differ.
         */
        private int voucherNum;
        private String voucherRemark;
        private String voucherType;

        public List<VoucherEntity.Voucher> getList() {
            return list;
        }

        public String getVoucherLogo() {
            return voucherLogo;
        }

        public int getVoucherNum() {
            return voucherNum;
        }

        public String getVoucherRemark() {
            return voucherRemark;
        }

        public String getVoucherType() {
            return voucherType;
        }

        public void setList(List<VoucherEntity.Voucher> list) {
            this.list = list;
        }

        public void setVoucherLogo(String voucherLogo) {
            this.voucherLogo = voucherLogo;
        }

        public void setVoucherNum(int voucherNum) {
            this.voucherNum = voucherNum;
        }

        public void setVoucherRemark(String voucherRemark) {
            this.voucherRemark = voucherRemark;
        }

        public void setVoucherType(String voucherType) {
            this.voucherType = voucherType;
        }
    }
}
