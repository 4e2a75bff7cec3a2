/*
 * An empty Lombok data class; it carries no fields to transfer.
 */
package solutions.lunalabs.hermes.transport.products;

import lombok.Data;

@Data
public class CustomerInfoDto {
}
