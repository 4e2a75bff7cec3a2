/*
 * Shows an administrator a table of login entries fetched from the server and filtered by a search
 * string. Initialization builds a search field whose callback reruns refresh with the typed text.
 * It then loads all entries once with an empty search and no loader, and wires each column to read
 * one field of the wrapped LoginEntryDto. When refresh's SearchLogins request completes, the
 * table's rows are replaced with the returned entries.
 */
package solutions.lunalabs.blagajna.base.nastavitve.newlayout.audit.logins;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.StackPane;

import solutions.lunalabs.blagajna.base.nastavitve.AbstractSettingsPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchLogins;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.infrastructure.gui.Search.SearchHelper;
import solutions.lunalabs.hermes.common.gui.infrastructure.gui.Search.SearchPresenter;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.model.base.audit.LoginEntryDto;
import solutions.lunalabs.hermes.transport.base.audit.LoginsDtoResponse;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

/**
 * Administrator: SEARCH LOGIN ENTRIES
 *
 * This is the actual view for browsing logins
 */
public class LoginsPresenter extends AbstractSettingsPresenter {

    /**
     * Rows wrap each LoginEntryDto in an ActionableDtoRowHolder, so every column factory below
     * unwraps it through getEntity().
     */
    @FXML private TableView<ActionableDtoRowHolder<LoginEntryDto>> tableLogins;
    @FXML private TableColumn<ActionableDtoRowHolder<LoginEntryDto>, String> colUsername;
    @FXML private TableColumn<ActionableDtoRowHolder<LoginEntryDto>, String> colLogTime;
    @FXML private TableColumn<ActionableDtoRowHolder<LoginEntryDto>, String> colFailComment;
    @FXML private TableColumn<ActionableDtoRowHolder<LoginEntryDto>, String> colDeviceGuid;
    @FXML private TableColumn<ActionableDtoRowHolder<LoginEntryDto>, String> colDeviceName;
    @FXML private TableColumn<ActionableDtoRowHolder<LoginEntryDto>, String> colAppVersion;
    @FXML private TableColumn<ActionableDtoRowHolder<LoginEntryDto>, String> colAppInfo;


    @FXML private StackPane searchContainer;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // init search container, bind it on search response
        SearchPresenter presenter = SearchHelper.createSearchField(
                (searchString, searchOnServer) -> refresh(searchString, true),//show loader
                350.0,
                400.0,
                400.0,
                true
        );

        // do the initial refresh with no keywords
        refresh(null, false);//dont show loader

        presenter.attachToView(searchContainer, false);

        // bind the columns
        colUsername.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getUsername()));
        // The raw log time is turned into display text by DateTimeUtil.formatTimestamp rather than
        // shown as a number.
        colLogTime.setCellValueFactory(cellData -> new SimpleStringProperty(DateTimeUtil.formatTimestamp(cellData.getValue().getEntity().getLogTime())));
        colFailComment.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getFailComment()));
        colDeviceGuid.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getDeviceGuid()));
        colDeviceName.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getDeviceName()));
        colAppVersion.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getAppVersion()));
        // A null app info shows as an empty cell; otherwise the enum constant's name is displayed.
        colAppInfo.setCellValueFactory(cellData -> new SimpleStringProperty((cellData.getValue().getEntity().getAppInfo() != null ? cellData.getValue().getEntity().getAppInfo().name() : "")));

        // Initial focus goes to the search field's text input rather than the table.
        setFocus(presenter.getIskanjeField());
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("loginsUC");
    }

    /**
     * Perform search
     */
    private void refresh(String searchString, boolean showLoader) {
        // Null becomes an empty string, so the initial load sends SearchLogins an empty search
        // instead of null.
        if (searchString == null)
            searchString = "";

        // search the logins
        SearchLogins searchLogins = new SearchLogins(searchString);
        // Searches typed by the user pass true here, while the first load from initializePresenter
        // passes false and runs without a loader.
        searchLogins.setShowLoader(showLoader);

        // call service
        searchLogins.asyncWithHandler(event -> {
            // This runs once the async call finishes.
            LoginsDtoResponse res = searchLogins.getValue();

            // get data
            if (res.getLogins() != null) {

                // Rows are cleared only when a list came back, so a response with a null list
                // leaves the previous rows in place.
                tableLogins.getItems().clear();

                // Rows keep the order of the server's list, each wrapped in a new row holder.
                for (LoginEntryDto vpis : res.getLogins()) {
                    tableLogins.getItems().add(
                            ActionableDtoRowHolder.create(vpis)
                    );
                }
            }
        });
    }
}
