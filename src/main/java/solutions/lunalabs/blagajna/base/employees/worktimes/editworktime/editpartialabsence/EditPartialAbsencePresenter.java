/*
 * Edits one PartialAbsenceSimpleDto in place, and the caller sees the result through the object it
 * handed in. initialize starts an async load of the absence types. setPartialAbsence prefills the
 * inputs and must be called before editClicked, which reads that object. editClicked validates the
 * inputs and writes type, start, duration and finish in millis onto the object. It then closes the
 * popup and tells the listener whether the absence was added or edited.
 */
package solutions.lunalabs.blagajna.base.employees.worktimes.editworktime.editpartialabsence;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import lombok.Setter;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchPartialAbsenceTypes;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.structures.BasicPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalComboboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTimeDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewTitle;
import solutions.lunalabs.hermes.common.gui.util.FormattingUtil;
import solutions.lunalabs.hermes.model.employee.basic.PartialAbsenceTypeDto;
import solutions.lunalabs.hermes.model.employee.simpledto.PartialAbsenceSimpleDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

/**
 * Popup for one partial absence: its type, start time and length in hours on the day of the
 * absence it is given. A new absence is reported through added(), a changed one through edited().
 * Its listener is typed, so that callers can hand in an anonymous ActionListener with a diamond.
 */
public class EditPartialAbsencePresenter extends BasicPresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private ViewTitle title;
    @FXML
    private HorizontalComboboxDtoInput<PartialAbsenceTypeDto> type;
    @FXML
    private HorizontalTimeDtoInput start;
    @FXML
    private HorizontalTextInput duration;

    @Setter
    private ActionListener<PartialAbsenceSimpleDto> actionListener;
    /**
     * The object that editClicked changes in place; the caller keeps the same reference.
     */
    private PartialAbsenceSimpleDto partialAbsence;
    /**
     * Tells whether the absence is new, which picks the listener call and leaves the start-time
     * input empty when prefilling.
     */
    private boolean newEntry;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        FormattingUtil.numericDecimalFormatter(duration);
        type.setObjectToRepresentedName(PartialAbsenceTypeDto::getName);
        SearchPartialAbsenceTypes search = new SearchPartialAbsenceTypes(null, null, true);
        search.asyncWithHandler(event -> {
            // setPartialAbsence may already have added and selected the absence's own type. That
            // selection is remembered before replaceContent and then selected again by matching
            // guid. Types without a guid never match.
            PartialAbsenceTypeDto selected = type.getSelectedObject();
            type.replaceContent(search.getValue().getItems(), false);
            if (selected != null) {
                type.getItems().stream().filter(t -> t.getGuid() != null && t.getGuid().equals(selected.getGuid())).findFirst()
                        .ifPresent(type::setSelectedItem);
            }
        });
        setFocus(type);
    }

    /**
     * The absence is shown for the whole selection: it is given to every employee of the bulk
     * entry.
     */
    public void setForBulk() {
        title.setLabel(Lbl.forKey("partialAbsenceForAllUC"));
    }

    /**
     * The absence's start gives the day; newEntry tells whether it is reported as added.
     */
    public void setPartialAbsence(PartialAbsenceSimpleDto partialAbsence, boolean newEntry) {
        this.partialAbsence = partialAbsence;
        this.newEntry = newEntry;
        if (partialAbsence.getPartialAbsenceType() != null) {
            // The absence's current type is added so it can be shown before the type search
            // returns.
            type.getItems().add(partialAbsence.getPartialAbsenceType());
            type.setSelectedItem(partialAbsence.getPartialAbsenceType());
        }
        // A new absence's start holds only its day, so the time input stays empty for the user to
        // fill.
        if (!newEntry && partialAbsence.getStart() != null) {
            start.setValue(partialAbsence.getStart());
        }
        if (partialAbsence.getDuration() != null) {
            // The stored millis are shown as hours; for example 5,400,000 ms shows as 1.5.
            duration.setText(FormattingUtil.fromDoubleToString2(DateTimeUtil.millisToHours(partialAbsence.getDuration())));
        }
    }

    @FXML
    public void cancelClicked(ActionEvent actionEvent) {
        testCloseView();
    }

    @FXML
    public void editClicked(ActionEvent actionEvent) {
        // Type, start time and a non-blank duration are all required; otherwise nothing is
        // changed.
        if (type.getSelectedObject() == null || start.getValue() == null || duration.getText().isBlank()) {
            Components.showSnackbarRed(Lbl.forKey("infoEnterAllRequiredData"));
            return;
        }
        long hoursMillis;
        try {
            // Hours become millis; 1.5 hours gives 5,400,000. Text that fails to parse leaves the
            // absence unchanged and shows a red snackbar.
            hoursMillis = DateTimeUtil.hoursToMillis(FormattingUtil.fromStringToDouble2(duration.getText()));
        } catch (Exception e) {
            Components.showSnackbarRed(Lbl.forKey("infoInvalidInputs"));
            return;
        }
        // The day comes from the absence's existing start, or from the current time if it has
        // none. Example: a start of 09:30 on day D gives D, and an entered 13:00 makes the new
        // start D+13h.
        long day = DateTimeUtil.getStartOfDay(partialAbsence.getStart() != null ? partialAbsence.getStart() : System.currentTimeMillis());
        partialAbsence.setPartialAbsenceType(type.getSelectedObject());
        partialAbsence.setStart(day + DateTimeUtil.localTimeToMillis(start.getValue()));
        partialAbsence.setDuration(hoursMillis);
        // The finish is always derived as start plus duration, so the two cannot disagree.
        partialAbsence.setFinish(partialAbsence.getStart() + hoursMillis);
        // The popup closes before the listener runs.
        testCloseView();
        if (actionListener != null) {
            if (newEntry) {
                actionListener.added(partialAbsence);
            } else {
                // edited() carries no argument because the object has already been changed in
                // place.
                actionListener.edited();
            }
        }
    }

    @Override
    public Pane getContainer() {
        return container;
    }
}
