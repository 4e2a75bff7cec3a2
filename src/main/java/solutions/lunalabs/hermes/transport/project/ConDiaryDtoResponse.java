package solutions.lunalabs.hermes.transport.project;

import java.util.UUID;

import lombok.Data;

/**
 * The construction diary of a site and date, by guid.
 */
@Data
public class ConDiaryDtoResponse {
    private UUID conDiary;
}
