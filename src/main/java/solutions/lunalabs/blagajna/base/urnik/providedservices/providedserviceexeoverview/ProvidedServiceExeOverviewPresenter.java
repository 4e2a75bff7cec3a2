/*
 * Shows one execution of a provided service, read-only: setGuid starts an asynchronous fetch by
 * guid, and its handler fills four labels with the service name, the customer's full name, the
 * formatted time and the note.
 */
package solutions.lunalabs.blagajna.base.urnik.providedservices.providedserviceexeoverview;

import java.util.UUID;

import javafx.fxml.FXML;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetProvidedServiceExe;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.model.scheduler.ProvidedServiceExeDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * One execution of a provided service: which service, for whom and when.
 */
public class ProvidedServiceExeOverviewPresenter extends LPresenter {

    @FXML
    private LabelDisplay service;
    @FXML
    private LabelDisplay customer;
    @FXML
    private LabelDisplay time;
    @FXML
    private LabelDisplay note;

    public void setGuid(UUID guid) {
        GetProvidedServiceExe get = new GetProvidedServiceExe(guid);
        get.asyncWithHandler(event -> {
            // The value is read inside the handler, after the fetch completes, so the labels keep
            // their old text until then.
            ProvidedServiceExeDto d = get.getValue();
            service.setText(d.getProvidedService() != null ? d.getProvidedService().getName() : "");
            // A missing customer shows an empty label; otherwise the first and last names are
            // joined with one space.
            customer.setText(d.getCustomer() != null ? StringUtils.join(" ", d.getCustomer().getFirstName(), d.getCustomer().getLastName()) : "");
            time.setText(DateTimeUtil.formatTimestamp(d.getTime()));
            note.setText(d.getNote());
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("providedServiceExecutionUC");
    }
}
