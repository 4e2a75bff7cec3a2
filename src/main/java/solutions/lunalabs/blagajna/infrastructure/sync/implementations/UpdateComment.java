/*
 * Posts a CommentDto, unwrapped, to "comments/update_comments", with request and reply both typed
 * as CommentDto. The instance given to the constructor is returned on every getRequestObject call.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.customer.CommentDto;

public class UpdateComment extends AbstractSyncer<CommentDto, CommentDto> {

    private final CommentDto comment;

    public UpdateComment(CommentDto comment) {
        this.comment = comment;
    }

    @Override
    protected String getUrlExtension() {
        return "comments/update_comments";
    }

    @Override
    protected CommentDto getRequestObject() {
        return comment;
    }
}
