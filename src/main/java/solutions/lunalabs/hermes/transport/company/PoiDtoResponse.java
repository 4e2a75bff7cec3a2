/*
 * Bundles the possible results of a point-of-interest request into one mutable holder, so a single
 * response type can carry one item, a page of items, images, routes or coordinates, with unused
 * fields left null.
 */
package solutions.lunalabs.hermes.transport.company;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.Data;

import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.base.storage.StoredFileDto;
import solutions.lunalabs.hermes.model.company.PointOfInterestDto;
import solutions.lunalabs.hermes.model.company.simpledto.PointOfInterestSimpleDto;
import solutions.lunalabs.hermes.model.transportation.TemplateRouteForPoiDto;

/**
 * Lombok generates the getters, setters, equals, hashCode and toString, so two responses with
 * equal field values compare equal.
 */
@Data
public class PoiDtoResponse {

  private PointOfInterestDto pointOfInterestDto;
  private List<PointOfInterestSimpleDto> points;
  private List<PointOfInterestDto> pointOfInterestDtos;
  private PageInfo pageInfo;
  private List<StoredFileDto> images;
  private List<TemplateRouteForPoiDto> templateRoutes;
  private Map<UUID, List<UUID>> mergedPoiGuidsMap;
  /**
   * Boxed, so null stays distinct from false.
   */
  private Boolean deletable;
  /**
   * Boxed, so an unset coordinate stays null instead of 0.0.
   */
  private Double apiLat;
  private Double apiLon;
}
