package solutions.lunalabs.hermes.utils;

import solutions.lunalabs.hermes.model.company.simpledto.PointOfInterestSimpleDto;

public class PoiUtil {

    /**
     * The point of interest's name, "" for null.
     */
    public static String getPoiText(PointOfInterestSimpleDto poi) {
        return poi == null ? "" : StringUtils.toString(poi.getName());
    }
}
