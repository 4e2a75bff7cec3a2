/*
 * Sends a project to the project/update_project path, using the ProjectDto itself as the request
 * and typing the reply as ProjectDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.project.ProjectDto;
import solutions.lunalabs.hermes.transport.project.ProjectDtoResponse;

public class UpdateProject extends AbstractSyncer<ProjectDto, ProjectDtoResponse> {

    private final ProjectDto project;

    public UpdateProject(ProjectDto project) {
        this.project = project;
    }

    @Override
    protected String getUrlExtension() {
        return "project/update_project";
    }

    @Override
    protected ProjectDto getRequestObject() {
        // Returns the stored reference, so any change made to the object before this runs is
        // included.
        return project;
    }
}
