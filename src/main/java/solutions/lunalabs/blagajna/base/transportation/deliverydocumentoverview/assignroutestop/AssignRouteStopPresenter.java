/*
 * Shows a popup of candidate routes and route stops to which one delivery document can be
 * attached. The caller hands over the document id through setDeliveryDocumentGuid, and that call
 * starts an asynchronous search that fills the table. Toggling the checkbox repeats the search
 * with the checkbox's new state. Clicking a row attaches the document either to that row's stop
 * or, when the row has no stop, to its route. After the attach, the action listener is told of the
 * edit and the popup closes.
 */
package solutions.lunalabs.blagajna.base.transportation.deliverydocumentoverview.assignroutestop;

import com.jfoenix.controls.JFXCheckBox;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.beans.property.SimpleStringProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.Pane;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.AttachDeliveryDocument;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.AttachDeliveryDocumentToRoute;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchAttachCandidate2;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.RowClickableTableView;
import solutions.lunalabs.hermes.model.transportation.PlannedRouteStopOptionDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

@Slf4j
public class AssignRouteStopPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;

    @FXML
    private JFXCheckBox includeStartedRoutesFromTemplate;

    @FXML
    private RowClickableTableView<PlannedRouteStopOptionDto> resultsTable;

    @FXML
    private TableColumn<PlannedRouteStopOptionDto, String> colRouteName;

    @FXML
    private TableColumn<PlannedRouteStopOptionDto, String> colVehicle;

    @FXML
    private TableColumn<PlannedRouteStopOptionDto, String> colEmployee;

    @FXML
    private TableColumn<PlannedRouteStopOptionDto, String> colPlannedStart;

    @FXML
    private TableColumn<PlannedRouteStopOptionDto, String> colStatus;

    /**
     * Id of the document being assigned. The search and both attach calls read it, and it changes
     * only through setDeliveryDocumentGuid.
     */
    private UUID deliveryDocumentGuid;

    @Override
    public void initializePresenter(URL urlLocation, ResourceBundle resources) {
        colRouteName.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getRouteName()));
        colVehicle.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getVehicleStr()));
        colEmployee.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEmployeeStr()));
        // Planned start goes through the shared date-time formatter, and the status label key is
        // translated through Lbl before display.
        colPlannedStart.setCellValueFactory(cellData -> new SimpleStringProperty(DateTimeUtil.formatDateTime(cellData.getValue().getPlannedStart())));
        colStatus.setCellValueFactory(cellData -> new SimpleStringProperty(Lbl.forKey(cellData.getValue().getStatus().getLabel())));

        // Clicks that yield no item are ignored. A row with a stop id attaches the document to
        // that stop, and a row without one attaches it to the whole route through the row's route
        // id.
        resultsTable.setRowClickListener(item -> {
            if (item != null) {
                // RouteStopId is not null, so attaching document to that stop
                if (item.getRouteStopId() != null) {
                    new AttachDeliveryDocument(deliveryDocumentGuid, item.getRouteStopId())
                            .asyncWithHandler(event -> {
                                // The edit notice and closeView run only when an action listener
                                // is registered. Without one the attach is still sent but the
                                // popup stays open.
                                if (getActionListener() != null) {
                                    getActionListener().edited();
                                    closeView();
                                }
                            });
                } else { // RouteStopId is null, so attaching document to the route
                    new AttachDeliveryDocumentToRoute(deliveryDocumentGuid, item.getRouteId())
                            .asyncWithHandler(event -> {
                                if (getActionListener() != null) {
                                    getActionListener().edited();
                                    closeView();
                                }
                            });
                }
            }
        });

        // Each toggle runs a new search with the current checkbox state, so the table reflects the
        // filter without reopening the popup.
        includeStartedRoutesFromTemplate.setOnAction(event -> refresh());

        setFocus(resultsTable);
    }

    /**
     * Storing the id also starts the first load, so the table fills as soon as the caller supplies
     * the document.
     */
    public void setDeliveryDocumentGuid(UUID deliveryDocumentGuid) {
        this.deliveryDocumentGuid = deliveryDocumentGuid;
        refresh();
    }

    /**
     * The search uses the id and checkbox value as they are at call time. The handler clears the
     * items before adding the new options, so repeated refreshes replace the rows rather than
     * append to them.
     */
    private void refresh() {
        var search = new SearchAttachCandidate2(deliveryDocumentGuid, includeStartedRoutesFromTemplate.isSelected());
        search.asyncWithHandler(event -> {
            resultsTable.getItems().clear();
            resultsTable.getItems().addAll(search.getValue().getRouteStopOptions());
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("assignRouteStopUC");
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        // Nothing to do here
    }

    @Override
    public Pane getContainer() {
        return container;
    }
}
