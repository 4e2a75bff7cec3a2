/*
 * Displays one delivery document history entry in a read-only popup. The caller passes the entry
 * to setDeliveryDocumentHistory, which copies its status, user, route, time and message into
 * labels, and the close button receives focus on initialization.
 */
package solutions.lunalabs.blagajna.base.transportation.deliverydocumentoverview.deliverydocumenthistory.deliverydochistoryoverview;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.model.transportation.DeliveryDocumentHistoryDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

public class DeliveryDocumentHistoryOverviewPresenter extends CloseablePresenter {

    @FXML
    private StackPane container;

    @FXML
    private LabelDisplay ldStatus;

    @FXML
    private LabelDisplay ldUser;

    @FXML
    private LabelDisplay ldRoute;

    @FXML
    private LabelDisplay ldTime;

    @FXML
    private LabelDisplay ldMessage;

    @FXML
    private Button closeBtn;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        setFocus(closeBtn);
    }

    /**
     * The labels are FXML-injected, so this has to run after the view is loaded. The status is
     * shown through its translated label key and the time through the shared date-time formatter,
     * while the other fields are shown as given.
     */
    public void setDeliveryDocumentHistory(DeliveryDocumentHistoryDto dto) {
        ldStatus.setText(Lbl.forKey(dto.getStatus().getLabel()));
        ldUser.setText(dto.getUserName());
        ldRoute.setText(dto.getRouteName());
        ldTime.setText(DateTimeUtil.formatDateTime(dto.getTime()));
        ldMessage.setText(dto.getMessage());
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        // Nothing to do here
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("deliveryDocumentHistoryOverviewUC");
    }

}
