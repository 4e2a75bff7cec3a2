/*
 * Collects which sections to include in a customer report as a
 * CustomerReportRequestedDataDtoRequest and passes it to the action listener's added. All five
 * boxes start checked and focus is on the confirm button, so one click requests every section. No
 * request is sent from here; producing the report is left to the listener.
 */
package solutions.lunalabs.blagajna.base.customers.overview360.customerreport;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalCheckboxDtoInput;
import solutions.lunalabs.hermes.transport.customer.CustomerReportRequestedDataDtoRequest;

/**
 * Asks which parts the customer report holds; the choice goes to the action listener's added.
 */
public class CustomerReportPresenter extends CloseablePresenter {

    @FXML
    private HorizontalCheckboxDtoInput basicData;
    @FXML
    private HorizontalCheckboxDtoInput subscriptions;
    @FXML
    private HorizontalCheckboxDtoInput memberships;
    @FXML
    private HorizontalCheckboxDtoInput visits;
    @FXML
    private HorizontalCheckboxDtoInput comments;
    @FXML
    private JFXButton edit;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        basicData.setSelected(true);
        subscriptions.setSelected(true);
        memberships.setSelected(true);
        visits.setSelected(true);
        comments.setSelected(true);
        // Focus goes to the confirm button rather than a checkbox, matching the all-selected
        // default.
        setFocus(edit);
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        CustomerReportRequestedDataDtoRequest request = new CustomerReportRequestedDataDtoRequest();
        request.setBasicData(basicData.isSelected());
        request.setSubscriptions(subscriptions.isSelected());
        request.setMemberships(memberships.isSelected());
        request.setVisits(visits.isSelected());
        request.setComments(comments.isSelected());
        // At least one section must be chosen; with all five unchecked a red snackbar appears and
        // the view stays open.
        if (!request.isBasicData() && !request.isSubscriptions() && !request.isMemberships() && !request.isVisits() && !request.isComments()) {
            Components.showSnackbarRed(Lbl.forKey("infoSelectItem"));
            return;
        }
        // The view closes before the listener gets the request, and also when no listener is set,
        // in which case the choice goes nowhere.
        closeView();
        if (getActionListener() != null) {
            getActionListener().added(request);
        }
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("customerReportUC");
    }
}
