/*
 * Parses an unpacked filter package into a Template. parse lists the folder and takes the first
 * regular file ending in .desc, in listing order. It reads that file's version, has Gson fill the
 * matching Template subclass, and sets the folder path on the result so the version getters can
 * resolve relative picture paths.
 */
package com.eltator.ui.imageedit.secondop.filter.gpufilter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.eltator.ui.imageedit.secondop.filter.gpufilter.data.Template;
import com.eltator.ui.imageedit.secondop.filter.gpufilter.data.TemplateV0;
import com.eltator.ui.imageedit.secondop.filter.gpufilter.data.TemplateV1;
import com.eltator.ui.imageedit.secondop.filter.gpufilter.data.TemplateV2;
import com.eltator.ui.imageedit.secondop.filter.gpufilter.data.TemplateV3;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads an unpacked filter package: its first *.desc file, as the template of the version its
 * description names.
 */
public class FilterEngine {
    /**
     * A single shared instance; its Gson is reused by every parse.
     */
    private static final FilterEngine INSTANCE = new FilterEngine();
    private final Gson mGson = new Gson();

    public static FilterEngine instance() {
        return INSTANCE;
    }

    /** The package's template; null when the folder holds no description. */
    public Template parse(String parentPath) throws IOException {
        // listFiles returns null when the path is not a readable folder, and that case is treated
        // as having no description.
        File[] files = new File(parentPath).listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".desc")) {
                JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                // A missing description object, or a description without a version, counts as
                // version 0.
                int version = json.has("description") && json.getAsJsonObject("description").has("version")
                        ? json.getAsJsonObject("description").get("version").getAsInt() : 0;
                // Versions 1, 2 and 3 map to their own classes; any other number, for example 0 or
                // 7, falls back to TemplateV0.
                Class<? extends Template> type = version == 1 ? TemplateV1.class
                        : version == 2 ? TemplateV2.class : version == 3 ? TemplateV3.class : TemplateV0.class;
                Template template = mGson.fromJson(json, type);
                // parentPath is transient, so Gson never fills it; it has to be set here before
                // TemplateV0.getLookup can build a full path.
                template.setParentPath(parentPath);
                return template;
            }
        }
        return null;
    }
}
