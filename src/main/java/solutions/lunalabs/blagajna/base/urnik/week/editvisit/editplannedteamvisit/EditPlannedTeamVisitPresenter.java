/*
 * Runs a popup form that creates a new planned team visit or edits an existing one.
 * initializePresenter sets input limits, table columns and the repeating-event checkbox, and
 * starts async loads of templates, users, groups and places. setPlannedTeamVisit then either
 * fetches the stored visit and fills the form through updateFields, or leaves the form empty for a
 * new entry. On save, editClicked validates the form, copies it into the shared plannedTeamVisit
 * DTO through attachValues, and sends it with UpdatePlannedTeamVisit. Before sending, it may show
 * prompts for closed weekdays, occupied places or users, linked repeated events, or scheduling
 * conflicts. Every load handler ends in updateFields, so the stored place, group and user are
 * selected again whenever a list arrives after the visit.
 */
package solutions.lunalabs.blagajna.base.urnik.week.editvisit.editplannedteamvisit;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXCheckBox;
import com.jfoenix.controls.JFXDatePicker;
import com.jfoenix.controls.JFXTimePicker;

import java.net.URL;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javafx.beans.InvalidationListener;
import javafx.beans.property.SimpleStringProperty;
import javafx.event.ActionEvent;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import lombok.Getter;

import solutions.lunalabs.blagajna.base.knjiznica.selectelement.SelectElementPresenter;
import solutions.lunalabs.blagajna.base.products.selectproduct.SelectProductPresenter;
import solutions.lunalabs.blagajna.base.types.selectreservationtypes.SelectReservationTypesPresenter;
import solutions.lunalabs.blagajna.base.urnik.notinsertedcustomers.NotInsertedCustomersPresenter;
import solutions.lunalabs.blagajna.base.urnik.week.editvisit.EditFieldAddressPresenter;
import solutions.lunalabs.blagajna.base.urnik.week.editvisit.conflictsconfirmpresenter.ConflictsConfirmPresenter;
import solutions.lunalabs.blagajna.base.urnik.week.editvisit.selectsubscriptionttype.SelectSubscriptionTypesPresenter;
import solutions.lunalabs.blagajna.base.urnik.week.linkedeventsprompt.LinkedEventsPromptListener;
import solutions.lunalabs.blagajna.base.urnik.week.linkedeventsprompt.LinkedEventsPromptPresenter;
import solutions.lunalabs.blagajna.base.urnik.week.repeatingevent.RepeatingEventPresenter;
import solutions.lunalabs.blagajna.base.util.RandomHermesUtil;
import solutions.lunalabs.blagajna.base.util.ReservationTemplateUtil;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetActiveUsers;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetMoveVisitRepeatedMeta;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetPlannedTeamVisit;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchAnyGroup;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchPlaces;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchReservationTemplates;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdatePlannedTeamVisit;
import solutions.lunalabs.blagajna.infrastructure.util.StringConvert;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.session.ModuleSettingsSession;
import solutions.lunalabs.hermes.common.gui.session.UserSessionV2;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.confirmationprompt.ConfirmationPromptPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalCheckboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalComboboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextAreaDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextFieldSearchDtoButton;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.SimpleDtoString;
import solutions.lunalabs.hermes.common.gui.structures.general.input.SimpleEnumString;
import solutions.lunalabs.hermes.common.gui.structures.general.tables.SelectedDtoEntitiesTable;
import solutions.lunalabs.hermes.common.gui.structures.general.tables.SelectedDtoEntityHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.template.DtoItemSelectedListener;
import solutions.lunalabs.hermes.common.gui.util.FormattingUtil;
import solutions.lunalabs.hermes.enums.Visibility;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.base.UserSimpleDto;
import solutions.lunalabs.hermes.model.groups.AnyGroupDto;
import solutions.lunalabs.hermes.model.library.ElementDto;
import solutions.lunalabs.hermes.model.pos.SubscriptionTypeDto;
import solutions.lunalabs.hermes.model.pos.simpledto.ProductSimpleDto;
import solutions.lunalabs.hermes.model.scheduler.PlaceDto;
import solutions.lunalabs.hermes.model.scheduler.PlannedTeamVisitDto;
import solutions.lunalabs.hermes.model.scheduler.RepeatingEvent;
import solutions.lunalabs.hermes.model.scheduler.ReservationDto;
import solutions.lunalabs.hermes.model.scheduler.ReservationFieldAddressDto;
import solutions.lunalabs.hermes.model.scheduler.ReservationTemplateDto;
import solutions.lunalabs.hermes.model.scheduler.ReservationTypeDto;
import solutions.lunalabs.hermes.transport.scheduler.PlannedVisitMoveMetaDtoResponse;
import solutions.lunalabs.hermes.utils.AddressUtil;
import solutions.lunalabs.hermes.utils.BooleanUtils;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.ObjectUtils;
import solutions.lunalabs.hermes.utils.SchedulerDtoUtil;
import solutions.lunalabs.hermes.utils.StringFormatting;
import solutions.lunalabs.hermes.utils.StringUtils;

public class EditPlannedTeamVisitPresenter extends CloseablePresenter implements IEditPlannedTeamVisitPresenter {

    /**
     * Choosing a template here stores it in selectedTemplate and copies its data into the form.
     */
    public HorizontalComboboxDtoInput<ReservationTemplateDto> templates;
    @Getter
    public HorizontalTextInput name;
    @Getter
    public HorizontalComboboxDtoInput<SimpleEnumString<Visibility>> visibility;
    public HorizontalComboboxDtoInput<UserSimpleDto> users;
    public Label startLbl;
    @Getter
    public JFXDatePicker startDate;
    @Getter
    public JFXTimePicker startTime;
    public Label finishLbl;
    @Getter
    public JFXDatePicker finishDate;
    @Getter
    public JFXTimePicker finishTime;
    @Getter
    public HorizontalComboboxDtoInput<PlaceDto> places;
    /**
     * Accepts only digits, at most three of them (up to 999), and is refilled from the selected
     * place's capacity by the place selection listener.
     */
    public HorizontalTextInput freeSpace;
    @Getter
    public HorizontalComboboxDtoInput<AnyGroupDto> groups;
    public VBox reservationVbox;
    public VBox createNotificationVbox;
    public HorizontalTextInput creatorMessage;
    @Getter
    public HorizontalCheckboxDtoInput smsNotificationCreated;
    @Getter
    public HorizontalCheckboxDtoInput mailNotificationCreated;
    public JFXButton edit;
    /**
     * Popup holding this form; its action buttons include edit, and NotInsertedCustomersPresenter
     * is attached to it after a save.
     */
    public PopupContainer container;
    @Getter
    public HorizontalCheckboxDtoInput mandatorySubscription;
    public HorizontalCheckboxDtoInput countIntoSubWeeklyLimit;
    @Getter
    public HorizontalCheckboxDtoInput limitSignupForListedSubscriptions;
    public VBox moveNotificationVbox;
    public HorizontalTextInput moveMessage;
    @Getter
    public HorizontalCheckboxDtoInput smsNotificationMove;
    @Getter
    public HorizontalCheckboxDtoInput mailNotificationMove;
    @Getter
    public HorizontalComboboxDtoInput<SimpleDtoString> notificationInAdvance;
    @Getter
    public HorizontalCheckboxDtoInput smsNotificationInAdvance;
    @Getter
    public HorizontalCheckboxDtoInput mailNotificationInAdvance;
    @Getter
    public HorizontalCheckboxDtoInput notifyPeopleInQueue;
    @Getter
    public VBox autoFinishContainer;
    @Getter
    public HorizontalCheckboxDtoInput enableAutomaticFinish;
    @Getter
    public HorizontalTextDtoInput automaticFinishHoursAfter;
    @Getter
    public HorizontalCheckboxDtoInput automaticFinishMarkAllAsAttended;
    @Getter
    public SelectedDtoEntitiesTable<SubscriptionTypeDto> tableSubscriptionTypes;
    @Getter
    public SelectedDtoEntitiesTable<ReservationTypeDto> tableReservationTypes;
    @Getter
    public SelectedDtoEntitiesTable<ElementDto> tableEventElements;
    @Getter
    public SelectedDtoEntitiesTable<ProductSimpleDto> tablePurchaseProducts;
    /**
     * Free-text note that attachValues copies into the visit's note.
     */
    public HorizontalTextAreaDtoInput notes;

    @Getter
    public HorizontalTextDtoInput minAttendance;
    @Getter
    public HorizontalTextDtoInput potentialCancellationTime;
    @Getter
    public HorizontalTextDtoInput latestHepalRemoveAttendeeTime;
    @Getter
    public HorizontalCheckboxDtoInput allowAttendeeSignOff;

    /**
     * Shows reservationRemovedLbl only for a visit whose active flag is explicitly false; the
     * label is removed during init and added back by updateFields.
     */
    public HBox reservationRemovedContainer;
    public Label reservationRemovedLbl;
    /**
     * Holds the repeating-event controls; repeatingEventCb and allowBulkSignupToRepeating are
     * disabled when an existing visit is edited.
     */
    public VBox repeatingEventContainer;
    public JFXCheckBox repeatingEventCb;
    public JFXCheckBox allowBulkSignupToRepeating;

    /**
     * The text shows the formatted address, and userData holds the ReservationFieldAddressDto that
     * attachValues reads back when saving.
     */
    public HorizontalTextFieldSearchDtoButton<ReservationFieldAddressDto> fieldAddressDisplay;

    /**
     * Null for a new entry until attachValues creates it; otherwise it is the fetched visit.
     * attachValues writes into it, and every save path sends this same instance.
     */
    private PlannedTeamVisitDto plannedTeamVisit;
    /**
     * True from initialization until setPlannedTeamVisit gets a non-null guid. It chooses between
     * the add and edit save flows and decides which notification box is shown.
     */
    private boolean newEntry;

    /**
     * Last place the listener saw, compared by reference, so that picking the same object again
     * keeps a hand-edited free-space value.
     */
    private PlaceDto oldSelectedPlace;
    /**
     * Repeat rule returned by RepeatingEventPresenter, or null; it is attached to the DTO only for
     * new entries.
     */
    private RepeatingEvent repeatingEvent;
    /**
     * Set by setPreferredUser(UUID). When null, the logged-in active user is preselected instead.
     */
    private UUID preferredUserId;
    /**
     * Set by setPreferredPlace(UUID). When null, no place is preselected by preference.
     */
    private UUID preferredPlaceId;
    /**
     * Template last chosen in the templates combobox. updateFinishFromStart reads its duration, in
     * minutes, to move the finish.
     */
    @Getter
    private ReservationTemplateDto selectedTemplate;

    /**
     * Order matters here: plain control setup first, then the async loads, then default times,
     * then the notification boxes. newEntry is forced true so the form starts in add mode until
     * setPlannedTeamVisit says otherwise.
     */
    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        setupVisibilityCombobox();
        newEntry = true;
        startTime.set24HourView(true);
        finishTime.set24HourView(true);

        // Appends an asterisk to mark start and finish as required.
        startLbl.setText(startLbl.getText() + " *");
        finishLbl.setText(finishLbl.getText() + " *");

        // Hidden by default; updateFields adds it back only for inactive visits.
        reservationRemovedContainer.getChildren().remove(reservationRemovedLbl);
        // Both dates default to today; setupStartFinish later replaces the times.
        startDate.setValue(DateTimeUtil.millisToLocalDate(System.currentTimeMillis()));
        finishDate.setValue(DateTimeUtil.millisToLocalDate(System.currentTimeMillis()));
        mandatorySubscription.setSelected(false);
        countIntoSubWeeklyLimit.setSelected(false);
        limitSignupForListedSubscriptions.setSelected(false);
        // At most three digits, so free space ranges from 0 to 999.
        FormattingUtil.addTextLimiter(freeSpace, 3);
        FormattingUtil.numericFormatter(freeSpace);
        // The creator message gets a limiter here and another one later in this method.
        FormattingUtil.addTextLimiter(creatorMessage, 250);
        places.setObjectToRepresentedName(PlaceDto::getName);
        groups.setObjectToRepresentedName(AnyGroupDto::getName);
        // These three fields take whole numbers of up to seven digits. The two time fields are
        // hours before the start, which attachValues turns into timestamps.
        FormattingUtil.numericFormatter(minAttendance);
        FormattingUtil.addTextLimiter(minAttendance, 7);
        FormattingUtil.numericFormatter(potentialCancellationTime);
        FormattingUtil.addTextLimiter(potentialCancellationTime, 7);
        FormattingUtil.numericFormatter(latestHepalRemoveAttendeeTime);
        FormattingUtil.addTextLimiter(latestHepalRemoveAttendeeTime, 7);
        FormattingUtil.addTextLimiter(creatorMessage, 255);
        creatorMessage.setMinHeight(100);
        // New visits allow attendee sign-off by default; updateFields overwrites this from a
        // stored visit.
        allowAttendeeSignOff.setSelected(true);
        setupAutomaticFinishFields();


        // The address field's search button opens the address editor, and its icon is swapped for
        // an edit icon.
        fieldAddressDisplay.getSearchButton().setOnMouseClicked(this::handleEditFieldAddress);
        Components.buttonWithIcon(fieldAddressDisplay.getSearchButton(), Components.edit);

        users.setObjectToRepresentedName(StringUtils::getPersonName);
        templates.setObjectToRepresentedName(ReservationTemplateDto::getName);

        // Each of the four tables gets an add button that opens a selection popup, plus a single
        // column showing each entity's name.
        tableEventElements.setAddLbl(Lbl.forKey("libraryElements"));
        tableEventElements.setOnAddButtonClick(this::addElement);
        TableColumn<SelectedDtoEntityHolder<ElementDto>, String> newColumn = new TableColumn<>(Lbl.forKey("elements"));
        newColumn.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getName()));
        tableEventElements.addColumn(newColumn);

        tableReservationTypes.setAddLbl(Lbl.forKey("reservationTypes"));
        tableReservationTypes.setOnAddButtonClick(this::addReservationType);
        TableColumn<SelectedDtoEntityHolder<ReservationTypeDto>, String> newColumn2 = new TableColumn<>(Lbl.forKey("reservationTypes"));
        newColumn2.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getName()));
        tableReservationTypes.addColumn(newColumn2);

        tableSubscriptionTypes.setAddLbl(Lbl.forKey("subscriptionTypes"));
        tableSubscriptionTypes.setOnAddButtonClick(this::addSubscriptionType);
        TableColumn<SelectedDtoEntityHolder<SubscriptionTypeDto>, String> newColumn3 = new TableColumn<>(Lbl.forKey("subscriptionTypes"));
        newColumn3.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getName()));
        tableSubscriptionTypes.addColumn(newColumn3);

        tablePurchaseProducts.setAddLbl(Lbl.forKey("signupPurchaseProductsUC"));
        tablePurchaseProducts.setOnAddButtonClick(this::addArticle);
        TableColumn<SelectedDtoEntityHolder<ProductSimpleDto>, String> newColumnArticles = new TableColumn<>(Lbl.forKey("signupPurchaseProductsUC"));
        newColumnArticles.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getName()));
        tablePurchaseProducts.addColumn(newColumnArticles);

        // The handler reads the checkbox's state: when selected, it opens the repeat dialog if a
        // start date exists; when cleared, it drops the rule and locks bulk signup.
        repeatingEventCb.setMaxWidth(60);
        repeatingEventCb.setOnMouseReleased(event -> {
            if (repeatingEventCb.isSelected()) {
                if (startDate.getValue() != null) {
                    RepeatingEventPresenter repeatingPresenter = new RepeatingEventPresenter();
                    repeatingPresenter.setStartDate(startDate.getValue());
                    // The dialog reports through added; a null rule means nothing was chosen, so
                    // the checkbox and bulk-signup option are reset and locked.
                    repeatingPresenter.setActionListener(new ActionListener<RepeatingEvent>() {
                        @Override
                        public void edited() { /* Not used */ }

                        @Override
                        public void added(RepeatingEvent repeatingEvent) {
                            EditPlannedTeamVisitPresenter.this.repeatingEvent = repeatingEvent;
                            // Bulk signup only makes sense with a repeat rule, so it is unlocked
                            // here and locked again just below if the rule is null.
                            allowBulkSignupToRepeating.setDisable(false);
                            if (repeatingEvent == null) {
                                repeatingEventCb.setSelected(false);
                                allowBulkSignupToRepeating.setSelected(false);
                                allowBulkSignupToRepeating.setDisable(true);
                            }
                        }
                    });
                    repeatingPresenter.attachToView(getParentContainer());
                } else {
                    Components.showSnackbar(Lbl.forKey("infoPickStartDateFirst"));
                    repeatingEventCb.setSelected(false);
                }
            } else {
                // Clearing the checkbox discards the rule, so a later save of a new entry sends no
                // repetition.
                repeatingEvent = null;
                allowBulkSignupToRepeating.setSelected(false);
                allowBulkSignupToRepeating.setDisable(true);
            }
        });
        // Bulk signup stays locked until a repeat rule has been chosen.
        allowBulkSignupToRepeating.setDisable(true);


        // Each setup call below that fetches data returns at once; its handler later fills the
        // combobox and re-applies stored or preferred selections.
        setupDaysForNotificationInAdvanceCombobox();
        setupTemplatesCombobox();
        setupPlaceCombobox();
        setupUsers();
        setupGroups();
        setupPlaces();
        setFocus(name);

        // Runs after the other setup so the default times win, and it adds the start handlers that
        // keep the finish in step with a template.
        setupStartFinish();

        // At this point newEntry is true, so the creation box is shown; setPlannedTeamVisit calls
        // this again with the real mode.
        updateNotificationViews();
    }

    /**
     * Fills the visibility combobox with three options, labelled through Lbl by each enum's label
     * key, and preselects index 1, INSTANCE_AND_CUSTOMERS.
     */
    private void setupVisibilityCombobox() {
        visibility.setObjectToRepresentedName(SimpleEnumString::getDisplayedValue, false);
        visibility.replaceContent(false, new SimpleEnumString[]{new SimpleEnumString(Visibility.INSTANCE_ONLY, Lbl.forKey(Visibility.INSTANCE_ONLY.getLabel())),
                new SimpleEnumString(Visibility.INSTANCE_AND_CUSTOMERS, Lbl.forKey(Visibility.INSTANCE_AND_CUSTOMERS.getLabel())),
                new SimpleEnumString(Visibility.EVERYONE, Lbl.forKey(Visibility.EVERYONE.getLabel()))
        });
        visibility.setSelectedItem(1);
    }

    /**
     * Fills the notify-in-advance combobox with items from RandomHermesUtil.getComboItems(0, 8)
     * and selects the first one. updateFields later selects by index from the stored value.
     */
    public void setupDaysForNotificationInAdvanceCombobox() {
        notificationInAdvance.setObjectToRepresentedName(SimpleDtoString::getValue);
        notificationInAdvance.replaceContent(RandomHermesUtil.getComboItems(0, 8), false);
        notificationInAdvance.setSelectedItem(0);
    }

    /**
     * Sets default times: the start is now rounded by roundUpToMin with a 30-minute step, and the
     * finish is that plus 7,200,000 ms. For example, a rounded start of 10:30 gives a finish of
     * 12:30.
     */
    public void setupStartFinish() {
        final long currentTime = System.currentTimeMillis();
        final long rounded = DateTimeUtil.roundUpToMin(currentTime, 30);
        final long twoHours = rounded + (1000 * 60 * 60 * 2);

        startTime.setValue(DateTimeUtil.millisToLocalTime(rounded));
        finishTime.setValue(DateTimeUtil.millisToLocalTime(twoHours));

        // Changing the start date or time triggers a finish recalculation, which only happens when
        // a template with a duration is selected.
        startDate.setOnAction(e -> updateFinishFromStart());
        startTime.setOnAction(e -> updateFinishFromStart());
    }

    /**
     * Computes the finish as the start plus the template's duration in minutes. For example, a
     * start of 23:30 with a 90-minute duration gives 01:00 on the next day, so the finish date
     * moves too.
     */
    public void updateFinishFromStart() {
        // With a missing start date or time there is nothing to add to, so the finish is left as
        // it is.
        if (startDate.getValue() == null || startTime.getValue() == null) {
            return;
        }
        // With no template, or a template without a duration, the user's own finish is kept.
        if (selectedTemplate == null || selectedTemplate.getDuration() == null) {
            return;
        }

        LocalDateTime finishDateTime = LocalDateTime.of(startDate.getValue(), startTime.getValue());
        finishDateTime = finishDateTime.plusMinutes(selectedTemplate.getDuration());

        // If the finish already equals the computed value, the pickers are not set again.
        if (finishDate.getValue() != null && finishTime.getValue() != null
                && LocalDateTime.of(finishDate.getValue(), finishTime.getValue()).equals(finishDateTime)) {
            return;
        }

        finishDate.setValue(finishDateTime.toLocalDate());
        finishTime.setValue(finishDateTime.toLocalTime());
    }

    /**
     * Shows at most one notification box: the creation box for new entries or the move box for
     * edits. Each box is shown only if mail or SMS for that event is enabled in the module
     * settings.
     */
    private void updateNotificationViews() {
        // Both boxes are removed first so repeated calls never add a box twice.
        reservationVbox.getChildren().remove(createNotificationVbox);
        reservationVbox.getChildren().remove(moveNotificationVbox);

        boolean creationAllowed = true;
        boolean editAllowed = true;
        // If both mail and SMS are off, both checkboxes are cleared and the box is suppressed. If
        // only one is off, just that checkbox is removed and cleared, so attachValues sends false
        // for it.
        if (!ModuleSettingsSession.getInstance().getSettingsMail().isCreatedReservation() && !ModuleSettingsSession.getInstance().getSettingsMail().isCreatedReservationSms()) {
            mailNotificationCreated.setSelected(false);
            smsNotificationCreated.setSelected(false);
            creationAllowed = false;
        } else if (!ModuleSettingsSession.getInstance().getSettingsMail().isCreatedReservation()) {
            createNotificationVbox.getChildren().remove(mailNotificationCreated);
            mailNotificationCreated.setSelected(false);
        } else if (!ModuleSettingsSession.getInstance().getSettingsMail().isCreatedReservationSms()) {
            createNotificationVbox.getChildren().remove(smsNotificationCreated);
            smsNotificationCreated.setSelected(false);
        }

        if (!ModuleSettingsSession.getInstance().getSettingsMail().isMovedReservation() && !ModuleSettingsSession.getInstance().getSettingsMail().isMovedReservationSms()) {
            mailNotificationMove.setSelected(false);
            smsNotificationMove.setSelected(false);
            editAllowed = false;
        } else if (!ModuleSettingsSession.getInstance().getSettingsMail().isMovedReservation()) {
            moveNotificationVbox.getChildren().remove(mailNotificationMove);
            mailNotificationMove.setSelected(false);
        } else if (!ModuleSettingsSession.getInstance().getSettingsMail().isMovedReservationSms()) {
            moveNotificationVbox.getChildren().remove(smsNotificationMove);
            smsNotificationMove.setSelected(false);
        }

        // The creation box shows for new entries and the move box for edits, each only when its
        // channel check above allowed it.
        if (newEntry && creationAllowed) {
            reservationVbox.getChildren().add(createNotificationVbox);
        } else if (!newEntry && editAllowed) {
            reservationVbox.getChildren().add(moveNotificationVbox);
        }
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("editUC") + " " + Lbl.forKey("plannedTeamVisitUC");
    }

    /**
     * Loads reservation templates asynchronously; a null list leaves the combobox content
     * unchanged. Picking a template applies it right away.
     */
    private void setupTemplatesCombobox() {
        SearchReservationTemplates srt = new SearchReservationTemplates(null, true);
        srt.asyncWithHandler(e -> {
            if (srt.getValue().getReservationTemplates() != null) {
                templates.replaceContent(srt.getValue().getReservationTemplates(), true);
            }
        });
        templates.setSelectionListener(event -> {
            if (templates.getSelectedObject() != null) {
                loadFromTemplate(templates.getSelectedObject());
            }
        });
    }

    /**
     * Stores the template before calling ReservationTemplateUtil, which receives this presenter
     * and its exposed fields, including selectedTemplate.
     */
    private void loadFromTemplate(ReservationTemplateDto selectedTemplate) {
        this.selectedTemplate = selectedTemplate;
        ReservationTemplateUtil.loadTemplateData(this);
    }

    /**
     * After the active users arrive, the preferred user is selected first. updateFields then runs,
     * so a stored visit's user replaces that choice.
     */
    private void setupUsers() {
        final GetActiveUsers gu = new GetActiveUsers();
        gu.asyncWithHandler(e -> {
            users.replaceContent(gu.getValue().getUserSimpleDtos(), false);

            setPreferredUser();
            updateFields();
        });
    }

    /**
     * Chooses preferredUserId if it is set; otherwise it uses the session user when that user has
     * a guid and is active. The matching item is then selected. If no item matches, null is passed
     * to setSelectedItem.
     */
    private void setPreferredUser() {
        UUID selectedUserGuid = null;
        if (preferredUserId != null) {
            selectedUserGuid = preferredUserId;
        } else if (UserSessionV2.getInstance().getUser() != null && UserSessionV2.getInstance().getUser().getGuid() != null && UserSessionV2.getInstance().getUser().getActive()) {
            selectedUserGuid = UserSessionV2.getInstance().getUser().getGuid();
        }
        if (selectedUserGuid == null) return;

        UserSimpleDto selectedUser = null;

        // Items come back as plain objects, so any that are not UserSimpleDto are skipped. If two
        // items share a guid, the last one wins.
        for (Object value : users.getItems()) {
            if (value instanceof UserSimpleDto) {
                final UserSimpleDto userSimpleDto = (UserSimpleDto) value;

                if (selectedUserGuid.equals(userSimpleDto.getGuid())) {
                    selectedUser = userSimpleDto;
                }
            }
        }

        users.setSelectedItem(selectedUser);
    }

    /**
     * Loads places asynchronously, applies the preferred place, then lets updateFields re-select a
     * stored visit's place.
     */
    private void setupPlaces() {
        final SearchPlaces sp = new SearchPlaces(null);
        sp.asyncWithHandler(e -> {
            places.replaceContent(sp.getValue().getPlaces());

            setPreferredPlace();
            updateFields();
        });
    }

    /**
     * Does nothing without a preferred id. Otherwise it selects the place with that guid, or null
     * if the list has no such place.
     */
    private void setPreferredPlace() {
        if (preferredPlaceId == null) return;

        final UUID selectedPlaceGuid = preferredPlaceId;
        PlaceDto selectedPlace = null;

        for (Object value : places.getItems()) {
            if (value instanceof PlaceDto) {
                final PlaceDto placeDto = (PlaceDto) value;

                if (selectedPlaceGuid.equals(placeDto.getGuid())) {
                    selectedPlace = placeDto;
                }
            }
        }

        places.setSelectedItem(selectedPlace);
    }

    /**
     * Only the first page of 200 groups is requested, so groups beyond that cannot be chosen here.
     */
    private void setupGroups() {
        final SearchAnyGroup sag = new SearchAnyGroup(null, null, true, PageInfo.firstPage(200));
        sag.asyncWithHandler(event -> {
            groups.replaceContent(sag.getValue().getAnyGroups());
            updateFields();
        });
    }

    /**
     * Keeps free space in line with the chosen place's capacity without overwriting a value the
     * user typed for the same place.
     */
    private void setupPlaceCombobox() {
        places.setSelectionListener(e -> {
            if (places.getSelectedObject() != null) {
                final String free = freeSpace.getText();
                // For example, with place A (capacity 20) and free space edited to 12,
                // re-selecting the same A object keeps 12. Switching to B (capacity 30) sets 30.
                // An empty field or "0" is always replaced by the capacity.
                if (oldSelectedPlace != places.getSelectedObject() || free == null || free.isEmpty() || free.equals("0")) {
                    freeSpace.setText("" + places.getSelectedObject().getCapacity());
                }
                oldSelectedPlace = places.getSelectedObject();
            } else {
                // Clearing the place clears free space too.
                freeSpace.setText("");
            }
        });
    }

    /**
     * Sets up automatic finish: it starts disabled, and the hours field accepts up to three
     * digits, at most 999.
     */
    private void setupAutomaticFinishFields() {
        enableAutomaticFinish.setSelected(false);
        FormattingUtil.numericFormatter(automaticFinishHoursAfter);
        FormattingUtil.addTextLimiter(automaticFinishHoursAfter, 3);
        automaticFinishMarkAllAsAttended.setSelected(false);

        // Initially hide them since enableAutomaticFinish is false
        updateAutomaticFinishVisibility();

        // Add listener to show/hide when enableAutomaticFinish is toggled
        enableAutomaticFinish.getCheckbox().selectedProperty()
                .addListener((InvalidationListener) selected -> updateAutomaticFinishVisibility());
    }

    /**
     * Shows the hours and mark-attended fields only while automatic finish is enabled. The
     * contains checks stop a node from being added twice, which JavaFX rejects for duplicate
     * children.
     */
    private void updateAutomaticFinishVisibility() {
        final boolean enableAuto = enableAutomaticFinish.isSelected();
        if (enableAuto) {
            if (!autoFinishContainer.getChildren().contains(automaticFinishHoursAfter)) {
                autoFinishContainer.getChildren().add(automaticFinishHoursAfter);
            }
            if (!autoFinishContainer.getChildren().contains(automaticFinishMarkAllAsAttended)) {
                autoFinishContainer.getChildren().add(automaticFinishMarkAllAsAttended);
            }
        } else {
            autoFinishContainer.getChildren().remove(automaticFinishHoursAfter);
            autoFinishContainer.getChildren().remove(automaticFinishMarkAllAsAttended);
        }
    }

    /**
     * Validation is chained with &&, so attachValues only changes the DTO after validateFields and
     * validateArticlesSubs pass. Afterwards the new-entry, plain-edit or linked-edit path is
     * chosen.
     */
    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (validateFields(this) && validateArticlesSubs() && attachValues()) {
            if (newEntry) {
                // The repeat rule and bulk signup are sent only for new entries, because both
                // checkboxes are locked when editing.
                plannedTeamVisit.setRepeatingEvent(repeatingEvent);
                plannedTeamVisit.setAllowBulkSignupForCustomers(allowBulkSignupToRepeating.isSelected());
                handleAddedTeamVisit();
            } else if (plannedTeamVisit.getRepeatedGroupGuid() == null) {
                handleEditedTeamVisit();
            } else {
                // Repeated event group exists, show prompt user question
                final LinkedEventsPromptPresenter promptPresenter = new LinkedEventsPromptPresenter();
                promptPresenter.setContent(Lbl.forKey("linkedReservationsFoundContent2"));
                // The prompt shows no remember option, so yes or no only sets
                // updateForLinkedEvents on this save.
                promptPresenter.removeRememberSetting();
                promptPresenter.setPromptListener(new LinkedEventsPromptListener() {
                    @Override
                    public void yesClicked(Boolean remember) {
                        plannedTeamVisit.setUpdateForLinkedEvents(true);
                        handleEditedTeamVisit();
                    }

                    @Override
                    public void noClicked(Boolean remember) {
                        plannedTeamVisit.setUpdateForLinkedEvents(false);
                        handleEditedTeamVisit();
                    }
                });
                promptPresenter.attachToView(this.getParentContainer());
            }
        }
    }

    /**
     * Rejects the save when a signup product names a subscription type missing from the
     * subscription table. The check is skipped when there are no products, or when visibility is
     * INSTANCE_ONLY and the subscription table is empty.
     */
    private boolean validateArticlesSubs() {
        List<ProductSimpleDto> articles = tablePurchaseProducts.getEntities();
        List<SubscriptionTypeDto> subTypes = tableSubscriptionTypes.getEntities();

        boolean isInstanceOnly = visibility.getSelectedObject() != null && visibility.getSelectedObject().getKey() == Visibility.INSTANCE_ONLY;
        boolean subTableEmpty = subTypes == null || subTypes.isEmpty();

        // For example, with subscriptions {"Monthly"}, a product of type "Monthly" passes, while
        // "Yearly" or a blank type fails. With EVERYONE visibility and an empty table, any product
        // fails because the name set is empty.
        if (!articles.isEmpty() && (!isInstanceOnly || !subTableEmpty)) {
            Set<String> subTypeNames = subTypes.stream()
                    .map(SubscriptionTypeDto::getName)
                    .collect(Collectors.toSet());
            boolean articlesValid = articles.stream().allMatch(article ->
                    article.getSubscriptionType() != null &&
                            !article.getSubscriptionType().isEmpty() &&
                            subTypeNames.contains(article.getSubscriptionType())
            );
            if (!articlesValid) {
                Components.showSnackbarRed(Lbl.forKey("infoArticlesSubscriptionTypeMismatch"));
                return false;
            }
        }

        return true;
    }

    /**
     * Asks the server for move metadata about the new times, place, user and name before saving an
     * edit. Place and user guids go as strings, or null when unset.
     */
    private void handleEditedTeamVisit() {
        String visitGuid = null; // Not relevant for team visits
        String teamVisitGuid = String.valueOf(plannedTeamVisit.getGuid());
        final GetMoveVisitRepeatedMeta metaCall = new GetMoveVisitRepeatedMeta(
                visitGuid, teamVisitGuid,
                plannedTeamVisit.getStart(), plannedTeamVisit.getFinish(),
                plannedTeamVisit.getPlace() != null ? String.valueOf(plannedTeamVisit.getPlace().getGuid()) : null,
                plannedTeamVisit.getUser() != null ? String.valueOf(plannedTeamVisit.getUser().getGuid()) : null,
                plannedTeamVisit.getName(),
                plannedTeamVisit.getUpdateForLinkedEvents()
        );
        // The metadata response goes to the conflict check; the actual save waits for it.
        metaCall.asyncWithHandler(getResponseMeta -> {
            PlannedVisitMoveMetaDtoResponse metaResponse = metaCall.getValue();
            handleEditedTeamVisitWithMeta(metaResponse);
        });
    }

    /**
     * If any of the three conflict lists is non-empty, a conflict dialog lists them and saving
     * continues only after OK. A null response counts as no conflicts.
     */
    private void handleEditedTeamVisitWithMeta(PlannedVisitMoveMetaDtoResponse metaResponse) {
        boolean hasMainConflicts = metaResponse != null && metaResponse.getMainConflicts() != null && !metaResponse.getMainConflicts().isEmpty();
        boolean hasBreakingConflicts = metaResponse != null && metaResponse.getRepeatingGroupBreakingConflicts() != null && !metaResponse.getRepeatingGroupBreakingConflicts().isEmpty();
        boolean hasWarningConflicts = metaResponse != null && metaResponse.getRepeatingGroupWarningConflicts() != null && !metaResponse.getRepeatingGroupWarningConflicts().isEmpty();

        if (hasMainConflicts || hasBreakingConflicts || hasWarningConflicts) {
            ConflictsConfirmPresenter conflictsPresenter = new ConflictsConfirmPresenter();
            conflictsPresenter.setTitle(Lbl.forKey("conflictsDetectedUC"));
            conflictsPresenter.setExplanationText(Lbl.forKey("conflictsExplanation"));
            // Only non-empty lists are handed to the dialog.
            if (hasMainConflicts) {
                conflictsPresenter.setMainConflicts(metaResponse.getMainConflicts());
            }
            if (hasBreakingConflicts) {
                conflictsPresenter.setBreakingConflicts(metaResponse.getRepeatingGroupBreakingConflicts());
            }
            if (hasWarningConflicts) {
                conflictsPresenter.setWarningConflicts(metaResponse.getRepeatingGroupWarningConflicts());
            }
            conflictsPresenter.setOkClicked(event -> handleEditedTeamVisitStep2());
            conflictsPresenter.attachToView(this.getParentContainer());
        } else {
            handleEditedTeamVisitStep2();
        }
    }

    /**
     * Sends the edited DTO. Afterwards it shows customers that could not be inserted, copies the
     * server's version into the local DTO, notifies the listener and closes.
     */
    private void handleEditedTeamVisitStep2() {
        // No availability check for editing
        final UpdatePlannedTeamVisit update = new UpdatePlannedTeamVisit(plannedTeamVisit);
        update.asyncWithHandler(event -> {
            if (update.getValue().getNotInserted() != null && !update.getValue().getNotInserted().isEmpty()) {
                NotInsertedCustomersPresenter.create(update.getValue().getNotInserted()).attachToView(container);
            }
            PlannedTeamVisitDto updatedVisit = update.getValue().getPlannedTeamVisit();
            // Copying the returned version keeps plannedTeamVisit matching the stored record for
            // any later save of the same instance.
            this.plannedTeamVisit.setVersion(updatedVisit.getVersion());
            if (getActionListener() != null) {
                getActionListener().edited();
            }
            closeView();
        });
    }

    /**
     * Before adding, it warns about weekdays on which the visit falls in closed time, listing each
     * weekday on its own line in the map's order. Adding continues only on OK.
     */
    private void handleAddedTeamVisit() {
        LinkedHashMap<Integer, String> unavailableWeekdays = SchedulerDtoUtil.getUnavailableWeekdays(plannedTeamVisit);
        if (unavailableWeekdays.size() > 0) {
            final ConfirmationPromptPresenter confPresenter = new ConfirmationPromptPresenter();
            confPresenter.setOverridenDocumentationId("b0bbbb47-3aa6-4462-8a7b-1200bc597b8a");
            confPresenter.setTitle(Lbl.forKey("closedPlaceUC"));
            confPresenter.setContent(Lbl.forKey("closedPlaceContent") + "\n\n");
            for (Integer key : unavailableWeekdays.keySet()) {
                confPresenter.setContent(confPresenter.getContent() + StringConvert.fromWeekdayCalendar(key) + "\n");
            }
            confPresenter.setOkClicked(event -> {
                handleAddedTeamVisitStep2();
            });
            confPresenter.attachToView(this.getParentContainer());
        } else {
            handleAddedTeamVisitStep2();
        }
    }

    /**
     * First sends the new visit with checkAvailability true. If the server returns occupied place
     * or user reservations, the user confirms and the visit is sent again with the check switched
     * off.
     */
    private void handleAddedTeamVisitStep2() {
        plannedTeamVisit.setCheckAvailability(true);
        final UpdatePlannedTeamVisit ur = new UpdatePlannedTeamVisit(plannedTeamVisit);
        ur.asyncWithHandler(event -> {
            if (ur.getValue().getUnavailablePlaceReservations().size() > 0 || ur.getValue().getUnavailableUserReservations().size() > 0) {
                final ConfirmationPromptPresenter confPresenter = new ConfirmationPromptPresenter();
                confPresenter.setTitle(Lbl.forKey("occupiedReservationsFoundUC"));
                confPresenter.setContent(Lbl.forKey("occupiedPlacesFoundContent") + "\n\n");
                // The counter caps each list at six entries. For eight occupied places, six lines
                // are written and the seventh step appends "..." and stops. The counter is reset
                // before the user list.
                Integer i = 0;
                if (ur.getValue().getUnavailablePlaceReservations().size() > 0) {
                    confPresenter.setContent(confPresenter.getContent() + Lbl.forKey("occupiedPlaceOnReservations") + ":\n");
                    for (ReservationDto reservation : ur.getValue().getUnavailablePlaceReservations()) {
                        if (++i > 6) {
                            confPresenter.setContent(confPresenter.getContent() + "...");
                            break;
                        }
                        confPresenter.setContent(confPresenter.getContent() + reservation.getName() + " (" + DateTimeUtil.formatTimestamp(reservation.getStart()) + " - " + DateTimeUtil.formatTimestamp(reservation.getFinish()) + ")\n");
                    }
                }
                i = 0;
                if (ur.getValue().getUnavailableUserReservations().size() > 0) {
                    confPresenter.setContent(confPresenter.getContent() + Lbl.forKey("occupiedUserOnReservations") + ":\n");
                    for (ReservationDto reservation : ur.getValue().getUnavailableUserReservations()) {
                        if (++i > 6) {
                            confPresenter.setContent(confPresenter.getContent() + "...");
                            break;
                        }
                        confPresenter.setContent(confPresenter.getContent() + reservation.getName() + " (" + DateTimeUtil.formatTimestamp(reservation.getStart()) + " - " + DateTimeUtil.formatTimestamp(reservation.getFinish()) + ")\n");
                    }
                }
                confPresenter.setOkClicked(okEvent -> {
                    // The second send skips the availability check, and both the prompt and the
                    // form close once it returns.
                    plannedTeamVisit.setCheckAvailability(false);
                    final UpdatePlannedTeamVisit update = new UpdatePlannedTeamVisit(plannedTeamVisit);
                    update.asyncWithHandler(event1 -> {
                        if (update.getValue().getNotInserted() != null && !update.getValue().getNotInserted().isEmpty()) {
                            NotInsertedCustomersPresenter.create(update.getValue().getNotInserted()).attachToView(container);
                        }
                        PlannedTeamVisitDto updatedVisit = update.getValue().getPlannedTeamVisit();
                        if (getActionListener() != null) {
                            getActionListener().added(updatedVisit);
                        }
                        confPresenter.closeView();
                        this.closeView();
                    });
                });
                confPresenter.attachToView(this.getParentContainer());
            } else {
                // No occupied slots were reported, so the visit from the response goes to the
                // listener and the form closes.
                PlannedTeamVisitDto newPlannedTeamVisit = ur.getValue().getPlannedTeamVisit();
                if (getActionListener() != null) {
                    getActionListener().added(newPlannedTeamVisit);
                }
                closeView(null);
            }
        });
    }

    /**
     * A null guid means a new entry: the form keeps its defaults and the notification boxes are
     * refreshed. Otherwise the visit is fetched, the repeat controls are locked to its stored
     * values, and inactive visits become read-only before the fields are filled.
     */
    public void setPlannedTeamVisit(String guid) {
        newEntry = guid == null;
        if (guid != null) {
            final GetPlannedTeamVisit getPlannedTeamVisit = new GetPlannedTeamVisit(guid);
            getPlannedTeamVisit.asyncWithHandler(event -> {
                plannedTeamVisit = getPlannedTeamVisit.getValue().getPlannedTeamVisit();
                if (!newEntry) {
                    repeatingEventCb.setDisable(true);
                    allowBulkSignupToRepeating.setDisable(true);
                    repeatingEventCb.setSelected(plannedTeamVisit.getRepeatedGroupGuid() != null);
                    allowBulkSignupToRepeating.setSelected(BooleanUtils.isTrue(plannedTeamVisit.getAllowBulkSignupForCustomers()));

                    // Only an explicit false counts as inactive; a null active flag leaves the
                    // form editable.
                    if (BooleanUtils.isExplicitlyFalse(plannedTeamVisit.getActive())) {
                        disableFields();
                    }
                }
                updateNotificationViews();
                updateFields();
            });
        } else {
            updateNotificationViews();
            updateFields();
        }
    }

    /**
     * Makes the main inputs read-only for an inactive visit and stops editing in the element,
     * reservation-type and product tables.
     */
    private void disableFields() {
        name.setEditable(false);
        users.setEditable(false);
        startDate.setEditable(false);
        startTime.setEditable(false);
        finishDate.setEditable(false);
        finishTime.setEditable(false);
        places.setEditable(false);
        potentialCancellationTime.setDisable(true);
        latestHepalRemoveAttendeeTime.setDisable(true);
        allowAttendeeSignOff.setDisable(true);
        minAttendance.setDisable(true);
        freeSpace.setEditable(false);
        mandatorySubscription.setEditable(false);
        countIntoSubWeeklyLimit.setEditable(false);
        limitSignupForListedSubscriptions.setEditable(false);

        templates.setEditable(false);
        notes.setEditable(false);

        tableEventElements.disableEditing();
        tableReservationTypes.disableEditing();
        tablePurchaseProducts.disableEditing();
    }

    /**
     * Starts the visit at the given millis and ends it 7,200,000 ms (two hours) later. Dates are
     * derived separately, so a 23:00 start gives a finish of 01:00 on the next day.
     */
    public void setPreferedTime(Long preferedTime) {
        startDate.setValue(DateTimeUtil.millisToLocalDate(preferedTime));
        startTime.setValue(DateTimeUtil.millisToLocalTime(preferedTime));
        final long finish = preferedTime + 7200000;
        finishDate.setValue(DateTimeUtil.millisToLocalDate(finish));
        finishTime.setValue(DateTimeUtil.millisToLocalTime(finish));
    }

    /**
     * Stores the id and applies it at once. If users are not loaded yet, the load handler applies
     * it again later.
     */
    public void setPreferredUser(UUID userId) {
        this.preferredUserId = userId;
        this.setPreferredUser();
    }

    /**
     * Stores the id and applies it at once. If places are not loaded yet, the load handler applies
     * it again later.
     */
    public void setPreferredPlace(UUID placeId) {
        this.preferredPlaceId = placeId;
        this.setPreferredPlace();
    }

    /**
     * Copies the stored visit into every control. Without a visit, it only sets the button to add.
     * It runs after each async load, so selections are re-applied once their lists exist.
     */
    private void updateFields() {
        if (plannedTeamVisit != null) {
            // Visibility is matched by enum key, and the loop stops at the first match.
            for (Object o : visibility.getItems()) {
                if (!(o instanceof SimpleEnumString)) {
                    continue;
                }

                SimpleEnumString<Visibility> v = (SimpleEnumString<Visibility>) o;
                if (v.getKey() == plannedTeamVisit.getVisibility()) {
                    visibility.setSelectedItem(v);
                    break;
                }
            }
            name.setText(plannedTeamVisit.getName());
            if (plannedTeamVisit.getStart() != null) {
                startDate.setValue(DateTimeUtil.millisToLocalDate(plannedTeamVisit.getStart()));
                startTime.setValue(DateTimeUtil.millisToLocalTime(plannedTeamVisit.getStart()));
            } else {
                startDate.setValue(null);
                startTime.setValue(null);
            }
            if (plannedTeamVisit.getFinish() != null) {
                finishDate.setValue(DateTimeUtil.millisToLocalDate(plannedTeamVisit.getFinish()));
                finishTime.setValue(DateTimeUtil.millisToLocalTime(plannedTeamVisit.getFinish()));
            } else {
                finishDate.setValue(null);
                finishTime.setValue(null);
            }
            if (plannedTeamVisit.getMinAttendance() != null) {
                minAttendance.setText("" + plannedTeamVisit.getMinAttendance());
            }

            if (plannedTeamVisit.getPotentialCancellationTime() != null && plannedTeamVisit.getStart() != null) {
                // The visit stores an absolute timestamp, but the field shows hours before the
                // start with integer division. For example, an 18:00 start and a 15:00 cutoff give
                // 10,800,000 / 3,600,000 = 3, and 2.5 hours would show as 2.
                potentialCancellationTime.setText("" + (plannedTeamVisit.getStart() - plannedTeamVisit.getPotentialCancellationTime()) / 3600000);
            }

            if (plannedTeamVisit.getLatestHepalRemoveAttendeeTime() != null && plannedTeamVisit.getStart() != null) {
                latestHepalRemoveAttendeeTime.setText("" + (plannedTeamVisit.getStart() - plannedTeamVisit.getLatestHepalRemoveAttendeeTime()) / 3600000);
            }
            allowAttendeeSignOff.setSelected(BooleanUtils.isTrue(plannedTeamVisit.getAllowAttendeeSignoff()));
            mandatorySubscription.setSelected(BooleanUtils.isTrue(plannedTeamVisit.getMandatorySubscription()));
            countIntoSubWeeklyLimit.setSelected(BooleanUtils.isTrue(plannedTeamVisit.getCountIntoWeeklySubLimit()));
            limitSignupForListedSubscriptions.setSelected(BooleanUtils.isTrue(plannedTeamVisit.getLimitSignupForListedSubscriptions()));

            creatorMessage.setText(plannedTeamVisit.getCreatorMessage());
            smsNotificationCreated.setSelected(BooleanUtils.isTrue(plannedTeamVisit.getSmsNotificationCreator()));
            mailNotificationCreated.setSelected(BooleanUtils.isTrue(plannedTeamVisit.getMailNotificationCreator()));

            if (plannedTeamVisit.getPlace() != null) {
                // The place is matched by guid; the loop does not stop, so the last matching item
                // ends up selected.
                for (Object object : places.getItems()) {
                    if (object instanceof PlaceDto) {
                        final PlaceDto placeObject = (PlaceDto) object;
                        if (ObjectUtils.sameGuids(plannedTeamVisit.getPlace(), placeObject)) {
                            places.setSelectedItem(placeObject);
                        }
                    }
                }
            } else {
                // For a visit without a place, the selection is cleared and then index 0 is
                // selected.
                places.setSelectedItem(null);
                places.setSelectedItem(0);
            }

            if (plannedTeamVisit.getAnyGroup() != null) {
                for (Object object : groups.getItems()) {
                    if (object instanceof AnyGroupDto) {
                        final AnyGroupDto groupObject = (AnyGroupDto) object;
                        if (ObjectUtils.sameGuids(plannedTeamVisit.getAnyGroup(), groupObject)) {
                            groups.setSelectedItem(groupObject);
                        }
                    }
                }
            } else {
                groups.setSelectedItem(null);
                groups.setSelectedItem(0);
            }

            if (plannedTeamVisit.getFreeSpace() != null) {
                freeSpace.setText("" + plannedTeamVisit.getFreeSpace());
            }

            if (plannedTeamVisit.getUser() != null) {
                for (Object obj : users.getItems()) {
                    if (obj instanceof UserSimpleDto) {
                        final UserSimpleDto user = (UserSimpleDto) obj;
                        // The user is matched by guid and the loop stops at the first match.
                        if (ObjectUtils.sameGuids(plannedTeamVisit.getUser(), user)) {
                            users.setSelectedItem(user);
                            break;
                        }
                    }
                }
            }

            enableAutomaticFinish.setSelected(BooleanUtils.isTrue(plannedTeamVisit.getAutomaticFinishEnabled()));

            if (plannedTeamVisit.getAutomaticFinishHoursAfterFinish() != null) {
                automaticFinishHoursAfter.setText(plannedTeamVisit.getAutomaticFinishHoursAfterFinish().toString());
            } else {
                automaticFinishHoursAfter.setText("");
            }
            automaticFinishMarkAllAsAttended.setSelected(BooleanUtils.isTrue(plannedTeamVisit.getAutomaticFinishMarkAllAsAttended()));

            // The conditional unboxes to int, so the stored value is used as an item index, with 0
            // when it is absent.
            notificationInAdvance.setSelectedItem(plannedTeamVisit.getNotificationInAdvance() != null ? plannedTeamVisit.getNotificationInAdvance() : 0);
            smsNotificationInAdvance.setSelected(BooleanUtils.isTrue(plannedTeamVisit.getSmsNotificationInAdvance()));
            mailNotificationInAdvance.setSelected(BooleanUtils.isTrue(plannedTeamVisit.getMailNotificationInAdvance()));
            notifyPeopleInQueue.setSelected(BooleanUtils.isTrue(plannedTeamVisit.getNotifyPeopleInQueue()));

            // Each table is cleared before refilling so repeated calls do not pile up rows.
            tableEventElements.getItems().clear();
            tableEventElements.addEntities(plannedTeamVisit.getElements(), true);

            tableReservationTypes.getItems().clear();
            // The visit keeps reservation types as names, so each name is wrapped in a
            // ReservationTypeDto for display.
            tableReservationTypes.addEntities(plannedTeamVisit.getReservationTypes().stream().map(s -> new ReservationTypeDto(s, true)).collect(Collectors.toList()), true);

            tableSubscriptionTypes.getItems().clear();
            // Subscription types are also stored as names. Each wrapper gets a fresh random guid,
            // which does not survive the save because attachValues maps back to names.
            tableSubscriptionTypes.addEntities(plannedTeamVisit.getSubscriptionTypes().stream().map(s -> {
                final SubscriptionTypeDto dto = new SubscriptionTypeDto(s, true);
                dto.setGuid(UUID.randomUUID());
                return dto;
            }).collect(Collectors.toList()), true);

            tablePurchaseProducts.getItems().clear();
            if (plannedTeamVisit.getProductsAvailableToSignup() != null) {
                tablePurchaseProducts.addEntities(plannedTeamVisit.getProductsAvailableToSignup(), true);
            }

            notes.setText(plannedTeamVisit.getNote());

            updateFieldAddressDisplay(plannedTeamVisit.getReservationFieldAddress());

            // The removed label is added only once, even though updateFields runs several times.
            if (BooleanUtils.isExplicitlyFalse(plannedTeamVisit.getActive()) && !reservationRemovedContainer.getChildren().contains(reservationRemovedLbl)) {
                reservationRemovedContainer.getChildren().add(reservationRemovedLbl);
            }


            // In edit mode the group row is removed, the button reads save, and a visit that has
            // attendance loses its save button altogether. All paths with a visit return before
            // the add text is set.
            if (!newEntry) {
                reservationVbox.getChildren().remove(groups); // group can not be moved
                edit.setText(Lbl.forKey("saveUC"));
                if (plannedTeamVisit.getAttendance() != null) {
                    container.getActionButtons().remove(edit);
                }
                return;
            }
            return;
        }
        edit.setText(Lbl.forKey("addUC"));
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    /**
     * Writes every control into plannedTeamVisit, creating the DTO for a new entry. It returns
     * false for a start after the finish or when only one of min attendance and cancellation time
     * is filled.
     */
    private Boolean attachValues() {
        if (this.plannedTeamVisit == null) {
            this.plannedTeamVisit = new PlannedTeamVisitDto();
        }

        try {
            // A null visibility, date or time selection throws here and ends up in the catch block
            // below.
            plannedTeamVisit.setVisibility(visibility.getSelectedObject().getKey());
            plannedTeamVisit.setName(name.getText());
            plannedTeamVisit.setCreatedBy(UserSessionV2.getInstance().getUser());
            final LocalDateTime startDateTime = LocalDateTime.of(startDate.getValue(), startTime.getValue());
            final long start = DateTimeUtil.localDateTimeToMillis(startDateTime);
            plannedTeamVisit.setStart(start);
            final LocalDateTime finishDateTime = LocalDateTime.of(finishDate.getValue(), finishTime.getValue());
            final long finish = DateTimeUtil.localDateTimeToMillis(finishDateTime);
            plannedTeamVisit.setFinish(finish);
            // Equal start and finish pass; only a start later than the finish is refused.
            if (start > finish) {
                Components.showSnackbarRed(Lbl.forKey("infoStartTimeBeforeEndTime"));
                return false;
            }

            plannedTeamVisit.setFreeSpace(StringFormatting.toIntegerNoThrow(freeSpace.getText()));

            if (StringUtils.notEmpty(minAttendance.getText()) && StringUtils.notEmpty(potentialCancellationTime.getText())) {
                plannedTeamVisit.setMinAttendance(StringFormatting.toIntegerNoThrow(minAttendance.getText()));
                // Converts the hours-before value back to a timestamp. For example, an 18:00 start
                // with 3 gives 18:00 minus 10,800,000 ms, which is 15:00.
                final long cancellationTime = plannedTeamVisit.getStart() - 3600000L * StringFormatting.toIntegerNoThrow(potentialCancellationTime.getText()); // Hours to millis
                plannedTeamVisit.setPotentialCancellationTime(cancellationTime);
            } else if (StringUtils.empty(minAttendance.getText()) ^ StringUtils.empty(potentialCancellationTime.getText())) {
                Components.showSnackbarRed(Lbl.forKey("bothMinAttendesAndDeactivateTimeNeedToBeFilled"));
                return false;
            } else {
                plannedTeamVisit.setMinAttendance(null);
                plannedTeamVisit.setPotentialCancellationTime(null);
            }

            // The address comes from the field's userData, which updateFieldAddressDisplay keeps
            // in step with the shown text.
            if (fieldAddressDisplay.getUserData() != null) {
                plannedTeamVisit.setReservationFieldAddress((ReservationFieldAddressDto) fieldAddressDisplay.getUserData());
            } else {
                plannedTeamVisit.setReservationFieldAddress(null);
            }

            if (StringUtils.notEmpty(latestHepalRemoveAttendeeTime.getText())) {
                plannedTeamVisit.setLatestHepalRemoveAttendeeTime(plannedTeamVisit.getStart() - 3600000L * StringFormatting.toIntegerNoThrow(latestHepalRemoveAttendeeTime.getText())); // Hours to millis
            } else {
                plannedTeamVisit.setLatestHepalRemoveAttendeeTime(null);
            }

            plannedTeamVisit.setAllowAttendeeSignoff(allowAttendeeSignOff.getSelected());

            plannedTeamVisit.setCreatorMessage(creatorMessage.getText());
            plannedTeamVisit.setSmsNotificationCreator(smsNotificationCreated.getSelected());
            plannedTeamVisit.setMailNotificationCreator(mailNotificationCreated.getSelected());
            plannedTeamVisit.setMovingReason(moveMessage.getText());
            plannedTeamVisit.setSmsNotificationMoved(smsNotificationMove.isSelected());
            plannedTeamVisit.setMailNotificationMoved(mailNotificationMove.isSelected());

            plannedTeamVisit.setAutomaticFinishEnabled(enableAutomaticFinish.getSelected());

            // With automatic finish off, the hours and mark-attended values are cleared rather
            // than kept from an earlier save.
            if (enableAutomaticFinish.getSelected()) {
                plannedTeamVisit.setAutomaticFinishHoursAfterFinish(StringFormatting.toIntegerNoThrow(automaticFinishHoursAfter.getText()));
                plannedTeamVisit.setAutomaticFinishMarkAllAsAttended(automaticFinishMarkAllAsAttended.getSelected());
            } else {
                // Explicitly add null, since this might have changed
                plannedTeamVisit.setAutomaticFinishHoursAfterFinish(null);
                plannedTeamVisit.setAutomaticFinishMarkAllAsAttended(null);
            }

            plannedTeamVisit.setNotificationInAdvance(StringFormatting.toInteger(notificationInAdvance.getSelectedObject().getValue(), 0));
            plannedTeamVisit.setSmsNotificationInAdvance(smsNotificationInAdvance.isSelected());
            plannedTeamVisit.setMailNotificationInAdvance(mailNotificationInAdvance.getSelected());
            plannedTeamVisit.setNotifyPeopleInQueue(notifyPeopleInQueue.getSelected());
            // Queue and registered counts are reset to zero on every save of this DTO.
            plannedTeamVisit.setQueue(0);
            plannedTeamVisit.setRegistered(0);
            plannedTeamVisit.setUser(users.getSelectedObject());
            plannedTeamVisit.setMandatorySubscription(mandatorySubscription.isSelected());
            plannedTeamVisit.setCountIntoWeeklySubLimit(countIntoSubWeeklyLimit.isSelected());
            plannedTeamVisit.setLimitSignupForListedSubscriptions(limitSignupForListedSubscriptions.isSelected());
            plannedTeamVisit.setPlace(places.getSelectedObject());
            // Reservation and subscription types are reduced to their names, matching how
            // updateFields reads them back.
            plannedTeamVisit.setReservationTypes(tableReservationTypes.getEntities().stream().map(ReservationTypeDto::getName).collect(Collectors.toList()));
            plannedTeamVisit.setElements(tableEventElements.getEntities());
            plannedTeamVisit.setSubscriptionTypes(tableSubscriptionTypes.getEntities().stream().map(SubscriptionTypeDto::getName).collect(Collectors.toList()));
            plannedTeamVisit.setProductsAvailableToSignup(tablePurchaseProducts.getEntities());
            plannedTeamVisit.setNote(notes.getText());
            plannedTeamVisit.setAnyGroup(groups.getSelectedObject());
        } catch (Exception e) {
            Components.showSnackbarRed(Lbl.forKey("infoEnterAllRequiredData"));
            throw new IllegalStateException();
        }
        return true;
    }

    /**
     * Opens the subscription-type picker with the current rows preselected and adds the chosen
     * types to the table.
     */
    public void addSubscriptionType(ActionEvent actionEvent) {
        final SelectSubscriptionTypesPresenter presenter = new SelectSubscriptionTypesPresenter();

        if (!tableSubscriptionTypes.getItems().isEmpty()) {
            presenter.setSelectedItems(tableSubscriptionTypes.getEntities());
        }

        presenter.setItemSelectedListener(new DtoItemSelectedListener<SubscriptionTypeDto>() {
            @Override
            public void selectedItems(List<SubscriptionTypeDto> multipleItems) {
                tableSubscriptionTypes.addEntities(multipleItems, true);
            }
        });

        presenter.attachToView(getParentContainer());
    }

    /**
     * Opens a multi-select product picker with nothing preselected and adds the picked products
     * through the single-argument addEntities.
     */
    public void addArticle(ActionEvent actionEvent) {
        SelectProductPresenter presenter = new SelectProductPresenter();
        presenter.enableMultiselect();

        presenter.setItemSelectedListener(new DtoItemSelectedListener<ProductSimpleDto>() {
            @Override
            public void selectedItems(List<ProductSimpleDto> multipleItems) {
                tablePurchaseProducts.addEntities(multipleItems);
            }
        });
        presenter.attachToView(getParentContainer());
    }


    /**
     * Opens a multi-select library element picker seeded with the current elements, then adds the
     * chosen ones.
     */
    public void addElement(ActionEvent actionEvent) {
        final SelectElementPresenter presenter = new SelectElementPresenter();
        presenter.enableMultiselect();

        if (tableEventElements.getEntities() != null) {
            presenter.setSelectedItems(tableEventElements.getEntities());
        }

        presenter.setItemSelectedListener(new DtoItemSelectedListener<ElementDto>() {
            @Override
            public void selectedItems(List<ElementDto> multipleItems) {
                tableEventElements.addEntities(multipleItems, true);
            }
        });

        presenter.attachToView(getParentContainer());
    }

    /**
     * Preselects by name because reservation types are kept as names, then adds the chosen types.
     */
    public void addReservationType(ActionEvent actionEvent) {
        final SelectReservationTypesPresenter presenter = new SelectReservationTypesPresenter();

        if (!tableReservationTypes.getItems().isEmpty()) {
            presenter.setSelectedItemsByName(tableReservationTypes.getEntities());
        }

        presenter.setItemSelectedListener(new DtoItemSelectedListener<ReservationTypeDto>() {
            @Override
            public void selectedItems(List<ReservationTypeDto> multipleItems) {
                tableReservationTypes.addEntities(multipleItems, true);
            }
        });

        presenter.attachToView(getParentContainer());
    }

    @Override
    public String getDocumentationKeyGuid() {
        return "f12f4ebf-9c2b-49f7-a858-d900ce7779cc";
    }

    /**
     * A non-empty address is shown as text and kept in userData. An empty one clears both, so the
     * next save sends no address.
     */
    private void updateFieldAddressDisplay(final ReservationFieldAddressDto reservationFieldAddressDto) {
        if (AddressUtil.addressNotEmpty(reservationFieldAddressDto)) {
            fieldAddressDisplay.setText(StringUtils.getAddress(reservationFieldAddressDto));
            // Store object for editing purposes
            fieldAddressDisplay.setUserData(reservationFieldAddressDto);
        } else {
            fieldAddressDisplay.setText("");
            fieldAddressDisplay.setUserData(null);
        }
    }

    /**
     * Opens the address editor, prefilled with the current address when one exists. A saved
     * address goes through updateFieldAddressDisplay.
     */
    public void handleEditFieldAddress(MouseEvent mouseEvent) {
        final EditFieldAddressPresenter presenter = new EditFieldAddressPresenter();
        if (fieldAddressDisplay.getUserData() != null) {
            presenter.setFieldAddress((ReservationFieldAddressDto) fieldAddressDisplay.getUserData());
        }
        presenter.setOnSaveListener(new ActionListener<ReservationFieldAddressDto>() {
            @Override
            public void edited() {
                // Not used
            }

            @Override
            public void added(ReservationFieldAddressDto address) {
                updateFieldAddressDisplay(address);
            }
        });
        presenter.attachToView(getParentContainer());
    }
}
