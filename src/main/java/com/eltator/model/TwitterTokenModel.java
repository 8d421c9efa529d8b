/*
 * Holds an access token and a nested UserBean profile (id, username, full name, picture URL), with
 * toString methods for debug output.
 */
package com.eltator.model;

import java.io.Serializable;

public class TwitterTokenModel implements Serializable {
    public String access_token;
    public UserBean user;

    @Override
    public String toString() {
        // Includes the access_token value itself. user is printed through UserBean.toString, or as
        // "null" when unset.
        return "TwitterTokenModel{" +
                "access_token='" + access_token + '\'' +
                ", user=" + user +
                '}';
    }

    public static class UserBean implements Serializable {
        public String id;
        public String username;
        public String full_name;
        public String profile_picture;

        @Override
        public String toString() {
            return "UserBean{" +
                    "id='" + id + '\'' +
                    ", username='" + username + '\'' +
                    ", full_name='" + full_name + '\'' +
                    ", profile_picture='" + profile_picture + '\'' +
                    '}';
        }
    }
}
