/*
 * Walks a work time balance sheet through its life for one employee who has 6 confirmed hours on
 * one past Wednesday and 10 stored hours. The sheet is created for that single day, and the
 * computed entry is checked. The shortfall is levelled out from stored hours, a custom column is
 * added and filled, and the sheet is finished. Each step is verified by reloading the sheet or the
 * employee from the store; line finds the employee's line and bonus reads its custom value.
 */
package solutions.lunalabs.blagajna.base.employees.worktimebalancesheets;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.UUID;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

import org.junit.jupiter.api.Test;

import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateRangeInput;
import solutions.lunalabs.hermes.enums.WorkTimeType;
import solutions.lunalabs.hermes.model.employee.EmployeeDto;
import solutions.lunalabs.hermes.model.employee.worktimebalancesheet.WorkTimeBalanceSheetDto;
import solutions.lunalabs.hermes.model.employee.worktimebalancesheet.WtbsLineDataDto;
import solutions.lunalabs.hermes.model.employee.worktimebalancesheet.WtbsLineEntryDataDto;
import solutions.lunalabs.testing.Fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.employee;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.fire;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.node;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.ok;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.open;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.store;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.type;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.workTime;

class WorkTimeBalanceSheetsTest {

    /**
     * A Wednesday at least six weeks back, so the sheet covers a past working day.
     */
    private static final LocalDate DAY = LocalDate.now().minusWeeks(6).with(TemporalAdjusters.previousOrSame(DayOfWeek.WEDNESDAY));

    /**
     * A sheet started for a day computes the employee's entry from the stored work; levelled out,
     * given a custom column and finished, it takes the missing hours from the stored hours.
     */
    @Test
    void startsLevelsOutAndFinishes() {
        EmployeeDto employee = employee("Hana", "Balanced");
        employee.setStoredHours(BigDecimal.TEN);
        // Six confirmed hours against the 8 the day requires leave a shortfall of 2.
        workTime(employee, DAY, 7, 6, WorkTimeType.WORK_TIME_CONFIRMED);

        WorkTimeBalanceSheetsPresenter page = open(WorkTimeBalanceSheetsPresenter::new);
        fire(page, "addBtn");
        HorizontalDateRangeInput range = (HorizontalDateRangeInput) node(page, "dateRange");
        Fx.run(() -> {
            range.setDateFrom(DAY);
            range.setDateTo(DAY);
        });
        type(page, "title", "Week of Hana");
        ok(page);
        // The levelOutAll button appearing shows that the new sheet is open for editing.
        Fx.waitUntil(() -> page.getContainer().lookup("#levelOutAll") != null);
        WorkTimeBalanceSheetDto sheet = store().all(WorkTimeBalanceSheetDto.class).stream()
                .filter(s -> line(s, employee) != null).findFirst().orElseThrow();
        WtbsLineEntryDataDto entry = line(sheet, employee).getEntries().get(0);
        // compareTo ignores scale, so 8 and 8.00 both pass.
        assertEquals(0, entry.getRequiredHoursForTheDay().compareTo(BigDecimal.valueOf(8)));
        assertEquals(0, entry.getWorkedRegularHours().compareTo(BigDecimal.valueOf(6)));

        fire(page, "levelOutAll");
        fire(page, "saveBtn");
        // Levelling out fills the shortfall: 8 required minus 6 worked gives 2 taken from storage.
        Fx.waitUntil(() -> line(store().get(WorkTimeBalanceSheetDto.class, sheet.getGuid()), employee).getEntries().get(0)
                .getFromStorage().compareTo(BigDecimal.valueOf(2)) == 0);

        HBox header = (HBox) node(page, "summaryTopLineVbox");
        // The last child of the summary header is fired, and the comment typed in the dialog that
        // follows becomes the custom column's name.
        Fx.run(() -> ((ButtonBase) header.getChildren().get(header.getChildren().size() - 1)).fire());
        type(page, "comment", "Bonus");
        ok(page);
        Fx.waitUntil(() -> store().get(WorkTimeBalanceSheetDto.class, sheet.getGuid()).getCustomColumns().size() == 1);
        // a custom value, cleared again, is saved empty
        enterBonus(page, "5");
        Node summary = node(page, "summaryVbox");
        // The entered 5 is shown back with two decimals and a decimal comma.
        Fx.waitUntil(() -> summary.lookupAll(".text-field").stream().anyMatch(field -> "5,00".equals(((TextField) field).getText())));
        assertEquals(0, bonus(sheet, employee).compareTo(BigDecimal.valueOf(5)));
        enterBonus(page, "");
        // Clearing the field and saving leaves the line's value null.
        Fx.waitUntil(() -> bonus(sheet, employee) == null);

        fire(page, "finish");
        ok(page);
        Fx.waitUntil(() -> store().get(WorkTimeBalanceSheetDto.class, sheet.getGuid()).isFinished());
        // Finishing takes the levelled-out hours from the employee: 10 stored minus 2 gives 8.
        assertEquals(0, store().get(EmployeeDto.class, employee.getGuid()).getStoredHours().compareTo(BigDecimal.valueOf(8)));
        assertTrue(store().get(WorkTimeBalanceSheetDto.class, sheet.getGuid()).getCustomColumns().get(0).getName().equals("Bonus"));
    }

    /**
     * Waits for the summary to show a text field, sets every text field in it to the same text,
     * then saves.
     */
    private static void enterBonus(WorkTimeBalanceSheetsPresenter page, String text) {
        Node summary = node(page, "summaryVbox");
        Fx.waitUntil(() -> summary.lookup(".text-field") != null);
        Fx.run(() -> summary.lookupAll(".text-field").forEach(field -> ((TextField) field).setText(text)));
        fire(page, "saveBtn");
    }

    /**
     * Reloads the sheet and returns the first custom column's value for the employee's line; it
     * throws if that line has no value there.
     */
    private static BigDecimal bonus(WorkTimeBalanceSheetDto sheet, EmployeeDto employee) {
        WorkTimeBalanceSheetDto stored = store().get(WorkTimeBalanceSheetDto.class, sheet.getGuid());
        UUID line = line(stored, employee).getGuid();
        return stored.getCustomColumns().get(0).getValues().stream()
                .filter(value -> line.equals(value.getLineDataGuid())).findFirst().orElseThrow().getValue();
    }

    /**
     * Returns the sheet's line for the employee, or null when there is none; the search for the
     * sheet after it is created relies on that null.
     */
    private static WtbsLineDataDto line(WorkTimeBalanceSheetDto sheet, EmployeeDto employee) {
        return sheet.getLines().stream().filter(l -> employee.getGuid().equals(l.getEmployee().getGuid())).findFirst().orElse(null);
    }
}
