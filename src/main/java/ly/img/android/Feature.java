/*
 * Enumerates the licensable capabilities, each paired with the lowercase key that license JSON
 * uses in its features array. parse maps such a key back to its constant by scanning every value.
 */
package ly.img.android;

public enum Feature {
    TRIM("trim"),
    TEXT("text"),
    BRUSH("brush"),
    FOCUS("focus"),
    FRAME("frame"),
    MAGIC("magic"),
    EXPORT("export"),
    CAMERA("camera"),
    FILTER("filter"),
    STICKER("sticker"),
    LIBRARY("library"),
    OVERLAY("overlay"),
    TRANSFORM("transform"),
    WHITE_LABEL("whitelabel"),
    ADJUSTMENTS("adjustment"),
    TEXT_DESIGN("textdesign"),
    ALLOW_CUSTOM_ASSET("customassets"),
    NO_EXPORT_TRACKING("noexporttracking");
    String name;
    Feature(String featurseName) {
        name = featurseName;
    }
    static Feature parse(String name) {

        for (Feature feature : Feature.values()) {
            if (feature.name.equals(name)) return feature;
        }

        // An unknown key gives null, and License stores that null in its feature array as is.
        return null;
    }
}
