package com.taltedex.alarmcolck.calendar.model;

import java.util.List;

/**
 * Each field is tied to the JSON key named in its annotation. The lists have no default and stay
 * null unless filled.
 */
public class HolidayDetails {

    @com.a.a.a.c_2(a = "cards")
    public List<HolidayDetail> cards;


    public List<HolidayDetail> getCards() {
        return cards;
    }


    public static class HolidayDetail {

        /**
         * Starts as an empty string rather than null.
         */
        @com.a.a.a.c_2(a = "title")
        private String title = "";

        @com.a.a.a.c_2(a = "tags")
        private List<DetailEntry> tags;

        @com.a.a.a.c_2(a = "detail")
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

        @com.a.a.a.c_2(a = "title")
        private String title = "";

        @com.a.a.a.c_2(a = "value")
        private String value = "";


        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }
    }

}
