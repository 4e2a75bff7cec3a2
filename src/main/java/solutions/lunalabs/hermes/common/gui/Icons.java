/*
 * Two more icons made with Components.placeholder, each painted once when the class loads.
 */
package solutions.lunalabs.hermes.common.gui;

import javafx.scene.image.Image;
import javafx.scene.paint.Color;

/**
 * More icons, placeholders like those of Components.
 */
public class Icons {

    public static final Image history = Components.placeholder(Color.SLATEGRAY);
    public static final Image trashBin = Components.placeholder(Color.FIREBRICK);

    private Icons() {
    }
}
