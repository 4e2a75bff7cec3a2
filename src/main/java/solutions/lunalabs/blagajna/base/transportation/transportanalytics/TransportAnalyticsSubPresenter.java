package solutions.lunalabs.blagajna.base.transportation.transportanalytics;

import javafx.scene.layout.Pane;

/**
 * Implemented by analytics sub-views that open detail overlays; the given
 * {@link Pane} is the container those overlays are attached to.
 */
public interface TransportAnalyticsSubPresenter {
    void setOverlayContainer(Pane overlayContainer);
}
