/*
 * Two-level location response: a list of cities, each with its areas, plus a note for the user.
 * CityBean and AreaBean return their names from toString, so widgets that render items through
 * toString, such as Android's ArrayAdapter, show the names directly.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

public class CityAreaEntity extends BaseResponseEntity {


    private String noteToUser;
    private List<CityBean> list;

    /**
     * Overrides the base getter with this class's own list field.
     */
    @Override
    public List<CityBean> getList() {
        return list;
    }

    public String getNoteToUser() {
        return noteToUser;
    }

    public void setList(List<CityBean> list) {
        this.list = list;
    }

    public void setNoteToUser(String noteToUser) {
        this.noteToUser = noteToUser;
    }

    public static class CityBean implements Serializable {

        private String cityCode;
        private String cityName;
        /**
         * May be null when no areas were set; callers iterating it must check.
         */
        private List<AreaBean> areaList;

        public List<AreaBean> getAreaList() {
            return areaList;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public void setAreaList(List<AreaBean> areaList) {
            this.areaList = areaList;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        /**
         * Returns only the name, so two different cities with the same name look the same in a
         * picker.
         */
        @Override
        public String toString() {
            return cityName;
        }

        public static class AreaBean implements Serializable{

            private String code;
            private String areaName;

            public String getAreaName() {
                return areaName;
            }

            public String getCode() {
                return code;
            }

            public void setAreaName(String areaName) {
                this.areaName = areaName;
            }

            public void setCode(String code) {
                this.code = code;
            }

            /**
             * Same reasoning as the city: only areaName shows, and code stays hidden.
             */
            @Override
            public String toString() {
                return areaName;
            }
        }
    }
}
