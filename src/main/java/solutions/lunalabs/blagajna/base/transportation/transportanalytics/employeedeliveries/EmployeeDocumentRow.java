/*
 * Renders one row of an employee delivery list from an EmployeeStopDocumentDto, showing delivery
 * time, partner, document number, status, an exception marker and a route-stop link. Two link
 * buttons open the overview of the document or of the route stop, attached to the given
 * overlayContainer. Each column has equal minimum and maximum widths so that stacked rows line up,
 * and a growing spacer pushes the route-stop button to the right edge.
 */
package solutions.lunalabs.blagajna.base.transportation.transportanalytics.employeedeliveries;

import com.jfoenix.controls.JFXButton;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

import solutions.lunalabs.blagajna.base.transportation.deliverydocumentoverview.DeliveryDocumentOverviewPresenter;
import solutions.lunalabs.blagajna.base.transportation.routestopoverview.RouteStopOverviewPresenter;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.model.transportation.analytics.EmployeeStopDocumentDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

public class EmployeeDocumentRow extends HBox {

    public EmployeeDocumentRow(EmployeeStopDocumentDto dto, Pane overlayContainer) {
        super();
        setSpacing(6);
        setAlignment(Pos.CENTER_LEFT);

        // Rows with an exception get a light red background. The border is drawn only at the
        // bottom and acts as the separator between rows.
        String bg = dto.isHadException() ? "-fx-background-color: #fff0f0;" : "";
        setStyle("-fx-padding: 4 8 4 8; -fx-border-color: #e0e0e0; -fx-border-width: 0 0 1 0; " + bg);

        // A missing delivery date shows "-", the same fallback used for the partner, document
        // number and status.
        String deliveredTxt = dto.getDeliveredDate() != null
                ? DateTimeUtil.formatDateTime(dto.getDeliveredDate())
                : "-";
        Label deliveredLbl = new Label(deliveredTxt);
        deliveredLbl.setMinWidth(125);
        deliveredLbl.setMaxWidth(125);

        Label partnerLbl = new Label(dto.getCompanyName() != null ? dto.getCompanyName() : "-");
        partnerLbl.setMinWidth(110);
        partnerLbl.setMaxWidth(110);
        partnerLbl.setWrapText(true);

        JFXButton docBtn = new JFXButton(dto.getDocumentNumber() != null ? dto.getDocumentNumber() : "-");
        docBtn.getStyleClass().add("drawerButton");
        docBtn.setStyle("-fx-text-fill: #1565C0; -fx-underline: true;");
        docBtn.setMinWidth(120);
        docBtn.setMaxWidth(120);
        docBtn.setOnAction(event -> {
            // Each click creates a new overview presenter for the document GUID and attaches it to
            // the overlay container.
            DeliveryDocumentOverviewPresenter p = new DeliveryDocumentOverviewPresenter();
            p.setGuid(dto.getDocumentGuid());
            p.attachToView(overlayContainer);
        });

        // The status enum supplies a label key, and Lbl.forKey turns it into the text shown.
        String statusText = dto.getStatus() != null ? Lbl.forKey(dto.getStatus().getLabel()) : "-";
        Label statusLbl = new Label(statusText);
        statusLbl.setMinWidth(170);
        statusLbl.setMaxWidth(170);

        // The column keeps its 50 px width even when empty, so rows without an exception stay
        // aligned with rows that have one.
        Label exceptionLbl = new Label(dto.isHadException() ? "\u26A0" : "");
        exceptionLbl.setMinWidth(50);
        exceptionLbl.setMaxWidth(50);
        if (dto.isHadException()) {
            exceptionLbl.setStyle("-fx-text-fill: #cc0000; -fx-font-weight: bold;");
        }

        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);

        // The text is the localized route-stop label followed by the stop's sequence number.
        // USE_PREF_SIZE stops the button from shrinking below its text when the row is narrow.
        JFXButton stopBtn = new JFXButton(Lbl.forKey("routeStopUC") + " " + dto.getRouteStopSequence());
        stopBtn.getStyleClass().add("drawerButton");
        stopBtn.setStyle("-fx-text-fill: #2E7D32; -fx-underline: true;");
        stopBtn.setMinWidth(Region.USE_PREF_SIZE);
        stopBtn.setOnAction(event -> {
            RouteStopOverviewPresenter p = new RouteStopOverviewPresenter();
            p.setGuid(dto.getRouteStopGuid());
            p.attachToView(overlayContainer);
        });

        // The order of these children is the column order, and the spacer placed before stopBtn
        // keeps that button at the right edge.
        getChildren().addAll(deliveredLbl, partnerLbl, docBtn, statusLbl, exceptionLbl, spacer, stopBtn);
    }
}
