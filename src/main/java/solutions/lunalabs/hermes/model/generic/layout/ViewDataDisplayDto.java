/*
 * Places one native cell display at an integer position in a view.
 */
package solutions.lunalabs.hermes.model.generic.layout;

import lombok.Data;

@Data
public class ViewDataDisplayDto {
    private Integer position;
    private NativeCellDisplayDto nativeCellDisplay;
}
