package in.co.brirebex.model;

/**
 * An item of AirplaneAdapter's grid; its type picks the cell: 0 center seat, 1 edge seat, any
 * other value an empty cell.
 */
public abstract class AbstractItem {

    /**
     * 0 and 1 belong to CenterItem and EdgeItem. Any other value gives an empty cell.
     */
    public abstract int getType();
}
