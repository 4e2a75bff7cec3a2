package solutions.lunalabs.blagajna.base.reminders.reminders;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

import solutions.lunalabs.blagajna.base.reminders.reminders.reminderoverview.ReminderOverviewPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchReminders;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.MainListContainer;
import solutions.lunalabs.hermes.model.reminder.ReminderSimpleDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

/**
 * Reminder list: the search text and page go to the server; a double click opens the reminder's overview.
 */
public class RemindersPresenter extends LPresenter {

    @FXML
    private MainListContainer<ReminderSimpleDto> parentContainer;
    @FXML
    private TableColumn<ReminderSimpleDto, String> colName;
    @FXML
    private TableColumn<ReminderSimpleDto, String> colCreatedBy;
    @FXML
    private TableColumn<ReminderSimpleDto, String> colActivation;
    @FXML
    private TableColumn<ReminderSimpleDto, String> colActive;

    private String searchString;

    @Override
    public void initializePresenter(URL url, ResourceBundle rb) {
        parentContainer.setSearchListener((searchString, whole) -> {
            this.searchString = searchString;
            refresh();
        });
        parentContainer.getNameLbl().setText(Lbl.forKey("remindersUC"));
        parentContainer.getBackButton().setOnMouseReleased(event -> closeView());
        parentContainer.setPageChangedListener(() -> refresh(false));

        colName.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getName()));
        colCreatedBy.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getCreatorText()));
        colActivation.setCellValueFactory(cellData -> new SimpleStringProperty(DateTimeUtil.formatTimestamp(cellData.getValue().getStartTime())));
        colActive.setCellValueFactory(cellData -> new SimpleStringProperty(Lbl.forKey(cellData.getValue().getActive())));

        parentContainer.getTable().setOnMousePressed(event -> {
            if (event.isPrimaryButtonDown() && event.getClickCount() == 2) {
                ReminderSimpleDto reminder = parentContainer.getTable().getSelectionModel().getSelectedItem();
                if (reminder != null) {
                    ReminderOverviewPresenter overview = new ReminderOverviewPresenter();
                    overview.setReminder(reminder.getGuid().toString());
                    overview.attachToView(parentContainer);
                }
            }
        });

        refresh();
        setFocus(parentContainer.getSearchPresenter().getIskanjeField());
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("remindersUC");
    }

    private void refresh() {
        refresh(true);
    }

    private void refresh(boolean firstPage) {
        if (firstPage) {
            parentContainer.resetPageNumber();
        }
        SearchReminders searchReminders = new SearchReminders(searchString, parentContainer.getPageInfo());
        searchReminders.asyncWithHandler(event -> parentContainer.getTable().getItems().setAll(searchReminders.getValue().getItems()));
    }
}
