/*
 * Builds the customer 360 screen, a JavaFX presenter that shows one customer's profile, comments,
 * purchases, SMS history, subscriptions, memberships, subscription contracts, calendar attendance,
 * timeline and generic data. Once setCustomer supplies an id, it starts several independent
 * asynchronous loads. Each load fills its own panel behind its own loading wrapper as its result
 * arrives. The guid field is the key that every load reads. The customer field keeps the last
 * profile DTO, which the action buttons and sub-dialogs use. Generic fields need three results
 * (layout, reverse row entries and customer), so two flags let whichever result arrives last apply
 * them. Most dialogs opened over parentContainer call refresh when they report a change.
 * initializePresenter must run before setCustomer, because it creates the lists, calendar and
 * timeline that refresh writes into.
 */
package solutions.lunalabs.blagajna.base.customers.overview360;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXCheckBox;

import java.io.IOException;
import java.net.URL;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.blagajna.base.blagajna.blagajna.pregledracunov.view.ViewRacunPresenter;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.selectmembership.SelectMembershipPresenter;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.selectsubscription.SelectSubscriptionPresenter;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.selectsubscriptioncontract.SelectSubscriptionContractPresenter;
import solutions.lunalabs.blagajna.base.customers.cards.AttachPersonCardListener;
import solutions.lunalabs.blagajna.base.customers.cards.attachcustomercard.AttachCustomerCardPresenter;
import solutions.lunalabs.blagajna.base.customers.editcustomer.EditCustomerPresenter;
import solutions.lunalabs.blagajna.base.customers.memberships.membershipoverview.MembershipOverviewPresenter;
import solutions.lunalabs.blagajna.base.customers.overview360.attendancelog.AttendanceLogPresenter;
import solutions.lunalabs.blagajna.base.customers.overview360.commentsholder.CommentsHolderPresenter;
import solutions.lunalabs.blagajna.base.customers.overview360.customerreport.CustomerReportPresenter;
import solutions.lunalabs.blagajna.base.customers.overview360.editcomment.EditCommentPresenter;
import solutions.lunalabs.blagajna.base.customers.overview360.editcompanycustomerconnection.CompanyCustomerConnectionFromCustomerEditPresenter;
import solutions.lunalabs.blagajna.base.customers.overview360.membershipholder.MembershipTabCloudPresenter;
import solutions.lunalabs.blagajna.base.customers.overview360.npz.npzqrcode.NpzQRCodePresenter;
import solutions.lunalabs.blagajna.base.customers.overview360.ringostatus.RingoStatusPresenter;
import solutions.lunalabs.blagajna.base.customers.overview360.selectactivesubscriptioncontract.SelectActiveSubscriptionContractPresenter;
import solutions.lunalabs.blagajna.base.customers.overview360.subscriptioncontractholder.SubscriptionContractTabCloudPresenter;
import solutions.lunalabs.blagajna.base.customers.overview360.subscriptionholder.SubscriptionTabCloudPresenter;
import solutions.lunalabs.blagajna.base.customers.overview360.timeline.CustomerTimelinePresenter;
import solutions.lunalabs.blagajna.base.customers.smsnotifications.singlesmsoverview.SingleSmsOverviewPresenter;
import solutions.lunalabs.blagajna.base.customers.subscriptioncontracts.subscriptioncontractoverview.SubscriptionContractOverviewPresenter;
import solutions.lunalabs.blagajna.base.customers.subscriptions.subscriptionoverview.SubscriptionOverviewPresenter;
import solutions.lunalabs.blagajna.base.customers.visit.visitoverview.VisitOverviewPresenter;
import solutions.lunalabs.blagajna.base.generic.add.PresetFieldHolder;
import solutions.lunalabs.blagajna.base.generic.holders.GenericDataHolder;
import solutions.lunalabs.blagajna.base.urnik.events.selectevent.SelectEventPresenter;
import solutions.lunalabs.blagajna.base.urnik.week.plannedteamvisitoverview.PlannedTeamVisitOverviewPresenter;
import solutions.lunalabs.blagajna.base.urnik.week.plannedvisitoverview.PlannedVisitOverviewPresenter;
import solutions.lunalabs.blagajna.base.util.CustomFieldUtil;
import solutions.lunalabs.blagajna.base.util.GenericDataUtil;
import solutions.lunalabs.blagajna.base.util.JfxCalendarUtil;
import solutions.lunalabs.blagajna.infrastructure.adapters.DateColumnCallback;
import solutions.lunalabs.blagajna.infrastructure.common.comparators.CommentDtoComparator;
import solutions.lunalabs.blagajna.infrastructure.pdf.DownloadGdprForCustomer;
import solutions.lunalabs.blagajna.infrastructure.pdf.DownloadPdfCustomer360Report;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetCustomer360MembershipsAndSubscriptionContracts;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetCustomer360ProductsBought;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetCustomer360ReverseRowEntries;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetCustomer360SmsInfo;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetCustomer360Subscriptions;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetCustomer360Timeline;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetCustomerCard;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetCustomerDto;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetCustomerEventAttendance;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetCustomerFor360;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetCustomerRingoStatus;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetNativeLayout;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetPossibleSubscriptionContractForSubscription;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.RemoveActiveCard;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.RemoveCustomerFromCompany;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.RemoveCustomerProfilePicture;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.RemoveVisit;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateComment;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateCustomerProfilePicture;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateMembership;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateSubscriptionContract;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateSubscriptions;
import solutions.lunalabs.blagajna.infrastructure.util.GroupSettingsHelper;
import solutions.lunalabs.blagajna.infrastructure.util.StringConvert;
import solutions.lunalabs.blagajna.overview.OverviewPresenter;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Animations;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.ErrorHandler;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.RemoveListener;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.confirmationprompt.ConfirmationPromptPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.ImageViewSelector;
import solutions.lunalabs.hermes.common.gui.structures.general.input.address.AddressSimpleDisplay;
import solutions.lunalabs.hermes.common.gui.structures.general.nodes.HermesScrollPane;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.common.gui.structures.general.tables.SelectedDtoEntitiesTable;
import solutions.lunalabs.hermes.common.gui.structures.general.tables.SelectedDtoEntityHolder;
import solutions.lunalabs.hermes.common.gui.util.RingoUtil;
import solutions.lunalabs.hermes.enums.LinkedEntityType;
import solutions.lunalabs.hermes.enums.ScreenType;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.customer.ActiveCardDto;
import solutions.lunalabs.hermes.model.customer.CommentDto;
import solutions.lunalabs.hermes.model.customer.CustomerCompanyConnectionDto;
import solutions.lunalabs.hermes.model.customer.CustomerDto;
import solutions.lunalabs.hermes.model.customer.CustomerStatusDto;
import solutions.lunalabs.hermes.model.customer.MembershipDto;
import solutions.lunalabs.hermes.model.customer.RingoMemberStatusDto;
import solutions.lunalabs.hermes.model.customer.SubscriptionContractDto;
import solutions.lunalabs.hermes.model.customer.SubscriptionDto;
import solutions.lunalabs.hermes.model.customer.TimelineEventDto;
import solutions.lunalabs.hermes.model.customer.VisitDto;
import solutions.lunalabs.hermes.model.customer.simpledto.CustomerCompanyConnectionSimpleDto;
import solutions.lunalabs.hermes.model.customer.simpledto.CustomerSimpleDto;
import solutions.lunalabs.hermes.model.customer.simpledto.SubscriptionSimpleDto;
import solutions.lunalabs.hermes.model.customer.simpledto.VisitSimpleDto;
import solutions.lunalabs.hermes.model.generic.data.typedcells.RowEntrySimpleDto;
import solutions.lunalabs.hermes.model.mailing.SmsInfoDto;
import solutions.lunalabs.hermes.model.pos.TransactionDto;
import solutions.lunalabs.hermes.model.scheduler.AttendeDto;
import solutions.lunalabs.hermes.model.scheduler.simpledto.PlannedTeamVisitSimpleDto;
import solutions.lunalabs.hermes.model.scheduler.simpledto.PlannedVisitSimpleDto;
import solutions.lunalabs.hermes.transport.customer.Customer360DtoResponse;
import solutions.lunalabs.hermes.transport.customer.CustomerReportRequestedDataDtoRequest;
import solutions.lunalabs.hermes.transport.customer.ProductBought;
import solutions.lunalabs.hermes.transport.customer.TimelineEventDtoResponse;
import solutions.lunalabs.hermes.utils.BooleanUtils;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.DtoDozer;
import solutions.lunalabs.hermes.utils.MembershipDtoUtil;
import solutions.lunalabs.hermes.utils.StringFormatting;
import solutions.lunalabs.hermes.utils.StringUtils;
import solutions.lunalabs.hermes.utils.SubscriptionContractDtoUtil;
import solutions.lunalabs.hermes.utils.SubscriptionDtoUtil;
import solutions.lunalabs.jfxcalendar.controllers.CalendarEventManager;
import solutions.lunalabs.jfxcalendar.enums.CalendarViewMode;
import solutions.lunalabs.jfxcalendar.model.CalendarEvent;
import solutions.lunalabs.jfxcalendar.model.CalendarState;
import solutions.lunalabs.jfxcalendar.model.JfxCalendarTranslations;
import solutions.lunalabs.jfxcalendar.views.JFXCalendar;

@Slf4j
public class Overview360Presenter extends LPresenter {

    @FXML
    private VBox outerVbox;

    @FXML
    private JFXButton closeBtn;
    @FXML
    private FlowPane topButtonsHolder;

    @FXML
    private HermesScrollPane mainScroll;
    @FXML
    private VBox mainVbox;

    @FXML
    private StackPane container;
    @FXML
    private StackPane parentContainer;

    @FXML
    private TableColumn<ProductBought, String> colPbIme;
    @FXML
    private TableColumn<ProductBought, String> colPbBuyTime;
    @FXML
    private TableColumn<ProductBought, String> colPbQuantity;
    @FXML
    private TableView<ProductBought> boughtTable;

    @FXML
    private TableColumn<ActionableDtoRowHolder<SmsInfoDto>, Date> colSentTextSent;
    @FXML
    private TableColumn<ActionableDtoRowHolder<SmsInfoDto>, JFXCheckBox> colSentTextDelivered;
    @FXML
    private TableColumn<ActionableDtoRowHolder<SmsInfoDto>, String> colSentTextSource;
    @FXML
    private TableColumn<ActionableDtoRowHolder<SmsInfoDto>, String> colSentTextFailReason;
    @FXML
    private TableView<ActionableDtoRowHolder<SmsInfoDto>> sentTextTable;

    @FXML
    private SelectedDtoEntitiesTable<CustomerCompanyConnectionSimpleDto> tableDtoCompanyConnections;

    @FXML
    private ImageViewSelector avatar;
    @FXML
    private LabelDisplay ime;
    @FXML
    private LabelDisplay seqNo;
    @FXML
    private AddressSimpleDisplay naslov;
    @FXML
    private LabelDisplay davcnaSt;
    @FXML
    private LabelDisplay aktiven;
    @FXML
    private LabelDisplay gender;
    @FXML
    private LabelDisplay tel;
    @FXML
    private LabelDisplay mail;
    @FXML
    private LabelDisplay datRojstva;
    @FXML
    private LabelDisplay statuses;
    @FXML
    private LabelDisplay kon1;
    @FXML
    private LabelDisplay kon2;
    @FXML
    private LabelDisplay notificationEmail;
    @FXML
    private LabelDisplay notificationSms;
    @FXML
    private LabelDisplay sprejetGdpr;
    @FXML
    private LabelDisplay stKartice;
    @FXML
    private LabelDisplay hepalConnected;
    @FXML
    private LabelDisplay hepalFullname;
    @FXML
    private VBox genericFieldsContainer;
    @FXML
    private LabelDisplay bankAccount;
    @FXML
    private LabelDisplay identifier;
    @FXML
    private LabelDisplay sepaStatementSignatureDateInput;
    @FXML
    private LabelDisplay iban;
    @FXML
    private JFXButton editCustomerBtn;
    @FXML
    private JFXButton assignCardBtn;
    @FXML
    private JFXButton removeCardBtn;
    @FXML
    private JFXButton assignEventBtn;
    @FXML
    private JFXButton ringoSendInvite;

    @FXML
    private VBox customFieldsContainer;
    @FXML
    private HBox customFieldsTitle;

    @FXML
    private HBox genericTablesContainer;

    @FXML
    private HBox addSubscriptionContainer;

    @FXML
    private VBox subscriptionsContainer;

    @FXML
    private HBox addSubscriptionContractContainer;

    @FXML
    private VBox subscriptionContractsContainer;

    @FXML
    private HBox addMembershipContainer;

    @FXML
    private VBox membershipsContainer;

    @FXML
    private HBox customerComments;

    @FXML
    private VBox calendarVbox;

    @FXML
    private StackPane timelineWrapper;
    @FXML
    private VBox timelineContainer;
    @FXML
    private JFXButton timelineCollapseBtn;
    @FXML
    private JFXButton timelineExpandBtn;

    // loading wrappers for lazy elements
    @FXML
    private StackPane customerBasicInfoWrapper;
    @FXML
    private StackPane productsBoughtWrapper;
    @FXML
    private StackPane genericTablesWrapper;
    @FXML
    private StackPane subscriptionsWrapper;
    @FXML
    private StackPane membershipsAndSubContWrapper;
    @FXML
    private StackPane calendarWrapper;
    @FXML
    private StackPane sentTextWrapper;

    /**
     * This holds the full profile from the last GetCustomerFor360 result and stays null until that
     * first response arrives. Every action handler that calls customer.getGuid() therefore needs
     * at least one completed load.
     */
    private CustomerDto customer;
    /**
     * These are the reverse row entries from GetCustomer360ReverseRowEntries. They are passed
     * alongside the customer's native row entries when the generic fields are updated.
     */
    private List<RowEntrySimpleDto> reversRowEntries;
    /**
     * This is the customer id as a string, set only by setCustomer. Every load parses it with
     * UUID.fromString, which throws on null or on malformed text, so a valid id must be set before
     * any refresh runs.
     */
    private String guid;

    /**
     * These are the comments from the last full customer load. updateComments sorts this list in
     * place before drawing it.
     */
    private List<CommentDto> comments;

    /**
     * These are the backing rows for the bought-products table. The table does not show them
     * directly. It shows them through productBoughtsFilteredData and then a SortedList bound to
     * the table's own sort order.
     */
    private ObservableList<ProductBought> productBoughts;
    private FilteredList<ProductBought> productBoughtsFilteredData;
    /**
     * Each SMS row wraps its DTO in an ActionableDtoRowHolder, which also carries a read-only
     * checkbox for the delivered column.
     */
    private ObservableList<ActionableDtoRowHolder<SmsInfoDto>> sentTexts;

    private JFXButton addSubscriptionBtn;
    private JFXButton addSubscriptionContractBtn;
    private JFXButton addMembershipBtn;

    /**
     * This holds the generic layout and its input nodes. setupGenericData fills it once and
     * updateGenericFields reuses it, so later refreshes only push new values into existing inputs.
     */
    private GenericDataHolder holder = new GenericDataHolder();

    /**
     * The manager owns the events that the calendar draws. refreshCalendar swaps the whole event
     * list and then asks the calendar to redraw.
     */
    private CalendarEventManager<EventHolder> calendarEventManager;
    private JFXCalendar<EventHolder> calendar;

    // if we have generic fields set or not, used for tracking initial data loading
    private boolean genericDataLoaded = false;
    /**
     * genericFieldsSet turns true once the layout inputs exist and is never reset, so the layout
     * is fetched only once per presenter. genericDataLoaded is reset by setCustomer and set again
     * when reverse row entries arrive.
     */
    private boolean genericFieldsSet = false;

    // timeline presenter
    private CustomerTimelinePresenter customerTimelinePresenter;

    /**
     * Wires the static parts of the screen: buttons are removed according to permissions, the plus
     * buttons are added, table columns and row double-click handlers are set, and the avatar,
     * calendar and timeline are set up. No customer data is loaded here. Loading starts with
     * setCustomer.
     */
    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {

        GroupSettingsHelper gsh = new GroupSettingsHelper();
        // A button without the needed permission is taken out of the holder entirely rather than
        // disabled, so later code that re-adds removeCardBtn must check the same permission.
        if(!gsh.getAvtEditCustomer()) {
            topButtonsHolder.getChildren().remove(editCustomerBtn);
        }

        if(!gsh.getAvtEditCard()) {
            topButtonsHolder.getChildren().remove(assignCardBtn);
            topButtonsHolder.getChildren().remove(removeCardBtn);
        }
        
        // When Ringo is disabled, the invite button is removed here, before any customer is set.
        setupRingoButton();

        //add custom button
        addSubscriptionBtn = plusButton((event -> showAddSubscriptionView()));
        addSubscriptionBtn.setBorder(null);
        // Each plus button is a fixed-size tile placed at the start of its section container. The
        // update methods later clear and refill only the separate tile containers, so these
        // buttons survive every refresh.
        addSubscriptionContainer.getChildren().add(addSubscriptionBtn);

        addSubscriptionContractBtn = plusButton((event -> showAddSubscriptionContractView()));
        addSubscriptionContractBtn.setBorder(null);
        addSubscriptionContractContainer.getChildren().add(addSubscriptionContractBtn);

        addMembershipBtn = plusButton((event) -> showAddMembershipView());

        addMembershipBtn.setBorder(null);
        addMembershipContainer.getChildren().add(addMembershipBtn);

        // This empties the custom fields area until a customer is loaded. updateFields re-adds the
        // title and fields only when the customer has any custom fields.
        customFieldsContainer.getChildren().clear();

        // The cell values are built as plain string properties from each ProductBought. The buy
        // time is formatted with DateTimeUtil and the quantity with a non-throwing
        // double-to-string conversion, so a quantity that fails to format does not break
        // rendering.
        colPbIme.setCellValueFactory((cellData) -> new SimpleStringProperty(cellData.getValue().getName()));
        colPbBuyTime.setCellValueFactory((cellData) -> new SimpleStringProperty(DateTimeUtil.formatTimestamp(cellData.getValue().getBuyTime())));
        colPbQuantity.setCellValueFactory((cellData) -> new SimpleStringProperty(StringFormatting.fromDoubleToStringNoThrow(cellData.getValue().getQuantity())));

        // The company connections table gets a single company name column, 300 pixels wide.
        // StringUtils.getTextForUI prepares the name for display.
        tableDtoCompanyConnections.setAddLbl(Lbl.forKey("addCompanyConnectionUC"));

        TableColumn<SelectedDtoEntityHolder<CustomerCompanyConnectionSimpleDto>, String> colCCCompanyName = new TableColumn<>(Lbl.forKey("companyUC"));
        colCCCompanyName.setCellValueFactory((cellData) -> new SimpleStringProperty(
                StringUtils.getTextForUI(cellData.getValue().getEntity().getCompanyName())));
        tableDtoCompanyConnections.addColumn(colCCCompanyName, 300d);

        // With edit permission, a double click opens the connection editor for that row, and the
        // add button opens it with null, meaning a new connection. Removing a row deletes the
        // connection on the backend by its UUID.
        if(gsh.getAvtEditCustomer()) {
            tableDtoCompanyConnections.setDoubleClickEvent(this::editCompanyCustomerConnection);
            tableDtoCompanyConnections.setOnAddButtonClick((event) -> editCompanyCustomerConnection(null));
            tableDtoCompanyConnections.setOnRemoveHandler(new RemoveListener() {
                @Override
                public void remove(UUID connId) {
                    removeCompanyCustomerConnection(connId);
                }
            });
        } else {
            // Without edit permission, both the add controls and the remove column are stripped,
            // which leaves a read-only list.
            tableDtoCompanyConnections.removeAddControls();
            tableDtoCompanyConnections.removeRemoveColumn();
        }

        productBoughts = FXCollections.observableArrayList();
        // The predicate that accepts everything keeps every row visible.
        // engageFilterForBoughtProducts resets the same predicate after each load.
        productBoughtsFilteredData = new FilteredList<>(productBoughts, p -> true);

        SortedList<ProductBought> sortedData = new SortedList<>(productBoughtsFilteredData);
        // Binding the SortedList comparator to the table's comparator makes column header clicks
        // sort the rows without changing the order of the backing list.
        sortedData.comparatorProperty().bind(boughtTable.comparatorProperty());
        boughtTable.setItems(sortedData);
        // On a double click, the bill behind the selected purchase opens through its transaction
        // guid, but only when bill viewing is allowed. Editing that bill triggers a full refresh
        // of this screen.
        boughtTable.setOnMouseClicked((event -> {
            if (event.getClickCount() == 2) {
                ProductBought selectedItem = boughtTable.getSelectionModel().getSelectedItem();
                // gsh is the helper created at the top of initializePresenter and captured by this
                // handler. A single click, or a double click on empty space where nothing is
                // selected, does nothing.
                if (selectedItem != null && gsh.getAvtSeeBills() ){
                    ViewRacunPresenter viewRacunPresenter = new ViewRacunPresenter();
                    // This fixed documentation id is passed to the bill viewer in place of its
                    // own.
                    viewRacunPresenter.setOverridenDocumentationId("21473f00-c9a9-4e37-ab0f-b699bcc44d42");
                    viewRacunPresenter.setTransaction(selectedItem.getTransactionGuid());
                    viewRacunPresenter.setActionListener(new ActionListener<TransactionDto>() {
                        @Override
                        public void edited() {
                            refresh();
                        }
                    });
                    viewRacunPresenter.attachToView(parentContainer);
                }
            }
        }));

        // The SMS table uses the observable list directly, with no filtering or sorting layer. A
        // double click opens the single SMS overview by that message's guid.
        sentTexts = FXCollections.observableArrayList();
        sentTextTable.setItems(sentTexts);
        sentTextTable.setOnMouseClicked((event -> {
            if (event.getClickCount() == 2) {
                ActionableDtoRowHolder<SmsInfoDto> selectedItem = sentTextTable.getSelectionModel().getSelectedItem();
                if(selectedItem != null ) {
                    SingleSmsOverviewPresenter presenter = new SingleSmsOverviewPresenter();
                    presenter.setSms(selectedItem.getEntity().getGuid());
                    presenter.attachToView(parentContainer);
                }
            }
        }));



        // The sent column shows a Date built from the epoch-millisecond attempt time, formatted by
        // DateColumnCallback with the pattern given here.
        colSentTextSent.setCellFactory(new DateColumnCallback<>("dd.MM.yy HH:mm"));
        // Returning null when there is no attempt time leaves the cell empty instead of showing a
        // made-up date.
        colSentTextSent.setCellValueFactory(cellData->{
            Long time=cellData.getValue().getEntity().getAttemptTime();
            if(time!=null){
                return new ReadOnlyObjectWrapper<>(new Date(time));
            }
            return null;
        });

        // PropertyValueFactory reads the holder's checkBox property by reflection, so the checkbox
        // created in updateSentSms appears in the delivered column.
        colSentTextDelivered.setCellValueFactory(new PropertyValueFactory<>("checkBox"));
        colSentTextSource.setCellValueFactory((cellData) -> attendeeIsInQueue(cellData.getValue()));
        // The source column turns the SMS source into a label key with StringConvert.key and looks
        // it up with Lbl. With no source, the column shows an empty string.
        colSentTextSource.setCellValueFactory((cellData) ->
                new SimpleStringProperty(cellData.getValue().getEntity().getSmsSource() != null ? Lbl.forKey(solutions.lunalabs.hermes.utils.StringConvert.key(cellData.getValue().getEntity().getSmsSource())) : ""));
        // The fail reason column passes the reason's label, or null when there is no reason, to
        // Lbl.forNullableKey.
        colSentTextFailReason.setCellValueFactory((cellData) ->
                new SimpleStringProperty(Lbl.forNullableKey(
                        cellData.getValue().getEntity().getFailReason() != null ?
                        cellData.getValue().getEntity().getFailReason().getLabel() : null)));

        // The assign-event button is hidden rather than removed when the permission is missing. It
        // keeps its place in the layout because managed is left unchanged.
        assignEventBtn.setVisible(gsh.getAvtAssignEvents());

        // The avatar selector calls back here to save or remove the picture. Both paths go through
        // a backend call and then refresh, which reloads the stored image.
        avatar.setPersistImageListener(new ImageViewSelector.PersistImageListener() {
            @Override
            public void saveImage() {
                saveCustomerPicture();
            }

            @Override
            public void removeImage() {
                removeCustomerPicture();
            }
        }, parentContainer);
        // The placeholder shows until updateFields sets a stored image or clears the view.
        avatar.enableFullView(parentContainer);
        avatar.setPreviewImage(Components.personPlaceholder);

        // The calendar and timeline are created last, after the tables, because refresh later
        // reads calendar.getState() and updates customerTimelinePresenter.
        setupCalendar();
        setupTimeline();
        setFocus(closeBtn);
    }

    /**
     * RingoUtil.isRingoEnabled is checked once, at initialization. Toggling Ringo later does not
     * bring the button back for this instance.
     */
    private void setupRingoButton() {
        if(!RingoUtil.isRingoEnabled()) {
            topButtonsHolder.getChildren().remove(ringoSendInvite);
        }
    }

    /**
     * Fetches the customer's Ringo member status and shows it in a dialog over the screen.
     */
    @FXML
    private void openRingoDialog() {
        // The button stays disabled while the status is being fetched, so repeated clicks cannot
        // start parallel requests. It is re-enabled only inside the success handler.
        ringoSendInvite.setDisable(true);
        GetCustomerRingoStatus syncer = new GetCustomerRingoStatus(UUID.fromString(guid));
        syncer.asyncWithHandler((event) -> {
            RingoMemberStatusDto status = syncer.getValue().getRingoMemberStatus();

            // The status is read in the async handler, but the UI changes run on the JavaFX
            // application thread through Platform.runLater.
            Platform.runLater(() -> {
                ringoSendInvite.setDisable(false);
                RingoStatusPresenter statusPresenter = new RingoStatusPresenter();
                statusPresenter.setRingoStatus(UUID.fromString(guid), status);
                statusPresenter.attachToView(parentContainer);
            });
        });
    }

    /**
     * Sets up the timeline panel and attaches the timeline presenter.
     */
    private void setupTimeline() {
        // set up timeline container sizing for timeline component
        timelineContainer.setPrefWidth(400);
        // 400 pixels preferred and 350 minimum are the expanded widths. toggleTimeline sets both
        // to 0 when collapsing and restores these same values when expanding.
        timelineContainer.setMinWidth(350);

        // timeline starts expanded
        timelineWrapper.setManaged(true);
        timelineWrapper.setVisible(true);
        timelineCollapseBtn.setVisible(true);
        timelineCollapseBtn.setManaged(true);
        // The expand button text is a right-pointing triangle followed by the localized timeline
        // label. It shows only while the timeline is collapsed.
        timelineExpandBtn.setText("\u25b6 " + Lbl.forKey("timelineUC"));
        timelineExpandBtn.setVisible(false);
        timelineExpandBtn.setManaged(false);

        // initialize the timeline presenter
        customerTimelinePresenter = new CustomerTimelinePresenter();
        customerTimelinePresenter.setParentContainer(parentContainer);
        // A refresh requested by the timeline passes false, so the timeline keeps its scroll
        // position. Other refreshes pass true and move the timeline back to the current entries.
        customerTimelinePresenter.setRefreshCallback(() -> refresh(false));
        customerTimelinePresenter.attachToView(timelineWrapper);
    }

    /**
     * Loads the native customer overview layout once and builds its viewable inputs into the
     * generic containers. Afterwards it marks the layout as set and tries to apply the values.
     */
    private void setupGenericData() {
        GetNativeLayout getNativeLayout = new GetNativeLayout(LinkedEntityType.CUSTOMER, ScreenType.OVERVIEW);
        getNativeLayout.setLoaderParent(genericTablesWrapper);
        getNativeLayout.asyncWithHandler((event) -> {
            // The layout is stored in holder before the inputs are created, because
            // GenericDataUtil builds the input nodes from the holder's view data.
            holder.setViewDataDto(getNativeLayout.getValue().getViewComponent());
            PresetFieldHolder presetFieldHolder = new PresetFieldHolder();
            presetFieldHolder.setCustomer(customer);
            // The inputs are given a refresh callback, so changes made through the generic tables
            // reload the whole screen. The preset holder carries the current customer.
            GenericDataUtil.createViewableGenericEntityInputs(holder, genericFieldsContainer, genericTablesContainer, parentContainer, event1 -> refresh(), presetFieldHolder);
            // The flag is set before updateGenericFields, because that method fills the inputs
            // only when the layout is set, the reverse entries are loaded and the customer is
            // known.
            genericFieldsSet = true;
            updateGenericFields();
        });
    }

    /**
     * Creates a week-view calendar inside calendarVbox. Clicking an event opens the matching
     * overview, and each month change reloads the attendance data.
     */
    private void setupCalendar() {
        calendarEventManager = new CalendarEventManager<>();
        JfxCalendarTranslations translations = JfxCalendarUtil.getHermesDefaultTranslations();

        calendar = new JFXCalendar<>(calendarEventManager, translations, CalendarViewMode.WEEK);
        calendar.setEventSelectListener((event) -> {
            // Each EventHolder has exactly one of its three DTOs set by refreshCalendar, so the
            // first non-null one in this order decides which overview opens. Closing a planned or
            // team visit overview refreshes the screen. Closing a plain visit does not.
            if (event.getData().getPlannedVisitSimpleDto() != null) {
                // plannedVisit
                PlannedVisitSimpleDto plannedTeamVisit = event.getData().getPlannedVisitSimpleDto();

                PlannedVisitOverviewPresenter presenter = new PlannedVisitOverviewPresenter();
                presenter.setPlannedVisit(plannedTeamVisit.getGuid());
                presenter.setAfterCloseListener(actionEvent -> refresh());
                presenter.attachToView(parentContainer);
            } else if (event.getData().getPlannedTeamVisitSimpleDto() != null) {
                // plannedTeamVisit
                PlannedTeamVisitSimpleDto plannedTeamVisit = event.getData().getPlannedTeamVisitSimpleDto();

                PlannedTeamVisitOverviewPresenter presenter = new PlannedTeamVisitOverviewPresenter();
                presenter.setPlannedTeamVisit(plannedTeamVisit.getGuid());
                presenter.setAfterCloseListener(actionEvent -> refresh());
                presenter.attachToView(parentContainer);

            } else if (event.getData().getVisitSimpleDto() != null) {
                // visit
                VisitSimpleDto visit = event.getData().getVisitSimpleDto();

                VisitOverviewPresenter presenter = new VisitOverviewPresenter();
                presenter.setVisit(visit.getGuid());
                presenter.attachToView(parentContainer);
            }
        });
        // The month change listener passes the new calendar state, and refreshCalendar uses its
        // selected date to choose the fetch window.
        calendar.setCalendarMonthChangeListener(this::refreshCalendar);
        calendar.setMinHeight(550);
        calendarVbox.getChildren().add(calendar);
    }

    /**
     * Reloads the calendar's events for the month around the selected date. Planned visits, team
     * visit attendances and actual visits are merged into one list of calendar events.
     */
    private void refreshCalendar(CalendarState calendarState) {
        // The old events are cleared and redrawn first, so events from the previous month do not
        // stay visible while the new request is loading.
        calendarEventManager.replaceAllEvents(new ArrayList<>());
        calendar.refreshCalendar();

        // With no customer set, the calendar stays empty and no backend call is made.
        if (guid == null) {
            // no customer's id , return empty calendar
            calendarEventManager.replaceAllEvents(Collections.emptyList());
            calendar.refreshCalendar();
            return;
        }

        // The window runs from the start of the selected month minus 604800000 ms to the end of
        // that month plus 1468800000 ms. The request therefore also covers days beyond the month
        // boundaries on both sides.
        GetCustomerEventAttendance get = new GetCustomerEventAttendance(
                DateTimeUtil.getStartOfMonth(DateTimeUtil.localDateToMillis(calendarState.getSelectedDate())) - 604800000L,
                DateTimeUtil.getEndOfMonth(DateTimeUtil.localDateToMillis(calendarState.getSelectedDate())) + 1468800000L,
                guid);
        get.setLoaderParent(calendarWrapper);
        get.asyncWithHandler((event) -> {
            List<CalendarEvent<EventHolder>> calendarEvents = new ArrayList<>();

            // In planned visits, a null attended or missingUnjustified flag counts as false
            // through BooleanUtils.isTrue, so such an event shows as neither completed nor missed.
            for (PlannedVisitSimpleDto visit : get.getValue().getAttendanceData().getPlannedVisits()) {
                EventHolder eventHolder = new EventHolder();
                eventHolder.setPlannedVisitSimpleDto(visit);

                LocalDateTime start = DateTimeUtil.millisToLocalDateTime(visit.getStart());
                LocalDateTime end = DateTimeUtil.millisToLocalDateTime(visit.getFinish());

                CalendarEvent<EventHolder> calEvent = new CalendarEvent<>(visit.getName(), visit.getComment(), start, end);
                calEvent.setData(eventHolder);
                calEvent.setCompleted(BooleanUtils.isTrue(visit.getAttended()));
                calEvent.setMissed(BooleanUtils.isTrue(visit.getMissingUnjustified()));
                calendarEvents.add(calEvent);
            }

            // For team visits, the name, start and finish come from the embedded planned team
            // visit, so each attendance must carry one. The attendee's own comment is used as the
            // description.
            for (AttendeDto attende : get.getValue().getAttendanceData().getAttendances()) {
                EventHolder eventHolder = new EventHolder();
                eventHolder.setPlannedTeamVisitSimpleDto(attende.getPlannedTeamVisit());
                LocalDateTime start = DateTimeUtil.millisToLocalDateTime(attende.getPlannedTeamVisit().getStart());
                LocalDateTime end = DateTimeUtil.millisToLocalDateTime(attende.getPlannedTeamVisit().getFinish());

                CalendarEvent<EventHolder> calEvent = new CalendarEvent<>(attende.getPlannedTeamVisit().getName(), attende.getComment(), start, end);
                calEvent.setData(eventHolder);
                calEvent.setCompleted(BooleanUtils.isTrue(attende.getAttended()));
                calEvent.setMissed(BooleanUtils.isTrue(attende.getMissingUnjustified()));
                calEvent.setDescription(attende.getComment());
                calendarEvents.add(calEvent);
            }

            // Actual visits use the location as title and the visit start and end times as the
            // span. The custom visit image marks them apart from planned entries.
            for (VisitSimpleDto visit : get.getValue().getAttendanceData().getVisits()) {
                EventHolder eventHolder = new EventHolder();
                eventHolder.setVisitSimpleDto(visit);
                LocalDateTime start = DateTimeUtil.millisToLocalDateTime(visit.getVisitTime());
                LocalDateTime end = DateTimeUtil.millisToLocalDateTime(visit.getVisitEnded());

                CalendarEvent<EventHolder> calEvent = new CalendarEvent<>(visit.getLocation(), null, start, end);
                calEvent.setData(eventHolder);
                calEvent.setCustomImage(Components.visit);
                calendarEvents.add(calEvent);
            }

            // The list is swapped in one call and then redrawn. A response for an earlier month
            // can still replace a later one if the two requests finish out of order.
            calendarEventManager.replaceAllEvents(calendarEvents);
            calendar.refreshCalendar();
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("memberUC");
    }



    private void showSubscription(SubscriptionSimpleDto subscription) {
        SubscriptionOverviewPresenter presenter = new SubscriptionOverviewPresenter();
        presenter.setSubscriptionGuid(subscription.getGuid().toString());
        presenter.setAfterCloseListener(actionEvent -> refresh());
        presenter.attachToView(parentContainer);
    }

    private void showSubscriptionContract(String subContractId) {
        SubscriptionContractOverviewPresenter presenter = new SubscriptionContractOverviewPresenter();
        presenter.setSubscriptionContractGuid(subContractId);
        presenter.attachToView(parentContainer);
    }

    private void showMembership(String guid) {
        MembershipOverviewPresenter membershipPresenter = new MembershipOverviewPresenter();
        membershipPresenter.setMembership(guid);
        membershipPresenter.attachToView(parentContainer);
    }

    /**
     * Restyles the presenter as a modal pop-up. It is called by code that opens this screen over
     * another one.
     */
    public void setPopUp() {
        parentContainer.getStyleClass().add("popup");
        parentContainer.getStyleClass().add("bcclr");
        // The opacity starts at 0 so the fade-in animation runs from fully transparent.
        parentContainer.setOpacity(0);
        Animations.fadeIn(parentContainer.opacityProperty());

        // The inner container is capped at 1500 by 800 pixels, so the pop-up never fills a larger
        // screen.
        container.setMaxWidth(1500);
        container.getStyleClass().add("whiteBackground");
        container.getStyleClass().add("popupRectangle");
        container.setMaxHeight(800);

        outerVbox.getStyleClass().add("popupRectangle");
        outerVbox.setPadding(new Insets(5, 5, 5, 5));
        mainScroll.getStyleClass().add("popupRectangle");
        mainVbox.getStyleClass().add("popupRectangle");
        mainVbox.setPadding(new Insets(5, 0, 5, 0));
    }


    /**
     * This is the entry point that loads a customer. Resetting genericDataLoaded makes the generic
     * fields wait for the new customer's reverse row entries instead of showing the previous
     * customer's values.
     */
    public void setCustomer(String guid) {
        this.guid = guid;
        // generic data has to be reloaded for the new customer
        genericDataLoaded = false;
        refresh();
    }

    private void refresh() {
        refresh(true);
    }

    /**
     * Starts seven asynchronous loads at once: six backend calls plus the two-step timeline. Their
     * handlers can complete in any order, so each one only touches its own panel and its own
     * fields. The generic-field flags coordinate the one dependency that crosses panels.
     */
    private void refresh(boolean moveTimelineScrollToCurrent) {
        UUID customerId = UUID.fromString(guid);

        // customer full sync, should also get comments

        GetCustomerFor360 getCustomerFor360 = new GetCustomerFor360(customerId);
        // The loader parent sets which wrapper shows the loading indicator, so each panel signals
        // its own progress.
        getCustomerFor360.setLoaderParent(customerBasicInfoWrapper);
        getCustomerFor360.asyncWithHandler((event) -> {
            Customer360DtoResponse res = getCustomerFor360.getValue();

            // customer
            customer = res.getCustomer();
            comments = res.getComments();

            updateFields();

            updateComments();

            // company connections
            updateCompanyConnections(res.getCompanyConnections());
            // The calendar is reloaded for its current state only after the customer arrives. A
            // customer switch therefore refreshes attendance even if the user never changed month.
            refreshCalendar(calendar.getState());

            // There are three cases. If the layout and reverse entries are both ready, the values
            // are applied now. If the layout was never built, it is fetched, and its handler
            // applies the values. If the layout exists but reverse entries are still loading,
            // their handler applies the values when they arrive.
            if ((genericFieldsSet && genericDataLoaded)) {
                updateGenericFields();
            } else if (!genericFieldsSet) {
                setupGenericData();
            }
        });

        // if we have old generic fields loaded, keep them, until our new data is loaded

        GetCustomer360ProductsBought getProductsBought = new GetCustomer360ProductsBought(customerId);
        // Bought products are replaced wholesale. Clearing before addAll keeps rows from an
        // earlier customer out of the table.
        getProductsBought.setLoaderParent(productsBoughtWrapper);
        getProductsBought.asyncWithHandler((event) -> {
            Customer360DtoResponse res = getProductsBought.getValue();

            // products bought
            productBoughts.clear();
            productBoughts.addAll(res.getProductBoughts());
            engageFilterForBoughtProducts();

        });

        // Reverse row entries share the generic tables wrapper with the layout load, so the same
        // area shows loading for both requests.
        GetCustomer360ReverseRowEntries getReverseRowEntries = new GetCustomer360ReverseRowEntries(customerId);
        getReverseRowEntries.setLoaderParent(genericTablesWrapper);
        getReverseRowEntries.asyncWithHandler((event) -> {
            Customer360DtoResponse res = getReverseRowEntries.getValue();

            reversRowEntries = res.getReverseRowEntries();
            // This flag is set before checking customer. If the customer has not arrived yet, the
            // customer handler at the branch above applies the fields later instead.
            genericDataLoaded = true;

            if (genericFieldsSet && customer != null) {
                updateGenericFields();
            }

        });

        // Subscriptions, memberships with contracts, and SMS each fill only their own section. A
        // null list from the backend leaves that section's existing tiles unchanged.
        GetCustomer360Subscriptions getSubs = new GetCustomer360Subscriptions(customerId);
        getSubs.setLoaderParent(subscriptionsWrapper);
        getSubs.asyncWithHandler((event) -> {
            Customer360DtoResponse res = getSubs.getValue();

            updateSubscriptions(res.getSubscriptions());

        });

        GetCustomer360MembershipsAndSubscriptionContracts getMemSubCont = new GetCustomer360MembershipsAndSubscriptionContracts(customerId);
        getMemSubCont.setLoaderParent(membershipsAndSubContWrapper);
        getMemSubCont.asyncWithHandler((event) -> {
            Customer360DtoResponse res = getMemSubCont.getValue();

            updateSubContracts(res.getSubscriptionContracts());
            updateMemberships(res.getMemberships());

        });

        // The whole response goes to updateSentSms, which reads only its SMS list.
        GetCustomer360SmsInfo getSms = new GetCustomer360SmsInfo(customerId);
        getSms.setLoaderParent(sentTextWrapper);
        getSms.asyncWithHandler((event) -> {
            Customer360DtoResponse res = getSms.getValue();
            updateSentSms(res);
        });

        // refresh the timeline with full refresh from backend
        refreshTimeline(moveTimelineScrollToCurrent);
    }

    /**
     * Rebuilds the SMS table from the response. The table is always cleared first, so a null list
     * gives an empty table.
     */
    private void updateSentSms(Customer360DtoResponse value) {
        sentTexts.clear();
        if (value.getSmsInfos() != null) {
            for (SmsInfoDto dto :
                    value.getSmsInfos()) {
                ActionableDtoRowHolder<SmsInfoDto> holder = ActionableDtoRowHolder.create(dto);
                JFXCheckBox check = new JFXCheckBox();
                // Delivery is shown as a checkbox that the user cannot change. A null delivered
                // flag shows as unchecked.
                check.setSelected(BooleanUtils.isTrue(dto.getDelivered()));
                check.setDisable(true);
                holder.setCheckBox(check);

                sentTexts.add(holder);
            }
        }
    }

    /**
     * Opens the comment editor for the current customer as a simple DTO. Whether a comment is
     * added or edited, it is saved and the editor closes.
     */
    private void addNewComment() {
        EditCommentPresenter editCommentPresenter = new EditCommentPresenter();
        editCommentPresenter.setCustomer(DtoDozer.mapIt(customer, CustomerSimpleDto.class));
        editCommentPresenter.setActionListener(new ActionListener<CommentDto>() {
            @Override
            public void edited() {
                // The edited path reads the comment back from the editor, because edited()
                // receives no argument.
                updateComment(editCommentPresenter.getComment());
                editCommentPresenter.closeView(null);
            }

            @Override
            public void added(CommentDto comment) {
                updateComment(comment);
                editCommentPresenter.closeView(null);
            }


        });
        editCommentPresenter.attachToView(parentContainer);
    }

    /**
     * Saves the comment on the backend and then reloads through setCustomer, which also marks the
     * generic data for reload.
     */
    private void updateComment(CommentDto comment) {
        new UpdateComment(comment).asyncWithHandler((event) -> setCustomer(guid));
    }

    /**
     * Fetches the customer's current card first, so the attach dialog opens with that card already
     * shown. The customer in the dialog is frozen and cannot be changed.
     */
    public void assignCard() {
        GetCustomerCard getCard = new GetCustomerCard(customer.getGuid().toString());
        getCard.asyncWithHandler((event) -> {
            AttachCustomerCardPresenter attachCustomerCardPresenter = new AttachCustomerCardPresenter();
            // DtoDozer.mapSimple turns the full customer and card DTOs into the simpler forms the
            // attach dialog takes.
            attachCustomerCardPresenter.setData(DtoDozer.mapSimple(customer), DtoDozer.mapSimple(getCard.getValue().getCard()));
            attachCustomerCardPresenter.freezeCustomer(true);
            attachCustomerCardPresenter.setActionListener(new AttachPersonCardListener() {
                @Override
                public void added(ActiveCardDto activeCard) {
                    setCustomer(guid);
                    Components.showSnackbar(Lbl.forKey("infoCardUpdated"));
                }

                @Override
                public void edited() {
                    return;
                }
            });
            attachCustomerCardPresenter.attachToView(parentContainer);
        });
    }

    /**
     * Asks for confirmation before removing the active card. The removal runs only when the user
     * confirms.
     */
    public void removeCard() {
        ConfirmationPromptPresenter presenter = new ConfirmationPromptPresenter();
        presenter.setTitle(Lbl.forKey("confirmation"));
        presenter.setContent(Lbl.forKey("confirmRemoveCard"));
        presenter.setOkClicked(event -> {
            removeActiveCard();
            presenter.closeView();
        });
        presenter.attachToView(parentContainer);
    }

    /**
     * Opens event selection for the current customer. The screen refreshes once the selection
     * reports an edit.
     */
    public void assignEvent() {
        SelectEventPresenter selectEventPresenter = new SelectEventPresenter();
        selectEventPresenter.setCustomer(customer);
        selectEventPresenter.setActionListener(new ActionListener() {
            @Override
            public void edited() {
                refresh();
            }
        });
        selectEventPresenter.attachToView(parentContainer);
    }

    /**
     * Removes the active card and then reloads through setCustomer. Once the new customer data
     * arrives, updateFields takes the remove card button out again.
     */
    private void removeActiveCard() {
        new RemoveActiveCard(customer.getGuid()).asyncWithHandler((event -> {
            setCustomer(guid);
            Components.showSnackbar(Lbl.forKey("infoCardUpdated"));

        }));
    }


    /**
     * Lets the user pick a subscription and then asks the backend which subscription contracts
     * could cover it, based on its type, the customer and its start.
     */
    private void showAddSubscriptionView() {
        SelectSubscriptionPresenter presenter = new SelectSubscriptionPresenter();
        presenter.setTypeActive(false);
        presenter.setCustomer(customer.getGuid().toString());
        presenter.setConfirm((event) -> {
            SubscriptionDto subscription = presenter.getSubscription();
            // The contract lookup runs only after the user confirms, because it needs the chosen
            // subscription's type and start.
            GetPossibleSubscriptionContractForSubscription getPossibleSubscriptionContractForSubscription = new GetPossibleSubscriptionContractForSubscription(subscription.getType(), customer.getGuid(), subscription.getStart());
            getPossibleSubscriptionContractForSubscription.asyncWithHandler((contractEvent) -> {
                List<SubscriptionContractDto> availableContracts = getPossibleSubscriptionContractForSubscription.getValue().getSubscriptionContracts();
                // The user is asked to choose only when more than one contract fits. With one or
                // none, the subscription is created with a null contract id.
                if (availableContracts.size() > 1) {
                    SelectActiveSubscriptionContractPresenter selectPresenter = new SelectActiveSubscriptionContractPresenter();
                    selectPresenter.setSubscriptionContracts(availableContracts);
                    selectPresenter.setSubscriptionContractSelectedListener((subscriptionContract) -> {
                        List<SubscriptionDto> subscriptions1 = new ArrayList<>();
                        subscriptions1.add(subscription);
                        // The repeat count comes from the selection dialog, and the chosen
                        // contract's guid links the new subscriptions to that contract.
                        createSubscriptions(subscriptions1, presenter.getSubscriptionRepeatCount(), subscriptionContract.getGuid());
                        presenter.closeView();
                    });
                    selectPresenter.attachToView(parentContainer);
                } else {
                    List<SubscriptionDto> subscriptions = new ArrayList<>();
                    subscriptions.add(subscription);
                    createSubscriptions(subscriptions, presenter.getSubscriptionRepeatCount(), null);
                    presenter.closeView();
                }
            });

        });
        presenter.attachToView(parentContainer);
    }

    /**
     * Sends the subscriptions with the customer id, repeat count and optional contract id in one
     * backend call, then refreshes the whole screen.
     */
    private void createSubscriptions(List<SubscriptionDto> subscriptions, Integer repeatCount, UUID subscriptionContractId) {
        new UpdateSubscriptions(subscriptions, customer.getGuid().toString(), repeatCount, subscriptionContractId).asyncWithHandler((event) -> {
            refresh();
        });
    }

    /**
     * Sorts the subscriptions with SubscriptionDtoUtil and rebuilds the tiles. Each tile can open
     * the subscription overview, and a change made on a tile refreshes the screen.
     */
    private void updateSubscriptions(List<SubscriptionSimpleDto> subscriptionSimpleDtos) {
        // The container is cleared only inside this check, so a null list keeps the old tiles
        // while an empty list removes them all.
        if (subscriptionSimpleDtos != null) {
            subscriptionSimpleDtos = SubscriptionDtoUtil.sort(subscriptionSimpleDtos);
            subscriptionsContainer.getChildren().clear();
            for (SubscriptionSimpleDto m : subscriptionSimpleDtos) {
                SubscriptionTabCloudPresenter presenter = new SubscriptionTabCloudPresenter();
                presenter.setParentContainer(parentContainer);
                presenter.setSubscription(m);
                presenter.setShowDetailsEvent((event) -> {
                    showSubscription(m);
                });
                presenter.setSubscriptionUpdateEvent((event) -> refresh());
                presenter.attachToView(subscriptionsContainer);
            }
        }
    }

    /**
     * This mirrors updateSubscriptions for subscription contracts. Opening the contract overview
     * here does not trigger a refresh when it closes.
     */
    private void updateSubContracts(List<SubscriptionContractDto> subscriptionContractDtos) {
        if (subscriptionContractDtos != null) {
            subscriptionContractDtos = SubscriptionContractDtoUtil.sort(subscriptionContractDtos);
            subscriptionContractsContainer.getChildren().clear();
            for (SubscriptionContractDto m : subscriptionContractDtos) {
                SubscriptionContractTabCloudPresenter presenter = new SubscriptionContractTabCloudPresenter();
                presenter.setParentContainer(parentContainer);
                presenter.setSubscriptionContract(m);
                presenter.setShowDetailsEvent((event) -> {
                    showSubscriptionContract(m.getGuid().toString());
                });
                presenter.setSubscriptionUpdateEvent((event) -> refresh());
                presenter.attachToView(subscriptionContractsContainer);
            }
        }
    }

    /**
     * Once a contract is chosen, it is stamped with this customer's guid and display name before
     * it is saved.
     */
    private void showAddSubscriptionContractView() {
        SelectSubscriptionContractPresenter presenter = new SelectSubscriptionContractPresenter();
        presenter.setCustomer(customer.getGuid().toString());
        presenter.setConfirm((event) -> {
            SubscriptionContractDto contract = presenter.getSubscriptionContract();
            contract.setCustomerGuid(customer.getGuid());
            contract.setCustomerName(StringUtils.getPersonName(customer));
            createSubscriptionContract(contract);
            presenter.closeView();
        });
        presenter.attachToView(parentContainer);
    }

    private void createSubscriptionContract(SubscriptionContractDto subscriptionContract) {
        new UpdateSubscriptionContract(subscriptionContract).asyncWithHandler((event) -> {
            refresh();
        });
    }

    /**
     * Sorts memberships with MembershipDtoUtil and draws one tile per membership. A change made on
     * a tile refreshes the screen.
     */
    private void updateMemberships(List<MembershipDto> membershipDtos) {
        if (membershipDtos != null) {
            membershipDtos = MembershipDtoUtil.sort(membershipDtos);
            membershipsContainer.getChildren().clear();
            for (MembershipDto m : membershipDtos) {
                MembershipTabCloudPresenter presenter = new MembershipTabCloudPresenter();
                presenter.setParentContainer(parentContainer);
                presenter.setMembership(m);
                presenter.setShowDetailsEvent((event) -> {
                    showMembership(m.getGuid().toString());
                });
                presenter.setMembershipUpdateEvent((event) -> refresh());
                presenter.attachToView(membershipsContainer);
            }
        }

    }

    /**
     * Unlike the tile sections, this table is cleared before the null check, so a null list from
     * the backend leaves it empty.
     */
    private void updateCompanyConnections(List<CustomerCompanyConnectionSimpleDto> companyConnections) {
        tableDtoCompanyConnections.clear();

        if (companyConnections != null) {
            tableDtoCompanyConnections.addEntities(companyConnections, true);
        }
    }

    /**
     * Opens the company connection editor for this customer. A null argument opens it for a new
     * connection; otherwise it opens with that connection's guid loaded.
     */
    private void editCompanyCustomerConnection(CustomerCompanyConnectionSimpleDto connectionDto) {
        CompanyCustomerConnectionFromCustomerEditPresenter editPresenter = new CompanyCustomerConnectionFromCustomerEditPresenter();
        editPresenter.setCustomerGuid(UUID.fromString(guid));
        if (connectionDto != null) {
            editPresenter.setConnectionGuid(connectionDto.getGuid());
        }
        editPresenter.setAfterCloseListener((actionEvent) -> refresh());
        editPresenter.setActionListener(new ActionListener<CustomerCompanyConnectionDto>() {
            @Override
            public void edited() {
                refresh();
                return;
            }

            @Override
            public void added(CustomerCompanyConnectionDto element) {
                refresh();
                return;
            }
        });
        editPresenter.attachToView(parentContainer);
    }

    /**
     * Deletes the connection by its guid, shows a success snackbar, then refreshes so the table
     * drops the row.
     */
    private void removeCompanyCustomerConnection(UUID connectionGuid) {
        new RemoveCustomerFromCompany(connectionGuid.toString()).asyncWithHandler((event) -> {
            Components.showSnackbar(Lbl.forKey("infoDeleteSuccessful"));

            refresh();
        });
    }

    /**
     * Creates the membership the user confirms, under the current customer's guid, and then
     * refreshes.
     */
    private void showAddMembershipView() {
        SelectMembershipPresenter presenter = new SelectMembershipPresenter();
        presenter.setCustomer(customer.getGuid().toString());
        presenter.setConfirm((event) -> {
            MembershipDto membership = presenter.getMembership();
            createMembership(membership);
            presenter.closeView();
        });
        presenter.attachToView(parentContainer);
    }

    private void createMembership(MembershipDto membership) {
        new UpdateMembership(membership, customer.getGuid().toString()).asyncWithHandler((event) -> {
            refresh();
        });
    }

    /**
     * Rebuilds the comments row. The plus button goes in first, so it always stays leftmost, ahead
     * of the comment cards.
     */
    private void updateComments() {
        customerComments.getChildren().clear();
        customerComments.getChildren().add(plusButton(event -> addNewComment()));

        if (!BooleanUtils.isEmpty(comments)) {
            // The list is sorted in place with the reversed CommentDtoComparator before cards are
            // created, so the display follows that reversed order.
            comments.sort(new CommentDtoComparator().reversed());
            for (CommentDto c : comments) {

                CommentsHolderPresenter presenter = new CommentsHolderPresenter();
                presenter.setParentContainer(parentContainer);
                presenter.setComment(c);
                // enableEditing takes a handler that refreshes the whole screen after a comment
                // card is edited.
                presenter.enableEditing((event) -> {
                    refresh();
                });
                presenter.attachToView(customerComments, false);
            }
        }
    }

    /**
     * For a planned team visit, appends the label for whether its attendee sequence is greater
     * than its free space. For a planned visit it appends "/". Any other object gives an empty
     * string.
     */
    private SimpleStringProperty attendeeIsInQueue(Object object) {
        StringBuilder sb = new StringBuilder();

        if (object instanceof PlannedTeamVisitSimpleDto) {
            PlannedTeamVisitSimpleDto ptv = (PlannedTeamVisitSimpleDto) object;
            sb.append(Lbl.forKey(ptv.getAttendeeSequence() > ptv.getFreeSpace()));
        } else if (object instanceof PlannedVisitSimpleDto) {
            sb.append("/");
        }

        return new SimpleStringProperty(sb.toString());
    }

    /**
     * Builds the add button used in several sections. The handler is attached to mouse clicks
     * rather than to the button action.
     */
    private JFXButton plusButton(EventHandler<MouseEvent> eventHandler) {
        JFXButton jfxButton = Components.buttonAddComment();
        jfxButton.setOnMouseClicked(eventHandler::handle);
        // Setting min, max and preferred to the same values fixes the tile at 80 by 100 pixels,
        // whatever its container does.
        jfxButton.setMinHeight(100);
        jfxButton.setMaxHeight(100);
        jfxButton.setPrefHeight(100);

        jfxButton.setMaxWidth(80);
        jfxButton.setMinWidth(80);
        jfxButton.setPrefWidth(80);

        jfxButton.getStyleClass().add("blackborder");
        jfxButton.setAlignment(Pos.CENTER_LEFT);
        return jfxButton;
    }

    /**
     * Applied after each products load. The predicate accepts every row, so the table lists every
     * bought product.
     */
    private void engageFilterForBoughtProducts() {
        productBoughtsFilteredData.setPredicate((customer) -> {
            // no filtering, all bought products are shown
            return true;
        });
    }

    /**
     * Copies the loaded customer into the labels, buttons, custom fields and avatar. It runs only
     * from the customer load handler, after customer has been set.
     */
    private void updateFields() {
        GroupSettingsHelper gsh = new GroupSettingsHelper();
        // A null sequence number shows as an empty label, while a number such as 42 shows as "42".
        seqNo.setText(customer.getSequenceNo() != null ? customer.getSequenceNo() + "" : "");
        ime.setText(StringUtils.getPersonName(customer));

        naslov.setAddress(customer);

        davcnaSt.setText(customer.getDavcna());
        aktiven.setText(StringConvert.fromBoolean(customer.getActive()));

        gender.setText(solutions.lunalabs.hermes.utils.StringConvert.fromGender(customer.getGender()));

        if (customer.getCurrentCard() != null) {
            stKartice.setText(customer.getCurrentCard().getCode());
        } else {
            stKartice.setText("");
        }

        if (customer.getConnectedToHepalAt() != null) {
            hepalConnected.setText(DateTimeUtil.formatTimestamp(customer.getConnectedToHepalAt()));
        } else {
            hepalConnected.setText("");
        }

        if (customer.getBankAccount() != null) {
            bankAccount.setText(customer.getBankAccount().getBank().getName());
        } else {
            bankAccount.setText("");
        }

        if (customer.getBankAccount() != null) {
            iban.setText(customer.getBankAccount().getIban());
        } else {
            iban.setText("");
        }

        if (customer.getSepaStatementIdentification() != null) {
            identifier.setText(customer.getSepaStatementIdentification());
        } else {
            identifier.setText("");
        }

        if (customer.getSepaStatementSignatureDate() != null) {
            sepaStatementSignatureDateInput.setText(DateTimeUtil.formatDate(customer.getSepaStatementSignatureDate()));
        } else {
            sepaStatementSignatureDateInput.setText("");
        }

        if (customer.getStatuses() != null) {
            // Statuses are shown as a single string of their names, joined by StringFormatting in
            // sorted order.
            statuses.setText(StringFormatting.joinListItemsSorted(customer.getStatuses(), CustomerStatusDto::getName));
        } else {
            statuses.setText("");
        }
        // The name shown here is built from the separate first and last name fields.
        hepalFullname.setText(getFullHepalName(customer));

        tel.setText(customer.getTelefon());
        mail.setText(customer.getMail());
        kon1.setText(customer.getKontakt1());
        kon2.setText(customer.getKontakt2());
        notificationEmail.setText(StringConvert.fromBoolean(customer.getNotificationEmail()));
        notificationSms.setText(StringConvert.fromBoolean(customer.getNotificationSms()));

        sprejetGdpr.setText(DateTimeUtil.formatTimestamp(customer.getGdprAccepted()));
        datRojstva.setText(DateTimeUtil.formatDate(customer.getBirthDay()));

        // Without a card, the remove button is removed. With a card and permission, it is removed
        // and reinserted at index 4, which avoids duplicates and keeps a fixed slot. That reinsert
        // needs at least four other children in the holder.
        if (customer.getCurrentCard() == null) {
            topButtonsHolder.getChildren().remove(removeCardBtn);
        } else {
           if (gsh.getAvtEditCard()) {
               topButtonsHolder.getChildren().remove(removeCardBtn);
               topButtonsHolder.getChildren().add(4, removeCardBtn);
           }
        }

        // The custom fields area is cleared each time, and the title is re-added only when fields
        // exist, so a customer without custom fields shows no empty header.
        customFieldsContainer.getChildren().clear();
        if (customer.getObjectCustomFields().size() > 0) {
            customFieldsContainer.getChildren().add(customFieldsTitle);
            CustomFieldUtil.createViewableCustomFields(customer.getObjectCustomFields(), customFieldsContainer, Pos.TOP_LEFT);
        }
        // With a stored image, the avatar can be downloaded and shows that file. Without one, the
        // view is cleared.
        if (customer.getImage() != null) {
            avatar.setDownloadable(true);
            avatar.setStoredFileDto(customer.getImage());
        } else {
            avatar.clearImageView();
        }
    }

    /**
     * Joins the two name parts with one space when both exist and returns whichever exists when
     * only one does. For example, ("A", "B") gives "A B", ("A", null) gives "A", and (null, null)
     * gives "".
     */
    private String getFullHepalName(CustomerDto customer) {
        return customer.getHepalName() == null && customer.getHepalLastname() == null ? "" :
                customer.getHepalName() != null && customer.getHepalLastname() != null ? customer.getHepalName() + " " + customer.getHepalLastname()
                        : customer.getHepalLastname() == null ? customer.getHepalName() : customer.getHepalLastname();
    }

    private void updateGenericFields() {
        // update generic fields only when generic fields are filled, and skip the case when customer is null (the refresh method was not invoked)
        if (genericDataLoaded && genericFieldsSet && customer != null) {
            PresetFieldHolder presetFieldHolder = new PresetFieldHolder();
            presetFieldHolder.setCustomer(customer);
            // Only values are written here. The input nodes were created once in setupGenericData,
            // and the native and reverse row entries together fill them.
            GenericDataUtil.updateViewableGenericEntityInputs(holder, customer.getNativeRowEntries(), reversRowEntries);
        }
    }

    /**
     * Starts the GDPR download for the current customer.
     */
    public void izvozGDPR() {
        DownloadGdprForCustomer.download(customer.getGuid().toString());
    }

    /**
     * Opens the customer editor for the current customer's guid. Adding or editing there refreshes
     * the screen.
     */
    public void editCustomer(ActionEvent actionEvent) {
        EditCustomerPresenter editCustomerPresenter = new EditCustomerPresenter();
        editCustomerPresenter.setActionListener(new ActionListener<CustomerSimpleDto>() {
            @Override
            public void edited() {
                refresh();
            }

            @Override
            public void added(CustomerSimpleDto customer) {
                refresh();
            }
        });
        editCustomerPresenter.setCustomer(customer.getGuid());
        editCustomerPresenter.attachToView(parentContainer);
    }

    /**
     * Toggle the visibility/collapse of the timeline panel.
     */
    public void toggleTimeline() {
        // The visibility of timelineWrapper is the only state for this toggle. Setting managed to
        // false along with visible to false also frees its layout space.
        if (timelineWrapper.isVisible()) {
            // collapse the timeline
            timelineWrapper.setVisible(false);
            timelineWrapper.setManaged(false);
            // resize the timeline container to 0 width to allow other panels to expand
            timelineContainer.setPrefWidth(0);
            timelineContainer.setMinWidth(0);
            timelineCollapseBtn.setVisible(false);
            timelineCollapseBtn.setManaged(false);
            timelineExpandBtn.setVisible(true);
            timelineExpandBtn.setManaged(true);
        } else {
            // expand to show timeline
            timelineWrapper.setVisible(true);
            timelineWrapper.setManaged(true);
            // restore the timeline container width
            timelineContainer.setPrefWidth(400);
            timelineContainer.setMinWidth(350);
            timelineCollapseBtn.setVisible(true);
            timelineCollapseBtn.setManaged(true);
            timelineExpandBtn.setVisible(false);
            timelineExpandBtn.setManaged(false);
        }
    }

    /**
     * Deletes the visit by its guid and refreshes the screen once the backend confirms.
     */
    private void removeVisit(VisitDto visit) {
        RemoveVisit removeVisit = new RemoveVisit(visit.getGuid().toString());
        removeVisit.asyncWithHandler((event) -> refresh());
    }


    /**
     * Opens the QR code dialog for the current customer. Closing it refreshes the screen.
     */
    public void noprintzClicked(ActionEvent actionEvent) {
        NpzQRCodePresenter presenter = new NpzQRCodePresenter();
        presenter.setCustomer(customer.getGuid().toString());
        presenter.setAfterCloseListener((event)->refresh());
        presenter.attachToView(parentContainer);
    }

    /**
     * Opens the report options dialog. Only its added callback does anything: it stamps the
     * request with the customer id and exports the PDF.
     */
    public void exportReport() {
        CustomerReportPresenter reportPresenter = new CustomerReportPresenter();
        reportPresenter.setActionListener(new ActionListener<CustomerReportRequestedDataDtoRequest>() {
            @Override
            public void edited() {
            }

            @Override
            public void added(CustomerReportRequestedDataDtoRequest data) {
                data.setCustomerId(customer.getGuid().toString());
                DownloadPdfCustomer360Report.export(data);
            }
        });
        reportPresenter.attachToView(parentContainer, true);
    }

    /**
     * Opens the attendance log for the current customer's guid.
     */
    public void openAttandanceLog() {
        AttendanceLogPresenter presenter = new AttendanceLogPresenter();
        presenter.setCustomerId(this.customer.getGuid());
        presenter.attachToView(parentContainer);
    }

    /**
     * Fetches a fresh customer DTO, then registers this screen's refresh as the callback for
     * updates made in the point of sale and opens the point of sale for that customer.
     */
    public void openPos() {
        GetCustomerDto getCustomer = new GetCustomerDto(customer.getGuid().toString());
        getCustomer.asyncWithHandler((event) -> {
            OverviewPresenter.setUpdatePossibleParent(this::refresh);
            OverviewPresenter.getOpenPosFromOutsideListener().open(null, getCustomer.getValue().getCustomer(), null);
        });

    }

    /**
     * Removes the stored profile picture on the backend, then refreshes. updateFields then clears
     * the avatar because the image is null.
     */
    public void removeCustomerPicture() {
        RemoveCustomerProfilePicture remove = new RemoveCustomerProfilePicture(customer.getGuid().toString());
        remove.asyncWithHandler((event) -> {
            log.info("Removing of profile picture for customer is successful!");
            refresh();
        });
    }

    /**
     * Uploads the file the avatar selector holds. The IOException is caught around both the
     * construction of the update and the async call, and is passed to ErrorHandler.
     */
    public void saveCustomerPicture() {
        try {
            UpdateCustomerProfilePicture imageUpdate = new UpdateCustomerProfilePicture(avatar.getStoredFileDto(), customer.getGuid().toString());
            imageUpdate.asyncWithHandler((event) -> {
                log.info("Storing of profile picture for customer is successful!");
                refresh();
            });

        }catch (IOException ex) {
            ErrorHandler.handle(ex, false, false);
        }

    }

    /**
     * Refresh the timeline by making two separate backend calls (past and future entries).
     * Combines the results and passes them to the timeline component.
     */
    private void refreshTimeline(boolean moveTimelineScrollToCurrent) {
        // Both calls use the start of today in milliseconds as the split point, one asking for
        // entries after it and one for entries before it, each only for PageInfo.firstPage(20).
        UUID customerId = UUID.fromString(guid);
        Long currentDate = DateTimeUtil.localDateToMillis(LocalDate.now());

        // get future timeline entries for selected customer
        GetCustomer360Timeline getFutureTimeline = new GetCustomer360Timeline(customerId, currentDate, true, PageInfo.firstPage(20));
        // get past timeline entries for selected customer
        GetCustomer360Timeline getPastTimeline = new GetCustomer360Timeline(customerId, currentDate, false, PageInfo.firstPage(20));

        // we first retrieve and store old
        getPastTimeline.asyncWithHandler((pastEvent) -> {
            TimelineEventDtoResponse pastRes = getPastTimeline.getValue();

            // The future request starts only inside the past handler, so both results are
            // available together, and past entries always come before future ones in the combined
            // list.
            getFutureTimeline.asyncWithHandler((futureEvent) -> {
                TimelineEventDtoResponse futureRes = getFutureTimeline.getValue();

                // combine all timeline events from both calls
                List<TimelineEventDto> allEvents = new ArrayList<>();
                // A null list from either call is skipped, so the timeline still gets whatever the
                // other call returned.
                if (pastRes.getTimelineEvents() != null) {
                    allEvents.addAll(pastRes.getTimelineEvents());
                }
                if (futureRes.getTimelineEvents() != null) {
                    allEvents.addAll(futureRes.getTimelineEvents());
                }

                // update the timeline presenter with the combined data
                if (customerTimelinePresenter != null) {
                    // The flag from refresh decides whether the timeline scrolls back to the
                    // current entry or keeps its position.
                    customerTimelinePresenter.updateTimeline(allEvents, moveTimelineScrollToCurrent);
                }
            });
        });
    }

    /**
     * Returns the fixed documentation key for this screen.
     */
    @Override
    public String getDocumentationKeyGuid() {
        return "89e5f15c-7919-4392-9371-605ccb3634a8";
    }

}
