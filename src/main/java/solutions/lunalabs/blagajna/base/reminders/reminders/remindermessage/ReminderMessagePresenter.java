/*
 * Shows one reminder to the signed-in user as a popup over the application's root stack pane and
 * lets them copy it, confirm it or postpone it. initialize reads the postpone delay from module
 * settings. setReminder must then be called so that the labels are filled and editClicked and
 * remindMeLater have a reminder to act on. Confirming and postponing both close the popup, and a
 * confirmation is sent to the server asynchronously.
 */
package solutions.lunalabs.blagajna.base.reminders.reminders.remindermessage;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.JFXBlagajna;
import solutions.lunalabs.blagajna.base.reminders.ReminderClipboardUtil;
import solutions.lunalabs.blagajna.base.reminders.ReminderHandler;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateUserReminder;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.session.ModuleSettingsSession;
import solutions.lunalabs.hermes.common.gui.session.UserSessionV2;
import solutions.lunalabs.hermes.common.gui.structures.BasicPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.model.base.administration.settings.reminder.SettingsReminderDto;
import solutions.lunalabs.hermes.model.reminder.ReminderDto;
import solutions.lunalabs.hermes.model.reminder.UserReminderDto;
import solutions.lunalabs.hermes.utils.StringUtils;

public class ReminderMessagePresenter extends BasicPresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private Label titleLbl;
    @FXML
    private Label contentLbl;
    @FXML
    private Label createdBy;
    @FXML
    private JFXButton copyContent;
    @FXML
    private JFXButton remindMeLater;

    /**
     * Set only through setReminder; copyContentClicked checks it for null, while editClicked and
     * remindMeLater use it directly.
     */
    private ReminderDto reminder;

    /**
     * Postpone delay taken from the reminder settings; it stays null when the settings or their
     * value are absent, and then 10 minutes is used.
     */
    private Integer inMinutes;

    public void initialize(URL location, ResourceBundle resources) {
        SettingsReminderDto settingsReminder = ModuleSettingsSession.getInstance().getSettingsReminder();
        if (settingsReminder != null && settingsReminder.getRemindMeLaterMinutes() != null) {
            this.inMinutes = settingsReminder.getRemindMeLaterMinutes();
        }
        // The button text shows the same delay that remindMeLater will use: a settings value of 15
        // shows 15, and missing settings show 10.
        remindMeLater.setText(Lbl.forKey("remindMeInUC") + " " +
                (inMinutes != null ? inMinutes.toString() : 10) + " " + Lbl.forKey("minutes2UC"));

        container.setToOneEditingFieldsColumn();
        setFocus(titleLbl);
    }

    private void updateFields() {
        titleLbl.setText(reminder.getName());
        contentLbl.setText(reminder.getContent());
        // Without a creator, the label keeps whatever text it already had.
        if (reminder.getCreatedBy() != null) {
            createdBy.setText(StringUtils.getUserName(reminder.getCreatedBy()));
        }
        // Copying is offered only when ReminderClipboardUtil reports copyable text for the name
        // and content.
        copyContent.setDisable(!ReminderClipboardUtil.hasContentToCopy(reminder.getName(), reminder.getContent()));
    }

    public void copyContentClicked(ActionEvent actionEvent) {
        if (reminder == null) {
            return;
        }
        ReminderClipboardUtil.copyReminder(reminder.getName(), reminder.getContent());
    }

    public void setReminder(ReminderDto reminder) {
        this.reminder = reminder;
        updateFields();
    }

    public void editClicked(ActionEvent actionEvent) {
        // Finds the current user's entry by comparing its user id with the session user's GUID,
        // and only the first match is marked handled.
        for (UserReminderDto userReminder : reminder.getUserReminders()) {
            if (userReminder.getUserId().equals(UserSessionV2.getInstance().getUser().getGuid())) {
                userReminder.setHandled(true);
                UpdateUserReminder update = new UpdateUserReminder(userReminder);
                // The reminder's thread in ReminderHandler is stopped only after the update call
                // completes, while the popup closes right away without waiting.
                update.asyncWithHandler(event ->
                        ReminderHandler.getInstance().stopThreadForReminder(reminder.getGuid()));
                closeView();
                return;
            }
        }
        // Reached when the reminder has no entry for the current user, so nothing is sent and the
        // popup stays open.
        Components.showSnackbarRed(Lbl.forKey("infoReminderNotUpdated"));
    }

    public void remindMeLater(ActionEvent actionEvent) {
        // Schedules a new reminder after the configured delay, or after 10 minutes when none is
        // set, then closes this popup.
        ReminderHandler.getInstance().createRemindMeLater(reminder, inMinutes != null ? inMinutes : 10);
        closeView();
    }

    public void attachToView() {
        // The only supported way to show this popup, and it always attaches to the application's
        // root stack pane.
        attachToView(getContainer(), JFXBlagajna.getRootStackPane(), true, null);
    }

    /**
     * Callers cannot choose another parent pane, because each overload that takes one throws.
     */
    @Override
    public void attachToView(Pane rootContainer) {
        throw new UnsupportedOperationException("unsupportedPresenterMethodCall");
    }

    @Override
    public void attachToView(Pane rootContainer, boolean animation) {
        throw new UnsupportedOperationException("unsupportedPresenterMethodCall");
    }

    @Override
    public void attachToView(Pane rootContainer, boolean animation, Integer index) {
        throw new UnsupportedOperationException("unsupportedPresenterMethodCall");
    }

    public void closeView() {
        testCloseView();
    }

    public Pane getContainer() {
        return this.container;
    }
}
