/*
 * Edits a place's name, capacity and closed weekdays, with one check box per weekday. The boxes
 * are created in DayOfWeek order, Monday first, and index day.getValue() - 1 ties each box to its
 * day when loading and saving. calendarDay converts that day to the stored Calendar-style number.
 * setPlace loads an existing place asynchronously; editClicked updates that loaded object or
 * builds a new one, and the loaded field decides whether the listener hears added or edited.
 */
package solutions.lunalabs.blagajna.base.urnik.places.editplace;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXCheckBox;

import java.net.URL;
import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.HBox;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetPlace;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdatePlace;
import solutions.lunalabs.blagajna.infrastructure.util.StringConvert;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.model.scheduler.PlaceDto;

/**
 * Adds or edits a place where events take place: its name, how many people it holds and the
 * weekdays it is closed (Calendar numbers, 1 = Sunday).
 */
public class EditPlacePresenter extends CloseablePresenter {

    @FXML
    private HorizontalTextInput name;
    @FXML
    private HorizontalTextInput capacity;
    @FXML
    private HBox closedWeekdaysContainer;
    @FXML
    private JFXButton edit;

    private List<JFXCheckBox> closedDays;
    private PlaceDto place;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        name.setMandatory(true);
        capacity.setMandatory(true);
        capacity.setIntegerOnly(true);
        closedDays = new ArrayList<>();
        // Box i belongs to the day whose getValue() is i + 1, so box 0 is Monday and box 6 is
        // Sunday; each label comes from that day's Calendar number.
        for (DayOfWeek day : DayOfWeek.values()) {
            JFXCheckBox checkBox = new JFXCheckBox(StringConvert.fromWeekdayCalendar(calendarDay(day)));
            closedDays.add(checkBox);
            closedWeekdaysContainer.getChildren().add(checkBox);
        }
        setFocus(name);
    }

    private static int calendarDay(DayOfWeek day) {
        // Maps ISO numbering (Monday 1 to Sunday 7) to Calendar numbering: Monday gives 1 % 7 + 1
        // = 2, Saturday gives 6 % 7 + 1 = 7, Sunday gives 7 % 7 + 1 = 1.
        return day.getValue() % 7 + 1;
    }

    public void setPlace(UUID guid) {
        // A null guid means a new place: the fields stay empty and place stays null.
        if (guid == null) {
            return;
        }
        GetPlace get = new GetPlace(guid);
        get.asyncWithHandler(event -> {
            place = get.getValue().getPlace();
            name.setText(place.getName());
            capacity.setText(place.getCapacity() != null ? place.getCapacity().toString() : "");
            for (DayOfWeek day : DayOfWeek.values()) {
                // A null closed-weekday list clears every box.
                closedDays.get(day.getValue() - 1).setSelected(place.getClosedWeekdays() != null
                        && place.getClosedWeekdays().contains(calendarDay(day)));
            }
        });
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (!validateFields(this)) {
            return;
        }
        // An existing place is changed directly, so any of its fields the form does not show keep
        // their loaded values.
        PlaceDto dto = place != null ? place : new PlaceDto();
        dto.setName(name.getText().trim());
        dto.setCapacity(capacity.getInteger());
        // The closed days are rebuilt from scratch in Monday-to-Sunday order; e.g. Monday and
        // Sunday checked give [2, 1].
        List<Integer> closed = new ArrayList<>();
        for (DayOfWeek day : DayOfWeek.values()) {
            if (closedDays.get(day.getValue() - 1).isSelected()) {
                closed.add(calendarDay(day));
            }
        }
        dto.setClosedWeekdays(closed);
        UpdatePlace update = new UpdatePlace(dto);
        update.asyncWithHandler(event -> {
            Components.showSnackbar(Lbl.forKey("infoSavingSuccessful"));
            closeView();
            if (getActionListener() != null) {
                // place is still null for a new place, because the new DTO is never stored in it,
                // so the listener gets the saved place from the response.
                if (place == null) {
                    getActionListener().added(update.getValue().getPlace());
                } else {
                    getActionListener().edited();
                }
            }
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("placeUC");
    }
}
