package com.eltator.model.template

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken

/**
 * Stores a template's layer list as JSON text in one column, each layer with its kind; null stays
 * null both ways.
 */
class LayerConfigConverter {
    private val gson = GsonInstance.retrofitGson
    private val layersType = object : TypeToken<List<LayerConfig>>() {}.type

    @TypeConverter
    fun obj2String(list: List<LayerConfig>?): String? {
        return if (list == null) null else gson.toJson(list, layersType)
    }

    @TypeConverter
    fun string2Obj(value: String?): List<LayerConfig>? {
        return if (value == null) null else gson.fromJson(value, layersType)
    }
}
