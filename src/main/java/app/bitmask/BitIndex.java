package app.bitmask;

/**
 * A named bit of a {@link HexBitmask}.
 */
public interface BitIndex {
    int getPosition();
}
