/*
 * Builds an analytics screen with a column of navigation buttons on the left and one scrolling
 * content area, where each button shows one of four transport analytics sub-views.
 * initializePresenter prepares the container and the shared ScrollPane, registers every sub-view
 * through addNavItem and then selects the first one. addNavItem and selectNavItem share navItems
 * and selectedButton, and selectNavItem writes into contentScrollPane, so that pane must exist
 * before any item is selected. All sub-views are created up front and kept, so switching tabs
 * swaps the same nodes in and out instead of rebuilding them.
 */
package solutions.lunalabs.blagajna.base.transportation.transportanalytics;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import solutions.lunalabs.blagajna.base.transportation.transportanalytics.employeedeliveries.TransportAnalyticsEmployeeDeliveriesPresenter;
import solutions.lunalabs.blagajna.base.transportation.transportanalytics.gpsdeviation.TransportAnalyticsGpsDeviationPresenter;
import solutions.lunalabs.blagajna.base.transportation.transportanalytics.overview.TransportAnalyticsOverviewPresenter;
import solutions.lunalabs.blagajna.base.transportation.transportanalytics.partnerdeliveries.TransportAnalyticsPartnerDeliveriesPresenter;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.OverviewContainer;
import solutions.lunalabs.hermes.model.transportation.TemplateRouteDto;

public class TransportAnalyticsPresenter extends LPresenter {

    @FXML private OverviewContainer<TemplateRouteDto> parentContainer;
    @FXML private HBox mainHBox;
    @FXML private VBox navPanel;
    @FXML private StackPane contentPanel;

    /**
     * Items are kept in the order they were added, which is also the button order in navPanel;
     * index 0 is selected on open.
     */
    private List<NavItem> navItems;
    /**
     * Stays null until the first selection; afterwards it is the one button carrying the highlight
     * style class.
     */
    private Button selectedButton;
    /**
     * One pane is shared by all sub-views, and only its content changes. It is created in
     * initializePresenter before any item is added or selected.
     */
    private ScrollPane contentScrollPane;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        navItems = new ArrayList<>();

        parentContainer.removeEditBtn();
        parentContainer.getCloseBtn().setOnAction(event -> closeView());

        // Lets mainHBox take the spare height when its parent is a VBox.
        VBox.setVgrow(mainHBox, Priority.ALWAYS);

        contentScrollPane = new ScrollPane();
        // Fitting to width stretches each sub-view across the content area, so it scrolls only
        // vertically.
        contentScrollPane.setFitToWidth(true);
        contentScrollPane.setMaxHeight(Double.MAX_VALUE);
        StackPane.setAlignment(contentScrollPane, Pos.TOP_LEFT);
        contentPanel.getChildren().add(contentScrollPane);

        // Every sub-view gets the same parentContainer, and the order of these calls sets the
        // order of the buttons.
        addNavItem(Lbl.forKey("transportAnalyticsUC"), new TransportAnalyticsOverviewPresenter(parentContainer));
        addNavItem(Lbl.forKey("dostavePoPartnerjihUC"), new TransportAnalyticsPartnerDeliveriesPresenter(parentContainer));
        addNavItem(Lbl.forKey("dostavePoZaposlenihUC"), new TransportAnalyticsEmployeeDeliveriesPresenter(parentContainer));
        addNavItem(Lbl.forKey("gpsDeviationsUC"), new TransportAnalyticsGpsDeviationPresenter(parentContainer));

        // Selecting the first item puts the overview sub-view on screen at open, so the content
        // area is never blank.
        if (!navItems.isEmpty()) {
            selectNavItem(navItems.get(0));
        }

        setFocus(contentPanel);

        // Make the parent ScrollPane fit to height so mainHBox fills available space
        mainHBox.sceneProperty().addListener((obs, oldScene, newScene) -> {
            // Run when the view gets its scene, as only then does it hang under its ancestors: a
            // ScrollPane places its content under itself through its skin, made once it is shown.
            // Only the nearest ScrollPane is changed, and nothing happens if there is none.
            Parent parent = mainHBox.getParent();
            while (parent != null) {
                if (parent instanceof ScrollPane) {
                    ((ScrollPane) parent).setFitToHeight(true);
                    break;
                }
                parent = parent.getParent();
            }
        });
    }

    /**
     * The button fills the width of navPanel with its text aligned left. The click handler
     * captures this item, so each button always shows its own content node.
     */
    private void addNavItem(String title, Node content) {
        Button btn = new Button(title);
        btn.setMaxWidth(Double.MAX_VALUE);
        btn.setAlignment(Pos.CENTER_LEFT);
        btn.getStyleClass().add("drawerButton");
        NavItem item = new NavItem(btn, content);
        navItems.add(item);
        navPanel.getChildren().add(btn);
        btn.setOnAction(event -> selectNavItem(item));
    }

    /**
     * Clears the highlight from the previous button before marking the new one. Re-selecting the
     * same item removes and re-adds the class, leaving a single copy. The node that is replaced
     * stays in navItems, so its state survives when the user comes back to it.
     */
    private void selectNavItem(NavItem item) {
        if (selectedButton != null) {
            selectedButton.getStyleClass().remove("selectedDrawerItem");
        }
        selectedButton = item.button;
        selectedButton.getStyleClass().add("selectedDrawerItem");
        contentScrollPane.setContent(item.content);
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("transportAnalyticsUC");
    }

    /**
     * Pairs a navigation button with the sub-view node that it displays.
     */
    private static class NavItem {
        final Button button;
        final Node content;

        NavItem(Button button, Node content) {
            this.button = button;
            this.content = content;
        }
    }
}
