/*
 * Shows the payment revision history of one transaction in two linked tables. The upper table
 * lists revisions with sequence, timestamp, user and device. The lower table lists the payment
 * items of whichever revision is selected. initializePresenter sets up the cells, gives the
 * revision table a sortable view over the revisions list, and adds a selection listener that
 * refills the items list. setTransaction needs that setup done first, because its asynchronous
 * handler fills the same revisions list; until the handler runs, both tables stay empty.
 */
package solutions.lunalabs.blagajna.base.blagajna.blagajna.pregledracunov.view.paymentrevisionhistory;

import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.StackPane;

import solutions.lunalabs.blagajna.infrastructure.adapters.DateColumnCallback;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetPaymentRevisionHistory;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.model.pos.PaymentRevisionDto;
import solutions.lunalabs.hermes.model.pos.PaymentRevisionItemDto;
import solutions.lunalabs.hermes.model.pos.PaymentTypeDto;
import solutions.lunalabs.hermes.utils.DecimalUtil;
import solutions.lunalabs.hermes.utils.StringConvert;

public class PaymentRevisionHistoryPresenter extends CloseablePresenter {

    @FXML
    private StackPane container;

    @FXML
    private TableView<PaymentRevisionDto> tableRevisions;

    @FXML
    private TableColumn<PaymentRevisionDto, Integer> colSequence;

    @FXML
    private TableColumn<PaymentRevisionDto, Date> colDate;

    @FXML
    private TableColumn<PaymentRevisionDto, String> colChangedBy;

    @FXML
    private TableColumn<PaymentRevisionDto, String> colDevice;

    @FXML
    private TableView<PaymentRevisionItemDto> tablePaymentItems;

    @FXML
    private TableColumn<PaymentRevisionItemDto, String> colItemAmount;

    @FXML
    private TableColumn<PaymentRevisionItemDto, String> colItemPaymentType;

    @FXML
    private TableColumn<PaymentRevisionItemDto, String> colItemCashPayment;

    @FXML
    private TableColumn<PaymentRevisionItemDto, String> colItemProvider;

    @FXML
    private TableColumn<PaymentRevisionItemDto, Date> colItemTime;

    @FXML
    private TableColumn<PaymentRevisionItemDto, String> colItemIban;

    @FXML
    private Button closeBtn;

    /**
     * Backing list in arrival order; the table shows it only through a SortedList, so header
     * sorting never reorders this list itself.
     */
    private ObservableList<PaymentRevisionDto> revisions;
    /**
     * Holds only the payments of the currently selected revision and is replaced wholesale on each
     * selection change.
     */
    private ObservableList<PaymentRevisionItemDto> paymentItems;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // Configure revision table columns
        DateColumnCallback<PaymentRevisionDto> dateColumnCallback = new DateColumnCallback<>("dd. MM. yy, HH:mm:ss");
        colDate.setCellFactory(dateColumnCallback);
        // The Long is checked before use because unboxing a null timestamp into new Date(long)
        // would throw; a null gives an empty cell instead.
        colDate.setCellValueFactory(revision -> {
            Long timestamp = revision.getValue().getChangeTimestamp();
            return new ReadOnlyObjectWrapper<>(timestamp != null ? new Date(timestamp) : null);
        });

        colSequence.setCellValueFactory(revision ->
                new ReadOnlyObjectWrapper<>(revision.getValue().getChangeSequenceNumber()));

        // "Changed By" column: show the "initial" label for sequence 1, otherwise show the user
        colChangedBy.setCellValueFactory(revision -> {
            PaymentRevisionDto rev = revision.getValue();
            // The null check must come first, since comparing a null Integer to 1 unboxes it and
            // throws. Sequence 1 always shows the "initial" label, whoever made it; sequence 2
            // shows the user string, or an empty cell if none.
            if (rev.getChangeSequenceNumber() != null && rev.getChangeSequenceNumber() == 1) {
                return new SimpleStringProperty(Lbl.forKey("initial"));
            }
            return new SimpleStringProperty(rev.getChangedByUserString() != null ? rev.getChangedByUserString() : "");
        });

        // Device column
        colDevice.setCellValueFactory(revision ->
                new SimpleStringProperty(revision.getValue().getChangedByDeviceName() != null ? revision.getValue().getChangedByDeviceName() : ""));

        // Configure payment items table columns
        DateColumnCallback<PaymentRevisionItemDto> itemDateColumnCallback = new DateColumnCallback<>("dd. MM. yy, HH:mm:ss");
        colItemTime.setCellFactory(itemDateColumnCallback);
        // Same null handling as the revision date: item time is epoch milliseconds, and a missing
        // time leaves the cell blank.
        colItemTime.setCellValueFactory(item -> {
            Long time = item.getValue().getTime();
            return new ReadOnlyObjectWrapper<>(time != null ? new Date(time) : null);
        });

        // Amounts are formatted with a scale argument of 2; a null amount gives an empty string
        // rather than reaching DecimalUtil.
        colItemAmount.setCellValueFactory(item ->
                new SimpleStringProperty(item.getValue().getAmount() != null ?
                        DecimalUtil.formatBigDecimal(item.getValue().getAmount(), 2) : ""));

        colItemPaymentType.setCellValueFactory(item -> {
            // A missing payment type shows as blank rather than failing on getName().
            PaymentTypeDto pt = item.getValue().getPaymenttype();
            return new SimpleStringProperty(pt != null ? pt.getName() : "");
        });

        colItemCashPayment.setCellValueFactory(item ->
                new SimpleStringProperty(StringConvert.fromBoolean(item.getValue().getCashPayment())));

        colItemProvider.setCellValueFactory(item ->
                new SimpleStringProperty(item.getValue().getProvider() != null ? item.getValue().getProvider().toString() : ""));

        colItemIban.setCellValueFactory(item ->
                new SimpleStringProperty(item.getValue().getIban() != null ?
                        item.getValue().getIban() : ""));

        // Initialize observable lists
        revisions = FXCollections.observableArrayList();
        paymentItems = FXCollections.observableArrayList();

        SortedList<PaymentRevisionDto> sortedData = new SortedList<>(revisions);
        // Binding the comparator lets clicks on column headers reorder the displayed view while
        // revisions keeps the order the server returned.
        sortedData.comparatorProperty().bind(tableRevisions.comparatorProperty());
        tableRevisions.setItems(sortedData);
        tablePaymentItems.setItems(paymentItems);

        // When a revision is selected, show its payment items
        tableRevisions.getSelectionModel().selectedItemProperty().addListener(
                (observable, oldValue, newValue) -> {
                    // The selection also becomes null when revisions is cleared, for example by a
                    // later setTransaction call, so the items table is emptied instead of showing
                    // payments of a revision no longer listed.
                    if (newValue != null) {
                        displayPaymentItems(newValue);
                    } else {
                        paymentItems.clear();
                    }
                });

        // Puts keyboard focus on the close button when the view opens.
        setFocus(closeBtn);
    }

    private void displayPaymentItems(PaymentRevisionDto revision) {
        // Clearing first keeps payments from earlier selections from piling up; a revision with
        // null payments leaves the items table empty.
        paymentItems.clear();
        if (revision.getPayments() != null) {
            paymentItems.addAll(revision.getPayments());
        }
    }

    public void setTransaction(UUID guid) {
        // The GUID is sent in string form, so a null guid throws here before any request starts.
        GetPaymentRevisionHistory get = new GetPaymentRevisionHistory(guid.toString());
        get.asyncWithHandler(event -> {
            // Runs only when the fetch completes, reading its result from the same task object.
            List<PaymentRevisionDto> paymentRevisions = get.getValue().getPaymentRevisions();
            // Clearing before adding makes a repeat call replace the shown history instead of
            // appending to it, and a null revision list leaves the table empty.
            revisions.clear();
            if (paymentRevisions != null) {
                revisions.addAll(paymentRevisions);
            }
        });
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        // Editing is not supported for revision history
    }

    @Override
    public StackPane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        // The readable name is resolved through Lbl from a label key, the same lookup as the
        // "initial" label above.
        return Lbl.forKey("paymentRevisionHistoryUC");
    }
}
