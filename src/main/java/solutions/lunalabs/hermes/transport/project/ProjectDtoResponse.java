/*
 * Wraps one project as the single field of a response.
 */
package solutions.lunalabs.hermes.transport.project;

import lombok.Data;

import solutions.lunalabs.hermes.model.project.ProjectDto;

@Data
public class ProjectDtoResponse {
    private ProjectDto project;
}
