/*
 * Dialog for reordering a team visit's attendees: setAttendees installs a cell factory and loads
 * the list, the up and down buttons move the selected attendee by one place, and OK numbers the
 * attendees 1..n in their shown order, closes the dialog and passes them to the listener. Rows
 * whose place is beyond freeSpace get a red background.
 */
package solutions.lunalabs.blagajna.base.urnik.week.plannedteamvisitoverview.editattendees;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;

import lombok.Setter;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.model.scheduler.AttendeDto;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Changes the order of a team visit's attendees. The first ones, as many as the visit has free
 * places, are signed up; the rest wait in the queue in this order. OK gives the attendees, numbered
 * anew, to the result listener.
 */
public class ReorderAttendeesPresenter extends CloseablePresenter {

    @FXML
    private ListView<AttendeDto> attendeesList;

    @Setter
    private Consumer<List<AttendeDto>> resulListener;
    /**
     * Count of places that fit; when it is null, no row is marked red.
     */
    private Integer freeSpace;

    public void setAttendees(List<AttendeDto> attendees, Integer freeSpace) {
        this.freeSpace = freeSpace;
        attendeesList.setCellFactory(view -> new ListCell<>() {
            @Override
            protected void updateItem(AttendeDto item, boolean empty) {
                super.updateItem(item, empty);
                // Cells are reused for different rows, so the red style is removed first and added
                // again only when this row needs it; otherwise a row could stay red after moving
                // up.
                getStyleClass().remove("redBackgroundTransparent");
                if (empty || item == null) {
                    setText(null);
                    return;
                }
                int place = getIndex() + 1;
                setText(place + ". " + (item.getCustomer() != null ? StringUtils.getPersonName(item.getCustomer())
                        : StringUtils.getPersonName(item.getEmployee())));
                // With freeSpace 3 and five attendees, places 4 and 5 are red.
                if (ReorderAttendeesPresenter.this.freeSpace != null && place > ReorderAttendeesPresenter.this.freeSpace) {
                    getStyleClass().add("redBackgroundTransparent");
                }
            }
        });
        attendeesList.getItems().setAll(attendees);
    }

    @FXML
    private void upClicked() {
        move(-1);
    }

    @FXML
    private void downClicked() {
        move(1);
    }

    private void move(int by) {
        int index = attendeesList.getSelectionModel().getSelectedIndex();
        int target = index + by;
        // Nothing moves when there is no selection (index -1) or when the move would leave the
        // list; for example, moving up from index 0 gives target -1.
        if (index < 0 || target < 0 || target >= attendeesList.getItems().size()) {
            return;
        }
        AttendeDto moved = attendeesList.getItems().remove(index);
        attendeesList.getItems().add(target, moved);
        // Reselecting the moved row keeps it selected, so repeated clicks keep moving the same
        // attendee.
        attendeesList.getSelectionModel().select(target);
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        List<AttendeDto> ordered = new ArrayList<>(attendeesList.getItems());
        for (int i = 0; i < ordered.size(); i++) {
            // Sequence numbers start at 1 and follow the list order, overwriting earlier values on
            // the same attendee objects.
            ordered.get(i).setSequence(i + 1);
        }
        closeView();
        if (resulListener != null) {
            resulListener.accept(ordered);
        }
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("reorderAttendeesUC");
    }
}
