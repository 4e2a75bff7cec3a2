/*
 * Displays a read-only summary of one reminder, including a table of the users it was sent to with
 * their confirmation state and time. initializePresenter wires the table columns and leaves
 * copying disabled. setReminder then loads the reminder and its user entries by GUID in the
 * background and fills every field once the response arrives. limitView can hide the user table,
 * and the edit action does nothing here.
 */
package solutions.lunalabs.blagajna.base.reminders.reminders.reminderoverview;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXCheckBox;

import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.base.reminders.ReminderClipboardUtil;
import solutions.lunalabs.blagajna.infrastructure.adapters.DateColumnCallback;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetReminder;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.common.gui.util.FormattingUtil;
import solutions.lunalabs.hermes.model.reminder.ReminderSimpleDto;
import solutions.lunalabs.hermes.model.reminder.UserReminderSimpleDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

public class ReminderOverviewPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;

    @FXML
    private LabelDisplay name;
    @FXML
    private LabelDisplay content;
    @FXML
    private LabelDisplay createdBy;
    @FXML
    private LabelDisplay activationDate;
    @FXML
    private LabelDisplay activationTime;
    @FXML
    private LabelDisplay active;

    @FXML
    private ScrollPane tableScrollPane;
    @FXML
    private TableView<ActionableDtoRowHolder<UserReminderSimpleDto>> tableUsers;
    @FXML
    private TableColumn<ActionableDtoRowHolder<UserReminderSimpleDto>, String> colFullName;
    @FXML
    private TableColumn<ActionableDtoRowHolder<UserReminderSimpleDto>, String> colUsername;
    @FXML
    private TableColumn<ActionableDtoRowHolder<UserReminderSimpleDto>, Date> colTime;
    @FXML
    private TableColumn<ActionableDtoRowHolder<UserReminderSimpleDto>, JFXCheckBox> colConfirmed;

    @FXML
    private JFXButton copyContent;
    @FXML
    private JFXButton close;

    /**
     * Both fields are filled only by the GetReminder response in setReminder; until then they are
     * null and updateFields leaves the view untouched.
     */
    private ReminderSimpleDto reminder;
    private List<UserReminderSimpleDto> userReminders;

    public ReminderOverviewPresenter() {
    }

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        FormattingUtil.wrapLabeled(this.content.getData(), true, 2000);

        // The name columns read straight from each row's wrapped UserReminderSimpleDto, building a
        // new property on each cell request.
        this.colFullName.setCellValueFactory(cellData ->
                new SimpleStringProperty(cellData.getValue().getEntity().getUserFullName()));

        this.colUsername.setCellValueFactory(cellData ->
                new SimpleStringProperty(cellData.getValue().getEntity().getUsername()));

        // Confirmation times are rendered with the pattern dd.MM.yy HH:mm through
        // DateColumnCallback.
        DateColumnCallback<ActionableDtoRowHolder<UserReminderSimpleDto>> dateTimeColumnCallback =
                new DateColumnCallback<>("dd.MM.yy HH:mm");
        this.colTime.setCellFactory(dateTimeColumnCallback);
        // The confirmed time is a Long passed to new Date, so it is read as epoch milliseconds;
        // unconfirmed users have null, which yields a null value and an empty cell.
        this.colTime.setCellValueFactory(cellData -> {
            Long time = cellData.getValue().getEntity().getConfirmedTime();
            if (time != null) {
                return new ReadOnlyObjectWrapper<>(new Date(time));
            }
            return null;
        });
        // Reads the row holder's checkBox property, which is the disabled checkbox that
        // updateUsers builds for each row.
        this.colConfirmed.setCellValueFactory(new PropertyValueFactory<>("checkBox"));

        this.active.setInputWidth(200);

        // Stays disabled until updateFields sees a loaded reminder with copyable text.
        this.copyContent.setDisable(true);
        this.setFocus(this.close);
    }

    public void copyContentClicked(ActionEvent actionEvent) {
        // Guards against clicks that arrive before the asynchronous load started in setReminder
        // has finished.
        if (reminder == null) {
            return;
        }
        ReminderClipboardUtil.copyReminder(reminder.getName(), reminder.getContent());
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("reminderUC");
    }

    private void updateFields() {
        if (this.reminder != null) {
            this.name.setText(this.reminder.getName());
            this.content.setText(this.reminder.getContent());
            // Unlike the other fields, the creator label is left as it is when the reminder has no
            // creator text.
            if (this.reminder.getCreatorText() != null) {
                this.createdBy.setText(this.reminder.getCreatorText());
            }
            // Both the date and the time labels are derived from the same start time value.
            this.activationTime.setText(DateTimeUtil.formatTime(this.reminder.getStartTime()));
            this.activationDate.setText(DateTimeUtil.formatDate(this.reminder.getStartTime()));
            // Rows are appended to the table's current items; updateUsers does not clear them
            // first.
            updateUsers();
            this.active.setText(Lbl.forKey(this.reminder.getActive()));
            this.copyContent.setDisable(!ReminderClipboardUtil.hasContentToCopy(this.reminder.getName(), this.reminder.getContent()));
        }
    }

    private void updateUsers() {
        if (this.userReminders != null) {
            for (UserReminderSimpleDto userReminder : this.userReminders) {
                JFXCheckBox cb = new JFXCheckBox();
                // The checkbox mirrors the handled flag and is disabled so that the table only
                // displays it.
                cb.setSelected(userReminder.getHandled());
                cb.setDisable(true);
                this.tableUsers.getItems().add(ActionableDtoRowHolder.createCheckBoxRow(userReminder, cb));
            }
        }
    }

    /**
     * With a GUID, the reminder is fetched in the background and the view is filled in the
     * handler. With null, updateFields runs at once and shows the previously loaded reminder, or
     * nothing if none was loaded.
     */
    public void setReminder(final String guid) {
        if (guid != null) {
            GetReminder get = new GetReminder(guid);
            get.asyncWithHandler(event -> {
                this.reminder = get.getValue().getReminderSimpleDto();
                this.userReminders = get.getValue().getUserReminderSimpleDtos();
                updateFields();
            });
        } else {
            updateFields();
        }
    }

    public void limitView() {
        // Removes the user table from the popup's fields; updateFields still adds rows to it, but
        // they are no longer shown.
        this.container.getEditingFields().remove(tableScrollPane);
    }

    /**
     * The overview is read-only, so the inherited edit action does nothing.
     */
    @Override
    public void editClicked(ActionEvent actionEvent) {
    }

    @Override
    public Pane getContainer() {
        return this.container;
    }
}
