/*
 * Lets the user pick a stored quotation from the template's table, where each row wraps a
 * QuotationDto. initColumns turns each DTO into number and customer text. refresh runs
 * SearchQuotations with no search text and the template's page info, and once the call completes
 * it replaces all rows with the result.
 */
package solutions.lunalabs.blagajna.base.blagajna.blagajna.quotation.selectquotation;

import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchQuotations;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.template.SelectDtoItemTemplate;
import solutions.lunalabs.hermes.model.pos.QuotationDto;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Picks a stored quotation, newest first.
 */
public class SelectQuotationPresenter extends SelectDtoItemTemplate<QuotationDto> {

    @FXML
    private TableColumn<ActionableDtoRowHolder<QuotationDto>, String> colNumber;
    @FXML
    private TableColumn<ActionableDtoRowHolder<QuotationDto>, String> colCustomer;

    @Override
    protected void initColumns() {
        colNumber.setCellValueFactory(cell -> new SimpleStringProperty(cell.getValue().getEntity().getNumber()));
        colCustomer.setCellValueFactory(cell -> {
            QuotationDto quotation = cell.getValue().getEntity();
            // The company's name is used first, then the customer's; with neither, the cell is
            // empty.
            return new SimpleStringProperty(quotation.getCompany() != null ? StringUtils.getPersonName(quotation.getCompany())
                    : quotation.getCustomer() != null ? StringUtils.getPersonName(quotation.getCustomer()) : "");
        });
    }

    @Override
    public void refresh() {
        // The search text is passed as null, and only the template's page info narrows the result.
        SearchQuotations search = new SearchQuotations(null, getPageInfo());
        // replaceAllItems runs in the completion handler, so the rows change only after the server
        // answers.
        search.asyncWithHandler(event -> replaceAllItems(search.getValue().getItems()));
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("storedQuotationsUC");
    }
}
