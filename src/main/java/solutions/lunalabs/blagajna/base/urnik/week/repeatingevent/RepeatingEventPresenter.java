/*
 * Dialog that defines how an event repeats: initializePresenter builds one checkbox per weekday,
 * setStartDate checks the start's weekday and proposes an end one month later, and OK turns the
 * checked boxes into weekday numbers and the end date into millis. On valid input it closes and
 * passes a RepeatingEvent to the action listener; cancel closes and passes null.
 */
package solutions.lunalabs.blagajna.base.urnik.week.repeatingevent;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXCheckBox;
import com.jfoenix.controls.JFXDatePicker;

import java.net.URL;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.HBox;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.model.scheduler.RepeatingEvent;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

/**
 * Sets how a new event repeats: on which weekdays (1 = Monday) every week, until which date. The
 * action listener's added gets the rule, or null when the dialog is cancelled.
 */
public class RepeatingEventPresenter extends CloseablePresenter {

    @FXML
    private HBox weekdaysContainer;
    @FXML
    private JFXDatePicker repeatUntil;
    @FXML
    private JFXButton edit;

    /**
     * Index i holds DayOfWeek.values()[i], Monday first, so the weekday number is i + 1.
     */
    private List<JFXCheckBox> weekdays;
    /**
     * Stays null until setStartDate runs; after that it is the earliest allowed end date.
     */
    private LocalDate startDate;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        weekdays = new ArrayList<>();
        for (DayOfWeek day : DayOfWeek.values()) {
            // Each label shows the short weekday name in the default locale, and the id carries
            // the 1-based weekday number, for example weekday7 for Sunday.
            JFXCheckBox checkBox = new JFXCheckBox(day.getDisplayName(TextStyle.SHORT, Locale.getDefault()));
            checkBox.setId("weekday" + day.getValue());
            weekdays.add(checkBox);
            weekdaysContainer.getChildren().add(checkBox);
        }
        setFocus(repeatUntil);
    }

    /**
     * The first event's date: its weekday starts checked and the rule cannot end before it.
     */
    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
        // Must follow initializePresenter, which fills weekdays; a Wednesday start (value 3)
        // checks index 2.
        weekdays.get(startDate.getDayOfWeek().getValue() - 1).setSelected(true);
        repeatUntil.setValue(startDate.plusMonths(1));
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        List<Integer> days = new ArrayList<>();
        for (int i = 0; i < weekdays.size(); i++) {
            if (weekdays.get(i).isSelected()) {
                days.add(i + 1);
            }
        }
        // No weekday, no end date, or an end before the start date keeps the dialog open with a
        // red message. An end equal to the start passes because isBefore is strict, and with no
        // start date only the first two checks apply.
        if (days.isEmpty() || repeatUntil.getValue() == null || (startDate != null && repeatUntil.getValue().isBefore(startDate))) {
            Components.showSnackbarRed(Lbl.forKey("infoEnterAllRequiredData"));
            return;
        }
        RepeatingEvent repeatingEvent = new RepeatingEvent();
        repeatingEvent.setWeekdays(days);
        repeatingEvent.setRepeatUntil(DateTimeUtil.localDateToMillis(repeatUntil.getValue()));
        // Closing before notifying means the listener runs after the dialog is gone.
        closeView();
        if (getActionListener() != null) {
            getActionListener().added(repeatingEvent);
        }
    }

    @Override
    public void cancelClicked(ActionEvent actionEvent) {
        closeView();
        if (getActionListener() != null) {
            getActionListener().added(null);
        }
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("repeatingEventUC");
    }
}
