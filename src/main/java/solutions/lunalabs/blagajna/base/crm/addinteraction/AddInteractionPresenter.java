/*
 * Dialog for a CRM interaction, made of a date and a note. Callers set the partner for a new
 * entry, or set an existing interaction to edit. editClicked validates the inputs and writes them
 * into the interaction, or into a new one. It then calls AddInteraction when the interaction has
 * no guid and EditInteraction when it does. Both paths end in saved, which shows a confirmation
 * and closes the dialog.
 */
package solutions.lunalabs.blagajna.base.crm.addinteraction;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.AddInteraction;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.EditInteraction;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextAreaDtoInput;
import solutions.lunalabs.hermes.model.crm.InteractionDto;
import solutions.lunalabs.hermes.model.crm.PartnerDto;

/**
 * Records a new interaction with a partner, or edits one set with setInteraction.
 */
public class AddInteractionPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private HorizontalDateInput interactionDate;
    @FXML
    private HorizontalTextAreaDtoInput note;

    /**
     * Used only when creating, as the owner of the new interaction.
     */
    private PartnerDto partner;
    /**
     * When this is set, saving writes into this same object rather than a copy.
     */
    private InteractionDto interaction;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        interactionDate.setMandatory(true);
        note.setMandatory(true);
        // The date defaults to the current time, and note is mandatory, so a bare submit still
        // needs a note.
        interactionDate.setValue(System.currentTimeMillis());
        setFocus(note);
    }

    public void setPartner(PartnerDto partner) {
        this.partner = partner;
    }

    /**
     * The interaction must not be null. When it has no date, the default date set in
     * initializePresenter stays.
     */
    public void setInteraction(InteractionDto interaction) {
        this.interaction = interaction;
        if (interaction.getInteractionDate() != null) {
            interactionDate.setValue(interaction.getInteractionDate());
        }
        note.setText(interaction.getNote());
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (!validateFields(this)) {
            return;
        }
        // Reusing the given instance means an edited interaction is changed in place before it is
        // sent.
        InteractionDto dto = interaction != null ? interaction : new InteractionDto();
        dto.setInteractionDate(interactionDate.getValueInMillis());
        dto.setNote(note.getText());
        // A DTO without a guid is treated as new. On this path partner must already have been set
        // by setPartner, because its guid is read here.
        if (dto.getGuid() == null) {
            new AddInteraction(partner.getGuid(), dto).asyncWithHandler(event -> saved());
        } else {
            new EditInteraction(dto).asyncWithHandler(event -> saved());
        }
    }

    /**
     * No listener is notified, so callers see only the snackbar and the closed dialog.
     */
    private void saved() {
        Components.showSnackbar(Lbl.forKey("infoSavingSuccessful"));
        closeView();
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("interactionUC");
    }
}
