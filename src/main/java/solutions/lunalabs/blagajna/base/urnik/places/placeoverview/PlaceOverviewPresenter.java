/*
 * Shows one place read-only: setPlace fetches it by guid and fills the name, capacity and
 * closed-weekday labels once the response arrives.
 */
package solutions.lunalabs.blagajna.base.urnik.places.placeoverview;

import java.util.UUID;
import java.util.stream.Collectors;

import javafx.fxml.FXML;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetPlace;
import solutions.lunalabs.blagajna.infrastructure.util.StringConvert;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.model.scheduler.PlaceDto;

/**
 * One place where events take place: its name, capacity and closed weekdays.
 */
public class PlaceOverviewPresenter extends LPresenter {

    @FXML
    private LabelDisplay name;
    @FXML
    private LabelDisplay capacity;
    @FXML
    private LabelDisplay closedWeekdays;

    public void setPlace(UUID guid) {
        GetPlace get = new GetPlace(guid);
        get.asyncWithHandler(event -> {
            PlaceDto d = get.getValue().getPlace();
            name.setText(d.getName());
            // A null capacity shows as empty text.
            capacity.setText(d.getCapacity() != null ? d.getCapacity().toString() : "");
            // Each stored Calendar-style weekday number is turned into a name by StringConvert,
            // and the names are joined by ", " in stored order; a null list shows as empty text.
            closedWeekdays.setText(d.getClosedWeekdays() == null ? "" : d.getClosedWeekdays().stream().map(StringConvert::fromWeekdayCalendar).collect(Collectors.joining(", ")));
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("placeUC");
    }
}
