/*
 * Wraps one work diary as the single field of a response.
 */
package solutions.lunalabs.hermes.transport.project;

import lombok.Data;

import solutions.lunalabs.hermes.model.project.workorder.WorkDiaryDto;

@Data
public class WorkDiaryDtoResponse {
    private WorkDiaryDto workDiary;
}
