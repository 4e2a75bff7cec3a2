/*
 * Dialog for finishing a team visit: setPlannedTeamVisit builds one row per confirmed attendee,
 * with a subscription combo box and a comment field, and keeps the combo boxes and fields in two
 * lists in the same order as confirmed. OK writes each row's chosen subscription guid and comment
 * back into the matching attendee, closes the dialog and gives the listener the confirmed
 * attendees plus a second list covering all attendees. setPlannedTeamVisit must run before OK,
 * which walks these lists by index.
 */
package solutions.lunalabs.blagajna.base.urnik.week.finishplannedvisit;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXTextField;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import lombok.Setter;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalComboboxDtoInput;
import solutions.lunalabs.hermes.model.customer.simpledto.SubscriptionSimpleDto;
import solutions.lunalabs.hermes.model.scheduler.AttendeDto;
import solutions.lunalabs.hermes.model.scheduler.PlannedTeamVisitDto;
import solutions.lunalabs.hermes.utils.StringUtils;
import solutions.lunalabs.hermes.utils.SubscriptionDtoUtil;

/**
 * Finishes a team visit: for each attendee who came, the subscription the visit is taken from
 * (the customer's valid subscriptions, the first preselected) and a comment. OK gives the listener
 * the attendees who came, with their subscriptions, and every attendee with the comments.
 */
public class FinishPlannedVisitPresenter extends CloseablePresenter {

    @FXML
    private Label visitLbl;
    @FXML
    private Label summaryLbl;
    @FXML
    private VBox attendeesContainer;
    @FXML
    private JFXButton edit;

    /**
     * The first argument is the confirmed attendees with subscription and comment set; the second
     * is the same attendees followed by every other attendee of the visit.
     */
    @Setter
    private BiConsumer<List<AttendeDto>, List<AttendeDto>> finishPlannedVisitListener;

    private List<AttendeDto> confirmed;
    private List<AttendeDto> all;
    /**
     * Index i of subscriptionInputs and of commentInputs belongs to confirmed.get(i), and OK
     * relies on this alignment.
     */
    private List<HorizontalComboboxDtoInput<SubscriptionSimpleDto>> subscriptionInputs;
    private List<JFXTextField> commentInputs;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        setFocus(edit);
    }

    public void setPlannedTeamVisit(PlannedTeamVisitDto plannedTeamVisit, List<AttendeDto> confirmed, List<AttendeDto> all) {
        this.confirmed = confirmed;
        this.all = all;
        // Fresh lists and a cleared container let the method run again without leaving rows from
        // an earlier call.
        subscriptionInputs = new ArrayList<>();
        commentInputs = new ArrayList<>();
        visitLbl.setText(plannedTeamVisit.getName());
        // For example, 4 confirmed attendees out of 6 show the attended label followed by ": 4 /
        // 6".
        summaryLbl.setText(Lbl.forKey("attendedUC") + ": " + confirmed.size() + " / " + all.size());
        attendeesContainer.getChildren().clear();
        for (AttendeDto attendee : confirmed) {
            // An attendee without a customer is named by its employee.
            Label name = new Label(attendee.getCustomer() != null ? StringUtils.getPersonName(attendee.getCustomer())
                    : StringUtils.getPersonName(attendee.getEmployee()));
            name.setMinWidth(180);
            HorizontalComboboxDtoInput<SubscriptionSimpleDto> subscription = new HorizontalComboboxDtoInput<>();
            subscription.setLabel(Lbl.forKey("subscriptionUC"));
            // An option reads as the type plus used and total visits, so 3 used of 10 gives
            // "(3/10)". A null used count shows as 0, and a null total drops the "/total" part,
            // giving "(3)".
            subscription.setObjectToRepresentedName(s -> s.getType() + " (" + (s.getUsedVisits() != null ? s.getUsedVisits() : 0)
                    + (s.getVisits() != null ? "/" + s.getVisits() : "") + ")");
            // An attendee with no customer, or a customer without subscriptions, gets an empty
            // combo box; otherwise only the subscriptions that isSubscriptionActive accepts are
            // offered.
            List<SubscriptionSimpleDto> valid = attendee.getCustomer() == null || attendee.getCustomer().getSubscriptions() == null
                    ? new ArrayList<>()
                    : attendee.getCustomer().getSubscriptions().stream()
                    .filter(SubscriptionDtoUtil::isSubscriptionActive).collect(Collectors.toList());
            subscription.replaceContent(valid, true);
            // The first valid subscription is preselected; with none, the selection stays empty
            // and OK sets a null subscription guid.
            if (!valid.isEmpty()) {
                subscription.setSelectedItem(valid.get(0));
            }
            JFXTextField comment = new JFXTextField(attendee.getComment());
            comment.setPromptText(Lbl.forKey("commentUC"));
            HBox row = new HBox(10, name, subscription, comment);
            row.setAlignment(Pos.CENTER_LEFT);
            attendeesContainer.getChildren().add(row);
            subscriptionInputs.add(subscription);
            commentInputs.add(comment);
        }
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        for (int i = 0; i < confirmed.size(); i++) {
            SubscriptionSimpleDto subscription = subscriptionInputs.get(i).getSelectedObject();
            confirmed.get(i).setSubscriptionGuid(subscription != null ? subscription.getGuid() : null);
            confirmed.get(i).setComment(commentInputs.get(i).getText());
        }
        closeView();
        if (finishPlannedVisitListener != null) {
            // Attendees from all that contains does not find in confirmed are appended after the
            // confirmed ones; contains compares with equals.
            List<AttendeDto> withComments = new ArrayList<>(confirmed);
            for (AttendeDto attendee : all) {
                if (!confirmed.contains(attendee)) {
                    withComments.add(attendee);
                }
            }
            finishPlannedVisitListener.accept(confirmed, withComments);
        }
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("finishEventUC");
    }
}
