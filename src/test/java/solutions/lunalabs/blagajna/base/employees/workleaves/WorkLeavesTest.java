/*
 * Covers three ways work leaves get decided: confirming single undecided leaves in the
 * confirmation table, splitting and confirming a leave series, and allowing an employee's vacation
 * application. Each test stores the employee, work times or application directly, then opens the
 * page and waits for its rows. It acts on the row holders and checks the outcome in the store. The
 * sick leave type saved first is what the type comboboxes offer as "Sick leave". Helpers find rows
 * by guid and collect an employee's work times in date order.
 */
package solutions.lunalabs.blagajna.base.employees.workleaves;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.Test;

import solutions.lunalabs.blagajna.base.employees.workleaves.confirmworkleaves.ConfirmWorkLeavesPresenter;
import solutions.lunalabs.blagajna.base.employees.workleaves.confirmworkleaves.WorkLeaveHolder;
import solutions.lunalabs.blagajna.base.employees.workleaves.unhandledvacationapplications.UnhandledVacationApplicationsPresenter;
import solutions.lunalabs.blagajna.base.employees.workleaves.workLeaveSeries.WorkLeaveSeriesPresenter;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalComboboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.SimpleDtoString;
import solutions.lunalabs.hermes.enums.WorkTimeType;
import solutions.lunalabs.hermes.model.employee.EmployeeDto;
import solutions.lunalabs.hermes.model.employee.VacationApplicationDto;
import solutions.lunalabs.hermes.model.employee.VacationApplicationResultDto;
import solutions.lunalabs.hermes.model.employee.WorkLeaveTypeDto;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleDto;
import solutions.lunalabs.hermes.model.employee.simpledto.WorkTimeSimpleDto;
import solutions.lunalabs.hermes.utils.DtoDozer;
import solutions.lunalabs.testing.Fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.at;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.doubleClick;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.employee;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.fire;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.node;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.ok;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.open;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.store;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.workTime;

class WorkLeavesTest {

    /**
     * The Monday of the week two weeks ahead, so every leave lies in the future; previousOrSame
     * keeps it on a Monday even when today is one.
     */
    private static final LocalDate MONDAY = LocalDate.now().plusWeeks(2).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));

    /**
     * A single leave is confirmed with its type; a leave overlapping confirmed work is refused and
     * stays undecided; a series is split, and its first part confirmed as a whole.
     */
    @Test
    void confirmsLeavesAndSplitsSeries() {
        saveSickLeaveType();
        EmployeeDto employee = employee("Fran", "Leaving");
        WorkTimeSimpleDto single = workTime(employee, MONDAY, 7, 8, WorkTimeType.UNDECIDED_ABSENCE);
        // This leave starts at 7 and runs 8 hours, and the confirmed work at 10 for 2 hours on the
        // same day falls inside it.
        WorkTimeSimpleDto overlapping = workTime(employee, MONDAY.plusDays(1), 7, 8, WorkTimeType.UNDECIDED_ABSENCE);
        workTime(employee, MONDAY.plusDays(1), 10, 2, WorkTimeType.WORK_TIME_CONFIRMED);
        // One guid shared by the leaves on Wednesday, Thursday and Friday makes them a single
        // series of three.
        UUID series = UUID.randomUUID();
        for (int d = 2; d < 5; d++) {
            WorkTimeSimpleDto leave = workTime(employee, MONDAY.plusDays(d), 7, 8, WorkTimeType.UNDECIDED_ABSENCE);
            leave.setSeriesGuid(series);
        }

        ConfirmWorkLeavesPresenter page = open(ConfirmWorkLeavesPresenter::new);
        @SuppressWarnings("unchecked")
        TableView<WorkLeaveHolder> table = (TableView<WorkLeaveHolder>) node(page, "tableWorkLeaves");
        // Both leaves must be in the table before their checkboxes and type comboboxes are
        // touched.
        Fx.waitUntil(() -> row(table, single.getGuid()) != null && row(table, overlapping.getGuid()) != null);
        Fx.run(() -> confirmAsSick(row(table, overlapping.getGuid())));
        fire(page, "confirmBtn");
        // The refusal shows as a popup, and the overlapping leave is still undecided in the store.
        Fx.waitUntil(() -> page.getContainer().lookup(".popupContainer") != null);
        assertEquals(WorkTimeType.UNDECIDED_ABSENCE, store().get(WorkTimeSimpleDto.class, overlapping.getGuid()).getWorkTimeType());
        // ok closes the popup before the page is used again.
        ok(page);

        Fx.run(() -> {
            // The overlapping leave is unticked so the next confirm carries only the single leave.
            row(table, overlapping.getGuid()).getConfirmCheckBox().setSelected(false);
            confirmAsSick(row(table, single.getGuid()));
        });
        fire(page, "confirmBtn");
        Fx.waitUntil(() -> store().get(WorkTimeSimpleDto.class, single.getGuid()).getWorkTimeType() == WorkTimeType.SICK_LEAVE);

        // The series page is attached to the confirmation page's container, so its nodes are
        // looked up under the same view.
        WorkLeaveSeriesPresenter seriesPage = Fx.call(() -> {
            WorkLeaveSeriesPresenter presenter = new WorkLeaveSeriesPresenter();
            presenter.setSeriesGuid(series);
            presenter.attachToView(page.getContainer());
            return presenter;
        });
        @SuppressWarnings("unchecked")
        TableView<WorkLeaveHolder> seriesTable = (TableView<WorkLeaveHolder>) node(seriesPage, "tableWorkLeaves");
        Fx.waitUntil(() -> seriesTable.getItems().size() == 3);
        // Only Friday, the last day of the series, is marked for splitting.
        Fx.run(() -> seriesTable.getItems().stream().filter(h -> h.getWorkLeave().getDate() == at(MONDAY.plusDays(4), 0)).findFirst()
                .orElseThrow().getSplitCheckBox().fire());
        fire(seriesPage, "splitBtn");
        // Two rows remain because Friday moved to a series of its own.
        Fx.waitUntil(() -> seriesTable.getItems().size() == 2);
        List<UUID> seriesGuids = leaves(employee).stream().filter(l -> l.getSeriesGuid() != null).map(WorkTimeSimpleDto::getSeriesGuid).collect(Collectors.toList());
        assertEquals(3, seriesGuids.size());
        // Sorted by date, the first guid belongs to Wednesday's original series and the third to
        // Friday's new one.
        assertNotEquals(seriesGuids.get(0), seriesGuids.get(2));

        @SuppressWarnings("unchecked")
        HorizontalComboboxDtoInput<SimpleDtoString> type = (HorizontalComboboxDtoInput<SimpleDtoString>) node(seriesPage, "type");
        // The test waits for more than one item in the type combobox before picking Sick leave.
        Fx.waitUntil(() -> type.getItems().size() > 1);
        Fx.run(() -> sick(type));
        fire(seriesPage, "confirmBtn");
        // Only Wednesday and Thursday still share the original series guid, and both must become
        // sick leave.
        Fx.waitUntil(() -> leaves(employee).stream().filter(l -> series.equals(l.getSeriesGuid()))
                .allMatch(l -> l.getWorkTimeType() == WorkTimeType.SICK_LEAVE));
    }

    /**
     * A leave confirmed without touching its type gets the first type, which the row preselects;
     * the decision columns show without scrolling.
     */
    @Test
    void confirmsLeaveWithPreselectedType() {
        saveSickLeaveType();
        WorkTimeSimpleDto leave = workTime(employee("Ida", "First"), MONDAY.plusDays(7), 7, 8, WorkTimeType.UNDECIDED_ABSENCE);

        ConfirmWorkLeavesPresenter page = open(ConfirmWorkLeavesPresenter::new);
        @SuppressWarnings("unchecked")
        TableView<WorkLeaveHolder> table = (TableView<WorkLeaveHolder>) node(page, "tableWorkLeaves");
        Fx.waitUntil(() -> row(table, leave.getGuid()) != null);
        // at 1280x800 all columns, up to Unconfirm, show without scrolling sideways
        Fx.run(() -> assertTrue(table.getColumns().stream().mapToDouble(TableColumn::getWidth).sum() <= table.getWidth()));
        // The type combobox is not touched here; only the confirm checkbox is ticked.
        Fx.run(() -> row(table, leave.getGuid()).getConfirmCheckBox().setSelected(true));
        fire(page, "confirmBtn");
        Fx.waitUntil(() -> store().get(WorkTimeSimpleDto.class, leave.getGuid()).getWorkTimeType() == WorkTimeType.SICK_LEAVE);
    }

    /**
     * An allowed application is stored with the decision and becomes vacation leave on its working
     * days.
     */
    @Test
    void allowsVacationApplication() {
        EmployeeDto employee = employee("Gal", "Holiday");
        VacationApplicationDto application = new VacationApplicationDto();
        // The creator is the employee mapped to its simple form, and the decision dialog shows
        // this name.
        application.setCreatedBy(DtoDozer.mapIt(employee, EmployeeSimpleDto.class));
        application.setRequested(System.currentTimeMillis());
        application.setStart(at(MONDAY, 0));
        // Monday to the following Sunday is seven days, five of them Monday to Friday, which gives
        // the 5 vacation leaves checked at the end.
        application.setFinish(at(MONDAY.plusDays(6), 0));
        store().save(application);

        UnhandledVacationApplicationsPresenter page = open(UnhandledVacationApplicationsPresenter::new);
        @SuppressWarnings("unchecked")
        TableView<ActionableDtoRowHolder<VacationApplicationDto>> table = (TableView<ActionableDtoRowHolder<VacationApplicationDto>>) node(page, "tableApplications");
        Fx.waitUntil(() -> table.getItems().stream().anyMatch(r -> r.getEntity().getGuid().equals(application.getGuid())));
        Fx.run(() -> {
            // as the double click does
            table.getSelectionModel().select(table.getItems().stream().filter(r -> r.getEntity().getGuid().equals(application.getGuid())).findFirst().orElseThrow());
            // After the row is selected, the table's mouse-pressed handler is called directly with
            // a double-click event.
            table.getOnMousePressed().handle(doubleClick());
        });
        // The decision dialog is open once its employee label shows the creator's full name.
        Fx.waitUntil(() -> page.getContainer().lookup("#employee") != null
                && "Gal Holiday".equals(((LabelDisplay) page.getContainer().lookup("#employee")).getText()));
        ok(page);
        // The queue drops the application once the server has answered the decision.
        Fx.waitUntil(() -> table.getItems().stream().noneMatch(r -> r.getEntity().getGuid().equals(application.getGuid())));
        // The decision is stored under the application's guid, with allowed leave set to "yes".
        assertEquals("yes", store().table(VacationApplicationResultDto.class).get(application.getGuid()).getAllowedLeave());
        assertEquals(5, leaves(employee).stream().filter(l -> l.getWorkTimeType() == WorkTimeType.VACATION_LEAVE).count());
    }

    /**
     * Stores one leave type named "Sick leave" that maps to SICK_LEAVE; sick finds it by that
     * name.
     */
    private static void saveSickLeaveType() {
        WorkLeaveTypeDto sick = new WorkLeaveTypeDto();
        sick.setName("Sick leave");
        sick.setWorkTimeType(WorkTimeType.SICK_LEAVE);
        store().save(sick);
    }

    private static void confirmAsSick(WorkLeaveHolder row) {
        sick(row.getTypeComboBox());
        row.getConfirmCheckBox().setSelected(true);
    }

    private static void sick(HorizontalComboboxDtoInput<SimpleDtoString> type) {
        // If no item has that name, the selection is left unchanged and no error is raised.
        type.getItems().stream().filter(t -> t != null && "Sick leave".equals(t.getDisplayedValue())).findFirst().ifPresent(type::setSelectedItem);
    }

    private static WorkLeaveHolder row(TableView<WorkLeaveHolder> table, UUID guid) {
        // Returns null rather than throwing, so the waits can poll until the row appears.
        return table.getItems().stream().filter(h -> guid.equals(h.getWorkLeave().getGuid())).findFirst().orElse(null);
    }

    /**
     * Keeps every work time of the employee, leave or not, sorted by date in ascending order.
     */
    private static List<WorkTimeSimpleDto> leaves(EmployeeDto employee) {
        return store().all(WorkTimeSimpleDto.class).stream().filter(l -> employee.getGuid().equals(l.getEmployeeGuid()))
                .sorted((a, b) -> Long.compare(a.getDate(), b.getDate())).collect(Collectors.toList());
    }
}
