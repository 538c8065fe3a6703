/*
 * Holds a detail response parsed by Jackson: an error code and message, plus a data block with the
 * video's detail, a recommended list and, for multi-part videos, its episodes. Every detail value,
 * including score, year and duration, is kept as the received text, so callers must parse it into
 * numbers themselves. Getters and setters only store and return references, with no checks.
 */
package unnamed;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class DetailResponse {
    /**
     * Held as a string, exactly as received.
     */
    private String errorcode;
    private String errormsg;
    /**
     * Stays null when the response has no data block, so callers of getData must check before use.
     */
    private ResponseData data;

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getErrorcode() {
        return this.errorcode;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public String getErrormsg() {
        return this.errormsg;
    }

    public void setData(ResponseData data) {
        this.data = data;
    }

    public ResponseData getData() {
        return this.data;
    }

    /**
     * Groups the payload; each list is stored as deserialized and may be null when its key is
     * absent.
     */
    public static class ResponseData {
        private VideoDetail detail;
        private List<RecommendedItem> recommended;
        /**
         * The episodes of a video with parts (absent for a single video).
         */
        private List<CountItem> episodes;

        public List<CountItem> getEpisodes() {
            return episodes;
        }

        public void setEpisodes(List<CountItem> episodes) {
            this.episodes = episodes;
        }

        public void setDetail(VideoDetail detail) {
            this.detail = detail;
        }

        public VideoDetail getDetail() {
            return this.detail;
        }

        public void setRecommended(List<RecommendedItem> recommended) {
            this.recommended = recommended;
        }

        public List<RecommendedItem> getRecommended() {
            return this.recommended;
        }

        public static class VideoDetail {
            private String title;
            /**
             * Without this annotation the key pictureUrl would not match the field pictureurl and
             * the value would be lost.
             */
            @JsonProperty("pictureUrl")
            private String pictureurl;
            private String starring;
            private String director;
            private String region;
            private String year;
            private String desc;
            private String cate;
            /**
             * Text, so a value such as "8.5" must be parsed before it can be compared numerically.
             */
            private String score;
            private String quality;
            private String language;
            private String duration;
            @JsonProperty("payStatus")
            private String paystatus;
            @JsonProperty("channelId")
            private String channelid;
            @JsonProperty("lastUpdateSet")
            private String lastupdateset;
            @JsonProperty("setCount")
            private String setcount;
            @JsonProperty("publishTime")
            private String publishtime;
            /**
             * Passed through as a single unparsed string.
             */
            private String params;
            /**
             * A primitive, so it reads false when the key is absent.
             */
            private boolean crawler;

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTitle() {
                return this.title;
            }

            public void setPictureurl(String pictureurl) {
                this.pictureurl = pictureurl;
            }

            public String getPictureurl() {
                return this.pictureurl;
            }

            public void setStarring(String starring) {
                this.starring = starring;
            }

            public String getStarring() {
                return this.starring;
            }

            public void setDirector(String director) {
                this.director = director;
            }

            public String getDirector() {
                return this.director;
            }

            public void setRegion(String region) {
                this.region = region;
            }

            public String getRegion() {
                return this.region;
            }

            public void setYear(String year) {
                this.year = year;
            }

            public String getYear() {
                return this.year;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getDesc() {
                return this.desc;
            }

            public void setCate(String cate) {
                this.cate = cate;
            }

            public String getCate() {
                return this.cate;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public String getScore() {
                return this.score;
            }

            public void setQuality(String quality) {
                this.quality = quality;
            }

            public String getQuality() {
                return this.quality;
            }

            public void setLanguage(String language) {
                this.language = language;
            }

            public String getLanguage() {
                return this.language;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public String getDuration() {
                return this.duration;
            }

            public void setPaystatus(String paystatus) {
                this.paystatus = paystatus;
            }

            public String getPaystatus() {
                return this.paystatus;
            }

            public void setChannelid(String channelid) {
                this.channelid = channelid;
            }

            public String getChannelid() {
                return this.channelid;
            }

            public void setLastupdateset(String lastupdateset) {
                this.lastupdateset = lastupdateset;
            }

            public String getLastupdateset() {
                return this.lastupdateset;
            }

            public void setSetcount(String setcount) {
                this.setcount = setcount;
            }

            public String getSetcount() {
                return this.setcount;
            }

            public void setPublishtime(String publishtime) {
                this.publishtime = publishtime;
            }

            public String getPublishtime() {
                return this.publishtime;
            }

            public void setParams(String params) {
                this.params = params;
            }

            public String getParams() {
                return this.params;
            }

            public void setCrawler(boolean crawler) {
                this.crawler = crawler;
            }

            /**
             * Named with get rather than is; Jackson still maps it to the crawler property.
             */
            public boolean getCrawler() {
                return this.crawler;
            }
        }
    }

}
