/*
 * Wraps a List of HotLine values in a BaseResponseEntity and narrows getList to that element type.
 * HotLine holds three Strings and an int type. It defines value equality over all four fields,
 * with a matching hashCode, so HotLine objects can be compared or kept in hash-based collections.
 */
package com.lantavo.en.activity.net.entity;

import androidx.annotation.Nullable;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.List;
import java.util.Objects;

public class HotLineEntity extends BaseResponseEntity {
    private List<HotLine> list;

    @Override
    public List<HotLine> getList() {
        return list;
    }

    public void setList(List<HotLine> list) {
        this.list = list;
    }

    /**
     * title    热线名
     * desc     热线描述
     * content  热线内容
     */
    public static class HotLine {
        /**
         * hotline content
         */
        private String content;

        /**
         * hotline description
         */
        private String desc;
        /**
         * 热线名
         */
        private String title;
        /**
         * 热线 type
         */
        private int type;

        /**
         * Leaves all three Strings null and type at 0; fields are then filled through the setters.
         */
        public HotLine() {
        }

        /**
         * Takes title, desc and content in that order, which differs from the field declaration
         * order. All three are Strings, so swapped arguments still compile.
         */
        public HotLine(String title, String desc, String content, int type) {
            this.content = content;
            this.desc = desc;
            this.title = title;
            this.type = type;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj instanceof HotLine) {
                HotLine hotLine = (HotLine) obj;
                // A null content, desc or title on either object makes the result false, even when
                // both sides hold null there. For example, two HotLines built as ("A", "B", "C",
                // 1) are equal, but with desc null they are not.
                return hotLine.content != null && hotLine.content.equals(this.content)
                        && hotLine.desc != null && hotLine.desc.equals(desc)
                        && hotLine.title != null && hotLine.title.equals(title)
                        && hotLine.type == type;
            }
            return false;
        }

        public String getContent() {
            return content;
        }

        public String getDesc() {
            return desc;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        @Override
        public int hashCode() {
            // Objects.hash accepts null values, so this never throws. Because it covers the same
            // four fields that equals compares, equal HotLines give equal hashes.
            return Objects.hash(content, desc, title, type);
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

}
