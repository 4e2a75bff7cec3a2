/*
 * Carries a list of places and a single place, both independent fields.
 */
package solutions.lunalabs.hermes.transport.scheduler;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.scheduler.PlaceDto;

@Data
public class PlaceDtoResponse {
    private List<PlaceDto> places;
    private PlaceDto place;
}
