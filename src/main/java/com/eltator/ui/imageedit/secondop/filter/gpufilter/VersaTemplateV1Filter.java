/*
 * Turns a template directory into a chain of GPUImage filters held in this filter group.
 * setTemplate asks FilterEngine to parse the directory and then branches on the template class it
 * gets back. A V0 template becomes one lookup filter. For a V1 template, each listed filter is
 * passed to generateFilter, which picks a builder by filter type. Each builder decodes its overlay
 * bitmap through getImage and getResource from the template's resource list, and the resulting
 * filters are added in list order. Only V0 and V1 templates produce filters; the other branches
 * add nothing and the method returns false.
 */
package com.eltator.ui.imageedit.secondop.filter.gpufilter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.eltator.ui.imageedit.secondop.filter.gpufilter.data.Filter;
import com.eltator.ui.imageedit.secondop.filter.gpufilter.data.Input;
import com.eltator.ui.imageedit.secondop.filter.gpufilter.data.Resource;
import com.eltator.ui.imageedit.secondop.filter.gpufilter.data.Template;
import com.eltator.ui.imageedit.secondop.filter.gpufilter.data.TemplateV0;
import com.eltator.ui.imageedit.secondop.filter.gpufilter.data.TemplateV1;
import com.eltator.ui.imageedit.secondop.filter.gpufilter.data.TemplateV2;
import com.eltator.ui.imageedit.secondop.filter.gpufilter.data.TemplateV3;

import java.io.File;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

import unnamed.FilterGroup;

public class VersaTemplateV1Filter extends FilterGroup {

    private static String TAG = "VersaTemplateV1Filter";

    /**
     * Set from the parsed description in the V0 and V1 branches. It stays null if setTemplate
     * never reaches them.
     */
    private String templateId;

    /**
     * Reads only the first input, and only when its source type is 1. Any other source type, an
     * empty or null input list, or a bitmap that fails to decode yields null. The third
     * setRotation argument flips the lookup texture vertically unless this is the chain's last
     * filter.
     */
    private GPUImageFilter createLUTFilter(Filter filter, ArrayList<Resource> resources, String parentPath, boolean mSetRotation){
        ArrayList<Input> inputs = filter.getInputs();
        GPUImageFilter imageFilter = null;
        if(inputs != null && inputs.size() > 0){
            Input input = inputs.get(0);
            if(input != null){
                Bitmap bitmap = input.getIn_source_type() != 1 ? null : getImage(input, resources, parentPath);

                if(bitmap != null){
                    GPUImageTwoInputFilter lookupFilter = new GPUImageLookupFilter();
                    lookupFilter.setBitmap(bitmap);
                    lookupFilter.setRotation(Rotation.NORMAL, false, !mSetRotation);
                    imageFilter = lookupFilter;
                }
            }
        }

        return imageFilter;
    }

    /**
     * Follows the same input and rotation rules as createLUTFilter, but wraps the bitmap in the
     * additive blend filter.
     */
    private GPUImageFilter createLinearDodgeFilter(Filter filter, ArrayList<Resource> resources, String parentPath, boolean mSetRotation){
        ArrayList<Input> inputs = filter.getInputs();
        GPUImageFilter imageFilter = null;
        if(inputs != null && inputs.size() > 0){
            Input input = inputs.get(0);
            if(input != null){
                Bitmap bitmap = input.getIn_source_type() != 1 ? null : getImage(input, resources, parentPath);

                if(bitmap != null){
                    GPUImageTwoInputFilter linearDodgeBlendFilter = new VersaLinearDodgeBlendFilter();
                    linearDodgeBlendFilter.setBitmap(bitmap);
                    linearDodgeBlendFilter.setRotation(Rotation.NORMAL, false, !mSetRotation);
                    imageFilter = linearDodgeBlendFilter;
                }
            }
        }

        return imageFilter;
    }

    /**
     * Follows the same input and rotation rules as createLUTFilter, but wraps the bitmap in the
     * soft-light blend filter.
     */
    private GPUImageFilter createSoftLightFilter(Filter filter, ArrayList<Resource> resources, String parentPath, boolean mSetRotation){
        ArrayList<Input> inputs = filter.getInputs();
        GPUImageFilter imageFilter = null;
        if(inputs != null && inputs.size() > 0){
            Input input = inputs.get(0);
            if(input != null){
                Bitmap bitmap = input.getIn_source_type() != 1 ? null : getImage(input, resources, parentPath);

                if(bitmap != null){
                    GPUImageTwoInputFilter softLightBlendFilter = new VersaPSSoftLightBlendFilter();
                    softLightBlendFilter.setBitmap(bitmap);
                    softLightBlendFilter.setRotation(Rotation.NORMAL, false, !mSetRotation);
                    imageFilter = softLightBlendFilter;
                }
            }
        }

        return imageFilter;
    }

    private GPUImageFilter generateFilter(Filter filter, ArrayList<Resource> resources, String parentPath, boolean mSetRotation){
        GPUImageFilter imageFilter = null;
        // Type 1 maps to a lookup filter, 21 to linear dodge and 18 to soft light. Any other type
        // returns null, which setTemplate treats as a failed template.
        switch (filter.getFilter_type()){
            case 1://lookup
                imageFilter = createLUTFilter(filter, resources, parentPath, mSetRotation);
                break;
            case 21:
                imageFilter = createLinearDodgeFilter(filter, resources, parentPath, mSetRotation);
                break;
            case 18:
                imageFilter = createSoftLightFilter(filter, resources, parentPath, mSetRotation);
                break;
            default:
                break;
        }

        return imageFilter;
    }

    /**
     * The file path is parentPath, a separator, then the resource's res_path. Null comes back when
     * no resource has the input's id, when res_path is null, or when decoding fails.
     */
    private Bitmap getImage(Input input, ArrayList<Resource> resources, String parentPath) {
        Resource resource = getResource(input.getIn_source_res_id(), resources);
        String filePath = null;
        if(resource != null && resource.getRes_path() != null){
            filePath = parentPath + File.separatorChar + resource.getRes_path();
        }

        Bitmap image = null;
        if(filePath != null){
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            // The bitmap is decoded mutable and ARGB_8888, with colour channels not premultiplied
            // by alpha.
            options.inPremultiplied = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            image = BitmapFactory.decodeFile(new File(filePath).getAbsolutePath(), options);
        }

        return image;
    }

    /**
     * A linear scan that returns the first resource whose id matches. With duplicate ids, later
     * entries are never reached. A null or empty list returns null.
     */
    private Resource getResource(int resId, ArrayList<Resource> resources){
        Resource result = null;
        if(resources != null && resources.size() > 0){
            for(Resource resource : resources){
                if(resource.getRes_id() == resId){
                    result = resource;
                    break;
                }
            }
        }

        return result;
    }

    public String getTemplateId(){
        return templateId;
    }

    /**
     * Returns true only for a V0 template with a decodable lookup image, or for a V1 template
     * whose every filter builds. A null template, a V2 or V3 template, a null lookup path, or an
     * empty filter list all end in false.
     */
    public boolean setTemplate(String parentPath){
        try{
            Template template = FilterEngine.instance().parse(parentPath);
            if(template != null){
                if(template instanceof TemplateV0){
                    templateId = template.getDescription().getTemplate_id();
                    String lookupPath = ((TemplateV0) template).getLookup();
                    if(lookupPath != null){
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inMutable = true;
                        options.inPremultiplied = false;
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap lookup = BitmapFactory.decodeFile(new File(lookupPath).getAbsolutePath(), options);
                        if(lookup == null){
                            Log.e(TAG, "decode lookup failed");
                            return false;
                        }

                        GPUImageTwoInputFilter lookupFilter = new GPUImageLookupFilter();
                        // Unlike the V1 path, this filter gets no setRotation call, so it keeps
                        // the library's default texture coordinates.
                        lookupFilter.setBitmap(lookup);

                        addFilter(lookupFilter);
                        return true;
                    }
                } else if (template instanceof TemplateV1){
                    templateId = template.getDescription().getTemplate_id();
                    boolean mSetRotation = false;
                    ArrayList<Filter> filters = ((TemplateV1) template).getFilters();
                    if(filters != null && filters.size() > 0){
                        for(int i=0;i<filters.size();i++){
                            // mSetRotation becomes true only on the final filter. With three
                            // filters, the first two get flipVertical true and the third gets
                            // false. A single filter is also the last, so it gets false.
                            if(i == filters.size() - 1){
                                mSetRotation = true;
                            }
                            Filter filter = filters.get(i);
                            // Resources are resolved against the parent path stored in the parsed
                            // template, not the parentPath argument.
                            GPUImageFilter imageFilter = generateFilter(filter, ((TemplateV1) template).getResources(), template.getParentPath(), mSetRotation);
                            if(imageFilter != null){
                                // Filters are added as soon as they are built. If a later filter
                                // fails, the ones before it stay in the group even though the
                                // method returns false.
                                addFilter(imageFilter);
                            } else {
                                Log.e(TAG, "parse filter failed");
                                return false;
                            }
                        }

                        return true;
                    }
                } else if(template instanceof TemplateV2){

                } else if(template instanceof TemplateV3){

                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
