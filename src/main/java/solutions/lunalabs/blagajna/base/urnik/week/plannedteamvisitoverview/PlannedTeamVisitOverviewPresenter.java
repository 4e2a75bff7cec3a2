/*
 * Shows one planned team visit and lets the user manage its attendees. setPlannedTeamVisit loads
 * the visit asynchronously, setFields fills the detail inputs and hides buttons by visit state and
 * time, and refreshAttendance then loads the attendees and builds one holder per attendee. Adding,
 * removing, reordering, confirming and finishing all send sync requests, and each success handler
 * calls setPlannedTeamVisit again, so the whole view reloads from the server. Changes to attendees
 * go through updateWithPrompt, which for a visit in a repeated group asks whether linked events
 * change too and can remember the answer for two minutes. attendeesList holds the editable holders
 * whose checkbox state confirmAttendance and finishVisit read.
 */
package solutions.lunalabs.blagajna.base.urnik.week.plannedteamvisitoverview;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import javax.swing.Timer;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.blagajna.base.customers.overview360.attendancelog.AttendanceLogPresenter;
import solutions.lunalabs.blagajna.base.customers.selectcustomer.SelectCustomerPresenter;
import solutions.lunalabs.blagajna.base.employees.EmployeeSelectedListener;
import solutions.lunalabs.blagajna.base.urnik.notinsertedcustomers.NotInsertedCustomersPresenter;
import solutions.lunalabs.blagajna.base.urnik.week.editvisit.editplannedteamvisit.EditPlannedTeamVisitPresenter;
import solutions.lunalabs.blagajna.base.urnik.week.finishplannedvisit.FinishPlannedVisitPresenter;
import solutions.lunalabs.blagajna.base.urnik.week.linkedeventsprompt.LinkedEventsPromptListener;
import solutions.lunalabs.blagajna.base.urnik.week.linkedeventsprompt.LinkedEventsPromptPresenter;
import solutions.lunalabs.blagajna.base.urnik.week.plannedteamvisitoverview.editattendees.ReorderAttendeesPresenter;
import solutions.lunalabs.blagajna.base.urnik.week.plannedteamvisitoverview.finishedteamvisitattendeeholder.FinishedTeamVisitAttendeeHolderPresenter;
import solutions.lunalabs.blagajna.infrastructure.gui.CustomerOverviewSelector;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.ConfirmAttendance;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.DeleteAttendance;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.FinishAttendance;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetAttendance;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetPlannedTeamVisit;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.RefreshAttendees;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.ReorderAttendance;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateAttendance;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateAttendeeComment;
import solutions.lunalabs.blagajna.infrastructure.util.GroupSettingsHelper;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.ErrorHandler;
import solutions.lunalabs.hermes.common.gui.Icons;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.session.DeviceSession;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.address.AddressDisplay;
import solutions.lunalabs.hermes.model.customer.CustomerDto;
import solutions.lunalabs.hermes.model.customer.simpledto.CustomerSimpleDto;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleDto;
import solutions.lunalabs.hermes.model.library.ElementDto;
import solutions.lunalabs.hermes.model.scheduler.AttendeDto;
import solutions.lunalabs.hermes.model.scheduler.PlannedTeamVisitDto;
import solutions.lunalabs.hermes.model.scheduler.simpledto.PlannedTeamVisitSimpleDto;
import solutions.lunalabs.hermes.transport.scheduler.AttendeDtoResponse;
import solutions.lunalabs.hermes.utils.AddressUtil;
import solutions.lunalabs.hermes.utils.AttendeDtoUtil;
import solutions.lunalabs.hermes.utils.BooleanUtils;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.DtoDozer;
import solutions.lunalabs.hermes.utils.ObjectUtils;
import solutions.lunalabs.hermes.utils.ReservationDtoUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Handles planned team visit overview
 */
@Slf4j
public class PlannedTeamVisitOverviewPresenter extends CloseablePresenter {

    public StackPane container;
    public VBox fieldsContainer;
    public Label name;
    public HorizontalTextInput start;
    public HorizontalTextInput finish;
    public HorizontalTextInput subscription;
    public HorizontalTextInput freeSpace;
    public HorizontalTextInput registered;
    public HorizontalTextInput queue;
    public HorizontalTextInput attendance;
    public HorizontalTextInput user;
    public HorizontalTextInput place;
    public HorizontalTextInput createdBy;
    public HorizontalTextInput creatorMessage;
    public HorizontalTextInput closingReason;
    public VBox finishedAttendeesContainer;
    public JFXButton historyBtn;
    public JFXButton addAttendance;
    public JFXButton confirmAttendance;
    public JFXButton reorderAttendees;
    public VBox finishVisitBtnHolder;
    public JFXButton finishVisit;
    public HBox bttnHolder;

    public VBox ptvDataContainer;
    public TableView<String> tableReservationTypes;
    public TableColumn<String, String> colResTypeName;
    public HBox reservationRemovedContainer;
    public Label reservationRemovedLbl;

    public HorizontalTextInput minAttendance;
    public HorizontalTextInput potentialCancellationTime;
    public HorizontalTextInput latestHepalRemoveAttendeeTime;

    public VBox fieldAddressContainer;
    public AddressDisplay addressDisplay;

    @Getter
    private PlannedTeamVisitDto plannedTeamVisit; //planned team visit displayed
    /**
     * Filled only in the branch of refreshAttendance for visits that are not yet confirmed and
     * still active. addAttendance, confirmAttendance and finishVisit iterate it, so outside that
     * branch it keeps whatever the last such build left.
     */
    private ObservableList<FinishedTeamVisitAttendeeHolderPresenter> attendeesList; //holders of attendees
    /**
     * Replaced on every attendance load, in both branches, and handed to the reorder dialog by
     * editOrder.
     */
    private List<AttendeDto> currentAttendees; //attendees of the visit
    public TableView<ElementDto> tableEventElements;
    public TableColumn<ElementDto, String> colEleName;

    /**
     * Kept as a field so the finish dialog created in finishVisit stays referenced while its
     * listener is pending.
     */
    FinishPlannedVisitPresenter finishPresenter;

    /**
     * Three states: null means ask the user, true or false is a remembered answer for linked
     * events. startCancelDecisionTimer resets it to null.
     */
    private Boolean rememberedDecision;
    private Boolean defaultUrl;

    /**
     * Documentation keys
     */
    private static final String docsBeforeFinish = "d929c3be-23d8-47ea-93f1-a914a1f6a073";
    private static final String docsHaveToFinish = "32d6e918-ea4d-4e23-9bd9-d72fe784dff3";
    private static final String docsAfterFinish = "c0eb36be-e289-4c0e-b933-38a6b7236a4a";

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // The removed-reservation label is detached at start and added back only in setFields for
        // a visit whose active flag is explicitly false.
        reservationRemovedContainer.getChildren().remove(reservationRemovedLbl);
        // Element rows show the element name, and reservation type rows show the string itself.
        colEleName.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getName()));
        colResTypeName.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue()));

        attendeesList = FXCollections.observableArrayList();

        finishVisit.setStyle("-fx-background-color: rgba(10, 200, 100, 1)");

        // Starts with no remembered answer, so the first change to a linked visit always shows the
        // prompt.
        rememberedDecision = null;

        // Starts empty so editOrder shows its warning, rather than failing, before the first
        // attendance load finishes.
        currentAttendees = new ArrayList<>();

        Components.attachImage(historyBtn, Icons.history, 20.0, 20.0);

        setFocus(name);
    }

    private void customerClicked(AttendeDto selectedItem) {
        // A null selection does nothing. Any exception from opening the customer overview goes to
        // ErrorHandler instead of propagating into the click handler.
        if (selectedItem != null) {
            try {
                // Opens the customer found by the attendee's customer guid as a pop-up over this
                // view's container.
                CustomerOverviewSelector selector = new CustomerOverviewSelector(selectedItem.getCustomer().getGuid(),
                        container);
                selector.setPopUp();
                selector.openView();
            } catch (Exception e) {
                ErrorHandler.handle(e);
            }
        }
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("plannedTeamVisitUC");
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
    }

    /**
     * Opens the visit in the team visit editor; the overview shows it again after it was saved.
     */
    @FXML
    private void editVisit(ActionEvent actionEvent) {
        EditPlannedTeamVisitPresenter presenter = new EditPlannedTeamVisitPresenter();
        presenter.setPlannedTeamVisit(plannedTeamVisit.getGuid().toString());
        presenter.setActionListener(new ActionListener<PlannedTeamVisitDto>() {
            @Override
            public void edited() {
                // Reloads by guid from the server instead of using the edited data, so fields and
                // attendees both refresh.
                setPlannedTeamVisit(plannedTeamVisit.getGuid());
            }
        });
        presenter.attachToView(container);
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    /**
     * Sets planned team visit to display
     *
     * @param plannedTeamVisitGuid planned team visit guid
     */
    public void setPlannedTeamVisit(UUID plannedTeamVisitGuid) {
        // A null guid is ignored and the view keeps its current content.
        if (plannedTeamVisitGuid != null) {
            GetPlannedTeamVisit getPlannedTeamVisit = new GetPlannedTeamVisit(plannedTeamVisitGuid.toString());

            // The field is replaced only inside the handler, so methods that read plannedTeamVisit
            // before the first load completes see null. setFields then starts a second request for
            // attendees, so each reload makes two requests in sequence.
            getPlannedTeamVisit.asyncWithHandler(event -> {
                plannedTeamVisit = getPlannedTeamVisit.getValue().getPlannedTeamVisit();
                setFields();
            });
        }
    }

    private void setFields() {
        if (plannedTeamVisit != null) {
            // A set attendance value marks a visit already confirmed or finished. Together with an
            // explicitly inactive visit, it hides add, confirm and reorder and empties the finish
            // button holder. These removals are never undone on later reloads of the same
            // presenter.
            if (plannedTeamVisit.getAttendance() != null || BooleanUtils.isExplicitlyFalse(plannedTeamVisit.getActive())) {
                bttnHolder.getChildren().remove(addAttendance);
                bttnHolder.getChildren().remove(confirmAttendance);
                bttnHolder.getChildren().remove(reorderAttendees);
                finishVisitBtnHolder.getChildren().clear();
            }
            // 24 * 60 * 60 * 1000 is 86,400,000 ms. For example, a visit that finished 25 hours
            // ago loses the add and reorder buttons, while one that finished 23 hours ago keeps
            // them.
            if (plannedTeamVisit.getFinish() < (System.currentTimeMillis() - 24 * 60 * 60 * 1000)) {
                bttnHolder.getChildren().remove(addAttendance);
                bttnHolder.getChildren().remove(reorderAttendees);
            }
            // 60 * 60 * 1000 is 3,600,000 ms, so the finish button is hidden only for a visit that
            // starts more than one hour from now. A visit starting in two hours cannot be finished
            // yet, but one starting in 50 minutes can.
            if (plannedTeamVisit.getStart() > (System.currentTimeMillis() + 60 * 60 * 1000)) {
                finishVisitBtnHolder.getChildren().remove(finishVisit);
            }

            name.setText(plannedTeamVisit.getName());
            start.setText(DateTimeUtil.formatTimestamp(plannedTeamVisit.getStart()));
            finish.setText(DateTimeUtil.formatTimestamp(plannedTeamVisit.getFinish()));

            subscription.setText(ReservationDtoUtil.getReservationSubscriptions(plannedTeamVisit));

            // Only switches the mandatory marker on. A later reload never switches it off.
            if (BooleanUtils.isTrue(plannedTeamVisit.getMandatorySubscription())) {
                subscription.setMandatory(true);
            }

            freeSpace.setText(plannedTeamVisit.getFreeSpace() + "");
            registered.setText(plannedTeamVisit.getRegistered() + "");
            queue.setText(plannedTeamVisit.getQueue() + "");

            // Prefers the final attendance, falls back to the temporary attendance, and otherwise
            // clears the field so a stale value does not remain.
            if (plannedTeamVisit.getAttendance() != null) {
                attendance.setText(plannedTeamVisit.getAttendance() + "");
            } else if (plannedTeamVisit.getTempAttendance() != null) {
                attendance.setText(plannedTeamVisit.getTempAttendance() + "");
            } else {
                attendance.setText("");
            }

            user.setText(StringUtils.getUserName(plannedTeamVisit.getUser()));
            place.setText(plannedTeamVisit.getPlace() != null ? plannedTeamVisit.getPlace().getName() : "");

            // Written only when present. Otherwise the input keeps its previous text.
            if (plannedTeamVisit.getMinAttendance() != null) {
                minAttendance.setText("" + plannedTeamVisit.getMinAttendance());
            }

            if (plannedTeamVisit.getPotentialCancellationTime() != null && plannedTeamVisit.getStart() != null) {
                // Shown as whole hours before start, truncated by long division. For example, a
                // start at 10:00 with a cancellation time at 07:30 gives 9,000,000 ms / 3,600,000
                // = 2.
                potentialCancellationTime.setText("" + (plannedTeamVisit.getStart() - plannedTeamVisit.getPotentialCancellationTime()) / (1000 * 3600));
            }

            if (plannedTeamVisit.getLatestHepalRemoveAttendeeTime() != null && plannedTeamVisit.getStart() != null) {
                // Uses the same hours-before-start conversion as above. A remove time 90 minutes
                // before start shows 1.
                latestHepalRemoveAttendeeTime.setText("" + (plannedTeamVisit.getStart() - plannedTeamVisit.getLatestHepalRemoveAttendeeTime()) / (1000 * 3600));
            }

            createdBy.setText(StringUtils.getUserName(plannedTeamVisit.getCreatedBy()));
            creatorMessage.setText(plannedTeamVisit.getCreatorMessage());
            closingReason.setText(plannedTeamVisit.getClosingReason());

            // Without an address, the address block is removed from the layout and not restored on
            // later reloads.
            if (AddressUtil.addressNotEmpty(plannedTeamVisit.getReservationFieldAddress())) {
                addressDisplay.setAddress(plannedTeamVisit.getReservationFieldAddress());
            } else {
                ptvDataContainer.getChildren().remove(fieldAddressContainer);
            }

            // Tables are cleared first so that each reload replaces rows instead of appending
            // duplicates.
            tableEventElements.getItems().clear();
            if (plannedTeamVisit.getElements() != null) {
                tableEventElements.getItems().addAll(plannedTeamVisit.getElements());
            }

            tableReservationTypes.getItems().clear();
            if (plannedTeamVisit.getReservationTypes() != null) {
                tableReservationTypes.getItems().addAll(plannedTeamVisit.getReservationTypes());
            }

            if (BooleanUtils.isExplicitlyFalse(plannedTeamVisit.getActive())) {
                // The contains check matters because JavaFX rejects adding the same node twice to
                // one parent, and this runs on every reload.
                if (!reservationRemovedContainer.getChildren().contains(reservationRemovedLbl)) {
                    reservationRemovedContainer.getChildren().add(reservationRemovedLbl);
                }
            }

            // Runs last because it reads the plannedTeamVisit that was just assigned.
            refreshAttendance();
        }
    }

    private void refreshAttendance() {
        GetAttendance get = new GetAttendance();
        get.setPlannedTeamVisit(plannedTeamVisit);
        get.asyncWithHandler(event -> {
            AttendeDtoResponse res = get.getValue();
            // A null attendee list from the server becomes an empty list, so both branches below
            // simply draw no holders.
            List<AttendeDto> attendes = res.getAttendeSimples() != null ? res.getAttendeSimples().stream().map(s -> {
                AttendeDto dto = DtoDozer.mapIt(s, AttendeDto.class);
                // Each attendee gets its own mapped simple copy of the current visit, which the
                // update and finish requests carry.
                dto.setPlannedTeamVisit(DtoDozer.mapIt(plannedTeamVisit, PlannedTeamVisitSimpleDto.class));
                return dto;
            }).collect(Collectors.toList()) : new ArrayList<>();

            currentAttendees = attendes;

            // An editable list is built only while no attendance has been recorded and the visit
            // is not explicitly inactive. Otherwise the read-only finished display below is used.
            if (plannedTeamVisit.getAttendance() == null &&
                    !BooleanUtils.isExplicitlyFalse(plannedTeamVisit.getActive()) //not yet confirmed
            ) {
                attendeesList.clear();
                finishedAttendeesContainer.getChildren().clear();

                List<AttendeDto> aList = attendes;
                // Sorts in place by ascending sequence. aList is the same object as
                // currentAttendees, so the reorder dialog also receives the sorted order.
                aList.sort(Comparator.comparingInt(AttendeDto::getSequence));

                for (int i = 0; i < aList.size(); i++) {
                    AttendeDto a = aList.get(i);

                    boolean first = i == 0;
                    boolean last = i >= aList.size() - 1;

                    FinishedTeamVisitAttendeeHolderPresenter holder = new FinishedTeamVisitAttendeeHolderPresenter();
                    // The handler reads the holder's attendee at click time rather than capturing
                    // the attendee here.
                    holder.setCustomerClickedHandler(event1 -> customerClicked(holder.getAttendee()));
                    holder.setAttendeeHolder(a);
                    holder.setParentContainer(getParentContainer());
                    // An edited comment is written into the attendee object before it is sent, so
                    // the holder and the later finish request see the new text.
                    holder.setCommentEditedListener(comment -> {
                        a.setComment(comment);
                        updateAttendeeComment(a);
                    });

                    holder.getSubscriptionLbl().setText(a.getVisitsDisplay());

                    // Only attendees without a recorded attended value can be removed. Removal
                    // goes through the linked-events prompt like the other changes.
                    if (a.getAttended() == null) {
                        holder.setRemoveButton();
                        holder.getRemove().setOnAction(event15 -> updateWithPrompt("delete_attendance", a, null));
                    }

                    // A recorded attended value is shown and locked, so confirmAttendance and
                    // finishVisit cannot overwrite it from the checkbox.
                    if (a.getAttended() != null) {
                        holder.getAttendedCb().setSelected(a.getAttended());
                        holder.getAttendedCb().getCheckbox().setDisable(true);
                    } else if (plannedTeamVisit.getAttendance() != null && plannedTeamVisit.getAttendance() != 0) {
                        holder.getAttendedCb().getCheckbox().setDisable(true);
                    }

                    // The unjustified checkbox follows the same rule: it is shown and locked when
                    // a value exists.
                    if (a.getMissingUnjustified() != null) {
                        holder.getUnjustifiedCb().setSelected(a.getMissingUnjustified());
                        holder.getUnjustifiedCb().getCheckbox().setDisable(true);
                    } else if (plannedTeamVisit.getAttendance() != null && plannedTeamVisit.getAttendance() != 0) {
                        holder.getUnjustifiedCb().getCheckbox().setDisable(true);
                    }

                    // Uses the same 24-hour window as setFields. Holders of a visit that finished
                    // more than a day ago lose their edit buttons.
                    if (plannedTeamVisit.getFinish() < (System.currentTimeMillis() - 24 * 60 * 60 * 1000)) {
                        holder.removeEditButtons();
                    }

                    // Sequences up to freeSpace get no red style, and later sequences get the red
                    // transparent class. For example, with freeSpace 10, sequence 10 stays plain
                    // and sequence 11 turns red. The contains checks keep the class from being
                    // added twice.
                    if (holder.getAttendee().getSequence() <= plannedTeamVisit.getFreeSpace().intValue()) {
                        if (holder.getFieldsContainer().getStyleClass().contains("redBackgroundTransparent")) {
                            log.info("removing redBackgroundTransparent");
                            holder.getFieldsContainer().getStyleClass().remove("redBackgroundTransparent");
                        }
                    } else {
                        if (!holder.getFieldsContainer().getStyleClass().contains("redBackgroundTransparent")) {
                            log.info("adding redBackgroundTransparent");
                            holder.getFieldsContainer().getStyleClass().add("redBackgroundTransparent");
                        }
                    }

                    holder.attachToView(finishedAttendeesContainer);
                    attendeesList.add(holder);
                }
            } else { //display finished attendees

                // In this branch the attendees keep server order and attendeesList is left
                // untouched.
                finishedAttendeesContainer.getChildren().clear();

                for (AttendeDto attendee : attendes) {
                    FinishedTeamVisitAttendeeHolderPresenter finishedAttendeePresenter =
                            new FinishedTeamVisitAttendeeHolderPresenter();

                    finishedAttendeePresenter.setCustomerClickedHandler(event1 -> customerClicked(finishedAttendeePresenter.getAttendee()));
                    finishedAttendeePresenter.setFinishedAttendeeHolder(attendee);

                    // Inactive visits grey every row. Otherwise rows whose attended checkbox is
                    // selected are green and all other rows have the green class removed.
                    if (BooleanUtils.isExplicitlyFalse(plannedTeamVisit.getActive())) {
                        //inactive event
                        log.info("adding lightGreyBackgroundTransparent");
                        finishedAttendeePresenter.getFieldsContainer().getStyleClass()
                                .add("lightGreyBackgroundTransparent");
                    } else if (finishedAttendeePresenter.getAttendedCb().isSelected()) {
                        if (!finishedAttendeePresenter.getFieldsContainer().getStyleClass()
                                .contains("greenBackgroundTransparent")) {
                            log.info("adding greenBackgroundTransparent");
                            finishedAttendeePresenter.getFieldsContainer().getStyleClass()
                                    .add("greenBackgroundTransparent");
                        }
                    } else {
                        //not attended - remove background if it exists
                        if (finishedAttendeePresenter.getFieldsContainer().getStyleClass()
                                .contains("greenBackgroundTransparent")) {
                            log.info("removing greenBackgroundTransparent");
                            finishedAttendeePresenter.getFieldsContainer().getStyleClass()
                                    .remove("greenBackgroundTransparent");
                        }
                    }
                    finishedAttendeePresenter.attachToView(finishedAttendeesContainer);
                }
            }
        });
    }

    private void removeAtendee(AttendeDto a, Boolean removeForLinkedEvents) {
        // On success the whole view reloads, which drops the removed attendee's holder.
        new DeleteAttendance(a, removeForLinkedEvents).asyncWithHandler(event -> setPlannedTeamVisit(plannedTeamVisit.getGuid()));
    }

    private void reorderAttendance(List<AttendeDto> attendees, Boolean reorderForLinkedEvents) {
        new ReorderAttendance(attendees, reorderForLinkedEvents).asyncWithHandler(event -> setPlannedTeamVisit(plannedTeamVisit.getGuid()));
    }

    private void updateAttendeeComment(AttendeDto a) {
        UpdateAttendeeComment update = new UpdateAttendeeComment(a);
        // A failed save reloads the visit, replacing the locally edited comment with the server's
        // value. A successful save only shows a snackbar and does not reload.
        update.setOnFailed(event -> setPlannedTeamVisit(plannedTeamVisit.getGuid()));
        update.asyncWithHandler(event -> Components.showSnackbar(Lbl.forKey("infoCommentSaved")));
    }

    @FXML
    private void showHistory(ActionEvent actionEvent) {
        AttendanceLogPresenter presenter = new AttendanceLogPresenter();
        // History is looked up by the visit guid and opens over this view's container.
        presenter.setEventId(plannedTeamVisit.getGuid());
        presenter.attachToView(container);
    }

    @FXML
    private void addAttendance(ActionEvent actionEvent) {
        SelectCustomerPresenter presenter = new SelectCustomerPresenter();
        // The selector is limited to active customers and to this visit's reservation types. It
        // allows several customers, groups and employees to be picked.
        presenter.setOnlyActiveCustomers(true);
        presenter.setReservationTypes(plannedTeamVisit.getReservationTypes());
        presenter.setOverridenDocumentationId("5f08322c-ffda-4614-8dbb-cb141b225f64");
        presenter.enableMultiselect();
        presenter.allowGroupSelect();
        presenter.allowEmployeeSelect();

        // Both listeners follow the same path: drop already present entries by guid, number the
        // rest, and send them through updateWithPrompt.
        presenter.setCustomersSelectedListener(customers -> {
            for (FinishedTeamVisitAttendeeHolderPresenter ah : attendeesList) {
                // Modifies the list handed in by the selector, removing customers already held by
                // a holder with the same guid.
                customers.removeIf(customer -> ObjectUtils.sameGuids(customer, ah.getAttendee().getCustomer()));
            }

            List<AttendeDto> newAttendees = new ArrayList<>();
            for (CustomerSimpleDto m : customers) {
                AttendeDto a = new AttendeDto();
                // The new sequence follows the current holder count and the attendees already
                // added here. For example, with 4 holders the first is 5 and the next is 6.
                a.setSequence(attendeesList.size() + newAttendees.size() + 1);
                a.setPlannedTeamVisit(DtoDozer.mapIt(plannedTeamVisit, PlannedTeamVisitSimpleDto.class));
                a.setCustomer(DtoDozer.mapIt(m, CustomerDto.class));

                newAttendees.add(a);
            }

            // When every picked customer is already an attendee, no request and no prompt happen.
            if (!newAttendees.isEmpty()) {
                updateWithPrompt("update_attendance", null, newAttendees);
            }
        });

        presenter.setEmployeeSelectedListener(new EmployeeSelectedListener() {
            @Override
            public void selectedMulti(List<EmployeeSimpleDto> employees, String groupName) {
                for (FinishedTeamVisitAttendeeHolderPresenter ah : attendeesList) {
                    // Employees matching an existing holder's employee guid are dropped the same
                    // way customers are.
                    employees.removeIf(employee -> ObjectUtils.sameGuids(employee, ah.getAttendee().getEmployee()));
                }

                List<AttendeDto> newAttendees = new ArrayList<>();
                for (EmployeeSimpleDto employee : employees) {
                    AttendeDto a = new AttendeDto();
                    a.setSequence(attendeesList.size() + newAttendees.size() + 1);
                    a.setPlannedTeamVisit(DtoDozer.mapIt(plannedTeamVisit, PlannedTeamVisitSimpleDto.class));
                    a.setEmployee(employee);

                    newAttendees.add(a);
                }

                if (!newAttendees.isEmpty()) {
                    updateWithPrompt("update_attendance", null, newAttendees);
                }
            }
        });

        // Opens over the parent container rather than this view's own container, as the prompt and
        // finish dialog also do.
        presenter.attachToView(getParentContainer());
    }

    private void updateAttendance(List<AttendeDto> newAttendees, Boolean updateForLinkedEvents) {
        UpdateAttendance update = new UpdateAttendance(newAttendees, updateForLinkedEvents);
        update.asyncWithHandler(event -> {
            // The server can refuse some attendees. Those are listed in a separate dialog, and the
            // view reloads either way once the request succeeds.
            if (update.getValue().getNotInserted() != null &&
                    !update.getValue().getNotInserted().isEmpty()) {
                NotInsertedCustomersPresenter.create(update.getValue().getNotInserted())
                        .attachToView(container);
            }

            setPlannedTeamVisit(plannedTeamVisit.getGuid());
        });
    }

    @FXML
    private void confirmAttendance(ActionEvent actionEvent) {
        GroupSettingsHelper groupSettingsHelper = new GroupSettingsHelper();

        // Without the group setting for confirming attendance, nothing is sent and a red snackbar
        // is shown.
        if (groupSettingsHelper.getAvtConfirmAttendance()) {
            List<AttendeDto> confirmed = new ArrayList<>();

            // Collects only attendees with no recorded value where at least one checkbox is
            // ticked. Both flags are copied from the checkboxes, so attended checked and
            // unjustified unchecked gives attended=true and missingUnjustified=false.
            for (FinishedTeamVisitAttendeeHolderPresenter attendeHolder : attendeesList) {
                if (attendeHolder.getAttendee().getAttended() == null &&
                        (attendeHolder.getAttendedCb().isSelected() || attendeHolder.getUnjustifiedCb().isSelected())) {
                    //fires only for unconfirmed attendees
                    attendeHolder.getAttendee().setAttended(attendeHolder.getAttendedCb().isSelected());
                    attendeHolder.getAttendee().setMissingUnjustified(attendeHolder.getUnjustifiedCb().isSelected());
                    confirmed.add(attendeHolder.getAttendee());
                }
            }

            // The view reloads after confirmation. Because attendance is still unset, the reload
            // rebuilds the editable holders with these values locked.
            new ConfirmAttendance(confirmed).asyncWithHandler(event -> {
                setPlannedTeamVisit(plannedTeamVisit.getGuid());
            });
        } else {
            Components.showSnackbarRed(Lbl.forKey("infoNoPermConfirmAttendanceUC"));
        }
    }

    public void editOrder(ActionEvent actionEvent) {
        //only if there are attendees
        if (currentAttendees != null && currentAttendees.size() > 0) {
            ReorderAttendeesPresenter reorderPresenter = new ReorderAttendeesPresenter();
            // The dialog gets freeSpace along with the attendee list. Its result goes through the
            // prompt as a reorder change.
            reorderPresenter.setAttendees(currentAttendees, plannedTeamVisit.getFreeSpace());
            reorderPresenter.setResulListener(reorderedAttendees -> updateWithPrompt("reorder_attendance", null, reorderedAttendees));
            reorderPresenter.attachToView(container);
        } else {
            Components.showSnackbarRed(Lbl.forKey("infoAddAttendeesFirst"));
        }
    }

    public void finishVisit(ActionEvent actionEvent) {
        GroupSettingsHelper groupSettingsHelper = new GroupSettingsHelper();

        // Finishing needs its own group setting, and a red snackbar is shown otherwise.
        if (groupSettingsHelper.getAvtFinishEvents()) {
            List<AttendeDto> allAtt = new ArrayList<>();
            List<AttendeDto> allConfirmedAtt = new ArrayList<>();

            // allAtt holds every holder's attendee. allConfirmedAtt holds only those whose
            // attended checkbox is ticked right now.
            for (FinishedTeamVisitAttendeeHolderPresenter attendeHolder : attendeesList) {
                if (attendeHolder.getAttendedCb().isSelected()) {
                    allConfirmedAtt.add(attendeHolder.getAttendee());
                }
                allAtt.add(attendeHolder.getAttendee());
            }

            /**
             * First refresh customers
             */
            RefreshAttendees ra = new RefreshAttendees(allConfirmedAtt);
            // Only the ticked attendees are refreshed. Their list is then replaced by the server's
            // returned attendees, so the finish dialog works with current customer data.
            ra.asyncWithHandler(event -> {
                allConfirmedAtt.clear();
                allConfirmedAtt.addAll(ra.getValue().getAttendes());

                // Copies each refreshed customer onto every holder with the same customer guid, so
                // the attendees sent at finish carry updated customer data.
                for (AttendeDto refreshed : allConfirmedAtt) {
                    for (FinishedTeamVisitAttendeeHolderPresenter ah : attendeesList) {
                        if (ObjectUtils.sameGuids(ah.getAttendee().getCustomer(), refreshed.getCustomer())) {
                            ah.getAttendee().setCustomer(refreshed.getCustomer());
                        }
                    }
                }

                finishPresenter = new FinishPlannedVisitPresenter();
                finishPresenter.setPlannedTeamVisit(plannedTeamVisit, allConfirmedAtt, allAtt);
                // Runs when the finish dialog is accepted. It receives the attendees with their
                // chosen elements and subscription, and separately the attendees with comments.
                finishPresenter.setFinishPlannedVisitListener((attendes, attendesComments) -> {
                    List<AttendeDto> confirmed = new ArrayList<>();

                    //update attended prior to making request to server
                    for (FinishedTeamVisitAttendeeHolderPresenter attendeHolder : attendeesList) {
                        // Only attended and unjustified values that are still null are filled from
                        // the checkboxes. Values recorded earlier keep their server value.
                        if (attendeHolder.getAttendee().getAttended() == null) {
                            attendeHolder.getAttendee().setAttended(attendeHolder.getAttendedCb().isSelected());
                        }

                        if (attendeHolder.getAttendee().getMissingUnjustified() == null) {
                            attendeHolder.getAttendee().setMissingUnjustified(attendeHolder.getUnjustifiedCb().isSelected());
                        }

                        //update element as it was set in finish planned visit presenter
                        for (AttendeDto a : attendes) {
                            // Matching uses AttendeDtoUtil.compareAttendees, and only the first
                            // match per holder is applied because of the break.
                            if (AttendeDtoUtil.compareAttendees(a, attendeHolder.getAttendee())) {
                                attendeHolder.getAttendee().setElements(a.getElements());
                                attendeHolder.getAttendee().setSubscriptionGuid(a.getSubscriptionGuid());
                                break;
                            }
                        }

                        for (AttendeDto a : attendesComments) {
                            if (AttendeDtoUtil.compareAttendees(a, attendeHolder.getAttendee())) {
                                attendeHolder.getAttendee().setComment(a.getComment());
                                break;
                            }
                        }

                        // Every holder's attendee is sent, not just the ticked ones, so the finish
                        // request covers the whole list.
                        confirmed.add(attendeHolder.getAttendee());
                    }

                    FinishAttendance finishAttendance = new FinishAttendance(plannedTeamVisit);
                    finishAttendance.setAttendes(confirmed);
                    // The request carries this device's location from the device session. On
                    // success the view reloads, and the set attendance switches it to the finished
                    // display.
                    finishAttendance.setLocation(DeviceSession.getInstance().getThisDevice().getLocation());
                    finishAttendance.asyncWithHandler(event1 -> setPlannedTeamVisit(plannedTeamVisit.getGuid()));
                });
                finishPresenter.attachToView(getParentContainer());
            });
        } else {
            Components.showSnackbarRed(Lbl.forKey("infoNoPermFinishEventUC"));
        }
    }

    private void updateWithPrompt(String component, AttendeDto a, List<AttendeDto> attendees) {
        // The prompt is relevant only for a visit in a repeated group. A standalone visit always
        // sends false, meaning linked events are not changed.
        if (plannedTeamVisit.getRepeatedGroupGuid() != null) {
            // A remembered answer skips the prompt. Without one, the change is sent only after the
            // user clicks yes or no.
            if (rememberedDecision == null) {
                LinkedEventsPromptPresenter promptPresenter = new LinkedEventsPromptPresenter();
                promptPresenter.setPromptListener(new LinkedEventsPromptListener() {
                    @Override
                    public void yesClicked(Boolean remember) {
                        // Ticking remember stores the answer and starts its two-minute expiry. Not
                        // ticking it clears any stored answer, so the next change asks again.
                        if (remember) {
                            rememberedDecision = true;
                            startCancelDecisionTimer();
                        } else {
                            rememberedDecision = null;
                        }
                        updateWithDecision(component, true, a, attendees);
                    }

                    @Override
                    public void noClicked(Boolean remember) {
                        if (remember) {
                            rememberedDecision = false;
                            startCancelDecisionTimer();
                        } else {
                            rememberedDecision = null;
                        }
                        updateWithDecision(component, false, a, attendees);
                    }
                });
                promptPresenter.attachToView(getParentContainer());
            } else {
                // Reuses the remembered answer, so with true an add, remove or reorder also
                // applies to linked events without asking.
                updateWithDecision(component, rememberedDecision, a, attendees);
            }
        } else {
            updateWithDecision(component, false, a, attendees);
        }
    }

    private void updateWithDecision(String component, Boolean updateForLinkedEvents, AttendeDto a,
                                    List<AttendeDto> attendees) {
        // Dispatches on the operation key. Update and reorder use the attendee list, and delete
        // uses the single attendee. An unknown key sends nothing.
        if (component.equals("update_attendance")) {
            updateAttendance(attendees, updateForLinkedEvents);
        } else if (component.equals("delete_attendance")) {
            removeAtendee(a, updateForLinkedEvents);
        } else if (component.equals("reorder_attendance")) {
            reorderAttendance(attendees, updateForLinkedEvents);
        }
    }

    private void startCancelDecisionTimer() {
        // 120000 ms is two minutes. A one-shot Swing timer then clears the remembered answer, and
        // timers started by earlier answers still fire on their own schedule.
        Timer timer = new Timer(120000, e -> rememberedDecision = null);
        timer.setRepeats(false);
        timer.start();
    }

    @Override
    public String getDocumentationKeyGuid() {
        try {
            // Chooses the help page by visit state. A future start gives the before-finish key, a
            // started visit without attendance gives the have-to-finish key, and otherwise the
            // after-finish key is used.
            if (plannedTeamVisit.getStart() > System.currentTimeMillis()) {
                return docsBeforeFinish;
            } else if (plannedTeamVisit.getAttendance() == null) {
                return docsHaveToFinish;
            } else {
                return docsAfterFinish;
            }
        } catch (Exception e) {
            // Any exception, such as the null visit before the first load completes, falls back to
            // the before-finish key.
            return docsBeforeFinish;
        }
    }
}
