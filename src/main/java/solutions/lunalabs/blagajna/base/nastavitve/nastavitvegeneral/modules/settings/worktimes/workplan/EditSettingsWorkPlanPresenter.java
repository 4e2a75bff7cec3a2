/*
 * Collects one work plan entry in a popup: a weekday chosen from seven fixed entries, plus a start
 * and an end time. Saving checks the fields and requires the end to be after the start. It then
 * builds the DTO and hands it to the listener's added before closing; the page that opened the
 * popup decides what to do with it.
 */
package solutions.lunalabs.blagajna.base.nastavitve.nastavitvegeneral.modules.settings.worktimes.workplan;

import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.infrastructure.util.StringConvert;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalComboboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTimeDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.SimpleDtoString;
import solutions.lunalabs.hermes.model.base.administration.settings.worktime.SettingsWorkPlanDto;

/**
 * Popup for a new work plan: a weekday with its start and end time. The plan goes back to the
 * settings page through the listener's added; nothing is saved here.
 */
public class EditSettingsWorkPlanPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private HorizontalComboboxDtoInput<SimpleDtoString> dayOfWeek;
    @FXML
    private HorizontalTimeDtoInput startTime;
    @FXML
    private HorizontalTimeDtoInput endTime;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // Calendar numbering (Sunday is 1), as the settings store the day, listed Monday first.
        List<SimpleDtoString> days = new ArrayList<>();
        for (int day : new int[]{Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
                Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY}) {
            // Each entry keeps the Calendar constant as its string value and a weekday label for
            // display; for example Calendar.MONDAY, which is 2, is stored as "2".
            days.add(new SimpleDtoString(String.valueOf(day), StringConvert.fromWeekdayCalendar(day)));
        }
        dayOfWeek.setObjectToRepresentedName(SimpleDtoString::getDisplayedValue);
        dayOfWeek.replaceContent(days, false);

        setFocus(dayOfWeek);
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (!validateFields(this)) {
            return;
        }
        // Equal times are rejected too: 08:00 to 08:00 fails because the end is not strictly after
        // the start.
        if (!endTime.getValue().isAfter(startTime.getValue())) {
            Components.showSnackbarRed(Lbl.forKey("infoEndBeforeStart"));
            return;
        }

        SettingsWorkPlanDto workPlan = new SettingsWorkPlanDto();
        // The stored string is turned back into the Calendar number, so picking Sunday gives 1 and
        // Saturday gives 7.
        workPlan.setDayOfWeek(Integer.valueOf(dayOfWeek.getSelectedObject().getValue()));
        workPlan.setStartTime(startTime.getValue());
        workPlan.setEndTime(endTime.getValue());

        if (getActionListener() != null) {
            getActionListener().added(workPlan);
        }
        // The popup closes even when no listener is set, in which case the plan is dropped.
        closeView();
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("addWorkPlanUC");
    }

    @Override
    public Pane getContainer() {
        return container;
    }
}
