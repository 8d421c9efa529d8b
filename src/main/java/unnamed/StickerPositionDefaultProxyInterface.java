/*
 * Declares realmGet$ and realmSet$ pairs for ten fields: id and relativePosition as ints;
 * defaultScale, minScale, maxScale, rotation and the left, right, top and bottom edges as floats.
 */
package unnamed;

/**
 * The field accessors Realm's annotation processor generates for StickerPositionDefault.
 */
public interface StickerPositionDefaultProxyInterface {
    int realmGet$id();

    void realmSet$id(int id);

    int realmGet$relativePosition();

    void realmSet$relativePosition(int relativePosition);

    /**
     * The three scale fields are separate values; nothing here keeps defaultScale between minScale
     * and maxScale.
     */
    float realmGet$defaultScale();

    void realmSet$defaultScale(float defaultScale);

    float realmGet$minScale();

    void realmSet$minScale(float minScale);

    float realmGet$maxScale();

    void realmSet$maxScale(float maxScale);

    float realmGet$rotation();

    void realmSet$rotation(float rotation);

    float realmGet$left();

    void realmSet$left(float left);

    float realmGet$right();

    void realmSet$right(float right);

    float realmGet$top();

    void realmSet$top(float top);

    float realmGet$bottom();

    void realmSet$bottom(float bottom);
}
