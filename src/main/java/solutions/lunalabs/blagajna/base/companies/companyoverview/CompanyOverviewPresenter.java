/*
 * Displays one company's first name, company name and VAT number in read-only label fields. The
 * class supplies its base presenter with four hooks: a GetCompany syncer built for a guid,
 * unwrapping of the response, filling of the labels, and creation of an edit dialog for the same
 * guid. setCompany only hands the guid on to the inherited load.
 */
package solutions.lunalabs.blagajna.base.companies.companyoverview;

import java.util.UUID;

import javafx.fxml.FXML;

import solutions.lunalabs.blagajna.base.blagajna.blagajna.company.edit.EditCompanyPresenter;
import solutions.lunalabs.blagajna.base.generic.overview.DtoOverviewPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetCompany;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalLabelDisplay;
import solutions.lunalabs.hermes.model.company.CompanyDto;
import solutions.lunalabs.hermes.transport.company.CompanyDtoResponse;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Shows one company; its editor opens over it and closing reloads the list below.
 */
public class CompanyOverviewPresenter extends DtoOverviewPresenter<CompanyDto, CompanyDtoResponse> {

    @FXML
    private HorizontalLabelDisplay firstName;
    @FXML
    private HorizontalLabelDisplay companyName;
    @FXML
    private HorizontalLabelDisplay vatNo;

    public CompanyOverviewPresenter() {
        // Passes the component key up to the base presenter.
        super("companyUC");
    }

    public void setCompany(UUID guid) {
        load(guid);
    }

    @Override
    protected AbstractSyncer<?, CompanyDtoResponse> getSyncer(UUID guid) {
        // GetCompany takes the guid as a string, so a null guid fails here before any request is
        // made.
        return new GetCompany(guid.toString());
    }

    @Override
    protected CompanyDto fromResponse(CompanyDtoResponse response) {
        return response.getCompany();
    }

    /**
     * Each field goes through StringUtils.toString before it is shown. The returned first name is
     * the string handed back to the base presenter.
     */
    @Override
    protected String show(CompanyDto company) {
        firstName.setText(StringUtils.toString(company.getFirstName()));
        companyName.setText(StringUtils.toString(company.getCompanyName()));
        vatNo.setText(StringUtils.toString(company.getVatNo()));
        return StringUtils.toString(company.getFirstName());
    }

    @Override
    protected CloseablePresenter createEditor(UUID guid) {
        // The editor gets the same guid as this overview, so it edits the company that is shown
        // here.
        EditCompanyPresenter presenter = new EditCompanyPresenter();
        presenter.setCompany(guid);
        return presenter;
    }
}
