package in.co.brirebex.model;

/**
 * A seat at the edge of a row.
 */
public class EdgeItem extends AbstractItem {

    @Override
    public int getType() {
        // AirplaneAdapter reads 1 as an edge seat. It must stay different from CenterItem's value.
        return 1;
    }
}
