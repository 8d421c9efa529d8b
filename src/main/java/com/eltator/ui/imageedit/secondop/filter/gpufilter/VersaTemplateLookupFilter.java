/*
 * Loads a colour lookup table from a template directory into a single GPUImage lookup filter held
 * inside a filter group. setTemplate scans the directory for a description file and hands each one
 * to parseDesc. parseDesc reads the template id and the expected MD5, checks the matching
 * "<id>.png" beside it, decodes it, and installs it as the lookup bitmap. The first description
 * that passes every check ends the scan. templateId is shared state: it is written during parsing
 * and read back through getTemplateId.
 */
package com.eltator.ui.imageedit.secondop.filter.gpufilter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.JsonReader;

import com.telmetor.baseframework.utils.Md5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

import unnamed.FilterGroup;

public class VersaTemplateLookupFilter extends FilterGroup {

    /**
     * This is the only filter in the group. It is added once in the constructor and receives its
     * bitmap only when parseDesc succeeds.
     */
    private final GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
    /**
     * Holds the last template_id read. It is not cleared between parses, so it can keep a value
     * from an earlier description.
     */
    private String templateId;

    public VersaTemplateLookupFilter(){
        addFilter(lookupFilter);
    }

    /**
     * Returns the text after the last dot. When there is no dot, or the dot is the final
     * character, it returns the whole name. So "a.desc" gives "desc", "notes" gives "notes" and
     * "x." gives "x.".
     */
    private String getExtensionName(String filename) {
        if (filename != null && filename.length() > 0) {
            int dot = filename.lastIndexOf('.');
            if (dot > -1 && dot < (filename.length() - 1)) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }

    /**
     * Expects a JSON object whose values up to the md5 key are strings or numbers. Any other value
     * type there throws, and setTemplate's catch handles it. Key matching uses contains, and
     * reading stops at the md5 key (the keys after it are skipped), so template_id must come
     * before it.
     */
    private boolean parseDesc(File descriptionFile){
        boolean result = false;
        try {
            String templateMd5 = "";
            try (JsonReader reader = new JsonReader(new InputStreamReader(new FileInputStream(descriptionFile),StandardCharsets.UTF_8))) {
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    String value = reader.nextString();
                    if(name.contains("template_id")){
                        templateId = value;
                    } else if(name.contains("template_data_md5")){
                        templateMd5 = value;
                        break;
                    }
                }
                while (reader.hasNext()) {
                    reader.nextName();
                    reader.skipValue();
                }
                reader.endObject();
            }

            // The image name is built from the templateId field. When this description has no
            // template_id key, that field still holds whatever an earlier parse left there.
            File file = new File(descriptionFile.getParent(), templateId + ".png");
            if(!file.exists()){
                return false;
            }

            String curMd5 = Md5Utils.getFileMD5(file);
            // The comparison ignores case, so upper- or lower-case hex digests both match.
            if(!templateMd5.equalsIgnoreCase(curMd5)){
                return false;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bitmap is decoded mutable as ARGB_8888; one that cannot be decoded fails the
            // description.
            options.inMutable = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap lookup = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            if(lookup == null){
                return false;
            }

            // The decoded table replaces any earlier bitmap on the group's one lookup filter.
            lookupFilter.setBitmap(lookup);

            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    public String getTemplateId(){
        return templateId;
    }

    /**
     * The scan is not recursive and skips subdirectories. File.listFiles gives no guaranteed
     * order, so with several description files the one that succeeds first can vary. If parentPath
     * is not a directory, listFiles returns null; the resulting exception is caught below, and the
     * method returns false.
     */
    public boolean setTemplate(String parentPath){
        try{
            File file = new File(parentPath);
            if(file.exists()){
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    if(files[i].isDirectory()){
                        continue;
                    }

                    String suffix = getExtensionName(files[i].getName());
                    // The name only has to end in "desc" after the last dot, so "x.desc" and
                    // "x.mydesc" both qualify.
                    if(suffix.endsWith("desc") && parseDesc(files[i])){
                        return true;
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
