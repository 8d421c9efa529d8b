/*
 * Response wrapper carrying three open or closed status codes and a map of titles and URLs.
 */
package com.eltator.model;

import com.google.gson.annotations.SerializedName;
import com.telmetor.baseframework.model.BaseModel;

import java.io.Serializable;

public class ShopOpenModel extends BaseModel {

    public Result result;

    /**
     * Pre-creates result, so a new model already has status fields, all 0, which the checks read
     * as closed.
     */
    public ShopOpenModel() {
        result = new Result();
    }

    public static class Result implements Serializable {

        public int savePageStatus;
        public int userCenterStatus;
        public int orderStatus;
        public ResultMapBean resultMap;

        /**
         * A status counts as open only when it is exactly 1; 0 or any other code is closed.
         */
        public boolean isCenterOpen() {
            return userCenterStatus == 1;
        }

        public boolean isOpen() {
            return savePageStatus == 1;
        }

        public boolean isOrderOpen() {
            return orderStatus == 1;
        }


    }

    public static class ResultMapBean implements Serializable {

        /**
         * SerializedName maps the JSON key onto this differently cased field name.
         */
        @SerializedName("savePageTitle")
        public String savepageTitle;
        @SerializedName("userCenterTitle")
        public String usercenterTitle;
        public String centerUrl;
        public String orderUrl;
        public String shareUrl;

    }
}
