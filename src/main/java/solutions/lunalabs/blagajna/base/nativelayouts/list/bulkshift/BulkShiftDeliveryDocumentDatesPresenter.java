/*
 * Moves a batch of delivery documents to a new date from a popup. prepareMove looks up the
 * documents that match a search string and filters, then shows how many there are. editClicked
 * swaps the date form for a progress view and starts processNext, which moves one document at a
 * time; each move is started only from the previous move's completion or failure handler. Failures
 * are collected into a table, and a cancel flag stops the chain before the next document is
 * started.
 */
package solutions.lunalabs.blagajna.base.nativelayouts.list.bulkshift;

import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import lombok.Setter;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.DetachAndMoveDeliveryDocument;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.FindMatchingDeliveryDocumentBriefs;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.RefreshListener;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.model.nativelayout.list.FilterSelection;
import solutions.lunalabs.hermes.transport.transportation.DeliveryDocumentSuperSimpleDto;

public class BulkShiftDeliveryDocumentDatesPresenter extends CloseablePresenter {
  // MAIN
  @FXML private PopupContainer container;

  // INFO
  @FXML private VBox infoBox;
  @FXML private Label countLabel;
  @FXML private HorizontalDateInput dateInput;

  // PROGRESS
  @FXML private VBox progressBox;
  @FXML private ProgressBar progressBar;
  @FXML private Label progressLabel;

  // FAILED
  @FXML private VBox failedBox;
  /**
   * Each row is a two-element array with the document number at index 0 and the failure reason at
   * index 1, which is how the two cell value factories read it.
   */
  @FXML private TableView<String[]> failedTable;
  @FXML private TableColumn<String[], String> failedDocNumberCol;
  @FXML private TableColumn<String[], String> failedReasonCol;

  @FXML private Button editBttn;

  private String searchString;
  private List<FilterSelection> filters;

  @Setter private RefreshListener refreshListener;

  /**
   * prepareMove replaces this list with the lookup result, and it is never null after that, so
   * processNext can read its size and elements directly.
   */
  private List<DeliveryDocumentSuperSimpleDto> matchingDocs = new ArrayList<>();

  private final List<String[]> failedEntries = new ArrayList<>();

  /**
   * processNext checks this before each document, so cancelling stops the chain but does not undo
   * a move that has already started.
   */
  private volatile boolean cancelled = false;

  @Override
  public void initializePresenter(URL location, ResourceBundle resources) {
    // Defaults the target date to tomorrow.
    dateInput.setValue(LocalDate.now().plusDays(1));
    failedDocNumberCol.setCellValueFactory(
        cdf -> new SimpleStringProperty(cdf.getValue()[0]));
    failedReasonCol.setCellValueFactory(
        cdf -> new SimpleStringProperty(cdf.getValue()[1]));
    setFocus(dateInput);
  }

  public void prepareMove(
      List<FilterSelection> filters, String searchString) {
    this.filters = filters;
    this.searchString = searchString;
    FindMatchingDeliveryDocumentBriefs findSyncer = new FindMatchingDeliveryDocumentBriefs(searchString, filters);
    findSyncer.asyncWithHandler(event -> {
      matchingDocs = findSyncer.getValue().getDeliveryDocumentBriefs();
      // A null brief list becomes an empty one, which disables the edit button and keeps
      // processNext from indexing null.
      if (matchingDocs == null) {
        matchingDocs = new ArrayList<>();
      }
      countLabel.setText(Lbl.forKey("documentsSelected") + ": " + matchingDocs.size());
      editBttn.setDisable(matchingDocs.isEmpty());
    });
  }

  @Override
  public void editClicked(ActionEvent actionEvent) {
    if (!validateFields(this)) {
      return;
    }

    editBttn.setDisable(true);
    infoBox.setVisible(false);
    infoBox.setManaged(false);
    dateInput.setVisible(false);
    dateInput.setManaged(false);
    progressBox.setVisible(true);
    progressBox.setManaged(true);

    // The chain starts at the first document, and each step schedules the next one, so moves never
    // overlap.
    processNext(0, dateInput.getValue());
  }

  private void processNext(int index, LocalDate date) {
    if (cancelled) {
      return;
    }
    // With 3 documents, index 3 ends the chain, fills the bar and tells the refresh listener, if
    // one is set, to reload.
    if (index >= matchingDocs.size()) {
      progressLabel.setText(Lbl.forKey("moveFinishedUC"));
      progressBar.setProgress(1.0);
      if (refreshListener != null) {
        refreshListener.refresh();
      }
      return;
    }

    DeliveryDocumentSuperSimpleDto doc = matchingDocs.get(index);
    // Progress counts the document being started, so for 3 documents index 0 shows "1 / 3" and
    // about 0.33 before that move finishes.
    progressLabel.setText((index + 1) + " / " + matchingDocs.size());
    progressBar.setProgress((double)(index + 1) / matchingDocs.size());

    DetachAndMoveDeliveryDocument syncer = new DetachAndMoveDeliveryDocument(doc.getGuid(), date);

    syncer.setOnFailed(event -> {
      Platform.runLater(() -> {
        // The exception's localized message is used as a label key for the reason; if there is no
        // exception, the reason is empty.
        String reason = (syncer.getException() != null) ? Lbl.forKey(syncer.getException().getLocalizedMessage()) : "";
        failedEntries.add(new String[]{doc.getDocumentNumber(), reason});
        showFailedTable();
        // A failed move still advances to the next index, so one bad document does not stop the
        // batch.
        processNext(index + 1, date);
      });
    });

    syncer.setShowLoader(false);
    // Each completed move starts the next index with the same date.
    syncer.asyncWithHandler(event -> processNext(index + 1, date));
  }

  private void showFailedTable() {
    // Rebuilds the whole table from failedEntries; the box stays hidden until there is at least
    // one failure.
    if (!failedEntries.isEmpty()) {
      failedTable.getItems().setAll(failedEntries);
      failedBox.setVisible(true);
      failedBox.setManaged(true);
    }
  }

  @Override
  @FXML
  public void cancelClicked(ActionEvent actionEvent) {
    cancelled = true;
    closeView();
  }

  @Override
  public Pane getContainer() {
    return container;
  }

  @Override
  public String getComponentReadableName() {
    return Lbl.forKey("exportBulkDeliveryDocsUC");
  }
}
