/*
 * Lists balance sheets in a selection table with one number column. filterByStatus stores a single
 * status, and each refresh sends it as the "status" filter of a SearchBalanceSheets request for
 * the current page. A status set after a refresh therefore takes effect only on the next one.
 */
package solutions.lunalabs.blagajna.base.projects.balancesheets.selectbalancesheet;

import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchBalanceSheets;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.template.SelectDtoItemTemplate;
import solutions.lunalabs.hermes.enums.BalanceSheetStatus;
import solutions.lunalabs.hermes.model.pos.balancesheet.BalanceSheetSimpleDto;

/**
 * Picks a balance sheet, searched by number on the server.
 */
public class SelectBalanceSheetPresenter extends SelectDtoItemTemplate<BalanceSheetSimpleDto> {

    @FXML
    private TableColumn<ActionableDtoRowHolder<BalanceSheetSimpleDto>, String> colNumber;

    /**
     * Null until filterByStatus is called; refresh passes it to the search as it stands.
     */
    private BalanceSheetStatus status;

    /**
     * Only balance sheets in this status are listed.
     */
    public void filterByStatus(BalanceSheetStatus status) {
        this.status = status;
    }

    @Override
    protected void initColumns() {
        // Each cell shows the number of the balance sheet held by its row holder.
        colNumber.setCellValueFactory(cellData -> {
            BalanceSheetSimpleDto row = cellData.getValue().getEntity();
            return new SimpleStringProperty(row.getNumber());
        });
    }

    @Override
    public void refresh() {
        SearchBalanceSheets search = new SearchBalanceSheets(null, getPageInfo()).filter("status", status);
        search.asyncWithHandler(event -> {
            // A null result keeps the current rows instead of clearing the table.
            if (search.getValue() != null) {
                replaceAllItems(search.getValue().getItems());
            }
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("selectBalanceSheetUC");
    }
}
