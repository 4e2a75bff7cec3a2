/*
 * Dialog that creates a partner (null guid) or edits one, covering its name, administrator and
 * address. setPartner either starts a blank PartnerSimpleDto or loads one through
 * GetPartnerDetails and fills the inputs. editClicked writes the inputs back into that shared DTO
 * and sends it with UpdatePartner. It then closes the dialog and tells the action listener whether
 * the partner was added or edited.
 */
package solutions.lunalabs.blagajna.base.crm.partners.editpartner;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetPartnerDetails;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdatePartner;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.address.AddressInput;
import solutions.lunalabs.hermes.model.common.AddressDto;
import solutions.lunalabs.hermes.model.crm.PartnerSimpleDto;

/**
 * Edits a partner's name, address and administrator.
 */
public class EditPartnerPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private HorizontalTextDtoInput name;
    @FXML
    private HorizontalTextDtoInput administrator;
    @FXML
    private AddressInput address;

    /**
     * Stays null until setPartner runs and, for an existing partner, until the fetch completes.
     * editClicked checks for that.
     */
    private PartnerSimpleDto partner;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // Name is the only mandatory input.
        name.setMandatory(true);
        setFocus(name);
    }

    public void setPartner(UUID guid) {
        if (guid == null) {
            // A fresh DTO has no guid, which is what later marks the save as new.
            partner = new PartnerSimpleDto();
            return;
        }
        GetPartnerDetails get = new GetPartnerDetails(guid);
        get.asyncWithHandler(event -> {
            // The editable DTO is the simple part nested inside the fetched details.
            partner = get.getValue().getPartnerDetails().getPartnerSimple();
            name.setText(partner.getName());
            administrator.setText(partner.getAdministratorString());
            // The address input is filled only when the partner has an address, so otherwise it
            // keeps its current contents.
            if (partner.getAddressDto() != null) {
                address.setAddress(partner.getAddressDto());
            }
        });
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (partner == null || !validateFields(this)) {
            return;
        }
        partner.setName(name.getText());
        partner.setAdministratorString(administrator.getText());
        // A new AddressDto built from the input replaces the partner's address on each save.
        AddressDto addressDto = new AddressDto();
        address.attachValues(addressDto);
        partner.setAddressDto(addressDto);
        // Captured before sending, from whether the DTO already has a guid.
        boolean isNew = partner.getGuid() == null;
        UpdatePartner update = new UpdatePartner(partner);
        update.asyncWithHandler(event -> {
            Components.showSnackbar(Lbl.forKey("infoSavingSuccessful"));
            closeView();
            if (getActionListener() != null) {
                if (isNew) {
                    // For a new partner the listener gets the partner taken from the details
                    // returned by the server.
                    getActionListener().added(update.getValue().getPartnerDetails().getPartner());
                } else {
                    getActionListener().edited();
                }
            }
        });
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("editPartnerUC");
    }
}
