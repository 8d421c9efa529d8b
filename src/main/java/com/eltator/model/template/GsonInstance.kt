package com.eltator.model.template

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * The Gson of the app's Retrofit services, of the menu files and of stored templates: a
 * template's layers and a layer's pretreatments are read as the kind their "layerType" / "configType"
 * names, and written back with that name. An unknown kind stays the plain base class.
 */
object GsonInstance {

    private val plain = Gson()

    private val layerKinds = mapOf(
            "BACKGROUND" to BackgroundLayerConfig::class.java,
            "CHANGEBG" to ChangeBgLayerConfig::class.java,
            "CHARACTER" to CharacterLayerConfig::class.java,
            "PHOTO" to PhotoLayerConfig::class.java,
            "SKY" to SkyLayerConfig::class.java,
            "STICKER" to StickerLayerConfig::class.java,
            "WORD_STICKER" to WordStickerLayerConfig::class.java)

    private val pretreatmentKinds = mapOf(
            "BLUR" to BlurConfig::class.java,
            "FILTER" to FilterConfig::class.java,
            "ADJUST" to AdjustConfig::class.java)

    val retrofitGson: Gson = GsonBuilder()
            .registerTypeAdapter(LayerConfig::class.java, KindAdapter("layerType", layerKinds, LayerConfig::class.java))
            .registerTypeAdapter(TemplatePretreatmentConfig::class.java, KindAdapter("configType", pretreatmentKinds, null))
            .create()

    private class KindAdapter<T>(val key: String, val kinds: Map<String, Class<out T>>, val base: Class<T>?) :
            JsonDeserializer<T>, JsonSerializer<T> {

        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): T? {
            if (!json.isJsonObject) return null
            val kind = json.asJsonObject.get(key)?.takeIf { it.isJsonPrimitive }?.asString
            val type = kinds[kind] ?: return base?.let { plain.fromJson(json, it) }
            return context.deserialize(json, type)
        }

        override fun serialize(src: T, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            // A plain base (a layer of no known kind) is written as it is, not through this adapter again.
            val tree = if ((src as Any).javaClass == base) plain.toJsonTree(src)
                    else context.serialize(src, src.javaClass)
            val kind = kinds.entries.firstOrNull { it.value == src.javaClass }?.key
            if (kind != null && tree is JsonObject) {
                tree.addProperty(key, kind)
            }
            return tree
        }
    }
}
