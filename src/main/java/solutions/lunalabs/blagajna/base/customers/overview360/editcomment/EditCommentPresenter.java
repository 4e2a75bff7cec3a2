/*
 * Form for a comment's text and importance flag, used both to create and to edit a comment.
 * setComment switches it to edit mode by storing the given dto and filling the inputs. Without it,
 * editClicked creates a CommentDto for the customer given through setCustomer, stamped with the
 * current time. The dto is then changed in place and handed to the listener, which does any saving
 * and closing.
 */
package solutions.lunalabs.blagajna.base.customers.overview360.editcomment;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

import lombok.Getter;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalCheckboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextAreaDtoInput;
import solutions.lunalabs.hermes.model.customer.CommentDto;
import solutions.lunalabs.hermes.model.customer.simpledto.CustomerSimpleDto;

/**
 * Writes a new comment about a customer or changes one. Saving is left to the action listener:
 * added(comment) for a new comment, edited() for a changed one (read it with getComment).
 */
public class EditCommentPresenter extends CloseablePresenter {

    @FXML
    private HorizontalTextAreaDtoInput commentText;
    @FXML
    private HorizontalCheckboxDtoInput important;
    @FXML
    private JFXButton edit;

    /**
     * Null means create mode; after a save in create mode it holds the new dto, so a second click
     * on the still-open view is reported as edited().
     */
    @Getter
    private CommentDto comment;
    private CustomerSimpleDto customer;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // The text is the only mandatory input; the importance box may stay unchecked.
        commentText.setMandatory(true);
        setFocus(commentText);
    }

    public void setCustomer(CustomerSimpleDto customer) {
        this.customer = customer;
    }

    public void setComment(CommentDto comment) {
        this.comment = comment;
        commentText.setText(comment.getComment());
        important.setSelected(Boolean.TRUE.equals(comment.getIsImportant()));
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (!validateFields(this)) {
            return;
        }
        boolean isNew = comment == null;
        if (isNew) {
            comment = new CommentDto();
            comment.setCustomer(customer);
            // The time comes from the local clock in milliseconds at the moment of saving.
            comment.setTime(System.currentTimeMillis());
        }
        comment.setComment(commentText.getText().trim());
        comment.setIsImportant(important.isSelected());
        // Without a listener the view just closes and the change stays only in the dto; with a
        // listener the view is left open for it to close, as CommentsHolderPresenter does.
        if (getActionListener() == null) {
            closeView();
        } else if (isNew) {
            getActionListener().added(comment);
        } else {
            getActionListener().edited();
        }
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("commentUC");
    }
}
