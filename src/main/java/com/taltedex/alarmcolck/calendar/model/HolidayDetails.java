/*
 * Gson-mapped JSON model: a top-level "cards" array in which each card has a title, a list of tag
 * entries made of title and value pairs, and a list of detail strings. Each SerializedName binds a
 * field to its JSON key.
 */
package com.taltedex.alarmcolck.calendar.model;

import java.util.List;

public class HolidayDetails {

    /**
     * Stays null when the JSON has no "cards" key, so callers of getCards must handle null.
     */
    @com.google.gson.annotations.SerializedName(value = "cards")
    public List<HolidayDetail> cards;


    public List<HolidayDetail> getCards() {
        return cards;
    }


    public static class HolidayDetail {

        @com.google.gson.annotations.SerializedName(value = "title")
        private String title = "";

        /**
         * Each tag is a title and value pair of strings.
         */
        @com.google.gson.annotations.SerializedName(value = "tags")
        private List<DetailEntry> tags;

        /**
         * Plain strings, one per detail entry.
         */
        @com.google.gson.annotations.SerializedName(value = "detail")
        private List<String> detail;

        public String getTitle() {
            return title;
        }

        public List<DetailEntry> getTags() {
            return tags;
        }

        public List<String> getDetail() {
            return detail;
        }
    }

    public static class DetailEntry {

        @com.google.gson.annotations.SerializedName(value = "title")
        private String title = "";

        @com.google.gson.annotations.SerializedName(value = "value")
        private String value = "";


        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }
    }

}
