/*
 * Models a flight lookup reply as three nested layers. FlightInfoEntity extends the shared
 * BaseResponseEntity and holds one FlightResultBean under the field list. That bean holds a List
 * of FlightInfo rows under Data. Values in the lower two layers are kept exactly as they were set:
 * every one is a String except the int State. No parsing, validation or time handling happens
 * here, so each caller must convert the text itself. Both nested classes implement Serializable,
 * so a whole result or a single row can be handed to Java serialization.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The class adds only the list field and its two accessors to BaseResponseEntity. Despite its
 * name, list holds one FlightResultBean, not a collection.
 */
public class FlightInfoEntity extends BaseResponseEntity {
    /**
     * This field stays null until setList runs. A caller chaining getList().getData() must
     * therefore check both levels for null.
     */
    private FlightResultBean list;

    /**
     * Returns the stored bean itself rather than a copy, so setters called on the result change
     * this entity too.
     */
    public FlightResultBean getList() {
        return list;
    }

    public void setList(FlightResultBean list) {
        this.list = list;
    }

    /**
     * Carries one query's result: three text values, an int State and the flight rows. It declares
     * no constructor, so every field starts null and State starts at 0.
     */
    public static class FlightResultBean implements Serializable {
        /**
         * DPtime, Info and Vtime are stored and returned unchanged. The class places no format,
         * length or non-null rule on them.
         */
        private String DPtime;
        private String Info;
        private String Vtime;
        /**
         * State reads 0 when it was never set, so 0 alone can't tell a caller whether a value
         * arrived.
         */
        private int State;
        /**
         * Data may be null or empty. setData keeps the caller's List reference as given, so later
         * edits to that List show through getData.
         */
        private List<FlightInfo> Data;

        public String getDPtime() {
            return DPtime;
        }

        public void setDPtime(String DPtime) {
            this.DPtime = DPtime;
        }

        public String getInfo() {
            return Info;
        }

        public void setInfo(String Info) {
            this.Info = Info;
        }

        public String getVtime() {
            return Vtime;
        }

        public void setVtime(String Vtime) {
            this.Vtime = Vtime;
        }

        public int getState() {
            return State;
        }

        public void setState(int State) {
            this.State = State;
        }

        public List<FlightInfo> getData() {
            return Data;
        }

        public void setData(List<FlightInfo> Data) {
            this.Data = Data;
        }

        /**
         * One flight row. All 27 fields are Strings with null defaults and plain getter and setter
         * pairs. No field is derived from another, and nothing checks that the departure and
         * arrival values agree.
         */
        public static class FlightInfo implements Serializable{
            /**
             * The three Board fields are plain text, BoardGateTime included. Comparing or sorting
             * these times requires the caller to parse them first.
             */
            private String BoardGate;
            private String BoardGateTime;
            private String BoardState;
            /**
             * FD_ID and Fcategory are held as given; nothing in this class reads, splits or
             * derives them.
             */
            private String FD_ID;
            private String Fcategory;
            /**
             * FillFlightNo, FlightNo and ShareFlightNo are three independent fields. Setting one
             * never updates the others.
             */
            private String FillFlightNo;
            /**
             * The arrival fields from FlightArr to FlightArrtimeReadyDate line up one for one with
             * the departure fields from FlightDep to FlightDeptimeReadyDate. Their names use a
             * lowercase code and time, and the getter and setter names repeat that spelling
             * exactly.
             */
            private String FlightArr;
            private String FlightArrAirport;
            private String FlightArrcode;
            /**
             * Each side has three separate time strings: timeDate, timePlanDate and timeReadyDate.
             * The class does no ordering or consistency check among them.
             */
            private String FlightArrtimeDate;
            private String FlightArrtimePlanDate;
            private String FlightArrtimeReadyDate;
            private String FlightCompany;
            /**
             * FlightDate is stored apart from the per-side time fields, and nothing fills one from
             * another.
             */
            private String FlightDate;
            private String FlightDep;
            private String FlightDepAirport;
            private String FlightDepcode;
            private String FlightDeptimeDate;
            private String FlightDeptimePlanDate;
            private String FlightDeptimeReadyDate;
            /**
             * FlightHTerminal and FlightTerminal are two distinct strings; neither is copied from
             * or checked against the other.
             */
            private String FlightHTerminal;
            private String FlightNo;
            private String FlightState;
            private String FlightTerminal;
            /**
             * ShareFlag and StopFlag are Strings rather than booleans, so callers must compare
             * their text and must also handle null.
             */
            private String ShareFlag;
            private String ShareFlightNo;
            private String StopFlag;

            public String getBoardGate() {
                return BoardGate;
            }

            public void setBoardGate(String BoardGate) {
                this.BoardGate = BoardGate;
            }

            public String getBoardGateTime() {
                return BoardGateTime;
            }

            public void setBoardGateTime(String BoardGateTime) {
                this.BoardGateTime = BoardGateTime;
            }

            public String getBoardState() {
                return BoardState;
            }

            public void setBoardState(String BoardState) {
                this.BoardState = BoardState;
            }

            public String getFD_ID() {
                return FD_ID;
            }

            public void setFD_ID(String FD_ID) {
                this.FD_ID = FD_ID;
            }

            public String getFcategory() {
                return Fcategory;
            }

            public void setFcategory(String Fcategory) {
                this.Fcategory = Fcategory;
            }

            public String getFillFlightNo() {
                return FillFlightNo;
            }

            public void setFillFlightNo(String FillFlightNo) {
                this.FillFlightNo = FillFlightNo;
            }

            public String getFlightArr() {
                return FlightArr;
            }

            public void setFlightArr(String FlightArr) {
                this.FlightArr = FlightArr;
            }

            public String getFlightArrAirport() {
                return FlightArrAirport;
            }

            public void setFlightArrAirport(String FlightArrAirport) {
                this.FlightArrAirport = FlightArrAirport;
            }

            public String getFlightArrcode() {
                return FlightArrcode;
            }

            public void setFlightArrcode(String FlightArrcode) {
                this.FlightArrcode = FlightArrcode;
            }

            public String getFlightArrtimeDate() {
                return FlightArrtimeDate;
            }

            public void setFlightArrtimeDate(String FlightArrtimeDate) {
                this.FlightArrtimeDate = FlightArrtimeDate;
            }

            public String getFlightArrtimePlanDate() {
                return FlightArrtimePlanDate;
            }

            public void setFlightArrtimePlanDate(String FlightArrtimePlanDate) {
                this.FlightArrtimePlanDate = FlightArrtimePlanDate;
            }

            public String getFlightArrtimeReadyDate() {
                return FlightArrtimeReadyDate;
            }

            public void setFlightArrtimeReadyDate(String FlightArrtimeReadyDate) {
                this.FlightArrtimeReadyDate = FlightArrtimeReadyDate;
            }

            public String getFlightCompany() {
                return FlightCompany;
            }

            public void setFlightCompany(String FlightCompany) {
                this.FlightCompany = FlightCompany;
            }

            public String getFlightDate() {
                return FlightDate;
            }

            public void setFlightDate(String FlightDate) {
                this.FlightDate = FlightDate;
            }

            public String getFlightDep() {
                return FlightDep;
            }

            public void setFlightDep(String FlightDep) {
                this.FlightDep = FlightDep;
            }

            public String getFlightDepAirport() {
                return FlightDepAirport;
            }

            public void setFlightDepAirport(String FlightDepAirport) {
                this.FlightDepAirport = FlightDepAirport;
            }

            public String getFlightDepcode() {
                return FlightDepcode;
            }

            public void setFlightDepcode(String FlightDepcode) {
                this.FlightDepcode = FlightDepcode;
            }

            public String getFlightDeptimeDate() {
                return FlightDeptimeDate;
            }

            public void setFlightDeptimeDate(String FlightDeptimeDate) {
                this.FlightDeptimeDate = FlightDeptimeDate;
            }

            public String getFlightDeptimePlanDate() {
                return FlightDeptimePlanDate;
            }

            public void setFlightDeptimePlanDate(String FlightDeptimePlanDate) {
                this.FlightDeptimePlanDate = FlightDeptimePlanDate;
            }

            public String getFlightDeptimeReadyDate() {
                return FlightDeptimeReadyDate;
            }

            public void setFlightDeptimeReadyDate(String FlightDeptimeReadyDate) {
                this.FlightDeptimeReadyDate = FlightDeptimeReadyDate;
            }

            public String getFlightHTerminal() {
                return FlightHTerminal;
            }

            public void setFlightHTerminal(String FlightHTerminal) {
                this.FlightHTerminal = FlightHTerminal;
            }

            public String getFlightNo() {
                return FlightNo;
            }

            public void setFlightNo(String FlightNo) {
                this.FlightNo = FlightNo;
            }

            public String getFlightState() {
                return FlightState;
            }

            public void setFlightState(String FlightState) {
                this.FlightState = FlightState;
            }

            public String getFlightTerminal() {
                return FlightTerminal;
            }

            public void setFlightTerminal(String FlightTerminal) {
                this.FlightTerminal = FlightTerminal;
            }

            public String getShareFlag() {
                return ShareFlag;
            }

            public void setShareFlag(String ShareFlag) {
                this.ShareFlag = ShareFlag;
            }

            public String getShareFlightNo() {
                return ShareFlightNo;
            }

            public void setShareFlightNo(String ShareFlightNo) {
                this.ShareFlightNo = ShareFlightNo;
            }

            public String getStopFlag() {
                return StopFlag;
            }

            public void setStopFlag(String StopFlag) {
                this.StopFlag = StopFlag;
            }
        }
    }

}
