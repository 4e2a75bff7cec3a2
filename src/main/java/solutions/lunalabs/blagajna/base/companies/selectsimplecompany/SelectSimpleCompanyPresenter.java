/*
 * Lists companies as lightweight CompanySuperSimpleDto rows that hold only a guid and a display
 * name. It runs the same paged SearchCompanies query as the full company picker. Each returned
 * CompanyDto is converted through toSimple before it replaces the table rows, and every page
 * change triggers a fresh refresh.
 */
package solutions.lunalabs.blagajna.base.companies.selectsimplecompany;

import java.util.ArrayList;
import java.util.List;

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
import solutions.lunalabs.hermes.model.company.simpledto.CompanySuperSimpleDto;
import solutions.lunalabs.hermes.transport.company.CompanyDtoRequest;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Picks companies as their guid and name, for fields that only link to a company.
 */
public class SelectSimpleCompanyPresenter extends SelectDtoItemTemplate<CompanySuperSimpleDto> {

    @FXML
    private PopupContainer container;
    @FXML
    private TableColumn<ActionableDtoRowHolder<CompanySuperSimpleDto>, String> nameColumn;

    @Override
    protected void initColumns() {
        // The single column shows StringUtils.getPersonName of the simple DTO.
        nameColumn.setCellValueFactory(cell -> new SimpleStringProperty(StringUtils.getPersonName(cell.getValue().getEntity())));
        setPageChangedListener(this::refresh);
    }

    @Override
    public void refresh() {
        CompanyDtoRequest request = new CompanyDtoRequest();
        request.setPageInfo(getPageInfo());
        SearchCompanies search = new SearchCompanies(request);
        search.asyncWithHandler(event -> {
            // The full DTOs from the response are reduced to simple ones before they are shown.
            // The page info is still taken from the same response.
            replaceAllItems(toSimple(search.getValue().getCompanies()));
            setPageInfo(search.getValue().getPageInfo());
        });
    }

    /**
     * Builds a new list with one entry per company, in the same order. A null input gives an empty
     * list rather than null, so replaceAllItems always receives a list. For example, two companies
     * yield two DTOs, each holding only that company's guid and display name.
     */
    private static List<CompanySuperSimpleDto> toSimple(List<CompanyDto> companies) {
        List<CompanySuperSimpleDto> simple = new ArrayList<>();
        if (companies != null) {
            for (CompanyDto company : companies) {
                CompanySuperSimpleDto dto = new CompanySuperSimpleDto();
                dto.setGuid(company.getGuid());
                // The computed display name is stored in the firstName slot of the simple DTO.
                dto.setFirstName(StringUtils.getPersonName(company));
                simple.add(dto);
            }
        }
        return simple;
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
