/*
 * Builds a balance sheet from a project's used items. setProject fetches the sheet with
 * GetBalanceSheetItems and adds one checkbox row per warehouse item and per work diary used time,
 * each group under its own caption. Ticking or unticking a row adds or removes that item in the
 * shared checked list. editClicked sends a new sheet with the same project and only the checked
 * items through FinishBalanceSheet, then shows a success snackbar and closes.
 */
package solutions.lunalabs.blagajna.base.projects.balancesheets.issuebalancesheet;

import static solutions.lunalabs.hermes.common.gui.Components.showSnackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import solutions.lunalabs.blagajna.base.projects.balancesheets.issuebalancesheet.balancesheetitemholder.BalanceSheetItemHolderPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.FinishBalanceSheet;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetBalanceSheetItems;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ListSplitter;
import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.pos.balancesheet.BalanceSheetDto;

/**
 * Issues a balance sheet of a project: one row per used warehouse item and per work diary's used
 * time, and the sheet takes the checked rows.
 */
public class IssueBalanceSheetPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private VBox itemsContainer;

    /**
     * Null until the GetBalanceSheetItems handler runs; editClicked returns early while it is
     * null, so clicks before loading do nothing.
     */
    private BalanceSheetDto balanceSheet;
    /**
     * Items ticked in either group; editClicked keeps only the entries of each loaded group that
     * are found here.
     */
    private final List<BaseDtoModel> checked = new ArrayList<>();

    /**
     * Loads the project's used items as unchecked rows.
     */
    public void setProject(UUID projectGuid) {
        GetBalanceSheetItems get = new GetBalanceSheetItems(projectGuid);
        get.asyncWithHandler(event -> {
            balanceSheet = get.getValue().getBalanceSheetDto();
            // Warehouse items are added before used times, so their caption and rows come first in
            // itemsContainer.
            addRows(balanceSheet.getWarehouseItems(), "usedQuantity");
            addRows(balanceSheet.getWorkDiaryUsedTimes(), "usedTimeHours");
        });
    }

    /**
     * The rows of one kind of item under a caption naming what their number is.
     */
    private void addRows(List<? extends BaseDtoModel> items, String captionKey) {
        // A null or empty group adds neither its caption nor any rows.
        if (items != null && !items.isEmpty()) {
            itemsContainer.getChildren().add(new ListSplitter(Lbl.forKey(captionKey)));
            for (BaseDtoModel item : items) {
                BalanceSheetItemHolderPresenter holder = new BalanceSheetItemHolderPresenter();
                holder.setData(item, false);
                // The listener captures this row's item, so a tick appends it and an untick
                // removes one matching occurrence by equals.
                holder.setCheckBoxListener((observable, oldValue, selected) -> {
                    if (selected) {
                        checked.add(item);
                    } else {
                        checked.remove(item);
                    }
                });
                holder.attachToView(itemsContainer);
            }
        }
    }

    private <T> List<T> checkedOf(List<T> items) {
        // Keeps the group's own order and only items the checked list contains; a null group stays
        // null. For example, three warehouse items with only the second ticked give a one-item
        // list.
        return items == null ? null : items.stream().filter(checked::contains).collect(Collectors.toList());
    }

    /**
     * Issues the sheet of the checked rows and closes.
     */
    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (balanceSheet == null) {
            return;
        }
        // The issued sheet carries only the project and the two filtered groups, not other fields
        // of the loaded sheet.
        BalanceSheetDto issued = new BalanceSheetDto();
        issued.setProject(balanceSheet.getProject());
        issued.setWarehouseItems(checkedOf(balanceSheet.getWarehouseItems()));
        issued.setWorkDiaryUsedTimes(checkedOf(balanceSheet.getWorkDiaryUsedTimes()));
        FinishBalanceSheet finish = new FinishBalanceSheet(issued);
        // The snackbar and closing wait for the request's handler, so the view stays open until
        // the server has answered.
        finish.asyncWithHandler(event -> {
            showSnackbar(Lbl.forKey("infoSavingSuccessful"));
            closeView();
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("issueBalanceSheetUC");
    }

    @Override
    public Pane getContainer() {
        return container;
    }
}
