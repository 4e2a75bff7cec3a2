/*
 * Searchable list of reminders. setUpColumns maps each table column to a value of
 * ReminderSimpleDto. search builds a SearchReminders request from the search text and page, and
 * open shows a ReminderOverviewPresenter in this list's container.
 */
package solutions.lunalabs.blagajna.base.reminders.reminders;

import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

import solutions.lunalabs.blagajna.base.generic.list.SearchListPresenter;
import solutions.lunalabs.blagajna.base.reminders.reminders.reminderoverview.ReminderOverviewPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchCodeList;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchReminders;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.reminder.ReminderSimpleDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

/**
 * Reminder list: a double click opens the reminder's overview.
 */
public class RemindersPresenter extends SearchListPresenter<ReminderSimpleDto> {

    @FXML
    private TableColumn<ReminderSimpleDto, String> colName;
    @FXML
    private TableColumn<ReminderSimpleDto, String> colCreatedBy;
    @FXML
    private TableColumn<ReminderSimpleDto, String> colActivation;
    @FXML
    private TableColumn<ReminderSimpleDto, String> colActive;

    public RemindersPresenter() {
        super("remindersUC");
    }

    @Override
    protected void setUpColumns() {
        // Each cell gets a new SimpleStringProperty holding the value at that moment, so the cell
        // does not follow later changes to the dto.
        colName.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getName()));
        colCreatedBy.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getCreatorText()));
        // The activation column shows the reminder's start time formatted as a timestamp.
        colActivation.setCellValueFactory(cellData -> new SimpleStringProperty(DateTimeUtil.formatTimestamp(cellData.getValue().getStartTime())));
        colActive.setCellValueFactory(cellData -> new SimpleStringProperty(Lbl.forKey(cellData.getValue().getActive())));
    }

    @Override
    protected SearchCodeList<ReminderSimpleDto, ?> search(String searchString, PageInfo pageInfo) {
        return new SearchReminders(searchString, pageInfo);
    }

    @Override
    protected void open(ReminderSimpleDto reminder) {
        ReminderOverviewPresenter overview = new ReminderOverviewPresenter();
        // The overview takes the guid as a string, so it is converted with toString.
        overview.setReminder(reminder.getGuid().toString());
        // The overview is attached to the list's own container.
        overview.attachToView(getContainer());
    }
}
