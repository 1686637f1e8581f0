/*
 * Stand-in for GalleryFinal's ThemeConfig (cn.finalteam.galleryfinal), written from the app's
 * callers: the picker's look; the app uses the default one. The stand-in's picker is the system's,
 * which brings its own look.
 */
package cn.finalteam.galleryfinal;

import java.io.Serializable;

public class ThemeConfig implements Serializable {

    public static final ThemeConfig DEFAULT = new ThemeConfig();

    private ThemeConfig() {
    }
}
