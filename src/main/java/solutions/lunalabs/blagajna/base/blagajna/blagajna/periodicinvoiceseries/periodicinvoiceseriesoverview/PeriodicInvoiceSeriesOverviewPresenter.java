/*
 * Shows one periodic invoice series in a popup: header labels, a table of its periodic invoices
 * with per-row action buttons, and a button to disable the whole series. setPeriodicInvoiceSeries
 * stores the id and calls refresh. refresh fetches the series asynchronously and rebuilds the
 * labels, the series button and every table row. The issue, edit and disable actions each reload
 * through refresh once their request or edit finishes. Preview saves a PDF without any prompt.
 */
package solutions.lunalabs.blagajna.base.blagajna.blagajna.periodicinvoiceseries.periodicinvoiceseriesoverview;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import solutions.lunalabs.blagajna.base.blagajna.blagajna.periodicinvoiceseries.periodicinvoiceseriesoverview.editperiodicinvoice.EditPeriodicInvoicePresenter;
import solutions.lunalabs.blagajna.infrastructure.adapters.DateColumnCallback;
import solutions.lunalabs.blagajna.infrastructure.pdf.DownloadPdfBill;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.DisablePeriodicInvoice;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetPeriodicInvoiceSeries;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.IssuePeriodicInvoice;
import solutions.lunalabs.blagajna.infrastructure.util.StringConvert;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.ErrorHandler;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.confirmationprompt.ConfirmationPromptPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalLabelDisplay;
import solutions.lunalabs.hermes.enums.PeriodicInvoiceServiceTime;
import solutions.lunalabs.hermes.model.pos.PeriodicInvoiceDto;
import solutions.lunalabs.hermes.model.pos.PeriodicInvoiceSeriesDto;
import solutions.lunalabs.hermes.utils.BooleanUtils;
import solutions.lunalabs.hermes.utils.StringUtils;

public class PeriodicInvoiceSeriesOverviewPresenter extends CloseablePresenter {

  @FXML
  public PopupContainer container;
  @FXML
  public HorizontalLabelDisplay nameLbl, transactionLbl, customerLbl,
    issueTypeLbl, serviceTimeLbl;
  @FXML
  public VBox buttonContainer;
  @FXML
  public TableView<ActionableDtoRowHolder<PeriodicInvoiceDto>>
    tablePeriodicInvoices;
  @FXML
  public TableColumn<ActionableDtoRowHolder<PeriodicInvoiceDto>, Date>
    colIssueDate;
  @FXML
  public TableColumn<ActionableDtoRowHolder<PeriodicInvoiceDto>, String>
    colGeneratedTransaction, colEmail, colDeactivationReason, colSuccess;
  @FXML
  public TableColumn<ActionableDtoRowHolder<PeriodicInvoiceDto>, JFXButton>
    colPreview, colIssue, colEdit, colDisable;
  @FXML
  public JFXButton close;

  /**
   * Set only by setPeriodicInvoiceSeries. refresh calls toString on it, so it must be non-null
   * before any refresh runs.
   */
  private UUID seriesId;
  /**
   * The last series loaded, replaced on each refresh. When the server returns none, the view keeps
   * whatever it showed before.
   */
  private PeriodicInvoiceSeriesDto series;

  @Override
  public void initializePresenter(URL url, ResourceBundle resourceBundle) {
    // A single callback formats issue dates as two-digit day and month and a four-digit year,
    // separated by dots and spaces.
    DateColumnCallback<ActionableDtoRowHolder<PeriodicInvoiceDto>> col =
      new DateColumnCallback<>("dd. MM. yyyy");
    colIssueDate.setCellFactory(col);
    // The generate date is treated as epoch milliseconds by java.util.Date. A missing date yields
    // a null value, so the cell stays blank.
    colIssueDate.setCellValueFactory(col1 -> {
      Long l = col1.getValue().getEntity().getGenerateDate();
      if (l != null) {
        return new ReadOnlyObjectWrapper<>(new Date(l));
      }
      return null;
    });
    colGeneratedTransaction.setCellValueFactory(col1 ->
      new SimpleStringProperty(displayString(col1.getValue().getEntity()
      .getTransactionNumber())));
    colEmail.setCellValueFactory(col1 -> new SimpleStringProperty(
      displayString(col1.getValue().getEntity().getEmailRecipient())));
    // Unlike the other text columns, this value skips displayString, so an empty reason shows as
    // empty rather than "/".
    colDeactivationReason.setCellValueFactory(col1 -> new SimpleStringProperty(
      col1.getValue().getEntity().getDeactivationInfo()));
    // The nullable success flag is turned into text by StringConvert, and an empty result then
    // becomes "/" through displayString.
    colSuccess.setCellValueFactory(col1 -> new SimpleStringProperty(
      displayString(StringConvert.fromBooleanConsiderNull(col1.getValue()
        .getEntity().getSuccess()))));

    // PropertyValueFactory reads the row holder's getters by name. button holds edit, button2
    // holds disable, button3 holds issue and button4 holds preview, matching the setters and
    // factory used in refresh.
    colEdit.setCellValueFactory(new PropertyValueFactory<>("button"));
    colPreview.setCellValueFactory(new PropertyValueFactory<>("button4"));
    colIssue.setCellValueFactory(new PropertyValueFactory<>("button3"));
    colDisable.setCellValueFactory(new PropertyValueFactory<>("button2"));

    setFocus(close);
  }

  /**
   * Substitutes "/" for any string StringUtils.empty rejects, so a missing transaction number or
   * email shows as "/".
   */
  private String displayString(String s) {
    if (StringUtils.empty(s)) {
      return "/";
    }
    return s;
  }

  /**
   * A null id is ignored, leaving the previous id and contents on screen.
   */
  public void setPeriodicInvoiceSeries(UUID uuid) {
    if (uuid == null) {
      return;
    }

    this.seriesId = uuid;

    refresh();
  }

  private void refresh() {
    GetPeriodicInvoiceSeries gpis
      = new GetPeriodicInvoiceSeries(seriesId.toString());
    // The handler reads the fetched value directly and only updates the view when the response
    // carries a series.
    gpis.asyncWithHandler(e -> {
      series = gpis.getValue()
        .getPeriodicInvoiceSeries();
      if (series != null) {
        // Runs before the table is filled, so columns are already hidden for manual series when
        // rows are added.
        updateComponents();
        nameLbl.setText(series.getName());
        transactionLbl.setText(series.getTransactionNumber());
        customerLbl.setText(series.getCustomerName());
        issueTypeLbl.setText(getType(series.getReleaseAutomatically()));
        serviceTimeLbl.setText(getServiceTime(series.getServiceTime()));

        // Clearing first keeps repeated refreshes from duplicating rows.
        tablePeriodicInvoices.getItems().clear();
        for (PeriodicInvoiceDto i : series.getPeriodicInvoices()) {
          ActionableDtoRowHolder<PeriodicInvoiceDto> row;
          // Only active invoices get action buttons. Inactive ones become display-only rows.
          if (BooleanUtils.isTrue(i.getActive())) {
            JFXButton edit = Components.buttonEditUser();
            edit.setOnAction(e1 -> editClicked(i));
            JFXButton disable = Components.buttonRemove();
            // Passing a null series id makes disableClicked disable just this invoice.
            disable.setOnAction(e2 -> disableClicked(i.getGuid(), null));

            row = ActionableDtoRowHolder.createDoubleButtonRow(i,
              edit, disable);

            JFXButton bt = Components.buttonPreview();
            bt.setOnAction(e3 -> previewClicked(i));
            row.setButton4(bt);

            // The manual-issue button is offered only when the series releases invoices
            // automatically.
            if (BooleanUtils.isTrue(series.getReleaseAutomatically())) {
              JFXButton issue = Components.buttonPlus1();
              issue.setOnAction(e4 -> issueClicked(i));
              row.setButton3(issue);
            }
          } else {
            row = ActionableDtoRowHolder.create(i);
          }
          tablePeriodicInvoices.getItems().add(row);
        }
      }
    });
  }

  private void updateComponents() {
    if (series != null) {
      // Cleared on each refresh so the disable-series button is not added twice.
      buttonContainer.getChildren().clear();

      if (BooleanUtils.isTrue(series.getActive())) {
        JFXButton removeSeriesBtn = new JFXButton();
        removeSeriesBtn.setText(Lbl.forKey("disableSeriesUC"));
        // A null invoice id routes disableClicked to the series branch.
        removeSeriesBtn.setOnAction(e -> disableClicked(null, seriesId));

        buttonContainer.getChildren().add(removeSeriesBtn);
      }

      // For manual series, the email, success and edit columns are removed. Removing an already
      // absent column is a no-op, so later refreshes are harmless. The columns are never added
      // back.
      if (!BooleanUtils.isTrue(series.getReleaseAutomatically())) {
        tablePeriodicInvoices.getColumns().remove(colEmail);
        tablePeriodicInvoices.getColumns().remove(colSuccess);
        tablePeriodicInvoices.getColumns().remove(colEdit);
      }
    }
  }

  /**
   * Maps each known service time to its label. Null or any other value gives an empty string.
   */
  private String getServiceTime(PeriodicInvoiceServiceTime st) {
    if (st == PeriodicInvoiceServiceTime.AS_SUBSCRIPTION) {
      return Lbl.forKey("asSubscription");
    } else if (st == PeriodicInvoiceServiceTime.AS_ISSUED_DATE) {
      return Lbl.forKey("asIssuedDate");
    } else if (st == PeriodicInvoiceServiceTime.CURRENT_FULL_MONTH) {
      return Lbl.forKey("currentFullMonth");
    } else if (st == PeriodicInvoiceServiceTime.PREVIOUS_FULL_MONTH) {
      return Lbl.forKey("previousFullMonth");
    }

    return "";
  }

  /**
   * Null counts as manual, since only an explicit true reads as automatic.
   */
  private String getType(Boolean b) {
    if (BooleanUtils.isTrue(b)) {
      return Lbl.forKey("automatic");
    }

    return Lbl.forKey("manual");
  }

  @Override
  public Pane getContainer() {
    return container;
  }

  @Override
  public String getComponentReadableName() {
    return Lbl.forKey("periodicInvoiceSeriesUC");
  }

  /**
   * Left empty. Row edits go through editClicked(PeriodicInvoiceDto) instead.
   */
  @Override
  public void editClicked(ActionEvent actionEvent) {
  }

  private void issueClicked(PeriodicInvoiceDto i) {
    ConfirmationPromptPresenter cp = new ConfirmationPromptPresenter();
    cp.setTitle(Lbl.forKey("confirmUC"));
    cp.setContent(Lbl.forKey("issuePeriodicInvoiceConfirm"));
    // Issuing happens only after the user confirms, then the view reloads to show the new state.
    cp.setOkClicked(e -> {
      new IssuePeriodicInvoice(i.getGuid()).asyncWithHandler(e2 -> {
        refresh();
      });
    });
    cp.attachToView(container);
  }

  private void previewClicked(PeriodicInvoiceDto i) {
    try {
      // Any failure while saving the preview is passed to ErrorHandler instead of escaping the
      // button handler.
      new DownloadPdfBill().savePeriodicInvoicePDFPreview(i.getGuid());
    } catch (Exception e) {
      ErrorHandler.handle(e);
    }
  }

  public void editClicked(PeriodicInvoiceDto i) {
    EditPeriodicInvoicePresenter epi = new EditPeriodicInvoicePresenter();
    epi.setPeriodicInvoice(i);
    // Only an edit triggers a reload. The added callback is deliberately ignored here.
    epi.setActionListener(new ActionListener<PeriodicInvoiceDto>() {
      @Override
      public void edited() {
        refresh();
      }

      @Override
      public void added(PeriodicInvoiceDto element) {

      }
    });

    epi.attachToView(container);
  }

  /**
   * Disables one invoice when iGuid is given, otherwise the series identified by sGuid. The
   * invoice id takes precedence if both are set.
   */
  public void disableClicked(UUID iGuid, UUID sGuid) {
    ConfirmationPromptPresenter cp = new ConfirmationPromptPresenter();
    cp.setTitle(Lbl.forKey("confirmUC"));
    cp.setContent(Lbl.forKey("disablePeriodicInvoiceContent"));
    cp.setOverridenDocumentationId("95afaf51-52de-47c5-a0d8-59207cc3dbad");
    cp.setComponentReadableName(Lbl.forKey("confirmUC"));
    cp.setOkClicked(e -> {
      DisablePeriodicInvoice dpi = new DisablePeriodicInvoice();
      if (iGuid != null) {
        dpi.disableInvoice(iGuid);
      } else if (sGuid != null) {
        dpi.disableSeries(sGuid);
      }
      // After the request's handler fires, a snackbar confirms the change and the series is
      // reloaded, which also drops the disable button once the series is inactive.
      dpi.asyncWithHandler(e2 -> {
        Components.showSnackbar(Lbl.forKey("disablingSuccessful"));
        refresh();
      });
    });
    cp.attachToView(container);
  }
}
