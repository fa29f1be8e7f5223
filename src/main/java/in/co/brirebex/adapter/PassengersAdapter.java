/*
 * Supplies a RecyclerView with one row per passenger in the list it is given. Each row is inflated
 * from the seat passenger layout, with a seat number label, name and age fields, and male and
 * female radio buttons. Row ids and view types both equal the row position, and setting the error
 * message redraws every row.
 */
package in.co.brirebex.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import in.co.brirebex.R;
import in.co.brirebex.model.PassengerModelData;

import java.util.ArrayList;

public class PassengersAdapter extends RecyclerView.Adapter<PassengersAdapter.MyViewHolder> {
private final PassengerDetailedListener passengerDetailedListener;
private  ArrayList<PassengerModelData> passengerArrayList = new ArrayList<>();
private View itemView;
private final Context context;
private String error_message = "";

/**
 * Keeps the caller's list by reference in place of the empty list from the field initializer, so
 * the row count follows later changes to that list once the adapter is notified.
 */
PassengersAdapter(Context context, ArrayList<PassengerModelData> passengerArrayList, PassengerDetailedListener PassengerDetailedListener) {
        this.context = context;
        this.passengerArrayList = passengerArrayList;
        this.passengerDetailedListener = PassengerDetailedListener;
        }


@NonNull
@Override
public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each inflation overwrites this field, so it only ever holds the most recently created
        // row.
        itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.seat_passenger_item, parent, false);

        return new MyViewHolder(itemView);
        }

/**
 * Replacing the message calls notifyDataSetChanged, so every visible row is bound again.
 */
private void setErrorMessage(String message) {
        error_message = message;
        notifyDataSetChanged();
        }

@Override
public int getItemCount() {
        return passengerArrayList.size();
        }

@Override
public void onBindViewHolder(MyViewHolder holder, int position) {
}

@Override
public long getItemId(int position) {
        return position;
        }

/**
 * Every position is its own view type, so the RecyclerView pools holders per row and does not hand
 * one row's views, with their typed text, to another passenger.
 */
@Override
public int getItemViewType(final int position) {
        return position;
        }

public class MyViewHolder extends RecyclerView.ViewHolder {


    public TextView     seatNumberTV;
    public EditText     nameET;
    public EditText     ageET;

    public RadioButton  maleRadioBtn;
    public RadioButton femaleRadioBtn;

    public MyViewHolder(View view) {
        super(view);



            seatNumberTV    = view.findViewById(R.id.seatNumberTV);
            nameET          = view.findViewById(R.id.nameET);
            ageET           = view.findViewById(R.id.ageET);

            maleRadioBtn    = view.findViewById(R.id.maleRadioBtn);
            femaleRadioBtn  = view.findViewById(R.id.femaleRadioBtn);



        }
    }

    public interface PassengerDetailedListener {
        public void  onPassengerSelected(PassengerModelData passengerModelData, int position);
    }
}
