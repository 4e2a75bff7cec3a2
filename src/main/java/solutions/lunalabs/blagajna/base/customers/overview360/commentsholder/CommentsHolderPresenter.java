/*
 * Renders one CommentDto as a card and reacts to a primary click on it. setComment must run before
 * a click, since holderClicked passes the stored comment on, and a parent container must be set or
 * clicks are ignored. Without an edit handler a click opens FullCommentViewPresenter; after
 * enableEditing it opens EditCommentPresenter instead. On that editor's edited() the comment is
 * sent with UpdateComment, and once the request's handler runs the editor closes and the edit
 * handler is called.
 */
package solutions.lunalabs.blagajna.base.customers.overview360.commentsholder;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import solutions.lunalabs.blagajna.base.customers.overview360.commentsholder.fullcomentview.FullCommentViewPresenter;
import solutions.lunalabs.blagajna.base.customers.overview360.editcomment.EditCommentPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateComment;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.structures.BasicPresenter;
import solutions.lunalabs.hermes.model.customer.CommentDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * A comment as a small card: its time, author and text. A click shows it in full, or, once editing
 * is enabled, opens it for editing and saves the change.
 */
public class CommentsHolderPresenter extends BasicPresenter {

    @FXML
    private VBox fieldsContainer;
    @FXML
    private Label timeLbl;
    @FXML
    private Label userCreatedLbl;
    @FXML
    private Label commentLbl;

    private CommentDto comment;
    private StackPane parentContainer;
    private EventHandler<ActionEvent> editedHandler;

    public void setComment(CommentDto comment) {
        this.comment = comment;
        timeLbl.setText(DateTimeUtil.formatTimestamp(comment.getTime()));
        // A comment without a creator shows an empty author rather than calling getPersonName.
        userCreatedLbl.setText(comment.getUserCreator() != null ? StringUtils.getPersonName(comment.getUserCreator()) : "");
        commentLbl.setText(comment.getComment());
        // Only an explicit TRUE marks the card important with the yellow style class; null or
        // FALSE keeps the default look.
        if (Boolean.TRUE.equals(comment.getIsImportant())) {
            fieldsContainer.getStyleClass().add("tabCloudYellow");
        }
    }

    public void setParentContainer(StackPane parentContainer) {
        this.parentContainer = parentContainer;
    }

    public void setFieldsContainerSize(double maxHeight, double maxWidth) {
        fieldsContainer.setMaxHeight(maxHeight);
        fieldsContainer.setMaxWidth(maxWidth);
    }

    /**
     * Hides who wrote the comment.
     */
    public void disableUserCreated(boolean disable) {
        userCreatedLbl.setVisible(!disable);
        // The label is also made unmanaged, so when hidden it takes no space in the layout.
        userCreatedLbl.setManaged(!disable);
    }

    /**
     * A click opens the comment for editing; the handler is told after the change is saved.
     */
    public void enableEditing(EventHandler<ActionEvent> editedHandler) {
        this.editedHandler = editedHandler;
    }

    @FXML
    private void holderClicked(MouseEvent mouseEvent) {
        // Only primary-button clicks act, and only when there is a container to attach the opened
        // view to.
        if (mouseEvent.getButton() != MouseButton.PRIMARY || parentContainer == null) {
            return;
        }
        // No edit handler means read-only mode: the full text is shown and nothing is saved.
        if (editedHandler == null) {
            FullCommentViewPresenter presenter = new FullCommentViewPresenter();
            presenter.setCommentObject(comment);
            presenter.attachToView(parentContainer);
            return;
        }
        EditCommentPresenter presenter = new EditCommentPresenter();
        presenter.setComment(comment);
        // Only edited() is overridden; that is enough because EditCommentPresenter takes its edit
        // branch whenever a comment was set, as it is here.
        presenter.setActionListener(new ActionListener<CommentDto>() {
            @Override
            public void edited() {
                // getComment returns the dto the editor changed in place, which is also this
                // card's stored comment, so UpdateComment sends the new text and importance and
                // the card's dto holds them too.
                new UpdateComment(presenter.getComment()).asyncWithHandler(event -> {
                    presenter.closeView(null);
                    // The handler receives a fresh ActionEvent with no source or target; it only
                    // signals that the save finished.
                    editedHandler.handle(new ActionEvent());
                });
            }
        });
        presenter.attachToView(parentContainer);
    }
}
