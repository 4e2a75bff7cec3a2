package solutions.lunalabs.hermes.model.transportation;

import java.util.UUID;

import lombok.Data;

@Data
public class TemplateRouteStopSimpleDto {
    private UUID locationId;
    private String locationText;
    private Integer sequence;
    private Boolean monday;
    private Boolean tuesday;
    private Boolean wednesday;
    private Boolean thursday;
    private Boolean friday;
    private Boolean saturday;
    private Boolean sunday;
}
