/*
 * Builds a read-only JavaFX view of delivery confirmations as a vertical stack with one bordered
 * box per confirmation. The constructor hands each confirmation to createDocument, which builds a
 * header row and then one label per document line. Each line label calls confirmedText to add what
 * was confirmed for the line with the same position. The two listeners are optional and
 * independent: a null listener leaves its button out, and each button passes back the confirmation
 * of its own box.
 */
package solutions.lunalabs.blagajna.base.transportation.routestopoverview.deliveryconfirmationtable;

import com.jfoenix.controls.JFXButton;

import java.util.List;
import java.util.stream.Collectors;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.LineMoveListener;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.LineRemoveListener;
import solutions.lunalabs.hermes.model.transportation.DeliveryConfirmationDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryConfirmationLineDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryDocumentDto;
import solutions.lunalabs.hermes.utils.DecimalUtil;

/**
 * The deliveries of a route stop: per delivery document its number and status, and per document
 * line the ordered quantity and what the driver confirmed. With listeners, each document gets a
 * move and a remove button.
 */
public class DeliveryConfirmationTable extends VBox {

    public DeliveryConfirmationTable(List<DeliveryConfirmationDto> confirmations,
                                     LineRemoveListener<DeliveryConfirmationDto> removeListener,
                                     LineMoveListener<DeliveryConfirmationDto> moveListener) {
        setSpacing(10);
        getStyleClass().add("deliveryConfirmationTable");
        // A null list and an empty list are treated the same way: only the "no documents" label is
        // shown, and the early return keeps any boxes from being added.
        if (confirmations == null || confirmations.isEmpty()) {
            getChildren().add(new Label(Lbl.forKey("noDeliveryDocuments")));
            return;
        }
        confirmations.forEach(confirmation -> getChildren().add(createDocument(confirmation, removeListener, moveListener)));
    }

    /**
     * Builds one confirmation's box. A missing delivery document still renders, with an empty
     * number and status and no line labels, while the signed flag still shows.
     */
    private VBox createDocument(DeliveryConfirmationDto confirmation,
                                LineRemoveListener<DeliveryConfirmationDto> removeListener,
                                LineMoveListener<DeliveryConfirmationDto> moveListener) {
        DeliveryDocumentDto document = confirmation.getDeliveryDocument();
        Label number = new Label(document != null ? document.getDocumentNumber() : "");
        number.setStyle("-fx-font-weight: bold;");
        Label status = new Label(document != null && document.getStatus() != null ? Lbl.forKey(document.getStatus().getLabel()) : "");
        Label signed = new Label(Lbl.forKey("signedUC") + ": " + Lbl.forKey(confirmation.isSigned()));
        Region spacer = new Region();
        // The spacer takes all spare width, so the move and remove buttons appended after it sit
        // at the right edge; when both exist, move comes first.
        HBox.setHgrow(spacer, Priority.ALWAYS);
        HBox header = new HBox(15, number, status, signed, spacer);
        header.setAlignment(Pos.CENTER_LEFT);
        if (moveListener != null) {
            JFXButton move = Components.buttonMove();
            move.getStyleClass().add("moveDeliveryDocument");
            move.setOnAction(event -> moveListener.lineMove(confirmation));
            header.getChildren().add(move);
        }
        if (removeListener != null) {
            JFXButton remove = Components.buttonRemove();
            remove.getStyleClass().add("removeDeliveryDocument");
            remove.setOnAction(event -> removeListener.lineRemove(confirmation));
            header.getChildren().add(remove);
        }

        VBox box = new VBox(4, header);
        box.setPadding(new Insets(8));
        box.setStyle("-fx-border-color: #dddddd; -fx-border-radius: 4;");
        if (document != null && document.getLines() != null) {
            // Each document line becomes one label: position, description, formatted ordered
            // quantity, unit (empty when absent), then the confirmed text; e.g. position 3,
            // description Flour and unit kg give "3. Flour   <qty> kg" followed by the arrow part
            // or nothing.
            document.getLines().forEach(line -> box.getChildren().add(new Label(
                    line.getPosition() + ". " + line.getDescription() + "   "
                            + DecimalUtil.formatBigDecimal(line.getQty()) + " "
                            + (line.getUnitOfMeasure() != null ? line.getUnitOfMeasure() : "")
                            + confirmedText(confirmation, line.getPosition()))));
        }
        return box;
    }

    /**
     * What the driver confirmed for the line at this position, e.g. "   →  confirmed: 4, damaged: 1".
     */
    private String confirmedText(DeliveryConfirmationDto confirmation, Integer position) {
        if (confirmation.getConfirmedLines() == null) {
            return "";
        }
        // A confirmed line matches by the position of its document line, not by object, and only
        // the first match counts. A null position, no match, or null or empty entries all give an
        // empty string, because Optional.map turns a null entries list into an empty Optional.
        return confirmation.getConfirmedLines().stream()
                .filter(line -> line.getDeliveryDocumentLine() != null
                        && position != null && position.equals(line.getDeliveryDocumentLine().getPosition()))
                .findFirst()
                .map(DeliveryConfirmationLineDto::getEntries)
                .filter(entries -> !entries.isEmpty())
                .map(entries -> "   \u2192  " + entries.stream()
                        .map(entry -> Lbl.forKey(entry.getLineType().getLabel()) + ": " + DecimalUtil.formatBigDecimal(entry.getQty()))
                        .collect(Collectors.joining(", ")))
                .orElse("");
    }
}
