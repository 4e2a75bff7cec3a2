/*
 * Lists the API keys found by a server search, filtered by the text in an attached search field,
 * and opens an edit dialog for any key. The search field's callback and every finished edit both
 * call refresh, which fetches asynchronously and refills instanceApiKeys. The table shows that
 * list through a FilteredList and a SortedList, so clicking a column header reorders only the
 * view. Row clicks, edit buttons and the add action all go through editApiKey, with a null guid
 * used for a new key.
 */
package solutions.lunalabs.blagajna.base.nastavitve.newlayout.integrations;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXCheckBox;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.StackPane;

import solutions.lunalabs.blagajna.base.nastavitve.AbstractSettingsPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchApiKeys;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.gui.Search.SearchHelper;
import solutions.lunalabs.hermes.common.gui.infrastructure.gui.Search.SearchPresenter;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.session.CompanyCredentials;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.confirmationprompt.ConfirmationPromptPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.RowClickableTableView;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.base.administration.settings.apikey.ApiKeyDto;
import solutions.lunalabs.hermes.transport.base.administration.settings.apikey.ApiKeyDtoRes;
import solutions.lunalabs.hermes.utils.BooleanUtils;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

public class SettingsApiKeysPresenter extends AbstractSettingsPresenter {

    @FXML
    private StackPane searchContainer;
    @FXML
    private RowClickableTableView<ActionableDtoRowHolder<ApiKeyDto>> tableApiKeys;

    @FXML
    private TableColumn<ActionableDtoRowHolder<ApiKeyDto>, String> colName;
    @FXML
    private TableColumn<ActionableDtoRowHolder<ApiKeyDto>, String> colKeyValue;
    @FXML
    private TableColumn<ActionableDtoRowHolder<ApiKeyDto>, JFXCheckBox> colActive;
    @FXML
    private TableColumn<ActionableDtoRowHolder<ApiKeyDto>, String> colLastUsedAt;
    @FXML
    private TableColumn<ActionableDtoRowHolder<ApiKeyDto>, JFXButton> colEdit;

    /**
     * Backing list that refresh clears and refills; the table never reads it directly, only
     * through filteredData and the sorted view built on top of it.
     */
    private ObservableList<ActionableDtoRowHolder<ApiKeyDto>> instanceApiKeys;
    private FilteredList<ActionableDtoRowHolder<ApiKeyDto>> filteredData;
    private SearchPresenter searchPresenter;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // The callback ignores both of its arguments, because refresh reads the current text from
        // searchPresenter itself.
        searchPresenter = SearchHelper.createSearchField(
                (s, searchOnServer) -> refresh(),
                350d, 400d, 400d, true
        );
        searchPresenter.attachToView(searchContainer, false);

        colName.setCellValueFactory(r -> new SimpleStringProperty(r.getValue().getEntity().getName()));
        colKeyValue.setCellValueFactory(r -> new SimpleStringProperty(r.getValue().getEntity().getKeyValue()));
        // PropertyValueFactory looks up a property or getter named after "checkBox" on each row
        // holder, so the column shows the checkbox created for that row in refresh.
        colActive.setCellValueFactory(new PropertyValueFactory<>("checkBox"));
        colLastUsedAt.setCellValueFactory(ap -> {
            ApiKeyDto model = ap.getValue().getEntity();
            return new SimpleStringProperty(DateTimeUtil.formatDateTime(model.getLastUsedAt()));
        });
        colEdit.setCellValueFactory(new PropertyValueFactory<>("button"));

        instanceApiKeys = FXCollections.observableArrayList();
        filteredData = new FilteredList<>(instanceApiKeys);
        SortedList<ActionableDtoRowHolder<ApiKeyDto>> sortedData = new SortedList<>(filteredData);
        // Binding to the table's comparator lets header clicks sort the view without reordering
        // instanceApiKeys.
        sortedData.comparatorProperty().bind(tableApiKeys.comparatorProperty());
        tableApiKeys.setItems(sortedData);
        // A row click and the row's edit button lead to the same dialog for that key's guid.
        tableApiKeys.setRowClickListener(s -> editApiKey(s.getEntity().getGuid()));

        setFocus(searchPresenter.getIskanjeField());
        refresh();
    }

    private void refresh() {
        // Each search uses a fresh default PageInfo, so the query does not carry over a page
        // position from an earlier search.
        SearchApiKeys ssu = new SearchApiKeys(searchPresenter.getSearchString(), new PageInfo());
        ssu.asyncWithHandler(event -> {
            ApiKeyDtoRes refreshResponse = ssu.getValue();

            // The list is cleared before the null check, so a response with no key list leaves the
            // table empty instead of showing stale rows.
            instanceApiKeys.clear();
            if (refreshResponse.getApiKeys() != null) {
                refreshResponse.getApiKeys().forEach(i -> {
                    JFXCheckBox checkBox = new JFXCheckBox();
                    checkBox.setSelected(BooleanUtils.isTrue(i.getActive()));
                    // The checkbox is disabled, so it only displays the active flag; a null flag
                    // counts as not active through BooleanUtils.isTrue.
                    checkBox.setDisable(true);
                    JFXButton buttonEdit = Components.buttonEditUser();
                    buttonEdit.setOnAction(btnEvent -> {
                        editApiKey(i.getGuid());
                    });
                    instanceApiKeys.add(ActionableDtoRowHolder.create(i, checkBox, buttonEdit));
                });
            }
            // Focus goes back to the search field after every reload, so the user can keep typing
            // after a search or an edit.
            setFocus(searchPresenter.getIskanjeField());
        });
    }

    @FXML
    private void addApiKey(ActionEvent actionEvent) {
        // A null guid is what editApiKey passes on to the dialog when there is no existing key.
        editApiKey(null);
    }

    @FXML
    private void openInstructionsDialog(ActionEvent actionEvent) {
        ConfirmationPromptPresenter confirmationPromptPresenter = new ConfirmationPromptPresenter();
        confirmationPromptPresenter.setTitle(Lbl.forKey("apiKeysInstructionsTitle"));
        // The "%1" placeholder in the label text is replaced with the current company's domain.
        confirmationPromptPresenter.setContent(Lbl.forKey("apiKeysInstructions").replace("%1",
                CompanyCredentials.getInstance().getDomain()));
        // Removing the no button leaves a single way to close the prompt.
        confirmationPromptPresenter.removeNoButton();
        confirmationPromptPresenter.attachToView(getContainer());
    }

    private void editApiKey(UUID guid) {
        EditApiKeyPresenter dialog = new EditApiKeyPresenter();
        dialog.setActionListener(new ActionListener() {
            @Override
            public void edited() {
                // Reloads from the server after the dialog reports an edit, so the table shows the
                // saved state and not a local copy.
                SettingsApiKeysPresenter.this.refresh();
            }
        });
        dialog.setApiKey(guid);
        dialog.attachToView(getContainer());
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("apiKeys");
    }

}
