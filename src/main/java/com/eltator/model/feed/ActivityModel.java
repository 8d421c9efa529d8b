/*
 * Describes a paged feed of activity entries, reusing HomeModel's result list and load-more key
 * with ResultBean as the item type. Each ResultBean carries an activity's id, name, page link,
 * optional advert and a list of works with a separate count.
 */
package com.eltator.model.feed;

import com.eltator.model.timeline.PersonWorksDetailDTO;

import java.io.Serializable;
import java.util.List;

public class ActivityModel extends HomeModel<ActivityModel.ResultBean> {

    /**
     * Serializable, so Java serialization of an entry succeeds only if the advert and every
     * PersonWorksDetailDTO in works are serializable as well.
     */
    public static class ResultBean implements Serializable {

        private int type;
        private String name;
        private String activityId;
        private String pageUrl;
        private AdvertBean advert;
        private List<PersonWorksDetailDTO> works;
        /**
         * Stored apart from works, and nothing here keeps it equal to works.size().
         */
        private int worksCount;

        public String getActivityId() {
            return activityId;
        }

        public AdvertBean getAdvert() {
            return advert;
        }

        public String getName() {
            return name;
        }

        public String getPageUrl() {
            return pageUrl;
        }

        public int getType() {
            return type;
        }

        public List<PersonWorksDetailDTO> getWorks() {
            return works;
        }

        public int getWorksCount() {
            return worksCount;
        }

        /**
         * 是否是入选挑战赛
         *
         * @return true | false
         */
        public boolean isPrizeChallenge() {
            // Only type 10 counts; every other value returns false.
            return type == 10;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public void setAdvert(AdvertBean advert) {
            this.advert = advert;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPageUrl(String pageUrl) {
            this.pageUrl = pageUrl;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setWorks(List<PersonWorksDetailDTO> works) {
            this.works = works;
        }

        public void setWorksCount(int worksCount) {
            this.worksCount = worksCount;
        }

        /**
         * Advert image and link, serializable so it can be serialized together with its parent
         * entry.
         */
        public static class AdvertBean implements Serializable {

            private String pic;
            private String url;

            public String getPic() {
                return pic;
            }

            public String getUrl() {
                return url;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
