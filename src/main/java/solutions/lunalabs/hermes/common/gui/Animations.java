/*
 * Fades a property up to 1 with a two-frame Timeline lasting 250 ms.
 */
package solutions.lunalabs.hermes.common.gui;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.beans.property.DoubleProperty;
import javafx.util.Duration;

public class Animations {

    private static final Duration FADE_DURATION = Duration.millis(250);

    private Animations() {
    }

    /**
     * Animates the property (an opacity) from its current value to 1.
     */
    public static void fadeIn(DoubleProperty property) {
        // The first frame holds the value read at this moment, so the fade starts from the current
        // opacity; for example, 0.4 rises to 1 over the 250 ms.
        Timeline timeline = new Timeline(
                new KeyFrame(Duration.ZERO, new KeyValue(property, property.get())),
                new KeyFrame(FADE_DURATION, new KeyValue(property, 1)));
        timeline.play();
    }
}
