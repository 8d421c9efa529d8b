/*
 * Pairs a numeric id and an appKey with one StickerItem value; carries no logic.
 */
package com.eltator.model;

import java.io.Serializable;

public class ToolsConfig implements Serializable {
    public int id;
    public String appKey;
    public StickerItem appValue;
}
