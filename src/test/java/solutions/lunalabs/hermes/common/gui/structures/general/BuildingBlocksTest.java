/*
 * Exercises four reusable GUI blocks: a mandatory text input, a date input, a page navigator and a
 * pick dialog template. Each block is built in code and driven as a user would drive it. The
 * JavaFX toolkit is started once before all tests. Every block is created, changed and checked
 * inside Fx.run, which executes the code on the JavaFX thread and waits for it, so an assertion
 * failing there still fails the test. PickPresenter adapts the template to users and gives the
 * tests access to its table rows.
 */
package solutions.lunalabs.hermes.common.gui.structures.general;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.StackPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalPageNavigatorInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.template.DtoItemSelectedListener;
import solutions.lunalabs.hermes.common.gui.structures.general.template.SelectDtoItemTemplate;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.base.UserSimpleDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.testing.Fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BuildingBlocksTest {

    /** A pick dialog over users, with the view pick.fxml beside this test. */
    static class PickPresenter extends SelectDtoItemTemplate<UserSimpleDto> {
        @FXML private TableColumn<ActionableDtoRowHolder<UserSimpleDto>, String> colName;
        @FXML private Button pick;

        @Override
        protected void initColumns() {
            // Each row holds a user entity, and the column shows that entity's username as a
            // read-only string property.
            colName.setCellValueFactory(cell -> new SimpleStringProperty(cell.getValue().getEntity().getUsername()));
        }

        @Override
        public void refresh() {
            // The tests rely on this fixed order: index 0 is ana, 1 is bor and 2 is cene.
            replaceAllItems(List.of(user("ana"), user("bor"), user("cene")));
        }

        void select(int index) {
            // Selects through the inherited table's selection model, which is how the single-pick
            // path is driven here.
            table.getSelectionModel().select(index);
        }

        ActionableDtoRowHolder<UserSimpleDto> row(int index) {
            return table.getItems().get(index);
        }
    }

    @BeforeAll
    static void startToolkit() {
        // Fx.startToolkit keeps a static flag, so calling it again from other test classes does
        // not start the JavaFX platform twice; Platform.startup throws when the platform is
        // already running.
        Fx.startToolkit();
    }

    @Test
    void mandatoryInputFailsValidationUntilFilled() {
        Fx.run(() -> {
            HorizontalTextDtoInput name = new HorizontalTextDtoInput();
            name.setMandatory(true);
            // An empty mandatory input must fail validation. Setting text on the next line is
            // enough to pass it.
            assertFalse(name.validate());
            name.setText("Ana");
            assertTrue(name.validate());
        });
    }

    @Test
    void dateInputKeepsMillisOfTheDay() {
        // The millis are computed before Fx.run so the lambda can capture them as an effectively
        // final value.
        long day = DateTimeUtil.localDateToMillis(LocalDate.of(2026, 3, 29));
        Fx.run(() -> {
            HorizontalDateDtoInput date = new HorizontalDateDtoInput();
            date.setValue(day);
            assertEquals(day, date.getValueInMillis());
        });
    }

    @Test
    void pageNavigatorStopsAtTheLastPage() {
        Fx.run(() -> {
            HorizontalPageNavigatorInput navigator = new HorizontalPageNavigatorInput();
            PageInfo reply = PageInfo.firstPage(50);
            // With 50 per page and 120 elements there are three pages (50, 50 and 20), so two
            // presses of next starting from the first page reach the last one.
            reply.setTotalElements(120L);
            navigator.setPageInfo(reply);
            List<Integer> pagesLoaded = new ArrayList<>();
            navigator.setPageChangeListener(() -> pagesLoaded.add(navigator.getPageInfo().getPageNumber()));
            // Index 2 is the next button; this depends on the order in which the navigator adds
            // its children.
            Button next = (Button) navigator.getChildren().get(2);

            next.fire();
            next.fire();

            // The listener reads the page number after each change. The expected 2 then 3 shows
            // the numbers shown here count from 1.
            assertEquals(List.of(2, 3), pagesLoaded);
            assertTrue(next.isDisabled());
        });
    }

    @Test
    void selectTemplateReportsSingleAndMultiplePicks() {
        List<String> picked = new ArrayList<>();
        DtoItemSelectedListener<UserSimpleDto> listener = new DtoItemSelectedListener<>() {
            @Override
            public void selectedItem(UserSimpleDto item) {
                picked.add(item.getUsername());
            }

            @Override
            public void selectedItems(List<UserSimpleDto> items) {
                // The "+" prefix tells multi-pick reports apart from single picks in the shared
                // list.
                items.forEach(item -> picked.add("+" + item.getUsername()));
            }
        };
        Fx.run(() -> {
            PickPresenter single = new PickPresenter();
            single.setItemSelectedListener(listener);
            single.attachToView(new StackPane());
            single.select(1);
            single.pick.fire();

            PickPresenter multiple = new PickPresenter();
            multiple.enableMultiselect();
            multiple.setItemSelectedListener(listener);
            multiple.attachToView(new StackPane());
            // In multiselect mode rows are marked by their checkboxes rather than by the selection
            // model. Rows 0 and 2 are ana and cene.
            multiple.row(0).getCheckBox().setSelected(true);
            multiple.row(2).getCheckBox().setSelected(true);
            multiple.pick.fire();
        });

        // Fx.run has returned, so every listener call made on the JavaFX thread has finished. The
        // list holds the single pick first, then both multi picks in row order.
        assertEquals(List.of("bor", "+ana", "+cene"), picked);
    }

    private static UserSimpleDto user(String name) {
        UserSimpleDto user = new UserSimpleDto();
        // A name-based UUID gives the same guid for the same name on every run.
        user.setGuid(UUID.nameUUIDFromBytes(name.getBytes()));
        user.setUsername(name);
        return user;
    }
}
