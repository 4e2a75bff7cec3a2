/*
 * Lets the user pick a new start date for one subscription contract and sends it with
 * MoveSubscriptionContract. setSubscriptionContract fetches the contract by guid, shows its
 * current period and preselects the current start. editClicked writes the picked date as the new
 * start into that fetched dto and sends it. Once the request's handler runs, a snackbar confirms,
 * the view closes and the listener's edited() is called.
 */
package solutions.lunalabs.blagajna.base.customers.overview360.subscriptioncontractholder.movesubscriptionContract;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDatePicker;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Label;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetSubscriptionContract;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.MoveSubscriptionContract;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.model.customer.SubscriptionContractDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

/**
 * Moves a subscription contract to a new start date; the server keeps its length. The action
 * listener is told edited() after the move.
 */
public class MoveSubscriptionContractPresenter extends CloseablePresenter {

    @FXML
    private Label periodLbl;
    @FXML
    private JFXDatePicker newStart;
    @FXML
    private JFXButton edit;

    private SubscriptionContractDto subscriptionContract;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        setFocus(newStart);
    }

    public void setSubscriptionContract(String guid) {
        GetSubscriptionContract get = new GetSubscriptionContract(guid);
        get.asyncWithHandler(event -> {
            subscriptionContract = get.getValue();
            // Start and finish are each formatted with DateTimeUtil.formatDate and joined with " -
            // ".
            periodLbl.setText(DateTimeUtil.formatDate(subscriptionContract.getStart()) + " - "
                    + DateTimeUtil.formatDate(subscriptionContract.getFinish()));
            // A contract without a start leaves the date picker empty, so the user must pick a
            // date.
            if (subscriptionContract.getStart() != null) {
                newStart.setValue(DateTimeUtil.millisToLocalDate(subscriptionContract.getStart()));
            }
        });
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        // This check also rejects a click before the fetch has filled subscriptionContract.
        if (subscriptionContract == null || newStart.getValue() == null) {
            Components.showSnackbarRed(Lbl.forKey("infoEnterAllRequiredData"));
            return;
        }
        // The date is converted with DateTimeUtil.localDateToMillis; only the start is changed on
        // the dto, and every other field is sent as loaded.
        subscriptionContract.setStart(DateTimeUtil.localDateToMillis(newStart.getValue()));
        new MoveSubscriptionContract(subscriptionContract).asyncWithHandler(event -> {
            Components.showSnackbar(Lbl.forKey("infoSavingSuccessful"));
            closeView();
            if (getActionListener() != null) {
                getActionListener().edited();
            }
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("moveUC");
    }
}
