/*
 * Popup form for creating or editing an API key. initializePresenter sets up the add state: add
 * title, expiry one year ahead, active ticked, and the key field and delete button removed. A
 * non-null guid passed to setApiKey switches the title and loads the key asynchronously.
 * updateFields then stores the DTO, fills the inputs and restores the hidden field and button.
 * Saving copies the inputs into apiKey, creating it if none was loaded, and sends it with
 * UpdateApiKey. Deleting asks for confirmation before DeleteApiKey, and both paths notify the
 * action listener and close the view.
 */
package solutions.lunalabs.blagajna.base.nastavitve.newlayout.integrations;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.time.LocalDate;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.DeleteApiKey;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetApiKey;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateApiKey;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.confirmationprompt.ConfirmationPromptPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalCheckboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextAreaDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewTitle;
import solutions.lunalabs.hermes.model.base.administration.settings.apikey.ApiKeyDto;
import solutions.lunalabs.hermes.transport.base.administration.settings.apikey.ApiKeyDtoRes;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

public class EditApiKeyPresenter extends CloseablePresenter {

    @FXML private PopupContainer container;
    @FXML private ViewTitle viewTitle;
    @FXML private HorizontalTextDtoInput name;
    @FXML private HBox keyContainer;
    @FXML private HorizontalTextDtoInput keyValue;
    @FXML private HorizontalTextAreaDtoInput description;
    @FXML private HorizontalCheckboxDtoInput active;
    @FXML private HorizontalDateDtoInput expiresAt;
    @FXML private JFXButton deleteButton;

    /**
     * Null until a key is loaded by updateFields or created by attachValues; deleteClicked does
     * nothing while it is null.
     */
    private ApiKeyDto apiKey;

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        viewTitle.setLabel(Lbl.forKey("addApiKeyUC"));

        // set up default values
        expiresAt.setValue(DateTimeUtil.localDateToMillis
                (LocalDate.now()
                .plusYears(1)));

        active.setSelected(true);

        // take out the key field as it is only available after we retrieve the key from the server
        keyContainer.getChildren().remove(keyValue);

        // The delete button is hidden in the add state and put back by updateFields once a key has
        // been loaded.
        container.getActionButtons().remove(deleteButton);

        setFocus(name);
    }

    /**
     * if the method is not called with a GUID, the user will be creating a new api key
     * @param guid uuid
     */
    public void setApiKey(UUID guid) {

        // With a null guid the add-state defaults from initializePresenter stay as they are.
        if (guid != null) {

            viewTitle.setLabel(Lbl.forKey("editApiKeyUC"));

            GetApiKey get = new GetApiKey(guid);
            get.asyncWithHandler(event -> {

                ApiKeyDtoRes response = (ApiKeyDtoRes) get.getValue();

                // Only the first returned key is used; with a null or empty list the fields keep
                // their defaults.
                if (response.getApiKeys() != null && !response.getApiKeys().isEmpty()) {

                    updateFields(response.getApiKeys().get(0));
                }
            });
        }
    }

    private void updateFields(ApiKeyDto loadedApiKey) {

        this.apiKey = loadedApiKey;

        name.setText(apiKey.getName());
        // The key value is only displayed; attachValues never reads it back into the DTO.
        keyValue.setText(apiKey.getKeyValue());
        description.setText(apiKey.getDescription());
        // A null active flag shows as unchecked.
        active.setSelected(apiKey.getActive() != null && apiKey.getActive());

        // The contains checks keep a repeated load from adding the field or the button a second
        // time.
        if (!keyContainer.getChildren().contains(keyValue))
            keyContainer.getChildren().add(keyValue);

        if (!container.getActionButtons().contains(deleteButton))
            container.getActionButtons().add(deleteButton);

        // A key with no stored expiry shows an empty field, so saving keeps it without one.
        expiresAt.setValue(apiKey.getExpiresAt());
    }

    @Override
    @FXML public void editClicked(ActionEvent actionEvent) {
        if (validateFields(this)) {
            // attach values to entity
            attachValues();

            UpdateApiKey updateApiKey = new UpdateApiKey(apiKey);
            // The listener is notified and the popup closed only inside the completion handler, so
            // the view stays open until the request finishes.
            updateApiKey.asyncWithHandler(event -> {
                if (getActionListener() != null) {
                    getActionListener().edited();
                }

                closeView();
            });
        }
    }

    @FXML private void deleteClicked(ActionEvent actionEvent) {

        // Deletion needs a loaded key with a guid; in the add state the click does nothing.
        if (apiKey != null && apiKey.getGuid() != null) {

            ConfirmationPromptPresenter confirmationPresenter = new ConfirmationPromptPresenter();
            confirmationPresenter.setTitle(Lbl.forKey("deleteApiKeyConfirmTitle"));
            confirmationPresenter.setContent(Lbl.forKey("deleteApiKeyConfirmMessage"));
            // The delete request is sent only after the user confirms in the prompt.
            confirmationPresenter.setOkClicked(event -> {
                DeleteApiKey delete = new DeleteApiKey(apiKey.getGuid());
                delete.asyncWithHandler(deleteEvent -> {

                    if (getActionListener() != null) {
                        getActionListener().edited();
                    }

                    closeView();
                });
            });

            // The confirmation prompt is attached on top of this popup's own container.
            confirmationPresenter.attachToView(container);
        }
    }

    private void attachValues() {

        // if we are creating new api key, create new dto
        if (apiKey == null) {
            apiKey = new ApiKeyDto();
        }

        apiKey.setName(name.getText());
        apiKey.setDescription(description.getText());
        apiKey.setActive(active.isSelected());

        // An empty date field clears the expiry instead of keeping the stored value.
        if (expiresAt.getValue() != null) {
            apiKey.setExpiresAt(expiresAt.getValueInMillis());
        } else {
            apiKey.setExpiresAt(null);
        }
    }

    @Override
    public String getComponentReadableName() {
        // The edit label is returned even when the form is adding a new key.
        return Lbl.forKey("editApiKeyUC");
    }
}
