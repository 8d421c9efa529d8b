/*
 * Fetches a template's detail from the rule's test server through Retrofit and checks that each
 * layer and pretreatment is read as the class its data names. The layer list then goes through
 * LayerConfigConverter to a string and back, and must keep those classes and values. A layerType
 * the app does not know, or no layerType at all, gives a plain LayerConfig that keeps its
 * category. A null string gives null.
 */
package com.eltator.model.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.eltator.model.imageedit.ResourcesModel;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.server.AppServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A template's layers arrive, and are stored, as the kinds they name. */
@RunWith(RobolectricTestRunner.class)
public class TemplateLayersTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    @Test
    public void layersAreReadAsTheirKindsAndKeptThatWayWhenStored() {
        // blockingFirst waits on the test thread for the first emission, so no scheduler or
        // polling is needed here.
        TemplateItemModel model = RetrofitInstance.getInstance().baseService.getTemplateDetail("blur-street").blockingFirst();
        TemplateListItem item = model.getResult().get(0);
        List<LayerConfig> layers = item.getConfig().getLayerConfig();
        BackgroundLayerConfig background = (BackgroundLayerConfig) layers.get(0);
        // Pretreatment 0 is a blur with value 25 and pretreatment 1 is a filter; the layer at
        // index 1 is a character layer with category 16.
        assertEquals(25f, background.getPretreatment().get(0).getValue(), 0f);
        assertTrue(background.getPretreatment().get(0).getConfig() instanceof BlurConfig);
        // A filter pretreatment is a filter resource for the filter chain.
        ResourcesModel.ResourceItem filter = (ResourcesModel.ResourceItem) background.getPretreatment().get(1).getConfig();
        assertEquals("F_WARM", filter.rid);
        assertEquals(Integer.valueOf(16), ((CharacterLayerConfig) layers.get(1)).getCategory());

        LayerConfigConverter converter = new LayerConfigConverter();
        // After the round trip, the filter pretreatment must be a FilterConfig. The second layer
        // must be exactly CharacterLayerConfig, which assertSame on the class checks.
        List<LayerConfig> stored = converter.string2Obj(converter.obj2String(layers));
        assertTrue(stored.get(0) instanceof BackgroundLayerConfig);
        assertTrue(((BackgroundLayerConfig) stored.get(0)).getPretreatment().get(1).getConfig() instanceof FilterConfig);
        assertSame(CharacterLayerConfig.class, stored.get(1).getClass());
    }

    @Test
    public void skyAndUnknownLayers() {
        LayerConfigConverter converter = new LayerConfigConverter();
        // Three layers are parsed: SKY with a nested config, HOLOGRAM (a kind the converter does
        // not know) with category 3, and one with no layerType and category 4.
        List<LayerConfig> layers = converter.string2Obj(
                "[{\"layerType\":\"SKY\",\"config\":{\"imageUrl\":\"s.jpg\",\"coverType\":2,\"visibility\":80}},"
                        + "{\"layerType\":\"HOLOGRAM\",\"category\":3},{\"category\":4}]");
        SkyLayerConfig sky = (SkyLayerConfig) layers.get(0);
        assertEquals("s.jpg", sky.getConfig().getImageUrl());
        assertEquals(80, sky.getConfig().getVisibility());
        // A kind the app does not know, or none, stays a plain layer with its category.
        assertSame(LayerConfig.class, layers.get(1).getClass());
        assertEquals(Integer.valueOf(4), layers.get(2).getCategory());
        // The round trip keeps the unknown layer's category 3 and the sky's visibility of 80.
        List<LayerConfig> stored = converter.string2Obj(converter.obj2String(layers));
        assertEquals(Integer.valueOf(3), stored.get(1).getCategory());
        assertEquals(80, ((SkyLayerConfig) stored.get(0)).getConfig().getVisibility());
        assertNull(new LayerConfigConverter().string2Obj(null));
    }
}
