/*
 * Lists the history entries of one delivery document in a row-clickable table and opens a detail
 * popup for a clicked entry. initializePresenter binds five columns and the row-click handler.
 * setDeliveryDocument then loads the entries asynchronously with GetDeliveryDocumentHistory and
 * replaces the table items. The detail presenter is attached to this popup's container, and the
 * edit action closes the view.
 */
package solutions.lunalabs.blagajna.base.transportation.deliverydocumentoverview.deliverydocumenthistory;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.beans.property.SimpleStringProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.base.transportation.deliverydocumentoverview.deliverydocumenthistory.deliverydochistoryoverview.DeliveryDocumentHistoryOverviewPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetDeliveryDocumentHistory;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.RowClickableTableView;
import solutions.lunalabs.hermes.model.transportation.DeliveryDocumentHistoryDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

/**
 * The status changes of a delivery document, oldest first; a row opens its details.
 */
public class DeliveryDocumentHistoryPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private RowClickableTableView<DeliveryDocumentHistoryDto> historyTable;
    @FXML
    private TableColumn<DeliveryDocumentHistoryDto, String> colTime;
    @FXML
    private TableColumn<DeliveryDocumentHistoryDto, String> colStatus;
    @FXML
    private TableColumn<DeliveryDocumentHistoryDto, String> colUser;
    @FXML
    private TableColumn<DeliveryDocumentHistoryDto, String> colRoute;
    @FXML
    private TableColumn<DeliveryDocumentHistoryDto, String> colMessage;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // Time is shown through DateTimeUtil.formatDateTime and the status through the translated
        // label of its enum value, so both columns hold display strings rather than the raw
        // values.
        colTime.setCellValueFactory(cell -> new SimpleStringProperty(DateTimeUtil.formatDateTime(cell.getValue().getTime())));
        colStatus.setCellValueFactory(cell -> new SimpleStringProperty(Lbl.forKey(cell.getValue().getStatus().getLabel())));
        colUser.setCellValueFactory(cell -> new SimpleStringProperty(cell.getValue().getUserName()));
        colRoute.setCellValueFactory(cell -> new SimpleStringProperty(cell.getValue().getRouteName()));
        colMessage.setCellValueFactory(cell -> new SimpleStringProperty(cell.getValue().getMessage()));
        // A null item is skipped. Otherwise each click builds a fresh
        // DeliveryDocumentHistoryOverviewPresenter, hands it the clicked entry and attaches it to
        // this container, so repeated clicks open separate popups.
        historyTable.setRowClickListener(item -> {
            if (item != null) {
                DeliveryDocumentHistoryOverviewPresenter presenter = new DeliveryDocumentHistoryOverviewPresenter();
                presenter.setDeliveryDocumentHistory(item);
                presenter.attachToView(container);
            }
        });
    }

    /**
     * The guid is passed to the request unchanged. The table stays empty until the response
     * handler runs, and setAll drops rows from any earlier load.
     */
    public void setDeliveryDocument(UUID guid) {
        GetDeliveryDocumentHistory get = new GetDeliveryDocumentHistory(guid);
        get.asyncWithHandler(event -> historyTable.getItems().setAll(get.getValue().getHistory()));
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
        return Lbl.forKey("deliveryDocumentHistoryUC");
    }
}
