/*
 * Carries a list of UsageEntity records on top of BaseResponseEntity. Each record is a plain
 * holder with getters and setters only. Nothing is computed, sorted or validated, and the list
 * getter hands back the stored reference rather than a copy.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

public class UsageListEntity extends BaseResponseEntity {

    private List<UsageEntity> recordList;

    public List<UsageEntity> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<UsageEntity> recordList) {
        this.recordList = recordList;
    }

    /**
     * Serializable so a record can be written through Java serialization on its own; every field
     * is a String or a primitive, so nothing blocks that. Adding a field of a non-Serializable
     * type would make serialization fail at runtime.
     */
    public static class UsageEntity implements Serializable {

        private String airportName;
        private String dragoncode;
        private long id;
        private String image;
        private String no;
        /**
         * personCount and point are long, so they default to 0 when never set and can hold values
         * beyond the int range.
         */
        private long personCount;
        private long point;
        private String restroomName;
        /**
         * The date is kept as text; no parsing or time zone handling happens in this class.
         */
        private String date;

        public String getAirportName() {
            return airportName;
        }

        public String getDate() {
            return date;
        }

        public String getDragoncode() {
            return dragoncode;
        }

        public long getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getNo() {
            return no;
        }

        public long getPersonCount() {
            return personCount;
        }

        public long getPoint() {
            return point;
        }

        public String getRestroomName() {
            return restroomName;
        }

        public void setAirportName(String airportName) {
            this.airportName = airportName;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setDragoncode(String dragoncode) {
            this.dragoncode = dragoncode;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public void setPersonCount(long personCount) {
            this.personCount = personCount;
        }

        public void setPoint(long point) {
            this.point = point;
        }

        public void setRestroomName(String restroomName) {
            this.restroomName = restroomName;
        }
    }
}
