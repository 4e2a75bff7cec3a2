package solutions.lunalabs.blagajna.infrastructure.common.comparators;

import java.util.Comparator;

import solutions.lunalabs.hermes.model.customer.CommentDto;

/**
 * Orders comments by their time, oldest first; comments without a time come first. Important
 * comments are not treated differently.
 */
public class CommentDtoComparator implements Comparator<CommentDto> {

    @Override
    public int compare(CommentDto c1, CommentDto c2) {
        return Comparator.nullsFirst(Comparator.<Long>naturalOrder()).compare(c1.getTime(), c2.getTime());
    }
}
