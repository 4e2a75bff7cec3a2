package solutions.lunalabs.hermes.transport.project;

import java.util.UUID;

import lombok.Data;

import solutions.lunalabs.hermes.model.project.constructionsite.ConDiaryDto;

/**
 * The construction diary of a site and date, by guid; or one diary in full.
 */
@Data
public class ConDiaryDtoResponse {
    private UUID conDiary;
    private ConDiaryDto diary;
}
