package unnamed;

/**
 * What a piece on the map shows: a role, a pet or a character of the map (Piece.getEntity).
 */
public interface Entity {
}
