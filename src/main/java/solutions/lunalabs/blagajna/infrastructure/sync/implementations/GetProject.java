/*
 * Builds the path for one project from its UUID, with the reply typed as ProjectDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.project.ProjectDtoResponse;

public class GetProject extends GetSyncer<ProjectDtoResponse> {

    private final UUID guid;

    public GetProject(UUID guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        // A null guid yields the segment "null".
        return "project/get_project/" + guid;
    }
}
