/*
 * Shows companies one page at a time in a popup table with name and VAT columns. initColumns binds
 * the columns and registers refresh as the page-change listener. refresh sends an unfiltered
 * CompanyDtoRequest carrying the current page info and, once the response arrives, swaps the rows
 * and the page info.
 */
package solutions.lunalabs.blagajna.base.companies.selectcompany;

import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchCompanies;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.template.SelectDtoItemTemplate;
import solutions.lunalabs.hermes.model.company.CompanyDto;
import solutions.lunalabs.hermes.transport.company.CompanyDtoRequest;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Picks companies (full DTOs) from the stored companies, page by page.
 */
public class SelectCompanyPresenter extends SelectDtoItemTemplate<CompanyDto> {

    @FXML
    private PopupContainer container;
    @FXML
    private TableColumn<ActionableDtoRowHolder<CompanyDto>, String> nameColumn;
    @FXML
    private TableColumn<ActionableDtoRowHolder<CompanyDto>, String> vatColumn;

    @Override
    protected void initColumns() {
        // The name cell is derived from the whole company DTO through StringUtils.getPersonName,
        // not from a single field.
        nameColumn.setCellValueFactory(cell -> new SimpleStringProperty(StringUtils.getPersonName(cell.getValue().getEntity())));
        vatColumn.setCellValueFactory(cell -> new SimpleStringProperty(cell.getValue().getEntity().getVatNo()));
        // Every page switch calls refresh, so each page is fetched anew.
        setPageChangedListener(this::refresh);
    }

    @Override
    public void refresh() {
        // A new request is built on every refresh, and only its page info is set, so no search
        // filter narrows the results.
        CompanyDtoRequest request = new CompanyDtoRequest();
        request.setPageInfo(getPageInfo());
        SearchCompanies search = new SearchCompanies(request);
        search.asyncWithHandler(event -> {
            // The rows are replaced before the page info is updated. Both come from the same
            // response: the companies and the server's paging state.
            replaceAllItems(search.getValue().getCompanies());
            setPageInfo(search.getValue().getPageInfo());
        });
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("selectCompanyUC");
    }
}
