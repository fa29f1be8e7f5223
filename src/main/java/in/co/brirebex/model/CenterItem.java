package in.co.brirebex.model;

/**
 * A seat in the middle of a row.
 */
public class CenterItem extends AbstractItem {

    @Override
    public int getType() {
        // AirplaneAdapter reads 0 as a centre seat. It must stay different from EdgeItem's value.
        return 0;
    }
}
