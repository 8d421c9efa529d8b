/*
 * Six named scale modes; the enum itself holds no behavior.
 */
package unnamed;

public enum ScaleType {
    CENTER,
    CENTER_CROP,
    CENTER_INSIDE,
    FIT_CENTER,
    FIT_XY,
    NONE
    ;
}
