/*
 * Plugs the company's fields and sync calls into the generic edit base. setCompany passes the
 * guid, or null for a new company, to the base's load. The overrides give the base the empty dto,
 * the get, update and delete syncers, the way to take the company out of a response, and the
 * copying between the dto and the three text inputs. The constructor hands the base two label
 * keys.
 */
package solutions.lunalabs.blagajna.base.blagajna.blagajna.company.edit;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.fxml.FXML;

import solutions.lunalabs.blagajna.base.generic.edit.EditDtoPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.DeleteCompany;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetCompany;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateCompany;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.model.company.CompanyDto;
import solutions.lunalabs.hermes.transport.company.CompanyDtoResponse;

/**
 * Adds or edits a company; an existing one can also be deleted. Opened with the guid to edit, or null
 * for a new one.
 */
public class EditCompanyPresenter extends EditDtoPresenter<CompanyDto, CompanyDtoResponse> {

    @FXML
    private HorizontalTextDtoInput firstName;
    @FXML
    private HorizontalTextDtoInput companyName;
    @FXML
    private HorizontalTextDtoInput vatNo;

    public EditCompanyPresenter() {
        super("newCompanyUC", "editCompanyUC");
    }

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        setFocus(firstName);
    }

    /**
     * Loads the company to edit; null starts a new one.
     */
    public void setCompany(UUID guid) {
        load(guid);
    }

    @Override
    protected CompanyDto newDto() {
        return new CompanyDto();
    }

    @Override
    protected AbstractSyncer<?, CompanyDtoResponse> getSyncer(UUID guid) {
        // The get sync takes the guid as a string, while the delete sync takes the UUID itself;
        // toString on a null guid would throw, so this serves existing companies.
        return new GetCompany(guid.toString());
    }

    @Override
    protected AbstractSyncer<?, CompanyDtoResponse> updateSyncer(CompanyDto company) {
        return new UpdateCompany(company);
    }

    @Override
    protected AbstractSyncer<?, ?> deleteSyncer(UUID guid) {
        return new DeleteCompany(guid);
    }

    @Override
    protected CompanyDto fromResponse(CompanyDtoResponse response) {
        return response.getCompany();
    }

    @Override
    protected void showValues(CompanyDto company) {
        firstName.setText(company.getFirstName());
        companyName.setText(company.getCompanyName());
        vatNo.setText(company.getVatNo());
    }

    @Override
    protected void attachValues(CompanyDto company) {
        // The inverse of showValues: the three inputs are written back into the dto, leaving its
        // other fields as they were.
        company.setFirstName(firstName.getText());
        company.setCompanyName(companyName.getText());
        company.setVatNo(vatNo.getText());
    }
}
