/*
 * Single-method callback that hands a listener a seat's model data together with a seat string.
 */
package in.co.brirebex.InterfaceSupport;

import in.co.brirebex.model.SeatModelData;

public interface OnSeatSelected {
    public void onSeatSelected(SeatModelData seatModel, String seat);
}
