/*
 * Exercises the employee overview page for one stored employee: attaching and removing an access
 * card, and adding an employment with a weekly working time. The overview helper builds each page
 * and gives the presenter only the employee's guid, so the page loads the employee itself. For
 * that reason the tests first wait for loaded labels. Changes go through dialogs confirmed with ok
 * and are then checked in the store and in the labels the page redraws.
 */
package solutions.lunalabs.blagajna.base.employees.employees.employeeoverview;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;

import javafx.scene.control.ButtonBase;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.Test;

import solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalComboboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ListSplitter;
import solutions.lunalabs.hermes.model.employee.EmployeeDto;
import solutions.lunalabs.hermes.model.employee.basic.employment.EmploymentDto;
import solutions.lunalabs.hermes.model.employee.basic.employment.TypeOfEmploymentDto;
import solutions.lunalabs.testing.Fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.fire;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.node;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.ok;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.open;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.store;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.type;

class EmployeeOverviewPresenterTest {

    /**
     * The overview shows the employee and a card attached through it.
     */
    @Test
    void attachesAndRemovesCard() {
        EmployeeDto employee = EmployeeTestSupport.employee("Cene", "Cardholder");
        EmployeeOverviewPresenter page = open(() -> overview(employee));
        // The last name label shows that the employee has loaded; firing buttons before this could
        // act on an empty page.
        Fx.waitUntil(() -> "Cardholder".equals(((LabelDisplay) page.getContainer().lookup("#lastName")).getText()));

        fire(page, "attachCardBtn");
        type(page, "cardCode", "CARD-77");
        ok(page);
        // The card code is saved on the employee record as its cardCodes value.
        Fx.waitUntil(() -> "CARD-77".equals(store().get(EmployeeDto.class, employee.getGuid()).getCardCodes()));
        // Both the card label and the remove button must appear, since the remove button is fired
        // next.
        Fx.waitUntil(() -> "CARD-77".equals(((LabelDisplay) page.getContainer().lookup("#card")).getText())
                && page.getContainer().lookup("#removeCardBtn") != null);

        fire(page, "removeCardBtn");
        ok(page);
        // Removing the card leaves cardCodes null rather than empty.
        Fx.waitUntil(() -> store().get(EmployeeDto.class, employee.getGuid()).getCardCodes() == null);
    }

    /**
     * An employment added through the employments list becomes the current employment; it
     * needs a type of employment.
     */
    @Test
    @SuppressWarnings("unchecked")
    void addsEmploymentWithWeeklyTime() {
        EmployeeDto employee = EmployeeTestSupport.employee("Dora", "Employed");
        // Stored hours are set so the stored hours label below has text to wait for.
        employee.setStoredHours(BigDecimal.TEN);
        TypeOfEmploymentDto fullTime = new TypeOfEmploymentDto();
        fullTime.setName("Full time");
        // The type is saved before the page opens so the type combobox can offer it later.
        store().save(fullTime);
        EmployeeOverviewPresenter page = open(() -> overview(employee));
        // the list button works once the current employment has arrived and shows the stored hours
        LabelDisplay storedHours = (LabelDisplay) node(page, "empInfoStoredHours");
        Fx.waitUntil(() -> !storedHours.getText().isEmpty());
        ListSplitter title = (ListSplitter) node(page, "employmentTitle");
        // The list button is the last child of the employments title.
        Fx.run(() -> ((ButtonBase) title.getChildren().get(title.getChildren().size() - 1)).fire());

        fire(page, "addEmploymentBtn");
        HorizontalDateInput started = (HorizontalDateInput) node(page, "started");
        // A start a month back makes the employment current today.
        Fx.run(() -> started.setValue(LocalDate.now().minusMonths(1)));
        fire(page, "addTimePerWeekBtn");
        type(page, "hoursPerWeek", "30");
        HorizontalComboboxDtoInput<?> days = (HorizontalComboboxDtoInput<?>) node(page, "daysPerWeek");
        HorizontalDateInput from = (HorizontalDateInput) node(page, "date");
        // Index 4 of the days combobox is what the overview later shows as 5 days per week.
        Fx.run(() -> days.setSelectedItem(4));
        Fx.run(() -> from.setValue(LocalDate.now().minusMonths(1)));
        // This ok closes the weekly time dialog and adds one row to the times table; it does not
        // save the employment.
        ok(page);
        TableView<?> times = (TableView<?>) node(page, "tableTimesPerWeek");
        Fx.waitUntil(() -> times.getItems().size() == 1);
        // without a type of employment the employment is refused and the field marked
        ok(page);
        // The error marker is looked up right after the refused ok, while the type is still unset.
        HorizontalComboboxDtoInput<TypeOfEmploymentDto> type = (HorizontalComboboxDtoInput<TypeOfEmploymentDto>) node(page, "typeOfEmployment");
        assertNotNull(Fx.call(() -> type.lookup(".error")));
        // The saved type must be among the combobox items before it can be selected.
        Fx.waitUntil(() -> type.getItems().contains(fullTime));
        Fx.run(() -> type.setSelectedItem(fullTime));
        ok(page);

        // Only the new employment has a weekly time, of 30 hours, which tells it apart from any
        // other stored employment.
        Fx.waitUntil(() -> store().all(EmploymentDto.class).stream().anyMatch(e -> e.getTimesPerWeek() != null
                && e.getTimesPerWeek().size() == 1 && e.getTimesPerWeek().get(0).getHoursPerWeek() == 30));
        Fx.waitUntil(() -> "30".equals(((LabelDisplay) page.getContainer().lookup("#empInfoHoursPerWeek")).getText())
                && "5".equals(((LabelDisplay) page.getContainer().lookup("#empInfoDaysPerWeek")).getText()));
        EmploymentDto stored = store().all(EmploymentDto.class).stream().filter(e -> e.getTimesPerWeek() != null && !e.getTimesPerWeek().isEmpty()).findFirst().orElseThrow();
        // The start is converted back through the system zone, so a month ago today must come back
        // as the same local date.
        assertEquals(LocalDate.now().minusMonths(1), stored.getStarted().toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
        // An employment added without a finish date stays open.
        assertNull(stored.getFinished());
        assertEquals("Full time", stored.getTypeOfEmployment().getName());
    }

    /**
     * Builds the presenter with only the employee guid; open takes this as a supplier and
     * constructs the page itself.
     */
    private static EmployeeOverviewPresenter overview(EmployeeDto employee) {
        EmployeeOverviewPresenter presenter = new EmployeeOverviewPresenter();
        presenter.setEmployee(employee.getGuid());
        return presenter;
    }
}
