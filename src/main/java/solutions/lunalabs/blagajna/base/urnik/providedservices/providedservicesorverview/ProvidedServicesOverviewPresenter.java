/*
 * Shows one provided service, read-only: setGuid fetches the service asynchronously by guid, and
 * the handler fills the name, description, duration in minutes, price and active labels.
 */
package solutions.lunalabs.blagajna.base.urnik.providedservices.providedservicesorverview;

import java.util.UUID;

import javafx.fxml.FXML;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetProvidedService;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.model.scheduler.ProvidedServiceDto;
import solutions.lunalabs.hermes.utils.BooleanUtils;

/**
 * One provided service: its name, description, length and price.
 */
public class ProvidedServicesOverviewPresenter extends LPresenter {

    @FXML
    private LabelDisplay name;
    @FXML
    private LabelDisplay description;
    @FXML
    private LabelDisplay duration;
    @FXML
    private LabelDisplay price;
    @FXML
    private LabelDisplay active;

    public void setGuid(UUID guid) {
        GetProvidedService get = new GetProvidedService(guid);
        get.asyncWithHandler(event -> {
            ProvidedServiceDto d = get.getValue();
            name.setText(d.getName());
            description.setText(d.getDescription());
            // A null duration or price leaves the label empty instead of showing "null"; a
            // duration of 45 shows as 45.
            duration.setText(d.getDurationMinutes() != null ? d.getDurationMinutes().toString() : "");
            // toPlainString keeps the price out of exponent notation, so a price stored with scale
            // 2 reads as 12.50.
            price.setText(d.getPrice() != null ? d.getPrice().toPlainString() : "");
            // The active flag goes through isTrue before the lookup, so the boolean overload of
            // forKey chooses the text.
            active.setText(Lbl.forKey(BooleanUtils.isTrue(d.getActive())));
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("providedServiceUC");
    }
}
