/*
 * Shows, in a popup table, the article, batch, unit and quantity lines that
 * GetDeliveryDocumentLineAnalytics returns for one point of interest. initializePresenter binds
 * the four columns to the line DTO's getters. The caller then invokes setupWithPoi, which sets the
 * title and fills the table when the async request finishes. The edit action only closes the view.
 */
package solutions.lunalabs.blagajna.base.transportation.deliverydocumentlineanalytics;

import java.math.BigDecimal;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetDeliveryDocumentLineAnalytics;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewTitle;
import solutions.lunalabs.hermes.model.company.simpledto.PointOfInterestSimpleDto;
import solutions.lunalabs.hermes.model.transportation.analytics.PickingSummaryLineDto;

/**
 * The quantities delivered to one POI per article, batch and unit, summed over its delivered
 * documents.
 */
public class DeliveryDocumentLineAnalyticsPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private ViewTitle title;
    @FXML
    private TableView<PickingSummaryLineDto> linesTable;
    @FXML
    private TableColumn<PickingSummaryLineDto, String> colArticle;
    @FXML
    private TableColumn<PickingSummaryLineDto, String> colBatch;
    @FXML
    private TableColumn<PickingSummaryLineDto, String> colUom;
    @FXML
    private TableColumn<PickingSummaryLineDto, BigDecimal> colQty;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // Each cell gets a new property built from the getter's current value, so a cell does not
        // follow later changes to the DTO. The table only changes when its items are replaced.
        colArticle.setCellValueFactory(cell -> new SimpleStringProperty(cell.getValue().getArticleName()));
        colBatch.setCellValueFactory(cell -> new SimpleStringProperty(cell.getValue().getBatchNo()));
        colUom.setCellValueFactory(cell -> new SimpleStringProperty(cell.getValue().getUom()));
        // Quantity stays a BigDecimal in a read-only wrapper rather than becoming a string, so the
        // value type matches the column's declared BigDecimal type.
        colQty.setCellValueFactory(cell -> new ReadOnlyObjectWrapper<>(cell.getValue().getQty()));
    }

    /**
     * Must run after FXML injection, since it writes to title and linesTable. The poi's name goes
     * into the title and its guid selects the data.
     */
    public void setupWithPoi(PointOfInterestSimpleDto poi) {
        title.setLabel(Lbl.forKey("deliveryAnalyticsUC") + ": " + poi.getName());
        GetDeliveryDocumentLineAnalytics get = new GetDeliveryDocumentLineAnalytics(poi.getGuid());
        // setAll replaces any rows from an earlier call, so calling this again for another POI
        // does not mix lines from both.
        get.asyncWithHandler(event -> linesTable.getItems().setAll(get.getValue().getLineAnalytics()));
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        closeView();
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("deliveryAnalyticsUC");
    }
}
