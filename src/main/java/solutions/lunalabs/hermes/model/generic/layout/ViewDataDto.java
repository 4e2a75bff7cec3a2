/*
 * A view described as a list of positioned native cell displays.
 */
package solutions.lunalabs.hermes.model.generic.layout;

import java.util.List;

import lombok.Data;

@Data
public class ViewDataDto {
    private List<ViewDataDisplayDto> viewDataDisplays;
}
