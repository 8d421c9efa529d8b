/*
 * Serializable model of a push message. It holds an integer type and a version, plus a data block
 * with main and sub text, a link with text, type and url, and extra params holding a deadline.
 */
package com.eltator.push;

import java.io.Serializable;

public class JPushBean implements Serializable {

    public int type;

    public String version;


    public JPushData data;

    public static class JPushData implements Serializable {
        public String majorText;

        public String subText;

        private JPushExtraParams extraParams;

        public JPushLink link;
    }

    public static class JPushLink implements Serializable {
        public String text;

        public String type;

        public String url;
    }


    public static class JPushExtraParams implements Serializable {
        public long deadline;
    }

}
