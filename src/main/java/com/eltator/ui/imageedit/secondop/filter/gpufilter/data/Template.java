package com.eltator.ui.imageedit.secondop.filter.gpufilter.data;

import com.google.gson.annotations.SerializedName;

/**
 * A filter package's description (its *.desc file): the template's id and format version; each
 * version's own content is in its subclass. parentPath is the package's folder.
 */
public class Template {
    public static class Description {
        @SerializedName("template_id")
        private String template_id;
        @SerializedName("version")
        private int version;

        public String getTemplate_id() {
            return template_id;
        }

        public int getVersion() {
            return version;
        }
    }

    @SerializedName("description")
    private Description description;
    private transient String parentPath;

    public Description getDescription() {
        return description;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }
}
