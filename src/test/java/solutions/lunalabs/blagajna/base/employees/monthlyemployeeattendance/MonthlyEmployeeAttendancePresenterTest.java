/*
 * Checks one employee's row on the monthly attendance page, including the per-day cells and the
 * per-kind totals after them. Four work times in the current month are stored before the page
 * opens. The page is then filtered to that employee through its search field, and cells are read
 * by their position in the row.
 */
package solutions.lunalabs.blagajna.base.employees.monthlyemployeeattendance;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import org.junit.jupiter.api.Test;

import solutions.lunalabs.hermes.enums.WorkTimeType;
import solutions.lunalabs.hermes.model.employee.EmployeeDto;
import solutions.lunalabs.testing.Fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.action;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.employee;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.node;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.open;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.workTime;

class MonthlyEmployeeAttendancePresenterTest {

    /**
     * The row of an employee sums the confirmed work and the leaves of the month per kind; an
     * unconfirmed work time shows but adds nothing.
     */
    @Test
    void rowSumsTheMonthPerKind() {
        EmployeeDto employee = employee("Eva", "Attendant");
        // The first Monday on or after the 1st falls on day 1 to 7, so it and the three days after
        // it stay inside this month.
        LocalDate monday = LocalDate.now().withDayOfMonth(1).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));
        workTime(employee, monday, 7, 8, WorkTimeType.WORK_TIME_CONFIRMED);
        workTime(employee, monday.plusDays(1), 7, 6, WorkTimeType.WORK_TIME_CONFIRMED);
        workTime(employee, monday.plusDays(2), 7, 8, WorkTimeType.VACATION_LEAVE);
        workTime(employee, monday.plusDays(3), 7, 5, WorkTimeType.WORK_TIME);

        MonthlyEmployeeAttendancePresenter page = open(MonthlyEmployeeAttendancePresenter::new);
        VBox content = (VBox) node(page, "content");
        // the first load of the page ends before the search is typed
        Fx.waitUntil(() -> !content.getChildren().isEmpty());
        Node search = node(page, "iskanjeField");
        Fx.run(() -> ((TextField) search).setText("Attendant"));
        // Sending action to the field runs the search.
        action(search);
        // One row left means the search matched only this employee.
        Fx.waitUntil(() -> content.getChildren().size() == 1);

        HBox row = Fx.call(() -> (HBox) content.getChildren().get(0));
        // Day cells take indexes 1 up to the month's length after the name at 0, so in a 30-day
        // month the total is at 31.
        int days = monday.lengthOfMonth();
        // name, the days, then total, confirmed, vacation, sick, maternity, health care
        assertEquals("22", text(row, 1 + days));
        assertEquals("14", text(row, 2 + days));
        assertEquals("8", text(row, 3 + days));
        assertEquals("0", text(row, 4 + days));
        // The Monday's cell sits at its day-of-month index and shows its 8 confirmed hours.
        assertEquals("8", text(row, monday.getDayOfMonth()));
    }

    /**
     * Returns the first label text in the cell that is neither empty nor "*", or "" when there is
     * none.
     */
    private static String text(HBox row, int index) {
        return Fx.call(() -> {
            Pane cell = (Pane) row.getChildren().get(index);
            return cell.lookupAll(".label").stream().map(n -> ((Label) n).getText()).filter(t -> !t.isEmpty() && !"*".equals(t))
                    .findFirst().orElse("");
        });
    }
}
