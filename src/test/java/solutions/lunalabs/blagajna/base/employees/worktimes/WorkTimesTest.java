/*
 * Drives the work-time screens through JavaFX as a user would. It covers bulk entry from the menu,
 * confirming a work time from the list and reading the sums, typing a date and times into the
 * editor, and editing partial absences through the editor's nested dialogs. Each test makes its
 * own employee, seeds or enters work times on DAY and acts on the UI through Fx and the
 * EmployeeTestSupport helpers. It then reads results back from the test store with workTimes.
 * Every read of loaded or saved data comes after an Fx.waitUntil on that result, rather than
 * assuming a click has already finished.
 */
package solutions.lunalabs.blagajna.base.employees.worktimes;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

import solutions.lunalabs.blagajna.base.employees.worktimes.editworktime.EditWorkTimePresenter;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalComboboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTimeDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTimeRangeInput;
import solutions.lunalabs.hermes.enums.Submodule;
import solutions.lunalabs.hermes.enums.WorkTimeType;
import solutions.lunalabs.hermes.model.employee.EmployeeDto;
import solutions.lunalabs.hermes.model.employee.basic.PartialAbsenceTypeDto;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleDto;
import solutions.lunalabs.hermes.model.employee.simpledto.PartialAbsenceSimpleDto;
import solutions.lunalabs.hermes.model.employee.simpledto.WorkTimeSimpleDto;
import solutions.lunalabs.testing.Fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.action;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.at;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.doubleClick;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.employee;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.fire;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.node;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.ok;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.open;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.store;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.top;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.type;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.workTime;
import static solutions.lunalabs.blagajna.base.nastavitve.SettingsPagesTest.click;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.confirm;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.fire;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.node;

class WorkTimesTest {

    /**
     * A Tuesday on or before the date three weeks back, computed once when the class loads;
     * DAY.minusDays(1) is therefore the Monday before it.
     */
    private static final LocalDate DAY = LocalDate.now().minusWeeks(3).with(TemporalAdjusters.previousOrSame(DayOfWeek.TUESDAY));

    /**
     * Work times entered in bulk (menu entry "Add work time") for an employee wait for
     * confirmation; confirmed in the work time's overview they count with the accepted hours in
     * the sums.
     */
    @Test
    void entersInBulkConfirmsAndSums() {
        EmployeeDto employee = employee("Aaron", "Aabulk");
        Fx.startAndLogin();
        Fx.openMenu(Submodule.ADD_WORK_TIME);
        Parent bulk = (Parent) Fx.lookup(".content");
        // The bulk entry's working time runs from 8:00 to 16:00 on DAY, with a duration of 8 typed
        // as text.
        HorizontalTimeRangeInput range = (HorizontalTimeRangeInput) node(bulk, "workingTime");
        Fx.run(() -> {
            range.setValueFrom(at(DAY, 8));
            range.setValueTo(at(DAY, 16));
            ((HorizontalTextDtoInput) bulk.lookup("#durationBox")).setText("8");
        });
        fire(bulk, "nextTabBttn");
        fire(bulk, "selectEmployeesBttn");
        @SuppressWarnings("unchecked")
        TableView<ActionableDtoRowHolder<EmployeeSimpleDto>> employees = (TableView<ActionableDtoRowHolder<EmployeeSimpleDto>>) node(bulk, "table");
        // The employee table fills on its own schedule, so the row is ticked through its check box
        // only once the Aabulk employee appears in it.
        Fx.waitUntil(() -> employees.getItems().stream().anyMatch(r -> "Aabulk".equals(r.getEntity().getLastName())));
        Fx.run(() -> employees.getItems().stream().filter(r -> "Aabulk".equals(r.getEntity().getLastName())).findFirst()
                .orElseThrow().getCheckBox().setSelected(true));
        confirm(bulk);
        @SuppressWarnings("unchecked")
        TableView<WorkTimeHolder> rows = (TableView<WorkTimeHolder>) node(bulk, "tableWorkTimes");
        // Exactly one row is expected: one ticked employee on one day.
        Fx.waitUntil(() -> rows.getItems().size() == 1);
        // After editBttn the store is polled until this employee has a work time, which must be an
        // unconfirmed WORK_TIME starting at 8:00 and lasting 8 hours in milliseconds.
        fire(bulk, "editBttn");
        Fx.waitUntil(() -> !workTimes(employee).isEmpty());
        WorkTimeSimpleDto entered = workTimes(employee).get(0);
        assertEquals(WorkTimeType.WORK_TIME, entered.getWorkTimeType());
        assertEquals(at(DAY, 8), entered.getStartTime());
        assertEquals(8 * 3_600_000L, entered.getDuration());

        WorkTimesPresenter page = open(WorkTimesPresenter::new);
        @SuppressWarnings("unchecked")
        TableView<ActionableDtoRowHolder<WorkTimeSimpleDto>> table = (TableView<ActionableDtoRowHolder<WorkTimeSimpleDto>>) node(page, "tableWorkTimes");
        // the first load of the page ends before the search is typed
        Fx.waitUntil(() -> !table.getItems().isEmpty());
        Parent searchContainer = (Parent) node(page, "searchContainer");
        TextField search = (TextField) Fx.call(() -> searchContainer.lookup("#iskanjeField"));
        Fx.run(() -> search.setText("Aabulk"));
        // action fires the search field's action for the typed last name, and the list must then
        // narrow to the one entry.
        action(search);
        Fx.waitUntil(() -> table.getItems().size() == 1);
        // the bulk entry's kilometres (0) read as a plain number, not with ten decimals
        Fx.waitUntil(() -> table.lookupAll(".table-cell").stream().map(c -> (TableCell<?, ?>) c)
                .anyMatch(c -> "colKilometers".equals(c.getTableColumn().getId()) && "0".equals(c.getText())));
        Fx.run(() -> {
            // The row is selected first, then the table's mouse-pressed handler gets a double
            // click, which opens the selected work time for approving.
            table.getSelectionModel().select(0);
            table.getOnMousePressed().handle(doubleClick());
        });
        fire(page, "approveClick");
        // Approval counts once the stored entry turns WORK_TIME_CONFIRMED; its regular hours are
        // then the 8 accepted hours.
        Fx.waitUntil(() -> workTimes(employee).get(0).getWorkTimeType() == WorkTimeType.WORK_TIME_CONFIRMED);
        assertEquals(8f, workTimes(employee).get(0).getRegularHours());
        ok(page);

        // Both ends of the sums range are DAY, so only that day's hours are summed.
        Fx.run(() -> {
            ((HorizontalDateInput) page.getContainer().lookup("#sumDatePickerFrom")).setValue(DAY);
            ((HorizontalDateInput) page.getContainer().lookup("#sumDatePickerTo")).setValue(DAY);
        });
        fire(page, "searchSumsBtn");
        // The full duration shows with a decimal comma and two places, so 8 hours read as 8,00.
        Fx.waitUntil(() -> "8,00".equals(((HorizontalTextDtoInput) page.getContainer().lookup("#fullSumDuration")).getText()));
    }

    /**
     * A day typed as dd.MM.yyyy and times typed as H:mm in the work time editor are taken.
     */
    @Test
    void typedDayAndTimesAreSaved() {
        EmployeeDto employee = employee("Tara", "Typed");
        // Seeded from 8:00 for 8 hours on DAY; the editor then moves it to the day before with new
        // times.
        WorkTimeSimpleDto stored = workTime(employee, DAY, 8, 8, WorkTimeType.WORK_TIME);
        EditWorkTimePresenter edit = open(EditWorkTimePresenter::new);
        Fx.run(() -> edit.setWorkTime(stored.getGuid()));
        Node date = node(edit, "date");
        // Waiting for the loaded date means the form is already filled before the typed values go
        // in.
        Fx.waitUntil(() -> DAY.equals(((HorizontalDateInput) date).getValue()));
        LocalDate day = DAY.minusDays(1);
        // Typing rather than setting values checks the parsing of dd.MM.yyyy and of hours without
        // a leading zero, such as 7:00.
        Fx.type(date, day.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")));
        Fx.type(node(edit, "startTime"), "7:00");
        Fx.type(node(edit, "endTime"), "15:30");
        ok(edit);
        // The saved date is midnight of the new day, and the end is 15:00 plus 30 minutes in
        // milliseconds.
        Fx.waitUntil(() -> workTimes(employee).get(0).getDate() == at(day, 0));
        assertEquals(at(day, 7), workTimes(employee).get(0).getStartTime());
        assertEquals(at(day, 15) + 30 * 60_000L, workTimes(employee).get(0).getEndTime());
    }

    /**
     * Partial absences lie on their work time's day: a new one is dated on it, a change that is
     * cancelled with the absences' dialog is not saved, and moving the work time to another day
     * moves them along.
     */
    @Test
    void partialAbsencesStayOnTheWorkTimesDay() {
        // A partial absence type must exist for the type box to offer an item; this one is saved
        // straight into the store.
        PartialAbsenceTypeDto doctor = new PartialAbsenceTypeDto();
        doctor.setName("Doctor");
        store().save(doctor);
        EmployeeDto employee = employee("Pia", "Partial");
        WorkTimeSimpleDto stored = workTime(employee, DAY, 8, 8, WorkTimeType.WORK_TIME);
        EditWorkTimePresenter edit = open(EditWorkTimePresenter::new);
        Fx.run(() -> edit.setWorkTime(stored.getGuid()));
        Node date = node(edit, "date");
        Fx.waitUntil(() -> DAY.equals(((HorizontalDateInput) date).getValue()));
        // editPartialAbsences opens the absences dialog on top; addUC, clicked within that top
        // popup, opens the editor for a new absence.
        Fx.run(() -> edit.editPartialAbsences(null));
        click(Fx.call(() -> top(edit)), "addUC");
        @SuppressWarnings("unchecked")
        HorizontalComboboxDtoInput<PartialAbsenceTypeDto> type = (HorizontalComboboxDtoInput<PartialAbsenceTypeDto>) node(edit, "type");
        Fx.waitUntil(() -> !type.getItems().isEmpty());
        Fx.run(() -> {
            // The first type is chosen and only a time of day, 10:00, is given as start; the
            // assertion below shows it gets DAY's date.
            type.setSelectedItem(0);
            ((HorizontalTimeDtoInput) top(edit).lookup("#start")).setValue(LocalTime.of(10, 0));
        });
        type(edit, "duration", "1");
        // Three ok calls close three levels in turn: the absence editor (its type field goes), the
        // absences dialog (its table goes), then the work time editor, whose save the store wait
        // confirms.
        ok(edit);
        Fx.waitUntil(() -> top(edit).lookup("#type") == null);
        ok(edit);
        Fx.waitUntil(() -> top(edit).lookup("#tableAbsences") == null);
        ok(edit);
        Fx.waitUntil(() -> workTimes(employee).get(0).getPartialAbsences() != null && !workTimes(employee).get(0).getPartialAbsences().isEmpty());
        // The new absence starts at 10:00 on DAY, the work time's day.
        assertEquals(at(DAY, 10), workTimes(employee).get(0).getPartialAbsences().get(0).getStart());

        EditWorkTimePresenter again = open(EditWorkTimePresenter::new);
        Fx.run(() -> again.setWorkTime(stored.getGuid()));
        Node date2 = node(again, "date");
        Fx.waitUntil(() -> DAY.equals(((HorizontalDateInput) date2).getValue()));
        Fx.run(() -> again.editPartialAbsences(null));
        @SuppressWarnings("unchecked")
        TableView<ActionableDtoRowHolder<PartialAbsenceSimpleDto>> absences = (TableView<ActionableDtoRowHolder<PartialAbsenceSimpleDto>>) node(again, "tableAbsences");
        Fx.run(() -> {
            absences.getSelectionModel().select(0);
            // Double-clicking the first absence row opens it for editing, and its duration is then
            // changed from 1 to 2 hours.
            absences.getOnMousePressed().handle(doubleClick());
        });
        type(again, "duration", "2");
        ok(again);
        Fx.waitUntil(() -> top(again).lookup("#type") == null);
        // The absences popup's first action button is fired instead of ok; the duration check at
        // the end shows that this discards the change to 2 hours.
        Fx.run(() -> ((ButtonBase) ((PopupContainer) top(again)).getActionButtons().get(0)).fire());
        Fx.waitUntil(() -> top(again).lookup("#tableAbsences") == null);
        LocalDate day = DAY.minusDays(1);
        // The work time is moved to the Monday before DAY; when ok saves, its absence must move
        // along.
        Fx.run(() -> ((HorizontalDateInput) date2).setValue(day));
        ok(again);
        Fx.waitUntil(() -> workTimes(employee).get(0).getDate() == at(day, 0));
        PartialAbsenceSimpleDto absence = workTimes(employee).get(0).getPartialAbsences().get(0);
        // Still at 10:00, now on the new day, and still one hour long.
        assertEquals(at(day, 10), absence.getStart());
        assertEquals(3_600_000L, absence.getDuration());
    }

    /**
     * Every stored work time of one employee, matched by guid, in the order the store gives them;
     * each test here gives its employee one work time, so callers read index 0.
     */
    private static List<WorkTimeSimpleDto> workTimes(EmployeeDto employee) {
        return store().all(WorkTimeSimpleDto.class).stream().filter(w -> employee.getGuid().equals(w.getEmployeeGuid()))
                .collect(Collectors.toList());
    }
}
