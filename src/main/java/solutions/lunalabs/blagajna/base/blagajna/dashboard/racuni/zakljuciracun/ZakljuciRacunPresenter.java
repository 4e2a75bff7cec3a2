/*
 * Drives the dialog that closes out a bill. It gathers payments, a transaction type, advance
 * payments or linked credit transactions, service and issue dates, a due date, invoice flags,
 * clauses, a language, an output channel and an optional invoice e-mail, and writes them into the
 * held TransactionDto. initializePresenter builds the controls with defaults, and setTransaction
 * must follow before any combo listener, clause change or button touches the transaction.
 * Confirming validates the form, asks the server for the device's last transaction time, shows
 * product warnings and then sends FinishTransaction asynchronously; preview writes a PDF instead.
 * The advance-payment list, credit table rows, clause list and the calculatingDates flag are
 * shared by many handlers.
 */
package solutions.lunalabs.blagajna.base.blagajna.dashboard.racuni.zakljuciracun;

import com.jfoenix.controls.JFXButton;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URL;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.blagajna.base.blagajna.blagajna.addadvancepayment.AddAdvancePaymentPresenter;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.addadvancepayment.AdvancePaymentUtil;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.addadvancepayment.advancepaymentview.AdvancePaymentView;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.paymentselection.PaymentSelectionPresenter;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.selecttransaction.SelectTransactionPresenter;
import solutions.lunalabs.blagajna.base.nastavitve.nastavitvegeneral.naprave.editdocumentclausessettings.EditDocumentClausesSettingsPresenter;
import solutions.lunalabs.blagajna.base.util.SepaDBPaymentUtil;
import solutions.lunalabs.blagajna.infrastructure.adapters.DateColumnCallback;
import solutions.lunalabs.blagajna.infrastructure.pdf.DownloadPdfBill;
import solutions.lunalabs.blagajna.infrastructure.pdf.DownloadSepaDDPaymentDocument;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.FinishTransaction;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetAdvancePaymentsForOffer;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetLastDeviceTransactionTime;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.PaymentClassifications;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.ErrorHandler;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.session.DeviceSession;
import solutions.lunalabs.hermes.common.gui.session.ModuleSettingsSession;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.confirmationprompt.ConfirmationPromptPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalCheckboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalComboboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalLabelDisplay;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalRadioButton;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTimeInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.SimpleDtoString;
import solutions.lunalabs.hermes.common.gui.structures.general.input.SimpleEnumString;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.common.gui.structures.general.template.DtoItemSelectedListener;
import solutions.lunalabs.hermes.common.gui.util.DefaultProperties;
import solutions.lunalabs.hermes.common.gui.util.FormattingUtil;
import solutions.lunalabs.hermes.enums.InvoiceType;
import solutions.lunalabs.hermes.enums.Language;
import solutions.lunalabs.hermes.enums.OutputType;
import solutions.lunalabs.hermes.enums.TransactionStatus;
import solutions.lunalabs.hermes.enums.TransactionType;
import solutions.lunalabs.hermes.model.base.administration.settings.pos.SettingsPosDto;
import solutions.lunalabs.hermes.model.pos.AdvancePaymentDto;
import solutions.lunalabs.hermes.model.pos.AdvancePaymentPerTaxDto;
import solutions.lunalabs.hermes.model.pos.DocumentClauseDto;
import solutions.lunalabs.hermes.model.pos.PaymentDto;
import solutions.lunalabs.hermes.model.pos.TransactionDto;
import solutions.lunalabs.hermes.model.pos.TransactionItemDto;
import solutions.lunalabs.hermes.model.pos.TransactionWithItemsDto;
import solutions.lunalabs.hermes.model.pos.simpledto.TransactionSimpleDto;
import solutions.lunalabs.hermes.utils.BooleanUtils;
import solutions.lunalabs.hermes.utils.BusinessUtilWithInterface;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.Ddv;
import solutions.lunalabs.hermes.utils.DecimalUtil;
import solutions.lunalabs.hermes.utils.DtoMailUtil;
import solutions.lunalabs.hermes.utils.ObjectUtils;
import solutions.lunalabs.hermes.utils.StringConvert;
import solutions.lunalabs.hermes.utils.StringUtils;

@Slf4j
public class ZakljuciRacunPresenter extends CloseablePresenter {

    /**
     * Root pane of this view; every child dialog (clauses, confirmations, advance payments,
     * transaction picker, payment selection) is attached here.
     */
    @FXML
    private StackPane container;
    @FXML
    private JFXButton confirm;
    @FXML
    private VBox paymentSelectionContainer;

    @FXML
    private VBox specialFieldsContainer;

    @FXML
    private VBox advancePaymentContent;


    @FXML
    private JFXButton addAdvancePaymentBtn;


    @FXML
    private VBox advancePaymentsView;


    @FXML
    private VBox creditContent;
    @FXML
    private JFXButton addCreditTransactionsBtn;
    @FXML
    private TableView<ActionableDtoRowHolder<TransactionSimpleDto>> tableCreditTransactions;
    @FXML
    private TableColumn<ActionableDtoRowHolder<TransactionSimpleDto>, Date> colEndTime;
    @FXML
    private TableColumn<ActionableDtoRowHolder<TransactionSimpleDto>, String> colInvoice;
    @FXML
    private TableColumn<ActionableDtoRowHolder<TransactionSimpleDto>, JFXButton> colRemove;


    @FXML
    private HorizontalComboboxDtoInput<SimpleEnumString<TransactionType>> transactionTypeCombo;


    @FXML
    private HorizontalComboboxDtoInput<SimpleDtoString> paymentClassificationCombo;

    @FXML
    private LabelDisplay paymentClassificationDesc;

    @FXML
    private HorizontalTextDtoInput basicTransactionAmount;

    @FXML
    private HorizontalLabelDisplay toPay;

    @FXML
    private HorizontalTextInput cash;

    @FXML
    private HorizontalLabelDisplay toReturn;

    @FXML
    private HorizontalDateInput serviceStartedDate;

    @FXML
    private HorizontalDateInput serviceFinishedDate;

    @FXML
    private HorizontalDateInput dateIssued;

    @FXML
    private HorizontalTimeInput timeIssued;

    @FXML
    private HorizontalCheckboxDtoInput showCustomerOnInvoice;

    @FXML
    private HorizontalCheckboxDtoInput showOrdererOnInvoice;

    @FXML
    private HorizontalCheckboxDtoInput showManagerOnInvoice;

    @FXML
    private HorizontalTextInput duePaymentDays;

    @FXML
    private HorizontalDateInput duePaymentStartDate;

    @FXML
    private HorizontalDateInput duePaymentDate;


    @FXML
    private JFXButton clausesBtn;

    @FXML
    private HorizontalCheckboxDtoInput alreadyPaidFromQuotation;

    @FXML
    private HorizontalCheckboxDtoInput showPaymentType;

    @FXML
    private VBox sepaOptions;
    @FXML
    private HorizontalCheckboxDtoInput downloadSepaDocument;


    @FXML
    private HorizontalComboboxDtoInput<SimpleDtoString> selectLanguageCombo;

    @FXML
    private HorizontalTextDtoInput sendInvoiceEmail;

    @FXML
    private HorizontalRadioButton issueRegularInvoice;
    @FXML
    private HorizontalRadioButton issuePdfInvoice;
    @FXML
    private HorizontalRadioButton issueNpzInvoice;
    @FXML
    private HorizontalRadioButton issueNoPrint;

    /**
     * Child presenter holding the chosen payments; its total must equal getAmountToPay before the
     * bill can be previewed or finished.
     */
    private PaymentSelectionPresenter paymentSelection;

    /**
     * Receives the finished transaction returned by the server; it is called unconditionally in
     * sendUpdateToServer, so it must be set before a bill is confirmed.
     */
    private EventHandler<FinishTransactionEvent> finishListener;
    /**
     * The bill being closed; most handlers write into it directly, so it must be set through
     * setTransaction before user interaction.
     */
    private TransactionDto transaction;
    /**
     * Clause objects shown as the clause count on clausesBtn; the transaction keeps only their
     * content strings, rewritten by clearAndMapSelectedClauses.
     */
    private List<DocumentClauseDto> selectedClauses;

    /**
     * Advance payments deducted from the bill amount; their used amounts lower the amount to pay
     * and the remaining gross sums per tax rate.
     */
    private final List<AdvancePaymentDto> selectedAdvancePayments = new ArrayList<>();
    /**
     * Source list for rebuilding the credit table in refreshCreditTransactions; rows picked in the
     * transaction picker go straight into creditTransactions instead.
     */
    private final List<TransactionSimpleDto> selectedCreditTransactions = new ArrayList<>();


    /**
     * Rows backing the credit table; their GUIDs are what finishTransaction stores as related
     * transactions.
     */
    private ObservableList<ActionableDtoRowHolder<TransactionSimpleDto>> creditTransactions;
    private FilteredList<ActionableDtoRowHolder<TransactionSimpleDto>> creditTransactionsFilteredData;

    /**
     * Re-entrancy flag shared by calculateDueDays and calculateDueDate so that writing one due
     * field from the other does not start the reverse calculation.
     */
    private boolean calculatingDates = false;

    private boolean readyForSepa = false;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {

        // Gives the e-mail field a checkbox; finishTransaction sends the invoice by e-mail only
        // when that box is ticked.
        sendInvoiceEmail.addCheckBox();

        setupLanguages();

        // Only digits, comma and period can be typed into the cash field, so calculateToReturn
        // mostly sees parseable decimals.
        FormattingUtil.charFilter(cash.getTextField(), "0123456789,.");

        SettingsPosDto settingsPos = ModuleSettingsSession.getInstance().getSettingsPos();

        // The payment child reports each change of selected payments, which toggles the SEPA
        // download option through paymentTypeChanged.
        paymentSelection = new PaymentSelectionPresenter();
        paymentSelection.setParentContainer(container);
        paymentSelection.setOnPaymentsChangeListener(event -> paymentTypeChanged());
        paymentSelection.attachToView(paymentSelectionContainer);

        // All dates start at today, so service dates pass the start-before-finish check and the
        // due-day count starts at 0.
        serviceStartedDate.setValue(LocalDate.now());
        serviceFinishedDate.setValue(LocalDate.now());
        dateIssued.setValue(LocalDate.now());
        timeIssued.setValue(LocalTime.now());
        duePaymentStartDate.setValue(LocalDate.now());
        duePaymentDate.setValue(LocalDate.now());

        // A null setting leaves the checkbox as declared in the view.
        if (settingsPos.getShowCustomersOnBillDefault() != null) {
            showCustomerOnInvoice.setSelected(settingsPos.getShowCustomersOnBillDefault());
        }

        // isTrueOrNull makes a missing setting count as selected, unlike the customer and
        // payment-type flags which only apply when non-null.
        showOrdererOnInvoice.setSelected(BooleanUtils.isTrueOrNull(settingsPos.getShowOrdererOnInvoiceDefault()));
        showManagerOnInvoice.setSelected(BooleanUtils.isTrueOrNull(settingsPos.getShowManagerOnInvoiceDefault()));

        if (settingsPos.getShowPaymentTypeOnBillDefault() != null) {
            showPaymentType.setSelected(settingsPos.getShowPaymentTypeOnBillDefault());
        }

        FormattingUtil.numericFormatter(duePaymentDays);
        FormattingUtil.addTextLimiter(duePaymentDays, 3);
        // Starts at zero days to match the equal start and due dates set above.
        duePaymentDays.setText("0");

        toPay.getData().getStyleClass().add("finalPriceText18");
        toReturn.getData().getStyleClass().add("finalPriceText18");

        // With both due dates today the computed difference is 0 days.
        calculateDueDays(null);

        ToggleGroup invoiceGroup = new ToggleGroup();
        issueRegularInvoice.setToggleGroup(invoiceGroup);
        issuePdfInvoice.setToggleGroup(invoiceGroup);
        issueNpzInvoice.setToggleGroup(invoiceGroup);
        issueNoPrint.setToggleGroup(invoiceGroup);

        // Regular print is the fallback; the branches below replace it only for PDF_INVOICE or
        // NO_INVOICE defaults, and setTransaction may later select the NPZ option.
        issueRegularInvoice.setSelected(true);

        if (settingsPos.getDefaultInvoiceType() != null && settingsPos.getDefaultInvoiceType().equals(InvoiceType.PDF_INVOICE)) {
            issuePdfInvoice.setSelected(true);
        } else if (settingsPos.getDefaultInvoiceType() != null && settingsPos.getDefaultInvoiceType().equals(InvoiceType.NO_INVOICE)) {
            issueNoPrint.setSelected(true);
        } else {
            issueRegularInvoice.setSelected(true);
        }

        //init disabled by default
        issueNpzInvoice.setDisable(true);

        // Changing either due date recomputes the day count; editing the day count recomputes the
        // due date from the start date.
        duePaymentStartDate.getDatePicker().setOnAction(event -> calculateDueDays(event));
        duePaymentDate.getDatePicker().setOnAction(event -> calculateDueDays(event));

        duePaymentDays.getTextField().setOnKeyReleased(event -> calculateDueDate(event));

        // Change is recalculated on every key release in the cash field.
        cash.getTextField().setOnKeyReleased(event -> calculateToReturn());

        selectedClauses = new ArrayList<>();


        //Payment classifications
        paymentClassificationCombo.setObjectToRepresentedName(sdtos -> sdtos.getValue() + " - " + sdtos.getDisplayedValue());
        // Fills the classification combo from all keys of the shared classification registry, each
        // shown as key and label, then selects the fixed default key.
        PaymentClassifications inst = PaymentClassifications.getInstance();
        paymentClassificationCombo.replaceContent(inst.getKeys().stream().map(key -> new SimpleDtoString(key, inst.getLabel(key))).collect(Collectors.toList()), false);
        setSelectedPaymentClassification("GDSV");
        // Writes the chosen classification into the transaction, so a selection before
        // setTransaction would fail on the null transaction.
        paymentClassificationCombo.setSelectionListener(simpleDtoString -> {
            transaction.setPaymentClassification(simpleDtoString.getValue());
            refreshPayClassDesc();
        });


        //Transaction types
        transactionTypeCombo.setObjectToRepresentedName(SimpleEnumString::getDisplayedValue);
        transactionTypeCombo.replaceContent(Arrays.asList(
                new SimpleEnumString<>(TransactionType.TRANSACTION, StringConvert.from(TransactionType.TRANSACTION)),
                new SimpleEnumString<>(TransactionType.ADVANCE_PAYMENT, StringConvert.from(TransactionType.ADVANCE_PAYMENT)),
                new SimpleEnumString<>(TransactionType.CREDIT, StringConvert.from(TransactionType.CREDIT)),
                new SimpleEnumString<>(TransactionType.BURDEN, StringConvert.from(TransactionType.BURDEN))
        ), false);
        // Index 0 is TRANSACTION, the first entry added above.
        transactionTypeCombo.setSelectedItem(0);
        // Only one special panel is shown: TRANSACTION drops credit links and shows advance
        // payments, CREDIT warns about product collections, drops advances and shows the credit
        // table, and ADVANCE_PAYMENT or BURDEN drop both and hide the panel.
        transactionTypeCombo.setSelectionListener(selected -> {
            if (selected.getKey().equals(TransactionType.TRANSACTION)) {
                selectedCreditTransactions.clear();
                refreshCreditTransactions();
                enableAdvancePayments();
            } else if (selected.getKey().equals(TransactionType.CREDIT)) {
                // The prompt result is ignored here, so the type still switches to CREDIT;
                // finishTransaction repeats the check and stops there.
                checkAndAlertForProductCollections();
                selectedAdvancePayments.clear();
                refreshAdvancePayments();
                enableCreditFields();
            } else {
                selectedAdvancePayments.clear();
                refreshAdvancePayments();
                selectedCreditTransactions.clear();
                refreshCreditTransactions();
                clearSpecialFields();
            }
        });

        DateColumnCallback<ActionableDtoRowHolder<TransactionSimpleDto>> dateColumnCallback = new DateColumnCallback<>("dd. MM. yyyy HH:mm");
        colEndTime.setCellFactory(dateColumnCallback);
        // Rows without an end time yield a null cell value instead of a date.
        colEndTime.setCellValueFactory(cellData -> {
            Long time = cellData.getValue().getEntity().getEndtime();
            if (time != null) {
                return new ReadOnlyObjectWrapper<>(new Date(time));
            } else return null;
        });
        colInvoice.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getTransactionNumber()));
        // The remove column reads the row holder's button property.
        colRemove.setCellValueFactory(new PropertyValueFactory<>("button"));
        creditTransactions = FXCollections.observableArrayList();
        // The filter accepts every row, so the table shows all credit rows, passed through a
        // SortedList so header clicks can sort them.
        creditTransactionsFilteredData = new FilteredList<>(creditTransactions, p -> true);
        SortedList<ActionableDtoRowHolder<TransactionSimpleDto>> sortedData = new SortedList<>(creditTransactionsFilteredData);
        tableCreditTransactions.setItems(sortedData);

        // The SEPA download checkbox stays out of the layout until a SEPA payment is selected.
        sepaOptions.getChildren().remove(downloadSepaDocument);

        // Focus starts on the service start date.
        setFocus(serviceStartedDate);
    }

    /**
     * Selects the first combo item whose key equals the argument; when none matches, the current
     * selection stays and the description is still refreshed from it.
     */
    private void setSelectedPaymentClassification(String defaultPaymentClassification) {
        if (defaultPaymentClassification == null)
            throw new IllegalArgumentException("defaultPaymentClassification should not be null at this point!");
        paymentClassificationCombo.getItems()
                .filtered(item -> item instanceof SimpleDtoString && defaultPaymentClassification.equals(((SimpleDtoString) item).getValue()))
                .stream()
                .findFirst()
                .ifPresent(item -> paymentClassificationCombo.setSelectedItem((SimpleDtoString) item));
        refreshPayClassDesc();
    }

    private void refreshPayClassDesc(){
        SimpleDtoString selectedObject = paymentClassificationCombo.getSelectedObject();
        // The description label is looked up under the selected key with ".desc" appended.
        paymentClassificationDesc.setText(PaymentClassifications.getInstance().getLabel(selectedObject.getValue() + ".desc"));
    }

    /**
     * A bill that is already FINISHED cannot get new cash payments.
     */
    private void setupPaymentTypes() {
        if (transaction != null && transaction.getStatus() != null && transaction.getStatus().equals(TransactionStatus.FINISHED)) {
            paymentSelection.setAllowCashPayments(false);
        }
    }

    /**
     * Adds to the current clauses without checking for duplicates, then rewrites the transaction's
     * clause strings, so the transaction must already be set.
     */
    public void setClauses(List<DocumentClauseDto> clauses) {
        selectedClauses.addAll(clauses);
        clearAndMapSelectedClauses();
    }

    /**
     * Offers only SL and EN; the device language wins, the default properties are used when it is
     * null, and any language other than SL selects EN.
     */
    private void setupLanguages() {
        selectLanguageCombo.setObjectToRepresentedName(SimpleDtoString::getDisplayedValue);
        selectLanguageCombo.replaceContent(Arrays.asList(
                new SimpleDtoString(Language.SL.name(), Language.SL.name()),
                new SimpleDtoString(Language.EN.name(), Language.EN.name())
        ), false);
        Language language = DeviceSession.getInstance().getThisDevice().getLanguage();
        if (language == null) {
            language = DefaultProperties.getInstance().getLanguage();
        }
        if (Language.SL == language) {
            selectLanguageCombo.setSelectedItem(0);
        } else {
            selectLanguageCombo.setSelectedItem(1);
        }
    }

    private void paymentTypeChanged() {
        log.info("paymentTypeChanged()");
        refreshPaymentRelatedOptions();
    }

    private void refreshPayments() {

        List<PaymentDto> selectedPayments = paymentSelection.getSelectedPayments();

        boolean notCash = true;
        for (PaymentDto p : selectedPayments) {
            if (BooleanUtils.isTrue(p.getCashPayment())) {
                notCash = false;
                break;
            }
        }

        enableIssuedTimeComponents(notCash);
    }

    /**
     * Shows the SEPA download checkbox while at least one selected payment is a SEPA payment and
     * hides it otherwise.
     */
    private void refreshPaymentRelatedOptions() {
        List<PaymentDto> selectedPayments = paymentSelection.getSelectedPayments();

        boolean sepaIncluded = false;
        for (PaymentDto p : selectedPayments) {
            if (BooleanUtils.isTrue(p.getSepaDBPayment())) {
                sepaIncluded = true;
                break;
            }
        }

        if (sepaIncluded) {
            if (!sepaOptions.getChildren().contains(downloadSepaDocument)) {
                sepaOptions.getChildren().add(downloadSepaDocument);
            }
        } else {
            if (sepaOptions.getChildren().contains(downloadSepaDocument)) {
                // Clearing the box before removing it keeps a hidden box from triggering the SEPA
                // download in sendUpdateToServer, which only checks isSelected.
                downloadSepaDocument.setSelected(false);
                sepaOptions.getChildren().remove(downloadSepaDocument);
            }
        }
    }

    /**
     * Subtracts the used amounts of all selected advance payments from the bill amount; for a
     * 120.00 bill with advances using 20.00 and 30.00 the result is 70.00.
     */
    private BigDecimal getAmountToPay() {
        BigDecimal sumAdv = BigDecimal.ZERO;

        for (AdvancePaymentDto dto : selectedAdvancePayments) {
            sumAdv = sumAdv.add(dto.getUsedAmount());
        }

        return transaction.getAmount().subtract(sumAdv);
    }

    /**
     * Sums the amounts of all selected payments; with no payments the sum is zero.
     */
    private BigDecimal getPaymentsSum() {
        BigDecimal sum = BigDecimal.ZERO;
        List<PaymentDto> selectedPayments = paymentSelection.getSelectedPayments();
        for (PaymentDto dto : selectedPayments) {
            sum = sum.add(dto.getAmount());
        }
        return sum;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("finishBillUC");
    }


    /**
     * Sets the due-day field to the whole number of days between the start and due dates; ten days
     * apart gives 10, and a start later than the due date shows an error and resets the count to
     * 0.
     */
    private void calculateDueDays(Event actionEvent) {
        if (!calculatingDates) {
            calculatingDates = true;
        } else return;

        if (duePaymentStartDate.getValueInMillis() != null && duePaymentDate.getValueInMillis() != null) {

            if (duePaymentStartDate.getValueInMillis() > duePaymentDate.getValueInMillis()) {
                Components.showSnackbarRed(Lbl.forKey("infoStartTimeBiggerThanEndTime"));
                duePaymentDays.setText("0");
                // The flag must be reset on this early return too, or neither due calculation
                // would ever run again.
                calculatingDates = false;
                return;
            }

            try {
                // millisToDays is truncated to int before display.
                duePaymentDays.setText(String.valueOf((int) DateTimeUtil.millisToDays(duePaymentDate.getValueInMillis() - duePaymentStartDate.getValueInMillis())));
            } catch (Exception e) {
                log.debug("Error while calculating due payment days.", e);
            }
        }

        calculatingDates = false;

    }

    /**
     * Adds the entered day count to the start date and writes the result as the due date; a start
     * date plus "30" gives the date 30 days later, and a non-numeric count is only logged.
     */
    private void calculateDueDate(Event actionEvent) {

        if (!calculatingDates) {
            calculatingDates = true;
        } else return;

        // An empty day count, as left by setTransaction for finished bills, skips the calculation.
        if (duePaymentStartDate.getValue() != null && !duePaymentDays.getText().isEmpty()) {
            try {
                duePaymentDate.setValue(DateTimeUtil.localDateToMillis(duePaymentStartDate.getValue().plusDays(Long.parseLong(duePaymentDays.getText()))));
            } catch (Exception e) {
                log.debug("Error while calculating due payment date.", e);
            }
        }

        calculatingDates = false;
    }

    /**
     * Passing false locks the issue date and time to the current moment; true makes both editable
     * again without changing them.
     */
    private void enableIssuedTimeComponents(boolean enable) {

        if (!enable) {
            dateIssued.setEditable(false);
            dateIssued.setValue(LocalDate.now());
            timeIssued.setEditable(false);
            timeIssued.setValue(LocalTime.now());
        } else {
            dateIssued.setEditable(true);
            timeIssued.setEditable(true);
        }


    }


    /**
     * The dialog starts from the current clauses and, when the user confirms, its list replaces
     * selectedClauses and the transaction's clause strings.
     */
    public void showEditClauses(ActionEvent actionEvent) {
        EditDocumentClausesSettingsPresenter clausesPresenter = new EditDocumentClausesSettingsPresenter();
        clausesPresenter.setDocumentClauses(selectedClauses);
        clausesPresenter.setDocumentClausesSelectedListener(currentlySelectedClauses -> {
            selectedClauses = currentlySelectedClauses;
            clearAndMapSelectedClauses();
        });
        clausesPresenter.attachToView(container);
    }

    /**
     * Preview only requires payments that cover the amount; the date and issue-time checks of
     * confirmClicked are not applied.
     */
    public void previewClicked(ActionEvent actionEvent) {
        if (isMoreAmountNeededToFinish()) return;
        finishTransaction(true);
    }

    /**
     * Validates in order: a payment or advance exists, both service dates exist, start does not
     * follow finish, issue date and time exist, and the issue time is not in the future. Then it
     * asks the server for the device's last transaction time before going on.
     */
    public void confirmClicked(ActionEvent actionEvent) {
        List<PaymentDto> selectedPayments = paymentSelection.getSelectedPayments();
        if (selectedPayments.isEmpty() && selectedAdvancePayments.isEmpty()) {
            Components.showSnackbar(Lbl.forKey("infoSelectPaymentType"));
            return;
        }
        if (serviceStartedDate.getValueInMillis() == null || serviceFinishedDate.getValueInMillis() == null) {
            Components.showSnackbar(Lbl.forKey("infoSelectServiceDates"));
            return;
        }
        if (serviceStartedDate.getValueInMillis() > serviceFinishedDate.getValueInMillis()) {
            Components.showSnackbarRed(Lbl.forKey("infoServiceFinishCanNotBeBeforeStart"));
            return;
        }
        if (dateIssued.getValue() == null || timeIssued.getValue() == null) {
            Components.showSnackbarRed(Lbl.forKey("infoSelectIssuedDateAndTime"));
            return;
        }
        // With a cash payment this is the current time, so the future check can only reject
        // non-cash bills.
        Long selectedIssuedTime = getSelectedIssuedTime();
        if (selectedIssuedTime > System.currentTimeMillis()) {
            Components.showSnackbarRed(Lbl.forKey("infoSelectedIssuedTimeInFuture"));
            return;
        }

        GetLastDeviceTransactionTime lastTransactionTime = new GetLastDeviceTransactionTime();
        // Runs when the server answers; an issue time equal to the last transaction time is
        // accepted because only a strictly later last time is rejected. A missing last time lets
        // the bill proceed.
        lastTransactionTime.asyncWithHandler(event -> {
            if (lastTransactionTime.getValue().getLastTransactionTime() != null) {
                Long lastTransTime = lastTransactionTime.getValue().getLastTransactionTime();
                if (lastTransTime > selectedIssuedTime) {
                    Components.showSnackbarRed(Lbl.forKey("infoIssuedTimeLessThanLastTransaction") + " (" + DateTimeUtil.formatTimestamp(lastTransTime) + ")");
                } else {
                    // The end time is written only after the server check passes, and the warning
                    // step then checks the payment total again.
                    transaction.setEndtime(selectedIssuedTime);
                    checkTransactionWarningsBeforeFinish();
                }
            } else {
                transaction.setEndtime(selectedIssuedTime);
                checkTransactionWarningsBeforeFinish();
            }
        });


    }

    /**
     * Returns the current time when any payment is cash; otherwise adds the chosen hour and minute
     * to the date's millis, dropping seconds. For 14:30 it adds 14 × 3,600,000 + 30 × 60,000 =
     * 52,200,000 ms.
     */
    private Long getSelectedIssuedTime() {
        List<PaymentDto> selectedPayments = paymentSelection.getSelectedPayments();
        boolean hasCashPayment = selectedPayments.stream().anyMatch(p -> BooleanUtils.isTrue(p.getCashPayment()));

        if (hasCashPayment)
            return System.currentTimeMillis();

        Long issued = dateIssued.getValueInMillis();
        issued += timeIssued.getValue().getHour() * 60 * 60 * 1000L;
        issued += timeIssued.getValue().getMinute() * 60 * 1000L;

        return issued;
    }

    /**
     * Checks the payment total again because the amount can change while the server check runs.
     */
    private void checkTransactionWarningsBeforeFinish() {
        if (isMoreAmountNeededToFinish()) return;
        String message = "";

        boolean iswarning = false;
        // Collects one "name: warning" line per item whose product has a non-empty subscription
        // warning.
        for (int i = 0; i != transaction.getTransactionItems().size(); i++) {
            if (transaction.getTransactionItems().get(i).getProduct() != null && transaction.getTransactionItems().get(i).getProduct().getSubscriptionWarning() != null && !transaction.getTransactionItems().get(i).getProduct().getSubscriptionWarning().isEmpty()) {
                message += transaction.getTransactionItems().get(i).getProduct().getName() + ": " + transaction.getTransactionItems().get(i).getProduct().getSubscriptionWarning() + "\n";
                iswarning = true;
            }
        }

        // With warnings the bill finishes only if the user confirms the prompt; without them it
        // finishes at once.
        if (iswarning) {
            ConfirmationPromptPresenter presenter = new ConfirmationPromptPresenter();
            presenter.setTitle(Lbl.forKey("warningUC"));
            presenter.setContent(message + "\n\n" + Lbl.forKey("continuePrompt"));
            presenter.setOkClicked(event -> finishTransaction(false));
            presenter.attachToView(container);
        } else {
            finishTransaction(false);
        }
    }

    /**
     * Returns true, and shows an error, whenever the payments and the amount to pay differ after
     * rounding to 2 decimals, so both underpayment and overpayment block finishing. Payments of
     * 69.999 match 70.00, while 80.00 against 70.00 is blocked.
     */
    private boolean isMoreAmountNeededToFinish() {
        if (!DecimalUtil.roundBigDecimal(getPaymentsSum(), 2).equals(DecimalUtil.roundBigDecimal(getAmountToPay(), 2))) {
            Components.showSnackbarRed(Lbl.forKey("wholeAmountShouldBeUsed"));
            return true;
        }
        return false;
    }

    /**
     * Copies the language, type, related credit GUIDs and the form values into the transaction
     * before branching, so a preview also leaves these values on the transaction.
     */
    private void finishTransaction(boolean preview) {

        List<PaymentDto> selectedPayments = paymentSelection.getSelectedPayments();

        transaction.setLanguageCode(Language.valueOf(selectLanguageCombo.getSelectedObject().getValue()));
        //advanced/credit

        transaction.setTypeOfTransaction(transactionTypeCombo.getSelectedObject().getKey());

        if (transaction.getTypeOfTransaction().equals(TransactionType.CREDIT)) {
            // A credit note for a bill with product collections only shows the notice and stops
            // here.
            if (checkAndAlertForProductCollections()) return;
        }


        // GUIDs come from the credit table rows, including rows picked in the transaction picker.
        transaction.setGuidToRelatedTransactions(getCreditTransactionsGuids());

        FinishTransactionInfo finishInfo = new FinishTransactionInfo(
                transactionTypeCombo.getSelectedObject().getKey(),
                showCustomerOnInvoice.getSelected(),
                showOrdererOnInvoice.getSelected(),
                showManagerOnInvoice.getSelected(),
                serviceStartedDate.getValue(),
                serviceFinishedDate.getValue(),
                duePaymentDate.getValue(),
                selectedPayments,
                showPaymentType.getSelected(),
                alreadyPaidFromQuotation.getSelected(),
                selectedAdvancePayments
        );

        FinishTransactionService finishService = new FinishTransactionService();

        // The service applies the collected form values to the transaction before it is previewed
        // or sent.
        finishService.setTransactionValues(transaction, finishInfo);

        if (preview) {
            DownloadPdfBill downloadPdfBill = new DownloadPdfBill();
            try {
                // The preview is built from the transaction in memory; nothing is sent to the
                // server.
                downloadPdfBill.savePDFPreview(new TransactionWithItemsDto(transaction, transaction.getTransactionItems(), transaction.getTransactionFreeTexts()));
            } catch (IOException e) {
                ErrorHandler.handle(e);
            }
        } else {
            FinishTransactionEvent event = new FinishTransactionEvent();

            // Exactly one radio is selected in the shared toggle group, and it picks the output
            // channel.
            if (issueRegularInvoice.isSelected()) {
                event.setOutputType(OutputType.PRINTER);
            } else if (issuePdfInvoice.isSelected()) {
                event.setOutputType(OutputType.PDF);
            } else if (issueNpzInvoice.isSelected()) {
                event.setOutputType(OutputType.NPZ);
            } else if (issueNoPrint.isSelected()) {
                event.setOutputType(OutputType.NO_OUTPUT);
            }

            // With the e-mail box ticked, an invalid address stops the finish with an error; with
            // it unticked the recipient is cleared.
            if (sendInvoiceEmail.getCheckBox().isSelected()) {
                if (DtoMailUtil.validate(sendInvoiceEmail.getText(), true)) {
                    event.setSendInvoiceEmail(true);
                    transaction.setInvoiceEmailRecipient(sendInvoiceEmail.getText());
                } else {
                    Components.showSnackbarRed(Lbl.forKey("infoEmailInvalid"));
                    return;
                }
            } else {
                event.setSendInvoiceEmail(false);
                transaction.setInvoiceEmailRecipient(null);
            }

            sendUpdateToServer(event);
        }
    }

    /**
     * Converts the GUIDs of all credit table rows to strings; an empty table gives an empty list.
     */
    private List<String> getCreditTransactionsGuids() {

        List<String> strings = new ArrayList<>();
        for (ActionableDtoRowHolder<TransactionSimpleDto> holder : creditTransactions) {
            strings.add(holder.getEntity().getGuid().toString());
        }
        return strings;
    }

    /**
     * Builds a clause listing the positions of all reverse-VAT items after the configured text, or
     * after a label text when none is configured; items at positions 2 and 5 give the text
     * followed by " 2, 5". Returns null when no item is reverse VAT.
     */
    private DocumentClauseDto createPossibleVatReverseChargeClause() {
        boolean hasReverseVat = false;
        StringBuilder vatReverseChargeText = new StringBuilder();

        if (ModuleSettingsSession.getInstance().getSettingsPos().getVatReverseChargeText() != null) {
            vatReverseChargeText.append(ModuleSettingsSession.getInstance().getSettingsPos().getVatReverseChargeText()).append(" ");
        } else {
            vatReverseChargeText.append(Lbl.forKey("defaultVatReverseChargeText")).append(" ");
        }

        for (TransactionItemDto item : transaction.getTransactionItems()) {
            if (BooleanUtils.isTrue(item.getReverseVat())) {

                if (!hasReverseVat) {
                    vatReverseChargeText.append(StringUtils.toString(item.getPosition()));
                } else {
                    vatReverseChargeText.append(", ").append(StringUtils.toString(item.getPosition()));
                }
                hasReverseVat = true;
            }
        }
        if (hasReverseVat) {
            return new DocumentClauseDto("", vatReverseChargeText.toString(), true, false, false);
        } else {
            return null;
        }
    }

    /**
     * Sends the finished transaction asynchronously; a failure shows the localized error on the FX
     * thread, and success notifies finishListener with the server's result before the optional
     * SEPA download and closing the view.
     */
    private void sendUpdateToServer(FinishTransactionEvent finishTransactionEvent) {

        FinishTransaction finishTransaction = new FinishTransaction(transaction, finishTransactionEvent.getOutputType(), finishTransactionEvent.getSendInvoiceEmail());

        // The exception's message is itself used as a label key.
        finishTransaction.setOnFailed(event -> Platform.runLater(() -> Components.showSnackbarRed(Lbl.forKey("infoError") + Lbl.forKey(finishTransaction.getException().getLocalizedMessage()))));


        finishTransaction.asyncWithHandler(event -> {
            FinishTransactionEvent ev = new FinishTransactionEvent();
            ev.setTransactionWithItemsDto(finishTransaction.getValue());
            ev.setOutputType(finishTransactionEvent.getOutputType());
            finishListener.handle(ev);
            //download the SEPA document if requested
            if (downloadSepaDocument.isSelected()) {
                // The SEPA document is fetched for the GUID returned by the server, not the one
                // held locally.
                DownloadSepaDDPaymentDocument.downloadAndShowSepaPaymentForTransaction(finishTransaction.getValue().getTransaction().getGuid().toString());
            }

            closeView();
        });


    }


    /**
     * Must be called before confirming, because sendUpdateToServer calls the listener without a
     * null check.
     */
    public void setFinishListener(EventHandler<FinishTransactionEvent> finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * Loads the bill into the form; it must follow initializePresenter and precede any user
     * action. For FINISHED bills it shows stored dates, hides the add buttons and locks the type;
     * then it loads advances, credits, payments, clauses, e-mail and classification.
     */
    public void setTransaction(TransactionDto transaction) {
        this.transaction = transaction;

        DeviceSession.getInstance().getInstanceSettings();

        readyForSepa = SepaDBPaymentUtil.checkIfReadyForSepaPayment(transaction);

        if (transaction.getStatus() != null && transaction.getStatus().equals(TransactionStatus.FINISHED)) {
            //set service and issue times
            serviceStartedDate.setValue(transaction.getServiceProvidedStarted());
            serviceFinishedDate.setValue(transaction.getServiceProvidedFinished());
            dateIssued.setValue(transaction.getEndtime());
            timeIssued.setValue(transaction.getEndtime());
            // Clearing the day count and start date stops the due date from being recomputed from
            // today.
            duePaymentDays.setText("");
            duePaymentStartDate.setValue(null);
            try {
                duePaymentDate.setValue(DateTimeUtil.millisToLocalDate(transaction.getPaymentDue()));
            } catch (Exception e) {
                log.debug("Error while setting due payment date.", e);
            }

            advancePaymentContent.getChildren().remove(addAdvancePaymentBtn);
            creditContent.getChildren().remove(addCreditTransactionsBtn);

            //transaction type
            transactionTypeCombo.getItems().stream()
                    .filter(pv -> pv instanceof SimpleEnumString
                            && ((SimpleEnumString) pv).getKey() != null
                            && ((SimpleEnumString) pv).getKey() == transaction.getTypeOfTransaction())
                    .findFirst()
                    .ifPresent(pv -> {
                        transactionTypeCombo.setSelectedItem(pv);
                        transactionTypeCombo.setEditable(false);
                    });

            // For finished bills this picks the panel for the stored type, but
            // enableAdvancePayments below replaces it; the credit panel returns only when credit
            // transactions are present.
            if (transaction.getTypeOfTransaction() != null && transaction.getTypeOfTransaction().equals(TransactionType.ADVANCE_PAYMENT)) {
                clearSpecialFields();
            } else if (TransactionType.CREDIT.equals(transaction.getTypeOfTransaction())) {
                enableCreditFields();
            }
        }


        basicTransactionAmount.setText(DecimalUtil.formatBigDecimal(transaction.getAmount()));

        //advanced
        enableAdvancePayments();

        if (transaction.getAdvancePayments() != null) {
            selectedAdvancePayments.clear();
            // Each advance payment is rebuilt through toBuilder, so removing one from this list
            // leaves the transaction's own list unchanged.
            selectedAdvancePayments.addAll(transaction.getAdvancePayments().stream().map(n -> n.toBuilder().build()).collect(Collectors.toList()));
            refreshAdvancePayments();
        } else {
            // Without stored advances, advances linked to the bill's offer are fetched from the
            // server.
            setupAdvancedPaymentsFromOffer();
        }

        //credit
        if (transaction.getTypeOfTransaction() != null && transaction.getTypeOfTransaction().equals(TransactionType.CREDIT) && transaction.getCreditTransactions() != null) {
            selectedCreditTransactions.clear();
            selectedCreditTransactions.addAll(transaction.getCreditTransactions().stream().map(n -> n.toBuilder().build()).collect(Collectors.toList()));
            enableCreditFields();
            refreshCreditTransactions();
        }

        // The amount required from payments is set before the initial payments are handed over.
        paymentSelection.setRequiredAmount(getAmountToPay());
        if (transaction.getPayments() != null && !transaction.getPayments().isEmpty()) {
            List<PaymentDto> paymentsCopy = transaction.getPayments().stream().map(n -> n.toBuilder().build()).collect(Collectors.toList());
            paymentSelection.setInitialPayments(paymentsCopy);
        }


        //whether to enable Pay from offer
        if (StringUtils.empty(transaction.getFromQuotationId())) {
            alreadyPaidFromQuotation.setDisable(true);
            alreadyPaidFromQuotation.setSelected(false);
        }

        // Cash starts at 0, so the change shown at first is the negated amount to pay.
        toPay.setText(DecimalUtil.formatBigDecimal(getAmountToPay()));
        cash.setText("0");
        calculateToReturn();

        // A customer F4g code enables the NPZ option and selects it, overriding the default output
        // type.
        if (transaction.getCustomer() != null) {
            if (StringUtils.notEmpty(transaction.getCustomer().getF4gCode())) {
                issueNpzInvoice.setDisable(false);
                issueNpzInvoice.setSelected(true);
            }
            if (StringUtils.notEmpty(transaction.getCustomer().getMail())) {
                sendInvoiceEmail.setText(transaction.getCustomer().getMail());
                sendInvoiceEmail.getCheckBox().setSelected(true);
            }
        }
        // Runs after the customer block, so a company e-mail replaces a customer e-mail.
        if (transaction.getCompany() != null) {
            if (StringUtils.notEmpty(transaction.getCompany().getMail())) {
                sendInvoiceEmail.setText(transaction.getCompany().getMail());
                sendInvoiceEmail.getCheckBox().setSelected(true);
            }
        }

        // Rebuilds the clause objects from the transaction's clause strings before the
        // reverse-charge clause is considered.
        copyClausesFromStrings();


        //Check if should create vat reverse charge clause!
        DocumentClauseDto vatReverseCharge = createPossibleVatReverseChargeClause();
        // Compares by content string, so the reverse-charge clause is not added twice when the
        // bill already holds the same text.
        if (vatReverseCharge != null && !transaction.getDocumentClauses().contains(vatReverseCharge.getContent())) {
            selectedClauses.add(vatReverseCharge);
            // Rewriting the transaction's clauses from selectedClauses drops strings that
            // copyClausesFromStrings could not match to a session clause.
            clearAndMapSelectedClauses();
        }


        setupPaymentTypes();

        // A missing classification falls back to the same fixed default as initializePresenter.
        if(StringUtils.empty(transaction.getPaymentClassification())){
            transaction.setPaymentClassification("GDSV");
        }

        setSelectedPaymentClassification(transaction.getPaymentClassification());

    }

    /**
     * Replaces the transaction's clause strings with the contents of selectedClauses and updates
     * the clause count on the button.
     */
    private void clearAndMapSelectedClauses() {
        transaction.getDocumentClauses().clear();
        transaction.getDocumentClauses().addAll(selectedClauses
                .stream()
                .map(DocumentClauseDto::getContent)
                .collect(Collectors.toList()));
        setClausesButtonText();
    }

    /**
     * Runs only when the bill has no advance payments and has an offer; the result replaces the
     * selected advances and refreshes the amounts when the server replies.
     */
    private void setupAdvancedPaymentsFromOffer() {
        if (BooleanUtils.isEmpty(transaction.getAdvancePayments()) && transaction.getOffer() != null) {
            GetAdvancePaymentsForOffer getPayments = new GetAdvancePaymentsForOffer(transaction.getOffer().getGuid().toString());
            getPayments.asyncWithHandler(event -> {
                selectedAdvancePayments.clear();
                calculateAndSetProperAdvancePayments(getPayments.getValue().getAdvancePayments());
                refreshAdvancePayments();
            });
        }
    }

    /**
     * Recomputes the remaining tax sums for every advance payment, so each one is sized against
     * what earlier ones in the list already use. Advances that end up with a zero or negative used
     * amount, or whose transaction was REVERTED, are then removed.
     */
    private void calculateAndSetProperAdvancePayments(List<AdvancePaymentDto> advancePayments) {
        for (AdvancePaymentDto ap : advancePayments) {
            List<Ddv> ddvs = getDdvsForAdvancePayments();
            for (AdvancePaymentPerTaxDto perTax : ap.getPerTaxes()) {
                perTax.setUsedAmount(AdvancePaymentUtil.getNeededGrossValue(perTax, ddvs));
                perTax.setUsedNetAmount(AdvancePaymentUtil.getNeededNetValue(perTax, ddvs));
            }
            selectedAdvancePayments.add(ap);
        }
        selectedAdvancePayments.removeIf(n -> n.getUsedAmount().compareTo(BigDecimal.ZERO) <= 0 || TransactionStatus.REVERTED.equals(n.getAdvPayTransactionStatus()));
    }

    /**
     * Change is cash minus the amount left to pay after advances.
     * An unparsable entry is only logged and leaves the previous value shown.
     */
    @FXML
    private void calculateToReturn() {
        try {
            // Cash of 100.00 against 70.00 to pay shows 30.00; less cash shows a negative value.
            BigDecimal aDouble = DecimalUtil.getBigDecimal(cash.getText());
            toReturn.setText(DecimalUtil.formatBigDecimal(aDouble.subtract(getAmountToPay())));
        } catch (ParseException e) {
            log.debug(e.getLocalizedMessage(), e);
        }
    }

    /**
     * Keeps only those transaction clause strings that equal the content of a session clause,
     * taking the first match for each; unmatched strings are not added.
     */
    private void copyClausesFromStrings() {
        selectedClauses.clear();
        for (String clauseString : transaction.getDocumentClauses()) {
            for (DocumentClauseDto clause : DeviceSession.getInstance().getDocumentClauses()) {
                if (clause.getContent().equals(clauseString)) {
                    selectedClauses.add(clause);
                    break;
                }
            }
        }
        setClausesButtonText();
    }

    private void setClausesButtonText() {
        clausesBtn.setText(Lbl.forKey("clausesUC") + " (" + selectedClauses.size() + ")");
    }

    /**
     * Clears the special panel first so the advance and credit panels are never shown together;
     * adding is skipped when the panel is already present.
     */
    private void enableAdvancePayments() {
        clearSpecialFields();
        if (!specialFieldsContainer.getChildren().contains(advancePaymentContent)) {
            specialFieldsContainer.getChildren().add(advancePaymentContent);
        }
    }

    private void enableCreditFields() {
        clearSpecialFields();
        if (!specialFieldsContainer.getChildren().contains(creditContent)) {
            specialFieldsContainer.getChildren().add(creditContent);
        }
    }

    /**
     * Empties the special panel, hiding both advance and credit content.
     */
    private void clearSpecialFields() {
        specialFieldsContainer.getChildren().clear();
    }

    /**
     * Opens the advance payment picker with the tax sums still free after current advances; a
     * company GUID takes precedence over a customer GUID. An added advance updates the amounts.
     */
    public void addAdvancePayment(ActionEvent event) {
        AddAdvancePaymentPresenter presenter = new AddAdvancePaymentPresenter();
        presenter.setNeededVats(getDdvsForAdvancePayments());
        UUID customerId = null;
        if (transaction.getCustomer() != null) {
            customerId = transaction.getCustomer().getGuid();
        }
        if (transaction.getCompany() != null) {
            customerId = transaction.getCompany().getGuid();
        }
        presenter.setSelectedAdvancePayments(selectedAdvancePayments, customerId);
        presenter.setActionListener(new ActionListener<AdvancePaymentDto>() {
            @Override
            public void edited() {
            }

            @Override
            public void added(AdvancePaymentDto element) {
                selectedAdvancePayments.add(element);
                refreshAdvancePayments();
            }
        });
        presenter.attachToView(container);
    }

    /**
     * Extracts tax sums from the bill items, then lowers each rate's gross sum by the used amounts
     * of selected advances at an equal rate. A rate with gross 100.00 and an advance using 40.00
     * at that rate leaves 60.00.
     */
    private List<Ddv> getDdvsForAdvancePayments() {
        List<Ddv> ddvs = BusinessUtilWithInterface.extractDdv(new ArrayList<>(transaction.getTransactionItems()));
        //subtract amounts already used by selected advance payments, per tax rate
        for (AdvancePaymentDto ap : selectedAdvancePayments) {
            for (AdvancePaymentPerTaxDto appt : ap.getPerTaxes()) {
                for (Ddv ddv : ddvs) {
                    // compareTo matches rates that differ only in scale, such as 22.0 and 22.00,
                    // which equals would treat as different.
                    if (ddv.getRate().compareTo(appt.getTaxRate()) == 0) {
                        ddv.setBrutoSum(ddv.getBrutoSum().subtract(appt.getUsedAmount()));
                    }
                }
            }
        }
        return ddvs;
    }

    /**
     * When the bill contains product collections, shows a one-button notice and returns true;
     * otherwise returns false without showing anything.
     */
    private Boolean checkAndAlertForProductCollections() {
        if (BooleanUtils.isTrue(transaction.getContainsProductCollections())) {
            ConfirmationPromptPresenter presenter = new ConfirmationPromptPresenter();
            presenter.setTitle(Lbl.forKey("noteUC"));
            presenter.setContent(Lbl.forKey("creditContainsProductCollectionsContent"));
            presenter.setYesButtonText(Lbl.forKey("okUC"));
            presenter.removeNoButton();
            presenter.attachToView(container);
            return true;
        }
        return false;

    }

    /**
     * Rebuilds the advance payment views; removal is offered only while the bill has no status or
     * is STARTED. Afterwards the required amount, amount to pay and change are recalculated.
     */
    private void refreshAdvancePayments() {
        advancePaymentsView.getChildren().clear();
        for (AdvancePaymentDto dto : selectedAdvancePayments) {
            AdvancePaymentView view = new AdvancePaymentView();
            view.setAdvancePayment(dto);
            if (transaction.getStatus() == null || transaction.getStatus().equals(TransactionStatus.STARTED)) {
                view.setRemoveAction(event -> {
                    // The remove action drops this exact object from the list and rebuilds the
                    // views.
                    selectedAdvancePayments.remove(dto);
                    refreshAdvancePayments();
                });
            } else {
                view.removeRemoveButton();
            }
            advancePaymentsView.getChildren().add(view);
        }
        paymentSelection.setRequiredAmount(getAmountToPay());
        toPay.setText(DecimalUtil.formatBigDecimal(getAmountToPay()));
        calculateToReturn();
    }

    /**
     * Rebuilds the credit table from selectedCreditTransactions; rows are removable only while the
     * bill has no status or is STARTED.
     */
    private void refreshCreditTransactions() {
        creditTransactions.clear();

        for (TransactionSimpleDto creditTr : selectedCreditTransactions) {
            if (transaction.getStatus() == null || transaction.getStatus().equals(TransactionStatus.STARTED)) {
                ActionableDtoRowHolder.addRowWithRemoveAction(creditTransactions, creditTr);
            } else {
                ActionableDtoRowHolder.addRow(creditTransactions, creditTr);
            }

        }
    }

    /**
     * Opens a multi-select picker of FINISHED transactions for the bill's company, or for the
     * customer when there is no company, pre-selecting the current rows; with neither, the
     * customer id passed is null.
     */
    public void selectCreditTransactionsClicked(ActionEvent event) {
        SelectTransactionPresenter presenter = new SelectTransactionPresenter();
        presenter.enableMultiselect();
        presenter.setSelectedItems(creditTransactions.stream().map(ActionableDtoRowHolder::getEntity).collect(Collectors.toList()));
        String customerId=null;
        if(transaction.getCompany()!=null){
            customerId=transaction.getCompany().getGuid().toString();
        }else if(transaction.getCustomer()!=null){
            customerId=transaction.getCustomer().getGuid().toString();
        }

        presenter.setLimitByCustomerId(customerId);
        presenter.setLimitByStatus(TransactionStatus.FINISHED);
        presenter.setItemSelectedListener(new DtoItemSelectedListener<TransactionSimpleDto>() {
            @Override
            public void selectedItems(List<TransactionSimpleDto> multipleItems) {

                // Inside this loop, transaction is the picked item and shadows the presenter's
                // field.
                for (TransactionSimpleDto transaction : multipleItems) {
                    // Items whose GUID is already in the table are skipped; new rows are added
                    // directly to the table list with a remove action.
                    if (creditTransactions.stream().noneMatch(n -> ObjectUtils.sameGuids(n.getEntity(), transaction))) {
                        ActionableDtoRowHolder.addRowWithRemoveAction(creditTransactions, transaction);
                    }
                }
            }
        });
        presenter.attachToView(container);
    }

    /**
     * Edit acts like confirm.
     */
    @Override
    public void editClicked(ActionEvent actionEvent) {
        confirmClicked(actionEvent);
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    /**
     * Returns a fixed identifier string used as this view's documentation key.
     */
    @Override
    public String getDocumentationKeyGuid() {
        return "18e97206-8b18-44c0-97a4-2d89a77a616c";
    }

}
