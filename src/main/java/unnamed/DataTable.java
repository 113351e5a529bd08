package unnamed;

/** A table the world screen makes at its start; nothing is kept in it. */
public class DataTable {
}
