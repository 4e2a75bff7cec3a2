/*
 * Shows one stop location of a partner as an indented, collapsible section nested under
 * PartnerStopRow. The header holds the location label, the visit count and the document count. A
 * hidden box below it is filled on first expansion with a column header and one PartnerDocumentRow
 * per delivery document. Documents are fetched for the pair of company GUID and location GUID,
 * within the date range handed down from the partner row. The same expanded and loaded flags as in
 * the partner row mean the fetch happens only on the first expand; later clicks just show or hide
 * the box.
 */
package solutions.lunalabs.blagajna.base.transportation.transportanalytics.partnerdeliveries;

import com.jfoenix.controls.JFXButton;

import java.time.LocalDate;
import java.util.List;
import java.util.UUID;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetPartnerPoiDocuments;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.model.transportation.analytics.PartnerPoiDocumentDto;
import solutions.lunalabs.hermes.model.transportation.analytics.PoiStopSummaryDto;

@Slf4j
public class PoiStopRow extends VBox {

    private final PoiStopSummaryDto dto;
    private final LocalDate startDate;
    private final LocalDate endDate;
    private final UUID companyGuid;
    private final Pane overlayContainer;
    private final VBox docsBox;
    private boolean expanded = false;
    private boolean loaded = false;
    private final JFXButton expandBtn;

    public PoiStopRow(PoiStopSummaryDto dto, LocalDate startDate, LocalDate endDate, UUID companyGuid, Pane overlayContainer) {
        this.dto = dto;
        this.startDate = startDate;
        this.endDate = endDate;
        this.companyGuid = companyGuid;
        this.overlayContainer = overlayContainer;

        // The 20px left indent nests this section visually under its partner's header.
        setStyle("-fx-padding: 0 0 0 20;");

        HBox header = new HBox(10);
        header.setAlignment(Pos.CENTER_LEFT);
        header.setStyle("-fx-padding: 5 8 5 0; -fx-background-color: #fafafa; -fx-border-color: #d0d0d0; -fx-border-width: 0 0 1 0;");

        expandBtn = new JFXButton("▶");
        expandBtn.setMinWidth(24);
        expandBtn.setOnAction(e -> toggle());

        String poiLabel = buildPoiLabel();
        Label nameLbl = new Label(poiLabel);
        nameLbl.setStyle("-fx-font-weight: bold;");

        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);

        Label visitsLbl = new Label(Lbl.forKey("visitsUC") + ": " + dto.getVisitCount());
        visitsLbl.setMinWidth(100);

        Label docsCountLbl = new Label(Lbl.forKey("deliveryDocumentsUC") + ": " + dto.getDocumentCount());
        docsCountLbl.setMinWidth(150);

        header.getChildren().addAll(expandBtn, nameLbl, spacer, visitsLbl, docsCountLbl);

        docsBox = new VBox(2);
        docsBox.setVisible(false);
        docsBox.setManaged(false);

        getChildren().addAll(header, docsBox);
    }

    /**
     * Joins the name, city and street with ", ", skipping a null name and any null or empty city
     * or street. For example, name "Depot", a null city and street "Main 1" give "Depot, Main 1".
     * If nothing is appended, the label is "-".
     */
    private String buildPoiLabel() {
        StringBuilder sb = new StringBuilder();
        if (dto.getPoiName() != null) sb.append(dto.getPoiName());
        if (dto.getPoiCity() != null && !dto.getPoiCity().isEmpty()) {
            sb.append(", ").append(dto.getPoiCity());
        }
        if (dto.getPoiStreet() != null && !dto.getPoiStreet().isEmpty()) {
            sb.append(", ").append(dto.getPoiStreet());
        }
        return sb.length() > 0 ? sb.toString() : "-";
    }

    /**
     * Each click flips the arrow text and the box's visibility. Documents are requested only on
     * the first expand.
     */
    private void toggle() {
        if (!expanded) {
            expandBtn.setText("▼");
            docsBox.setVisible(true);
            docsBox.setManaged(true);
            expanded = true;
            if (!loaded) {
                loadDocuments();
            }
        } else {
            expandBtn.setText("▶");
            docsBox.setVisible(false);
            docsBox.setManaged(false);
            expanded = false;
        }
    }

    /**
     * loaded is set before the request starts, so a failed or empty fetch is not retried on later
     * expands; the "..." placeholder stays until the handler clears it.
     */
    private void loadDocuments() {
        loaded = true;
        docsBox.getChildren().clear();
        docsBox.getChildren().add(new Label("..."));

        GetPartnerPoiDocuments get = new GetPartnerPoiDocuments(startDate, endDate, companyGuid, dto.getPoiGuid());
        get.asyncWithHandler(event -> {
            docsBox.getChildren().clear();
            // The column header is added only when there are documents, and only after the
            // placeholder has been cleared, so it sits directly above the first
            // PartnerDocumentRow.
            if (get.getValue() != null && get.getValue().getDocuments() != null && !get.getValue().getDocuments().isEmpty()) {
                List<PartnerPoiDocumentDto> docs = get.getValue().getDocuments();
                buildDocHeader();
                docs.forEach(doc -> docsBox.getChildren().add(new PartnerDocumentRow(doc, overlayContainer)));
            } else {
                docsBox.getChildren().add(new Label(Lbl.forKey("noDataForSelectedDateRange")));
            }
        });
    }

    /**
     * Builds a bold label row whose left padding and status and date widths match the
     * PartnerDocumentRow columns, with a spacer pushing the route-stop heading to the right. It
     * appends to docsBox, so it has to run after the box is cleared and before any document rows
     * are added.
     */
    private void buildDocHeader() {
        HBox header = new HBox(10);
        header.setAlignment(Pos.CENTER_LEFT);
        header.setStyle("-fx-padding: 3 8 3 24; -fx-background-color: #eeeeee;");

        Label docNumHdr = new Label(Lbl.forKey("documentNumberUC"));
        docNumHdr.setMinWidth(120);
        docNumHdr.setStyle("-fx-font-weight: bold;");

        Label statusHdr = new Label(Lbl.forKey("statusUC"));
        statusHdr.setMinWidth(120);
        statusHdr.setStyle("-fx-font-weight: bold;");

        Label dateHdr = new Label(Lbl.forKey("reqDeliveryDateUC"));
        dateHdr.setMinWidth(90);
        dateHdr.setStyle("-fx-font-weight: bold;");

        Label deliveredHdr = new Label(Lbl.forKey("deliveredDateUC"));
        deliveredHdr.setMinWidth(130);
        deliveredHdr.setStyle("-fx-font-weight: bold;");

        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);

        Label stopHdr = new Label(Lbl.forKey("routeStopUC"));
        stopHdr.setStyle("-fx-font-weight: bold;");

        header.getChildren().addAll(docNumHdr, statusHdr, dateHdr, deliveredHdr, spacer, stopHdr);
        docsBox.getChildren().add(header);
    }
}
