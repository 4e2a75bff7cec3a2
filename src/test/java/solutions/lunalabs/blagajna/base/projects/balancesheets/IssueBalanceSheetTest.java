/*
 * Checks issuing a balance sheet from the project overview, against the stub store that
 * TransportTestSupport exposes. The test saves a project, a work order, a sub-order and two work
 * diaries, each linked to its parent by a simple DTO that carries the parent's guid. It opens the
 * project overview, checks one diary in the issue dialog and issues the sheet. It then reads the
 * stored BalanceSheetDto and reopens the dialog to find only the other diary. Last, it opens the
 * POS presenter and looks for the sheet's number in its balance-sheet picker.
 */
package solutions.lunalabs.blagajna.base.projects.balancesheets;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.Test;

import solutions.lunalabs.blagajna.JFXBlagajna;
import solutions.lunalabs.blagajna.base.blagajna.dashboard.PosPresenter;
import solutions.lunalabs.blagajna.base.projects.projects.projectoverview.ProjectOverviewPresenter;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextFieldSearchDtoButton;
import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.pos.balancesheet.BalanceSheetDto;
import solutions.lunalabs.hermes.model.pos.balancesheet.BalanceSheetSimpleDto;
import solutions.lunalabs.hermes.model.project.ProjectDto;
import solutions.lunalabs.hermes.model.project.simpledto.ProjectSimpleDto;
import solutions.lunalabs.hermes.model.project.simpledto.WorkOrderSimpleDto;
import solutions.lunalabs.hermes.model.project.simpledto.WorkSubOrderSimpleDto;
import solutions.lunalabs.hermes.model.project.workorder.WorkDiaryDto;
import solutions.lunalabs.hermes.model.project.workorder.WorkOrderDto;
import solutions.lunalabs.hermes.model.project.workorder.WorkSubOrderDto;
import solutions.lunalabs.testing.Fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.fire;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.node;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.open;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.store;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.top;

class IssueBalanceSheetTest {

    /**
     * The project overview's dialog lists the used time of the project's two work diaries; a
     * sheet issued with one of them checked is stored finished with that one, the dialog then
     * offers only the other, and the POS balance-sheet picker lists the sheet.
     */
    @Test
    void issuesASheetOfTheCheckedDiaryThatThePosPickerLists() {
        ProjectDto project = new ProjectDto();
        project.setName("Kitchen renovation");
        store().save(project);
        WorkOrderDto order = new WorkOrderDto();
        order.setName("Kitchen works");
        // The link is a simple DTO holding only the parent's guid.
        order.setProject(link(new ProjectSimpleDto(), project.getGuid()));
        store().save(order);
        WorkSubOrderDto subOrder = new WorkSubOrderDto();
        subOrder.setName("Tiling");
        subOrder.setWorkOrder(link(new WorkOrderSimpleDto(), order.getGuid()));
        store().save(subOrder);
        // walls gets 6.5 hours and the second diary 3, so the two can be told apart by used time.
        WorkDiaryDto walls = diary(subOrder, "6.5");
        diary(subOrder, "3");

        ProjectOverviewPresenter overview = open(ProjectOverviewPresenter::new);
        // setProject runs on the JavaFX thread before the container is read.
        Fx.run(() -> overview.setProject(project.getGuid()));
        Parent root = overview.getContainer();
        fire(root, "issueBalanceSheet");
        // Two items are expected, one per diary.
        Fx.waitUntil(() -> root.lookupAll(".balance-sheet-item").size() == 2);
        // Only the first listed item's checkbox is checked. The assertions below expect it to be
        // the 6.5-hour diary.
        Fx.run(() -> ((CheckBox) root.lookupAll(".balance-sheet-item").iterator().next().lookup(".check-box")).setSelected(true));
        fire(root, "issueBttn");
        // sheets keeps only the stored sheets whose project guid equals this project's.
        Fx.waitUntil(() -> sheets(project).size() == 1);
        BalanceSheetDto sheet = sheets(project).get(0);
        assertEquals(1, sheet.getWorkDiaryUsedTimes().size());
        assertEquals(walls.getGuid(), sheet.getWorkDiaryUsedTimes().get(0).getGuid());
        // Used time is in milliseconds: 6.5 × 3,600,000 = 23,400,000.
        assertEquals(23_400_000L, sheet.getWorkDiaryUsedTimes().get(0).getUsedTime(), "6.5 h");
        fire(root, "issueBalanceSheet");
        // Reopening the dialog must leave one item, the 3-hour diary the sheet did not take.
        Fx.waitUntil(() -> root.lookupAll(".balance-sheet-item").size() == 1);

        PosPresenter pos = open(PosPresenter::new);
        Node balanceSheet = node(pos.getContainer(), "balanceSheet");
        Fx.run(() -> ((HorizontalTextFieldSearchDtoButton<?>) balanceSheet).getSearchButton().fire());
        @SuppressWarnings("unchecked")
        TableView<ActionableDtoRowHolder<BalanceSheetSimpleDto>> picker = (TableView<ActionableDtoRowHolder<BalanceSheetSimpleDto>>)
                node(top(JFXBlagajna.getRootStackPane()), "table");
        // The picker row is matched by the issued sheet's number.
        Fx.waitUntil(() -> picker.getItems().stream().anyMatch(row -> sheet.getNumber().equals(row.getEntity().getNumber())));
    }

    /**
     * Sets the guid and returns the same object, so it can be built inline.
     */
    private static <T extends BaseDtoModel> T link(T simple, UUID guid) {
        simple.setGuid(guid);
        return simple;
    }

    private static WorkDiaryDto diary(WorkSubOrderDto subOrder, String hours) {
        WorkDiaryDto diary = new WorkDiaryDto();
        WorkSubOrderSimpleDto link = link(new WorkSubOrderSimpleDto(), subOrder.getGuid());
        // The link also carries the sub-order's name, not just its guid.
        link.setName(subOrder.getName());
        diary.setWorkSubOrder(link);
        diary.setDate(LocalDate.now());
        diary.setHours(new BigDecimal(hours));
        // Dated today. The method returns what store.save returns.
        return store().save(diary);
    }

    private static List<BalanceSheetDto> sheets(ProjectDto project) {
        // Sheets without a project are skipped before the guids are compared.
        return store().all(BalanceSheetDto.class).stream()
                .filter(b -> b.getProject() != null && project.getGuid().equals(b.getProject().getGuid())).collect(Collectors.toList());
    }
}
